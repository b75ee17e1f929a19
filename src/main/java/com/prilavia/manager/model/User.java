package com.prilavia.manager.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.manager.R;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable {

    public String id; // 用户id
    public String token;  // 用户token 用户请求数据时必须使用
    public String nickname;
    public String nicknameModified;  // 用户名是否已修改
    public String background;
    public String avatar; // 头像地址
    public String avatarModified;  // 头像是否已修改
    public String gender;// 性别 0保密 1帅哥 2美女
    public String genderModified;  // 性别是否已修改
    public int ageLabel;// 年龄标签 0默认显示星座、1：80前、2：80后、3：85后、4：90后、5：95后
    public String pushToken;  // 推送token
    public String favorite;  // 兴趣爱好
    public String constellation;  // 星座
    public String openId;  // 微信登录openid
    public String unionId;  // 微信登录unionid
    public String apartmentId;  // 公寓
    public String apartmentName;  // 公寓
    public String apartmentCityId;  // 公寓城市id
    public String apartmentCityName;  // 公寓城市名称
    public String apartmentUrl; // 公寓图标链接
    public String birthday; //生日
    public String informationCard;  // 用户名片
    public String invitationCode;  // 用户邀请码
    public List<Menu> menus;  // 我的页面菜单
    public String pf; // 上传设备类型：A:安卓 I:ios
    public String brand; //手机品牌
    public String requestCountRemained;  // 剩余求租数
    public String requestCountUsed;  // 已用求租数
    public String career;  // 职业ID 1.公务员/事业单位 2.教师 3.大学生 4.创业者 5.自由经济工作者 6.科技/互联网/通信 7.建筑/房地产 8.会计/金融/审计/统计 9.设计/装饰/艺术/歌舞演艺 10.新闻/传媒/出版/文化 11.文秘/行政/后勤 12.投资/管理 13.贸易/零售 14.销售/市场 15.保安/修理/维护 16.技术操作/生产/交通运输 17.模特 18.空乘 19.服务员/导购 20.美容/美发/按摩/足疗 21.保育/保姆 22.工人/矿工 23.农民 24.军人/警察 25.医生护士/健康医疗 26.在校学生 27.  28.  29.法律人员/专业人 30.物流 31.人力资源 32.公关客服 33.金融证券/银行 34.保险 35.财务/税务/审计 36.交通运输 37.总裁/合伙人/独立执行董事 38.私营业主/个体经营者  96.自由职业 97.退休人员 98.其他 99.其他（特殊行业）
    public String careerName;  // 职业名称
    public String serviceCount;  // 服务条数
    public String organizationType;  // 组织状态
    public boolean agreePaymentTerms;  // 是否已同意付费条款
    public String privacy;  // 隐私设置
    public int zmScore;  // 芝麻分
    public int authenticationStatus;  // 认证状态0未认证1认证中2认证成功3认证失败':
    public String realName;  // 真实姓名
    public String certNo;  // 证件号
    public String mainBussinessArea;
    public String administratorStatus;  // 行政状态11代表行政可以申诉 -我的投诉和自己申诉,12代表不可以申诉(即反馈管理)-我的投诉和自己申诉
    public String reason;  // 行政不可申诉理由
    public String mobileNumber;  // 手机号
    public String mainCommunity;  // 主套盘
    public String businessLicense;  // 营业执照
    public String agentLabel;  // 推荐标签
    public int migrate; // 0 未迁移 1正在迁移 2 已迁移
    public boolean invited;  // 是否有邀请码(true已有邀请码 false没有邀请码)
    public boolean isFacePerception;  // 是否人脸识别(true已经识别 false)
    public boolean isWeiXin;  // 是否已绑定微信(true是 false否)
    public boolean isAdministrators;  // 是否为行政(true是 false否)
    public boolean infoCompleted;  // 是否完成实名认证(true是 false否)
    public boolean isBroker;  // 是否是经纪人（true是 false否）
    public boolean goldBroker;  // 是否是金方块（true是 false否）
    public boolean isMissort;  // 是否入职(true入职中 false否)
    public boolean isMissorted;  // 是否入职(true已入职 false否)，注意区分isMissort
    public boolean hasPackage;  // 是否有套餐(true开通套餐 false未开通套餐)
    public String packageType;  // 套餐类型(0:电子加电话，1:地址，2:金房卡)
    public boolean zmAuth;  // 是否芝麻认证(true是 false否)
    public String personalProfile;  // 芝麻信用人品档案
    public String IMSignature;  // 云豆
    public boolean receivePurchasePush;  // 是否接收购买推送(true:是 false:否)


    /**
     * Only 1 to 5 have labels. 0 and any other value give an empty string, so the caller must fall
     * back, e.g. to the constellation.
     */
    public String getAgeLabel() {
        switch (ageLabel) {
            case 1:
                return "80前";
            case 2:
                return "80后";
            case 3:
                return "85后";
            case 4:
                return "90后";
            case 5:
                return "95后";
            default:
                return "";
        }
    }

    /**
     * Copies only id, nickname, avatar and gender. The token and every other field stay behind.
     */
    public CommentUser getCommentUser() {
        CommentUser commentUser = new CommentUser();
        commentUser.id = id;
        commentUser.nickname = nickname;
        commentUser.avatar = avatar;
        commentUser.gender = gender;
        return commentUser;
    }

    /**
     * A user-page menu entry. redirect holds a scheme link like the sample above.
     */
    public static class Menu {
        /**
         * name : 我的反馈
         * redirect : bhzf://myFeedback
         */

        public String name;
        public String redirect;
    }
    /**
     * The administrator flag overrides gender. Gender is compared as the strings "1" and "2", so
     * null, "0" or anything else gets the unknown background.
     */
    public void setGender(ImageView imageView) {
        if (isAdministrators) {
            imageView.setBackgroundResource(R.drawable.admin_header_bg);
        } else {
            if ("1".equals(gender)) {
                imageView.setBackgroundResource(R.drawable.boy_header_bg);
            } else if ("2".equals(gender)) {
                imageView.setBackgroundResource(R.drawable.girl_header_bg);
            } else {
                imageView.setBackgroundResource(R.drawable.unknown_header_bg);
            }
        }
    }

    /**
     * Joins age label, career and constellation. A " | " is added only next to a non-empty career.
     * Example: ageLabel 4, career "6", constellation set gives "<age> | 6 | <constellation>".
     */
    public String getPerson() {
        StringBuffer stringBuffer = new StringBuffer();
        if (ageLabel > 0) {
            // AgeLabelEnum supplies this text, not getAgeLabel(), so the two mappings can differ.
            stringBuffer.append(AgeLabelEnum.getName(ageLabel));
        }
        if (ageLabel > 0 && !TextUtils.isEmpty(career)) {
            stringBuffer.append(" | ");
        }
        if (!TextUtils.isEmpty(career)) {
            // Appends the raw career ID, not careerName.
            stringBuffer.append(career);
        }
        if (!TextUtils.isEmpty(career) && !TextUtils.isEmpty(constellation)) {
            stringBuffer.append(" | ");
        }
        if (!TextUtils.isEmpty(constellation)) {
            stringBuffer.append(constellation);
        }
        return stringBuffer.toString();
    }
}
