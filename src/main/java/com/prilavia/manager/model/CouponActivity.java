/*
 * Coupon activity summary in which every count is kept as a string rather than a number.
 */
package com.prilavia.manager.model;

/**
 * 优惠券活动信息
 *
 */
public class CouponActivity {
    public String couponCount;

    public String expireSoon;

    public String houseCount;
    /**
     * 如果优惠券过多,展示消息
     */
    public String notice;

    public String simpleNotice;

    public String usableCouponCount;
}
