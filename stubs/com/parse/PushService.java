/*
 * Stand-in for the Parse SDK's push service (not served by any registry): only what this app
 * calls. Subscriptions are kept in the app's preferences; no push server is reached.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PushService {

    private static final String PREFERENCES = "com.parse.push";

    private static SharedPreferences preferences(Context context) {
        if (Parse.applicationId == null) {
            throw new IllegalStateException("Parse.initialize must be called first");
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        preferences(context).edit().putString("default", cls.getName()).apply();
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        preferences(context).edit().putString("channel:" + channel, cls.getName()).apply();
    }
}
