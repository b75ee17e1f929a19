// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the user's offline push setting (kept by TIMManager).
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
