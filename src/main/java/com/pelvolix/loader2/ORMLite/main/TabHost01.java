/*
 * The first speech tab: bind puts its views in static fields, so each new instance replaces the
 * ones set before.
 */
package com.pelvolix.loader2.ORMLite.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;

public class TabHost01 extends SpeechTabActivity {
    public static EditText th01_et;
    public static AnimationDrawable animationDrawable;

    @Override
    void bind(EditText editText, AnimationDrawable animation) {
        th01_et = editText;
        animationDrawable = animation;
    }
}
