/*
 * Mutable holder for one locally kept system notice; the no-argument constructor lets Gson fill it
 * from JSON.
 */
package com.prilavia.im.model;

/**
 * 系统消息（小秘书），保存在本地
 */
public class PushInfo {
    public String text;
    public long time;
    public boolean isRead;
    public String goType = "";

    public PushInfo() {
    }

    public PushInfo(String text, long time) {
        this.text = text;
        this.time = time;
    }
}
