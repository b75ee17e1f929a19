/*
 * Holds the profile page data for one user: seen data, the user, a featured house and house
 * request, and lists of houses, dynamic profiles, photos and messages. It also keeps match results
 * such as matchDegree, matchFavorite and matchExpectedLocation. Its nested Seen, House, PhotoAlbum
 * and HouseRequest classes are plain public-field holders.
 */
package com.prilavia.manager.model;

import java.util.List;

public class PersonalInfo {

    public Seen seen;
    public House house;
    public boolean conformPublishHouse;
    public User user;
    public float matchDegree;
    public boolean loginUserIsPublishHouse;
    public boolean isBroker;
    public boolean loginUserIsPublishHouseRequest;
    public HouseRequest houseRequest;
    public boolean isRecommend;
    public List<House> houses;
    public List<DynamicProfiles> dynamicProfiles;
    public List<PhotoAlbum> photoAlbum;
    public List<String> matchFavorite;
    public List<String> matchExpectedLocation;
    public List<Comment> messages;
    public boolean conformExpectedLocation;
    public String conformHouseCount;


    /**
     * Has the same fields as the top-level Seen class, but the seen field uses this nested copy,
     * because the nested name shadows the package-level one.
     */
    public static class Seen {

        public String seenCount;
        public String isAdministrators;
        public String avatar;
        public String userType;
        public String gender;
    }

    /**
     * The house and houses fields both use this nested House, which shadows any House type
     * elsewhere in the package.
     */
    public static class House {

        public int buildArea;
        public String rentType;
        public long createTime;
        public String businessAreaName;
        public boolean isApartment;
        public double lat;
        public int pictureCount;
        public int id;
        public String ip;
        public int rent;
        public String listImageUrl;
        public int status;
        public int areaId;
        public int businessAreaId;
        public int communityId;
        public String nearbySubways;
        public int toiletCount;
        public String payment;
        public int room;
        public int parlor;
        public double lon;
        public String areaName;
        public int userId;
        public String description;
        public int cityId;
        public String communityName;
    }

    public static class PhotoAlbum {

        public String createTime;
        public String url;
        public String type;
        public String id;
        public String infoId;
    }

    /**
     * Unlike NoHouseDetail.HouseRequest, this one has expectedAreas and an int id, and has no
     * subway fields or formatting methods.
     */
    public static class HouseRequest {

        public String expectedAreas;
        public String expectedAreaNames;
        public int cityId;
        public long updateTime;
        public long createTime;
        public int id;
        public int endRent;
        public int status;
        public int startRent;
        public String expectedLocation;
        public int userId;
        public String description;
        public String expectedLocations;
        public long expectedTime;
    }
}
