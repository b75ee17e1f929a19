/*
 * Holds a reward's name and amount, both as strings.
 */
package com.prilavia.manager.model;

/**
 * 奖励信息
 */

public class RewardInfo {

    public String  name;
    public String  amount;

}
