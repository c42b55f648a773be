package com.pelvolix.loader2.splash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import com.pelvolix.loader2.ORMLite.main.MainActivity;

/**
 * The ad's details page: the "url" extra in a WebView under the "title" extra.
 */
public class ADActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        Log.i("TAG", "jdoe ad details " + url);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The splash has finished before this page opened, so leaving it goes on to the main screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
