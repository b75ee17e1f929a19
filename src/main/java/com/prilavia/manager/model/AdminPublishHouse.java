/*
 * Response holding one flag: whether the administrator user has published a house.
 */
package com.prilavia.manager.model;

public class AdminPublishHouse {
    public boolean administratorsIsPublishHouse;//管理员用户是否发布过房源
}
