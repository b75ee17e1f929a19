// Stand-in for the Tencent IM SDK (com.tencent.imsdk): hears the messages the IM server delivers to the
// logged-in user; returning true stops the later listeners from hearing them.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
