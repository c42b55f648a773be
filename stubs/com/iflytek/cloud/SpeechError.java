// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves; not the real SDK.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
