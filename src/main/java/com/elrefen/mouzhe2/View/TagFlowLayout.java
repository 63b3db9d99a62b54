/*
 * Places child tag views left to right and wraps to a new row when the next one would pass the
 * right padding edge. setAdapter registers a data-changed callback and rebuilds all children from
 * the adapter, wiring each child's click to the OnTagClickListener with its position. onMeasure
 * and onLayout apply the same wrapping rule to visible children, margins included, so the measured
 * size matches where children end up. Children must carry MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package com.elrefen.mouzhe2.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.Adapter.TagAdapter;

/**
 * @描述: 标签流式布局, 一行放不下时自动换行, 标签由 TagAdapter 提供
 */
public class TagFlowLayout extends ViewGroup {

    private TagAdapter<?> mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tags appear only after this call, and the adapter must not be null; later data changes
     * rebuild through the registered callback.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // 适配器数据变化时重新生成标签
        mTagAdapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * Every current child is removed before the adapter is asked for views again, so all tags are
     * rebuilt on each change.
     */
    private void changeAdapter() {
        removeAllViews();
        addTagViews(mTagAdapter);
    }

    /**
     * A type parameter lets getItem's result match getView's parameter type, which the wildcard
     * field alone cannot express.
     */
    private <T> void addTagViews(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // The final copy lets the click callback report the index this view had when it was
            // built.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setAdapter still
                    // receives clicks.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(TagFlowLayout.this, tagView, position);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every tag stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec with no used space, so a tag
            // wider than the row is not shrunk to fit.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row wraps only if it already holds a tag, so an oversized tag sits alone on its
            // own row instead of leaving an empty one. Example: with maxLineWidth 300 and tags
            // 120, 120 and 90 wide, the third would reach 330, so it starts row two; the width is
            // 240 and the height is both row heights added.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here together with the
        // padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();

        // resolveSize keeps an EXACTLY size and caps the content size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l, t, r and b are in the parent's coordinates, so only r - l is used to get the right
        // edge inside this view.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This must stay in step with the wrap test in onMeasure; the left > padding check
            // plays the role of lineWidth > 0 there.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            // Margins offset the drawn bounds, while the full width including margins moves the
            // cursor on.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes addView convert plain LayoutParams through
        // generateLayoutParams(p), so the MarginLayoutParams casts in onMeasure and onLayout
        // succeed.
        return p instanceof MarginLayoutParams;
    }

    public interface OnTagClickListener {
        void onTagClick(ViewGroup parent, View view, int position);
    }
}
