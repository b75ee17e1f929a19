/*
 * Result of an offline contract request: a message, an int failType and a contract.
 */
package com.prilavia.manager.model;

public class UnderLineTransaction {

    public String msg;
    public int failType;
    public Contract contract;


    /**
     * Holds most of OffLineTransaction.Contract's fields, but here id and lessorBonus are strings
     * and rentPrice and deposit are doubles, so copying between the two needs conversion.
     */
    public static class Contract {

        public String id;
        public String communityName;
        public int houseId;
        public int userId;
        public String lesseeName;
        public String lesseeCertNo;
        public String lesseeMobile;
        public String payment;
        public int lessorPromotionStatus;
        public int type;
        public String lessorBonus;
        public int authenticationStatus;
        public String address;
        public double rentPrice;
        public double deposit;
        public long startTime;
        public long endTime;
        public long signDate;
        public long expireDate;
        public int status;
        public String lessorName;
        public String lessorCertNo;
    }
}
