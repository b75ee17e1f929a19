/*
 * Settings filled by the config request in TabPopupManager and then stored through
 * PieApp.setConfig. Most fields are switches, reward amounts and display texts for chat tips and
 * activities, and the amounts are kept as strings rather than numbers.
 */
package com.prilavia.manager.model;

public class Config {
    public int overdueDaysB;
    public boolean promotionsFlagQt;//标记顶部节日模块是否显示
    public String contactSalesMsg;//云信聊天窗口底部提示语
    public String giftActivityDesc;//赠送次数活动文案
    public String packagePicUrl_2;//logo对应图片
    public String adviserMobile;//联系顾问电话
    public String contactSalesMsg2;//云信聊天窗口上部提示语
    public boolean administratorActivityEnabled;//房管员认证活动是否开启
    public String administratorActivityAuthenticationReward;//认证奖励
    public String administratorActivityTotal;//活动奖励合计
    public String administratorActivityHouseReward;//发房源奖励
    public String administratorActivityInviteReward;//邀请奖励
    public String administratorActivityInviteHouseReward;//被邀请人发房源奖励
    public String administratorActivityInviteRewardTotal;//邀请奖励合计
    public boolean rewardSwitch;//交易报备奖励开关
    public String rewardSwitchByHousekeeperMax;//报备奖励最高
    public String rewardSwitchByHousekeeperMin;//报备奖励最低
}
