/*
 * Shows customer clues grouped under section headers. Header rows show the header text and a
 * customer count. Data rows take a CluesBean from the section's t field and fill ID, delivery
 * time, title and status, blanking any field that is missing.
 */
package com.prilavia.manager.view.adapter;

import com.prilavia.manager.R;
import com.prilavia.manager.model.CustomerOrderBean;
import com.prilavia.manager.model.CustomerSection;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

import java.util.List;

public class MyCustomerOrderAdapter extends BaseSectionQuickAdapter<CustomerSection, BaseViewHolder> {


    public MyCustomerOrderAdapter(List data) {
        // The first layout is used for data rows and the second for header rows.
        super(R.layout.item_customer_order,R.layout.item_customer_order_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CustomerSection item) {
        helper.setText(R.id.tvDataTime, item.header);
        // Count becomes a "total N customers" caption, e.g. count 7 gives "共7位客户".
        helper.setText(R.id.tvItemCount, "共" + item.count + "位客户");
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerSection item) {
        CustomerOrderBean.CluesBean bean = item.t;
        if (!StringUtil.isNullOrEmpty(bean.id)) {
            helper.setText(R.id.tvBeanID, "ID：" + bean.id);
        } else {
            helper.setText(R.id.tvBeanID, "");
        }
        // A deliveryTime of 0 means unset and leaves the field blank; any other value is formatted
        // as year-month-day hour-minute-second.
        if (0 != bean.deliveryTime) {
            helper.setText(R.id.tvBeanTime, TimeUtil.formatTimeForYmdhms(bean.deliveryTime));
        } else {
            helper.setText(R.id.tvBeanTime, "");
        }
        if (!StringUtil.isNullOrEmpty(bean.title)) {
            helper.setText(R.id.tvBeanTitle, bean.title);
        } else {
            helper.setText(R.id.tvBeanTitle, "");
        }
        // A transfer target takes precedence. Only when none is set does the hasContacted flag
        // choose between the contacted and not-contacted labels.
        if (!StringUtil.isNullOrEmpty(bean.transferToNickname)) {
            helper.setText(R.id.tvBeanStatus, "分发至" + bean.transferToNickname);
        } else {
            if (bean.hasContacted) {
                helper.setText(R.id.tvBeanStatus, "已联系");
            } else {
                helper.setText(R.id.tvBeanStatus, "未联系");
            }
        }
    }
}
