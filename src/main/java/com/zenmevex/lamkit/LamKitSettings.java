/*
 * Holds process-wide configuration flags and counters in one lazily created LamKitSettings
 * instance, which the logging and application classes read through getInstance. Its fields are
 * public and mutable, so any code can change them after start-up.
 */
package com.zenmevex.lamkit;

public class LamKitSettings
{
    public Environment environment = Environment.PRODUCTION;

    private static LamKitSettings instance = null;
    /** Global var for activity counter */
    public int activity_living_count = 0;
    public int activity_started_count = 0;

    public boolean memoryLogEnabled = true;
    public boolean devMode = false;
    /**
     * Off by default, so LamKitLog prints nothing until application setup turns it on.
     */
    public boolean printLogs = false;

    //VERSION CONTROLER PARAM
    public boolean versionControllerEnabled = false;
    public boolean versionControllerChecked = false;

    public boolean isBeta = false;


    //TRACKING
    public String tracking_id = "";
    public boolean tracking_enabled = false;

    //RATING
    public boolean rating_enabled = false;
    public int rating_time_limit;
    public int rating_count_limit;

    //Sharing
    public boolean sharing_enabled = false;
    public int sharing_time_limit;
    public int sharing_count_limit;

    protected LamKitSettings()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LamKitSettings getInstance()
    {
        if (instance == null)
        {
            instance = new LamKitSettings();
        }
        return instance;
    }

    /**
     * Environment mode
     */
    static public enum Environment
    {
        PRODUCTION, PREPRODUCTION, DEV
    }
}
