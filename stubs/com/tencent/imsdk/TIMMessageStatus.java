// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the sending state of a message.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
