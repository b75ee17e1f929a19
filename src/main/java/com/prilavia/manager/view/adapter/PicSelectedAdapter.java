/*
 * Shows picked pictures as a grid of equal square cells, where an entry with neither a url nor a
 * local path is drawn as the add-picture cell. The list given to the constructor is kept as is.
 * getItemCount, onBindViewHolder and getUrls read that list, and the delete button changes it in
 * place. Cell size, layout params and Glide options are built once in the constructor and shared
 * by every cell. Both click handlers call the listener, so setOnItemClickListener is expected to
 * be called before a cell can be tapped.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Picture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.LinkedList;

public class PicSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Same list object the caller passed in, so removals and appends made by the delete handler
     * are visible to the caller.
     */
    private LinkedList<Picture> mPictures;

    private int max = 12;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlBounds;
        public ImageView ivPicSelected;
        public ImageView ivDeletePic;

        public ViewHolder(View itemView) {
            super(itemView);
            rlBounds = itemView.findViewById(R.id.rlBounds);
            ivPicSelected = itemView.findViewById(R.id.ivPicSelected);
            ivDeletePic = itemView.findViewById(R.id.ivDeletePic);
        }
    }

    private int mScreenWidth;

    public PicSelectedAdapter(Context context, LinkedList<Picture> pictures) {
        this.mContext = context;
        this.mPictures = pictures;
        mScreenWidth = DisplayUtils.getScreenWidth(context);
        // Horizontal margin of 10dp on each side, converted to pixels.
        int margin = DisplayUtils.dip2px(mContext, 10) * 2;
        // Four cells share the remaining width, and integer division drops any remainder; e.g. if
        // dip2px gives 30px, a 1080px screen yields (1080 - 60) / 4 = 255px squares.
        square = (mScreenWidth - margin) / 4;
        params = new LinearLayout.LayoutParams(square, square);

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.upload_pic_loading);
        requestOptions.optionalTransform(new GlideRoundTransform(mContext, 4));
    }

    /**
     * Defaults to false, so delete buttons stay hidden until setModifyEnable(true); it is only
     * read while binding, so a change shows once cells are rebound.
     */
    private boolean modifyEnable;

    //是否可编辑
    public void setModifyEnable(boolean modifyEnable) {
        this.modifyEnable = modifyEnable;
    }

    private int square;
    private LinearLayout.LayoutParams params;
    private RequestOptions requestOptions;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_pic_selected, viewGroup, false);
        // Every cell shares the one square params object, forcing equal width and height
        // regardless of the layout's own size.
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Picture picture = mPictures.get(position);
        // An entry with no url and no local path is the add slot: it shows the add image and never
        // a delete button.
        if (StringUtil.isNullOrEmpty(picture.url) && StringUtil.isNullOrEmpty(picture.localPath)) {
            ((ViewHolder) holder).ivPicSelected.setImageResource(R.drawable.add_picture);
            ((ViewHolder) holder).ivDeletePic.setVisibility(View.GONE);
        } else {
            if (modifyEnable) {
                ((ViewHolder) holder).ivDeletePic.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).ivDeletePic.setVisibility(View.GONE);
            }
            // Only url is loaded; localPath only keeps the cell from being treated as the add
            // slot.
            String url = picture.url;
            Glide.with(mContext).load(url).apply(requestOptions)
                    .into(((ViewHolder) holder).ivPicSelected);
        }
        ((ViewHolder) holder).ivDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A url on the last entry means no add slot is present, so an empty Picture is
                // appended to bring it back; e.g. [a,b,c] minus b gives [a,c,empty], while
                // [a,b,empty] minus a gives [b,empty].
                if (!StringUtil.isNullOrEmpty(mPictures.getLast().url)) {
                    mPictures.remove(position);
                    mPictures.add(new Picture());
                } else {
                    mPictures.remove(position);
                }
                // Positions shift after a removal, so the whole list is refreshed before the
                // listener hears of the delete.
                notifyDataSetChanged();
                mListener.onDeleteClick(view);
            }
        });

        ((ViewHolder) holder).ivPicSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(((ViewHolder) holder).ivPicSelected, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPictures.size();
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setMaxSize(int size) {
        this.max = size;
    }

    /**
     * 动态获取图片的URL
     */
    public String getUrls() {
        // Joins the non-empty urls in list order with commas and trims the trailing comma; e.g.
        // [x, empty, y] gives "x,y", and a list with no urls gives "".
        String urls = "";
        for (int i = 0; i < mPictures.size();i++){
            if (!StringUtil.isNullOrEmpty(mPictures.get(i).url)){
                urls += mPictures.get(i).url + ",";
            }
        }
        if (!StringUtil.isNullOrEmpty(urls)){
            urls = urls.substring(0,urls.lastIndexOf(","));
        }
        return urls;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        /**
         * Called after the entry has been removed and the adapter refreshed.
         */
        void onDeleteClick(View view);
    }
}
