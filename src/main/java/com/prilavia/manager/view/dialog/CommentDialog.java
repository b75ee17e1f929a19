/*
 * Collects a comment or reply in a bottom input dialog and posts it through HttpUtil to the
 * comment API. Callers set the target with setParams before show(). show() then applies the hint,
 * restores any unsent draft kept for baseId and opens the keyboard after a short delay. Closing
 * without sending saves the trimmed text as a draft under baseId. A successful send notifies the
 * OnSelectListener with the goBottom flag given to setParams.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.utils.NoDoubleClickListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 评论输入框
 */
public class CommentDialog extends Dialog implements DialogInterface {

    private View mDialogView;
    private RelativeLayout layout;
    private LinearLayout llCommentLayout;
    private EditText etCommentInput;
    private TextView tvCommentSend;

    private OnSelectListener listener;

    private String toUserId;
    private String messageInfoType;
    private String messageInfoId;
    private String parentId;
    private boolean isReply;
    private String baseId;
    private String hint;
    private boolean goBottom;

    /**
     * Drafts keyed by baseId; HashMap accepts a null key, so a null baseId shares one slot. The
     * map is created in onCreate, which runs inside the first show(), and lives as long as this
     * dialog instance.
     */
    private HashMap<String, String> commentMap;
    private Context context;


    public interface OnSelectListener {
        void onSelect(boolean isSend, boolean goBottom);
    }

    public static CommentDialog newInstance(Context context) {
        return new CommentDialog(context, R.style.dialog);
    }

    public CommentDialog(Context context) {
        super(context);
        init(context);
    }

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values; they take effect at the next show() and the next send, so call it
     * before show().
     */
    public void setParams(String toUserId, String messageInfoType, String messageInfoId, String parentId, boolean isReply, String baseId, String hint, boolean goBottom) {
        this.toUserId = toUserId;
        this.messageInfoType = messageInfoType;
        this.messageInfoId = messageInfoId;
        this.parentId = parentId;
        this.isReply = isReply;
        this.baseId = baseId;
        this.hint = hint;
        this.goBottom = goBottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Keeps the keyboard hidden when the window starts (show() opens it later) and resizes the
        // window so the input stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        commentMap = new HashMap<>();
    }

    private void init(final Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_comment, null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(mDialogView);
        setCanceledOnTouchOutside(true);
        layout = mDialogView.findViewById(R.id.layout);
        llCommentLayout = mDialogView.findViewById(R.id.llCommentLayout);
        etCommentInput = mDialogView.findViewById(R.id.etCommentInput);
        tvCommentSend = mDialogView.findViewById(R.id.tvCommentSend);

        // Every close, including one after a send, stores the trimmed input under baseId. Example:
        // typing " hi " for baseId "7" and tapping outside stores "hi", and the next show() with
        // baseId "7" puts "hi" back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidUtil.closeSoftInput(context, etCommentInput);
                String content = etCommentInput.getText().toString().trim();
                commentMap.put(baseId, content);
            }
        });

        // The outer layout surrounds the input panel; a tap there closes the keyboard and the
        // dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.closeSoftInput(context, etCommentInput);
                dismiss();
            }
        });

        // Consumes taps on the input panel so they do not fall through to the outer layout's close
        // handler.
        llCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvCommentSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Whitespace-only input counts as empty; the dialog then stays open and nothing is
                // sent.
                String content = etCommentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                AndroidUtil.closeSoftInput(context, etCommentInput);
                // Clearing the field before dismiss makes the dismiss listener save an empty
                // draft, so a sent comment is not restored next time.
                etCommentInput.setText("");
                dismiss();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The request runs after the dialog has closed. A failure shows only a toast, the
                // typed text is not restored, and the listener is not called.
                HttpUtil.get(API.comment(toUserId, messageInfoType, messageInfoId, content, parentId, isReply, baseId)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int errorCode, int resultCode, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.show("发送成功");
                        if (listener != null) {
                            // isSend is always true here; goBottom is read at response time, so it
                            // holds the last setParams value.
                            listener.onSelect(true, goBottom);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The 200 ms delay gives the window time to appear before the keyboard is requested; the
        // Handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(context, etCommentInput);
            }
        }, 200);
        etCommentInput.setHint(hint);
        // Restores the draft for this baseId, or clears the field so text meant for another target
        // does not carry over.
        if (commentMap != null && commentMap.containsKey(baseId)) {
            etCommentInput.setText(commentMap.get(baseId));
        } else {
            etCommentInput.setText("");
        }
    }
}
