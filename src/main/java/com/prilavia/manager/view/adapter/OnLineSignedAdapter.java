/*
 * Binds each MyTransac record to one row of the item_online_signed layout in a BaseQuickAdapter
 * list. Each row shows a house summary, the lease period, price totals, a lessee contact block, a
 * payment-notice button and cash-reward rows. convert runs for every bound row, and rows are
 * recycled, which is why most views are shown or hidden explicitly in both branches of each check.
 * Clicks open screens or dialogs directly, except the notify actions, which are passed to an
 * OnNotifyListener set through setNotifyListener. The Activity given to the constructor is the
 * context for Glide loads, resource lookups and every screen started from a row.
 */
package com.prilavia.manager.view.adapter;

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
import com.prilavia.manager.view.dialog.GetRedPacketDialog;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.prilavia.manager.view.trans.SignLessorActivity;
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

public class OnLineSignedAdapter extends BaseQuickAdapter<MyTransac, BaseViewHolder> {

    /**
     * Context for image loads, colour and drawable lookups and every activity started from a row;
     * kept for the adapter's lifetime.
     */
    private Activity mActivity;
    /**
     * Receives notify-lessee clicks; stays null until setNotifyListener is called, and every click
     * handler that uses it checks for null first.
     */
    private OnNotifyListener notifyListener;

