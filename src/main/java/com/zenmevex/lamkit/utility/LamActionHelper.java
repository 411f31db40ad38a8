/*
 * Builds and launches Android intents for common actions: opening a URL, sharing text through a
 * chooser with per-app text, dialing, composing an SMS and sending email. The launch methods check
 * that an activity can handle the intent, or catch the failure, and report the outcome as a
 * boolean. Share content is described by ChooserContentClass, which holds a default text plus
 * texts keyed by package-name fragments.
 */
package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LamActionHelper {

    public static final Intent prepare_web(final Context context, final String url) {
        final Uri uri = Uri.parse(url);
        final Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context such as an
        // application or service context.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;
    }

    public static final boolean launch_web(final Context context, final String url) {
        final Intent myIntent = prepare_web(context, url);
        boolean result;

        // Checking resolution first avoids ActivityNotFoundException when no installed app handles
        // the URL; in that case nothing starts and false is returned.
        if (myIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(myIntent);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Keys of the per-activity maps built in generateCustomChooserIntent: package, activity class
     * and user-visible label.
     */
    private final static String CHOOSER_PACKAGE_NAME = "packageName";
    private final static String CHOOSER_CLASS_NAME = "className";
    private final static String CHOOSER_SIMPLE_NAME = "simpleName";

    /**
     * @param context
     * @param chooserTitle
     * @param socialSubject
     * @param chooserContentClass
     * @return target_share_intent to share an extra content depending the
     *         target application
     */
    private static Intent generateCustomChooserIntent(final Context context, final String chooserTitle, final String socialSubject, final ChooserContentClass chooserContentClass) {
        // Define the common intent
        final Intent prototype = new Intent(Intent.ACTION_SEND);
        // The prototype carries the default text; it is cloned for each target and is also the
        // fallback when no targets are found.
        prototype.setType("text/plain");
        prototype.putExtra(android.content.Intent.EXTRA_TEXT, chooserContentClass.defaultContent);
        prototype.putExtra(android.content.Intent.EXTRA_SUBJECT, socialSubject);
        prototype.putExtra(android.content.Intent.EXTRA_TITLE, socialSubject);

        // Define the intent specific for some chooser choice
        final List<Intent> targeted_share_intents = new ArrayList<Intent>();
        final List<Map<String, String>> intentMetaInfo = new ArrayList<Map<String, String>>();
        Intent chooserIntent;
        // Only the prototype's action and type are copied, because those are what the activity
        // query matches on.
        Intent dummy = new Intent(prototype.getAction());
        dummy.setType(prototype.getType());
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resInfo = pm.queryIntentActivities(dummy, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // Entries without activityInfo cannot be addressed explicitly, so they are
                // skipped.
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                final Map<String, String> info = new HashMap<String, String>();
                info.put(CHOOSER_PACKAGE_NAME, resolveInfo.activityInfo.packageName);
                info.put(CHOOSER_CLASS_NAME, resolveInfo.activityInfo.name);
                // String.valueOf turns a null label into the string "null", so the sort below
                // never meets a null value.
                info.put(CHOOSER_SIMPLE_NAME, String.valueOf(resolveInfo.activityInfo.loadLabel(pm)));
                intentMetaInfo.add(info);
            }

            if (!intentMetaInfo.isEmpty()) {
                // sorting for nice readability
                Collections.sort(intentMetaInfo, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(final Map<String, String> map, final Map<String, String> map2) {
                        // String.compareTo is case-sensitive, so a label such as "Zoom" sorts
                        // before "apps".
                        return map.get(CHOOSER_SIMPLE_NAME).compareTo(map2.get(CHOOSER_SIMPLE_NAME));
                    }
                });

                for (final Map<String, String> metaInfo : intentMetaInfo) {
                    final String packageName = metaInfo.get(CHOOSER_PACKAGE_NAME);
                    // Each target gets its own copy, so replacing EXTRA_TEXT for one app does not
                    // change the others.
                    final Intent targetedShareIntent = (Intent) prototype.clone();
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntent.setClassName(packageName, metaInfo.get(CHOOSER_CLASS_NAME));
                    // The keys are matched as substrings of the package name, so the key
                    // "whatsapp" matches "com.whatsapp". If several keys match, HashMap iteration
                    // order decides which one wins, and that order is not defined.
                    for (String potentialPackageName : chooserContentClass.contentList.keySet()) {
                        if (packageName.contains(potentialPackageName)) {
                            targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, chooserContentClass.contentList.get(potentialPackageName));
                            break;
                        }
                    }
                    targeted_share_intents.add(targetedShareIntent);
                }
                // The last sorted intent becomes the chooser's main target and is removed from the
                // list, and the rest go into EXTRA_INITIAL_INTENTS. With labels A, B and C, C is
                // the main target and A and B are the extra choices. The list has at least one
                // entry here, so remove cannot fail.
                chooserIntent = Intent.createChooser(targeted_share_intents.remove(targeted_share_intents.size() - 1), chooserTitle);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeted_share_intents.toArray(new Parcelable[] {}));
            } else {
                // Fallback chooser over the prototype, using only the default text.
                chooserIntent = Intent.createChooser(prototype, chooserTitle);
            }
        } else {
            chooserIntent = Intent.createChooser(prototype, chooserTitle);
        }
        return chooserIntent;
    }

    /**
     * Launching the chooser to share content. The developper define a default
     * content var parm 3. Then he can define extra content depending a package
     * name.<br/>
     * Example :
     * 
     * 
     * <br/>
     * <strong>ChooserContentClass chooserContentClass = new
     * LamActionHelper.ChooserContentClass(mContext.getString(
     * R.string.message_share_generic));</strong><br/>
     * chooserContentClass.putContent("whatsapp",
     * mContext.getString(R.string.message_whatsapp_share));
     * LamActionHelper.share(mContext, null,
     * mContext.getString(R.string.message_share_subject),
     * chooserContentClass);<br/>
     * <br/>
     * 
     * @param context
     * @param chooserTitle
     * @param socialSubject
     * @param text
     *            this variable is define by -> generateCustomChooserIntent.
     *            class is to param the content depending the wanted application
     * @return a boolean to know if sharing content can be lauch
     */
    public static boolean share(Context context, String chooserTitle, String socialSubject, ChooserContentClass text) {
        final PackageManager pm = context.getPackageManager();
        final Intent chooserIntent = generateCustomChooserIntent(context, chooserTitle, socialSubject, text);
        boolean result;

        // createChooser builds an implicit intent with ACTION_CHOOSER, so this usually resolves;
        // it returns false only when nothing can handle it.
        if (chooserIntent.resolveActivity(pm) != null) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The url is the intent's data, for the web app activity to load.
     */
    public static final Intent prepare_webApp(final Context context, final Class<?> webAppClass, final String url) {
        // Explicit intent for the given activity class, with the parsed URL as its data for that
        // activity to read.
        final Intent myIntent = new Intent(context, webAppClass);
        myIntent.setData(Uri.parse(url));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;
    }

    public static final Intent prepare_Call(final String callNumber) {
        Intent mIntent;
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // number is concatenated without encoding.
        mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return mIntent;
    }

    public static final Intent prepare_SMS_MMS(final String phoneNumber, final String body) {
        // Stays null if building the intent throws, so callers must handle a null return.
        Intent mIntent = null;
        try {
            // On this device the body goes into the URI query, encoded.
            if (Build.BRAND.equalsIgnoreCase("blur") && Build.DEVICE.equalsIgnoreCase("motus") && Build.MODEL.equalsIgnoreCase("MB300")) {
                mIntent = new Intent();
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction(Intent.ACTION_SENDTO);
                // Uri.encode escapes characters such as spaces, ? and &, so the body cannot break
                // the query string.
                mIntent.setData(Uri.parse("sms:" + phoneNumber + "?body=" + Uri.encode(body)));
            } else if (Build.BRAND.equalsIgnoreCase("Dell") && Build.DEVICE.equalsIgnoreCase("Dell_Grappa") && Build.MODEL.equalsIgnoreCase("Dell Aero")) {
                // For this model the SMS URI is opened with ACTION_VIEW, and the body goes in the
                // sms_body extra.
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("sms_body", body);
                mIntent.putExtra("compose_mode", true);
            } else {
                // Default path: SENDTO to an sms: URI, with the body and compose_mode passed as
                // extras.
                mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNumber));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("sms_body", body);
                mIntent.putExtra("compose_mode", true);
            }
        } catch (Exception e) {
        }
        return mIntent;
    }

    /**
     * Launches the mail intent directly, without a chooser. If starting with the message/rfc822
     * type throws, the intent is retried as text/plain; false is returned only when both attempts
     * throw.
     */
    public static final boolean sendEmail(Context context, String[] mailAdress, String subject, String body, Uri uri) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        boolean result = true;
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // EXTRA_EMAIL expects a String array of recipients.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, mailAdress);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (uri != null) {
            // The attachment extra is added only when a URI is given.
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        try {
            emailIntent.setType("message/rfc822");
            context.startActivity(emailIntent);
        } catch (Throwable t) {
            try {
                emailIntent.setType("text/plain");
                context.startActivity(emailIntent);
            } catch (Throwable t2) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Class to help creating share content depending on the wanted application.
     */
    public static class ChooserContentClass {
        /**
         * Text used for any target whose package name matches no key in contentList.
         */
        public String defaultContent;
        /**
         * Maps a package-name fragment to the text for the apps that match it; matching is a
         * substring test on the package name.
         */
        public Map<String, String> contentList;

        public ChooserContentClass(String defaultContent) {
            this.contentList = new HashMap<String, String>();
            this.defaultContent = defaultContent;
        }

        public void putContent(String packageName, String content) {
            // Putting the same key twice replaces the earlier text.
            this.contentList.put(packageName, content);
        }
    }
}
