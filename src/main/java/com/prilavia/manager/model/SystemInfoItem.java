package com.prilavia.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * One system notice as flat fields: text, title, tips, a picture, lists of avatars and genders,
 * money strings, and int ids for the sender, house, contract and order.
 */
public class SystemInfoItem implements Serializable {
    public int id;
    public int userId;
    public int type;
    public String text;
    public List<String> avatars;//头像
    public List<String> gender;//性别
    public long pushTime;
    public String communityName;
    public String houseRequestIds;
    public String send;
    public String tips;//描述
    public String goType;
    public String receive;
    public String money;
    public String url;
    public String title;
    public int status;

    public int senderId;
    public int houseId;
    public int contractId;
    public int orderId;
    public String picUrl;
}
