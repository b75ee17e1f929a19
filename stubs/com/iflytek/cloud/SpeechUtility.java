// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's set-up ("appid=..." parameters). With no
// speech service here the recognizers take typed text, so there is nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
