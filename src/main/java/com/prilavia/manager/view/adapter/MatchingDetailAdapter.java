/*
 * Binds each house request to a row showing the requesting user, budget and expected locations.
 * The header image opens that user's profile with a shared-element transition and passes along the
 * house id given to the constructor. User fields are bound only when item.user is non-null, while
 * the budget and location text are set for every row.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.HouseRequest;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MatchingDetailAdapter extends BaseQuickAdapter<HouseRequest, BaseViewHolder> {

    private Activity activity;
    /**
     * Sent to the profile screen as the recommendId extra.
     */
    private String houseId;

    public MatchingDetailAdapter(Activity activity, String houseId) {
        super(R.layout.item_matching_detail);
        this.activity = activity;
        this.houseId = houseId;
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final HouseRequest item) {

        if (item.user != null) {
            viewHolder.setText(R.id.tvName, item.user.nickname);
            // setGone shows the view when its flag is true, so the auth icon appears only for
            // status 1 and the phone icon only when a mobile number is present.
            viewHolder.setGone(R.id.ivAliAuth, item.user.authenticationStatus == 1);
            viewHolder.setGone(R.id.ivDialAuth, !TextUtils.isEmpty(item.user.mobileNumber));
            viewHolder.setText(R.id.tvPerson, item.user.getPerson());
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(activity).load(item.user.avatar).apply(options).into((ImageView) viewHolder.getView(R.id.ivHeader));
            // Called after the Glide request on the same header view, so any gender styling it
            // applies sits on that view.
            item.user.setGender((ImageView) viewHolder.getView(R.id.ivHeader));

            viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the header with the transition name "header", which the profile screen
                    // has to use for the shared-element animation to match.
                    Pair<View, String> pair = Pair.create(viewHolder.getView(R.id.ivHeader), "header");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity, pair);
                    Intent intent = new Intent();
                    intent.setClass(activity, PersonPageActivity.class);
                    intent.putExtra("USER", item.user);
                    intent.putExtra("recommendId", houseId);
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                }
            });
        }

        // Example: start 6000 and end 10000 show 6000元以上; start 3000 and end 5000 show 3000-5000元;
        // an end of exactly 8000 still uses the range form.
        if (item.endRent > 8000) {
            viewHolder.setText(R.id.tvBudget, item.startRent + "元以上");
        } else {
            viewHolder.setText(R.id.tvBudget, item.startRent + "-" + item.endRent + "元");
        }

        viewHolder.setText(R.id.tvHopeLocation, item.getExpectedLocationsV2());


    }
}
