/*
 * Binds each contract record into one row of a contract list. convert fills in the house photo,
 * location, room layout, rent and totals, an optional lessee panel, a reward panel driven by
 * lessorBonus and lessorPromotionStatus, and a closed-contract hint. Taps open the house detail,
 * the lessee's profile, a chat, the dialer, the contract web page, or a red-packet dialog. Rows
 * are recycled, so most views get their text and visibility set on both branches, and listeners
 * are reassigned on every bind.
 */
package com.prilavia.manager.view.house;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.dialog.GetRedPacketDialog;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

/**
 * 新结佣列表合约adapter
 */

public class AdminiContractAdapter extends BaseQuickAdapter<MyTransac,BaseViewHolder> {

    /**
     * Activity used as Glide's lifecycle owner, as the source of colour resources, and to start
     * profile, chat and dial screens.
     */
    private Activity mActivity;
    public AdminiContractAdapter(Activity activity) {
        // Row layout that BaseQuickAdapter inflates for each view holder.
        super(R.layout.item_admini_contract);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {

        ImageView ivHousePic = (ImageView) helper.getView(R.id.ivHousePic);
        TextView tvSecondLine = (TextView) helper.getView(R.id.tvSecondLine);

        TextView tvHouseId = (TextView) helper.getView(R.id.tvHouseId);
        // item.house is dereferenced throughout convert, so each record is expected to carry a
        // house.
        tvHouseId.setText("房源ID:"+item.house.id);

        TextView tvHouseTime = (TextView) helper.getView(R.id.tvHouseTime);
        // A signedTime of 0 means there is no signing date. The text is cleared so a recycled row
        // does not show the previous item's date.
        if(0!=item.house.signedTime){
            tvHouseTime.setText(TimeUtil.formatTimeForYmd(item.house.signedTime)+"签约");
        }else{
            tvHouseTime.setText("");
        }

        TextView tvSignTime = (TextView) helper.getView(R.id.tvSignTime);
        // Contract period shown as start and end times joined by "-".
        tvSignTime.setText(TimeUtil.formatTimeForChineseFromLong(item.startTime)+"-"+TimeUtil.formatTimeForChineseFromLong(item.endTime));

        RequestOptions options = new RequestOptions();
        // Combines a rounded-corner transform of radius 4 with the house_loading placeholder,
        // which shows while the image loads.
        options.optionalTransform(new GlideRoundTransform(mActivity,4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(ivHousePic);
        // Cleared first because the following lines append to it; otherwise a recycled row would
        // accumulate text.
        tvSecondLine.setText("");
        helper.setText(R.id.tvCommunityName,item.house.areaName+"-"+ item.house.businessAreaName+"-"+item.house.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));
        tvSecondLine.append(item.house.room+"室");
        tvSecondLine.append(item.house.parlor+"厅");
        tvSecondLine.append(item.house.toiletCount+"卫-");
        // rentType is tested by substring, so each code it contains adds its label in the order 1,
        // 2, 3. For example, room 2, parlor 1, toiletCount 1 and rentType "13" give "2室1厅1卫-主卧整租".
        if(!StringUtil.isNullOrEmpty(item.house.rentType)){
            if(item.house.rentType.contains("1")){
                tvSecondLine.append("主卧");
            }
            if(item.house.rentType.contains("2")){
                tvSecondLine.append("次卧");
            }
            if(item.house.rentType.contains("3")){
                tvSecondLine.append("整租");
            }
        }
        // The discount flag picks discountRent or rentPrice here; the same flag later picks
        // deposit and total.
        if(item.isDiscount){
            helper.setText(R.id.tvRentPrice,"¥"+item.discountRent+"/月");
        }else{
            helper.setText(R.id.tvRentPrice,"¥"+item.rentPrice+"/月");
        }

        RelativeLayout rlHouseDetail = (RelativeLayout) helper.getView(R.id.rlHouseDetail);
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            //isHasHouse为"1"时有房
            if("1".equals(item.isHasHouse)){
                HasHouseDetailActivity.start(mContext, item.house.id);

            }
            }
        });

        TextView tvTotalMonth = (TextView) helper.getView(R.id.tvTotalMonth);
        // The label ends with the currency sign, so tvTotalPrice beside it holds only the number.
        tvTotalMonth.setText("共"+item.signMonth+"个月  合计:￥");

        TextView tvTotalPrice = (TextView) helper.getView(R.id.tvTotalPrice);
        TextView tvDeposit = (TextView) helper.getView(R.id.tvDeposit);
        if(item.isDiscount){
            tvDeposit.setText("(含￥" +item.discountDeposit+ "押金)");
            tvTotalPrice.setText(item.discountTotal);
        }else{
            tvDeposit.setText("(含￥" +item.deposit+ "押金)");
            tvTotalPrice.setText(item.total);
        }

