/*
 * Builds request descriptions for the server without sending anything. Each static factory starts
 * a Protocol on an endpoint path with Protocol.create, chains named parameters with add or addMap,
 * and returns the builder. Callers pass the result to an HTTP helper, as AccountManager does with
 * HttpUtil.post(API.logout()) and HttpUtil.get(API.updatePushToken(...)). The class keeps no state
 * beyond constants: a network error text and the page sizes that paged endpoints send as pageSize.
 * Paged methods take the page number either as a string passed through unchanged or as an int,
 * which most of them turn into text with "" + value.
 */
package com.prilavia.manager.manager;

import java.util.Map;

/**
 * Every member is static, so callers reach it as API.method() and never need an instance.
 */
public class API {

    /**
     * User-facing network error text; nothing in this class reads it.
     */
    public static final String NET_ERROR = "啊哦，网络出错喽";

    /**
     * Default page size. Methods append it with + "", so it goes out as the string "20".
     */
    public static final int COMMON_PAGE_SIZE = 20;
    /**
     * Page size for getSeenMeList, which passes the int itself rather than a string.
     */
    public static final int SEEN_PERPON_PAGE_SIZE = 5;
    /**
     * Page size for getMerchantHouse, passed as an int.
     */
    public static final int MERCHANT_HOUSE_PAGE_SIZE = 20;
    /**
     * Page size for getQiangDans, passed as an int.
     */
    public static final int QING_DAN_LIST_PAGE_SIZE = 20;


    /**
     * Sends a log event to the plain "log" path with two fixed keys, page and action.
     */
    public static Protocol appLog(String page, String action) {
        return Protocol.create("log")
                .add("page", page)
                .add("action", action);
    }

    /**
     * Same log path, but the caller's map goes through addMap, so the caller chooses the keys
     * instead of page and action.
     */
    public static Protocol appLog(Map<String, String> map) {
        return Protocol.create("log").addMap(map);
    }

    public static Protocol updatePushToken(String token) {
        // AccountManager.LoginAction supplies the token from the push SDK's registration id.
        return Protocol.create("UserController/updatePushToken")
                .add("pushToken", token);
    }

    public static Protocol getTencentSign() {
        return Protocol.create("Application/qcloudCosConfig");
    }

    public static Protocol checkUpdate() {
        // The type is hard-coded as "ANDROID", so callers cannot ask for another platform's
        // version info.
        return Protocol.create("ProfileController/bVersion")
                .add("type", "ANDROID");
    }

    /**
     * 发布评论
     */
    public static Protocol comment(String userId, String messageType, String messageId,
                                   String text, String parentId, boolean isReply, String baseId) {
        // Argument names differ from the wire keys: userId goes out as toUserId, text as context,
        // messageType as messageInfoType. isReply is turned into "true" or "false" by
        // String.valueOf.
        return Protocol.create("ProfileController/comment")
                .add("toUserId", userId)
                .add("messageInfoType", messageType)
                .add("messageInfoId", messageId)
                .add("context", text)
                .add("parentId", parentId)
                .add("isReply", String.valueOf(isReply))
                .add("baseId", baseId);
    }

    /**
     * 回复评论
     */
    public static Protocol commentReply(String id) {
        // The comment id is sent under the key parentId.
        return Protocol.create("ProfileController/replyMessageByParent")
                .add("parentId", id);
    }

    /**
     * 帖子被谁看过
     */
    public static Protocol roomSeen(String id, String houseId, String pageIndex) {
        // The id argument goes out as userId. pageIndex is passed through unchanged, and pageSize
        // is always "20" from COMMON_PAGE_SIZE.
        return Protocol.create("ProfileController/seen")
                .add("userId", id)
                .add("houseId", houseId)
                .add("pageSize", COMMON_PAGE_SIZE + "")
                .add("page", pageIndex);
    }

    public static Protocol seen(String infoId, String infoType, String pageIndex) {
        // Same paging scheme as roomSeen, but keyed by infoId and infoType on a different path.
        // For example, pageIndex "3" sends page "3" with pageSize "20".
        return Protocol.create("CommunityController/joinUsers")
                .add("infoId", infoId)
                .add("infoType", infoType)
                .add("pageSize", COMMON_PAGE_SIZE + "")
                .add("page", pageIndex);
    }

