/*
 * Holds one published listing and turns its comma-separated payment and rent-type codes into
 * labels through PaymentEnum and RentTypeEnum; equality rests on id alone.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class MyPublish implements Serializable {
    public String id;
    public String identity;

    public String areaName;

    public String businessAreaName;

    public String rentType;
    public int toiletCount;
    public int cityId;
    public String communityName;
    public String url;
    public boolean isEdit;
    public boolean isChecked;
    public int room;
    public String violationReason;
    public String listImageUrl;
    public String price;
    public String type;
    public int parlor;
    public String outTime;
    public String payment;
    public String createTime;
    public String extend;
    public String contractType;
    public int status;
    public String description;
    public String updateTime;

    /**
     * Appends each comma-separated code's label with no separator, so "1,4" gives MONTH's label
     * followed by YEAR's, and an unknown code adds DISCUSS's label.
     */
    public String getPayment() {
        String[] paymentArr = payment.split(",");
        String paymentStr = "";
        if (paymentArr != null && paymentArr.length > 0) {
            for (String s : paymentArr) {
                paymentStr = paymentStr + PaymentEnum.getName(s);
            }

        }
        return paymentStr;
    }

    /**
     * Joins labels the same way, but RentTypeEnum maps unknown codes to an empty string, so they
     * drop out of the result.
     */
    public String getRentType() {
        String[] rentTypeArr = rentType.split(",");
        String rentTypeStr = "";
        if (rentTypeArr != null && rentTypeArr.length > 0) {
            for (String s : rentTypeArr) {
                rentTypeStr = rentTypeStr + RentTypeEnum.getName(s);
            }

        }
        return rentTypeStr;
    }

    @Override
    public boolean equals(Object obj) {
        MyPublish obj1 = (MyPublish) obj;
        return this.id.equals(obj1.id);
    }
}
