/*
 * Describes a purchasable package with request count, prices and description. It is Serializable
 * so it can be serialized as part of FindRoom1.packageInfo.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class MealOrder implements Serializable {
    public String id;
    public String name;
    public String requestCount;
    public String desc;
    public String originalPrice;
    public String discountPrice;
    public String houseDesc;
}
