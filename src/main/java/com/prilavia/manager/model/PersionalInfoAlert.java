/*
 * Serializable pair of an alert flag and its text, accessed through getters and setters; the flag
 * getter is named isIsAlert.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class PersionalInfoAlert implements Serializable {
    private boolean isAlert;
    private String content;

    public boolean isIsAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
