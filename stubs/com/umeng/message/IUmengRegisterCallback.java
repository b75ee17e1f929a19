// Stand-in for Umeng push's IUmengRegisterCallback: told the device's registration id (device token).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
