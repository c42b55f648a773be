/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking OkHttp call is
 * allowed here. The URL's ending chooses both the file name and the preference slot. The body is
 * written whole into the files folder, and only then is the path saved and
 * SplashActivity.addownover set to 1.
 */
package com.pelvolix.loader2.splash.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelvolix.loader2.splash.activities.SplashActivity;
import com.pelvolix.loader2.splash.util.SPManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the ad image at the "downUrl" extra into the files folder and stores its path in the
 * slot of that ad, so that a later launch shows it.
 */
public class ADIntentService extends IntentService {
    private static final String TAG = "ADIntentService";

    public ADIntentService() {
        super("ADIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downUrl = intent.getStringExtra("downUrl");
        // Seven characters is the length of "ad2.png", so ".../ad3.png" gives ad3.png, while
        // ".../" or any other ending gives ad1.png. The extra must be set, because endsWith throws
        // on null.
        String fileName = downUrl.endsWith("ad2.png") || downUrl.endsWith("ad3.png")
                ? downUrl.substring(downUrl.length() - 7) : "ad1.png";
        File file = new File(getFilesDir(), fileName);
        Log.i(TAG, "jdoe download " + downUrl + " to " + file);
        Request request = new Request.Builder().url(downUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // On a failed status nothing is written, and neither the slot nor addownover changes,
            // so a 404 leaves the slot null.
            if (!response.isSuccessful()) {
                Log.i(TAG, "jdoe download failed " + response.code());
                return;
            }
            // An existing file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(response.body().bytes());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (fileName.equals("ad2.png")) {
            SPManager.setADFilePath1(this, file.getPath());
        } else if (fileName.equals("ad3.png")) {
            SPManager.setADFilePath2(this, file.getPath());
        } else {
            SPManager.setADFilePath(this, file.getPath());
        }
        SplashActivity.addownover = 1;
    }
}
