/*
 * Holds shared constants with no behavior: five string keys whose values equal their own names,
 * and one long delay value of 2000.
 */
package com.zenmevex.lamkit.utility;

public class LamUtilityFragment {

    public static final String DIALOG_TAG = "DIALOG_TAG";
    public static final String CONTENT_TAG = "CONTENT_TAG";
    public static final String MENU_TAG = "MENU_TAG";
    public static final String FRAGMENT_CLASSNAME = "FRAGMENT_CLASSNAME";
    public static final String EXTRA_FRAGMENT_CLASSNAME = "EXTRA_FRAGMENT_CLASSNAME";

    public static final long DELAY_UI_HIDDING  = 2000;
}
