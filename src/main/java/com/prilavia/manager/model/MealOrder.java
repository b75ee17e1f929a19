package com.prilavia.manager.model;

public class MealOrder {
    public String id;
    public String name;
    public String requestCount;
    public String desc;
    public String originalPrice;
    public String discountPrice;
    public String houseDesc;
}
