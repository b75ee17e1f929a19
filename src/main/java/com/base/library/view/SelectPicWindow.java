/*
 * Bottom dialog with three buttons whose labels the caller supplies. All three share one click
 * listener, which tells them apart by view id; the buttons do nothing else, so the listener must
 * dismiss the dialog. The window is pinned to the bottom at full width and content height.
 */
package com.base.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.view.View;

import com.base.library.R;

/**
 * 底部选择框：拍照 / 相册 / 取消，点击交给传入的 OnClickListener（按钮 id 为 btn_cs_take_photo、btn_cs_pick_video、btn_cs_cancel）
 */
public class SelectPicWindow extends Dialog {

    public SelectPicWindow(Activity activity, View.OnClickListener listener, String first, String second, String cancel) {
        super(activity, R.style.dialog_untran);
        setContentView(R.layout.lib_select_pic_window);
        setButton(R.id.btn_cs_take_photo, first, listener);
        setButton(R.id.btn_cs_pick_video, second, listener);
        setButton(R.id.btn_cs_cancel, cancel, listener);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Applied after setContentView so the window spans the screen width and wraps its
        // content's height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        // Each id must exist in lib_select_pic_window.
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
