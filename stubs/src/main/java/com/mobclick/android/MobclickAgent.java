/*
 * Stand-in for the analytics SDK that no package registry serves: only the member that the game
 * calls. It records nothing remotely; it logs the event.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String event, String label) {
        Log.i("MobclickAgent", event + ": " + label);
    }
}
