/*
 * Draws a vertical strip of index slots, with a search slot first and # last, and on touch scrolls
 * an attached RecyclerView to the matching section. onTouchEvent maps the finger's y position to a
 * slot, highlights it through mChoose and calls scrollToLetter. scrollToLetter looks the letter up
 * in the adapter's SectionIndexer sections and passes the position to scrollToPosition. Until
 * setRecyclerView is called with a list whose adapter is a SectionIndexer, touches only change the
 * highlight.
 */
package com.elrefen.mouzhe2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 联系人列表右侧的字母索引条, 按下字母时列表滚动到该字母开头的分组
 * 列表的适配器需实现 SectionIndexer, 第一个分组为"搜索"
 */
public class Slidebar extends View {

    /**
     * Slot order fixes the touch mapping: index 0 always jumps to section 0, and indexes 1 to 27
     * are matched by first character against the section titles.
     */
    private static final String[] LETTERS = {"搜", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private RecyclerView mRecyclerView;
    private Paint mPaint;
    /**
     * Index of the highlighted slot, or -1 when no finger is down; it also stops repeated scrolls
     * while the finger stays in one slot.
     */
    private int mChoose = -1;

    public Slidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each slot gets an equal share of the height; for example, a 560px bar with 28 slots
        // gives 20px per slot.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.app_main : R.color.app_font));
            // Ascent is negative and descent positive, so subtracting their average moves the
            // baseline so that the glyph is centred vertically in its slot.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncation picks the slot: with height 560, y = 45 gives 45/560*28 = 2.25, so slot 2
        // ("B"). Dragging past the bottom gives 28 or more, and far above gives a negative index;
        // the bounds check below drops both.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The tint stays for the whole gesture; only the UP and CANCEL branch clears it.
                setBackgroundColor(Color.parseColor("#33000000"));
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    scrollToLetter(index);
                    invalidate();
                }
                // Returning true on DOWN keeps this view receiving the MOVE and UP events of the
                // same gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting to -1 lets the next touch on the same slot scroll again.
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 滚动到字母对应的分组
     */
    private void scrollToLetter(int index) {
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer sectionIndexer = (SectionIndexer) mRecyclerView.getAdapter();
        // Slot 0 has no letter to match, so it goes straight to the first section.
        if (index == 0) {
            // 搜索
            scrollToPosition(sectionIndexer.getPositionForSection(0));
            return;
        }
        Object[] sections = sectionIndexer.getSections();
        // Starting at 1 keeps the search section from ever matching a letter. The first section
        // whose title starts with the letter, ignoring case, wins; a letter with no section leaves
        // the list where it is.
        for (int i = 1; i < sections.length; i++) {
            // The cast requires every section object to be a String.
            String section = (String) sections[i];
            if (section != null && section.length() > 0
                    && section.substring(0, 1).equalsIgnoreCase(LETTERS[index])) {
                scrollToPosition(sectionIndexer.getPositionForSection(i));
                return;
            }
        }
    }

    private void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A LinearLayoutManager puts the target row at the very top with offset 0; other managers
        // only make it visible.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }
}
