/*
 * One page of user coupons with prev and next flags, totals, and each coupon's name, status and
 * usable time.
 */
package com.prilavia.manager.model;

import java.util.List;

public class Coupons {

    public int page;
    public int pageSize;
    public boolean prev;
    public boolean next;
    public int totalCount;
    public int totalPage;

    public List<UserCouponsBean> userCoupons;

    public static class UserCouponsBean {
        public String name;
        public int status;
        public String usableTime;
    }
}
