/*
 * Keeps three file paths in the private "ad_config" preferences, one key per ad. The base key
 * holds ad1.png, the base plus "1" (ad_file_path1) holds ad2.png, and the base plus "2" holds
 * ad3.png. A getter returns null for a slot that was never set. apply() makes a new value readable
 * at once and writes it to disk in the background.
 */
package com.pelvolix.loader2.splash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the cached ad images lie, one slot per ad: the first ad, ad2.png and ad3.png.
 */
public class SPManager {
    private static final String SP_NAME = "ad_config";
    private static final String KEY_AD_FILE_PATH = "ad_file_path";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getADFilePath(Context context) {
        return getSP(context).getString(KEY_AD_FILE_PATH, null);
    }

    public static String getADFilePath1(Context context) {
        return getSP(context).getString(KEY_AD_FILE_PATH + 1, null);
    }

    public static String getADFilePath2(Context context) {
        return getSP(context).getString(KEY_AD_FILE_PATH + 2, null);
    }

    public static void setADFilePath(Context context, String path) {
        getSP(context).edit().putString(KEY_AD_FILE_PATH, path).apply();
    }

    public static void setADFilePath1(Context context, String path) {
        getSP(context).edit().putString(KEY_AD_FILE_PATH + 1, path).apply();
    }

    public static void setADFilePath2(Context context, String path) {
        getSP(context).edit().putString(KEY_AD_FILE_PATH + 2, path).apply();
    }
}
