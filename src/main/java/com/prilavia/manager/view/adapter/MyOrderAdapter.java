/*
 * Fills an order row from MyOrder: ID, payment status with a matching color and time, title,
 * description, original price, an optional coupon line and the amount actually paid. Each text
 * field is cleared when its value is missing, so reused rows keep no stale text.
 */
package com.prilavia.manager.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MyOrder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrder, BaseViewHolder> {


    public MyOrderAdapter() {
        super(R.layout.item_my_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrder item) {
        TextView tvOrderId = helper.getView(R.id.tvOrderId);
        TextView tvOrderStatus = helper.getView(R.id.tvOrderStatus);
        TextView tvOneTitle = helper.getView(R.id.tvOneTitle);
        TextView tvTwoTitle = helper.getView(R.id.tvTwoTitle);
        TextView tvThreeTitle = helper.getView(R.id.tvThreeTitle);
        TextView tvOrderTime = helper.getView(R.id.tvOrderTime);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvFourTitle = helper.getView(R.id.tvFourTitle);

        //订单ID
        if (!StringUtil.isNullOrEmpty(item.id)) {
            tvOrderId.setText("订单号："+item.id);
        } else {
            tvOrderId.setText("");
        }

        //订单状态
        if ("_0".equals(item.status)) {
            tvOrderStatus.setText("待支付");
            tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.grey_9B));
            tvOrderTime.setText("");//等待支付时候,时间为空
        } else {
            tvOrderStatus.setText("购买成功");
            tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
            // A paymentTime of 0 is treated as unset and shown blank.
            if (0 != item.paymentTime) {
                tvOrderTime.setText(TimeUtil.formatTimeForYmdhms(item.paymentTime));
            } else {
                tvOrderTime.setText("");
            }
        }
        //标题
        if (!StringUtil.isNullOrEmpty(item.title)) {
            tvOneTitle.setText(item.title);
        } else {
            tvOneTitle.setText("");
        }
        //描述
        if (!StringUtil.isNullOrEmpty(item.desc)) {
            tvTwoTitle.setText(item.desc);
        } else {
            tvTwoTitle.setText("");
        }

        //原始金额
        if (!StringUtil.isNullOrEmpty(item.originalPrice)) {
            // Prefixes the yen sign with no space, e.g. "99" gives "¥99".
            tvThreeTitle.setText("¥"+item.originalPrice);
        } else {
            tvThreeTitle.setText("");
        }
        //优惠券
        if (!StringUtil.isNullOrEmpty(item.useCoupon)){
            tvFourTitle.setVisibility(View.VISIBLE);
            tvFourTitle.setText(item.useCoupon);
        } else {
            tvFourTitle.setVisibility(View.GONE);
        }

        //折扣价格
        if (!StringUtil.isNullOrEmpty(item.discountPrice)) {
            // Shown with a paid-amount label and a space after the sign, e.g. "80" gives "实付金额：¥
            // 80".
            tvPrice.setText("实付金额："+"¥ "+item.discountPrice);
        } else {
            tvPrice.setText("");
        }


    }
}
