/*
 * Lists a merchant's houses with a total count. The count, the layout numbers and the price are
 * all held as strings.
 */
package com.prilavia.manager.model;

import java.util.List;

public class MerchantHouse {

    public String count;
    public List<House> houses;

    public static class House {

        public String id;
        public String communityName;
        public String areaName;
        public String businessAreaName;

        public String room;
        public String parlor;
        public String toiletCount;

        public String listImageUrl;
        public String rentType;

        public String price;
    }
}
