/*
 * Hosts the five main tabs as fragments in one container. Each fragment is added on its first
 * visit and afterwards only shown or hidden. A launch intent may carry a tab to open, a message
 * type for the message tab, or a JSON publish result; handleIntent records the last two and
 * onResume consumes them once. Between onCreate and onDestroy the activity observes MessageEvent
 * and PushEvent, and it recomputes the message badge on each notification and on every resume. The
 * badge shows private-message counts, and a plain dot shows comment, like and seen counts only
 * when no number is shown.
 */
package com.prilavia.manager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.TabPopupManager;
import com.prilavia.manager.manager.event.PushEvent;
import com.prilavia.manager.manager.event.TabRefreshEvent;
import com.prilavia.manager.model.FindRoom1;
import com.prilavia.manager.model.MaryConversation;
import com.prilavia.manager.model.SystemAll;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TempData;
import com.prilavia.manager.view.customer.CustomerFragment;
import com.prilavia.manager.view.dialog.PublishNoMealDialog;
import com.prilavia.manager.view.dialog.PublishRecommendDialog;
import com.prilavia.manager.view.dialog.PublishSuccessDialog;
import com.prilavia.manager.view.house.HomeFragment;
import com.prilavia.manager.view.house.HouseManageFragment;
import com.prilavia.manager.view.message.MessageFragment;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.google.gson.Gson;

import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 主页面：首页、房源、客户、消息、我的
 */
public class TabActivity extends BaseActivity implements Observer {

    /**
     * The array index is the tab index used everywhere: fragment tags are "tab"+index and
     * createFragment maps the same indices, so 2 is customers and 3 is messages.
     */
    private static final int[] TAB_IDS = {R.id.rbHome, R.id.rbHouse, R.id.rbCustomer, R.id.rbMessage, R.id.rbMine};

    private RadioButton[] tabs = new RadioButton[TAB_IDS.length];
    private TextView tvMsgUnread;
    private View ivMsgDot;
    /**
     * Stays -1 until the first switchTab, which lets onCreate tell that no intent chose a tab.
     */
    private int mCurrentTab = -1;
    /**
     * Pending message type from the intent; applied in onResume and then reset to -1.
     */
    private int mMessageType = -1;
    /**
     * Publish result parsed from the house extra; shown as a dialog on the next onResume and then
     * cleared.
     */
    private FindRoom1 mPublishResult;

