/*
 * Profile entry linking a dynamic, by id and type, to its content and URL.
 */
package com.prilavia.manager.model;

public class DynamicProfiles {

    public String content;

    public long createTime;

    public String dynamicId;

    public String dynamicType;

    public int id;

    public String url;

    public int userId;
}
