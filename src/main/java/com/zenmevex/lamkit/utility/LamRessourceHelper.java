package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SparseArrayCompat;

import com.zenmevex.lamkit.LamKitLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Various util methods related to resources, This class Help to fetch resource
 * regardless of its type
 * 
 */

public class LamRessourceHelper {

    public enum Resource_Type {
        ID("id"), ASSETS("assets"), RAW("raw"), STRING("string"), ARRAY("array"), DRAWABLE("drawable"), DIMENSIONS("dimen");

        public String value;

        private Resource_Type(String value) {
            this.value = value;
        }
    }

    private static SparseArrayCompat<Typeface> fontMap = new SparseArrayCompat<Typeface>();

    /**
     * getResourceStringFromTag
     * 
     * @param context Context
     * @param nameOfId String
     * @return String value from res/values/strings.xml, or passed id if not
     *         found
     */
    public static final String getResourceStringFromTag(Context context, String nameOfId) {

        String toReturn = nameOfId;
        try {
            toReturn = context.getString(getResourceId(context, nameOfId, Resource_Type.STRING));
        } catch (Throwable t) {
        }
        return toReturn;
    }

    /**
     * Generic call to get Resource id
     * 
     * @param context Context
     * @param nameOfId String name of the ressource
     * @param type Resource_Type of the ressource
     * @return int the resource if or -1 if not found
     */
    public static final int getResourceId(Context context, String nameOfId, Resource_Type type) {

        int resourceId = -1;
        try {
            resourceId = context.getResources().getIdentifier(nameOfId, type.value, context.getPackageName());
        } catch (Throwable t) {
            LamKitLog.e(LamKitLog.class, "Name or ressource missing : \"" + nameOfId + "\" of type " + type);
        }
        return resourceId;
    }

    /**
     * Load a font from a raw resource by copying it to a temporary cache file
     */
    public static Typeface getFontFromRes(Context context, int resource) {
        Typeface tf = fontMap.get(resource);
        if(null == tf) {
            String outPath = context.getCacheDir() + "/tmp.raw";
            try {
                InputStream is = context.getResources().openRawResource(resource);
                byte[] buffer = new byte[4096];
                int l;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(outPath));
                    while ((l = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, l);
                        bos.flush();
                    }
                } finally {
                    is.close();
                    if (bos != null) {
                        bos.close();
                    }
                }
                tf = Typeface.createFromFile(outPath);
                fontMap.put(resource, tf);
                new File(outPath).delete();
            } catch (IOException e) {
                return null;
            }
        }
        return tf;
    }
    
    public static Typeface getFontFromAsset(Context context, String fontPathName) {
        // Asset fonts share fontMap with resource ids, keyed by the path's hash, so a hash equal
        // to a resource id returns the other font.
        int fontPathHashCode = fontPathName.hashCode();
        Typeface tf = fontMap.get(fontPathHashCode);
        if(null == tf) {
            tf = Typeface.createFromAsset(context.getAssets(), fontPathName);
            if(null != tf) {
                fontMap.put(fontPathHashCode, tf);
            }
            else {
                LamKitLog.e(LamKitLog.TAG_APP, "getFontFromAsset - can't get fontPathName=" + fontPathName);
            }
        }
        return tf;
    }
}
