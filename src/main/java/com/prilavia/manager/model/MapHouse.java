/*
 * Holds a house as shown on a map: location (lat, lon), area and community names, layout counts,
 * facility flags, nearby subways and owner. It has no formatting helpers, so payment and rentType
 * stay as received.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class MapHouse implements Serializable{

    public int id;
    public int cityId;
    public String payment;
    public int areaId;
    public String areaName;
    public int businessAreaId;
    public String businessAreaName;
    public int communityId;
    public String communityName;
    public int room;
    public int parlor;
    public int toiletCount;
    public String buildArea;
    public String rentType;
    public long readyTime;
    public String rent;
    public String description;
    public int pictureCount;
    public int status;
    public int userId;
    public long createTime;
    public String ip;
    public boolean hasWIFI;
    public boolean hasAirConditioning;
    public boolean hasHeating;
    public boolean hasShower;
    public boolean hasToilet;
    public boolean hasSofa;
    public boolean hasWardrobe;
    public boolean hasTV;
    public boolean hasFridge;
    public boolean hasWasher;
    public boolean hasGas;
    public boolean hasBalcony;
    public boolean hasKitchen;
    public boolean hasElevator;
    public double lat;
    public double lon;
    public String nearbySubways;

    public String listImageUrl;
    /**
     * The owner here is a User, not the HouseUser used by HasHouse.
     */
    public User user;

    public String subwayName;

}
