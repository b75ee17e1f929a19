/*
 * Binds each QiangDan to an item_qiangdan row, choosing images, texts and colors from three string
 * codes. purchaseStatus picks ended styling or the item's timeDesc text. tag picks a badge image
 * or the plain id. purchaseType picks the price label and the title color. Each branch sets the
 * visibility, text or color of every view that the other branches touch, so a recycled row does
 * not keep styling from a previous item.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.QiangDan;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QiangDanAdapter extends BaseQuickAdapter<QiangDan, BaseViewHolder> {

    private Activity mActivity;

    /**
     * The activity is only used to look up color resources while binding.
     */
    public QiangDanAdapter(Activity activity) {
        super(R.layout.item_qiangdan);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, QiangDan item) {
        final ImageView ivTag = helper.getView(R.id.ivQiangDanTag);
        final TextView tvTime = helper.getView(R.id.tvQiangDanTime);
        final TextView tvId = helper.getView(R.id.ivQiangDanId);
        final TextView tvDesc = helper.getView(R.id.tvQiangDanDesc);
        final TextView tvPrice = helper.getView(R.id.tvPrice);
        ImageView ivNoMore = helper.getView(R.id.ivNoMoreQiangDan);
        // "1" and "2" both show the ended text in grey and differ only in the overlay image; any
        // other value, null included, counts as still running and uses red.
        if ("1".equals(item.purchaseStatus)) {
            ivNoMore.setVisibility(View.VISIBLE);
            ivNoMore.setImageResource(R.drawable.no_more_qiangdan);
            tvTime.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
            tvTime.setText("已结束");
            tvPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
        } else if ("2".equals(item.purchaseStatus)) {
            ivNoMore.setVisibility(View.VISIBLE);
            ivNoMore.setImageResource(R.drawable.qiangdan_out_date);
            tvTime.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
            tvTime.setText("已结束");
            tvPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
        } else {
            ivNoMore.setVisibility(View.GONE);
            tvTime.setTextColor(mActivity.getResources().getColor(R.color.common_red));
            tvTime.setText(item.timeDesc);
            tvPrice.setTextColor(mActivity.getResources().getColor(R.color.common_red));
        }

        // Tag "1" or "2" replaces the id text with a badge image; any other tag hides the badge
        // and shows "ID:" followed by the id.
        if ("1".equals(item.tag)) {//最新
            ivTag.setVisibility(View.VISIBLE);
            tvId.setVisibility(View.GONE);
            ivTag.setImageResource(R.drawable.newest_qiangdan);
        } else if ("2".equals(item.tag)) {//最热
            ivTag.setVisibility(View.VISIBLE);
            tvId.setVisibility(View.GONE);
            ivTag.setImageResource(R.drawable.hotest_qiangdan);
        } else {
            ivTag.setVisibility(View.GONE);
            tvId.setVisibility(View.VISIBLE);
            tvId.setText("ID:" + item.id);
        }

        tvDesc.setText(item.title);
        // Type "1" gets the red title and the time-limited label; any other type gets the dark
        // title and the special-price label, each built through Html.fromHtml around the price.
        if ("1".equals(item.purchaseType)) {//限时抢购
            tvDesc.setTextColor(mActivity.getResources().getColor(R.color.common_red));
            tvPrice.setText(Html.fromHtml("限时抢购：<strong >¥" + item.price + "</font> "));
        } else {
            tvDesc.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            tvPrice.setText(Html.fromHtml("特价：<strong >¥" + item.price + "</font> "));
        }
    }


}
