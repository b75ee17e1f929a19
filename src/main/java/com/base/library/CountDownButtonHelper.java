/*
 * Disables a TextView and counts down on it, showing prefix, seconds left and tickSuffix. At the
 * end it re-enables the view, shows finishText, then notifies the optional listener. The timer is
 * built once in the constructor, so max and interval are fixed for each helper.
 */
package com.base.library;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时按钮：计时中不可点，显示“n秒后重发”，结束后显示 finishText
 */
public class CountDownButtonHelper {
    private TextView view;
    private String prefix;
    private String tickSuffix;
    private String finishText;
    private int max;
    private CountDownTimer timer;
    private OnFinishListener listener;

    public CountDownButtonHelper(TextView view, String prefix, String tickSuffix, String finishText, int max, int interval) {
        this.view = view;
        this.prefix = prefix;
        this.tickSuffix = tickSuffix;
        this.finishText = finishText;
        this.max = max;
        // Seconds are converted to milliseconds with a long multiply, so large values do not
        // overflow int.
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4001 ms left shows 5 and 4000 ms shows 4, so any remaining time reads
                // at least 1.
                view.setText(prefix + (millisUntilFinished + 999) / 1000 + tickSuffix);
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setText(finishText);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        view.setEnabled(false);
        // Shows max immediately so the label is right before the first tick arrives.
        view.setText(prefix + max + tickSuffix);
        timer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
