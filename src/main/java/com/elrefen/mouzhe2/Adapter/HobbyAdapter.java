/*
 * Shows a list of Experience entries in a RecyclerView behind one fixed header row at position 0.
 * getItemViewType marks position 0 as TYPE_HEADER and every other position as TYPE_ITEM, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either wires the header's add
 * layout or fills an item from the list entry one before its position. Header taps and item long
 * presses go out through the two listener interfaces, which callers must register with the setters
 * before the rows are touched.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class HobbyAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private int currentViewType;
    private final List<Experience> mHobbyList;
    private ItemClickListener listener;
    private ItemLongClickListener longListener;


    /**
     * Receives header taps; the header reports position -1 because it has no list entry.
     */
    public interface ItemClickListener {
        void onClickListener(int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives long presses on item rows with the index into the list, not the adapter position.
     */
    public interface  ItemLongClickListener {
        void onLoneClickListener(int position);
    }
    public void setItemLongClickListener (ItemLongClickListener longListener) {
        this.longListener = longListener;
    }
    public HobbyAdapter(Context context, List<Experience> list) {
        super(context, list);
        this.mHobbyList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                if(holder == null) {
                    holder = new HeaderViewHolder(mInflater.inflate(R.layout.item_layout_hobby_header,parent,false));
                }
                break;

            case TYPE_ITEM:
                if(holder == null) {
                    holder = new ItemViewHolder(mInflater.inflate(R.layout.item_hobby,parent,false));
                }
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The branch follows the type this holder was created with.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // Adapter positions are shifted by one for the header. With three entries
                // getItemCount is 4, and position 2 binds mHobbyList.get(1).
                Experience hobby = mHobbyList.get(position-1);
                viewHolder.mTextViewHobbyName.setText(hobby.getUnitName());
                viewHolder.mTextViewTime.setText(hobby.getTime());
                viewHolder.mTextViewDescription.setText(hobby.getDuty());
                // The listener captures the position from this bind, and longListener must already
                // be set because it is called without a check.
                viewHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longListener.onLoneClickListener(position-1);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
                break;

            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.addExpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header has no entry in the list, so -1 is passed in place of an
                        // index.
                        listener.onClickListener(-1);
                    }
                });
                break;


        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows the header alone.
        return mHobbyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            currentViewType = TYPE_HEADER;
        } else
            currentViewType = TYPE_ITEM;
        return currentViewType;
    }

    /**
     * Holds the views of one experience row; rlRoot is the row's root view and receives the
     * long-press listener.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextViewHobbyName;
        private final TextView mTextViewTime;
        private final TextView mTextViewDescription;
        private final RelativeLayout rlRoot;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            mTextViewHobbyName = (TextView) itemView.findViewById(R.id.tv_hobby_name);
            mTextViewTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTextViewDescription = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }
    /**
     * Holds only the header's add layout, which gets the click listener in onBindViewHolder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout addExpLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addExpLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add_exp);
        }
    }
}
