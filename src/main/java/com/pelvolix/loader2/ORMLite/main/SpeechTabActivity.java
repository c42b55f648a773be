package com.pelvolix.loader2.ORMLite.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvolix.loader2.R;
import com.pelvolix.loader2.mystt1.AudioVerification;

/**
 * What the three speech tabs share: an edit field for the recognized text and a mic that
 * animates while it listens.
 */
abstract class SpeechTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_speech);
        Button mic = (Button) findViewById(R.id.tab_mic);
        final AnimationDrawable animationDrawable = (AnimationDrawable) mic.getBackground();
        bind((EditText) findViewById(R.id.tab_et), animationDrawable);
        final AudioVerification audioVerification = new AudioVerification(this);
        audioVerification.Init();
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationDrawable.start();
                audioVerification.startListening();
            }
        });
    }

    /** Hands the tab's views to its static fields, where AudioVerification finds them. */
    abstract void bind(EditText editText, AnimationDrawable animation);
}
