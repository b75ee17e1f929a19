/*
 * Serializable reply to a comment, with the same sender, receiver and message fields as a comment
 * plus an isReply flag.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class CommentReply implements Serializable {
    public String context;
    public CommentUser fromUser;
    public String fromUserId;
    public String id;
    public boolean isReply;
    public String messageInfoId;
    public String messageInfoType;
    public String parentId;
    public long sentTime;
    public CommentUser toUser;
    public String toUserId;
}
