/*
 * Holds one delivery match result with plain public fields and no logic. The match is in delivery,
 * with its nested requester items, alongside the related house, discount and pop-up texts, and
 * package details. Every class reachable from here implements Serializable because Java
 * serialization of a FindRoom1 walks into delivery, its items, each item's request and the other
 * member objects. Any member type without it would make serialization fail with
 * NotSerializableException.
 */
package com.prilavia.manager.model;

import java.io.Serializable;
import java.util.List;

public class FindRoom1 implements Serializable{

    public MatchItem delivery;

    public String conformHouseRequestCount;

    public boolean reward;

    public String image;

    /**
     * The match itself: the house it belongs to, its price and deadline as text, and the list of
     * requesters matched to it.
     */
    public static class MatchItem implements Serializable {
        public String id;
        public String communityId;
        public String communityName;
        public String deliveryTime;
        public String houseId;
        public String houseUserId;
        public String desc;
        public String price;
        public String deadline;
        public String status;
        public int itemCount;
        public List<Item> items;

        public static class Request implements Serializable {

            public String priceRange;
            public String businessAreaNames;
            public String businessSource;
        }

        /**
         * One matched requester, flattened into the requestUser* fields, with the full profile in
         * requestUser and the request terms in request.
         */
        public static class Item implements Serializable {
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


            public User requestUser;
        }
    }


    /**
     * The house the delivery concerns; it is serialized together with this object.
     */
    public FindRoom house;

    public String discountTitle;
    public String discountSubTitle;
    public boolean onDiscount;

    public String popType;

    public MealOrder packageInfo;


    public String customerInfo;
    public String availableInfo;
    public String alert;

}
