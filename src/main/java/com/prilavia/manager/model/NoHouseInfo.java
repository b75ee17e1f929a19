/*
 * Holds one page of house-request results with counts and recommended users. Each NoHouse entry
 * formats its space-separated expected locations for display, either as the locations alone joined
 * by "/" or paired with area names and joined by " / ".
 */
package com.prilavia.manager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoHouseInfo implements Serializable {

    public int count;
    public int showCount;
    public int accurateCount;
    public List<NoHouseInfo.NoHouse> houseRequests;
    public List<RecommendFriend> users;


    public static class NoHouse implements Serializable {
        public String id;
        public int cityId;
        public int userId;
        public String description;
        public long createTime;
        public int status;
        public int seenCount;
        public String expectedLocation;
        public long expectedTime;
        public int startRent;
        public int endRent;
        public String expectedAreaNames;
        public String expectedLocations;
        public boolean liked;
        public String listImageUrl;
        public HouseUser user;

        /**
         * Splits expectedLocations on spaces and joins the parts with "/" and no spaces, so "x y
         * z" gives "x/y/z"; an empty string yields an empty result.
         */
        public String getExpectedLocations() {
            StringBuffer stringBuffer = new StringBuffer();
            String[] expectedLocationArr = expectedLocations.split(" ");
            if (expectedLocationArr != null && expectedLocationArr.length > 0) {
                for (int i = 0; i < expectedLocationArr.length; i++) {
                    stringBuffer.append(expectedLocationArr[i]);
                    // Adds "/" only between parts, never after the last one.
                    if (i < (expectedLocationArr.length - 1)) {
                        stringBuffer.append("/");
                    }

                }

            }
            return stringBuffer.toString();
        }

        /**
         * Pairs area name i with location i, e.g. "A B" with "x y" gives "A-x / B-y"; when the two
         * lists have different lengths the result is an empty string.
         */
        public String getExpectedLocationsV2() {
            StringBuffer stringBuffer = new StringBuffer();
            String[] mExpectedAreaNames = expectedAreaNames.split(" ");
            String[] mExpectedLocations = expectedLocations.split(" ");
            ArrayList<String> mArrayList = new ArrayList<>();
            if (mExpectedAreaNames != null && mExpectedLocations != null && mExpectedAreaNames.length == mExpectedLocations.length) {
                for (int i = 0; i < mExpectedAreaNames.length; i++) {
                    stringBuffer.append(mExpectedAreaNames[i] + "-" + mExpectedLocations[i]);
                    if (i < (mExpectedAreaNames.length - 1)) {
                        stringBuffer.append(" / ");
                    }
                }

            }
            return stringBuffer.toString();
        }
    }
}
