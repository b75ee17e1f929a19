/*
 * Binds a list of customer leads to one of two card layouts, chosen by each item's view type. Type
 * 1 is a full card with contact, transfer and deal-status controls; type 2 is a reduced card that
 * logs a statistics event and opens a dialog when tapped. Both paths call setABCommonPart to fill
 * the shared requirement rows. The expand/collapse state is kept on each item's isClueVisible
 * field, so it survives view recycling: binding restores the views from the field, and the click
 * handlers flip both the field and the views. Contact actions first fetch toast content from the
 * server, then show a dialog filled with it.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.CustomerItem;
import com.prilavia.manager.model.ToastContent;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.customer.TransferActivity;
import com.prilavia.manager.view.dialog.ContactCustomerDialog;
import com.prilavia.manager.view.dialog.QuicklyLinkDialogV3;
import com.prilavia.manager.view.my.DealProofActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * Each item must report view type 1 or 2. convert binds nothing for any other type, so the
 * recycled views keep whatever the previous row put in them.
 */
public class CustomerMatchAdapter extends BaseMultiItemQuickAdapter<CustomerItem, BaseViewHolder> {

    /**
     * Used as the click target for type-2 dialogs, for Glide loads and for color lookups. It also
     * provides the resources for the drawables below.
     */
    private Activity mActivity;
    private Drawable mUpArrowDrawable;
    private Drawable mDownArrowDrawable;
    private Drawable mOrangeBg;
    /**
     * mRedBg fills the "contact now" button. mWhiteBg is a red stroke shape used for the "contact
     * again" state. mGreyBg marks the disabled "expired" and "distributed" states.
     */
    private Drawable mRedBg;
    private Drawable mWhiteBg;
    private Drawable mGreyBg;

    private String mMemberType;

