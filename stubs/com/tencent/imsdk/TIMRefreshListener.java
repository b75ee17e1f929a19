// Stand-in for the Tencent IM SDK (com.tencent.imsdk): hears that the conversations were synced after the
// login (onRefresh) or that some conversations changed (onRefreshConversation).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