    public static void start(Context context, int tabId) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("tabId", tabId);
        start(context, intent);
    }

    /**
     * 发布新房源后回到主页面，弹出发布结果
     */
    public static void start(Context context, String house) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("house", house);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tvMsgUnread = (TextView) findViewById(R.id.tvMsgUnread);
        ivMsgDot = findViewById(R.id.ivMsgDot);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabs[i] = (RadioButton) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown broadcasts a refresh for that index instead of
                    // switching.
                    if (index == mCurrentTab) {
                        TabRefreshEvent.getInstance().onRefresh(index);
                    } else {
                        switchTab(index);
                    }
                }
            });
        }
        handleIntent(getIntent());
        // Tab 0 is the default when the intent named no valid tab.
        if (mCurrentTab < 0) {
            switchTab(0);
        }
        TabPopupManager.getInstance().showPopups(this);
        MessageEvent.getInstance().addObserver(this);
        PushEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; onResume runs after
        // this and applies any message type or publish result the intent carried.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int tabId = intent.getIntExtra("tabId", -1);
        // Missing or out-of-range tab ids are ignored. A customer fragment that already has a view
        // is refreshed before its tab is shown.
        if (tabId >= 0 && tabId < TAB_IDS.length) {
            Fragment customer = getSupportFragmentManager().findFragmentByTag("tab2");
            if (tabId == 2 && customer != null && customer.getView() != null) {
                ((CustomerFragment) customer).refreshFragment();
            }
            switchTab(tabId);
        }
        // Always overwritten, so an intent without messageType cancels a pending one by setting
        // -1.
        mMessageType = intent.getIntExtra("messageType", -1);
        String house = intent.getStringExtra("house");
        if (!StringUtil.isNullOrEmpty(house)) {
            // The house extra is JSON parsed into FindRoom1; Gson throws here on a malformed
            // string.
            mPublishResult = new Gson().fromJson(house, FindRoom1.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUnread();
        Fragment message = getSupportFragmentManager().findFragmentByTag("tab3");
        // The message type is applied only when the message tab is current and its fragment has a
        // view; either way it is reset so a later resume does not apply it again.
        if (mMessageType > 0 && mCurrentTab == 3 && message != null && message.getView() != null) {
            ((MessageFragment) message).showType(mMessageType);
        }
        mMessageType = -1;
        if (mPublishResult != null) {
            showPublishResult(mPublishResult);
            mPublishResult = null;
        }
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        PushEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void switchTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            // In one transaction the target fragment is added if missing or else shown, and every
            // other existing tab fragment is hidden, so fragments keep their state between
            // switches.
            if (fragment == null && i == index) {
                transaction.add(R.id.flTabContent, createFragment(i), "tab" + i);
            } else if (fragment != null && i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Commits synchronously, so findFragmentByTag sees the new fragment at once, and does not
        // throw if the activity state was already saved.
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = index;
        tabs[index].setChecked(true);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new HouseManageFragment();
            case 2:
                return new CustomerFragment();
            case 3:
                return new MessageFragment();
            default:
                // Index 4, and any other unmatched index, gives the 'mine' fragment.
                return MoneyManageFragment.newInstance();
        }
    }

    private void showPublishResult(FindRoom1 result) {
        // Three outcomes: popType "qudaikan" shows the no-package dialog, a reward shows the
        // success dialog whose button starts another publish, and anything else shows the
        // recommendation dialog.
        if ("qudaikan".equals(result.popType)) {
            PublishNoMealDialog dialog = PublishNoMealDialog.newInstance(this);
            dialog.show();
            dialog.setUI(result);
        } else if (result.reward) {
            final PublishSuccessDialog dialog = new PublishSuccessDialog(this);
            dialog.setPublishListener(new PublishSuccessDialog.PublishListener() {
                @Override
                public void publish() {
                    dialog.dismiss();
                    HasHousePublishActivity.start(TabActivity.this);
                }
            });
            dialog.show();
            // An empty alert leaves the success dialog's message unset.
            if (!StringUtil.isNullOrEmpty(result.alert)) {
                dialog.setErrorMsg(result.alert);
            }
        } else {
            PublishRecommendDialog.newInstance(this).show();
        }
    }

    /**
     * 重新获取评论、收藏、看过我的未读数，并刷新私信未读数
     */
    public void initUnread() {
        // Updates the private-message badge from local data before the server request for the
        // other counts.
        checkMsgUnread();
        HttpUtil.post(API.getUnreadPush()).execute(new GsonCallback<SystemAll>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int code, int subCode, String msg) {
            }

            @Override
            public void onResponse(SystemAll response) {
                // The error callbacks do nothing, so the previous counts remain. Here a missing
                // section counts as 0, and nothing is written once the activity is finishing.
                if (response == null || isFinishing()) return;
                TempData.setCommentMeUnreadCount(response.commentMe == null ? 0 : response.commentMe.unReadCount);
                TempData.setLikeMeUnreadCount(response.likeMe == null ? 0 : response.likeMe.unReadCount);
                TempData.setSeeMeUnreadCount(response.seenHouse == null ? 0 : response.seenHouse.unReadCount);
                showCommentUnread();
            }
        });
    }

    /**
     * 私信（含系统消息）未读数
     */
    public void checkMsgUnread() {
        // The conversation with id 335082 is counted through MaryConversation, and the loop skips
        // that id and admin, so it is not counted twice and admin messages are not added.
        long count = new MaryConversation("335082").getUnreadNum();
        for (Conversation conversation : IMManager.getInstance().getConversation(false, null)) {
            if (!"335082".equals(conversation.getIdentify()) && !"admin".equals(conversation.getIdentify())) {
                count += conversation.getUnreadNum();
            }
        }
        if (count > 0) {
            tvMsgUnread.setVisibility(View.VISIBLE);
            // Caps the label: 120 unread shows 99+, and 7 shows 7.
            tvMsgUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            tvMsgUnread.setVisibility(View.GONE);
        }
        showCommentUnread();
    }

    /**
     * 评论、收藏、看过我的有未读时，在消息上显示红点
     */
    public void showCommentUnread() {
        int count = TempData.getCommentMeUnreadCount() + TempData.getLikeMeUnreadCount() + TempData.getSeeMeUnreadCount();
        // The dot appears only while the numeric badge is hidden: 0 messages with 2 comments shows
        // the dot, while 3 messages hides it.
        ivMsgDot.setVisibility(count > 0 && tvMsgUnread.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable notifies on the thread that fired the event, so the view updates are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    checkMsgUnread();
                }
            }
        });
    }
}