    public OnLineSignedAdapter(Activity activity) {
        // Every row inflates this one layout; the adapter has no other view types.
        super(R.layout.item_online_signed);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {
        final ImageView ivHousePic = (ImageView)helper.getView(R.id.ivHousePic);
        final TextView tvSecondLine = (TextView)helper.getView(R.id.tvSecondLine);

        TextView tvHouseId = (TextView)helper.getView(R.id.tvHouseId);
        tvHouseId.setText("房源ID:" + item.house.id);
        TextView tvHouseTime = (TextView) helper.getView(R.id.tvHouseTime);
        // A signedTime of 0 is treated as unset, and the text is cleared so a recycled row does
        // not keep the previous item's signing date.
        if(0 != item.house.signedTime){
            String signTime = TimeUtil.formatTimeForYmd(item.house.signedTime);
            tvHouseTime.setText(signTime + "签约");
        } else {
            tvHouseTime.setText("");
        }

        TextView tvSignTime = (TextView) helper.getView(R.id.tvSignTime);
        String time =
                TimeUtil.formatTimeForChineseFromLong(item.startTime) + "-" + TimeUtil.formatTimeForChineseFromLong(item.endTime);
        tvSignTime.setText(time);
        RequestOptions requestOptions1 = new RequestOptions();
        // Rounds the image corners with radius 4; optionalTransform skips the transformation for
        // resource types it cannot handle instead of failing the load.
        requestOptions1.optionalTransform(new GlideRoundTransform(mActivity, 4));
        // apply merges the placeholder into the same options, so the loading drawable and the
        // rounded transform are both used.
        RequestOptions options = requestOptions1.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(ivHousePic);
        // Cleared first because the lines below only append; without this a recycled row would
        // keep the previous item's text.
        tvSecondLine.setText("");
        helper.setText(R.id.tvCommunityName,
                item.house.areaName + "-" + item.house.businessAreaName + "-" + item.house.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));
        tvSecondLine.append(item.house.room + "室");
        tvSecondLine.append(item.house.parlor + "厅");
        tvSecondLine.append(item.house.toiletCount + "卫-");
        // rentType is matched by substring, so a value holding several codes appends each matching
        // label in the order 1, 2, 3; for example "13" appends the master-bedroom label and then
        // the whole-rent label.
        if (!StringUtil.isNullOrEmpty(item.house.rentType)) {
            if (item.house.rentType.contains("1")) {
                tvSecondLine.append("主卧");
            }
            if (item.house.rentType.contains("2")) {
                tvSecondLine.append("次卧");
            }
            if (item.house.rentType.contains("3")) {
                tvSecondLine.append("整租");
            }
        }

        // The same isDiscount flag later picks discountDeposit and discountTotal, so rent, deposit
        // and total all come from the same price set.
        if (item.isDiscount) {
            helper.setText(R.id.tvRentPrice, "¥" + item.discountRent + "/月");
        } else {
            helper.setText(R.id.tvRentPrice, "¥" + item.rentPrice + "/月");
        }

        //房屋详情
        RelativeLayout rlHouseDetail = (RelativeLayout) helper.getView(R.id.rlHouseDetail);
        // contractType "1" opens the lessor signing screen with the whole transaction; otherwise
        // the house detail opens only when isHasHouse is "1", and any other click does nothing.
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(item.contractType)) {
                    SignLessorActivity.start(mActivity, item);
                } else {
                    if ("1".equals(item.isHasHouse)) {
                        HasHouseDetailActivity.start(mActivity, item.house.id);
                    }
                }
            }});

        LinearLayout llLesseeInfo = (LinearLayout) helper.getView(R.id.llLesseeInfo);
        // The lessee block appears only for contractType "1" with a lesseeUser; the GONE branch
        // hides it so a recycled row does not show a previous lessee.
        if ("1".equals(item.contractType) && item.lesseeUser != null) {
            llLesseeInfo.setVisibility(View.VISIBLE);
            RoundImageView rivLesseeHead = (RoundImageView) helper.getView(R.id.rivLesseeHead);
            Glide.with(mActivity).load(item.lesseeUser.avatar).into(rivLesseeHead);
            // The avatar border colour depends on lesseeUser.gender, as mapped in setRoundColor.
            setRoundColor(rivLesseeHead, item.lesseeUser.gender);
            helper.setText(R.id.tvLesseeName, item.lessee.nickname);
            rivLesseeHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mActivity, item.lessee.userId);
                }
            });
            ImageView ivToLesseeChat = (ImageView) helper.getView(R.id.ivToLesseeChat);
            ImageView ivToLesseePhone = (ImageView) helper.getView(R.id.ivToLesseePhone);
            ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(mActivity, item.lesseeUser.id, item.lesseeUser.nickname, item.lesseeUser.avatar, item.lesseeUser.gender, item.lesseeUser.isAdministrators);
                }
            });
            ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
                }
            });
        } else {
            llLesseeInfo.setVisibility(View.GONE);
        }

        TextView tvLookContract = (TextView) helper.getView(R.id.tvLookContract);
        // The button and its divider are made visible first, because only one branch below hides
        // them and a recycled row may have had them hidden.
        tvLookContract.setVisibility(View.VISIBLE);
        View vNotifyLine = helper.getView(R.id.vNotifyLine);
        vNotifyLine.setVisibility(View.VISIBLE);
        // payWay "2", and payWay "1" with payStatus "_2", show a grey non-clickable status label.
        // payWay "1" otherwise shows the orange notify button only when isNotifyLessee is true,
        // and hides it when it is false. Any other payWay, null included, always shows the notify
        // button.
        if ("2".equals(item.payWay)) {
            tvLookContract.setClickable(false);
            tvLookContract.setText("租户选择线下支付");
            tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
            tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_grey_stroke_round));
        } else if ("1".equals(item.payWay)) {
            if ("_2".equals(item.payStatus)) {
                tvLookContract.setClickable(false);
                tvLookContract.setText("租户已在线支付");
                tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_grey_stroke_round));
            } else {
                if (item.isNotifyLessee) {
                    tvLookContract.setClickable(true);
                    tvLookContract.setText("通知租户在线支付租金");
                    tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                    tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_orange_stroke_round));
                    // The click only hands the item to the listener; what the notification does is
                    // left to the listener.
                    tvLookContract.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != notifyListener) {
                                notifyListener.notifyLessee(item);
                            }
                        }
                    });
                } else {
                    vNotifyLine.setVisibility(View.GONE);
                    tvLookContract.setVisibility(View.GONE);
                }
            }
        } else {
            tvLookContract.setClickable(true);
            tvLookContract.setText("通知租户在线支付租金");
            tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
            tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_orange_stroke_round));
            tvLookContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != notifyListener) {
                        notifyListener.notifyLessee(item);
                    }
                }
            });
        }

        TextView tvDeposit = helper.getView(R.id.tvDeposit);


        //第三行总月份合计
        TextView tvTotalMonth = helper.getView(R.id.tvTotalMonth);
        // For signMonth 12 this reads 共12个月  合计:￥, and the amount itself goes into tvTotalPrice
        // below.
        tvTotalMonth.setText("共" + item.signMonth + "个月  合计:￥");
        TextView tvTotalPrice = helper.getView(R.id.tvTotalPrice);


        if (item.isDiscount) {
            tvDeposit.setText("(含￥" + item.discountDeposit + "押金)");
            tvTotalPrice.setText(item.discountTotal);
        } else {
            tvDeposit.setText("(含￥" + item.deposit + "押金)");
            tvTotalPrice.setText(item.total);
        }
        // The deposit text is set in both cases above but is only shown when isPayDeposit is true.
        if(item.isPayDeposit){
            tvDeposit.setVisibility(View.VISIBLE);
        } else {
            tvDeposit.setVisibility(View.GONE);
        }

        //返现/红包
        LinearLayout llAdminiActivity = (LinearLayout) helper.getView(R.id.llAdminiActivity);
        LinearLayout llActivity1 = (LinearLayout) helper.getView(R.id.llActivity1);
        LinearLayout llActivity2 = (LinearLayout) helper.getView(R.id.llActivity2);
        // A reward value counts only when it is non-empty and not "0". The whole activity section
        // is shown if either lessorBonus or payReward counts, and each sub-row then repeats its
        // own check.
        if ((!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus))
                || (!StringUtil.isNullOrEmpty(item.payReward) && !"0".equals(item.payReward))) {
            llAdminiActivity.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) {
                llActivity1.setVisibility(View.VISIBLE);
                TextView tvActivityPrice = helper.getView(R.id.tvActivityPrice);
                // lessorPromotionStatus "0" offers claiming through a red-packet dialog. "1" shows
                // a grey already-claimed label. "2" shows the cancellation text with an appeal
                // toast. Any other value, null included, sets neither text view.
                if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "0".equals(item.lessorPromotionStatus)) {
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                    tvGetCash.setText("领取现金");
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mContext comes from BaseQuickAdapter rather than from mActivity.
                            GetRedPacketDialog dialog = new GetRedPacketDialog(mContext);
                            dialog.show();
                        }
                    });
                } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "1".equals(item.lessorPromotionStatus)) {
                    tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                    tvGetCash.setText("已领取");
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The empty listener replaces whatever handler a recycled row held, so tapping
                    // the claimed label does nothing.
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //已领取
                        }
                    });
                } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "2".equals(item.lessorPromotionStatus)) {
                    tvActivityPrice.setText("交易涉嫌虚假操作，已取消奖励。");
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                    tvGetCash.setText("我要上诉");
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.show("申诉请前往合租趣公众号，联系客服进行处理");
                        }
                    });
                }
            } else {
                llActivity1.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(item.payReward) && !"0".equals(item.payReward)) {
                llActivity2.setVisibility(View.VISIBLE);
                TextView tvActivityPrice2 = helper.getView(R.id.tvActivityPrice2);
                TextView tvGetCash2 = helper.getView(R.id.tvGetCash2);

                // payStatus "_2" is the same value that marks online payment as done for the
                // notify button above. Here it shows a grey claimed label; otherwise it shows a
                // go-notify link that calls the same listener as the notify button.
                if ("_2".equals(item.payStatus)) {
                    tvActivityPrice2.setText("租客完成在线支付，还可获得" + item.payReward + "元。");
                    tvGetCash2.setText("已领取");
                    tvGetCash2.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                    tvGetCash2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //已领取
                        }
                    });
                } else {
                    tvActivityPrice2.setText("租客完成在线支付，还可获得" + item.payReward + "元。");
                    tvGetCash2.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                    tvGetCash2.setText("去通知");
                    tvGetCash2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //去通知
                            if (null != notifyListener) {
                                notifyListener.notifyLessee(item);
                            }
                        }
                    });
                }
            } else {
                llActivity2.setVisibility(View.GONE);
            }

        } else {
            llAdminiActivity.setVisibility(View.GONE);
        }

        // This runs after the reward block, so when isNotifyLessee is false the second reward row
        // is hidden even if payReward made it visible.
        if (!item.isNotifyLessee) {
            llActivity2.setVisibility(View.GONE);
        }

    }

    /**
     * Only gender "1", "2" and "3" set a border colour; any other value, null included, leaves the
     * border colour unchanged.
     */
    private void setRoundColor(RoundImageView mLesseeImg, String type) {
        if("1".equals(type)){
            mLesseeImg.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if("2".equals(type)){
            mLesseeImg.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if("3".equals(type)){
            mLesseeImg.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }

    /**
     * Click handlers read this field at click time, so rows bound before a listener is set or
     * replaced still use the latest one.
     */
    public void setNotifyListener(OnNotifyListener onNotifyListener) {
        notifyListener = onNotifyListener;
    }

    /**
     * One callback serves both the notify button and the go-notify reward link, and each passes
     * the row's MyTransac.
     */
    public interface OnNotifyListener {
        void notifyLessee(MyTransac transac);
    }
}
