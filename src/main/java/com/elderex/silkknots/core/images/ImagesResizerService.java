/*
 * Resizes each knot's grid animation frames into an optimized folder on external storage, using a
 * native resize routine. startService packs the target width and height into an Intent, and
 * onHandleIntent reads them back. It then walks the knot list held by KnotsBO and compares each
 * knot's source frame count with its destination folder. When the counts differ, the destination
 * is emptied except for its .nomedia file and the frames are resized. The canCallService flag lets
 * only the first intent run until the service is destroyed.
 */
package com.elderex.silkknots.core.images;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenmevex.lamkit.utility.LamDiskHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.Log;

import java.io.File;
import java.util.ArrayList;

public class ImagesResizerService extends IntentService {

	/**
	 * Cleared by the first handled intent and set again only in onDestroy, so further intents
	 * queued while this instance is alive do nothing.
	 */
	private boolean canCallService = true;
	
	private static final String EXTRA_WIDTH = "EXTRA_WIDTH";
	private static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(Log.TAG_IMAGE, "end of image request service ", this);
		canCallService = true;
	}
	
	public ImagesResizerService() {
		this(ImagesResizerService.class.getSimpleName());
	}
	
	public ImagesResizerService(String name) {
		super(name);
	}
	
	public static void startService(Context context, int width, int height){
		Intent cmdIntent = new Intent(context, ImagesResizerService.class);
		cmdIntent.putExtra(EXTRA_WIDTH, width);
		cmdIntent.putExtra(EXTRA_HEIGHT, height);
		context.startService(cmdIntent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(canCallService){
			canCallService = false;
			try{
				// Missing extras fall back to 50 by 50.
				int width = intent.getIntExtra(EXTRA_WIDTH, 50);
				int height = intent.getIntExtra(EXTRA_HEIGHT, 50);
				File parentFolderFile = LamDiskHelper.createFolder(LamDiskHelper.getExternalFile("hermes/Knot/GridAnimations_Optimized").getAbsolutePath(), true);
				Log.i(Log.TAG_IMAGE, "start new image resize request at "+parentFolderFile, this);
				if(parentFolderFile != null){
					ArrayList<KnotBO> products = KnotsBO.getInstance().knots;
					if(!ListHelper.isEmpty(products)){
						for(KnotBO knot : products){
							if(!TextUtils.isEmpty(knot.gridAnimation)){
								File gridAnim = DataFactory.getFileFromStorage("Knot/GridAnimations", knot.gridAnimation);
								File destinationFolder = LamDiskHelper.createFolder(new File(parentFolderFile, knot.gridAnimation).getAbsolutePath(), true);
								String[] imagesFilesList = gridAnim.list();
								// The minus one discounts the .nomedia file kept in the
								// destination: 12 source frames and 13 destination entries count
								// as already done, so the folder is left untouched.
								if(imagesFilesList != null && imagesFilesList.length != (destinationFolder.list().length - 1)){
									// on need to override, delete all but the .nomedia (KnotView counts it) and resize
									File[] destTmpFiles = destinationFolder.listFiles();
									if(destTmpFiles != null){
										for(File tmpFile : destTmpFiles){
											if(!tmpFile.getName().equals(".nomedia")) tmpFile.delete();
										}
									}
									for(String frameName : imagesFilesList){
										File frameFile = new File(gridAnim, frameName);
										File frameDestinationFile = new File(destinationFolder, frameName);
										if(!frameDestinationFile.exists()){
											resizeImageNative(width, height, frameFile.getAbsolutePath(), frameDestinationFile.getAbsolutePath());
										}
									}
								}
							}
						}
					}
				}
			} catch (Throwable e){
				// Any failure, native errors included, ends the pass for all remaining knots and
				// is only printed.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Declared native, so its body lives outside the Java code; it is called once per missing
	 * frame with absolute source and destination paths.
	 */
	public native void resizeImageNative(int newWidth, int newHeight, String src, String dest);
}
