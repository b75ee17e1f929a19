/*
 * Holds everything a house detail screen shows: the house, its images, owner, promotions, comments
 * and contract or insurance flags. House carries the listing with numeric room counts and ids. Its
 * helpers turn the coded payment and rent-type lists and the subway fields into display and share
 * strings. getShareContent, getHouseType and getHouseInfo all call getRentType, so rentType must
 * be non-null before any of them runs.
 */
package com.prilavia.manager.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * It is Serializable so the whole graph, including House, image and user, can be serialized
 * together. Every referenced type has to support that too.
 */
public class HasHouseDetail  implements Serializable{


    public boolean isRecommend;
    public boolean isBroker;
    public House house;
    public ArrayList<Image> image;
    public HouseUser user;
    public boolean liked;
    public List<Promotion> promotions;
    public Seen seen;

    public boolean houseIsContract;
    public boolean loginUserIsContract;
    public boolean loginUserIsBuyInsurance;
    public String contractUrl;

    public String brightPoints;

    public List<Comment> messages ;

    /**
     * A listing record much like HasHouse, but with numeric ids, room counts, area and rent, plus
     * subway fields.
     */
    public static class House  implements Serializable  {

        public String id;
        public boolean isShort;
        public String ip;
        public int cityId;
        public String payment;
        public String otherPayment;
        public int areaId;
        public String areaName;
        public int businessAreaId;
        public String businessAreaName;
        public int communityId;
        public String communityName;
        public int room;
        public int parlor;
        public int toiletCount;
        public int buildArea;
        public String rentType;
        public long readyTime;
        public int rent;
        public String description;
        public int pictureCount;
        public int status;
        public int userId;
        public boolean isApartment;
        public long createTime;
        public long updateTime;
        public boolean hasWIFI;
        public boolean hasAirConditioning;
        public boolean hasHeating;
        public boolean hasShower;
        public boolean hasToilet;
        public boolean hasSofa;
        public boolean hasBed;
        public boolean hasWardrobe;
        public boolean hasTV;
        public boolean hasFridge;
        public boolean hasWasher;
        public boolean hasGas;
        public boolean hasBalcony;
        public boolean hasKitchen;
        public boolean hasElevator;
        public String subwayName;
        public String subwayStationName;
        public double lat;
        public double lon;
        public long signedTime;
        public String listImageUrl;
        public int identity;
        public boolean contractPlan;

        /**
         * This splits payment on commas and concatenates PaymentEnum.getName for each code with no
         * separator. payment must be non-null.
         */
        public String getPayment() {
            String[] payments = payment.split(",");
            String text = "";
            if (payments != null && payments.length > 0) {
                for (String type : payments) {
                    text += PaymentEnum.getName(type);
                }
            }
            return text;
        }

        /**
         * It maps each comma-separated rentType code through RentTypeEnum.getName and joins the
         * results directly. rentType must be non-null.
         */
        public String getRentType() {
            String[] rentTypes = rentType.split(",");
            String text = "";
            if (rentTypes != null && rentTypes.length > 0) {
                for (String type : rentTypes) {
                    text += RentTypeEnum.getName(type);
                }
            }
            return text;
        }

        /**
         * The result is area, business area and community joined by "-", then a space, the
         * rent-type text and a newline. The numeric rent follows, then the payment text, and the
         * string ends with one trailing space.
         */
        public String getShareContent(){
            StringBuffer stringBuffer =
                    new StringBuffer().append(areaName).append("-").append(businessAreaName).append("-").append(communityName)
                            .append(" ").append(getRentType()).append("\n").append(rent).append(" ").append(getPayment()).append(" ")
                            ;

            return stringBuffer.toString();
        }

        public String getTitle(){
            return new StringBuffer().append(areaName).append("-").append(businessAreaName).append("-").append(communityName).toString();
        }

        /**
         * With room 2 and parlor 1 this gives "2室1厅-" followed by the rent-type text. The toilet
         * count is left out.
         */
        public String getHouseType() {
           return new StringBuffer().append(room).append("室").append(parlor).append("厅-").append(getRentType()).toString();

        }


        /**
         * Exactly one room, no parlor and one toilet is shown with the studio label. Every other
         * layout, for example 3, 1 and 2, becomes "3室1厅2卫-" plus the rent-type text.
         */
        public String getHouseInfo() {
            if (room == 1 && parlor == 0 && toiletCount == 1){
                return new StringBuffer().append("开间-").append(getRentType()).toString();
            }

            return room + "室" + parlor + "厅" + toiletCount + "卫-" + getRentType();
        }

        /**
         * subwayName and subwayStationName are parallel space-separated lists. Line i is paired
         * with station i, so "L1 L2" and "A B" give "L1-A / L2-B". If the token counts differ, the
         * result is an empty string.
         */
        public String getExpectedLocations() {
            if (TextUtils.isEmpty(subwayName) || TextUtils.isEmpty(subwayStationName)) {
                return "";
            }

            StringBuffer expectedLocations = new StringBuffer();
            String[] names = subwayName.split(" ");
            String[] stations = subwayStationName.split(" ");
            if (names != null && stations != null && names.length == stations.length) {
                for (int i = 0; i < names.length; i++) {
                    expectedLocations.append(names[i] + "-" + stations[i]);
                    if (i < names.length - 1) {
                        expectedLocations.append(" / ");
                    }
                }
            }
            return expectedLocations.toString();
        }
    }

}
