/*
 * Groups the data for one offline rental transaction: the contract terms and parties, a summary of
 * the house layout, and a list of house images, each in its own nested plain data class.
 */
package com.prilavia.manager.model;

import java.util.List;

public class OffLineTransaction {

    public Contract contract;
    public House house;
    public List<Image> houseImages;

    public static class Contract {

        public long startTime;
        public int rentPrice;
        public int id;
        public String address;
        public int deposit;
        public int houseId;
        public int type;
        public String lessorName;
        public String lessorCertNo;
        public String lesseeName;
        public String lesseeCertNo;
        public String lesseeMobile;
        public String communityName;
        public int status;
        public double lessorBonus;
        public long signDate;
        public long expireDate;
        public long endTime;
        public int userId;
        public int lessorPromotionStatus;
        public String contractUrl;
        public int dealPlatform;
        public String payment;
        public int authenticationStatus;
    }

    /**
     * This nested Image, not any package-level Image, is the type that houseImages holds, because
     * the nested name shadows the other.
     */
    public static class Image {

        public String url;
    }

    public static class House {

        public int room;
        public String rentType;
        public int toiletCount;
        public int parlor;
        public boolean hasToilet;
    }
}
