/*
 * Shared observable that broadcasts an int type to its observers; the volatile, double-checked
 * singleton gives every caller the same instance.
 */
package com.prilavia.manager.manager.event;

import java.util.Observable;

public class MoneyGoEvent extends Observable {
    private static volatile MoneyGoEvent instance = null;

    public static MoneyGoEvent getInstance() {
        if (instance == null) {
            synchronized (MoneyGoEvent.class) {
                if (instance == null) {
                    instance = new MoneyGoEvent();
                }
            }
        }
        return instance;
    }

    public void goMoney(int type) {
        setChanged();
        notifyObservers(type);
    }
}
