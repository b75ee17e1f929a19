/*
 * Binds each MyPublish listing into an item_house_to_select row: a rounded Glide photo with a
 * loading placeholder, a location line, payment type, a room-layout line, the monthly price and a
 * checkbox that mirrors item.isChecked. A selection counter sits alongside the rows, but convert
 * never reads or changes it. Callers adjust it with the increment, decrement and setter methods
 * and read it back.
 */
package com.prilavia.manager.view.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MyPublish;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;

public class SelectedHouseAdapter extends BaseQuickAdapter<MyPublish, BaseViewHolder> {
    /**
     * Not recomputed from item.isChecked. It changes only through the methods below and has no
     * lower bound, so calling minusSelectedCount at zero gives -1.
     */
    private int    selectedCount   = 0;
    private String selectedId      = "";

    public SelectedHouseAdapter() {
        super(R.layout.item_house_to_select);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void addSelectedCount() {
        selectedCount++;
    }

    public void minusSelectedCount() {
        selectedCount--;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPublish item) {
        ImageView housePic=helper.getView(R.id.ivHousePic);
        TextView  secondRow=helper.getView(R.id.tvSecondLine);
        // Hidden on every bind, so a recycled row never shows the delete icon.
        helper.setVisible(R.id.ivDelete, false);

        RequestOptions options=new RequestOptions();
        // optionalTransform lets Glide skip the rounded-corner transform (argument 1) for resource
        // types it cannot transform, instead of failing the load.
        options.optionalTransform(new GlideRoundTransform(mContext, 1));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext).load(item.listImageUrl).apply(options).into(housePic);


        // Joins area, business area and community with "-". A null part prints as the text "null".
        helper.setText(R.id.tvCommunityName, item.areaName + "-" + item.businessAreaName + "-" + item.communityName);

        helper.setText(R.id.tvPayType, item.payment);
        // Cleared first because the appends below would otherwise add to text left in a recycled
        // row.
        secondRow.setText("");
        // Only the exact 1 room, 0 halls, 1 toilet case gets the fixed label. For example, room 2
        // and parlor 1 give "2室1厅-", and rentType follows in both cases.
        if (1 == item.room && 0 == item.parlor && 1 == item.toiletCount) {
            secondRow.append("开间-");
        } else {
            secondRow.append(item.room + "室");
            secondRow.append(item.parlor + "厅-");
        }
        secondRow.append(item.rentType);

        helper.setText(R.id.tvRentPrice, "¥" + item.price + "/月");
        CheckBox cbIsSelected = helper.getView(R.id.cbIsSelected);
        // Reset from the model on every bind, so a recycled checkbox never keeps another item's
        // state.
        cbIsSelected.setChecked(item.isChecked);
    }


}
