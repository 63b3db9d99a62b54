/*
 * A base adapter holding a context, an inflater and a list whose size is the item count, zero when
 * it is null, plus position-based click and long-click callbacks. On its own it creates blank
 * views and binds nothing, so subclasses override creation and binding and invoke the stored
 * listeners themselves.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @描述: RecyclerView适配器基类, 保存数据列表和条目点击/长按监听
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater mInflater;
    /**
     * Raw type so subclasses can cast elements to their own class; the given list is stored by
     * reference.
     */
    protected List list;
    /**
     * Stays null until setOnClickListener is called, so callers must check it before use.
     */
    protected OnClickListener listener;
    protected OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 子类不认识的条目类型由基类创建一个空条目
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around a blank
        // View.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }
}
