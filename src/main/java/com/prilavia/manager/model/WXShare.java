/*
 * Public-field holder for share content: title, description, link and image, plus a path and
 * image.
 */
package com.prilavia.manager.model;

public class WXShare {
    public String title;
    public String desc;
    public String url;
    public String imgUrl;
    /**
     * path : /pages/index?id=123
     * img : iamges/index.png
     */

    public String path;
    public String img;
}
