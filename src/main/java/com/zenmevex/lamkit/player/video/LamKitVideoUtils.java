/*
 * Holds the argument keys read by the video player fragment and builds android.resource URIs that
 * point at resources packaged in the app.
 */
package com.zenmevex.lamkit.player.video;

import android.content.Context;
import android.net.Uri;

import com.zenmevex.lamkit.utility.LamRessourceHelper;

public class LamKitVideoUtils {
	
	public static final String VIDEO_PATH="VIDEO_PATH";
	public static final String TIME_VIDEO="TIME_VIDEO";
	public static final String SHOW_CONTROLLER="SHOW_CONTROLLER";
	
	public static final Uri getUriPath(Context context, String nameRessource, LamRessourceHelper.Resource_Type ressourceType){
		
		 return Uri.parse(getStringPath(context, nameRessource, ressourceType));
	}

    public static final String getStringPath(Context context, String nameRessource, LamRessourceHelper.Resource_Type ressourceType){
        return "android.resource://" + context.getPackageName() + "/" + ressourceType.value	+"//" + nameRessource;
    }
}
