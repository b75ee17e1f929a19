package com.prilavia.manager.model;

/**
 * Share payload with content, title, image, link and two more text fields.
 */
public class ShareInfo {

    public String content;
    public String title;
    public String image;
    public String shareUrl;
    public String friendsCircle;
    public String sina;
}
