/*
 * Serializable comment with sender, receiver, text, sent time and replies; replyCount is its own
 * field and is not computed from the reply list.
 */
package com.prilavia.manager.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    public String context;
    public CommentUser fromUser;
    public String fromUserId;
    public String id;
    public String messageInfoId;
    public String messageInfoType;
    public String parentId;
    public List<CommentReply> reply;
    public int replyCount;
    public long sentTime;
    public CommentUser toUser;
    public String toUserId;
}
