/*
 * Describes a shared-rent card with its type, house summary, rent, picture, tags and introduction.
 * toJson serializes it with Gson.
 */
package com.prilavia.manager.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class JointRent implements Serializable {
    public int type;
    public String id;
    public String houseInfo;
    public String rent;
    public String pic;
    public List<String> tag;
    public String introduce;

    /**
     * A new Gson is built on each call and writes all fields of this object. Null fields are
     * omitted under Gson's default settings.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