    public static Protocol removeMessage(String id) {
        // The id is sent as messageId.
        return Protocol.create("ProfileController/removeMessage")
                .add("messageId", id);
    }

    public static Protocol hasHouseDetail(String id) {
        // Uses HouseController/findById, a different path from getHasHouseInfo's
        // HouseController/byId, even though both send a single id.
        return Protocol.create("HouseController/findById")
                .add("id", id);
    }

    public static Protocol queryContract(String contractId) {
        return Protocol.create("SignController/queryContract").add("contractId", contractId);
    }


    public static Protocol newOffOnlineSave(Map<String, String> map) {
        // Every field comes from the caller's map, so this method checks no required keys.
        return Protocol.create("SignController/newOffOnlineSave").addMap(map);
    }

    /**
     * 获取活动/招聘 海报
     */
    public static Protocol getPoster(String id, String posterType) {
        // posterType goes out under the generic key type.
        return Protocol.create("ActivityController/getPoster")
                .add("id", id)
                .add("type", posterType);
    }

    //附近房源
    public static Protocol getHousesNearBy(final Map<String, String> myParamsMap) {
        // Query parameters come entirely from the caller's map.
        return Protocol.create("HouseController/findNearbyHouses")
                .addMap(myParamsMap);
    }

    /**
     * 获取已发布的帖子，房子
     */
    public static Protocol getMyPublish() {
        return Protocol.create("UserController/myPublication");
    }

    /**
     * 请求登录的验证码
     */
    public static Protocol getLoginVefiyCode(String phoneNumber) {
        // Requests an SMS code with only the phone number. loginByPicCode uses a different path,
        // Application/generateCode, and also sends a captcha.
        return Protocol.create("UserController/generateCode")
                .add("mobileNumber", phoneNumber);
    }

    /**
     * 手机登录
     */
    public static Protocol mobileLogin(String phoneNumber, String code) {
        return Protocol.create("UserController/loginByMobile")
                .add("mobileNumber", phoneNumber)
                .add("code", code);
    }

    /**
     * 迁移用户数据
     */
    public static Protocol moveUserData(String phoneNumber, String userId) {
        // userId is sent under the key tsid, not userId.
        return Protocol.create("UserController/c2b")
                .add("mobileNumber", phoneNumber)
                .add("tsid", userId);
    }

    /**
     * 获取新城市列表包含热门城市
     */
    public static Protocol getNewCity() {
        return Protocol.create("LocationController/cities");
    }

    /**
     * web扫一扫登录
     */
    public static Protocol webLogin(String code) {
        return Protocol.create("Application/authorize")
                .add("code", code);
    }

    /*
     * 通过id 获取求租房子详情
     */
    public static Protocol noHouseDetail(String clueId) {
        // clueId goes out under the key id.
        return Protocol.create("HouseRequestController/findById")
                .add("id", clueId);
    }

    /*
     * 获取关系
     */
    public static Protocol filterForbiddenUser(String destUserIds) {
        // All ids travel in one string parameter, so any joining of several ids happens before
        // this call.
        return Protocol.create("UserController/filterForbiddenUser")
                .add("destUserIds", destUserIds);
    }

    /*
         * 举报用户
         * @param userId 被举报用户id
         */
    public static Protocol report(String userId, String reason) {
        return Protocol.create("UserController/report")
                .add("userId", userId)
                .add("reason", reason);
    }

    /*
     * 获取我的留言列表
     */
    public static Protocol messageByLoginUserId(String pageIndex) {
        // Page number is passed through as given; pageSize is fixed at "20".
        return Protocol.create("ProfileController/messageByLoginUserId")
                .add("pageSize", COMMON_PAGE_SIZE + "")
                .add("page", pageIndex);
    }

