/*
 * Shared observable that passes a user info string to its observers through onRefresh; the lazily
 * built instance is the same for every caller.
 */
package com.prilavia.manager.manager.event;

import java.util.Observable;

public class WXEntryEvent extends Observable {
    private static volatile WXEntryEvent instance = null;

    public static WXEntryEvent getInstance() {
        if (instance == null) {
            synchronized (WXEntryEvent.class) {
                if (instance == null) {
                    instance = new WXEntryEvent();
                }
            }
        }
        return instance;
    }

    public void onRefresh(String userInfo) {
        setChanged();
        notifyObservers(userInfo);
    }
}
