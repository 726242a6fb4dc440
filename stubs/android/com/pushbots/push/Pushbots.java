// Stand-in for the Pushbots push SDK (not served on Maven Central): init registers nothing.
package com.pushbots.push;

import android.content.Context;

public class Pushbots {
    private static final Pushbots INSTANCE = new Pushbots();

    public static Pushbots sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
