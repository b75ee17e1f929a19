/*
 * One page of visitor records, with count, page and page size kept as strings. Each Record carries
 * a visitor's contact, budget, interest counts, last visit time and tracking state.
 */
package com.prilavia.manager.model;

import java.util.List;

public class SeeRecord {
    public List<Record> recordList;
    public String count;
    public String page;
    public String pageSize;

    public static class Record {

        public String userId;
        public String nickname;
        public String mobileNumber;
        public String budget;
        public String privacy;
        public String intentionCommunity;
        public String consultCount;
        public String visitCount;
        public String browseHouseCount;
        public String gender;
        public String organizationType;
        public String avatar;
        public String platform;
        public String origin;
        /**
         * Only lastVisitTime and trackStatus are numeric; trackTime stays a string, matching
         * SetAlarmTime.
         */
        public long lastVisitTime;
        public int trackStatus;
        public String trackTime;
        public boolean isShowNotContact;
        public boolean isNotContact;

    }

}
