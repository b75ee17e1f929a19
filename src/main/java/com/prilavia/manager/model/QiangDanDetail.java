package com.prilavia.manager.model;

/**
 * Detail of one purchasable item as flat fields. originalPrice and category are ints, while price,
 * discountPrice and status are strings.
 */
public class QiangDanDetail {

    public String id;
    public int category;
    public String communities;
    public String businessAreas;
    public String subways;
    public String gender;
    public String numberOfPersons;
    public String checkInTime;
    public String checkHouseTime;
    public String title;
    public String timeDesc;
    public String banner;
    public String deliveryId;
    public String status;
    public int originalPrice;
    public String price;
    public String discountPrice;
    public String recommend;
    public String description;
    public String remained;
    public String rentType;
}
