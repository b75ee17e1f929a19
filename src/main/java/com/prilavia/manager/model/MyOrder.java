/*
 * Holds one order with its title, prices, payment time, coupon use, status and related refund and
 * request ids.
 */
package com.prilavia.manager.model;

public class MyOrder {

    public String desc;
    public String id;
    public String discountPrice;
    public String status;

    public String useCoupon;
    public String originalPrice;
    public String title;
    public long paymentTime;



    public String refundApplyId;
    public String requestId;
}
