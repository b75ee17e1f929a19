/*
 * Shows a vertical ticker of text rows picked at random from a list, scrolling one row height
 * every two seconds. setData adds two rows and schedules the first scroll. After that, mHandler
 * repeatedly starts a Scroller animation, rebuilds the rows through resetView and queues itself
 * again, while computeScroll applies the animated offset. Removed rows are pooled in mViewList and
 * reused by addContentView, and destroy stops the loop.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.dialog.QuicklyLinkDialog;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 滚动布局
 */
public class AutoScrollView extends LinearLayout {

    private Scroller mScroller;
    private int size = 0;//资讯数量
    private final int DURING_TIME = 2000;//滚动一项的时间
    /**
     * 30dp converted to pixels; it is also each row's height, so one scroll step moves exactly one
     * row.
     */
    private int mScrollHeight = 0;//滚动高度
    private List<String> mDataList;
    /**
     * Index of the lower, incoming row; resetView moves it to the top and picks a new random index
     * for the row below it.
     */
    private int mLastPos = 0;//上次显示的位置
    private ArrayList<View> mViewList = new ArrayList<View>();//缓存重复利用item
    /**
     * Starts a one-row scroll, queues the next tick 2000 ms later unless destroy has nulled
     * mHandler, then rebuilds the rows so the old incoming row sits on top.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            smoothScrollBy(0, mScrollHeight);

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
            }

            resetView();
        }

        ;
    };

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mScrollHeight = DisplayUtils.dip2px(getContext(),30);
    }

    public void setData(List<String> dataList) {
        // Only the first call with a non-empty list has any effect, and the list is kept by
        // reference.
        if (mDataList == null && !dataList.isEmpty()) {
            mDataList = dataList;

            removeAllViews();

            size = mDataList.size();

            //初始添加第一个
            addContentView(RandomUtil.getRandom(mDataList.size() - 1));
            mLastPos = RandomUtil.getRandom(mDataList.size() - 1);
            addContentView(mLastPos);

            // A single item never scrolls; otherwise the first scroll runs after 1500 ms
            // (DURING_TIME - 500) and the handler repeats every 2000 ms after that.
            if (mDataList.size() > 1) {

                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        smoothScrollBy(0, mScrollHeight);

                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
                        }

                    }
                }, DURING_TIME - 500);
            }

        }
    }

    /**
     * 重置View
     */
    private void resetView() {
        removeAllViews();
        addContentView(mLastPos);
        mLastPos = RandomUtil.getRandom(mDataList.size() - 1);
        addContentView(mLastPos);
    }

    /**
     * 重用升级view
     *
     * @param pos
     */
    private void addContentView(int pos) {

        // Recycled rows keep the click listener and the MATCH_PARENT x mScrollHeight LayoutParams
        // they got when inflated, so only the text is rebound.
        if (mViewList.size() > 0) {//回收的view 可以重用
            View root = mViewList.remove(0);

            TextView tvTitle = (TextView) root.findViewById(R.id.tvRewardTitle);
            tvTitle.setText(mDataList.get(pos));

            addView(root);
        } else {//创建view
            View root = View.inflate(getContext(), R.layout.invite_friend_reward, null);


            TextView tvTitle = (TextView) root.findViewById(R.id.tvRewardTitle);
            // Posts a click statistic with empty callbacks and opens the dialog without waiting
            // for the response.
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    HttpUtil.post(API.appTongJi("bapp_dkmatchcall_click","滚轮点击")).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(int code, int id,String msg) {

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Object response) {

                        }
                    });
                    new QuicklyLinkDialog(getContext()).show();
                }
            });

            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScrollHeight);
            addView(root, lp);

            //赋值
            tvTitle.setText(mDataList.get(pos));
        }
    }

    /**
     * view回收
     */
    @Override
    public void onViewRemoved(View child) {
        // Called for every removed child, including those dropped by removeAllViews, which is what
        // fills the reuse pool.
        mViewList.add(child);
    }

    public void smoothScrollBy(int dx, int dy) {//dx 要滚动的x轴距离  dy 要滚动的y轴距离
        mScroller.startScroll(0, 0, dx, dy, DURING_TIME);
        invalidate();
    }

    public void destroy() {
        // Clears queued ticks; nulling mHandler makes the null checks in the handler and in the
        // setData runnable stop rescheduling.
        mHandler.removeMessages(0);
        mHandler = null;
    }

    @Override
    public void computeScroll() {
        // 在这里处理逻辑，完成滚动操作
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            //刷新视图
            postInvalidate();
        }
        super.computeScroll();
    }

    private class ViewHolder {
        TextView tvRewardTitle;
    }

}
