/*
 * Binds SystemInfoItem messages to rows of item_renter_matching, showing the push time, the
 * message text, a fixed header image and a horizontal strip of avatars filled by a nested
 * RecommendAdapter. Tapping the row records a tracking event and opens
 * RenterMatchingDetailActivity with the item's community name, request ids and house id.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Header;
import com.prilavia.manager.model.SystemInfoItem;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.message.RenterMatchingDetailActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RenterMatchingAdapter extends BaseQuickAdapter<SystemInfoItem,BaseViewHolder> {

    private Activity activity;

    public RenterMatchingAdapter(Activity activity){
        super(R.layout.item_renter_matching);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, final SystemInfoItem item) {
        RecyclerView rvHeader = helper.getView(R.id.rvHeader);
        // A new horizontal LinearLayoutManager is created on every bind for the nested avatar
        // list.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeader.setLayoutManager(manager);
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForChat(item.pushTime));
        helper.setText(R.id.tvPayer, item.text);
        Glide.with(activity).load("http://files.example/resource/system_message_renter_matching.png").into((ImageView) helper.getView(R.id.ivHeader));

        RecommendAdapter recommendAdapter = null;
        List<Header> headerList = new ArrayList<>();
        // When both lists hold more than 5 entries, only the first 5 pairs are shown and
        // RecommendAdapter gets true. Otherwise the lists are used whole, with false, but only
        // when their sizes match. For example, 7 avatars with 7 genders show 5, while 3 avatars
        // with 2 genders create no adapter.
        if(null != item.avatars && null != item.gender) {
            if (item.avatars.size() > 5 && item.gender.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    headerList.add(new Header(item.avatars.get(i), item.gender.get(i), "false"));
                }
                recommendAdapter = new RecommendAdapter(activity, true);
                rvHeader.setAdapter(recommendAdapter);
            } else {
                if (item.avatars.size() == item.gender.size()) {
                    for (int i = 0; i < item.avatars.size(); i++) {
                        headerList.add(new Header(item.avatars.get(i), item.gender.get(i), "false"));
                    }
                    recommendAdapter = new RecommendAdapter(activity, false);
                    rvHeader.setAdapter(recommendAdapter);
                }
            }
        }
        // recommendAdapter stays null when either list is missing or the sizes do not fit, so no
        // data is set in that case.
        if (null != recommendAdapter) {
            recommendAdapter.replaceData(headerList);
        }
        helper.getView(R.id.llClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("gjapp_message_match");
                // houseId is concatenated with "" so it is passed as a String.
                RenterMatchingDetailActivity.start(activity, item.communityName, item.houseRequestIds, item.houseId + "");
            }
        });
    }
}
