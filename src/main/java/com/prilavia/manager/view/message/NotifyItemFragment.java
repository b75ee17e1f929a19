/*
 * Shows one category of the user's notifications in a pull-to-refresh list, picked by the integer
 * "type" argument: type 1 lists received comments and type 3 lists passive likes. Each list loads
 * page by page from the server, with its own page counter, and also saves the newest item's time
 * to PrefCache. A resumed fragment subscribes to TabRefreshEvent, clears the comment unread count
 * and triggers a refresh, and it unsubscribes on pause. Tapping a comment row reaches
 * showSelectWindow, which stores the comment that the reply popup and report popup then act on.
 */
package com.prilavia.manager.view.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.manager.event.TabRefreshEvent;
import com.prilavia.manager.model.Collection;
import com.prilavia.manager.model.NotifyComment;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TempData;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.adapter.NotifyCollectionAdapter;
import com.prilavia.manager.view.adapter.NotifyCommentAdapter;
import com.prilavia.manager.view.dialog.CommentDialog;
import com.prilavia.manager.view.dialog.ReplyPopup;
import com.prilavia.manager.view.dialog.ReportPopup;
import com.prilavia.manager.view.dialog.TipsDialog;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LineDecoration;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Implements Observer so the shared TabRefreshEvent can ask it to reload while it is resumed.
 */
public class NotifyItemFragment extends BaseFragment implements Observer {

    private RecyclerView rvList;
    private View rootView;
    /**
     * Set from the "type" argument; 1 selects comments and 3 selects collections, and any other
     * value leaves the list without an adapter and makes refresh and load-more do nothing.
     */
    private int showType;
    private NotifyCommentAdapter commentAdapter;
    private NotifyCollectionAdapter collectionAdapter;
    private SwipeRefreshHelper swipeHelper;
    /**
     * Page counters start at 1, go back to 1 on refresh and go up by one after each successful
     * response, empty responses included.
     */
    private int commentPage = 1;
    private int praisePage = 1;
    private int collectionPage = 1;
    private ReplyPopup replyPopup;
    /**
     * The comment last picked in showSelectWindow; both popup listeners read it, and they return
     * early while it is still null.
     */
    private NotifyComment replyComment;
    private ReportPopup reportPopup;
    private CommentDialog commentPopup;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage;

    /**
     * Packs the category into the arguments bundle, which initData reads back under the same
     * "type" key.
     */
    public static NotifyItemFragment newInstance(int type) {
        NotifyItemFragment fragment = new NotifyItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the widget, data and listener
        // setup runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notify_item, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            // A reused view may still belong to the previous container, and adding a view that
            // already has a parent throws, so it is detached first.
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
        // Registered here and removed in onPause, so tab refresh events reach only a visible
        // fragment.
        TabRefreshEvent.getInstance().addObserver(this);

        TempData.resetCommentUnreadCount();
        if (getActivity() != null)
            ((TabActivity) getActivity()).showCommentUnread();
        // Reloads on every resume, which also fills the list the first time the fragment is shown.
        swipeHelper.autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        TabRefreshEvent.getInstance().deleteObserver(this);
    }

    private void initWidget(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        rvList = rootView.findViewById(R.id.rvList);
        llEmpty = rootView.findViewById(R.id.llEmpty);
        tvEmptyMessage = rootView.findViewById(R.id.tvEmptyMessage);

        replyPopup = new ReplyPopup(getActivity());
        reportPopup = new ReportPopup(getActivity());
        commentPopup = CommentDialog.newInstance(getActivity());
    }

