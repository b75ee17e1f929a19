// Stand-in for Android-PickerView 3.x (fork with four columns): a bottom dialog with up to four independent option columns; confirming hands the chosen indexes to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener optionsSelectListener;
    private final NumberPicker[] wheels = new NumberPicker[4];
    private final int[] selected = new int[4];

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.titleText, builder.outSideCancelable);
        this.optionsSelectListener = builder.optionsSelectListener;
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addColumn();
        }
    }

    /** Fills the columns; a null list leaves its column out (and reports 0 for it). */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items, List<T> options4Items) {
        setColumn(0, options1Items);
        setColumn(1, options2Items);
        setColumn(2, options3Items);
        setColumn(3, options4Items);
    }

    private void setColumn(int index, List<T> items) {
        NumberPicker wheel = wheels[index];
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(selected[index]);
        wheel.setVisibility(View.VISIBLE);
    }

    public void setSelectOptions(int option1) {
        select(0, option1);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select(0, option1);
        select(1, option2);
        select(2, option3);
    }

    private void select(int index, int option) {
        selected[index] = option;
        wheels[index].setValue(option);
    }

    /**
     * The view passed to the listener is null in this stub, where the library passes the view that
     * was clicked to confirm.
     */
    @Override
    protected void returnData() {
        if (optionsSelectListener == null) {
            return;
        }
        int[] options = new int[4];
        for (int i = 0; i < wheels.length; i++) {
            options[i] = wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getValue() : 0;
        }
        optionsSelectListener.onOptionsSelect(options[0], options[1], options[2], options[3], null);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean outSideCancelable = true;
        private String titleText;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** Shown in the default top bar; a custom layout (setLayoutRes) brings its own title. */
        public Builder setTitleText(String textContentTitle) {
            this.titleText = textContentTitle;
            return this;
        }

        /** Where column labels are drawn; this code sets no labels, so there is nothing to place. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
