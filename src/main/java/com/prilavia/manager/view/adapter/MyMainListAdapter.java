/*
 * Shows each User.Menu entry as a list row, filling only its name into the title text.
 */
package com.prilavia.manager.view.adapter;

import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyMainListAdapter  extends BaseQuickAdapter<User.Menu, BaseViewHolder> {

    public MyMainListAdapter() {
        super(R.layout.item_my_main_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, User.Menu item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setText(item.name);
    }

}
