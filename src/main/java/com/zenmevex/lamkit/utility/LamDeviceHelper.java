package com.zenmevex.lamkit.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityICS14;

import java.util.Arrays;
import java.util.List;

public class LamDeviceHelper {
    /*
     * In dev mode, checks that the permission is declared in the manifest and
     * logs an error when it is missing. Returns false outside dev mode.
     */
    public static boolean hasPermissionDeclared(final Context context, final String permissionsRequested) {
        // The result is true only when dev mode is on and the permission is declared; outside dev
        // mode it is false.
        if (LamKitSettings.getInstance().devMode) {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest declares none; the resulting
                // exception is caught and false is returned.
                List<String> permissionsList = Arrays.asList(pkgInfo.requestedPermissions);

                if (permissionsList.contains(permissionsRequested)) {
                    return true;
                } else {
                    LamKitLog.e(context, "permission missing in your manifest : " + permissionsRequested);
                }

            } catch (java.lang.Throwable exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    public final static boolean isServiceEnabled(final Context context, final String serviceName) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked.
        final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        final String pname = context.getPackageName();
        for (int i = 0; i < services.size(); i++) {
            try {
                if (services.get(i).service.toString().contains(serviceName)) {
                    // Both the service name and this app's package must appear in the component
                    // string, and the service must be started.
                    if ((services.get(i).started) && services.get(i).service.toString().contains(pname)) {
                        return true;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Checks whether the top running activity belongs to another application.
     * 
     * @param context
     *            Context
     * @return isApplicationBroughtToBackground true if application is on
     *         background.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list returns true.
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).topActivity;
            try {
                final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                for (ActivityInfo activityInfo : pi.activities) {
                    // Compares only class names against this app's declared activities; a match
                    // means this app is in the foreground.
                    if (topActivity.getClassName().equals(activityInfo.name)) {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    public static String getDebugInformations(final Context context) {

        final String LOCALE = context.getResources().getConfiguration().locale.getDisplayName();

        final String ANDROID = android.os.Build.VERSION.RELEASE;
        final String BOARD = android.os.Build.BOARD;
        final String BOOTLOADER = android.os.Build.BOOTLOADER;
        final String BRAND = android.os.Build.BRAND;
        final String CPU_ABI = android.os.Build.CPU_ABI;
        final String CPU_ABI2 = android.os.Build.CPU_ABI2;
        final String DEVICE = android.os.Build.DEVICE;
        final String DISPLAY = android.os.Build.DISPLAY;
        final String FINGERPRINT = android.os.Build.FINGERPRINT;
        final String HARDWARE = android.os.Build.HARDWARE;
        final String HOST = android.os.Build.HOST;
        final String ID = android.os.Build.ID;
        final String MANUFACTURER = android.os.Build.MANUFACTURER;
        final String MODEL = android.os.Build.MODEL;
        final String PRODUCT = android.os.Build.PRODUCT;
        String RADIO;
        // From API 14 the radio version is read through the helper instead of the Build.RADIO
        // field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            RADIO = LamKitUtilityICS14.getRadioVersion();
        } else {
            RADIO = android.os.Build.RADIO;
        }
        final String TAGS = android.os.Build.TAGS;
        final String TYPE = android.os.Build.TYPE;
        final String USER = android.os.Build.USER;

        final int versionNumber = LamUtilityBox.getVersionCode(context);
        final String versionName = LamUtilityBox.getVersionName(context);

        final String debugInformations = "Version number : " + versionNumber + "\n" + "Version name : " + versionName + "\n" + "---- \n" + "Android version : " + ANDROID + "\n" + "Model : " + MODEL + "\n" + "Brand : " + BRAND
                + "\n" + "Locale : " + LOCALE + "\n" + "---- \n" + "Board : " + BOARD + "\n" + "Bootloader : " + BOOTLOADER + "\n" + "CPU_ABI : " + CPU_ABI + "\n" + "CPU_ABI2 : " + CPU_ABI2 + "\n" + "Device : " + DEVICE
                + "\n" + "Display : " + DISPLAY + "\n" + "Fingerprint : " + FINGERPRINT + "\n" + "Hardware : " + HARDWARE + "\n" + "Host : " + HOST + "\n" + "ID : " + ID + "\n" + "MANUFACTURER : " + MANUFACTURER + "\n"
                + "PRODUCT : " + PRODUCT + "\n" + "RADIO : " + RADIO + "\n" + "TAGS : " + TAGS + "\n" + "TYPE : " + TYPE + "\n" + "USER : " + USER + "\n";
        return debugInformations;
    }

    /**
     * Just looking for IMEI from a android device.
     * 
     * @param context
     *            On activity
     * @return device IMEI
     */
    public static String getIMEI(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Gets the device model or name.
     *
     * @return the device model
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Gets the device name.
     *
     * @return the device name
     */
    public static String getDeviceName() {
        return android.os.Build.PRODUCT;
    }

    /**
     * Gets the android version.
     *
     * @return the android version
     */
    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get if the airplane mode is turn on or not.
     * 
     * @param context
     *            a context
     * @return true => airplane mode=on.
     */
    public final static boolean isAirplaneModeOn(final Context context) {
        // Reads the Settings.Global key through Settings.System.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Checks whether the device has telephony (phone type is not none).
     * 
     * @param context
     *            a context
     * @return true if the device has a phone radio.
     */
    public final static boolean hasPhoneCapability(final Context context) {
        final TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager counts as no phone capability.
        return (tel != null) && (tel.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Checks if external storage is available for read.
     *
     * @return true, if is external storage available
     */
    public static boolean isExternalStorageReadable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Checks if is external storage writeable.
     *
     * @return true, if is external storage writeable
     */
    public static boolean isExternalStorageWriteable() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }
        return mExternalStorageWriteable;
    }

    public static boolean isTablet(final Context context) {
        boolean tablet = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // The size bits are compared as ordered values, so LARGE and XLARGE both count as
                // a tablet; below API 11 the result is always false.
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    tablet = true;
                }
            }
        } catch (Throwable t) {
        }
        return tablet;
    }

    public static boolean isXlargeTablet(final Context context) {
        boolean xlargeTablet = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    xlargeTablet = true;
                }
            }
        } catch (Throwable t) {
        }
        return xlargeTablet;
    }
}
