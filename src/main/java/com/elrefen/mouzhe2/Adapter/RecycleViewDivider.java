/*
 * An item decoration that reserves space after each child and paints a drawable into it. The
 * orientation is fixed at construction. VERTICAL reserves bottom space equal to the divider height
 * and draws strips across the full width. Any other value reserves right space and draws strips
 * down the full height. Reserved and painted sizes come from the same helpers, so they match.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @描述: RecyclerView分割线, 在条目之间画出给定的drawable
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mOrientation;

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param drawableId  分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        // Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets this offset, the last one included.
            outRect.set(0, 0, 0, getDividerHeight());
        } else {
            outRect.set(0, 0, getDividerWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints before the item views are drawn, so dividers sit beneath them.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The strip spans the parent's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children currently attached to the RecyclerView get a divider drawn.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin; a child bottom of 200, a margin of
            // 8 and a height of 2 give a strip from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + getDividerHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case along the x axis, starting after the child's right margin.
            int left = child.getRight() + params.rightMargin;
            int right = left + getDividerWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 没有固有高度的drawable(如纯色shape)按1像素画
     */
    private int getDividerHeight() {
        // A 2-px-high drawable gives 2; getIntrinsicHeight returns -1 when there is no intrinsic
        // size.
        return mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
    }

    private int getDividerWidth() {
        // Same fallback rule as getDividerHeight, applied to width.
        return mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 1;
    }
}
