package com.elrefen.mouzhe2.widget.wheelview;

/**
 * WheelView滚动结束监听
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel - the WheelView whose scrolling is started
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel - the WheelView whose scrolling is finished
     */
    void onScrollingFinished(WheelView wheel);
}
