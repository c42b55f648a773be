/*
 * The second speech tab: bind stores its views statically, and a later instance overwrites the
 * earlier ones.
 */
package com.pelvolix.loader2.ORMLite.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;

public class TabHost04 extends SpeechTabActivity {
    public static EditText th04_et;
    public static AnimationDrawable animationDrawable;

    @Override
    void bind(EditText editText, AnimationDrawable animation) {
        th04_et = editText;
        animationDrawable = animation;
    }
}
