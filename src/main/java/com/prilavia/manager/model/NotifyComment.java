/*
 * Comment notification record with sender, receiver, reply count and the related dynamic and base
 * message.
 */
package com.prilavia.manager.model;

public class NotifyComment {
    public String context;
    public String id;
    public String parentId;
    public String messageInfoType;
    public Dynamic dynamic;
    public String messageInfoId;
    public CommentReply baseMessage;
    public CommentUser fromUser;
    public CommentUser toUser;
    public long sentTime;
    public int fromUserId;
    public int toUserId;
    public int replyCount;

    /**
     * messageInfoType must be non-null, since equals is called on it. Values other than the three
     * listed give an empty label.
     */
    public String getCommentType() {
        if(messageInfoType.equals("HOUSE")) {
            return "我的房源";
        } else if(messageInfoType.equals("HOUSE_REQUEST")) {
            return "我的求租";
        } else if(messageInfoType.equals("PERSONAL_HOME_PAGE")) {
            return "我的主页";
        } else {
            return "";
        }
    }
}
