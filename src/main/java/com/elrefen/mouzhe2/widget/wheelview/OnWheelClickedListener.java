package com.elrefen.mouzhe2.widget.wheelview;

/**
 * WheelView点击接口
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel - the WheelView whose state has changed
     * @param itemIndex - the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
