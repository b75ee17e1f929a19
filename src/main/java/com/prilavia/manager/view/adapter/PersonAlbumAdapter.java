/*
 * Shows album photos, loading each URL through Glide with the activity given at construction.
 * Images use a rounded-corner transform and a loading placeholder while they arrive.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.PersonalInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;

public class PersonAlbumAdapter extends BaseQuickAdapter<PersonalInfo.PhotoAlbum, BaseViewHolder>{


    /**
     * Used as the Glide lifecycle owner for every load in convert.
     */
    private Activity activity;
    private RequestOptions mRequestOptions;
    public PersonAlbumAdapter(Activity activity) {
        super(R.layout.item_person_album);
        this.activity = activity;

        mRequestOptions = new RequestOptions();
        // Rounded-corner transform built with the activity and the argument 4.
        mRequestOptions.optionalTransform(new GlideRoundTransform(activity, 4));
        mRequestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalInfo.PhotoAlbum item) {
        ImageView ivAlbumImage = helper.getView(R.id.ivAlbumImage);
        Glide.with(activity).load(item.url).apply(mRequestOptions).into(ivAlbumImage);
    }
}
