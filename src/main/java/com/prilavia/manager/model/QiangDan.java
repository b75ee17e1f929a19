package com.prilavia.manager.model;

/**
 * Summary row for one purchasable item: title, time text, tag, price, purchase type and status,
 * and a sold-out flag.
 */
public class QiangDan {
    public String id;
    public String title;
    public String timeDesc;
    public String tag;
    public String price;
    public String purchaseType;
    public String purchaseStatus;
    public boolean soldOut;
}
