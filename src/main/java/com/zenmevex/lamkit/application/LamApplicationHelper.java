/*
 * Base Application that fixes the start-up order. onCreate cannot be overridden; it calls the
 * subclass's initAppSettings, then logs the resulting settings, then calls onApplicationCreated,
 * which does nothing unless overridden.
 */
package com.zenmevex.lamkit.application;

import android.app.Application;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.LamKitSettings;

abstract public class LamApplicationHelper extends Application {

    @Override
    final public void onCreate() {
        super.onCreate();
        // Logged before initAppSettings runs, so whether it prints depends on printLogs as it
        // stood beforehand.
        LamKitLog.i(LamKitLog.TAG_APP, "Enter On create", this);
        initSettings();
        onApplicationCreated();
    }

    private final void initSettings(){
        initAppSettings();
        displaySettings();
    }

    public void onApplicationCreated(){

    }

    /**Init all settings of the application*/
	public abstract void initAppSettings();


    public void displaySettings(){
        LamKitLog.i(LamKitLog.TAG_APP, "Settings - Prints Logs ="+LamKitSettings.getInstance().printLogs, this);
        LamKitLog.i(LamKitLog.TAG_APP, "Settings - BETA MODE ="+LamKitSettings.getInstance().isBeta, this);
        LamKitLog.i(LamKitLog.TAG_APP, "Settings - DEV MODE ="+LamKitSettings.getInstance().devMode, this);
        LamKitLog.i(LamKitLog.TAG_APP, "Settings - Display metrics ="+ getResources().getDisplayMetrics(), this);
    }

}