        //contractType为“1”时显示租客信息
        LinearLayout llLesseeInfo = (LinearLayout) helper.getView(R.id.llLesseeInfo);
        // The lessee panel also needs a non-null lesseeUser; without one the panel is hidden even
        // for contractType "1".
        if("1".equals(item.contractType) && item.lesseeUser!=null){
            llLesseeInfo.setVisibility(View.VISIBLE);
            RoundImageView rivLesseeHead = (RoundImageView) helper.getView(R.id.rivLesseeHead);

            Glide.with(mActivity)
                    .load(item.lesseeUser.avatar)
                    .into(rivLesseeHead);
            // Border colour depends on the lessee's gender code; see setRoundColor.
            setRoundColor(rivLesseeHead,item.lesseeUser.gender);
            helper.setText(R.id.tvLesseeName,item.lessee.nickname);
            //租客头像
            rivLesseeHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listeners read the item captured for this bind, so a tap acts on the
                    // record currently shown in the row.
                    PersonPageActivity.start(mActivity, item.lessee.userId);
                }
            });
            //聊天
            ImageView ivToLesseeChat = (ImageView) helper.getView(R.id.ivToLesseeChat);
            ImageView ivToLesseePhone = (ImageView) helper.getView(R.id.ivToLesseePhone);
            ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat is opened with the lessee's id, nickname, avatar, gender and
                    // administrator flag, read when the tap happens.
                    ChatActivity.start(mActivity,item.lesseeUser.id,item.lesseeUser.nickname,item.lesseeUser.avatar,item.lesseeUser.gender, item.lesseeUser.isAdministrators);
                }
            });
            ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
                }
            });
        }else{
            llLesseeInfo.setVisibility(View.GONE);
        }

        TextView tvLookContract = (TextView) helper.getView(R.id.tvLookContract);
        tvLookContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contract's own URL in the in-app web screen.
                WebActivity.start(mContext,item.url);
            }
        });

        //活动奖励
        LinearLayout llAdminiActivity = (LinearLayout) helper.getView(R.id.llAdminiActivity);
        TextView tvRewardHint = (TextView) helper.getView(R.id.tvRewardHint);
        // The reward panel appears only when lessorBonus is non-empty and not "0" and
        // lessorPromotionStatus is "0", "1" or "2"; any other status hides it.
        if(!StringUtil.isNullOrEmpty(item.lessorBonus)&&!"0".equals(item.lessorBonus)){
            llAdminiActivity.setVisibility(View.VISIBLE);
            TextView tvActivityPrice = (TextView) helper.getView(R.id.tvActivityPrice);
            // Status "0" shows the earned amount and an orange claim link that opens
            // GetRedPacketDialog.
            if(!StringUtil.isNullOrEmpty(item.lessorPromotionStatus)&&"0".equals(item.lessorPromotionStatus)){
                // For contractType "1" the amount shown is lessorBonus; for any other type it is
                // the extend field.
                if("1".equals(item.contractType)){
                    tvRewardHint.setText("恭喜！租户已签约。");
                    tvActivityPrice.setText("您已获得"+item.lessorBonus+"元现金奖励。");
                }else{
                    tvRewardHint.setText("恭喜！已签约。");
                    tvActivityPrice.setText("您已获得"+item.extend+"元现金奖励。");
                }
                TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                tvGetCash.setText("领取现金");
                tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvGetCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //领取现金
                        GetRedPacketDialog dialog = new GetRedPacketDialog(mContext);
                        dialog.show();
                    }
                });
            }else if(!StringUtil.isNullOrEmpty(item.lessorPromotionStatus)&&"1".equals(item.lessorPromotionStatus)){
                if("1".equals(item.contractType)){
                    tvRewardHint.setText("恭喜！租户已签约。");
                    tvActivityPrice.setText("您已获得"+item.lessorBonus+"元现金奖励。");
                }else{
                    tvRewardHint.setText("恭喜！已签约。");
                    tvActivityPrice.setText("您已获得"+item.extend+"元现金奖励。");
                }
                TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvGetCash.setText("已领取");
                tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // An empty listener replaces any claim listener left on this recycled view by an
                // earlier row, so tapping does nothing.
                tvGetCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }else if(!StringUtil.isNullOrEmpty(item.lessorPromotionStatus)&&"2".equals(item.lessorPromotionStatus)){
                tvActivityPrice.setText("交易涉嫌虚假操作，已取消奖励。");
                TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                tvGetCash.setText("我要上诉");
                tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvGetCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("申诉请前往合租趣公众号，联系客服进行处理");
                    }
                });
            }else{
                llAdminiActivity.setVisibility(View.GONE);
            }
        }else{
            llAdminiActivity.setVisibility(View.GONE);
        }
        //合约状态4 显示closeReason
        TextView tvClosedHint = (TextView) helper.getView(R.id.tvClosedHint);
        // Closed contracts (status "4") hide the view-contract link and show the close reason: the
        // prefix in grey_9B and the reason in common_red, built by AndroidUtil.setTextColor.
        if("4".equals(item.contractTypeStatus)){
            tvClosedHint.setVisibility(View.VISIBLE);
            tvLookContract.setVisibility(View.GONE);
            tvClosedHint.setText(AndroidUtil.setTextColor("状态：",item.closeReason,mActivity.getResources().getColor(R.color.grey_9B),mActivity.getResources().getColor(R.color.common_red)));
        }else{
            tvLookContract.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hint's space in the layout, so rows keep the
            // same height.
            tvClosedHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置边框颜色
     */
    private void setRoundColor(RoundImageView rivHead,String gender) {
        // Maps the codes "1", "2" and "3" to three fixed border colours; any other value,
        // including null, leaves the border colour as it was.
        if ("1".equals(gender)) {
            rivHead.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if("2".equals(gender)){
            rivHead.setBorderInsideColor(Color.parseColor("#F06E5E"));
        }else if("3".equals(gender)){
            rivHead.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
