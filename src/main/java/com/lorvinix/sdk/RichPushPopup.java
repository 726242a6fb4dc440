/*
 * Shows a web page in a full-screen popup over an activity, with a Close button centered at the
 * bottom that dismisses it. The constructor builds the layout, web view and button once, and
 * show() then loads the URL and displays the popup, so show() can be called again after a
 * dismissal.
 */
package com.lorvinix.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

class RichPushPopup
{
    private PopupWindow popUp;
    private Activity activity;
    private WebView webView;
    private String url;

    RichPushPopup(Activity parentActivity, String parentUrl)
    {
        activity = parentActivity;
        url = parentUrl;

        // Create the pop up
        popUp = new PopupWindow(activity);
        popUp.setWidth(LayoutParams.MATCH_PARENT);
        popUp.setHeight(LayoutParams.MATCH_PARENT);

        RelativeLayout layout = new RelativeLayout(activity);
        popUp.setContentView(layout);

        // Bind webView
        webView = new WebView(activity);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps links that are clicked inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layout.addView(webView, layoutParams);

        // Bind close button
        Button closeButton = new Button(activity);
        closeButton.setText("Close");

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                popUp.dismiss();
            }
        });

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added after the WebView, so the button is drawn on top of the page.
        layout.addView(closeButton, layoutParams2);
    }

    void show()
    {
        webView.loadUrl(url);

        final View parent = activity.getWindow().getDecorView().getRootView();
        // Posting delays showAtLocation until the root view is attached, because the popup needs
        // that view's window token.
        parent.post(new Runnable()
        {
            public void run()
            {
                popUp.showAtLocation(parent, Gravity.FILL, 0, 0);
            }
        });
    }
}
