/*
 * Holds the home screen payload: delivery cards, banners, the assigned salesman's contact, unread
 * and request-quota counters, package flags and the user's published houses. The nested classes
 * are plain field holders with no logic.
 */
package com.prilavia.manager.model;

import java.util.List;

public class HomeData {

    public List<IndexDeliveriesBean> indexDeliveries;
    public String purchase;

    public String role;
    public int unReadCount;
    /**
     * requestCountUsed and requestCountRemained are separate counters. Neither is derived from the
     * other here.
     */
    public int requestCountUsed;
    public SalesMan salesman;
    public int myHouses;
    public List<BannersBean> banners;
    public boolean isQudaikan;
    public boolean hasPackage;

    public int requestCountRemained;

    public List<MyPublish> houses;


    /**
     * One delivery card on the home screen. Its times, price, locations and transfer state are
     * carried as sent, and only deliveryTime is numeric.
     */
    public static class IndexDeliveriesBean {

        public String type;
        public String status;
        public boolean canTransfer;
        public int id;
        public String title;
        public boolean hasContacted;
        public String gender;
        public long deliveryTime;
        public String price;
        public String checkHouseTime;
        public int category;
        public String description;
        public String numberOfPersons;
        public String checkInTime;
        public String rentType;
        public String subways;
        public String businessAreas;
        public String recommend;
        public String communities;
        public boolean fromTeam;
        public String transferToNickname;
        public boolean transferred;
    }

    /**
     * A banner image paired with the URL it opens. It has the same shape as MyBanner.
     */
    public static class BannersBean {

        public String bannerPictureUrl;
        public String bannerRedirectUrl;
    }

    /**
     * Contact details of the salesman assigned to the user.
     */
    public static class SalesMan {

        public String avatar;
        public String name;
        public String mobile;
    }
}
