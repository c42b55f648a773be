/*
 * Drives the speech tabs under Robolectric. Each test opens tabs, taps their mic, feeds words
 * through the recognizer's hear method, and then checks which tab's field and animation changed.
 * The recognizer is a static singleton, so every tab opened in a test talks to the same one. A mic
 * tap must come before hear, because hear does nothing while no listener is registered.
 */
package com.pelvolix.loader2.mystt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;

import com.iflytek.cloud.SpeechRecognizer;
import com.pelvolix.loader2.ORMLite.main.MainActivity;
import com.pelvolix.loader2.ORMLite.main.TabHost01;
import com.pelvolix.loader2.ORMLite.main.TabHost04;
import com.pelvolix.loader2.ORMLite.main.TabHost06;
import com.pelvolix.loader2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioVerificationTest {

    /** Opens a tab, reports it as the top activity of the running task as Android would, and taps its mic. */
    private static void speakOn(Class<? extends Activity> tab) {
        Activity activity = Robolectric.buildActivity(tab).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // setTasks replaces the whole list, so only the tab opened last counts as being on top.
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The click starts the tab's animation and the recognizer's listening.
        activity.findViewById(R.id.tab_mic).performClick();
    }

    @Test
    public void mainScreenOpensTheThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getApplicationInfo().dataDir, MainActivity.DBFilePath);
        // The content view's first child is the LinearLayout that MainActivity builds.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Class[] tabs = {TabHost01.class, TabHost04.class, TabHost06.class};
        for (int i = 0; i < tabs.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(tabs[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void speechGoesToTheTabOnTop() {
        speakOn(TabHost04.class);
        assertTrue(TabHost04.animationDrawable.isRunning());
        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
        assertTrue(recognizer.isListening());
        // The words come back as three results, " play", " my" and " song", each with a leading
        // space, yet the field must show them joined without it.
        recognizer.hear("play my song");
        assertEquals("play my song", TabHost04.th04_et.getText().toString());
        // Once TabHost06 is on top, its field gets the next words, while TabHost04 keeps its text.
        speakOn(TabHost06.class);
        recognizer.hear("next song");
        assertEquals("next song", TabHost06.th06_et.getText().toString());
        assertEquals("play my song", TabHost04.th04_et.getText().toString());
    }

    @Test
    public void hearingNothingStopsEveryTabAnimation() {
        speakOn(TabHost01.class);
        speakOn(TabHost04.class);
        // Blank words end listening with an error, and both tabs opened so far must stop
        // animating, not only the one on top.
        SpeechRecognizer.getRecognizer().hear(" ");
        assertFalse(TabHost01.animationDrawable.isRunning());
        assertFalse(TabHost04.animationDrawable.isRunning());
    }

    @Test
    public void stopListeningShutsTextToSpeechDownEvenBeforeItsInitAndSpeakSkipsNull() {
        AudioVerification audio = new AudioVerification(Robolectric.buildActivity(TabHost01.class).setup().get());
        audio.Init();
        audio.startListening();
        // Taken before stopListening so that the shutdown can be checked on this very instance.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        audio.stopListening();
        // The init callback arrives only after the stop, and the instance must still end up shut
        // down.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
        assertTrue(shadowOf(tts).isShutdown());
        // A fresh instance is needed because the one above is shut down.
        audio.createTTS();
        audio.speak("hello");
        audio.speak(null);
        // The last spoken text is still "hello", so speak(null) spoke nothing.
        assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void jsonParserJoinsTheFirstCandidatesAndSurvivesMalformedResults() {
        // Each word takes its first candidate, so " play" wins over " pray" and is followed by "
        // my".
        assertEquals(" play my", JsonParser.parseIatResult(
                "{\"ws\":[{\"cw\":[{\"w\":\" play\"},{\"w\":\" pray\"}]},{\"cw\":[{\"w\":\" my\"}]}]}"));
        // The second word has no candidate, so getJSONObject(0) throws and the text read so far is
        // returned.
        assertEquals(" play", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\" play\"}]},{\"cw\":[]}]}"));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
