package com.elderex.silkknots.core.utilities;

import com.zenmevex.lamkit.LamKitLog;

/**
 * The app's log: LamKitLog's calls and tags, plus the tags of the expansion file and the knots.
 */
public class Log extends LamKitLog {

    public static String TAG_EXPENSION = "ExpensionTag";
    public static String TAG_KNOTS = "KnotsTag";
}
