/*
 * Stand-in for the Parse SDK (push service; not served by any registry): only what this app
 * calls. It keeps the application's keys for PushService.
 */
package com.parse;

import android.content.Context;

public class Parse {

    static String applicationId;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
    }
}
