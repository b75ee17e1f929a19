/*
 * Describes a house request with rent bounds, expected areas, timing and the requesting user.
 * getExpectedLocationsV2 pairs the space-separated area names with the matching location list into
 * one display string.
 */
package com.prilavia.manager.model;

import java.util.ArrayList;

public class HouseRequest {

    public long updateTime;
    public int pictureCount;
    public int cityId;
    public int userId;
    public String violationReason;
    public String id;
    public String description;
    public int startRent;
    public int endRent;
    public String expectedAreas;
    public String expectedLocations;
    public String listImageUrl;
    public long createTime;
    public long outTime;
    public int status;

    public String expectedLocation;
    public long expectedTime;
    public String expectedAreaNames;

    public String expectedSubwayId;

    public String expectedSubwayStationId;

    public User user;

    /**
     * Both lists are null-checked before splitting. Entries are then paired by index, so "A B" and
     * "x y" give "A-x / B-y". A null list or unequal token counts give an empty string. Two empty
     * strings each split into one empty token, which gives "-".
     */
    public String getExpectedLocationsV2() {
        StringBuffer expectedLocations = new StringBuffer();
        String[] expectedAreaNamesList = expectedAreaNames == null ? null : expectedAreaNames.split(" ");
        String[] expectedLocationsList = this.expectedLocations == null ? null : this.expectedLocations.split(" ");
        ArrayList<String> expectedAreaIds = new ArrayList<>();

        if (expectedAreaNamesList != null && expectedLocationsList != null && expectedAreaNamesList.length == expectedLocationsList.length) {
            for (int i = 0; i < expectedAreaNamesList.length; i++) {
                expectedLocations.append(expectedAreaNamesList[i] + "-" + expectedLocationsList[i]);
                if (i < expectedAreaNamesList.length - 1) {
                    expectedLocations.append(" / ");
                }
            }
        }
        return expectedLocations.toString();
    }

}
