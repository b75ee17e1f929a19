// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the offline push text of one message.
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private String descr;

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
