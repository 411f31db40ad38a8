/*
 * Routes tagged log messages to Android's Log at five priorities, printing only while
 * LamKitSettings.printLogs is on. Each of v, i, d, w and e passes its arguments unchanged to
 * printLog. printLog picks the tag and text from how many arguments there are, and getClassName
 * turns an object or a Class into the simple class name used as a tag or message prefix.
 */
package com.zenmevex.lamkit;

import android.util.Log;

public class LamKitLog
{
    public static String TAG_TRACKING = "TagTracking";
    public static String TAG_APP = "AppTag";
    public static String TAG_NETWORK = "NetworkTag";
    public static String TAG_IMAGE = "ImageTag";
    public static String TAG_UI = "UITag";
    public static String TAG_MODEL = "ModelTag";
    public static String TAG_PUSH = "PushTag";
    public static String TAG_SHARING = "SharingTag";
    public static String TAG_LOCATION = "LocationTag";
    public static String TAG_FILE = "FileTag";
    public static String TAG_MEMORY = "MemoryTag";
    public static String TAG_VIDEO = "VideoTag";
    public static String TAG_GESTURES = "GesturesTag";

    /**
     * A Class argument yields its own simple name rather than "Class", so static code can pass
     * SomeType.class where instance code passes this.
     */
    private static String getClassName(Object p_object)
    {
        String className;
        if (p_object instanceof Class)
        {
            className = ((Class) p_object).getSimpleName();
        }
        else
        {
            className = p_object.getClass().getSimpleName();
        }
        return className;
    }

    private static void printLog(int priority, Object... what)
    {
        boolean forceCheckPrintLockable = false;

        if (what.length >= 4)
        {
            forceCheckPrintLockable = (Boolean) what[3];
        }

        if (LamKitSettings.getInstance().printLogs || forceCheckPrintLockable)
        {

            // Two arguments mean tag then message; a first argument that is not a String is
            // replaced by its simple class name, so d(this, "x") from an instance of MainActivity
            // logs under the tag MainActivity.
            if (what.length == 2)
            {
                if (what[0] instanceof String)
                {
                    Log.println(priority, "" + what[0], "" + what[1]);
                }
                else
                {
                    Log.println(priority, getClassName(what[0]), "" + what[1]);
                }

            }
            else if (what.length == 3)
            {
                // Three arguments mean tag, message and source object, so i(TAG_APP, "Enter On
                // create", app) logs under "AppTag" with the text "<SimpleName>-Enter On create".
                Log.println(priority, "" + what[0], getClassName(what[2]) + "-" + what[1]);
            }

        }
    }

    public static void v(Object... what)
    {
        printLog(Log.VERBOSE, what);
    }

    public static void i(Object... what)
    {
        printLog(Log.INFO, what);
    }

    public static void d(Object... what)
    {
        printLog(Log.DEBUG, what);
    }

    public static void w(Object... what)
    {
        printLog(Log.WARN, what);
    }

    public static void e(Object... what)
    {
        printLog(Log.ERROR, what);
    }
}
