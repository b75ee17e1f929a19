/*
 * Lays out selectable tag chips in wrapping rows and tracks which are selected. addTag inflates a
 * TextView chip whose view tag holds a Boolean selection flag. Taps toggle that flag, allowing at
 * most three chips selected by tapping, and setTagsStatus, getAllSelectedTag and getSelectedCount
 * read or write the same flags. onMeasure and onLayout wrap a child to a new row when it would
 * pass the right padding. When isHaveMaxLine is set, rows beyond maxLine stop adding height and
 * are not laid out, and moreThen3 reports that rows were cut.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.library.R;
import com.driver.util.DisplayUtils;

public class HouseTagLayout extends ViewGroup {

    /**
     * Spacings are in pixels: XML values come through getDimensionPixelSize with a raw 5px
     * default, while the setters convert from dp. The one-argument constructor leaves both
     * spacings and maxLine at 0.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private Context mContext;

    private boolean isHaveMaxLine = false;

    private int maxLine = 0;

    private static final int DEFAULT_MAX_LINE = Integer.MAX_VALUE;

    private static final int DEFAULT_HORIZONTAL_SPACING = 5;
    private static final int DEFAULT_VERTICAL_SPACING = 5;

    private String[] mHouseTags;

    /**
     * True after the last layout stopped before all children because a row exceeded maxLine; reset
     * to false at the start of each onLayout.
     */
    public boolean moreThen3() {
        return moreThen3;
    }

    private boolean moreThen3;

    private LayoutInflater inflater;

    public HouseTagLayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public HouseTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        mContext = context;
        inflater = LayoutInflater.from(mContext);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.flowLayout);

        try {
            mHorizontalSpacing = a.getDimensionPixelSize(0,DEFAULT_HORIZONTAL_SPACING);
            mVerticalSpacing = a.getDimensionPixelSize(2,DEFAULT_VERTICAL_SPACING);
            // Attribute indexes are fixed: 0 is horizontal spacing, 1 is max lines and 2 is
            // vertical spacing; with no max-line attribute, every row is allowed.
            maxLine = a.getInteger(1,DEFAULT_MAX_LINE);
        } finally {
            a.recycle();
        }
    }

    public boolean isHaveMaxLine() {
        return isHaveMaxLine;
    }

    public void setHaveMaxLine(boolean haveMaxLine) {
        isHaveMaxLine = haveMaxLine;
        requestLayout();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        // Takes dp; no layout is requested, so the new spacing applies on the next measure and
        // layout pass.
        mHorizontalSpacing = DisplayUtils.dip2px(mContext,horizontalSpacing);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = DisplayUtils.dip2px(mContext,verticalSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available width from the parent's spec, or 0 when unspecified, which makes every
        // child start a new row.
        int widthSize = resolveSize(0, widthMeasureSpec);

        int height = 0;

        int lineHeight = 0;

        int lineCount = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();

        int childLeft = paddingLeft;
        int childTop = paddingTop;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            LayoutParams lp = childView.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height);
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int childViewW = childView.getMeasuredWidth();
            int childViewH = childView.getMeasuredHeight();

            lineHeight = Math.max(childViewH, lineHeight);
            //超出宽度则换行
            if (childLeft + childViewW + paddingRight > widthSize) {
                lineCount++;

                // 超过最大行数后不再增加高度
                if (!isHaveMaxLine || lineCount <= maxLine) {
                    // Advances by the wrapping child's own height rather than the finished row's
                    // height; once lineCount passes maxLine, the height stops growing.
                    childTop += (mVerticalSpacing + childViewH);
                }
                childLeft = paddingLeft;
                lineHeight = childViewH;

            }
            childLeft += (childViewW + mHorizontalSpacing);

        }


        // height is always 0 here, so the total is the last row's top plus its tallest child plus
        // bottom padding. Example with no padding, width 100, spacing 5 and three 40x20 chips: the
        // third wraps at 90+40 > 100, childTop becomes 25 and the result is 45.
        int wantedHeight = height + childTop + lineHeight + paddingBottom;
        int heightSize = resolveSize(wantedHeight, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        r -= l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int childCount = getChildCount();
        moreThen3 = false;

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int lineHeight = 0;

        int lineCount = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            if (childView.getVisibility() == GONE) {
                continue;
            }
            int childViewW = childView.getMeasuredWidth();
            int childViewH = childView.getMeasuredHeight();
            lineHeight = Math.max(childViewH, lineHeight);
            //超出宽度则换行
            if (childLeft + childViewW + paddingRight > r) {
                childLeft = paddingLeft;
                childTop += mVerticalSpacing + lineHeight;
                lineHeight = childViewH;
                lineCount++;
            }

            // Stops at the first child whose zero-based row index exceeds maxLine; with maxLine 2,
            // rows 0 to 2 are placed and moreThen3 is set.
            if(isHaveMaxLine){
                if(lineCount>maxLine){
                    if(i<childCount){
                        moreThen3 = true;
                    }
                    return;
                }
            }

            childView.layout(childLeft, childTop, childLeft + childViewW, childTop + childViewH);
            childLeft += childViewW + mHorizontalSpacing;


        }
    }

    /**
     * Matching is a substring test on the whole string, so with houseTags "AB,C" a chip "A" is
     * selected too; null leaves every chip unchanged. Children are cast straight to TextView, so
     * tag_house_publish must have tvText as its root.
     */
    public void setTagsStatus(String houseTags) {
        if (houseTags == null) {
            return;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childView = (TextView) getChildAt(i);
            if (houseTags.contains(childView.getText().toString())) {
                childView.setTag(true);
                childView.setTextColor(Color.parseColor("#FFFFFF"));
                childView.setBackgroundResource(com.prilavia.manager.R.drawable.shape_house_tag_red);
            } else {
                childView.setTag(false);
                childView.setTextColor(Color.parseColor("#8FA7B3"));
                childView.setBackgroundResource(com.prilavia.manager.R.drawable.shape_house_tag_pink);
            }
        }
    }

    /**
     * Joins selected chip texts in child order with commas, for example "A,C", or returns an empty
     * string when none are selected; the trailing comma is trimmed.
     */
    public String getAllSelectedTag() {
        int childCount = getChildCount();
        String result = "";
        for (int i = 0; i < childCount; i++) {
            TextView childView = (TextView) getChildAt(i);
            boolean isSelected = (boolean) childView.getTag();
            if (isSelected) {
                result += childView.getText().toString() + ",";
            }
        }

        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public void addTagList(String[] allTags) {
        for (String tag : allTags) {
            addTag(tag);
        }
    }

    public int getSelectedCount() {
        int childCount = getChildCount();
        int result = 0;
        for (int i = 0; i < childCount; i++) {
            TextView childView = (TextView) getChildAt(i);
            // Unboxing requires every child to carry a Boolean tag, as addTag sets it.
            boolean isSelected = (boolean) childView.getTag();
            if (isSelected) {
                result++;
            }
        }

        return result;
    }

    public void addTag(String tag) {
        View child = inflater.inflate(com.prilavia.manager.R.layout.tag_house_publish, null);
        final TextView tvText = (TextView) child.findViewById(com.prilavia.manager.R.id.tvText);

        tvText.setBackgroundResource(com.prilavia.manager.R.drawable.shape_house_tag_pink);
        tvText.setTag(false);
        tvText.setText(tag);
        tvText.setTextColor(Color.parseColor("#8FA7B3"));

        tvText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting always works; selecting is refused once three chips are selected,
                // although setTagsStatus can still select more.
                boolean isSelected = (boolean) tvText.getTag();
                if (isSelected) {
                    tvText.setTag(false);
                    tvText.setTextColor(Color.parseColor("#8FA7B3"));
                    tvText.setBackgroundResource(com.prilavia.manager.R.drawable.shape_house_tag_pink);
                } else if(getSelectedCount() < 3){
                    tvText.setTag(true);
                    tvText.setTextColor(Color.parseColor("#FFFFFF"));
                    tvText.setBackgroundResource(com.prilavia.manager.R.drawable.shape_house_tag_red);
                }
            }
        });
        addView(child);


    }


}
