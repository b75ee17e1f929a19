// Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow): a PopupWindow placed relative to an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    /** The values of vertPos. */
    public static final class VerticalPosition {
        public static final int CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    }

    /** The values of horizPos. */
    public static final class HorizontalPosition {
        public static final int CENTER = 0, LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, true);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int aw = anchor.getWidth(), ah = anchor.getHeight();
        int w = size(getWidth(), anchor, true);
        int h = size(getHeight(), anchor, false);

        int x;
        switch (horizPos) {
            case HorizontalPosition.LEFT: x = loc[0] - w; break;
            case HorizontalPosition.RIGHT: x = loc[0] + aw; break;
            case HorizontalPosition.ALIGN_LEFT: x = loc[0]; break;
            case HorizontalPosition.ALIGN_RIGHT: x = loc[0] + aw - w; break;
            default: x = loc[0] + (aw - w) / 2; break;
        }
        int y;
        switch (vertPos) {
            case VerticalPosition.ABOVE: y = loc[1] - h; break;
            case VerticalPosition.BELOW: y = loc[1] + ah; break;
            case VerticalPosition.ALIGN_TOP: y = loc[1]; break;
            case VerticalPosition.ALIGN_BOTTOM: y = loc[1] + ah - h; break;
            default: y = loc[1] + (ah - h) / 2; break;
        }
        if (fitInScreen) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            if (frame.width() > 0 && frame.height() > 0) {
                x = Math.max(frame.left, Math.min(x, frame.right - w));
                y = Math.max(frame.top, Math.min(y, frame.bottom - h));
            }
        }
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /** The popup's width or height in pixels: the value set, else the measured content. */
    private int size(int set, View anchor, boolean width) {
        if (set > 0) {
            return set;
        }
        View root = anchor.getRootView();
        if (set == ViewGroup.LayoutParams.MATCH_PARENT) {
            return width ? root.getWidth() : root.getHeight();
        }
        View content = getContentView();
        if (content == null) {
            return 0;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        return width ? content.getMeasuredWidth() : content.getMeasuredHeight();
    }
}
