/*
 * Steps or sets a camera's zoom level through its parameters, clamping each request to the range
 * from 0 to the camera's maximum. The direction form reads the current level from the camera and
 * delegates to the numeric form, as do resetZoom and setZoomToMax. The level last applied is kept
 * in a static field shared by every caller.
 */
package com.zenmevex.lamkit.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class ZoomManager
{

	private static ZoomManager mZoomManagerInstance;
	private static int lastZoomIndex = 0;
	
	public int getLastRecordedZoom(){
		return lastZoomIndex;
	}

	public static ZoomManager Instance()
	{
		if (mZoomManagerInstance == null)
		{
			mZoomManagerInstance = new ZoomManager();
		}
		return mZoomManagerInstance;
	}
	
	private ZoomManager(){
		
	}
	
	public void zoom(Context context,Camera camera,ZoomCode code){
		
		if (code.equals(ZoomCode.ZOOM_IN)){
			zoom(context,camera,getCurrentZoom(camera)+1);
		}else if (code.equals(ZoomCode.ZOOM_OUT)){
			zoom(context,camera,getCurrentZoom(camera)-1);
		}
	}
	

	public void resetZoom(Context context,Camera camera){
		try{
			zoom(context,camera,0);
		}catch(Throwable throwable){
			throwable.printStackTrace();
		}
	}
	
	public void setZoomToMax(Context context,Camera camera){
		try{
			zoom(context,camera, getMaxZoom(camera));
		}catch(Throwable throwable){
			throwable.printStackTrace();
		}
	}
	
	public void zoom(Context context,Camera camera,int zoomLevel)
	{
		if (camera != null){
			Parameters parameters = camera.getParameters();
			// Cameras without zoom support are left as they are, and the recorded level does not
			// change.
			if (parameters.isZoomSupported())
			{
				camera.cancelAutoFocus();
				
				// If the maximum cannot be read it stays 0, so every request is clamped to 0.
				int maxZoom = 0;
				try {
				    maxZoom = parameters.getMaxZoom();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			    

			    // With a maximum of 30 and a current level of 30, ZOOM_IN asks for 31 and sets 30;
			    // ZOOM_OUT from 0 asks for -1 and sets 0.
			    if(zoomLevel > maxZoom){
			    	zoomLevel = maxZoom;
			    }else if(zoomLevel < 0){
			    	zoomLevel = 0;
			    }

			    try {
			    	parameters.setZoom(zoomLevel);
				} catch (Throwable e) {e.printStackTrace();} 

			    try {
				    camera.setParameters(parameters);
				    // Recorded only once the camera has taken the level.
				    lastZoomIndex = zoomLevel;
				} catch (Throwable e) {e.printStackTrace();} 
			    
			}
		}
	}
	
	/**
	 * Returns 0 when zoom is unsupported, so setZoomToMax then requests level 0.
	 */
	public int getMaxZoom(Camera camera){
		Parameters parameters = camera.getParameters();
		int maxZoom = 0;
		boolean supported = parameters.isZoomSupported();
		if(supported){
			maxZoom = camera.getParameters().getMaxZoom();
		}
		return maxZoom;
	}
	
	public int getCurrentZoom(Camera camera){
		Parameters parameters = camera.getParameters();
		boolean supported = parameters.isZoomSupported();
		if(supported){
			return parameters.getZoom();
		}
		return 0;
	}


	public static enum ZoomCode
	{
		ZOOM_IN(0),ZOOM_OUT(1);
		
		public int value;
		ZoomCode(int value){
			this.value =value;
		}
		
		/**
		 * Overloads Object.equals rather than overriding it, and compares the numeric values,
		 * which differ for the two constants.
		 */
		public boolean equals(ZoomCode zoomCode){
			return zoomCode.value == this.value; 
		}
	}
}
