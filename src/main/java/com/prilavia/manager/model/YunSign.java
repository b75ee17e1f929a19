package com.prilavia.manager.model;

/**
 * 腾讯云项目
 */
public class YunSign {

    /**
     * sign : <SIGN>
     * bucket : <BUCKET>
     * filepath : /ImgServer
     * region : ap-guangzhou
     * appid : <APP_ID>
     */

    public String sign;
    public String bucket;
    /**
     * A server-side path prefix. The sample starts with a slash.
     */
    public String filepath;
    public String region;
    public String appid;
}
