/*
 * Lists friend search results with one row layout. Each row shows a Friend's fname and an add
 * button, and a tap on that button reports the row position to the listener inherited from
 * BaseRecyclerAdapter. The same list goes to the base constructor and is read here by position.
 * The item count comes from the base class, since this class does not override it.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class SearchFriendAdapter extends BaseRecyclerAdapter {


    private final LayoutInflater mInflate;
    private List<Friend> list;
    /**
     * Holds only the friend of the most recently bound row; every bind overwrites it, so it does
     * not belong to any one row.
     */
    private Friend currentFriend;


    public SearchFriendAdapter(Context context, List<Friend> list) {
        super(context, list);
        this.list = list;
        mInflate=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchFriendViewHolder holder=null;
        if(holder==null){
            holder=new SearchFriendViewHolder(mInflate.inflate(R.layout.item_search_friend,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        SearchFriendViewHolder h = (SearchFriendViewHolder) holder;
        currentFriend = list.get(position);
        h.mTextViewName.setText(currentFriend.fname);
        // Each bind replaces the button's listener with one that captures this bind's position, so
        // a tap reports the position the row had when it was last bound.
        h.mButtonAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
    }

    class SearchFriendViewHolder extends RecyclerView.ViewHolder{

        private ImageView mImageViewHead;
        private TextView mTextViewName;
        private TextView mButtonAddFriend;

        public SearchFriendViewHolder(View itemView) {
            super(itemView);
            mImageViewHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTextViewName = (TextView) itemView.findViewById(R.id.tv_name);
            // The add button is cast to TextView, so btn_add_friend must be a TextView or a
            // subclass in the layout, or the cast throws.
            mButtonAddFriend = (TextView) itemView.findViewById(R.id.btn_add_friend);
        }
    }
}
