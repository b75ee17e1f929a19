/*
 * A list of published houses together with the number of houses to show.
 */
package com.prilavia.manager.model;

import java.util.List;

public class AdminiHouseList {
    public List<MyPublish> houses;
    public int showCount;//展示的房源数量
}
