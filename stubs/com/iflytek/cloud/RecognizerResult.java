// Stand-in for the iFlytek speech SDK's RecognizerResult: a recognition result as the SDK's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
