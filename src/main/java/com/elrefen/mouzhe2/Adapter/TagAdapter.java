/*
 * Supplies tag data and views to a flow layout. getCount and getItem read the list, subclasses
 * build each tag's View in getView, and notifyDataSetChanged forwards to the one registered
 * listener.
 */
package com.elrefen.mouzhe2.Adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @描述: 标签流式布局(TagFlowLayout)的适配器
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> data) {
        mTagDatas = data;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // Requires a non-null list and 0 <= position < getCount().
        return mTagDatas.get(position);
    }

    /**
     * 创建第position个标签的View
     */
    public abstract View getView(ViewGroup parent, int position, T item);

    /**
     * 数据改变后通知TagFlowLayout重新生成标签
     */
    public void notifyDataSetChanged() {
        // With no listener registered, this call does nothing.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * 由TagFlowLayout在setAdapter时设置
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        // Replaces any earlier listener, since only one is kept.
        mOnDataChangedListener = listener;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
