/*
 * Response wrapping a list of residential communities. Each Communitys entry carries address,
 * area, price, building, coordinate and listing-count fields. It keeps two coordinate pairs,
 * lat/lon and sosoLat/sosoLon, side by side, so code reading a position must pick the pair it
 * needs.
 */
package com.prilavia.manager.model;

import java.util.List;

public class Community {

    public List<Communitys> communitys;

    public static class Communitys {
        public String address;
        public int ajkId;
        public String areaId;
        public String areaName;
        public double avgPrice;
        public String buildingType;
        public int builtDate;
        public String businessAreaId;
        public String businessAreaName;
        public int cityId;
        public String developer;
        public String dsAreaId;
        public String dsBusinessAreaId;
        public String dsCityId;
        public int ganjiId;
        public double greeningRate;
        public String id;
        public double lat;
        public String letter;
        public String listName;
        public double lon;
        public String name;
        public String nearbySubways;
        public int onlineRentHouseCount;
        public int onlineSecondHandHouseCount;
        public double plotRatio;
        public String pmc;
        public double pmf;
        public int recentVppv;
        public int sort;
        public double sosoLat;
        public double sosoLon;
        public int state;
        public int type;
        public String url;
        public int vppvTime;
    }
}
