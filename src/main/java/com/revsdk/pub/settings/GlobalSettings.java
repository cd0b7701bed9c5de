package com.revsdk.pub.settings;

public class GlobalSettings {
    /**
     * False: the remote entries of the settings are used, true: the external ones.
     */
    public static boolean ENABLE_EXTERNAL_SETTINGS = false;

    /**
     * Where the settings JSON is served. No default host: the app sets it.
     */
    public static String SETTINGS_URL;
}
