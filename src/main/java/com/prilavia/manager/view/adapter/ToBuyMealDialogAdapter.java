/*
 * Fills each item_dialog_buy_meal row from a MealOrder with a prefixed title, a request count, a
 * struck-through original price and a discounted price.
 */
package com.prilavia.manager.view.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MealOrder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ToBuyMealDialogAdapter extends BaseQuickAdapter<MealOrder, BaseViewHolder> {
    public ToBuyMealDialogAdapter() {
        super(R.layout.item_dialog_buy_meal);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealOrder item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvRequestCount = helper.getView(R.id.tvRequestCount);
        TextView tvOriPrice = helper.getView(R.id.tvOriPrice);
        TextView tvCountPrice = helper.getView(R.id.tvCountPrice);

        tvTitle.setText("趣带看" + item.name);
        // For example, requestCount 3 shows "3位".
        tvRequestCount.setText(item.requestCount + "位");
        tvOriPrice.setText("原价:¥" + item.originalPrice);
        // setFlags replaces the paint's existing flags with strike-through alone rather than
        // adding to them. It runs on every bind, so recycled rows keep the strike.
        tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvCountPrice.setText("¥" + item.discountPrice);
    }
}