    /**
     * Every drawable is resolved once here instead of on each bind. The same Drawable instances
     * are then set on every row that uses them.
     */
    public CustomerMatchAdapter(Activity activity, List<CustomerItem> data) {
        super(data);
        mActivity = activity;
        mUpArrowDrawable = mActivity.getResources().getDrawable(R.drawable.clue_arrow_up);
        mDownArrowDrawable = mActivity.getResources().getDrawable(R.drawable.clue_arrow_down);
        mOrangeBg = mActivity.getResources().getDrawable(R.drawable.shape_orange_round_bg2);
        mRedBg = mActivity.getResources().getDrawable(R.drawable.shape_red_round_bg);
        mWhiteBg = mActivity.getResources().getDrawable(R.drawable.shape_red_round_stroke);
        mGreyBg = mActivity.getResources().getDrawable(R.drawable.shape_grey_stroke_round);

        // BaseMultiItemQuickAdapter inflates the layout registered under the item's type, so these
        // keys must match the values that CustomerItem reports.
        addItemType(1,R.layout.item_customer_match_a);
        addItemType(2,R.layout.item_customer_match_b);

        // The member type is read once, when the adapter is built. Later changes in PrefCache are
        // not picked up by this adapter.
        mMemberType = PrefCache.getMemberType();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CustomerItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                setAClueUI(helper,item);
                break;
            case 2:
                setBClueUI(helper, item);
                break;
        }
    }

    /**
     * Binds a type-1 card in a fixed order: header fields, the shared rows, the WeChat row, the
     * expand toggle, the contact button, the transfer button and the deal status. Each branch sets
     * visibility, text and listener explicitly, because the views are recycled and would otherwise
     * keep the state of a previous item.
     */
    private void setAClueUI(final BaseViewHolder helper, final CustomerItem item) {
        TextView tvCluesId = helper.getView(R.id.tvCluesId);
        TextView tvDeveTime = helper.getView(R.id.tvDeveTime);
        TextView tvCustomerTitle = helper.getView(R.id.tvCustomerTitle);

        final LinearLayout llDynamicPart = helper.getView(R.id.llDynamicPart);

        if (!StringUtil.isNullOrEmpty(item.id)) {
            tvCluesId.setVisibility(View.VISIBLE);
            tvCluesId.setText("ID: " + item.id);
        } else {
            tvCluesId.setVisibility(View.GONE);
        }

        // The delivery time is always shown, with no empty check. Its formatting is left entirely
        // to TimeUtil.
        tvDeveTime.setText(TimeUtil.formatMdhmTimeFormat2(item.deliveryTime));

        if (!StringUtil.isNullOrEmpty(item.title)) {
            tvCustomerTitle.setVisibility(View.VISIBLE);
            tvCustomerTitle.setText(item.title);
        } else {
            tvCustomerTitle.setVisibility(View.GONE);
        }

        setABCommonPart(helper,item);

        LinearLayout llKeHuWeiXin = helper.getView(R.id.llKeHuWeiXin);
        TextView tvKeHuWeiXin = helper.getView(R.id.tvKeHuWeiXin);
        if (!StringUtil.isNullOrEmpty(item.wechatNumber)) {
            llKeHuWeiXin.setVisibility(View.VISIBLE);
            tvKeHuWeiXin.setText(item.wechatNumber);
        } else {
            llKeHuWeiXin.setVisibility(View.GONE);
        }

        final TextView tvClueVisible = helper.getView(R.id.tvClueVisible);
        final TextView tvContract = helper.getView(R.id.tvContract);
        // Restores the expanded or collapsed look from the item, so a row that was scrolled away
        // and rebound keeps the state the user chose.
        if (item.isClueVisible) {
            tvClueVisible.setText("收起");
            tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mUpArrowDrawable, null, null, null);

            llDynamicPart.setVisibility(View.VISIBLE);
        } else {
            tvClueVisible.setText("展开");
            tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mDownArrowDrawable, null, null, null);

            llDynamicPart.setVisibility(View.GONE);
        }

        // Writes the new state to item.isClueVisible as well as to the views. Without that write,
        // the next rebind would revert the toggle.
        tvClueVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isClueVisible) {
                    item.isClueVisible = false;
                    tvClueVisible.setText("展开");
                    llDynamicPart.setVisibility(View.GONE);
                    tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mDownArrowDrawable, null, null, null);
                } else {
                    item.isClueVisible = true;
                    tvClueVisible.setText("收起");
                    llDynamicPart.setVisibility(View.VISIBLE);
                    tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mUpArrowDrawable, null, null, null);
                }
            }
        });

        // The contact button has two regimes. When type is null or empty, status "_99" gives a
        // grey, inert "expired" button, and any other status gives an active "contact now" button.
        // When type is set, the button is always active; hasContacted only switches its look
        // between "contact again" (red stroke) and "contact now" (solid red).
        if (StringUtil.isNullOrEmpty(item.type)) {
            if ("_99".equals(item.status)) {
                // A no-op listener is installed instead of leaving the old one, so a recycled row
                // cannot keep an active contact listener from an earlier item.
                tvContract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不能点击
                    }
                });
                tvContract.setText("  已失效  ");
                tvContract.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvContract.setBackground(mGreyBg);
            } else {
                tvContract.setText("立即联系");
                tvContract.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvContract.setBackground(mRedBg);

                tvContract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //联系客户
                        HttpUtil.get(API.getToastContent(item.requestId)).execute(new GsonCallback<ToastContent>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show("啊哦，网络出错喽");
                            }

                            @Override
                            public void onError(int code, int subCode, String message) {
                                ToastUtil.show(message);
                            }

                            @Override
                            public void onResponse(ToastContent response) {
                                // The item's WeChat number and id are copied onto the response
                                // before the dialog receives it. The dialog content therefore
                                // carries both the server data and these two row values.
                                response.wechatNumber = item.wechatNumber;
                                response.id = item.id;
                                ContactCustomerDialog dialog = ContactCustomerDialog.newInstance(mContext);
                                dialog.show();
                                dialog.setContent(response);
                            }
                        });
                    }
                });
            }
        } else {
            if (item.hasContacted) {
                tvContract.setText("再次联系");
                tvContract.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                tvContract.setBackground(mWhiteBg);
            } else {
                tvContract.setText("立即联系");
                tvContract.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvContract.setBackground(mRedBg);
            }

            // Same request and dialog flow as the "contact now" branch above, whatever the
            // hasContacted state is.
            tvContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系客户
                    HttpUtil.get(API.getToastContent(item.requestId)).execute(new GsonCallback<ToastContent>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("啊哦，网络出错喽");
                        }

                        @Override
                        public void onError(int code, int subCode, String message) {
                            ToastUtil.show(message);
                        }

                        @Override
                        public void onResponse(ToastContent response) {
                            response.wechatNumber = item.wechatNumber;
                            response.id = item.id;
                            ContactCustomerDialog dialog = ContactCustomerDialog.newInstance(mContext);
                            dialog.show();
                            dialog.setContent(response);
                        }
                    });
                }
            });
        }

        TextView tvTransfer = helper.getView(R.id.tvTransfer);
        // canTransfer is checked first, so an item that is both transferable and transferred shows
        // the orange "distribute now" button, which opens TransferActivity with the item's id.
        // Otherwise a transferred item shows a grey, inert "distributed" label, and an item with
        // neither flag has the button hidden.
        if (item.canTransfer) {
            tvTransfer.setVisibility(View.VISIBLE);
            tvTransfer.setText("立即分发");
            tvTransfer.setTextColor(mActivity.getResources().getColor(R.color.white));
            tvTransfer.setBackground(mOrangeBg);
            tvTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferActivity.start(mContext, item.id);
                }
            });
        } else {
            if (item.transferred) {
                tvTransfer.setVisibility(View.VISIBLE);
                tvTransfer.setText("  已分发  ");
                tvTransfer.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                tvTransfer.setBackground(mGreyBg);
                // Replaces any listener left over from a recycled row, so tapping "distributed"
                // does nothing.
                tvTransfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不能点击
                    }
                });
            } else {
                tvTransfer.setVisibility(View.GONE);
            }
        }

        TextView tvPersonName = helper.getView(R.id.tvPersonName);
        TextView tvDealStatus = helper.getView(R.id.tvDealStatus);
        // When a deal record can be uploaded, the transferee name is hidden and the deal status is
        // shown. Review status "1" shows red "under review" text and status "2" shows green "deal
        // done" text, both without a background. Status "3", or any other value including null,
        // shows the orange "deal returns customer" button.
        if (item.isCanUploadDealRecord) {
            tvPersonName.setVisibility(View.GONE);
            tvDealStatus.setVisibility(View.VISIBLE);

            if("1".equals(item.packageTransactionReviewStatus)){
                tvDealStatus.setText("成交记录审核中");
                tvDealStatus.setBackground(null);
                tvDealStatus.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                tvDealStatus.setClickable(false);
            }else if("2".equals(item.packageTransactionReviewStatus)){
                tvDealStatus.setText("已成交");
                tvDealStatus.setTextColor(mActivity.getResources().getColor(R.color.green_0B4));
                tvDealStatus.setBackground(null);
                tvDealStatus.setClickable(false);
            }else if("3".equals(item.packageTransactionReviewStatus)){
                tvDealStatus.setVisibility(View.VISIBLE);
                tvDealStatus.setText("成交返客户");
                tvDealStatus.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvDealStatus.setBackgroundResource(R.drawable.shape_orange_round_bg2);
                tvDealStatus.setClickable(true);
            }else{
                tvDealStatus.setVisibility(View.VISIBLE);
                tvDealStatus.setText("成交返客户");
                tvDealStatus.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvDealStatus.setBackgroundResource(R.drawable.shape_orange_round_bg2);
                tvDealStatus.setClickable(true);
            }
        } else {
            tvDealStatus.setVisibility(View.GONE);
            // When deal upload is not allowed, the row shows "distributed to" plus the
            // transferee's nickname, or nothing if that nickname is empty.
            if (!StringUtil.isNullOrEmpty(item.transferToNickname)) {
                tvPersonName.setVisibility(View.VISIBLE);
                tvPersonName.setText("分发至" + item.transferToNickname);
            } else {
                tvPersonName.setVisibility(View.GONE);
            }
        }

        // This one listener serves every deal-status state. It opens DealProofActivity only when
        // the review status is "3", null or empty. For example, with status "2" a tap does
        // nothing, and with status "3" it opens the proof screen for item.id.
        tvDealStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("3".equals(item.packageTransactionReviewStatus)
                        || StringUtil.isNullOrEmpty(item.packageTransactionReviewStatus))
                DealProofActivity.start(mContext, item.id);
            }
        });
    }

    /**
     * Binds a type-2 card: the title, the shared rows, a card-wide tap action, the expand toggle,
     * and package details taken from the app config.
     */
    private void setBClueUI(BaseViewHolder helper,final CustomerItem item) {
        CardView cardView = helper.getView(R.id.card_view);
        TextView tvCustomerBTitle = helper.getView(R.id.tvCustomerBTitle);

        if (!StringUtil.isNullOrEmpty(item.title)) {
            tvCustomerBTitle.setVisibility(View.VISIBLE);
            tvCustomerBTitle.setText(item.title);
        } else {
            tvCustomerBTitle.setVisibility(View.GONE);
        }

        setABCommonPart(helper,item);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a click statistics event and opens the dialog at once, without waiting for
                // the request. All three callbacks are empty, so the outcome of the request is
                // ignored.
                HttpUtil.post(API.appTongJi("bapp_dkmatch_click","蛋壳线索点击")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(int code, int subCode, String message) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
                QuicklyLinkDialogV3 dialog = new QuicklyLinkDialogV3(mActivity);
                dialog.show();
            }
        });

        final TextView tvClueVisible = helper.getView(R.id.tvClueVisible);
        final LinearLayout llClickPart = helper.getView(R.id.llClickPart);
        // Same persistence rule as type 1: the item's flag decides whether llClickPart is visible
        // when the row is bound.
        if (item.isClueVisible) {
            tvClueVisible.setText("收起");
            tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mUpArrowDrawable, null, null, null);

            llClickPart.setVisibility(View.VISIBLE);
        } else {
            tvClueVisible.setText("展开");
            tvClueVisible.setCompoundDrawablesWithIntrinsicBounds(mDownArrowDrawable, null, null, null);

            llClickPart.setVisibility(View.GONE);
        }

        tvClueVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isClueVisible) {
                    item.isClueVisible = false;
                    tvClueVisible.setText("展开");
                    llClickPart.setVisibility(View.GONE);
                } else {
                    item.isClueVisible = true;
                    tvClueVisible.setText("收起");
                    llClickPart.setVisibility(View.VISIBLE);
                }
            }
        });

        // The package image and the adviser phone text are set only when the app config exists and
        // the field is non-empty. If not, this method leaves those views untouched.
        ImageView ivMatchItemMoneyDetail = helper.getView(R.id.ivMatchItemMoneyDetail);
        if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().packagePicUrl_2)) {
            Glide.with(mActivity).load(PieApp.getConfig().packagePicUrl_2).into(ivMatchItemMoneyDetail);
        }

        TextView tvBuyMatchPhone = helper.getView(R.id.tvBuyMatchPhone);
        if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().adviserMobile)) {
            tvBuyMatchPhone.setText("购买套餐详询" + PieApp.getConfig().adviserMobile);
        }
    }

    /**
     * Fills the 11 optional requirement rows that both layouts share. Each row's container is
     * shown with the value, or hidden when the value is null or empty. Both layouts must contain
     * all 22 of these view ids, because a missing view makes getView return null, and the
     * setVisibility call on it then throws.
     */
    private void setABCommonPart(BaseViewHolder helper,CustomerItem item) {
        LinearLayout llRentWay = helper.getView(R.id.llRentWay);
        TextView tvRentWay = helper.getView(R.id.tvRentWay);
        LinearLayout llBusinessArea = helper.getView(R.id.llBusinessArea);
        TextView tvBusinessArea = helper.getView(R.id.tvBusinessArea);
        LinearLayout llWantSubway = helper.getView(R.id.llWantSubway);
        TextView tvWantSubway = helper.getView(R.id.tvWantSubway);
        LinearLayout llWantCommunity = helper.getView(R.id.llWantCommunity);
        TextView tvWantCommunity = helper.getView(R.id.tvWantCommunity);
        LinearLayout llWantPrice = helper.getView(R.id.llWantPrice);
        TextView tvWantPrice = helper.getView(R.id.tvWantPrice);
        LinearLayout llCheckInTime = helper.getView(R.id.llCheckInTime);
        TextView tvCheckInTime = helper.getView(R.id.tvCheckInTime);
        LinearLayout llInPeople = helper.getView(R.id.llInPeople);
        TextView tvInPeople = helper.getView(R.id.tvInPeople);
        LinearLayout llGender = helper.getView(R.id.llGender);
        TextView tvGender = helper.getView(R.id.tvGender);
        LinearLayout llWhenSeeHouse = helper.getView(R.id.llWhenSeeHouse);
        TextView tvWhenSeeHouse = helper.getView(R.id.tvWhenSeeHouse);
        LinearLayout llSeeHouseDetail = helper.getView(R.id.llSeeHouseDetail);
        TextView tvSeeHouseDetail = helper.getView(R.id.tvSeeHouseDetail);
        LinearLayout llDialSkill = helper.getView(R.id.llDialSkill);
        TextView tvDialSkill = helper.getView(R.id.tvDialSkill);

        if (!StringUtil.isNullOrEmpty(item.rentType)) {
            llRentWay.setVisibility(View.VISIBLE);
            tvRentWay.setText(item.rentType);
        } else {
            llRentWay.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.businessAreas)) {
            llBusinessArea.setVisibility(View.VISIBLE);
            tvBusinessArea.setText(item.businessAreas);
        } else {
            llBusinessArea.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.subways)) {
            llWantSubway.setVisibility(View.VISIBLE);
            tvWantSubway.setText(item.subways);
        } else {
            llWantSubway.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.communities)) {
            llWantCommunity.setVisibility(View.VISIBLE);
            tvWantCommunity.setText(item.communities);
        } else {
            llWantCommunity.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.price)) {
            llWantPrice.setVisibility(View.VISIBLE);
            tvWantPrice.setText(item.price);
        } else {
            llWantPrice.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.checkInTime)) {
            llCheckInTime.setVisibility(View.VISIBLE);
            tvCheckInTime.setText(item.checkInTime);
        } else {
            llCheckInTime.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.numberOfPersons)) {
            llInPeople.setVisibility(View.VISIBLE);
            tvInPeople.setText(item.numberOfPersons);
        } else {
            llInPeople.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.gender)) {
            llGender.setVisibility(View.VISIBLE);
            tvGender.setText(item.gender);
        } else {
            llGender.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.checkHouseTime)) {
            llWhenSeeHouse.setVisibility(View.VISIBLE);
            tvWhenSeeHouse.setText(item.checkHouseTime);
        } else {
            llWhenSeeHouse.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.description)) {
            llSeeHouseDetail.setVisibility(View.VISIBLE);
            tvSeeHouseDetail.setText(item.description);
        } else {
            llSeeHouseDetail.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.recommend)) {
            llDialSkill.setVisibility(View.VISIBLE);
            tvDialSkill.setText(item.recommend);
        } else {
            llDialSkill.setVisibility(View.GONE);
        }
    }
}
