package com.prilavia.manager.utils;

/**
 * The counts are held in memory only. They start at 0 and reset to 0 whenever the process
 * restarts.
 */
public class TempData {

    private static int likeMeUnreadCount;
    private static int commentMeUnreadCount;
    private static int seeMeUnreadCount;
    private static int accountUnreadCount;

    public static void setCommentMeUnreadCount(int commentMeUnreadCount) {
        TempData.commentMeUnreadCount = commentMeUnreadCount;
    }

    public static int getCommentMeUnreadCount() {
        return commentMeUnreadCount;
    }

    public static void setLikeMeUnreadCount(int likeMeUnreadCount) {
        TempData.likeMeUnreadCount = likeMeUnreadCount;
    }

    public static int getLikeMeUnreadCount() {
        return likeMeUnreadCount;
    }

    public static void setSeeMeUnreadCount(int seeMeUnreadCount) {
        TempData.seeMeUnreadCount = seeMeUnreadCount;
    }

    public static int getSeeMeUnreadCount() {
        return seeMeUnreadCount;
    }

    /**
     * Returns the same value as getCommentMeUnreadCount.
     */
    public static int getCommentUnreadCount() {
        return getCommentMeUnreadCount();
    }

    /**
     * Only the comment count is cleared; the like, see and account counts are left as they are.
     */
    public static void resetCommentUnreadCount() {
        setCommentMeUnreadCount(0);
    }

    public static void setAccountUnreadCount(int accountUnreadCount) {
        TempData.accountUnreadCount = accountUnreadCount;
    }
}
