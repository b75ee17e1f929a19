/*
 * The number of coupons the user holds and the rule text for them.
 */
package com.prilavia.manager.model;

public class MyCoupon {

    public int couponCount;
    public String rule;
}
