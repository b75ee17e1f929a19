/*
 * A banner image URL and the URL it redirects to.
 */
package com.prilavia.manager.model;

public class MyBanner {

    public String bannerPictureUrl;
    public String bannerRedirectUrl;
}
