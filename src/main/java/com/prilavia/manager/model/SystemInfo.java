package com.prilavia.manager.model;

import java.io.Serializable;

/**
 * Serializable system-message summary whose avatar, title, text, pushTime and unReadCount feed
 * SystemConversation.
 */
public class SystemInfo implements Serializable {
    public String id;
    public String avatar;
    public String title;
    public long pushTime;
    public String text;
    public int unReadCount;
}
