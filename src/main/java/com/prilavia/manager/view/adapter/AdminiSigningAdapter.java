/*
 * Binds each transaction record to a signing-list row and picks one of two layouts by contract
 * type. Type "1" shows the lessee's avatar, chat, call, sign and refuse controls. Any other type
 * shows an offline-signing status line whose hint and button depend on the authentication status.
 * House summary text and a cash-bonus banner are filled for both layouts. Clicks either open other
 * screens or post requests through HttpUtil, and successful removal or bonus-claim replies reach
 * the host only through an OffListener registered with setOffListener; with none registered, those
 * successes produce no visible effect.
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
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.prilavia.manager.view.trans.RefuseSignActivity;
import com.prilavia.manager.view.trans.SignLessorActivity;
import com.prilavia.manager.view.trans.UnderLineTransactionActivity;
import com.prilavia.manager.view.trans.UnderLineTransactionActivityV2;
import com.base.library.NiftyDialog;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * BaseQuickAdapter calls convert once for each row it binds and reuses row views, so any view
 * whose content varies between records has to be set again on every bind.
 */
public class AdminiSigningAdapter extends BaseQuickAdapter<MyTransac, BaseViewHolder> {
    /**
     * Used for image loading, starting other screens and dialing, and checked with isFinishing
     * before calling back into the host after a network reply.
     */
    private Activity mActivity;

