/*
 * Process-wide Observable that tells observers the IM login succeeded.
 */
package com.prilavia.im.event;

import java.util.Observable;

/**
 * IM 登录成功
 */
public class LoginIMEvent extends Observable {
    private static volatile LoginIMEvent instance = null;

    private LoginIMEvent() {

    }

    public static LoginIMEvent getInstance() {
        if (instance == null) {
            synchronized (LoginIMEvent.class) {
                if (instance == null) {
                    instance = new LoginIMEvent();
                }
            }
        }
        return instance;
    }

    public void onLogin() {
        // setChanged is required first, or notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }
}
