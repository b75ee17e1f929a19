/*
 * Binds a grid of photo slots for publishing, one Picture per slot, each drawn as a square cell
 * that is a third of the screen width less a margin. Each bind first hides every overlay view,
 * then picks one state from the position and from whether the item has a url. An empty slot shows
 * an add prompt: text at position 0, an icon elsewhere. A filled slot shows its image, plus a
 * delete button when enable is set. Filled slots can be dragged and empty ones cannot; a filled
 * slot with no sha1 also has its image downloaded as a file, hashed into the item and reported
 * through OnFileLoadListener.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Picture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.io.File;
import java.util.List;

public class HousePublishPicAdapter extends ItemDraggableAdapter<Picture, BaseViewHolder> {
    private int mScreenWidth;
    private RequestOptions mOptions;
    private Context mContext;
    /**
     * Shows delete buttons on filled slots when true; setEnable is the only place it changes, and
     * it rebinds every row.
     */
    private boolean enable;
    private OnFileLoadListener loadListener;

    public HousePublishPicAdapter(Context context, List<Picture> data) {
        super(R.layout.item_publish_image, data);
        mContext = context;
        mOptions = new RequestOptions();
        mOptions.centerCrop();
        mScreenWidth = DisplayUtils.getScreenWidth(mContext);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Picture item) {

        // The layout position decides which add prompt an empty slot gets: position 0 the text
        // prompt, any other the icon.
        int position = helper.getLayoutPosition();
        RelativeLayout rlImageItem = helper.getView(R.id.rlImageItem);
        final ImageView ivAddedImage = helper.getView(R.id.ivAddedImage);
        TextView tvPicRepeatHint = helper.getView(R.id.tvPicRepeatHint);
        if (item.isRepeate) {
            tvPicRepeatHint.setVisibility(View.VISIBLE);
        } else {
            tvPicRepeatHint.setVisibility(View.GONE);
        }
        TextView tvFirstAddPic = helper.getView(R.id.tvFirstAddPic);
        ImageView ivSecondAddPic = helper.getView(R.id.ivSecondAddPic);
        ImageView ivPublishDeletePic = helper.getView(R.id.ivPublishDeletePic);

        // Every state view is reset first because holders are recycled and an earlier bind may
        // have left any of them visible; INVISIBLE keeps the image's space in the layout.
        ivAddedImage.setVisibility(View.INVISIBLE);
        tvFirstAddPic.setVisibility(View.GONE);
        ivSecondAddPic.setVisibility(View.GONE);
        ivPublishDeletePic.setVisibility(View.GONE);

        if (position == 0) {
            if (StringUtil.isNullOrEmpty(item.url)) {
                tvFirstAddPic.setVisibility(View.VISIBLE);
            } else {
                // Clears any background or drawable left by a recycled holder before Glide fills
                // the view.
                ivAddedImage.setBackgroundResource(0);
                ivAddedImage.setImageResource(0);
                ivAddedImage.setVisibility(View.VISIBLE);
                if (enable) {
                    ivPublishDeletePic.setVisibility(View.VISIBLE);
                } else {
                    ivPublishDeletePic.setVisibility(View.GONE);
                }
            }
        } else {
            if (StringUtil.isNullOrEmpty(item.url)) {
                ivSecondAddPic.setVisibility(View.VISIBLE);
            } else {
                ivAddedImage.setBackgroundResource(0);
                ivAddedImage.setImageResource(0);
                ivAddedImage.setVisibility(View.VISIBLE);
                if (enable) {
                    ivPublishDeletePic.setVisibility(View.VISIBLE);
                } else {
                    ivPublishDeletePic.setVisibility(View.GONE);
                }
            }
        }
        ViewGroup.LayoutParams rlImageItemLayoutParams = rlImageItem.getLayoutParams();
        // Cells are square and three to a row: with a 1080 px screen and 48 dp converting to 144
        // px, width and height are (1080 - 144) / 3 = 312 px, and integer division drops any
        // remainder.
        rlImageItemLayoutParams.width = (mScreenWidth - DisplayUtils.dip2px(mContext, 48)) / 3;
        rlImageItemLayoutParams.height = rlImageItemLayoutParams.width;
        rlImageItem.setLayoutParams(rlImageItemLayoutParams);
        if (StringUtil.isNullOrEmpty(item.url)) {
            // A slot with a null or empty url cannot be dragged, so the add prompt stays in place.
            setUnmovable(helper);
        } else {
            Glide.with(mContext).load(item.url).into(ivAddedImage);
            // The hash is computed once per item; after onResourceReady stores it, later binds
            // skip this download.
            if (StringUtil.isNullOrEmpty(item.sha1)) {
                Glide.with(mContext).asFile().load(item.url).listener(new RequestListener<File>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's usual handling; sha1 stays
                        // empty, so the next bind tries again.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Hashes the downloaded file at this path into the item, then tells the
                        // listener so the owner can act on the new hash.
                        item.sha1 = AndroidUtil.imageToStringBySha1(resource.getPath());
                        if (loadListener != null) {
                            loadListener.onFileLoad();
                        }
                        // Returning true marks the result as handled, so Glide does not also pass
                        // it to the submit target.
                        return true;
                    }
                }).submit();
            }
            setMovable(helper);
        }
        // Delete taps go to the adapter's child-click listener, which is registered even while the
        // button is hidden.
        helper.addOnClickListener(R.id.ivPublishDeletePic);
    }

    /**
     * Null is accepted, and the callback is then skipped.
     */
    public void setOnFileLoadListener(OnFileLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Called after a slot's sha1 has been filled in from its downloaded file.
     */
    public interface OnFileLoadListener {
        void onFileLoad();
    }
}
