/*
 * Binds each MyTransac record into one card of the item_underline_signed list. Each card gets its
 * house, lease period, price and deposit fields, and then the code chooses which action button and
 * reward rows to show. BaseQuickAdapter reuses row views, so convert first resets the views it may
 * later hide or rewrite, then walks the status fields in a fixed order. Taps leave the card by two
 * paths: the house area opens HasHouseDetailActivity, and the notify buttons call the
 * OnNotifyListener given to setNotifyListener. The Activity passed to the constructor supplies
 * colors, drawables and the Glide request scope.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

public class UnderLineSignedAdapter extends BaseQuickAdapter<MyTransac, BaseViewHolder> {

    /**
     * Held for the adapter's whole lifetime and used for getResources() and Glide.with on every
     * bind.
     */
    private Activity mActivity;
    /**
     * Null until setNotifyListener is called. Each click handler reads this field when tapped, so
     * a listener set after rows were bound still receives the taps.
     */
    private OnNotifyListener notifyListener;

    public UnderLineSignedAdapter(Activity activity) {
        super(R.layout.item_underline_signed);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {
        final ImageView ivHousePic = (ImageView) helper.getView(R.id.ivHousePic);
        TextView tvSecondLine = (TextView) helper.getView(R.id.tvSecondLine);

        ((TextView) helper.getView(R.id.tvHouseId)).setText("房源ID:" + item.house.id);
        TextView tvHouseTime = (TextView) helper.getView(R.id.tvHouseTime);
        // A signedTime of 0 counts as unset and clears the text, so a recycled row never keeps the
        // previous item's signing date.
        if(0 != item.house.signedTime){
            tvHouseTime.setText(TimeUtil.formatTimeForYmd(item.house.signedTime)+"签约");
        }else{
            tvHouseTime.setText("");
        }

        ((TextView) helper.getView(R.id.tvSignTime)).setText(TimeUtil.formatTimeForChineseFromLong(item.startTime) + "-" + TimeUtil.formatTimeForChineseFromLong(item.endTime));

        // The house_loading placeholder shows until listImageUrl has loaded; GlideRoundTransform
        // is given 4 as its second argument.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mActivity, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(ivHousePic);

        // Cleared before the appends below, because a recycled view still holds the text built for
        // an earlier item.
        tvSecondLine.setText("");
        helper.setText(R.id.tvCommunityName, item.house.areaName + "-" + item.house.businessAreaName + "-" + item.house.communityName);
        helper.setText(R.id.tvPayType,StringUtil.checkPayState(item.payment));
        tvSecondLine.append(item.house.room + "室");
        tvSecondLine.append(item.house.parlor + "厅");
        tvSecondLine.append(item.house.toiletCount + "卫-");
        // rentType is searched for each digit on its own, so several labels can be appended,
        // always in the order 1, 2, 3. For example, room 2, parlor 1, toiletCount 1 and rentType
        // "13" give 2室1厅1卫-主卧整租.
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


        // isDiscount picks the discounted figures here, and the same flag picks deposit and total
        // again below.
        if (item.isDiscount) {
            helper.setText(R.id.tvRentPrice, "¥" + item.discountRent + "/月");
        } else {
            helper.setText(R.id.tvRentPrice, "¥" + item.rentPrice + "/月");
        }

        RelativeLayout rlHouseDetail = (RelativeLayout) helper.getView(R.id.rlHouseDetail);
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a record whose isHasHouse is exactly "1" opens the detail screen; any other
                // value, null included, leaves the tap doing nothing.
                if("1".equals(item.isHasHouse)) {
                    HasHouseDetailActivity.start(mContext, item.house.id);
                }
            }
        });
        ((TextView) helper.getView(R.id.tvTotalMonth)).setText("共" + item.signMonth + "个月  合计:￥");
        TextView tvTotalPrice = (TextView) helper.getView(R.id.tvTotalPrice);
        TextView tvDeposit = (TextView) helper.getView(R.id.tvDeposit);

        if (item.isDiscount) {
            tvDeposit.setText("(含￥" + item.discountDeposit + "押金)");
            tvTotalPrice.setText(item.discountTotal);
        } else {
            tvDeposit.setText("(含￥" + item.deposit + "押金)");
            tvTotalPrice.setText(item.total);
        }

        // The deposit note is filled in either way, but it is visible only when isPayDeposit is
        // true.
        if (item.isPayDeposit) {
            tvDeposit.setVisibility(View.VISIBLE);
        } else {
            tvDeposit.setVisibility(View.GONE);
        }


        final LinearLayout llAdminiActivity = (LinearLayout) helper.getView(R.id.llAdminiActivity);
        final View vLine = helper.getView(R.id.vLine);
        // vLine, llClosedTrans and tvLookContract are made visible on every bind because later
        // branches hide them; without this reset a recycled row would stay hidden.
        vLine.setVisibility(View.VISIBLE);
        final LinearLayout llClosedTrans = (LinearLayout) helper.getView(R.id.llClosedTrans);
        llClosedTrans.setVisibility(View.VISIBLE);
        final TextView tvClosedHint = (TextView)helper.getView(R.id.tvClosedHint);
        final TextView tvLookContract = (TextView) helper.getView(R.id.tvLookContract);
        tvLookContract.setVisibility(View.VISIBLE);
        // For contractTypeStatus "4" the card shows closeReason instead of the action button and
        // the reward rows, while vLine and llClosedTrans keep the visible state set above.
        if("4".equals(item.contractTypeStatus)){
            llAdminiActivity.setVisibility(View.GONE);
            tvClosedHint.setVisibility(View.VISIBLE);
            tvClosedHint.setText(item.closeReason);

            tvLookContract.setVisibility(View.GONE);
        }else {
            tvClosedHint.setText("");
            // INVISIBLE rather than GONE keeps the hint's space in the layout.
            tvClosedHint.setVisibility(View.INVISIBLE);
            // The button state is chosen in priority order: payWay "2" first, then payStatus "_2",
            // then isNotifyLessee. A record that matches none of these hides both the divider and
            // the whole button row.
            tvLookContract.setVisibility(View.VISIBLE);
            //判断是否选择线下支付
            if ("2".equals(item.payWay)) {
                tvLookContract.setClickable(false);
                tvLookContract.setText("租户选择线下支付");
                tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_grey_stroke_round));
            } else if ("_2".equals(item.payStatus)) {
                tvLookContract.setClickable(false);
                tvLookContract.setText("租户已在线支付");
                tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_grey_stroke_round));
            } else if (item.isNotifyLessee) {
                // Only this branch makes the button clickable and attaches a handler, which passes
                // the bound item to notifyListener.
                tvLookContract.setClickable(true);
                tvLookContract.setText("通知租户在线支付租金");
                tvLookContract.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                tvLookContract.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_orange_stroke_round));
                tvLookContract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notifyListener != null) {
                            notifyListener.notifyLessee(item);
                        }
                    }
                });
            } else {
                vLine.setVisibility(View.GONE);
                llClosedTrans.setVisibility(View.GONE);
            }


            // The reward container shows when lessorBonus or payReward is a non-empty value other
            // than "0", and each child row is then shown or hidden by the same test on its own
            // field. Example: lessorBonus "0" with payReward "20" hides llActivity1 and shows
            // llActivity2.
            if ((!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) || (!StringUtil.isNullOrEmpty(item.payReward) && !"0".equals(item.payReward))) {
                llAdminiActivity.setVisibility(View.VISIBLE);
                final LinearLayout llActivity1 = (LinearLayout) helper.getView(R.id.llActivity1);
                final LinearLayout llActivity2 = (LinearLayout) helper.getView(R.id.llActivity2);


                if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) {
                    llActivity1.setVisibility(View.VISIBLE);
                    TextView tvActivityPrice = (TextView) helper.getView(R.id.tvActivityPrice);
                    // For lessorPromotionStatus, "0" offers a claim link that opens
                    // GetRedPacketDialog, "1" shows a grey 已领取 label, and "2" shows a red appeal
                    // link whose tap only shows a toast.
                    if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "0".equals(item.lessorPromotionStatus)) {
                        final TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                        tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                        tvGetCash.setText("领取现金");
                        tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.orange_F72));
                        tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvGetCash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new GetRedPacketDialog(mContext).show();
                            }
                        });
                    } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "1".equals(item.lessorPromotionStatus)) {
                        tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                        final TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                        tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                        tvGetCash.setText("已领取");
                        tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // The empty listener replaces any handler a recycled view got in the "0"
                        // branch, so the claimed label does nothing when tapped.
                        tvGetCash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "2".equals(item.lessorPromotionStatus)) {
                        tvActivityPrice.setText("交易涉嫌虚假操作，已取消奖励。");
                        TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash);
                        tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.common_red));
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
                    TextView tvActivityPrice = (TextView) helper.getView(R.id.tvActivityPrice2);

                    final TextView tvGetCash = (TextView) helper.getView(R.id.tvGetCash2);
                    // With payStatus "_2" the row shows a grey 已领取 label with a no-op click.
                    // Otherwise the link reads 去通知 and makes the same notifyListener call as the
                    // orange button, passing this item.
                    if("_2".equals(item.payStatus)){
                        tvActivityPrice.setText("租客完成在线支付，还可获得" + item.payReward + "元。");
                        tvGetCash.setText("已领取");
                        tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                        tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvGetCash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }else{
                        tvActivityPrice.setText("租客完成在线支付，还可获得" + item.payReward + "元。");
                        tvGetCash.setText("去通知");
                        tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvGetCash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (notifyListener != null) {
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
            // This runs after the reward block, so when isNotifyLessee is false llActivity2 ends
            // up hidden even if payReward made it visible above.
            final LinearLayout llActivity2 = (LinearLayout) helper.getView(R.id.llActivity2);
            if (!item.isNotifyLessee) {
                llActivity2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns every notify tap into a no-op.
     */
    public void setNotifyListener(OnNotifyListener listener) {
        this.notifyListener = listener;
    }

    /**
     * The host screen implements this to notify the lessee for the given record. It is called from
     * either the orange button or the 去通知 link.
     */
    public interface OnNotifyListener {
        void notifyLessee(MyTransac myTransac);
    }
}
