package com.prilavia.manager.model;

import java.io.Serializable;

public class FindRoom implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized objects readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public String favorite;
    public String activityType;    //优惠活动描述
    public boolean bargain;        //true:可议价 false:不可议价
    /**
     * rent, rentType, payment, otherPayment, images and listImageUrl start as empty strings, not
     * null. The other String fields start null.
     */
    public String rent = "";            //租金价格，单位元
    public String rentType = "";        //租金类型
    public String payment = "";         //付款方式
    public String otherPayment = "";    //其他付款方式
    public String areaId;          //区县ID
    public String areaName;        //区县名称
    public String businessAreaId;  //商圈ID
    public String businessAreaName;//商圈名称
    public String communityId;     //小区ID
    public String communityName;   //小区名称
    public int room;             //室
    public int parlor;           //厅
    public int toiletCount;      //卫生间
    public String compartment;     //隔断
    public String buildArea;       //使用面积
    public String roomCount;       //几间
    public boolean highGradeCommunity;   //是否是高档小区
    public String description;     //描述
    public long readyTime;       //入住时间
    /**
     * Several URLs are joined with commas, e.g. "a.jpg,b.jpg" splits into two images.
     */
    public String images = "";           //房源图片URL,多图片使用逗号隔开
    public String listImageUrl = "";//房源列表图片链接
    public String video;           //视频URL
    public boolean isShort;         //true:可短租 false:不可短租
    public String identity;        //发布身份
    public String id;            //房源ID
    public String phone;
    public String cityId;       //房源所在城市ID
    public String code;         //房源编号
    public boolean hasToilet;    // true 有卫生间
    public boolean hasKitchen;   // true 有厨房
    public boolean hasSofa;      // true 有沙发
    public boolean hasTV;        // true 有电视
    public boolean hasFridge;    // true 有冰箱
    public boolean hasWasher;    // true 有洗衣机
    public boolean hasBed;       // true 有床
    public boolean hasWardrobe;  // true 有衣柜
    public boolean hasAirConditioning; // true 有空调
    public boolean hasWIFI;      // true 有WIFI
    public boolean hasHeating;   // true 有取暖
    public boolean hasElevator;  // true 有电梯
    public boolean freeWifi;     // true 免费WIFI
    public boolean hasBalcony;   // true 有阳台
    public boolean hasShower;    // true 有淋浴器
    public boolean hasGas;       // true 有管道/天然气
    public boolean hasCleaner;   // true 有保洁

    /**
     * Both discount values default to 0 when not set.
     */
    public int discountDays;        //折扣天数
    public int discountAmount;      //折扣金额

    public boolean contractPlan;
}
