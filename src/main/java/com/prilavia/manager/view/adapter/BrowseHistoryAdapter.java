/*
 * Binds SeenHistory entries to item_browse_history rows: nickname, getPerson text, two auth
 * badges, a circular avatar and a publish badge. The avatar ImageView is also passed to the
 * model's setGender after Glide starts its load. For the publish badge, isPublishHouse takes
 * precedence over isPublishHouseRequest.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.SeenHistory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrowseHistoryAdapter extends BaseQuickAdapter<SeenHistory, BaseViewHolder> {
    Activity context;

    public BrowseHistoryAdapter(Activity context) {
        super(R.layout.item_browse_history);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, SeenHistory item) {
        helper.setText(R.id.tvName, item.nickname);
        helper.setText(R.id.tvPerson, item.getPerson());
        // setGone shows the view when the flag is true and hides it otherwise, so the dial badge
        // appears only when mobileNumber is non-empty.
        helper.setGone(R.id.ivAuthCredit, item.zmAuth);
        helper.setGone(R.id.ivAuthDial, !TextUtils.isEmpty(item.mobileNumber));

        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        // The placeholder is set on the same options object that already holds the circle crop.
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.avatar).apply(options).into((ImageView) helper.getView(R.id.ivHeader));
        item.setGender((ImageView) helper.getView(R.id.ivHeader));

        // A row that has both flags shows only the house icon.
        if (item.isPublishHouse) {
            helper.setImageResource(R.id.tvPublish, R.drawable.history_has_house);
        } else if (item.isPublishHouseRequest) {
            helper.setImageResource(R.id.tvPublish, R.drawable.histroy_request_house);
        }else {
            helper.setImageResource(R.id.tvPublish, -1);
        }

    }
}
