/*
 * Arranges child views left to right and wraps to a new row when the next child would cross the
 * right padding edge, with an optional row cap. onMeasure measures each child and walks the rows
 * to size the view. onLayout repeats the same wrapping walk to place children. When the cap is on
 * and exceeded, onLayout stops early and sets the flag read by moreThen3(). setTags and addTag
 * fill the layout through addView, so their children go through the same measure and layout
 * passes.
 */
package com.base.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.R;

import java.util.HashMap;
import java.util.List;

/**
 * 标签流式布局
 */

public class TagLayout extends ViewGroup {
    /**
     * Integer.MAX_VALUE means there is no practical row limit unless the max_line attribute is
     * set.
     */
    private final static int DEFAULT_MAX_LINE = Integer.MAX_VALUE;
    /**
     * The defaults are raw pixels and are used only when the spacing attribute is absent.
     */
    private final static int DEFAULT_HORIZONTAL_SPACING = 5;
    private final static int DEFAULT_VERTICAL_SPACING = 5;

    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * Compared with the zero-based wrap count, so maxLine 2 lets rows 0, 1 and 2 be placed and
     * stops at the fourth row.
     */
    private int maxLine;
    /**
     * The cap is ignored unless this flag is true, and it starts false.
     */
    private boolean isHaveMaxLine = false;
    /**
     * Keyed by tag text, so a repeated key replaces the earlier map entry while both views stay
     * added as children.
     */
    private HashMap<String, View> views = new HashMap<String, View>();
    private LayoutInflater inflater;

    /**
     * Reset at the start of every onLayout pass, so it reflects only the latest layout.
     */
    private boolean moreThen3;

    public boolean moreThen3() {
        return moreThen3;
    }

    /**
     * No attributes are read here, so the spacings and maxLine stay 0.
     */
    public TagLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.flowLayout);
        try {
            mHorizontalSpacing = ta.getDimensionPixelSize(
                    R.styleable.flowLayout_horizontal_spacing, DEFAULT_HORIZONTAL_SPACING);
            mVerticalSpacing = ta.getDimensionPixelSize(
                    R.styleable.flowLayout_vertical_spacing, DEFAULT_VERTICAL_SPACING);
            maxLine = ta.getInteger(R.styleable.flowLayout_max_line, DEFAULT_MAX_LINE);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            ta.recycle();
        }
    }

    public boolean isHaveMaxLine() {
        return isHaveMaxLine;
    }

    public void setHaveMaxLine(boolean isHaveMaxLine) {
        this.isHaveMaxLine = isHaveMaxLine;
        // Requests a new layout so a changed cap is applied right away.
        requestLayout();
    }

    /**
     * The spacing setters do not request a layout, so new values take effect at the next pass.
     */
    public void setHorizontalSpacing(int mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
    }

    public void setVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives the full width under EXACTLY or AT_MOST but 0 under UNSPECIFIED, where the wrap
        // test then breaks before every child.
        int selfWidth = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childLeft = paddingLeft;
        int childTop = paddingTop;

        int lineHeight = 0;
        int lineNum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();

            // Passing padding shrinks the space a MATCH_PARENT child may take to the content
            // width.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight,
                    lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom,
                    lp.height);

            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);

            // 当前的左边+childWidth > 总宽度说明要换行
            if (childLeft + childWidth + paddingRight > selfWidth) {
                // Counts wraps. After the cap, later wraps add no height.
                lineNum++;
                // 超过最大行数后不再增加高度
                if (!isHaveMaxLine || lineNum <= maxLine)
                    childTop += mVerticalSpacing + childHeight;
                lineHeight = childHeight;

                // 将左边位置放到最左边
                childLeft = paddingLeft;
            }
            // Example with width 200, no padding, 90px children and spacing 5: the second child
            // fits (95+90=185), and the third wraps (190+90>200).
            childLeft += childWidth + mHorizontalSpacing;

        }

        // Example with two rows of 40px children, spacing 5 and no padding: childTop becomes 45,
        // so the height is 45+40=85.
        int selfHeight = childTop + lineHeight + paddingBottom;
        // Takes the EXACTLY size or clamps to the AT_MOST limit.
        setMeasuredDimension(selfWidth, resolveSize(selfHeight, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int selfWidth = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int childCount = getChildCount();
        moreThen3 = false;
        int lineHeight = 0;
        int lineNum = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children are neither placed nor counted toward rows.
            if (child.getVisibility() == GONE)
                continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);

            // 当前的左边+childWidth > 总宽度说明要换行
            if (childLeft + childWidth + paddingRight > selfWidth) {
                // 将左边位置放到最左边
                childLeft = getPaddingLeft();
                // lineHeight already includes the wrapping child from the max taken above.
                childTop += mVerticalSpacing + lineHeight;
                lineNum++;
                // 行高度从当前子View重新累计
                lineHeight = childHeight;
            }
            // 超过最大行数时停止布局并标记还有更多标签
            if (isHaveMaxLine && lineNum > maxLine) {
                if (i < childCount) {
                    moreThen3 = true;
                }
                // From this child onward, nothing is laid out in this pass.
                return;
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + mHorizontalSpacing;

        }

    }

    /**
     * 设置标签
     */
    public void setTags(List<String> keys, OnClickListener listener) {
        // A null list keeps the current children. An empty list clears them all.
        if (keys == null) {
            return;
        }
        // Converts dp to pixels, for example 7dp at density 2 gives 14px of padding.
        float density = getResources().getDisplayMetrics().density;
        removeAllViews();

        for (int i = 0; i < keys.size(); i++) {
            final String tag = keys.get(i);
            TextView view = new TextView(getContext());
            view.setBackgroundResource(R.drawable.shape_search_tag);
            view.setTextColor(Color.parseColor("#9B9B9B"));
            view.setText(tag);
            view.setSingleLine();
            int padding = (int) (7 * density);
            int vPadding = (int) (3 * density);
            view.setPadding(padding, vPadding, padding, vPadding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The index tag is replaced by the tag text on click, so the listener reads the string
            // through getTag().
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setTag(tag);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // removeAllViews above also drops any items added through addTag.
            addView(view);
        }
    }

    /**
     * 添加标签
     */
    public void addTag(final String key, final OnDeleteClickListener listener) {
        // With a null parent the root's layout params are dropped, so addView gives it default
        // WRAP_CONTENT params.
        final View item = inflater.inflate(R.layout.item_tag, null);
        TextView tvText = (TextView) item.findViewById(R.id.tvText);
        ImageView ivDelete = (ImageView) item.findViewById(R.id.ivDelete);
        tvText.setText(key);
        ivDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeView(item);
                if (listener != null) {
                    listener.onDelete(key);
                }
            }
        });
        views.put(key, item);
        addView(item);
    }

    /**
     * Called with the key text after its item has been removed from the layout.
     */
    public interface OnDeleteClickListener {
        void onDelete(String key);
    }
}
