package com.zenmevex.lamkit.camera;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class FlashManager
{

	private static FlashManager mflashmManagerInstance;
	/**
	 * Updated only after setParameters succeeds.
	 */
	private String lastFlashStatus = Parameters.FLASH_MODE_OFF;
	
	private FlashManager()
	{
		
	}
	
	public static FlashManager Instance()
	{
		if (mflashmManagerInstance == null)
		{
			mflashmManagerInstance = new FlashManager();
		}
		return mflashmManagerInstance;
	}
	
	
	
	/** Getter for last recorded Flash status*/
	public String getLastRecordedFlashStatus(){
		return lastFlashStatus;
	}
	
	
	/** Get the flash status from params of the device*/
	public String getFlashStatus(Camera cam){
		// Returns FLASH_MODE_OFF when the device reports no mode or reading the parameters fails.
		String flashMode = Camera.Parameters.FLASH_MODE_OFF;
		try{
			flashMode = cam.getParameters().getFlashMode();
			if(flashMode == null){
				flashMode = Camera.Parameters.FLASH_MODE_OFF;
			}
		}catch (Throwable e) {
			if(flashMode == null){
				flashMode = Camera.Parameters.FLASH_MODE_OFF;
			}
		}
		return flashMode;
	}
	
	
	/** Switch flash status */
	public void switchFlash(Camera camera){
		// Toggles only between OFF and TORCH. A recorded TORCH that the camera no longer shows, as
		// after a reopen, turns the torch on again. Any other recorded mode leaves the flash unchanged.
		if(lastFlashStatus.equals(Parameters.FLASH_MODE_OFF)){
			setFlash(camera,Parameters.FLASH_MODE_TORCH);
		}else if(lastFlashStatus.equals(Parameters.FLASH_MODE_TORCH)){
			setFlash(camera,getFlashStatus(camera).equals(Parameters.FLASH_MODE_TORCH) ? Parameters.FLASH_MODE_OFF : Parameters.FLASH_MODE_TORCH);
		}
	}
	
	/** Set the flash status to the param value*/
	public boolean setFlash(Camera camera, String param){
		
		boolean success = false;
		
		// A null camera returns false and leaves the recorded status unchanged.
		if(camera == null){
			return success;
		}
		
	    // getParameters is outside the try, so a failure there propagates to the caller.
	    camera.cancelAutoFocus();
	    Parameters parameters = camera.getParameters();
	    try {
	    	parameters.setFlashMode(param);
	    	camera.setParameters(parameters);
	    	lastFlashStatus = param;
	    	success = true;
		} catch (Throwable e) {
			success = false;
			e.printStackTrace();
		}
	    return success;
	}
}
