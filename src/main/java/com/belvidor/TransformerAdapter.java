/*
 * Backs a list of the slider library's preset transformers. The count, the items and the row views
 * all come from SliderLayout.Transformer.values() in enum order, so row position i maps to the
 * i-th constant. Each row shows that constant's toString text.
 */
package com.belvidor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

/**
 * Lists the slider's preset transformers. Each row is a TextView holding the transformer's name,
 * which MainActivity passes back to SliderLayout.setPresetTransformer.
 */
public class TransformerAdapter extends BaseAdapter {
    private Context mContext;

    public TransformerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return SliderLayout.Transformer.values().length;
    }

    @Override
    public Object getItem(int position) {
        // values() returns a new array on each call; a position outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        return SliderLayout.Transformer.values()[position].toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new TextView is inflated for every row; attachToRoot is
        // false so the list can attach the row itself.
        TextView t = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        t.setText(getItem(position).toString());
        return t;
    }
}
