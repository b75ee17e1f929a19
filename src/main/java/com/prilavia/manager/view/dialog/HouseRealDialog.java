package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.PrefCache;
import com.driver.util.DisplayUtils;

public class HouseRealDialog extends Dialog implements DialogInterface {

    private ImageView iv_close_dialog, ivIknow, ivNotRemain;
    private TextView tvErrorMessage, tvTryLate;
    /**
     * Side margin in dp, converted to pixels in initView and applied on both left and right.
     */
    private int margin = 42;
    private RelativeLayout llRootView;
    private Context mContext;

    public HouseRealDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }


    public HouseRealDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected HouseRealDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_house_real);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        int realContentWidth = DisplayUtils.getScreenWidth(mContext);
        // Example: on a 1080 px wide screen where dip2px turns 42 dp into 126 px, the content
        // width is 1080 - 2 * 126 = 828 px.
        realContentWidth -= DisplayUtils.dip2px(mContext, margin) * 2;
        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // Replaces the root's layout params with FrameLayout params: the width computed above and
        // a height that wraps the content.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(realContentWidth, WindowManager.LayoutParams.WRAP_CONTENT));

        ivIknow = findViewById(R.id.ivIknow);
        ivNotRemain = findViewById(R.id.ivNotRemain);
        ivIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivNotRemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击不再提示之后，不再弹出
                PrefCache.setIsHouseRealPop();
                dismiss();
            }
        });
    }


}
