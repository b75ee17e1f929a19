/*
 * Describes a roommate search with rent range, expected area, subway line and station, and contact
 * phone as plain public fields, with no logic.
 */
package com.prilavia.manager.model;

public class FindRoommate {

    public String code;
    public String id;
    public String userId;
    public String expectedLocations;
    public String expectedLocation;
    public String startRent;
    public String endRent;
    public String cityId;
    public String phone;
    public String expectedAreaNames;
    public String favorite;
    public String description;
    /**
     * images and listImageUrl start as an empty string rather than null, so readers get "" unless
     * a value is assigned.
     */
    public String images = "";
    public long expectedTime;
    public String listImageUrl = "";
    public String expectedSubwayId;
    public String expectedSubwayName;
    public String expectedSubwayStationId;
    public String expectedSubwayStationName;
}
