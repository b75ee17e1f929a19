/*
 * Lists Community.Communitys search results in item_key_list rows, each showing the community name
 * and, when both parts are present, its area and business area in tvComera.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Community;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;

public class CommunityKeywordAdapter extends BaseQuickAdapter<Community.Communitys, BaseViewHolder> {
    private Context mContext;

    public CommunityKeywordAdapter(Context mContext) {
        super(R.layout.item_key_list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Community.Communitys item) {
        viewHolder.setText(R.id.tvCommunityName, item.name);
        TextView tvComera = viewHolder.getView(R.id.tvComera);
        // The area line appears only when both areaName and businessAreaName are non-empty, for
        // example X-Y. Otherwise it is hidden and cleared, so a recycled row shows no earlier
        // text.
        if (!StringUtil.isNullOrEmpty(item.areaName) && !StringUtil.isNullOrEmpty(item.businessAreaName)) {
            tvComera.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tvComera, item.areaName + "-" + item.businessAreaName);
        } else {
            tvComera.setVisibility(View.GONE);
            viewHolder.setText(R.id.tvComera, "");
        }
    }
}
