/*
 * Renders each visitor record with avatar, nickname, visit time, source, counts, interests and two
 * action buttons, and lets the user stop receiving a visitor's live updates. Flags on the record
 * (isShowNotContact, isNotContact, trackStatus, platform, privacy) decide which images, reminder
 * text and buttons appear. Taps on the reminder text and both buttons go through
 * BaseQuickAdapter's child-click registration. The notify icon is handled here instead: it opens a
 * confirm dialog, and on confirm the record and row change at once before the request is sent.
 * Both binding and the dialog change the record object in place, so later binds see those changes.
 */
package com.prilavia.manager.view.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.SeeRecord;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

public class SeenMeAdapter extends BaseQuickAdapter<SeeRecord.Record, BaseViewHolder> {

    /**
     * One options object is shared by every bind; the constructor adds the default placeholder to
     * the circle crop.
     */
    private RequestOptions mRequestOptions = RequestOptions.circleCropTransform();

    public SeenMeAdapter() {
        super(R.layout.item_seen_me);
        mRequestOptions.apply(new RequestOptions().placeholder(R.drawable.default_head_pic));
    }

    @Override
    protected void convert(BaseViewHolder helper, SeeRecord.Record bean) {
        ImageView ivHeader = helper.getView(R.id.ivHeader);//头像
        TextView tvNickName = helper.getView(R.id.tvNickName);//昵称
        TextView tvSeenTime = helper.getView(R.id.tvSeenTime);//来访时间
        TextView tvFromType = helper.getView(R.id.tvFromType);//来自
        TextView tvVisitCount = helper.getView(R.id.tvVisitCount);//访问次数
        TextView tvHouseCount = helper.getView(R.id.tvHouseCount);//查看房源
        TextView tvAskCount = helper.getView(R.id.tvAskCount);//发起咨询
        LinearLayout llWantCommunity = helper.getView(R.id.llWantCommunity);//意向小区
        TextView tvCommunities = helper.getView(R.id.tvCommunities);//小区
        LinearLayout llWantPrice = helper.getView(R.id.llWantPrice);//预算
        TextView tvPrice = helper.getView(R.id.tvPrice);//价格
        TextView tvBtn1 = helper.getView(R.id.tvBtn1);
        TextView tvBtn2 = helper.getView(R.id.tvBtn2);
        ImageView ivSetNotify = helper.getView(R.id.ivSetNotify);

        TextView tvAlarmTime1 = helper.getView(R.id.tvAlarmTime1);//提醒时间一

        RelativeLayout layoutContentCell = helper.getView(R.id.layout_content_cell);

        LinearLayout lLWholeBg = helper.getView(R.id.lLWholeBg);

        /**非好友*/
        if (!bean.isShowNotContact) {
            ivSetNotify.setVisibility(View.GONE);
        } else {
            ivSetNotify.setVisibility(View.VISIBLE);
            if (bean.isNotContact) {/*不能与好友，需要更换图片*/
                ivSetNotify.setImageResource(R.drawable.set_notify_no);
            } else {
                ivSetNotify.setImageResource(R.drawable.set_notify_yes);
            }
        }

        // The background is reset on every bind before a follow-up state may switch it to the red
        // border, so a recycled row does not keep that border.
        lLWholeBg.setBackgroundResource(R.drawable.seen_visitor);
        // A blocked visitor hides the reminder. Otherwise trackStatus 3 shows the follow-up
        // prompt, 2 shows the urgent red text and border, and any other value shows trackTime or
        // nothing.
        if (bean.isNotContact) {/**非好友， 不显示任何文字了*/
            tvAlarmTime1.setVisibility(View.GONE);
        } else {
            tvAlarmTime1.setVisibility(View.VISIBLE);
            if (bean.trackStatus == 3) { //跟进中
                tvAlarmTime1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_no, 0, 0, 0);
                tvAlarmTime1.setText("跟进提醒");
                tvAlarmTime1.setTextColor(Color.parseColor("#647DB2"));
            } else if (bean.trackStatus == 2) {//跟进提醒中
                lLWholeBg.setBackgroundResource(R.drawable.seen_visitor_red_stroke_bg);

                tvAlarmTime1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_yes, 0, 0, 0);
                tvAlarmTime1.setText("请尽快联系");
                tvAlarmTime1.setTextColor(Color.parseColor("#F06E5E"));
            } else {//已设置提醒
                tvAlarmTime1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_no, 0, 0, 0);
                if (!StringUtil.isNullOrEmpty(bean.trackTime)) {
                    tvAlarmTime1.setText(bean.trackTime);
                } else {
                    tvAlarmTime1.setText("");
                }
                tvAlarmTime1.setTextColor(Color.parseColor("#647DB2"));
            }
        }

        // Registers the reminder view so taps reach the child-click listener set on this adapter.
        helper.addOnClickListener(R.id.tvAlarmTime1);

        // 头像显示
        Glide.with(mContext).load(bean.avatar).apply(mRequestOptions).into(ivHeader);
        // 用户昵称
        tvNickName.setText(bean.nickname);

        // 到访时间显示
        tvSeenTime.setText(TimeUtil.formatMdhmTimeFormat2(bean.lastVisitTime));
        String origin = bean.origin;
        // The detail cell is shown only for a non-blank userId on a platform other than "DK_H5".
        // Otherwise the visit and consult counts are cleared on the record itself, so those two
        // counts stay hidden on later binds as well.
        if (!StringUtils.isBlank(bean.userId) && !("DK_H5".equals(bean.platform))) {
            layoutContentCell.setVisibility(View.VISIBLE);
        } else {
            layoutContentCell.setVisibility(View.GONE);
            bean.visitCount = null;
            bean.consultCount = null;
        }
        tvFromType.setText("来自" + origin);
        // Each count line shows only when its value is non-empty, with label and value passed to
        // AndroidUtil.setTextColor in two colors.
        if (!StringUtil.isNullOrEmpty(bean.visitCount)) {
            tvVisitCount.setVisibility(View.VISIBLE);
            tvVisitCount.setText(AndroidUtil.setTextColor("访问次数 ", bean.visitCount,
                    Color.parseColor("#8FA7B3"), Color.parseColor("#F06E5E")));
        } else {
            tvVisitCount.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.browseHouseCount)) {
            tvHouseCount.setVisibility(View.VISIBLE);
            tvHouseCount.setText(AndroidUtil.setTextColor("查看房源 ", bean.browseHouseCount,
                    Color.parseColor("#8FA7B3"), Color.parseColor("#F06E5E")));
        } else {
            tvHouseCount.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.consultCount)) {
            tvAskCount.setVisibility(View.VISIBLE);
            tvAskCount.setText(AndroidUtil.setTextColor("发起咨询 ", bean.consultCount,
                    Color.parseColor("#8FA7B3"), Color.parseColor("#F06E5E")));
        } else {
            tvAskCount.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.intentionCommunity)) {
            llWantCommunity.setVisibility(View.VISIBLE);
            tvCommunities.setText(bean.intentionCommunity);
        } else {
            llWantCommunity.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.budget)) {
            llWantPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(bean.budget);
        } else {
            llWantPrice.setVisibility(View.GONE);
        }

        // WEB and WX_H5 visitors get the WeChat and push-again buttons. Other platforms get phone
        // and private message, with the phone button hidden when privacy is "1". tvBtn2 keeps
        // whatever visibility the layout gives it.
        if ("WEB".equals(bean.platform) || "WX_H5".equals(bean.platform)) {
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("发微信");
            tvBtn2.setText("再次推房");
        } else {
            if ("1".equals(bean.privacy)) {
                tvBtn1.setVisibility(View.GONE);
            } else {
                tvBtn1.setVisibility(View.VISIBLE);
            }
            tvBtn1.setText("电话联系");
            tvBtn2.setText("站内私信");
        }

        helper.addOnClickListener(R.id.tvBtn1);
        helper.addOnClickListener(R.id.tvBtn2);

        // Taps do nothing once the visitor is blocked, since the dialog describes the step as one
        // that cannot be undone.
        ivSetNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bean.isNotContact) {//设置不再接受该客户的实时动态
                    showNotifyDialog(bean, helper);
                }
            }
        });


    }


    /**
     * Cancel only closes the dialog. Confirm logs the event to both tracking utilities, marks the
     * record blocked, updates the icon and hides the reminder on this holder, and then sends the
     * request.
     */
    private void showNotifyDialog(SeeRecord.Record bean, BaseViewHolder helper) {
        NiftyDialog.newInstance(mContext)
                .withMessageNoTitle(Html.fromHtml("确定不再接收此客户的实时动态 <br><font color='#F06E5E'>此操作不可撤销</font>"))
                .withBtnCancleText("取消")
                .withBtnOKText("确认")
                .withCancelColor(Color.parseColor("#9B9B9B"))
                .withOkColor(Color.parseColor("#F06E5E"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.track("bapp_record_shield");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page", "谁看过我页");
                        map.put("action", "bapp_record_shield");
                        map.put("userId", bean.userId);
                        QuTrackUtils.trackEventWithParam(map);

                        // The record is marked before the request is sent, so the row changes at
                        // once, and a failed request does not reset the flag.
                        bean.isNotContact = true;//非好友
                        ImageView ivSetNotify = helper.getView(R.id.ivSetNotify);
                        ivSetNotify.setImageResource(R.drawable.set_notify_no);
                        TextView tvAlarmTime1 = helper.getView(R.id.tvAlarmTime1);
                        tvAlarmTime1.setVisibility(View.GONE);
                        setNotNotify(bean);
                    }
                }).show();
    }

    /**
     * 设置不能够接收该客户的实时动态.
     *
     * @param bean 用户数据
     */
    private void setNotNotify(final SeeRecord.Record bean) {
        // A GET to the blocking endpoint for this userId. Success sets isNotContact again, a
        // server error shows its message as a toast, and a transport error is ignored.
        HttpUtil.get(API.setNotNotify(bean.userId)).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object o) {
                bean.isNotContact = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int status, int error, String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * 取消不能接收该客户的实时动态.
     *
     * @param bean 用户数据
     */
    private void setRemoveNotNotify(final SeeRecord.Record bean) {
        // Mirrors setNotNotify with the removal endpoint: only a successful response clears
        // isNotContact, and server errors are shown as a toast.
        HttpUtil.get(API.setRemoveNotNotify(bean.userId)).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object o) {
                bean.isNotContact = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int status, int error, String errMsg) {
                ToastUtil.show(errMsg);

            }
        });
    }
}
