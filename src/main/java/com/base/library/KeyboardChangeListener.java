/*
 * Listens to every layout pass of the activity's content view, starting in the constructor. Each
 * pass compares the visible window frame with the root height to decide whether the soft keyboard
 * is up. The listener hears only show/hide changes, not every layout.
 */
package com.base.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起及其高度
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View contentView;
    private KeyBoardListener listener;
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        int keyboardHeight = screenHeight - r.bottom;
        // Example: root 2000 px and visible bottom 1200 give 800 > 500, so the keyboard counts as
        // shown. A gap of a quarter or less, such as a navigation bar, counts as hidden.
        boolean show = keyboardHeight > screenHeight / 4;
        if (show != isShow) {
            isShow = show;
            if (listener != null) {
                // Height is reported as 0 when the keyboard hides.
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
