/*
 * Plain data holder for one message entry: its own id and interval text, the related user's id,
 * and nested snapshots of that user and of a house, each with its own id.
 */
package com.prilavia.manager.model;

public class MyOwnMsg {

    public String id;
    public String intervalTime;
    public String userId;
    public UserBean user;
    public HouseBean house;
    public String messageInfoType;

    public static class UserBean {
        public String avatar;
        public String nickname;
        public String mobileNumber;
        public String gender;
        public String id;
        public String organizationType;
    }

    public static class HouseBean {
        public String businessAreaName;
        public String id;
        public String listImageUrl;
        public String communityName;
        public String areaName;
    }
}
