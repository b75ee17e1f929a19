/*
 * Shows one parent Comment, passed in the intent, as a list header above its replies, which are
 * fetched from API.commentReply. getData fills the list; it runs from the LoadingView retry
 * callback and whenever CommentDialog reports a change. Tapping the parent text or a reply goes
 * through showComment: logged-out users are sent to login, the user's own entries offer deletion,
 * and other people's entries open CommentDialog to write a reply. Setup order matters: initWidget
 * inflates the header and creates the dialog, initData attaches the header and binds the parent,
 * and initListener wires callbacks onto both.
 */
package com.prilavia.manager.view.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.adapter.CommentReply2Adapter;
import com.prilavia.manager.view.dialog.CommentDialog;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class CommentReplyActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;

    private View headerView;
    private ImageView ivLine;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvReplyTime;
    private TextView tvReply;

    /**
     * Read from the intent in onCreate; bindParentData and the click handlers dereference
     * comment.fromUser, so both must be present.
     */
    private Comment comment;
    private CommentReply2Adapter commentAdapter;
    private CommentDialog commentPopup;
    private String messageInfoType;
    private String messageInfoId;

    private LoadingView loadingView;

    /**
     * The comment travels as a Serializable extra and is cast back to Comment in onCreate.
     */
    public static void start(Context context, Comment comment, String messageInfoType, String messageInfoId) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("messageInfoType", messageInfoType);
        intent.putExtra("messageInfoId", messageInfoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        comment = (Comment) getIntent().getSerializableExtra("comment");
        messageInfoType = getIntent().getStringExtra("messageInfoType");
        messageInfoId = getIntent().getStringExtra("messageInfoId");

        initWidget();
        initData();
        initListener();

        loadingView.showLoading();
    }


    private void initWidget() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        headerView = getLayoutInflater().inflate(R.layout.view_comment_reply_header, null);
        ivLine = (ImageView) headerView.findViewById(R.id.ivLine);
        ivHeader = (ImageView) headerView.findViewById(R.id.ivHeader);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvReplyTime = (TextView) headerView.findViewById(R.id.tvReplyTime);
        tvReply = (TextView) headerView.findViewById(R.id.tvReply);

        // The divider line inside the shared header layout is hidden on this screen.
        ivLine.setVisibility(View.GONE);

        commentPopup = CommentDialog.newInstance(this);

        // Retry reloads with changeCount false, so the list is not scrolled afterwards.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }


    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentReply2Adapter(this);
        rvList.setAdapter(commentAdapter);

        // With the header added, the parent comment is the first row and replies follow it.
        commentAdapter.addHeaderView(headerView);

        bindParentData();
    }

    private void bindParentData() {
        // Merges circle cropping with a placeholder shown while the avatar loads.
        RequestOptions options = RequestOptions.circleCropTransform();
        options.apply(new RequestOptions()
                .placeholder(R.drawable.default_head_pic));
        Glide.with(this)
                .load(comment.fromUser.avatar)
                .apply(options)
                .into(ivHeader);
        comment.fromUser.setGender(ivHeader);
        tvName.setText(comment.fromUser.nickname);
        tvReplyTime.setText(TimeUtil.formatTimeForDayOrTime(comment.sentTime));
        tvReply.setText(comment.context);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as in the history list: organization types "1" and "2" open the
                // merchant page, and anything else opens the person page.
                if ("1".equals(comment.fromUser.organizationType) || "2".equals(comment.fromUser.organizationType)) {
                    MerchantInfoActivity.start(CommentReplyActivity.this, comment.fromUser.id);
                } else {
                    PersonPageActivity.start(CommentReplyActivity.this, comment.fromUser.id);
                }
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment(comment);
            }
        });

        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean isHaveRefresh, boolean isChangeCount) {
                // Reloads only when the dialog reports a change; isChangeCount is passed on so a
                // new reply gets scrolled into view.
                if (isHaveRefresh) {
                    getData(isChangeCount);
                }
            }
        });
    }

    private void getData(final boolean changeCount) {
        HttpUtil.get(API.commentReply(comment.id + "")).execute(new GsonCallback<List<CommentReply>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                loadingView.showError();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(List<CommentReply> commentReplies) {
                // The loader is dismissed before the finishing check, so it is hidden even when
                // the result is then dropped.
                loadingView.dismiss();
                if (isFinishing()) {
                    return;
                }
                // A null result leaves the current rows and title in place.
                if (commentReplies != null) {
                    commentAdapter.replaceData(commentReplies);
                    tvTitle.setText(commentReplies.size() + "条回复");

                    if (changeCount) {
                        // Scrolls to the last item; for example, a header plus 3 replies gives a
                        // count of 4 and a scroll to position 3.
                        rvList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Handles taps on the parent comment: it passes the comment's own id in both id slots with the
     * flag false, and the prompt always names this.comment's author.
     */
    public void showComment(Comment comment) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        // The comment text is compared with the same text showDelete writes into a deleted parent,
        // so a deleted comment cannot be replied to or deleted again.
        if ("该评论已删除".equals(comment.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (comment.fromUser.id.equals(user.id)) {
            showDelete(true, comment.id);
        } else {
            commentPopup.setParams(comment.fromUser.id, comment.messageInfoType, comment.messageInfoId,
                    comment.id, false, comment.id, "给" + this.comment.fromUser.nickname + "评论", true);
            commentPopup.show();
        }
    }

    /**
     * Handles a reply: the dialog gets the reply's parentId and its own id with the flag true, and
     * the prompt names the reply's author.
     */
    public void showComment(CommentReply commentReply) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if ("该评论已删除".equals(commentReply.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (commentReply.fromUser.id.equals(user.id)) {
            showDelete(false, commentReply.id);
        } else {
            commentPopup.setParams(commentReply.fromUser.id, commentReply.messageInfoType, commentReply.messageInfoId,
                    commentReply.parentId, true, commentReply.id, "回复" + commentReply.fromUser.nickname, true);
            commentPopup.show();
        }
    }

    /**
     * After the server confirms removal, a deleted parent is only marked locally by rewriting its
     * text and rebinding the header, while a deleted reply is refetched through getData(false),
     * which does not scroll.
     */
    private void showDelete(final boolean isParent, final String messageId) {
        NiftyDialog niftyDialog = NiftyDialog.newInstance(CommentReplyActivity.this);
        niftyDialog.withMessage("是否删除该评论？").withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(Object o) {
                        if (isFinishing()) {
                            return;
                        }
                        if (isParent) {
                            comment.context = "该评论已删除";
                            bindParentData();
                        } else {
                            getData(false);
                        }
                    }
                });
            }
        }).show();
    }
}
