/*
 * Holds one house picture: its id, URL, owning house id and creation time.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class Image implements Serializable  {

    public int id;
    public String url;
    public int houseId;
    public long createTime;
}
