/*
 * Prompts the user to either publish a house or buy a package, filling package and pricing details
 * from a FindRoom1 result. Unlike the other dialogs, the public constructors inflate the view and
 * wire the buttons straight away, so setUI can be called right after newInstance and before show.
 * setUI fills the texts only when popType is "qudaikan" and dismisses the dialog for any other
 * value.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.FindRoom1;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;

public class PublishNoMealDialog extends Dialog {

    private LinearLayout Layout;
    private TextView tvTitle1;
    private TextView tvTitleEnd1;
    private TextView tvMealTitle1;
    private TextView tvMealTitle2;
    private TextView tvPackageTitle1;
    private TextView tvDisPrice;
    private TextView tvPeopleCount;
    private TextView tvOrgPrice;

    private TextView tvToPublishHouse;
    private TextView tvToBuyMeal;
    private View mDialogView;
    private TextView tvDeadTimeTitle;

    /**
     * Builds the dialog with the MyDialog style.
     */
    public static PublishNoMealDialog newInstance(Context context) {
        return new PublishNoMealDialog(context, R.style.MyDialog);
    }

    public PublishNoMealDialog(Context context) {
        super(context);
        initView();
    }

    public PublishNoMealDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected PublishNoMealDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView() {
        // 设置 dialog 宽度为屏幕的宽度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // 获取dialog的布局目录
        mDialogView = View.inflate(getContext(), R.layout.dialog_no_meal_publish, null);
        // 添加进去
        setContentView(mDialogView);
        // 设置点击外部消失
        setCanceledOnTouchOutside(true);

        Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        tvTitle1 = (TextView) mDialogView.findViewById(R.id.tvTitle1);
        tvTitleEnd1 = (TextView) mDialogView.findViewById(R.id.tvTitleEnd1);
        tvMealTitle1 = (TextView) mDialogView.findViewById(R.id.tvMealTitle1);
        tvMealTitle2 = (TextView) mDialogView.findViewById(R.id.tvMealTitle2);
        tvPackageTitle1 = (TextView) mDialogView.findViewById(R.id.tvPackageTitle1);
        tvDisPrice = (TextView) mDialogView.findViewById(R.id.tvDisPrice);
        tvPeopleCount = (TextView) mDialogView.findViewById(R.id.tvPeopleCount);
        tvOrgPrice = (TextView) mDialogView.findViewById(R.id.tvOrgPrice);
        tvDeadTimeTitle = (TextView) mDialogView.findViewById(R.id.tvDeadTimeTitle);
        tvToPublishHouse = (TextView) mDialogView.findViewById(R.id.tvToPublishHouse);
        tvToBuyMeal = (TextView) mDialogView.findViewById(R.id.tvToBuyMeal);

        // Each button opens its screen through the dialog's own context and then dismisses the
        // dialog.
        tvToPublishHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HasHousePublishActivity.start(getContext());
                dismiss();
            }
        });
        tvToBuyMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyMealActivity.start(getContext());
                dismiss();
            }
        });

    }

    /**
     * A null result or another popType dismisses the dialog instead of showing layout placeholder
     * text. customerInfo is rendered as HTML.
     */
    public void setUI(FindRoom1 findRoom) {
        if (findRoom != null && "qudaikan".equals(findRoom.popType)) {
            tvTitle1.setText(Html.fromHtml(findRoom.customerInfo));
            tvDeadTimeTitle.setText(findRoom.availableInfo);
            tvMealTitle1.setText(findRoom.discountSubTitle);
            tvMealTitle2.setText(findRoom.discountTitle);

            // onDiscount switches between two arrangements. With a discount, both meal titles and
            // the deadline are shown, the title ending is hidden and the button offers the
            // discounted package. Without one, the reverse applies and the button offers the plain
            // package.
            if (findRoom.onDiscount) {
                tvTitleEnd1.setVisibility(View.GONE);
                tvMealTitle1.setVisibility(View.VISIBLE);
                tvMealTitle2.setVisibility(View.VISIBLE);
                tvToBuyMeal.setText("购买折扣套餐");
                tvDeadTimeTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitleEnd1.setVisibility(View.VISIBLE);
                tvMealTitle1.setVisibility(View.GONE);
                tvMealTitle2.setVisibility(View.GONE);
                tvToBuyMeal.setText("购买套餐");
                tvDeadTimeTitle.setVisibility(View.GONE);
            }


            // Without packageInfo, the package name and price views keep whatever text the layout
            // gives them.
            if (findRoom.packageInfo != null) {
                tvPackageTitle1.setText("趣带看" + findRoom.packageInfo.name);
                tvDisPrice.setText("¥" + findRoom.packageInfo.discountPrice);
                // The request count is wrapped in an HTML font tag so the number alone is
                // coloured.
                tvPeopleCount.setText(Html.fromHtml("推送<font color='#F06E5E'>" + findRoom.packageInfo.requestCount + "</font>位优质客户"));
                tvOrgPrice.setText("原价：¥" + findRoom.packageInfo.originalPrice);
                tvOrgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }


            // While on discount, the displayed discount price is struck through as well. This
            // happens even when packageInfo is null, so it then applies to the layout's default
            // text.
            if (findRoom.onDiscount) {
                tvDisPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            dismiss();
        }

    }
}