    public AdminiSigningAdapter(Activity activity) {
        // The item_admini_signing layout must contain every view id that convert looks up.
        super(R.layout.item_admini_signing);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MyTransac item) {
        ImageView ivHousePic = holder.getView(R.id.ivHousePic);

        TextView tvSecondLine = holder.getView(R.id.tvSecondLine);
        TextView tvDownHouse = holder.getView(R.id.tvDownHouse);

        ((TextView) holder.getView(R.id.tvHouseId)).setText("房源ID:" + item.house.id);
        ((TextView) holder.getView(R.id.tvDeposit)).setText("(含￥" + item.deposit + "押金)");
        ((TextView) holder.getView(R.id.tvTotalMonth)).setText("共" + item.signMonth + "个月  合计:￥");
        ((TextView) holder.getView(R.id.tvTotalPrice)).setText(item.total);
        ((TextView) holder.getView(R.id.tvSignTime)).setText(TimeUtil.formatTimeForChineseFromLong(item.startTime)
                + "-" + TimeUtil.formatTimeForChineseFromLong(item.endTime));

        // Rounds the house picture's corners with radius 4 and shows house_loading until the image
        // arrives; the second options object is merged into the first, so both settings reach the
        // Glide request.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mActivity, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(ivHousePic);


        // The second line is built only by appends below, so it is cleared first; otherwise a
        // reused row would keep the previous record's text in front.
        tvSecondLine.setText("");

        holder.setText(R.id.tvCommunityName, item.house.areaName + "-" + item.house.businessAreaName + "-"
                + item.house.communityName);

        holder.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));
        // Example: room 2, parlor 1, toiletCount 1 and rentType "13" give 2室1厅1卫-主卧整租, because
        // "13" contains "1" and "3" but not "2".
        tvSecondLine.append(item.house.room + "室");

        tvSecondLine.append(item.house.parlor + "厅");

        tvSecondLine.append(item.house.toiletCount + "卫-");

        // rentType is matched with contains, so one value can carry several codes, and each
        // matching label is appended in the order 1, 2, 3; a null or empty rentType leaves the
        // line ending with the dash.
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
        holder.setText(R.id.tvRentPrice, "¥" + item.rentPrice + "/月");

        ((RelativeLayout) holder.getView(R.id.rlHouseDetail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(item.contractType)) {
                    SignLessorActivity.start(mActivity, item);
                } else {
                    if ("1".equals(item.isHasHouse)) {
                        HasHouseDetailActivity.start(mActivity, item.house.id);
                    }
                }
            }
        });

        // Hidden on every bind, whatever the record holds.
        tvDownHouse.setVisibility(View.GONE);

        LinearLayout llContractPart1 = holder.getView(R.id.llContractPart1);
        LinearLayout llContractPart2 = holder.getView(R.id.llContractPart2);
        LinearLayout llUnderLineStatus = holder.getView(R.id.llUnderLineStatus);
        View llOffLines = holder.getView(R.id.llOffLines);
        LinearLayout llOffLineBtns = holder.getView(R.id.llOffLineBtns);

        TextView tvRedBtn = holder.getView(R.id.tvRedBtn);
        TextView tvSigningHint = holder.getView(R.id.tvSigningHint);
        View llPart2Line = holder.getView(R.id.llPart2Line);


        // Online-contract layout: both contract parts are shown, and the offline status line is
        // made INVISIBLE rather than GONE, so it keeps its space in the row while the offline
        // controls are removed.
        if ("1".equals(item.contractType)) {
            llPart2Line.setVisibility(View.VISIBLE);
            llContractPart1.setVisibility(View.VISIBLE);
            llContractPart2.setVisibility(View.VISIBLE);
            llUnderLineStatus.setVisibility(View.INVISIBLE);

            tvSigningHint.setText("");

            llOffLines.setVisibility(View.GONE);
            llOffLineBtns.setVisibility(View.GONE);


            RoundImageView rivLesseeHead = holder.getView(R.id.rivLesseeHead);

            // Avatar, chat and phone use item.lesseeUser, while the name and profile link use
            // item.lessee, so both must be non-null for contract type "1".
            Glide.with(mActivity).load(item.lesseeUser.avatar).into(rivLesseeHead);

            setRoundColor(rivLesseeHead, item.lesseeUser.gender);


            holder.setText(R.id.tvLesseeName, item.lessee.nickname);

            rivLesseeHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonPageActivity.start(mActivity, item.lessee.userId);
                }
            });


            ImageView ivToLesseeChat = holder.getView(R.id.ivToLesseeChat);
            ImageView ivToLesseePhone = holder.getView(R.id.ivToLesseePhone);

            ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.start(mActivity, item.lesseeUser.id, item.lesseeUser.nickname,
                            item.lesseeUser.avatar, item.lesseeUser.gender, item.lesseeUser.isAdministrators);
                }
            });

            ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
                }
            });

            // overdue is a numeric string parsed with Long.valueOf; a null or non-numeric value
            // throws NumberFormatException during binding.
            holder.setText(R.id.tvTradeEndTime, "交易将在" + TimeUtil
                    .formatMdhmTimeFormat2(Long.valueOf(item.overdue)) + "关闭");
            ((TextView) holder.getView(R.id.tvSignBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tracking event is sent before the signing screen opens; the same record
                    // object is handed to SignLessorActivity as for the house-area click.
                    TrackUtil.track("gjapp_jiaoyi_qianyue_ensure");
                    SignLessorActivity.start(mActivity, item);
                }
            });

            ((TextView) holder.getView(R.id.tvRefuseDeal)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.track("gjapp_jiaoyi_jujue");
                    // Only the transaction id goes to the refuse screen.
                    RefuseSignActivity.start(mActivity, item.id);
                }
            });
        } else {
            // Offline-contract layout: the contract parts are hidden and the status line, red
            // button and offline controls are shown, after which the authentication-status branch
            // below may hide some of them again.
            llPart2Line.setVisibility(View.GONE);
            llContractPart1.setVisibility(View.GONE);
            llContractPart2.setVisibility(View.GONE);
            llUnderLineStatus.setVisibility(View.VISIBLE);
            tvRedBtn.setVisibility(View.VISIBLE);
            llOffLines.setVisibility(View.VISIBLE);
            llOffLineBtns.setVisibility(View.VISIBLE);


            // Status "1": the hint names the lessee by item.lessee.name, and the orange button
            // posts a reminder through notifyLessee with confirm "true".
            if ("1".equals(item.authenticationStatus)) {
                tvSigningHint.setText("等待【" + item.lessee.name + "】签约");
                tvSigningHint.setTextColor(mContext.getResources().getColor(R.color.black_4A));
                tvRedBtn.setText("提醒用户签约");
                tvRedBtn.setTextColor(mContext.getResources().getColor(R.color.orange_F72));
                tvRedBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_orange_stroke_round));
                tvRedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyLessee(item.id, "true");
                    }
                });

            } else if ("2".equals(item.authenticationStatus)) {
                // Status "2": the grey button reopens the offline transaction form, choosing the
                // form by isHasHouse; the numbers 23 and 25 are passed to those screens as given.
                tvSigningHint.setText("租客身份验证失败1次");
                tvSigningHint.setTextColor(mContext.getResources().getColor(R.color.black_4A));
                tvRedBtn.setText("修改信息");
                tvRedBtn.setTextColor(mContext.getResources().getColor(R.color.grey_9B));
                tvRedBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_grey_stroke_round));
                tvRedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(item.isHasHouse)) {
                            UnderLineTransactionActivity
                                    .start(mActivity, item.house.id, item.id, 23);
                        } else {
                            UnderLineTransactionActivityV2.start(mActivity, item.id, 25);
                        }
                    }
                });
            } else {
                // Any other status, null included, leaves the status line INVISIBLE, so its space
                // stays empty, and removes the button entirely.
                tvSigningHint.setText("");
                llUnderLineStatus.setVisibility(View.INVISIBLE);
                tvRedBtn.setVisibility(View.GONE);
            }
        }


        LinearLayout llAdminiActivity = holder.getView(R.id.llAdminiActivity);

        LinearLayout llSecondHint = holder.getView(R.id.llSecondHint);
        TextView tvSmallPrice = holder.getView(R.id.tvSmallPrice);

        // The banner shows only when lessorBonus is non-empty and not the exact string "0";
        // because this is a string comparison, a value such as "0.00" still shows it.
        if (StringUtil.isNullOrEmpty(item.lessorBonus) || "0".equals(item.lessorBonus)) {
            llAdminiActivity.setVisibility(View.GONE);
        } else {
            llAdminiActivity.setVisibility(View.VISIBLE);
            TextView tvActivityPrice = holder.getView(R.id.tvActivityPrice);
            // Online contracts show only the bonus sentence, while offline contracts also show the
            // underlined claim link with the amount from item.extend.
            if ("1".equals(item.contractType)) {
                tvActivityPrice.setText("在线签约后, 您可获得" + item.lessorBonus + "元现金奖励。");
                llSecondHint.setVisibility(View.GONE);
            } else {
                tvActivityPrice.setText("租户签约成功后，您可获得" + item.lessorBonus + "元现金奖励。");
                llSecondHint.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags with only the underline flag rather than
                // adding it to the existing ones.
                tvSmallPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvSmallPrice.setText("获得" + item.extend + "元");
                tvSmallPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The claim request is sent only when authenticationStatus is "1"; any
                        // other value shows a toast asking for identity verification first.
                        if ("1".equals(item.authenticationStatus)) {
                            getMoney(item.id);
                        } else {
                            ToastUtil.show("请先进行身份信息校验");
                        }

                    }
                });
            }
        }
    }

    /**
     * Gender codes "1", "2" and "3" each pick an inner border colour; any other code, null
     * included, sets nothing, so a reused view keeps its earlier colour.
     */
    private void setRoundColor(RoundImageView ivLesseeHead, String gender) {
        if ("1".equals(gender)) {
            ivLesseeHead.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(gender)) {
            ivLesseeHead.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if ("3".equals(gender)) {
            ivLesseeHead.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }


    /**
     * Confirmation dialog in which only the OK button calls hasHouseOff with the given id; the
     * cancel listener has an empty body.
     */
    private void showOffWindow(final String id) {

        NiftyDialog.newInstance(mActivity).withMessage("是否下架？").
                withTitle("下架后可以选择重新上架哦！").withBtnCancleText("下次再说")
                .withCancelColor(Color.parseColor("#F06E5E"))
                .withBtnOKText("确认下架").withOkColor(Color.parseColor("#4A4A4A"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasHouseOff(id);
                    }
                }).
                withCancelListener(new NiftyDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * Posts the removal request. Network failures and server errors both show toasts, and on
     * success the listener is told only if one is registered and the activity is not finishing, so
     * a reply that arrives after the screen closes is dropped.
     */
    private void hasHouseOff(String id) {
        HttpUtil.post(API.hasHouseOff(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                if (listener != null) {
                    if (mActivity != null && !mActivity.isFinishing())
                        listener.offListener();
                }
            }
        });
    }

    /**
     * Host callback for a successful removal or bonus claim; it is null until setOffListener is
     * called, and both network callbacks check for that.
     */
    private OffListener listener;

    public void setOffListener(OffListener listener) {
        this.listener = listener;
    }

    /**
     * offListener is called after hasHouseOff succeeds and getMoney after the claim request
     * succeeds; both are called from inside the network response callback.
     */
    public interface OffListener {
        void offListener();

        void getMoney();
    }

    /**
     * Server errors show the returned message, a network failure shows nothing, and success
     * confirms with a toast.
     */
    private void notifyLessee(String id, String confirm) {
        HttpUtil.post(API.notifyLessee(id, confirm)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int id, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                ToastUtil.show("提醒短信已发送。");
            }
        });
    }

    /**
     * Claims the bonus by posting offLineSign with the fixed second argument "2"; success goes to
     * listener.getMoney under the same null and isFinishing checks as hasHouseOff.
     */
    private void getMoney(String id) {
        HttpUtil.post(API.offLineSign(id, "2")).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int id, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                if (listener != null) {
                    if (mActivity != null && !mActivity.isFinishing())
                        listener.getMoney();
                }
            }
        });
    }
}
