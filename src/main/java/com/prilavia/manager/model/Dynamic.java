/*
 * Post record with content, image and counts of forwards, likes and messages.
 */
package com.prilavia.manager.model;

public class Dynamic {
    public String content;
    public long createTime;
    public int forwardCount;
    public int id;
    public String image;
    public int infoId;
    public String infoType;
    public int likedCount;
    public int messageCount;
    public int userId;

}
