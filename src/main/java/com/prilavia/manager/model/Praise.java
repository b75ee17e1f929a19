/*
 * One like record: both user ids, the time, the liked item's type and id, plus a CommentUser and a
 * Dynamic.
 */
package com.prilavia.manager.model;

public class Praise {

    public int id;
    public int likedUserId;
    public long likeTime;
    public String likeType;
    public int userId;
    public String likeInfoType;
    public int likeInfoId;
    public CommentUser user;
    public Dynamic dynamic;



}
