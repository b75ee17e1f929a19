package com.prilavia.manager.model;

/**
 * Popup text fields plus two int countdown values, mobileCountDown and wxCountDown.
 */
public class ToastContent {

    public String id;
    public String title;
    public String wechatNumber;
    public String desc;
    public String remark;

    public int mobileCountDown;
    public int wxCountDown;
}
