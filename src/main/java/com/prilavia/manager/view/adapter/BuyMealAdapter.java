/*
 * Binds each MealOrder to item_buy_meal with a title prefixed with "趣带看", the request count, the
 * original price struck through and the discounted price. Tapping buy opens TransStandActivity
 * with the order's id, name and discount price.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MealOrder;
import com.prilavia.manager.view.account.TransStandActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuyMealAdapter extends BaseQuickAdapter<MealOrder, BaseViewHolder> {

  public BuyMealAdapter() {
    super(R.layout.item_buy_meal);

  }

  @Override protected void convert(BaseViewHolder helper, final MealOrder item) {
    TextView tvTitle = helper.getView(R.id.tvTitle);
    TextView tvRequestCount = helper.getView(R.id.tvRequestCount);
    TextView tvOriPrice = helper.getView(R.id.tvOriPrice);
    TextView tvCountPrice = helper.getView(R.id.tvCountPrice);
    ImageView ivBuyNow = helper.getView(R.id.ivBuyNow);

    tvTitle.setText("趣带看" + item.name);
    tvRequestCount.setText(item.requestCount + "位");
    //原有的原价上添加中划线
    tvOriPrice.setText("原价:¥" + item.originalPrice);
    tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    tvCountPrice.setText("¥" + item.discountPrice);
    ivBuyNow.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // mContext is the context BaseQuickAdapter holds, cast to Activity, so this requires the
        // list to be hosted in an Activity.
        TransStandActivity.start((Activity) mContext, item.id, item.name, item.discountPrice);
      }
    });
  }

}