    public static Protocol getLikeNotifications(String pageIndex) {
        // String page index with pageSize "20", the same shape as messageByLoginUserId.
        return Protocol.create("UserController/getLikeNotifications")
                .add("pageSize", COMMON_PAGE_SIZE + "")
                .add("page", pageIndex);
    }

    public static Protocol passiveLikeList(String pageIndex) {
        // Same paging shape as getLikeNotifications, on a separate path.
        return Protocol.create("UserController/passiveLikeList")
                .add("pageSize", COMMON_PAGE_SIZE + "")
                .add("page", pageIndex);
    }

    public static Protocol blockUser(String userId) {
        // The user id is sent as blockUserId.
        return Protocol.create("UserController/blockUser")
                .add("blockUserId", userId);
    }

    /**
     * 发送私信
     */
    public static Protocol sendMessage(String toUserId) {
        // Only the recipient is sent; no message body is part of this request.
        return Protocol.create("PrivateMsgController/sendMessage")
                .add("toUserId", toUserId);
    }


    /**
     * 房子下架
     */
    public static Protocol hasHouseOff(String id) {
        // The id goes out as houseId. hasHouseOn below uses the same key on the matching "on"
        // path.
        return Protocol.create("HouseController/off")
                .add("houseId", id);
    }

    /**
     * 房子上架
     */
    public static Protocol hasHouseOn(String id) {
        return Protocol.create("HouseController/on")
                .add("houseId", id);
    }

    /**
     * 是否是第一次点申请一房我做主按钮
     */
    public static Protocol isFirstRegister() {
        return Protocol.create("Application/apartmentApplyAgreedAlert");
    }

    /**
     * 房源发布或编辑
     */
    public static Protocol hasHousePublish(final Map<String, String> houseInfoMap) {
        // The whole form goes through addMap, and create and edit share one path.
        return Protocol.create("HouseController/publishOrUpdate")
                .addMap(houseInfoMap);
    }

    /**
     * 获取房源信息
     */
    public static Protocol getHasHouseInfo(String id) {
        return Protocol.create("HouseController/byId").add("id", id);
    }

    /**
     * 获取七牛配置 token
     */
    public static Protocol getVideoTokenInfo(String videoToken) {
        // This path starts with lowercase "application", while the other Application endpoints are
        // capitalized. Paths are taken exactly as written here.
        return Protocol.create("application/qiniuConfig").add("token", videoToken);
    }

    /**
     * 获取房源小区搜索
     */
    public static Protocol getCommunityListWithKeyword(final Map<String, String> keywordMap) {
        return Protocol.create("ProfileController/communities").addMap(keywordMap);
    }

    /**
     * 判断用户是否登录
     */
    public static Protocol hasLoggedIn(String thisUserId) {
        // thisUserId is sent under the key userId.
        return Protocol.create("UserController/hasLoggedIn").add("userId", thisUserId);
    }

    /**
     * 获取个人页面信息
     */
    public static Protocol getPersonalPage(String userId) {
        return Protocol.create("UserController/personalHomePage").add("userId", userId);
    }


    /**
     * 更新个人信息
     */
    public static Protocol updatePersonalInfo(Map<String, String> myMap) {
        return Protocol.create("UserController/updateProfile").addMap(myMap);
    }

    /**
     * 通过新的userid获取用户信息
     */
    public static Protocol getUserInfo(String userId) {
        return Protocol.create("UserController/findById").add("userId", userId);
    }

    //通知合作租客已签约
    public static Protocol notifyLessee(String offlineDemandId, String isCheck) {
        // offlineDemandId goes out as id. isCheck is already a string and is passed unchanged.
        return Protocol.create("SignController/notifyLessee").add("id", offlineDemandId).add("isCheck", isCheck);
    }

    //生成合同
    public static Protocol signSave(Map<String, String> map) {
        // Like signPreview, this path has no Controller segment and takes all fields from the map.
        return Protocol.create("sign/save").addMap(map);
    }

    //账期方案
    public static Protocol contractPlanDetail() {
        return Protocol.create("Application/contractPlanDetail");
    }

    //预览合同信息
    public static Protocol signPreview(Map<String, String> map) {
        return Protocol.create("sign/preview").addMap(map);
    }

