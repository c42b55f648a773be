// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves; not the real SDK.
// No cloud and no microphone: hear(String) stands for the user speaking, and the words come back
// as the SDK's json results, one result per word.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener ended = listener;
        listener = null;
        if (ended != null) {
            ended.onEndOfSpeech();
        }
    }

    public void cancel() {
        listener = null;
    }

    /** What the microphone hears while listening; blank words mean nothing was said. */
    public void hear(String words) {
        RecognizerListener current = listener;
        if (current == null) {
            return;
        }
        if (words == null || words.trim().length() == 0) {
            listener = null;
            current.onError(new SpeechError(10118, "no speech detected"));
            return;
        }
        String[] list = words.trim().split("\\s+");
        for (int i = 0; i < list.length; i++) {
            boolean isLast = i == list.length - 1;
            if (isLast) {
                listener = null;
            }
            String result = "{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(" " + list[i]) + "}]}]}";
            current.onResult(new RecognizerResult(result), isLast);
        }
    }
}
