/*
 * Handles HMS push callbacks by doing nothing: tokens, push state and events are dropped unused.
 */
package com.prilavia.manager.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiReceiver extends PushReceiver {
    @Override
    public boolean onPushMsg(Context context, byte[] data, Bundle bundle) {
        // Reports true for every message without ever reading data or bundle.
        return true;
    }

    @Override
    public void	onToken(Context context, String token, Bundle extras) {}

    @Override
    public void	onPushState(Context context, boolean state) {}

    @Override
    public void	onEvent(Context context, PushReceiver.Event event, Bundle extras) {}
}
