// Stand-in for the iFlytek speech SDK's InitListener: told when a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
