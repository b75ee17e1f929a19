/*
 * A RadioButton whose performClick runs the click listener directly, then toggles, and returns
 * whether a listener was called.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {
    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        boolean handled=callOnClick();

        // Because toggling comes after the listener, the listener sees the old checked state;
        // RadioButton's toggle does nothing once the button is checked.
        toggle();

        return handled;
    }
}
