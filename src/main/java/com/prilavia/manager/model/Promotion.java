package com.prilavia.manager.model;

/**
 * Like PlanDetail, but term and bonus are ints, and it adds a day count and expiry and current
 * times as longs.
 */
public class Promotion {

    public int id;
    public String description;
    public int term;
    public int bonus;
    public String tips;
    public String obtainBonusTips;
    public boolean active;
    public int day;
    public long expireTime;
    public long currentTime;
}
