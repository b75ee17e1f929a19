/*
 * Hosts a two-tab message screen that swaps a child fragment inside flContainer. The
 * private-message tab shows ChatListFragment with an all-read action, and the notification tab
 * shows NotifyFragment after a login check. showMsg and showNotify each restyle both tab headers,
 * record the choice in isShowNotify and commit a replace transaction. onResume uses the
 * comment-unread counter in TempData to toggle the red dot, and the hosting TabActivity is asked
 * to refresh its own unread indicators whenever items are marked read.
 */
package com.prilavia.manager.view.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TempData;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.base.library.BaseFragment;
import com.driver.http.callback.GsonCallback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;

public class MessageFragment extends BaseFragment {


    private View rootView;

    private FrameLayout flMsg;
    private TextView tvMsg;
    private FrameLayout flNotify;
    private TextView tvNotify;
    private ImageView ivNewNotify;
    private TextView tvAllRead;

    private ImageView ivLine;
    private FrameLayout flContainer;
    /**
     * True while the notification tab is selected; showNotify sets it, showMsg clears it, and
     * onResume reads it.
     */
    private boolean isShowNotify = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Widget setup and the first showMsg run only on the first call; later calls reuse the
        // cached view with its current tab.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            // A view can have only one parent, so the cached view is detached from the container
            // it was last added to before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("消息");

        // Example: a count of 2 shows the dot and 0 hides it; showNotify resets the count to zero
        // when that tab opens.
        if (TempData.getCommentUnreadCount() > 0) {
            ivNewNotify.setVisibility(View.VISIBLE);
        } else {
            ivNewNotify.setVisibility(View.GONE);
        }

        // The notification tab opens only while logged in, so if the account has logged out since
        // then, the screen falls back to private messages.
        if (!AccountManager.getInstance().hasLogin() && isShowNotify) {
            showMsg();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("消息");
    }

    private void initWidget(View view) {
        flMsg = (FrameLayout) view.findViewById(R.id.flMsg);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        flNotify = (FrameLayout) view.findViewById(R.id.flNotify);
        tvNotify = (TextView) view.findViewById(R.id.tvNotify);
        ivNewNotify = (ImageView) view.findViewById(R.id.ivNewNotify);

        tvAllRead = (TextView) view.findViewById(R.id.tvAllRead);

        ivLine = (ImageView) view.findViewById(R.id.ivLine);
        flContainer = (FrameLayout) view.findViewById(R.id.flContainer);
    }

    private void initData() {
        showMsg();
    }

    private void initListener() {
        tvAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callback bodies are empty; only the returned list is used, and a null or
                // empty list skips the read loop.
                List<Conversation> conversations = IMManager.getInstance().getConversation(false, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {

                    }
                });

                if (conversations != null && conversations.size() > 0) {
                    for (Conversation conversation : conversations) {

                        conversation.readAllMessage();
                    }
                }

                // The server read request runs asynchronously with its result ignored, so the
                // local unread state below is cleared without waiting for it.
                HttpUtil.get(API.readPush(""))
                        .execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(int code, int subCode, String errMsg) {

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Object response) {

                            }
                        });

                MaryManager.getInstance().setAllRead();

                // The cast requires the host to be a TabActivity; the null check skips the badge
                // update when the fragment is detached.
                if (getActivity() != null) {
                    ((TabActivity) getActivity()).initUnread();
                }

                // Fires a global refresh so other listeners redraw with the cleared unread state.
                RefreshEvent.getInstance().onRefresh();
            }
        });

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMsg();
            }
        });

        tvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotify(1);
            }
        });
    }

    /**
     * 私信
     */
    private void showMsg() {
        TrackUtil.track("gjapp_message_tab", "type", "私信");

        isShowNotify = false;
        ivLine.setVisibility(View.VISIBLE);

        //Tab
        flMsg.setBackgroundResource(R.drawable.msg_left_stroke_f);
        tvMsg.setTextColor(Color.parseColor("#FF7A23"));

        flNotify.setBackgroundResource(R.drawable.msg_right_stroke_n);
        tvNotify.setTextColor(Color.parseColor("#9B9B9B"));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // A fresh ChatListFragment is created on every call, including a repeated tap on the tab
        // that is already selected.
        transaction.replace(R.id.flContainer, ChatListFragment.newInstance());
        transaction.commit();

        // The all-read action applies only to conversations, so it is shown here and hidden on the
        // notification tab.
        tvAllRead.setVisibility(View.VISIBLE);
    }

    /**
     * 消息通知
     */
    private void showNotify(int type) {
        // Without a login the user is sent to the login screen, and the tab, dot and counter stay
        // unchanged.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(getActivity());
            return;
        }

        TrackUtil.track("gjapp_message_tab", "type", "通知");


        isShowNotify = true;
        ivNewNotify.setVisibility(View.GONE);
        ivLine.setVisibility(View.GONE);

        // Clears the comment-unread counter and has TabActivity update its comment badge, matching
        // the dot hidden above.
        TempData.resetCommentUnreadCount();
        if (getActivity() != null) {
            ((TabActivity) getActivity()).showCommentUnread();
        }

        //Tab
        flMsg.setBackgroundResource(R.drawable.msg_left_stroke_n);
        tvMsg.setTextColor(Color.parseColor("#9B9B9B"));
        flNotify.setBackgroundResource(R.drawable.msg_right_stroke_f);
        tvNotify.setTextColor(Color.parseColor("#FF7A23"));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // type is passed on as the page to open inside NotifyFragment; a tap on the tab header
        // always passes 1.
        transaction.replace(R.id.flContainer, NotifyFragment.newInstance(type));
        transaction.commit();

        tvAllRead.setVisibility(View.GONE);
    }

    /**
     * Maps an outside tab code to a screen: 1 opens private messages, and 2 to 4 open
     * notifications with the code minus one (for example 3 calls showNotify(2)); any other value
     * does nothing.
     */
    public void showType(int type) {
        switch (type) {
            case 1:
                showMsg();
                break;
            case 2:
                showNotify(1);
                break;
            case 3:
                showNotify(2);
                break;
            case 4:
                showNotify(3);
                break;
        }
    }
}
