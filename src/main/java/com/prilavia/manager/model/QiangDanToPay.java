package com.prilavia.manager.model;

import java.io.Serializable;

/**
 * Serializable payment context: coupon id and count, a package flag, remaining amounts and an
 * expiry time.
 */
public class QiangDanToPay implements Serializable {

    public String couponId;
    public int couponCount;
    public boolean hasPackage;
    public long remained;
    public String requestCountRemained;
    public long expireTime;
}
