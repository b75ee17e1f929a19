/*
 * Shows the details of one match as a stack of cards. The ID comes from the launching intent, and
 * getDetail fetches a list of MatchDetail entries for it. One item_match_detail card is inflated
 * per entry and appended to llViewContainer. The fetch is issued only from the LoadingView refresh
 * callback, so every load and retry goes through mLoadingView. Each card hides the rows whose
 * field is empty or zero, and ties its avatar, chat, phone and feedback taps to that entry's data.
 * The feedback popup reports back through success().
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MatchDetail;
import com.prilavia.manager.model.MatchGradePopup;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.message.ChatActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * Implements FeedSuccessListener so that each MatchGradePopup opened from a card can call
 * success() on this activity after feedback is sent.
 */
public class MyMatchDetailActivity extends BaseActivity implements MatchGradePopup.FeedSuccessListener {

    private LoadingView mLoadingView;
    private LinearLayout llViewContainer;

    /**
     * Filled once by initData from the "ID" extra and re-read on every refresh, so a retry asks
     * for the same match; it is null if the extra was never put.
     */
    private String mId;

    /**
     * The extra key "ID" must match the key initData reads, or mId stays null.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, MyMatchDetailActivity.class);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_match_detail, 0);
        setTitle("匹配详情");
        initData();
        // initView must run before showLoading because it is the only place mLoadingView is
        // created; swapping these lines throws a NullPointerException.
        initView();
        mLoadingView.showLoading();
    }

    private void initData() {
        mId = getIntent().getStringExtra("ID");
    }

    private void initView() {
        llViewContainer = (LinearLayout) findViewById(R.id.llViewContainer);

        // The refresh callback reads mId when it fires rather than when it is built, so the order
        // of initData and initView does not matter to it.
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail(mId);
            }
        });
    }

    private void getDetail(String id) {
        HttpUtil.get(API.getMatchDetail(id))
                .execute(new GsonCallback<List<MatchDetail>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoadingView.showError();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int subCode, String msg) {
                        mLoadingView.showError();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(List<MatchDetail> response) {
                        // The loading state is dismissed before the result is checked. An empty or
                        // null list therefore leaves the previous cards in place and only shows a
                        // toast.
                        mLoadingView.dismiss();
                        if (response == null || response.size() <= 0) {
                            ToastUtil.show("未查询到数据");
                        } else {
                            // Clearing first keeps a reload, for example after feedback, from
                            // appending a second copy of every card.
                            llViewContainer.removeAllViews();
                            addViewToWindow(response);
                        }
                    }
                });
    }

    /**
     * Cards are appended in the order the server returned them.
     */
    private void addViewToWindow(List<MatchDetail> response) {
        for (int i = 0; i < response.size(); i++) {
            addNewView(response.get(i));
        }
    }

