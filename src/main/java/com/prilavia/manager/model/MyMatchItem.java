/*
 * Describes a match item for a multi-type list. getItemType maps category to the view type the
 * list adapter uses to choose a layout. Item is a requester entry like FindRoom1's, plus a gender
 * field, and it is not Serializable.
 */
package com.prilavia.manager.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MyMatchItem implements MultiItemEntity {

    public String id;
    public String houseId;
    public String houseUserId;
    public String deliveryTime;
    public String price;
    public String communityId;
    public String communityName;
    public String desc;
    public String status;
    public long deadline;
    public String category;
    public MatchDetail detail;
    public String keywords;


    public int itemCount;

    /**
     * equals is called on the literal, so a null category is handled. Category "2" gives type 2,
     * and "1", null or any other value gives type 1.
     */
    @Override
    public int getItemType() {
        if ("1".equals(category)) {
            return 1;
        } else if ("2".equals(category)) {
            return 2;
        }
        return 1;
    }

    public List<Item> items;

    public static class Request {

        public String priceRange;
        public String businessAreaNames;
        public String businessSource;
    }

    /**
     * The entries in items; each one holds a requester and the terms of their request.
     */
    public static class Item {
        public String id;
        public int requestId;
        public String requestUserId;
        public String requestUserNickname;
        public int requestUserAgeLabel;
        public String requestUserAvatar;
        public String requestUserGender;
        public String requestUserCareer;
        public String deliveryTime;
        public String price;
        public String houseId;
        public String houseUserId;
        public Request request;
        public double similar;

        public String gender;
    }
}
