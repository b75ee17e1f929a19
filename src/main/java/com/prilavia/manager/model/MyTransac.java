/*
 * Serializable transaction record holding contract, pricing, status and party fields, all public
 * for direct assignment. Its item type lets a multi-type list adapter choose a layout from
 * contractType and showContractType.
 */
package com.prilavia.manager.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MyTransac implements MultiItemEntity, Serializable {

    public String id;
    public String contractType;
    public String expiredDate;
    public String effectDate;
    public String signMonth;
    public String status;
    public String premium;
    public String rentPrice;
    public String showContractType;
    public String contractTypeStatus;
    public String closeReason;
    public String lessorPromotionStatus;
    public String expireDate;
    public String signDate;
    public String authenticationStatus;
    public String depositId;
    public String areaId;
    public String premiumOri;
    public String discountRent;
    public String discountDeposit;
    public String discountTotal;
    public String isHasHouse;
    public String lessorBonus;
    public String payWay;
    /**
     * Java serialization of this record fails with NotSerializableException if any non-null nested
     * object here, such as the house or users, is not itself Serializable.
     */
    public HasHouseDetail.House house;
    public Lessee lessee;
    public Lessor lessor;
    public User lesseeUser;
    public User lessorUser;
    public boolean isNotifyLessee;
    public String amount;
    public int isFailToplimit;
    public String supplement;
    public String payment;
    public String deposit;
    public String payReward;
    public boolean isDeposit;
    public boolean isPayDeposit;
    public String total;
    public boolean isMsgLimit;
    public boolean isDiscount;
    public String overdue;

    public String extend;
    public String payStatus;
    public String communityName;
    public long startTime;
    public long endTime;

    /**
     * Lessee and Lessor carry identical fields for the two contract parties.
     */
    public static class Lessee implements Serializable {

        public String id;
        public String contractId;
        public String type;
        public String userId;
        public String gender;
        public String avatar;
        public String nickname;
        public String certNo;
        public String name;
        public String email;
        public String mobile;

    }

    public static class Lessor implements Serializable {
        public String id;
        public String contractId;
        public String type;
        public String userId;
        public String gender;
        public String avatar;
        public String nickname;
        public String certNo;
        public String name;
        public String email;
        public String mobile;

    }

    public String address;
    public String url;

    /**
     * Maps contractType "1" to 1. Type "2" maps to 3 when showContractType is "2" and to 2
     * otherwise. Any other value, including null, maps to 0. The constants come first in each
     * equals, so null fields are safe.
     */
    @Override
    public int getItemType() {
        if ("1".equals(contractType)) {
            return 1;
        } else if ("2".equals(contractType)) {
            if ("2".equals(showContractType)) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }
}