    /**
     * Builds one card and wires its listeners. Every listener captures bean, so each tap acts on
     * this card's entry.
     */
    private void addNewView(final MatchDetail bean) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_match_detail, null);

        RoundImageView rivHeader = (RoundImageView) itemView.findViewById(R.id.rivHeader);
        TextView tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
        TextView tvSimilar = (TextView) itemView.findViewById(R.id.tvSimilar);
        TextView tvUserDesc = (TextView) itemView.findViewById(R.id.tvUserDesc);
        LinearLayout layoutLocation = (LinearLayout) itemView.findViewById(R.id.llLocation);
        TextView tvLocations = (TextView) itemView.findViewById(R.id.tvLocations);
        LinearLayout layoutCommunity = (LinearLayout) itemView.findViewById(R.id.llCommunity);
        TextView tvCommunity = (TextView) itemView.findViewById(R.id.tvCommunity);
        LinearLayout layoutPrice = (LinearLayout) itemView.findViewById(R.id.llPrice);
        TextView tvRentPrice = (TextView) itemView.findViewById(R.id.tvRentPrice);
        LinearLayout layoutRentTime = (LinearLayout) itemView.findViewById(R.id.llRentTime);
        TextView tvRentTime = (TextView) itemView.findViewById(R.id.tvRentTime);
        LinearLayout layoutRentRequirement = (LinearLayout) itemView.findViewById(R.id.llRentRequirement);
        TextView tvRentRequirement = (TextView) itemView.findViewById(R.id.tvRentRequirement);
        LinearLayout layoutUserHome = (LinearLayout) itemView.findViewById(R.id.llUserHome);
        TextView tvUserHome = (TextView) itemView.findViewById(R.id.tvUserHome);
        LinearLayout layoutWantSay = (LinearLayout) itemView.findViewById(R.id.llWantSay);
        TextView tvWantSay = (TextView) itemView.findViewById(R.id.tvWantSay);

        TextView tvChat = (TextView) itemView.findViewById(R.id.tvChat);
        TextView tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
        TextView tvFeedback = (TextView) itemView.findViewById(R.id.tvFeedback);
        LinearLayout layoutChatAndPhone = (LinearLayout) itemView.findViewById(R.id.llChatAndPhone);
        TextView tvOnlyChat = (TextView) itemView.findViewById(R.id.tvOnlyChat);

        // Without a user, the avatar, name and description keep their layout defaults, and both
        // the chat/phone row and the single chat button are hidden.
        if (bean.user != null) {
            //头像 名称 匹配度
            Glide.with(this).load(bean.user.avatar).into(rivHeader);
            // The avatar border colour follows gender: "1" and "2" each get their own colour, and
            // anything else, null included, gets the neutral third one.
            if ("1".equals(bean.user.gender)) {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
            } else if ("2".equals(bean.user.gender)) {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
            } else {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
            }

            rivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(MyMatchDetailActivity.this, bean.user.id);
                }
            });
            tvUserName.setText(bean.user.nickname);
            // The description is built as age label, career and constellation, joined by " / ". A
            // separator goes before career only when the ageLabel field is non-zero. A separator
            // goes before constellation when either of the first two is present. Example: ageLabel
            // 0, career empty and constellation present gives just the constellation with no
            // leading " / ".
            tvUserDesc.setText("");
            tvUserDesc.append(bean.user.getAgeLabel());
            if (!StringUtil.isNullOrEmpty(bean.user.career) && bean.user.ageLabel != 0) {
                tvUserDesc.append(" / " + bean.user.career);
            } else if (!StringUtil.isNullOrEmpty(bean.user.career)) {
                tvUserDesc.append(bean.user.career);
            }
            if (!StringUtil.isNullOrEmpty(bean.user.constellation) && (bean.user.ageLabel != 0 || !StringUtil.isNullOrEmpty(bean.user.career))) {
                tvUserDesc.append(" / " + bean.user.constellation);
            } else if (!StringUtil.isNullOrEmpty(bean.user.constellation)) {
                tvUserDesc.append(bean.user.constellation);
            }

            // A phone number shows the combined chat-and-call row; without one only the single
            // chat button is shown.
            if (!StringUtil.isNullOrEmpty(bean.user.mobileNumber)) {
                layoutChatAndPhone.setVisibility(View.VISIBLE);
                tvOnlyChat.setVisibility(View.GONE);
            } else {
                layoutChatAndPhone.setVisibility(View.GONE);
                tvOnlyChat.setVisibility(View.VISIBLE);
            }
        } else {
            layoutChatAndPhone.setVisibility(View.GONE);
            tvOnlyChat.setVisibility(View.GONE);
        }

        // similar is a fraction that is scaled to a percentage with one decimal; 0.8765 becomes
        // "匹配87.7%".
        tvSimilar.setText("匹配" + String.format("%.1f", bean.similar * 100) + "%");

        if (!StringUtil.isNullOrEmpty(bean.locations)) {
            layoutLocation.setVisibility(View.VISIBLE);
            tvLocations.setText(bean.locations);
        } else {
            layoutLocation.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(bean.communities)) {
            layoutCommunity.setVisibility(View.VISIBLE);
            tvCommunity.setText(bean.communities);
        } else {
            layoutCommunity.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.price)) {
            layoutPrice.setVisibility(View.VISIBLE);
            tvRentPrice.setText(bean.price);
        } else {
            layoutPrice.setVisibility(View.GONE);
        }

        // 0 hides the row. Any value other than 0 and 1 is treated as a time value and passed as a
        // long to TimeUtil for Chinese formatting.
        if (bean.expectedTime != 0) {
            layoutRentTime.setVisibility(View.VISIBLE);
            //1 表示随时入住
            if (bean.expectedTime == 1) {
                tvRentTime.setText("随时入住");
            } else {
                tvRentTime.setText(TimeUtil.formatTimeForChineseFromLong(bean.expectedTime));
            }
        } else {
            layoutRentTime.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(bean.requirement)) {
            layoutRentRequirement.setVisibility(View.VISIBLE);
            tvRentRequirement.setText(bean.requirement);
        } else {
            layoutRentRequirement.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(bean.home)) {
            layoutUserHome.setVisibility(View.VISIBLE);
            tvUserHome.setText(bean.home);
        } else {
            layoutUserHome.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(bean.description)) {
            layoutWantSay.setVisibility(View.VISIBLE);
            tvWantSay.setText(bean.description);
        } else {
            layoutWantSay.setVisibility(View.GONE);
        }
        //反馈 0 未反馈，其他为已反馈
        if (bean.feedback == 0) {
            // The label reflects feedback only as it was when the card was built; it changes only
            // when the cards are rebuilt.
            tvFeedback.setText("反馈");
        } else {
            tvFeedback.setText("已反馈");
        }

        //反馈
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_fankui");
                // A new popup is made on each tap. It is shown first and then filled with the
                // entry ID, as a string, and the current feedback value. Registering this activity
                // as listener lets success() run when feedback is sent.
                MatchGradePopup matchGradePopup = new MatchGradePopup(MyMatchDetailActivity.this);
                matchGradePopup.showWindow();
                matchGradePopup.initUIandData("" + bean.id, bean.feedback);
                matchGradePopup.setSuccessListener(MyMatchDetailActivity.this);
            }
        });
        //私信，只有不显示电话时有
        tvOnlyChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_sixin");
                // This button is made visible only inside the user branch, where bean.user is
                // non-null.
                ChatActivity.start(MyMatchDetailActivity.this, bean.user.id, bean.user.nickname, bean.user.avatar, bean.user.gender, bean.user.isAdministrators);
            }
        });
        //私信，网电都显示时有
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_sixin");
                ChatActivity.start(MyMatchDetailActivity.this, bean.user.id, bean.user.nickname, bean.user.avatar, bean.user.gender, bean.user.isAdministrators);
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_call");
                //拨号
                AndroidUtil.dial(MyMatchDetailActivity.this, bean.user.mobileNumber);
            }
        });

        llViewContainer.addView(itemView);
    }

    @Override
    public void success() {
        mLoadingView.showLoading();
    }
}
