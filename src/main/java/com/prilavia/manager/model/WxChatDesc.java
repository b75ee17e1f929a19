package com.prilavia.manager.model;

/**
 * 小程序描述
 */
public class WxChatDesc {


    /**
     * id : 40bd03ad
     * desc : 总价明细，房源图，气泡描述等详情请查看链接：$@%$3240!
     */

    public String id;
    /**
     * Kept verbatim. It may carry embedded markers, as in the sample.
     */
    public String desc;
}
