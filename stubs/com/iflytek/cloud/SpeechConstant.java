// Stand-in for the iFlytek speech SDK's SpeechConstant: the parameter names of SpeechUtility.createUtility.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
}
