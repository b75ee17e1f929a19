/*
 * Holds a listed house as plain fields and turns its coded payment and rent-type strings into
 * readable text for display. getPayment and getRentType split a comma-separated code list and
 * concatenate the name the matching enum gives for each code. getHouseInfo builds one summary line
 * from the room counts and both of those texts.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class HasHouse implements Serializable{

    public boolean isShort;

    public String id;
    public String ip;
    public String cityId;
    public String payment;
    public String otherPayment;
    public String areaId;
    public String areaName;
    public String businessAreaId;
    public String businessAreaName;
    public String communityId;
    public String communityName;
    public String room;
    public String parlor;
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
    public double lat;
    public double lon;
    public double distance;

    public String listImageUrl;
    public HouseUser user;
    public boolean liked;
    public boolean redSwitch;

    /**
     * payment must be non-null because split is called on it directly. Each comma-separated code
     * is mapped through PaymentEnum.getName and the names are joined with no separator, so "1,3"
     * gives getName("1") followed by getName("3"). An empty string still yields one empty code.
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
     * This works like getPayment, but on rentType through RentTypeEnum. rentType must be non-null.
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
     * With room "2", parlor "1" and toiletCount 1 this gives "2室1厅1卫-", then the rent-type text,
     * four spaces and the payment text.
     */
    public String getHouseInfo() {
        return room + "室" + parlor + "厅" + toiletCount + "卫-" + getRentType() +"    " + getPayment();
    }

}
