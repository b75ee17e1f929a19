package com.prilavia.manager.model;

public class Config {
    public int overdueDaysB;
    public boolean promotionsFlagQt;//标记顶部节日模块是否显示
    public String contactSalesMsg;//云信聊天窗口底部提示语
    public String giftActivityDesc;//赠送次数活动文案
    public String packagePicUrl_2;//logo对应图片
    public String adviserMobile;//联系顾问电话
    public String contactSalesMsg2;//云信聊天窗口上部提示语
}