    //公司抬头列表
    public static Protocol getCompanyAccount() {
        return Protocol.create("ApartmentController/companyAccount");
    }

    /**
     * 线下签约
     */
    public static Protocol offLineSign(String contractId, String type) {
        // Both values are strings; type is passed unchanged.
        return Protocol.create("SignController/offLineSign")
                .add("contractId", contractId)
                .add("type", type);
    }

    /**
     * 一键讲价
     */
    public static Protocol matchPromotion(String houseId) {
        return Protocol.create("SignController/matchPromotion").add("houseId", houseId);
    }

    /**
     * 房管事交易列表
     */
    public static Protocol houseKeeperTransaction(String houseStatus, int offset) {
        // offset is a page number, not a record offset: it is sent as page. For example, offset 2
        // sends page "2" and pageSize "20".
        return Protocol.create("SignController/housePageList")
                .add("type", houseStatus)
                .add("page", "" + offset)
                .add("pageSize", COMMON_PAGE_SIZE + "");
    }

    public static Protocol houseKeeperTransaction(String houseStatus) {
        // Overload that sends only type, with no page or pageSize.
        return Protocol.create("SignController/housePageList")
                .add("type", houseStatus);
    }

    public static Protocol hasNewMessages(String lastSentTime, String lastLikeTime, String lastCollectTime) {
        // All three timestamps are strings passed unchanged, so their format is decided by the
        // caller.
        return Protocol.create("UserController/hasNewMessages")
                .add("lastSentTime", lastSentTime)
                .add("lastLikeTime", lastLikeTime)
                .add("lastCollectTime", lastCollectTime);
    }

    public static Protocol administratorProfileAndAuthentication(Map<String, String> map) {
        return Protocol.create("UserController/administratorApply").addMap(map);
    }

    public static Protocol facePerception(String imgUrl) {
        // The image URL string is sent under the key image.
        return Protocol.create("UserController/facePerception")
                .add("image", imgUrl);
    }

    public static Protocol getApartment(String searchName) {
        // searchName goes out under the key name.
        return Protocol.create("ApartmentController/getApartment")
                .add("name", searchName);
    }

    public static Protocol me() {
        return Protocol.create("UserController/me");
    }

    public static Protocol config() {
        return Protocol.create("Application/config");
    }

    /*
     * 申请
     */
    public static Protocol apartmentApply(Map<String, String> map) {
        return Protocol.create("ApartmentController/apartmentApply").addMap(map);
    }

    /* 反馈和客服
     */
    public static Protocol feedback(Map<String, String> map) {
        return Protocol.create("ProfileController/feedback").addMap(map);
    }

    /**
     * 我的公寓
     */
    public static Protocol findApartmentByUserId() {
        return Protocol.create("ApartmentController/findApartmentByUserId");
    }

    /**
     * 查询是否有未读推送
     */
    public static Protocol getUnreadPush() {
        return Protocol.create("UserController/getMsgCountList");
    }

    /**
     * 已读某个推送
     */
    public static Protocol readPush(String goType) {
        // goType picks which push category is marked read; getPushList uses the same key.
        return Protocol.create("UserController/readPush")
                .add("goType", goType);
    }

    /**
     * 验证是否能够或者租客推荐信息
     */
    public static Protocol checkRecommend(String baseId, String houseId) {
        // baseId is sent under the plural key ids, as in getHouseRequestByIds and
        // recommendSuccess.
        return Protocol.create("UserController/checkRecommend").add("ids", baseId).add("houseId", houseId);
    }

