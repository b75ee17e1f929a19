/*
 * A like record: who liked which item, when, and the liked user's profile.
 */
package com.prilavia.manager.model;

public class Collection {

    public int id;
    public int likeInfoId;
    public String likeInfoType;
    public long likeTime;
    public String likeType;
    public int likedUserId;
    public CommentUser user;
    public int userId;
}
