/*
 * Shows user avatars as circle-cropped images over a gender-colored background. When built with
 * hasMore true, the cell at layout position 4 shows a fixed "more" image instead of its item's
 * avatar, with no padding and no gender background set. Every other cell is padded so the
 * background shows around the cropped avatar.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Header;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RecommendAdapter extends BaseQuickAdapter<Header, BaseViewHolder> {

    private boolean hasMore = false;
    private Activity context;
    private int headerPadding;

    public RecommendAdapter(Activity activity, boolean hasMore) {
        super(R.layout.item_hope_friends);
        this.context = activity;
        this.hasMore = hasMore;
        // One dp in pixels, truncated to an int; e.g. density 2.75 gives 2px, and a density below
        // 1 gives 0.
        headerPadding = (int) (1*context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void convert(BaseViewHolder helper, Header item) {
        ImageView imageView = helper.getView(R.id.ivHeader);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        // Position 4 is the fifth cell, and it only becomes the "more" cell when hasMore was
        // passed as true.
        if (helper.getLayoutPosition() == 4 && hasMore) {
            imageView.setPadding(0, 0, 0, 0);
            Glide.with(context).load(R.drawable.more_headers).apply(requestOptions)
                    .into(imageView);
        } else {
            imageView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
            Glide.with(context).load(item.url).apply(requestOptions).into(imageView);
            // isSystem is passed as false here, so only the sex code picks the background.
            setGender(false, item.sex, (ImageView) helper.getView(R.id.ivHeader));
        }
    }

    /**
     * 设置头像背景
     */
    public void setGender(boolean isSystem, String sex, ImageView iv) {

        // isSystem wins over sex; otherwise "1" and "2" pick the two gender backgrounds and any
        // other code falls back to the unknown background.
        if (isSystem) {
            iv.setBackgroundResource(R.drawable.admin_header_bg);

        } else {

            //性别判断
            if (sex.equals("1")) {
                iv.setBackgroundResource(R.drawable.boy_header_bg);
            } else if (sex.equals("2")) {
                iv.setBackgroundResource(R.drawable.girl_header_bg);
            } else {
                iv.setBackgroundResource(R.drawable.unknown_header_bg);
            }
        }

    }

}
