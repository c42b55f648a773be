/*
 * The third speech tab: its views go into static fields, which each newly created instance
 * replaces.
 */
package com.pelvolix.loader2.ORMLite.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;

public class TabHost06 extends SpeechTabActivity {
    public static EditText th06_et;
    public static AnimationDrawable animationDrawable;

    @Override
    void bind(EditText editText, AnimationDrawable animation) {
        th06_et = editText;
        animationDrawable = animation;
    }
}
