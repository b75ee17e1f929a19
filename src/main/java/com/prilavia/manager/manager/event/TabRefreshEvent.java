/*
 * Shared observable that tells its observers which tab index to refresh; getInstance builds the
 * single instance under a lock and checks for it twice.
 */
package com.prilavia.manager.manager.event;

import java.util.Observable;

public class TabRefreshEvent extends Observable {
    private static volatile TabRefreshEvent instance = null;

    public static TabRefreshEvent getInstance() {
        if (instance == null) {
            synchronized (TabRefreshEvent.class) {
                if (instance == null) {
                    instance = new TabRefreshEvent();
                }
            }
        }
        return instance;
    }

    public void onRefresh(int index) {
        setChanged();
        notifyObservers(index);
    }
}