    /**
     * 根据类型查询推送列表
     */
    public static Protocol getPushList(String param, String pageIndex) {
        // param goes out as goType, with a string page and pageSize "20".
        return Protocol.create("UserController/getPushList").add("goType", param).add("page", pageIndex).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    /**
     * 根据求租id获取求租信息
     */
    public static Protocol getHouseRequestByIds(String baseId) {
        return Protocol.create("HouseRequestController/getHouseRequestByIds").add("ids", baseId);
    }

    /**
     * 推荐租客成功的requests
     */
    public static Protocol recommendSuccess(String baseId) {
        return Protocol.create("UserController/recommendSuccess").add("ids", baseId);
    }

    /**
     * 管家事交易列表 通知合作承租人已支付
     */
    public static Protocol notifyLesseePay(String baseId) {
        // baseId is sent as id on the notifyPay path.
        return Protocol.create("SignController/notifyPay").add("id", baseId);
    }

    public static Protocol logout() {
        return Protocol.create("UserController/logout");
    }

    public static Protocol bindWechat(String code) {
        return Protocol.create("OperationController/bindWechat").add("code", code);
    }

    //公寓提现
    public static Protocol gongyuWithdraw(String path) {
        // path is sent under the key image.
        return Protocol.create("OperationController/gongyuWithdraw")
                .add("image", path);
    }

    //根据经纬度定位城市
    public static Protocol getLocationCity(String lat, String lon) {
        // Coordinates are strings and are sent unchanged.
        return Protocol.create("Application/getCityByLocation")
                .add("lat", lat)
                .add("lon", lon);
    }


    //是否能够推荐此租客
    public static Protocol getCanPublish(String clueId, String type) {
        // clueId goes out as id, alongside the caller's type.
        return Protocol.create("ProfileController/checkPublish")
                .add("id", clueId)
                .add("type", type);
    }

    //图片验证码获取
    public static Protocol getCodePic(String phoneNumber) {
        // Asks for a captcha tied to the phone number. loginByPicCode then sends the answer back.
        return Protocol.create("Application/captcha")
                .add("mobileNumber", phoneNumber);
    }

    //图片验证码登录获取
    public static Protocol loginByPicCode(String phoneNumber, String code) {
        // The captcha answer is sent as captcha together with mobileNumber.
        return Protocol.create("Application/generateCode")
                .add("mobileNumber", phoneNumber)
                .add("captcha", code);
    }

    /**
     * 获取匹配详情
     */
    public static Protocol getMatchDetail(String deliveryId) {
        // deliveryId goes out as requestDeliveryId, the same key matchWXPay uses.
        return Protocol.create("Match/detail").add("requestDeliveryId", deliveryId);
    }

    /**
     * 生成匹配订单
     */
    public static Protocol matchWXPay(String deliveryId) {
        return Protocol.create("Match/generateOrder").add("requestDeliveryId", deliveryId);
    }

    /**
     * 匹配详情 反馈
     */
    public static Protocol matchFeedback(String type, String requestDeliveryId) {
        // The delivery id is sent as requestDeliveryItemId, a different key from the one
        // getMatchDetail and matchWXPay use.
        return Protocol.create("Match/feedback")
                .add("type", type)
                .add("requestDeliveryItemId", requestDeliveryId);
    }

    /**
     * 获取我购买的订单
     */
    public static Protocol getMatchOrders() {
        return Protocol.create("Match/orders");
    }

    /**
     * 电话统计
     */
    public static Protocol tongJiPhone(String baseId) {
        return Protocol.create("Application/telephone").add("id", baseId);
    }

    /**
     * 获取电话
     */
    public static Protocol getDKTelephone(String baseId) {
        return Protocol.create("Application/getTelephoneV2").add("id", baseId);
    }

    /**
     * 获取管理员权限信息 类型 & 是否租客匹配
     */
    public static Protocol getAdminiAlert() {
        return Protocol.create("Application/alert");
    }

    /**
     * 埋点
     */
    public static Protocol appTongJi(String soureType, String id) {
        // Posts to the plain click path. It always sends the fixed _k value, with soureType under
        // key and id under note.
        return Protocol.create("click")
                .add("_k", "3DlfaPnSmbGZXVjOP57N4bT7T5k")
                .add("key", soureType)
                .add("note", id);
    }

    //发布房源添加小区
    public static Protocol addApartment(final Map<String, String> map) {
        return Protocol.create("ApartmentApplyController/add").addMap(map);
    }

    //查询当前是否有正在申请的公司和小区
    public static Protocol checkApply() {
        return Protocol.create("ApartmentApplyController/checkPendingReview");
    }

    //查询所有客户
    public static Protocol getAllCustomers(int start) {
        // start is the page number, turned into text with "" + start.
        return Protocol.create("Match/deliveriesV2").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //查询今天的客户
    public static Protocol getTodayCustomer(int start) {
        // Same paging shape as getAllCustomers, on the deliveriesToday path.
        return Protocol.create("Match/deliveriesToday").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //查询管家首页数据
    public static Protocol getHomeData() {
        return Protocol.create("Application/agentIndex");
    }

    //查询消息红点信息
    public static Protocol getMixAlert() {
        return Protocol.create("Application/mixAlert");
    }

    //查询新订单
    public static Protocol getNewOrder(final int start) {
        // int page turned into text, with pageSize "20".
        return Protocol.create("PackageAccountController/consumeRecords").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //查询客户订单
    public static Protocol getCustomerOrder(final int start) {
        // pageSize here is the literal 10, not COMMON_PAGE_SIZE, so changing that constant does
        // not affect this list.
        return Protocol.create("PackageAccountController/clues").add("page", "" + start).add("pageSize", 10 + "");
    }

    //获取推荐话术
    public static Protocol getRecomMessage() {
        return Protocol.create("Orders/recommendMessages");
    }

    //获取购买套餐列表
    public static Protocol getBuyMealDetail() {
        return Protocol.create("Orders/packages");
    }

    //购买套餐
    public static Protocol payMeal(String param, String param2) {
        // param goes out as orderType and param2 as packageId.
        return Protocol.create("Orders/createOrder").add("orderType", param).add("packageId", param2);
    }

    //获取评论我的
    public static Protocol getMsgComment(final int start) {
        // int page with pageSize "20", like the two methods below.
        return Protocol.create("ProfileController/messageForBEnd").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //获取看过谁
    public static Protocol getMsgSeen(final int start) {
        return Protocol.create("ProfileController/seenHouse").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //获取收藏我的
    public static Protocol getMsgCollect(final int start) {
        return Protocol.create("UserController/housesLikedList").add("page", "" + start).add("pageSize", COMMON_PAGE_SIZE + "");
    }

    //获取房管家的合伙人
    public static Protocol getMembers() {
        return Protocol.create("Match/members");
    }

    //转移订单
    public static Protocol transferRequest(String param, String userId) {
        // param is sent as id; userId names the target member.
        return Protocol.create("Match/transferRequest")
                .add("id", param)
                .add("userId", userId);
    }

    /**
     * 获取商户个人首页
     */
    public static Protocol getMerchant(String userId) {
        return Protocol.create("UserController/brokerPersonalHomePage").add("userId", userId);
    }

    /**
     * 获取商户房源
     */
    public static Protocol getMerchantHouse(String userId, String page) {
        // page is a string passed unchanged. pageSize is the int MERCHANT_HOUSE_PAGE_SIZE, which
        // add takes directly.
        return Protocol.create("HouseController/queryHouses")
                .add("userId", userId).add("page", page).add("pageSize", MERCHANT_HOUSE_PAGE_SIZE);
    }

    /**
     * 修改商户个人信息
     */
    public static Protocol modifyMerchantInfo(String mainCommunity, String personalDesc,
                                              String professionTags, String businessLicense, String informationCard) {
        // Arguments are renamed on the wire: personalDesc goes out as personalProfile and
        // professionTags as agentLabel.
        return Protocol.create("UserController/updatePersonalInfo")
                .add("mainCommunity", mainCommunity)
                .add("personalProfile", personalDesc)
                .add("agentLabel", professionTags)
                .add("businessLicense", businessLicense)
                .add("informationCard", informationCard);
    }

    /**
     * 商户个人信息是否提醒
     */
    public static Protocol updatePersonalInfoAlert() {
        return Protocol.create("UserController/updatePersonalInfoAlert");
    }

    /**
     * 管家协议
     */
    public static Protocol checkAgentProtocol() {
        return Protocol.create("UserController/checkAgentProtocol");
    }

    /**
     * 记录用户接受接入协议
     */
    public static Protocol acceptCheckInProtocol(String path) {
        return Protocol.create("UserLogController/acceptCheckInProtocol").add("protocolPath", path);
    }

    public static Protocol setPush(boolean isOpen) {
        // isOpen becomes "true" or "false" under the key receive.
        return Protocol.create("UserController/setReceivePurchasePush")
                .add("receive", String.valueOf(isOpen));
    }

    public static Protocol getQiangDans(int page) {
        // page is turned into text, while pageSize is the int QING_DAN_LIST_PAGE_SIZE passed
        // directly.
        return Protocol.create("ActivityController/requestsForPurchase")
                .add("page", "" + page)
                .add("pageSize", QING_DAN_LIST_PAGE_SIZE);
    }

    /**
     * 抢单详情
     */
    public static Protocol getQiangDanDetail(String id) {
        // Each purchase call below sends the caller's id under the key id.
        return Protocol.create("ActivityController/purchaseDetail")
                .add("id", id);
    }

    /**
     * 点击抢单
     */
    public static Protocol clickQiangDan(String id) {
        return Protocol.create("ActivityController/choosePurchasePaymentMode")
                .add("id", id);
    }

    /**
     * 点击抢单->立即抢单
     */
    public static Protocol getQiangDanSign(String id) {
        return Protocol.create("ActivityController/generateOrder")
                .add("id", id);
    }

    /**
     * 抢单成功（轮询判断是否抢单成功）
     */
    public static Protocol checkQiangDan(String id) {
        return Protocol.create("ActivityController/checkPurchase")
                .add("id", id);
    }

    /**
     * 优惠券个数
     */
    public static Protocol queryCoupon() {
        return Protocol.create("ActivityController/queryPubHouseActivityCouponCount");
    }

    /**
     * 使用免费卡的时候去付款
     */
    public static Protocol useCouponToPay(String id, String couponId, String payMethod) {
        // couponId goes out as userCouponId and payMethod as type.
        return Protocol.create("ActivityController/submitOrder")
                .add("id", id)
                .add("userCouponId", couponId)
                .add("type", payMethod);
    }

    /**
     * 获取优惠券活动状态
     */
    public static Protocol getCouponActivity() {
        return Protocol.create("ActivityController/queryPubHouseAndCoupon");
    }

    /**
     * 获取优惠券
     */
    public static Protocol getCoupons(int currentPage, int pageSize) {
        // Both ints go straight to add without "" + conversion, unlike the other paged methods
        // here.
        return Protocol.create("ActivityController/queryPubHouseActivityCoupons")
                .add("page", currentPage)
                .add("pageSize", pageSize);
    }

    /**
     * 获取经纪人标签
     */
    public static Protocol getAgentLabel() {
        return Protocol.create("UserController/brokerDftLabel");
    }

    /**
     * Broker看房中心动态
     */
    public static Protocol getSeenPartDynamic() {
        return Protocol.create("UserController/brokerSeeDynamic");
    }

    /**
     * Broker看房中心,看过我的列表
     */
    public static Protocol getSeenMeList(String currentPage) {
        // String page passed unchanged, with pageSize SEEN_PERPON_PAGE_SIZE (5), so each page has
        // at most five records if the server follows it.
        return Protocol.create("UserController/brokerSeeRecord")
                .add("page", currentPage)
                .add("pageSize", SEEN_PERPON_PAGE_SIZE);
    }

    /**
     * Broker给自己房源加分享标签
     */
    public static Protocol shareBroker(String houseIds) {
        // houseIds is one string, so several ids must already be joined by the caller.
        return Protocol.create("UserController/brokerShareHouses").add("houseIds", houseIds);
    }

    /**
     * 获取h5端分享标签
     */
    public static Protocol shareHouseH5(String houseIds) {
        // Same single-string houseIds as shareBroker, on the H5 path.
        return Protocol.create("UserController/brokerShareHousesH5").add("houseIds", houseIds);
    }

    /**
     * h5跟看过我的点击跟进
     */
    public static Protocol seenClick(String userId) {
        return Protocol.create("UserController/brokerSeeDynamicConnectClick").add("userId", userId);
    }

    /**
     * 检查图片是否重复
     */
    public static Protocol checkImgRepeat(Map<String, String> params) {
        // The image parameters come entirely from the caller's map.
        return Protocol.create("HouseController/limitRepeatedImg").addMap(params);
    }

    //获取提示文案
    public static Protocol getToastContent(String requestId) {
        return Protocol.create("Match/deliverieItemToast").add("requestId", requestId);
    }

    public static Protocol setNotNotify(String userId) {
        // Paired with setRemoveNotNotify, which sends the same userId key to the undo path.
        return Protocol.create("UserController/brokerNotConnectUser").add("userId", userId);
    }

    public static Protocol setRemoveNotNotify(String userId) {
        return Protocol.create("UserController/brokerRemoveNotConnectUser").add("userId", userId);
    }

    //获取常用话术
    public static Protocol getWxChatContent() {
        return Protocol.create("UserController/brokerUsefulExpressions");
    }

    //获取跟进时间列表
    public static Protocol getAlarmTime() {
        return Protocol.create("UserController/brokerSeeRecordTimeTrackerList");
    }

    //设置跟进时间
    public static Protocol setAlarmTime(String userId, String timeId) {
        // timeId is sent as trackTimeId.
        return Protocol.create("UserController/brokerSetTrackTime")
                .add("userId", userId).add("trackTimeId", timeId);
    }

    //取消跟进时间
    public static Protocol removeAlarmTime(String userId) {
        // Only the user is sent; the time set through setAlarmTime is not repeated here.
        return Protocol.create("UserController/brokerRemoveTrackTime").add("userId", userId);
    }

    //标记已跟进
    public static Protocol setAgentMissorted() {
        return Protocol.create("UserController/setAgentMissorted");
    }

    //标记未跟进
    public static Protocol setAgentMissort() {
        return Protocol.create("UserController/setAgentMissort");
    }

    /**
     * @return 获取退款申请列表
     */
    public static Protocol getRefundList() {
        return Protocol.create("Orders/refundApplies");
    }

    //购买电话
    public static Protocol getPhoneNumber(String id) {
        // The id is passed unchanged as id.
        return Protocol.create("UserController/findSecureMobileNumberPackageDeliveryItemId")
                .add("id", id);
    }

    //提交成交信息
    public static Protocol commitDealInfo(String id, String cardPath, String contractPath, String payRecordPath) {
        // The three image paths map by position: cardPath to image1, contractPath to image2,
        // payRecordPath to image3. Swapping arguments swaps what the server receives.
        return Protocol.create("UserController/brokerUploadDealRecord")
                .add("packageDeliveryItemId", id)
                .add("image1", cardPath)
                .add("image2", contractPath)
                .add("image3", payRecordPath);
    }

    public static Protocol payMealType(String mealId) {
        // mealId is sent as packageId, the same key payMeal uses.
        return Protocol.create("Orders/availablePaymentTypes").add("packageId", mealId);
    }

    /**
     * 合同列表 0：线上已签 1：线下已签 2：签约中
     */
    public static Protocol getContractList(String type) {
        return Protocol.create("SignController/contractList")
                .add("type", type);
    }

    /**
     * 我的租客匹配
     */
    public static Protocol getMatchList(String page) {
        // pageSize is the literal string "10", not a constant. page is passed unchanged.
        return Protocol.create("Match/matchList")
                .add("page", page)
                .add("pageSize", "10");
    }

    /**
     * 房租优惠
     */
    public static Protocol rentDiscount(String id, String payPrice, String deposit) {
        // All amounts are strings sent unchanged, so number formatting is up to the caller.
        return Protocol.create("SignController/rentDiscount")
                .add("id", id)
                .add("payPrice", payPrice)
                .add("deposit", deposit);
    }

    /**
     * 拒绝签约
     */
    public static Protocol refuseDeal(String id, String reason) {
        // The refusal reason goes out alongside the id.
        return Protocol.create("SignController/refuseDeal")
                .add("id", id)
                .add("reason", reason);
    }
}
