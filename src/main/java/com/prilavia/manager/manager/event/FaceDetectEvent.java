/*
 * Lazily created, process-wide Observable; calling onRefresh on the shared instance passes a type
 * string to every registered observer.
 */
package com.prilavia.manager.manager.event;

import java.util.Observable;

public class FaceDetectEvent extends Observable {

    private static volatile FaceDetectEvent instance;

    public static FaceDetectEvent getInstance() {
        if (instance == null) {
            synchronized (FaceDetectEvent.class) {
                // The second check under the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new FaceDetectEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 通知更新
     */
    public void onRefresh(String type) {
        setChanged();//set the Changed true
        notifyObservers(type);
    }

}
