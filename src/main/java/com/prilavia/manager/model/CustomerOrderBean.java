/*
 * One date group of leads: a count, the date and its clue entries, each with a title, a handover
 * nickname, a delivery time and a contacted flag.
 */
package com.prilavia.manager.model;

import java.util.List;

public class CustomerOrderBean {

    public String count;
    public String date;
    public List<CluesBean> clues;

    public static class CluesBean {
        public String title;
        public String transferToNickname;
        public long deliveryTime;
        public boolean hasContacted;
        public String id;
    }
}
