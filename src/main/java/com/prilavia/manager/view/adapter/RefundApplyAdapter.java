/*
 * Binds each MyOrder to an item_refund_apply row with the order id, status, title lines, payment
 * time and prices, and opens a web page for the order's refund application when the refund label
 * is tapped. Each text falls back to an empty string when its value is missing, and the coupon
 * line is set to GONE instead. That way a recycled row shows no data from a previous order. The
 * click listener is set again on every bind, so it uses the item currently bound.
 */
package com.prilavia.manager.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.model.MyOrder;
import com.prilavia.manager.view.WebActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

public class RefundApplyAdapter extends BaseQuickAdapter<MyOrder, BaseViewHolder> {

    public RefundApplyAdapter() {
        super(R.layout.item_refund_apply);
    }


    @Override
    protected void convert(BaseViewHolder helper, MyOrder item) {
        TextView tvOrderId = helper.getView(R.id.tvOrderId);//订单号
        TextView tvOrderStatus = helper.getView(R.id.tvOrderStatus);//订单状态
        TextView tvOneTitle = helper.getView(R.id.tvOneTitle);//第一行文字
        TextView tvTwoTitle = helper.getView(R.id.tvTwoTitle);//第二行文字
        TextView tvThreeTitle = helper.getView(R.id.tvThreeTitle);//第三行文字
        TextView tvOrderTime = helper.getView(R.id.tvOrderTime);//订单时间
        TextView tvPrice = helper.getView(R.id.tvPrice);//实付金额
        TextView tvFourTitle = helper.getView(R.id.tvFourTitle);//第四行文字--//哪些优惠劵+¥20

        TextView tvRefundOK = helper.getView(R.id.tvRefundOK);//退款申请成功

        if (!StringUtil.isNullOrEmpty(item.id)) {
            tvOrderId.setText("订单号：" + item.id);
        } else {
            tvOrderId.setText("");
        }
        // Status "_0" shows the pending-payment state in grey with no time; any other status, null
        // included, is shown as bought in red.
        if ("_0".equals(item.status)) {
            tvOrderStatus.setText("待支付");
            tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.grey_9B));
            tvOrderTime.setText("");
        } else {
            tvOrderStatus.setText("购买成功");
            tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
            // A paymentTime of 0 means no time is shown; any other value is formatted by TimeUtil.
            if (item.paymentTime != 0) {
                tvOrderTime.setText(TimeUtil.formatTimeForYmdhms(item.paymentTime));
            } else {
                tvOrderTime.setText("");
            }

        }
        if (!StringUtil.isNullOrEmpty(item.title)) {
            tvOneTitle.setText(item.title);
        } else {
            tvOneTitle.setText("");
        }
        if (!StringUtil.isNullOrEmpty(item.desc)) {
            tvTwoTitle.setText(item.desc);
        } else {
            tvTwoTitle.setText("");
        }
        // Prices are shown as stored with a ¥ prefix, with no formatting applied here.
        if (!StringUtil.isNullOrEmpty(item.originalPrice)) {
            tvThreeTitle.setText("¥" + item.originalPrice);
        } else {
            tvThreeTitle.setText("");
        }
        if (!StringUtil.isNullOrEmpty(item.useCoupon)) {
            tvFourTitle.setVisibility(View.VISIBLE);
            tvFourTitle.setText(item.useCoupon);
        } else {
            tvFourTitle.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(item.discountPrice)) {
            tvPrice.setText("实付金额：¥ " + item.discountPrice);
        } else {
            tvPrice.setText("");
        }

        tvRefundOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is added with a leading "&", so REFUND_URL is expected to already hold a
                // query string; e.g. refundApplyId 42 appends "&refundApplyId=42", and a null id
                // is appended as the text null.
                String urlString = Constants.REFUND_URL + "&refundApplyId=" + item.refundApplyId;
                WebActivity.start(mContext, urlString);
            }
        });
    }

}
