/*
 * Plain holder for the fields of a WeChat payment order response; every value, the timestamp
 * included, is a public String with no checks or logic.
 */
package com.prilavia.manager.model;

/**
 * 微信支付实体 类
 */
public class WXPayResult {

    /**
     * resultCode : 1
     * mchId : <MCH_ID>
     * prepayId : <PREPAY_ID>
     * tradeType : _PAY
     * appId : <WX_APP_ID>关联的小程序appId
     * nonceStr : <NONCE_STR>
     * packageValue : 	Sign=WXPay
     * timestamp : 1564737445
     * sign : <SIGN>
     * data : {"startTimeExpire":"20190902142020","timeStamp":"1564737441827","outTradeNo":"10000098","payScore":"1","appId":"<WX_APP_ID>","nonceStr":"<NONCE_STR>","notifyUrl":"https://api.example/rentservice/zhima/callback","signType":"MD5","startTime":"20090612150123","timeConsume":"FLOWER","storeId":"xxxxxx","totalFee":200,"mchId":"xxxxxx","productDesc":"test","resultCode":"1","ctime":"1566647746519","expireTime":"20200906142020","prepayId":"prepayId","packageValue":"sign=WXPay","sign":"<SIGN>","optionList":"[{\"name\":\"压单\",\"value\":\"true\"}]","productTag":"555","authId":"1234"}
     */

    public String resultCode;
    public String mchId;
    public String prepayId;
    public String tradeType;
    public String appId;
    public String nonceStr;
    public String packageValue;
    /**
     * Held as a String, not a number, so any comparison or arithmetic needs an explicit parse
     * first.
     */
    public String timestamp;
    public String sign;
    /**
     * Stored as one raw String, so callers must parse any nested fields it carries before use.
     */
    public String data;
}
