/*
 * Holds the detail view of one house request with its poster, pictures, messages, seen data, like
 * flag and images. The nested HouseRequest turns parallel space-separated name lists into display
 * text. getExpectedLocations and getExpectedSubways pair every entry, and getExpectedLocation
 * keeps only the first pair. getShareContent builds a two-line share text from that first location
 * and the rent range.
 */
package com.prilavia.manager.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoHouseDetail {

    public boolean isRecommend;
    public boolean isBroker;
    public NoHouseDetail.HouseRequest houseRequest;
    public HouseUser user;
    public LinkedList<Object> pics;
    public List<Comment> messages;
    public Seen seen;
    public boolean liked;
    public ArrayList<Image> image;


    public static class HouseRequest {

        public String id;
        public int cityId;
        public int userId;
        public String description;
        public long createTime;
        public int status;
        public String expectedLocation;
        public long expectedTime;
        public String expectedSubwayName;
        public String expectedSubwayStationName;
        public int startRent;
        public int endRent;
        public String expectedAreaNames;
        public String expectedLocations;

        /**
         * Pairs area name i with location i from the two space-separated lists and joins the pairs
         * with " / ", so "A B" with "x y" gives "A-x / B-y"; an empty list or differing counts
         * give an empty string.
         */
        public String getExpectedLocations() {

            if (!TextUtils.isEmpty(expectedAreaNames) && !TextUtils.isEmpty(expectedLocations)) {
                StringBuffer stringBuffer = new StringBuffer();
                String[] expectedAreaNameArr = expectedAreaNames.split(" ");
                String[] expectedLocationArr = expectedLocations.split(" ");
                if (expectedAreaNameArr != null && expectedLocationArr != null && expectedAreaNameArr.length == expectedLocationArr.length) {
                    for (int i = 0; i < expectedAreaNameArr.length; i++) {
                        stringBuffer.append(expectedAreaNameArr[i] + "-" + expectedLocationArr[i]);
                        // The separator goes only between pairs, never after the last one.
                        if (i < (expectedAreaNameArr.length - 1)) {
                            stringBuffer.append(" / ");
                        }
                    }
                }
                return stringBuffer.toString();
            }


            return "";
        }

        /**
         * Uses the same pairing as getExpectedLocations on subway names and station names, e.g.
         * "L1 L2" with "S1 S2" gives "L1-S1 / L2-S2".
         */
        public String getExpectedSubways() {
            if (!TextUtils.isEmpty(expectedSubwayName) && !TextUtils.isEmpty(expectedSubwayStationName)) {
                StringBuffer stringBuffer = new StringBuffer();
                String[] expectedAreaNameArr = expectedSubwayName.split(" ");
                String[] expectedLocationArr = expectedSubwayStationName.split(" ");
                if (expectedAreaNameArr != null && expectedLocationArr != null && expectedAreaNameArr.length == expectedLocationArr.length) {
                    for (int i = 0; i < expectedAreaNameArr.length; i++) {
                        stringBuffer.append(expectedAreaNameArr[i] + "-" + expectedLocationArr[i]);
                        if (i < (expectedAreaNameArr.length - 1)) {
                            stringBuffer.append(" / ");
                        }
                    }
                }
                return stringBuffer.toString();
            }


            return "";
        }

        /**
         * Reads expectedAreaNames and expectedLocations, not the expectedLocation field, and keeps
         * only the first pair, e.g. "A B" with "x y" gives "A-x"; differing counts give an empty
         * string.
         */
        public String getExpectedLocation() {

            if (!TextUtils.isEmpty(expectedAreaNames) && !TextUtils.isEmpty(expectedLocations)) {
                StringBuffer stringBuffer = new StringBuffer();
                String[] expectedAreaNameArr = expectedAreaNames.split(" ");
                String[] expectedLocationArr = expectedLocations.split(" ");
                if (expectedAreaNameArr != null && expectedLocationArr != null && expectedAreaNameArr.length == expectedLocationArr.length && expectedAreaNameArr.length > 0) {
                    stringBuffer.append(expectedAreaNameArr[0] + "-" + expectedLocationArr[0]);
                }
                return stringBuffer.toString();
            }


            return "";
        }


        /**
         * Builds two lines: the first expected location, then the budget. When endRent is above
         * 8000 only startRent is shown with an open upper bound, so 6000 and 9000 print "6000元以上".
         * An endRent of 8000 or less prints the range, e.g. "3000-5000元".
         */
        public String getShareContent() {
            StringBuffer mStringBuffer = new StringBuffer();

            mStringBuffer.append("求租地点：");
            mStringBuffer.append(getExpectedLocation());
            mStringBuffer.append("\n");
            if (endRent > 8000) {
                mStringBuffer.append("租金预算：");
                mStringBuffer.append(startRent + "元以上");
            } else {
                mStringBuffer.append("租金预算：");
                mStringBuffer.append(startRent + "-" + endRent + "元");
            }
            return mStringBuffer.toString();

        }

    }
}
