package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenmevex.lamkit.LamKitLog;

import java.util.Date;

/**
 * Thin wrappers over the default SharedPreferences; every write uses commit(), so it is
 * synchronous.
 */
public class LamPreferenceHelper {

    /**
     * setPreferenceDate
     *
     * @param key     String
     * @param date    Date to store, or null to remove it
     * @param context Context to get SharePreferences
     */
    public static void setPreferenceDate(String key, Date date, Context context) {

        try {
            Long lDate = null;
            if (date != null) {
                lDate = date.getTime();
            }

            setLongPreferences(key, lDate, context);
            LamKitLog.d(LamUtilityBox.class.getName(), "setPreferenceDate " + key);
        } catch (Exception e) {
            LamKitLog.e(LamUtilityBox.class.getName(), "setPreferenceDate for " + key + " exception e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * getPreferenceDate
     *
     * @param key     String
     * @param context Context to get SharePreferences
     * @return Date object, or Null
     */
    public static Date getPreferenceDate(String key, Context context) {

        Date date = null;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // The key is checked first, so an absent entry gives null rather than the epoch date built
        // from the default 0.
        if (pref.contains(key)) {
            long lastUpdate = pref.getLong(key, 0);
            date = new Date(lastUpdate);
        }
        return date;
    }

    /**
     * getSharedPreferencesSettings
     *
     * @param context Context
     * @return SharedPreference object
     */
    public static SharedPreferences getSharedPreferencesSettings(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings;
    }

    /**
     * setLongPreferences
     * <p/>
     * Store property on specific context
     *
     * @param name    String
     * @param context Context
     * @param param   Long
     */
    public static void setLongPreferences(String name, Long param, Context context) {

        SharedPreferences.Editor editor = getSharedPreferencesSettings(context).edit();
        if (param == null) {
            editor.remove(name);
        } else {
            editor.putLong(name, param);
        }
        editor.commit();
    }
    
    /**
     * setBooleanPreferences
     *
     * Store property on specific context
     * @param name String
     * @param state boolean
     * @param context Context
     */
    public static void setBooleanPreferences(String name, boolean state, Context context) {

        SharedPreferences.Editor editor = getSharedPreferencesSettings(context).edit();
        editor.putBoolean(name, state);
        editor.commit();
    }

    /**
     * setIntegerPreferences
     *
     * Store property on specific context
     * @param name String
     * @param theInt int
     * @param context Context
     */
    public static void setIntegerPreferences (String name, int theInt, Context context) {

        SharedPreferences.Editor editor = getSharedPreferencesSettings(context).edit();
        editor.putInt(name, theInt);
        editor.commit();
    }


    /**
     * getBooleanPreferences
     *
     * @param name  String
     * @param param boolean default value
     * @param context Context to get SharePreferences
     */
    public static boolean getBooleanPreferences(String name, boolean param, Context context) {
        return getSharedPreferencesSettings(context).getBoolean(name, param);
    }

    /**
     * setStringPreferences
     *
     * @param key    String
     * @param value  String
     * @param context Context
     */
    public static void setStringPreferences(final String key, final String value, Context context) {

        SharedPreferences.Editor editor = getSharedPreferencesSettings(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPreferences(final String name, String param, Context context) {
        return getSharedPreferencesSettings(context).getString(name, param);
    }

    /**
     * isPropertyDefined
     *
     * @param key     String
     * @param context Context to get SharePreferences
     * @return boolean
     */
    public static boolean isPropertyDefined(String key, Context context) {

        return getSharedPreferencesSettings(context).contains(key);
    }
}
