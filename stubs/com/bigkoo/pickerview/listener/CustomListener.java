// Stand-in for Android-PickerView 3.x: receives the root of a picker's custom top layout so the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
