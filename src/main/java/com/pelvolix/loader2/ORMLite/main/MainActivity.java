/*
 * Builds the launcher screen in code, with one vertical button per speech tab that starts that
 * tab's activity, and records the app's data folder in a static field that other classes read.
 */
package com.pelvolix.loader2.ORMLite.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The main screen: a button for each speech tab.
 */
public class MainActivity extends AppCompatActivity {
    /** The app's data folder; the recognizer saves its recording below it. */
    public static String DBFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again on every creation; it stays null until this screen has been created once.
        DBFilePath = getApplicationInfo().dataDir;
        Log.i("TAG", "jdoe main DBFilePath " + DBFilePath);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This order is the order of the buttons, which the test relies on, and the loop variable
        // is final so each listener keeps its own tab.
        for (final Class tab : new Class[]{TabHost01.class, TabHost04.class, TabHost06.class}) {
            Button button = new Button(this);
            // The label is the bare class name, e.g. "TabHost04".
            button.setText(tab.getSimpleName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, tab));
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
