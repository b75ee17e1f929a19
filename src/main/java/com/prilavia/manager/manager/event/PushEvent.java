/*
 * Shared observable that hands each new MaryMessage to its observers. Its constructor is private,
 * so getInstance, with double-checked locking on a volatile field, is the only way to reach it.
 */
package com.prilavia.manager.manager.event;

import com.prilavia.im.model.MaryMessage;

import java.util.Observable;

public class PushEvent extends Observable {
    private static volatile PushEvent instance = null;

    private PushEvent() {

    }

    public static PushEvent getInstance() {
        if (instance == null) {
            synchronized (PushEvent.class) {
                if (instance == null) {
                    instance = new PushEvent();
                }
            }
        }
        return instance;
    }

    public void onNewPush(MaryMessage pushInfo) {
        // setChanged must come first, or notifyObservers skips every observer.
        setChanged();
        notifyObservers(pushInfo);
    }
}
