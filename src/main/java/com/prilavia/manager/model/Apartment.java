/*
 * Serializable apartment record with id, name, brand, status, URL and creation time.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class Apartment implements Serializable {

    public String brand;
    public long createTime;
    public int id;
    public String name;
    public int requestUserId;
    public int status;
    public String url;
}
