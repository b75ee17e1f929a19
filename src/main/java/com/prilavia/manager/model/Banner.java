/*
 * Serializable banner holding picture and redirect URLs plus a share title and per-channel share
 * texts.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class Banner implements Serializable{
    public String pictureUrl;
    public String redirectUrl;
    public String shareContent;
    public String shareFriendsCircle;
    public String shareSina;
    public String shareTitle;
}
