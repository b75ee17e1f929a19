/*
 * Binds merchant house listings: a thumbnail loaded with rounded-corner and placeholder options, a
 * location line, a room-layout summary with rent type, and a monthly price.
 */
package com.prilavia.manager.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MerchantHouse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;

public class MerchantHouseAdapter extends BaseQuickAdapter<MerchantHouse.House, BaseViewHolder> {
    private RequestOptions mRequestOptions;

    public MerchantHouseAdapter() {
        super(R.layout.item_merchant_house);
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new GlideRoundTransform(mContext, 4));
        mRequestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantHouse.House item) {
        TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
        ImageView imageView = helper.getView(R.id.ivHousePic);
        Glide.with(mContext).load(item.listImageUrl).apply(mRequestOptions).into(imageView);
        // Concatenation prints a null field as "null"; area A, business area B and community C
        // give "A-B-C".
        helper.setText(R.id.tvCommunityName, item.areaName + "-" + item.businessAreaName + "-" + item.communityName);
        // Cleared first because the lines below append to it and the holder may be recycled.
        tvSecondLine.setText("");
        // Exactly one room, zero parlors and one toilet produce a single fixed label; otherwise
        // the counts are listed, e.g. room "2", parlor "1", toilet "1" gives "2室1厅1卫".
        if ("1".equals(item.room) && "0".equals(item.parlor) && "1".equals(item.toiletCount)) {
            tvSecondLine.append("开间");
        } else {
            tvSecondLine.append(item.room + "室");
            tvSecondLine.append(item.parlor + "厅");
            tvSecondLine.append(item.toiletCount + "卫");
        }
        // The rent type follows a dash in both cases.
        tvSecondLine.append("-" + item.rentType);
        // A price of 3500 shows as "¥3500/月".
        helper.setText(R.id.tvRentPrice, "¥" + item.price + "/月");
    }
}
