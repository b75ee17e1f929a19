package com.prilavia.manager.model;

/**
 * 获取二维码登录原始数据，一般式在PC端登录
 */
public class WebLogin {
}
