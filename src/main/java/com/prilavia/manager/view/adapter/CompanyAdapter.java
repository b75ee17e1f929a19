/*
 * Shows Company items in item_company rows, binding only each company's name into tvText; the
 * adapter holds no state of its own beyond BaseQuickAdapter's.
 */
package com.prilavia.manager.view.adapter;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Company;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CompanyAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {
    public CompanyAdapter() {
        super(R.layout.item_company);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Company item) {
        viewHolder.setText(R.id.tvText, item.name);
    }

}
