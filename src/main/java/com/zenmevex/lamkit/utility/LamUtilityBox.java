/*
 * Reads the app's own package information, builds store links from string-resource prefixes plus
 * the package name, and prepares a debug email. sendDeviceInformationToTeam builds the subject
 * from the app_name resource, getVersionName and the LamKitSettings beta flag, then hands it to
 * LamActionHelper.sendEmail. mod is a standalone arithmetic helper.
 */
package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.R;

public class LamUtilityBox {

    /**
     * Returns -1 when the package information cannot be found.
     */
    public static int getVersionCode(Context pContext) {
        int versionCode;
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);

            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Java's % keeps the sign of x, so adding n maps a negative remainder into 0..n-1 for positive
     * n. For example, mod(-3, 5) gives -3 % 5 = -3, then -3 + 5 = 2. An n of 0 throws
     * ArithmeticException.
     */
    public static int mod(int x, int n) {
        int i = x % n;
        if (i < 0) {
            i += n;
        }
        return i;
    }

    /**
     * Returns null when the package information cannot be found.
     */
    public static String getVersionName(Context pContext) {
        String versionName;

        try {

            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName;
    }

    public static String getBetaUrl(Context context) {
        // The prefix is joined directly to the package name with no separator added.
        return context.getString(R.string.lamkit_store_beta_prefix) + context.getPackageName();
    }

    public static Uri getPlayStoreUri(Context context) {
        return Uri.parse(getPlayStoreUrl(context));
    }

    public static String getPlayStoreUrl(Context context) {
        return context.getString(R.string.lamkit_store_prod_prefix) + context.getPackageName();
    }

    /**
     * Send an email with debug informations
     * 
     * @param activity Context
     */
    public static void sendDeviceInformationToTeam(final Context activity, String sendMailTo, Uri attachmentUri) {

        String version = LamUtilityBox.getVersionName(activity);
        final String emailAddresses[] = new String[] { sendMailTo };
        // If the version name cannot be read, string concatenation puts the text "null" into the
        // subject.
        String lSubject = LamRessourceHelper.getResourceStringFromTag(activity, "app_name") + " Android " + version;
        String starterMessage = activity.getString(R.string.lamkit_about_debughelper_text) + "\n";

        // The "[BETA] " prefix is added only when the shared settings flag isBeta is set.
        LamActionHelper.sendEmail(activity, emailAddresses, (LamKitSettings.getInstance().isBeta ? "[BETA] " : "") + lSubject, starterMessage, attachmentUri);

    }
}