    /**
     * Must run after initWidget, since it uses the refresh layout and list that initWidget finds.
     */
    private void initData() {
        showType = getArguments().getInt("type");
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeHelper = new SwipeRefreshHelper(swipeRefreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_ed, R.dimen.divider_height, false, R.dimen.divider_left_margin, -1));
        // Both adapters are built whatever the type, but only the one matching showType is
        // attached.
        commentAdapter = new NotifyCommentAdapter(getActivity(), NotifyItemFragment.this);
        collectionAdapter = new NotifyCollectionAdapter(getActivity(), NotifyItemFragment.this);
        if (showType == 1) {
            rvList.setAdapter(commentAdapter);
        } else if (showType == 3) {
            rvList.setAdapter(collectionAdapter);
        }
    }

    private void initListener() {
        swipeHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                switch (showType) {
                    case 1:
                        getCommentData(true);
                        break;
                    case 3:
                        getCollection(true);
                        break;
                }
            }
        });
        swipeHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                switch (showType) {
                    case 1:
                        getCommentData(false);
                        break;
                    case 3:
                        getCollection(false);
                        break;
                }
            }
        });
        replyPopup.setOnSelectListener(new ReplyPopup.OnSelectListener() {
            @Override
            public void onSelect(String action) {
                // The popup reports the chosen action as a string, and only "reply" and "report"
                // are handled.
                if (action.equals("reply")) {
                    if (replyComment == null)
                        return;
                    String fromUserId = replyComment.fromUser.id;
                    String messageInfoType = replyComment.messageInfoType;
                    String messageInfoId = replyComment.messageInfoId;
                    String parentId = replyComment.id;
                    // Replies go to the thread root: for comment id "12" with parentId "5" the
                    // parent sent is "5", while a parentId of "0" or empty sends "12" itself.
                    if (!TextUtils.isEmpty(replyComment.parentId) && !"0".equals(replyComment.parentId)) {
                        parentId = replyComment.parentId;
                    }
                    String id = replyComment.id;
                    String hint = "回复" + replyComment.fromUser.nickname;
                    // Marks the reply as coming from a notification only when the comment carries
                    // a base message.
                    boolean fromNotify = replyComment.baseMessage != null;
                    commentPopup.setParams(fromUserId, messageInfoType, messageInfoId, parentId, fromNotify, id, hint, false);
                    commentPopup.show();
                } else if (action.equals("report")) {
                    // The report popup opens over the activity's content view; its listener
                    // reports the same stored comment.
                    reportPopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
                }
            }
        });
        reportPopup.setOnSelectListener(new ReportPopup.OnSelectListener() {
            @Override
            public void onSelect(String action) {
                if (replyComment == null)
                    return;
                // The report targets the author of the selected comment, not the comment.
                String id = replyComment.fromUser.id;
                // Maps the popup action to a numeric report type; an action outside the four known
                // ones is sent as "-1".
                int reportType = -1;
                if (action.equals("intermediary")) {
                    reportType = 1;
                } else if (action.equals("ad")) {
                    reportType = 2;
                } else if (action.equals("noFriendly")) {
                    reportType = 3;
                } else if (action.equals("other")) {
                    reportType = 4;
                }
                // The confirmation dialog appears before the request is sent, and the request
                // callbacks ignore every outcome.
                TipsDialog.newInstance(getActivity())
                        .withMessage("已收到您的举报\n我们会快马加鞭核实并解决该问题！")
                        .withTitle("提交成功")
                        .show();
                HttpUtil.get(API.report(id, reportType + ""))
                        .execute(new GsonCallback<Object>() {

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onError(int code, int subCode, String message) {

                            }

                            @Override
                            public void onResponse(Object response) {

                            }
                        });
            }
        });
    }

    /**
     * Called by the comment adapter, which receives this fragment at construction.
     */
    public void showSelectWindow(NotifyComment comment) {
        // Comments whose text equals the deleted-comment marker open no popup and leave the stored
        // comment as it was.
        if ("该评论已删除".equals(comment.context))
            return;
        replyComment = comment;
        replyPopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
    }

    /**
     * With isRefresh true it loads page 1 and replaces the list; with false it appends the page in
     * commentPage.
     */
    private void getCommentData(final boolean isRefresh) {
        if (isRefresh) {
            commentPage = 1;
        }
        HttpUtil.get(API.messageByLoginUserId(commentPage + ""))
                .execute(new GsonCallback<List<NotifyComment>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both error paths end the running refresh or load-more so the spinner
                        // stops, and a failed load-more also turns off further loading.
                        ToastUtil.show("啊哦，网络出错喽");
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                        } else {
                            swipeHelper.loadMoreComplete(false);
                        }
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        ToastUtil.show(message);
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                        } else {
                            swipeHelper.loadMoreComplete(false);
                        }
                    }

                    @Override
                    public void onResponse(List<NotifyComment> response) {
                        if (isRefresh && response != null && response.size() > 0) {
                            // The newest sent time is saved before the detached-fragment check, so
                            // it is recorded even if the views are gone.
                            PrefCache.setMaxCommentTime(response.get(0).sentTime);
                        }
                        if (getActivity() == null)
                            return;
                        // Only a response reaches this increment; after a refresh that returned
                        // page 1 the next load-more asks for page 2.
                        commentPage = commentPage + 1;
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                            if (response != null && response.size() > 0) {
                                PrefCache.setMaxCommentTime(response.get(0).sentTime);
                                commentAdapter.replaceData(response);
                                // A full page keeps load-more on: if COMMON_PAGE_SIZE were 10, a
                                // 10-item reply leaves it on and a 7-item reply turns it off.
                                swipeHelper.setLoadMoreEnable(response.size() >= API.COMMON_PAGE_SIZE);
                                // Jumps back to the top so the replaced data shows from its first
                                // item.
                                rvList.scrollToPosition(0);
                                llEmpty.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {//无数据
                                // An empty first page hides the refresh layout and shows the
                                // empty-state view instead, which update undoes.
                                tvEmptyMessage.setText("此类目下暂无消息");
                                llEmpty.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Load-more appends; a null body ends loading and turns off further
                            // load-more.
                            if (response != null) {
                                commentAdapter.addData(response);
                                swipeHelper.loadMoreComplete(response.size() >= API.COMMON_PAGE_SIZE);
                            } else {
                                swipeHelper.loadMoreComplete(false);
                            }
                        }
                    }
                });
    }

    /**
     * Same paging flow as getCommentData, but against the passive-like list, with collectionPage
     * and likeTime.
     */
    private void getCollection(final boolean isRefresh) {
        if (isRefresh) {
            collectionPage = 1;
        }
        HttpUtil.get(API.passiveLikeList(collectionPage + ""))
                .execute(new GsonCallback<List<Collection>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                        } else {
                            swipeHelper.loadMoreComplete(false);
                        }
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        ToastUtil.show(message);
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                        } else {
                            swipeHelper.loadMoreComplete(false);
                        }
                    }

                    @Override
                    public void onResponse(List<Collection> response) {
                        if (isRefresh && response != null && response.size() > 0) {
                            // Stores the newest like time before the detached-fragment check, as
                            // the comment list does with its sent time.
                            PrefCache.setMaxCollectionTime(response.get(0).likeTime);
                        }
                        if (getActivity() == null)
                            return;
                        collectionPage = collectionPage + 1;
                        if (isRefresh) {
                            swipeHelper.refreshComplete();
                            // On refresh a non-empty page replaces the list and a full page keeps
                            // load-more on.
                            if (response != null && response.size() > 0) {
                                PrefCache.setMaxCollectionTime(response.get(0).likeTime);
                                collectionAdapter.replaceData(response);
                                swipeHelper.setLoadMoreEnable(response.size() >= API.COMMON_PAGE_SIZE);
                                rvList.scrollToPosition(0);
                                llEmpty.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {//无数据
                                tvEmptyMessage.setText("此类目下暂无消息");
                                llEmpty.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (response != null) {
                                collectionAdapter.addData(response);
                                swipeHelper.loadMoreComplete(response.size() >= API.COMMON_PAGE_SIZE);
                            } else {
                                swipeHelper.loadMoreComplete(false);
                            }
                        }
                    }
                });
    }

    /**
     * Runs when TabRefreshEvent notifies, only while the fragment is registered between onResume
     * and onPause.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof TabRefreshEvent) {
            // The event argument is the tab index, and only tab 3 triggers a reload.
            Integer tab = (Integer) arg;
            if (tab == 3) {
                // Both branches do the same thing: start a refresh and show the list in place of
                // any empty-state view.
                if (showType == 1) {
                    swipeHelper.autoRefresh();
                    llEmpty.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeHelper.autoRefresh();
                    llEmpty.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
