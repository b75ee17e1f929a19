/*
 * Lists MatchMember rows (item_customer_member) with a check icon on the single selected position,
 * a circle-cropped avatar whose background depends on organizationType, the member's name and a
 * published-house count. The selection is just an int held here. setSelectedPos does not notify
 * the adapter, so callers must refresh the rows themselves for the icon to move.
 */
package com.prilavia.manager.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MatchMember;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TransferAdapter extends BaseQuickAdapter<MatchMember, BaseViewHolder> {

    /**
     * Reassigned on every convert call, so these only describe the row currently being bound.
     */
    private ImageView ivIfChecked;
    private ImageView tvHeader;
    private TextView tvName;
    private TextView tvTaoShu;

    private RequestOptions mRequestOptions;

    /**
     * -1 means nothing is selected. It is compared with the holder's layout position, so it must
     * use the same position numbering.
     */
    private int mPos = -1;

    public TransferAdapter() {
        super(R.layout.item_customer_member);
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new CircleCrop());
        // The placeholder default_head_pic shows while the avatar loads or when no image is given.
        mRequestOptions.apply(mRequestOptions.placeholder(R.drawable.default_head_pic));
    }

    /**
     * 选中条目
     *
     * @param pos
     */
    public void setSelectedPos(int pos) {
        this.mPos = pos;
    }

    public int getSelectedPos() {
        return mPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchMember item) {
        ivIfChecked = helper.getView(R.id.ivIfChecked);
        tvHeader = helper.getView(R.id.tvHeader);
        tvName = helper.getView(R.id.tvName);
        tvTaoShu = helper.getView(R.id.tvTaoShu);

        // Each row is checked against mPos on every bind, so only one row shows the selected icon
        // after a refresh.
        int position = helper.getLayoutPosition();
        if (mPos == position) {
            ivIfChecked.setImageResource(R.drawable.member_selected);
        } else {
            ivIfChecked.setImageResource(R.drawable.member_unselected);
        }
        // Values other than "1" and "2" leave whatever background the recycled view already had.
        if ("1".equals(item.organizationType)) {
            tvHeader.setBackgroundResource(R.drawable.agency_head_bg);
        } else if ("2".equals(item.organizationType)) {
            tvHeader.setBackgroundResource(R.drawable.admin_header_bg);
        }
        // The circle-cropped avatar draws over the background chosen above.
        Glide.with(mContext).load(item.avatar).apply(mRequestOptions).into(tvHeader);
        tvName.setText(item.realName);
        // For example, houseCount 4 shows "发布4套".
        tvTaoShu.setText("发布" + item.houseCount + "套");
    }
}
