/*
 * Shows a list of companies in a wrap-content popup and reports the one tapped. bindData fills the
 * CompanyAdapter. An item tap closes the popup and passes the Company at that position in the
 * adapter's data to the OnSelectListener, if one is set.
 */
package com.prilavia.manager.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Company;
import com.prilavia.manager.view.adapter.CompanyAdapter;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.List;

public class CompanyPopup extends RelativePopupWindow {

    private OnSelectListener listener;
    private CompanyAdapter adapter;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public CompanyPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so the window behind keeps focus and input; outside touches
        // still close the popup through setOutsideTouchable and the background.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        RecyclerView recyclerView = contentView.findViewById(R.id.rvList);
        recyclerView.addItemDecoration(LineDecoration.getDefDecoration(context, R.color.divider_color_ed, R.dimen.divider_height, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CompanyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (listener != null) {
                    // Reads from this popup's adapter field rather than from the callback's
                    // adapter parameter; both refer to the same CompanyAdapter.
                    listener.onSelect((Company) CompanyPopup.this.adapter.getData().get(position));
                }
            }
        });
    }

    public interface OnSelectListener {
        void onSelect(Company company);
    }

    /**
     * Replaces the whole list, so positions in later taps refer to this new list.
     */
    public void bindData(List<Company> list) {
        adapter.replaceData(list);
    }
}
