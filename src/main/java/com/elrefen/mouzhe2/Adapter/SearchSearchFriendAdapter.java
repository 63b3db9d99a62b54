/*
 * Shows user search results as a RecyclerView list with no header rows, on top of
 * HeaderFooterStatusRecyclerViewAdapter. clearData and addData keep mList and the notifications in
 * step, and each bind passes one SearchFriendBean to the row holder, which shows the avatar,
 * nickname and title. Clicks are handled inside the holder: they open OtherUserDetailActivity for
 * that row's user, so there is no listener interface.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.BaseSearchBean;
import com.elrefen.mouzhe2.Bean.SearchFriendBean;

import java.util.ArrayList;
import java.util.List;

public class SearchSearchFriendAdapter extends HeaderFooterStatusRecyclerViewAdapter<SearchSearchFriendAdapter.SearchFriendContentViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Content rows in display order; content position n is mList.get(n).
     */
    private List<SearchFriendBean> mList = new ArrayList();

    public SearchSearchFriendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The footer uses the content holder class because the adapter is typed to that one class.
     */
    @Override
    public SearchFriendContentViewHolder createFooterStatusViewHolder(View footerView) {
        return new SearchFriendContentViewHolder(footerView);
    }

    /**
     * No header rows, so the header create and bind methods are left empty.
     */
    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mList.size();
    }

    @Override
    protected SearchFriendContentViewHolder
    onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected SearchFriendContentViewHolder
    onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = mInflater.inflate(R.layout.item_search_friend_content, parent, false);
        return new SearchFriendContentViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(SearchFriendContentViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(SearchFriendContentViewHolder contentViewHolder, int position) {
        SearchFriendBean friendBean = mList.get(position);
        contentViewHolder.renderView(friendBean);
    }


    /**
     * Full refresh, since every row goes at once.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * With 3 rows and a page of 4, start is 3 and len is 4, so content positions 3 to 6 are
     * reported as inserted.
     */
    public void addData(List<SearchFriendBean> dataList) {
        int start = mList.size();
        int len = dataList.size();
        mList.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    public class SearchFriendContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mItemView;
        private final ImageView iv_search_friend_user_pic;
        private final TextView tv_search_friend_nickname;
        private final TextView tv_search_friend_position;


        private SearchFriendBean mFriendBean;

        public SearchFriendContentViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            iv_search_friend_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_friend_user_pic);
            tv_search_friend_nickname = (TextView) itemView.findViewById(R.id.tv_search_friend_nickname);
            tv_search_friend_position = (TextView) itemView.findViewById(R.id.tv_search_friend_position);
        }

        /**
         * Accepts the base type but casts to SearchFriendBean; binding here always passes entries
         * from mList, which holds only that type.
         */
        public void renderView(BaseSearchBean bean) {
            mFriendBean = (SearchFriendBean) bean;

            // Avatar path appended to a fixed base address, with the default head image shown
            // while loading.
            Glide.with(mContext).load("http://app-host.example" + mFriendBean.userpic).centerCrop()
                    .placeholder(R.drawable.head_img_default).crossFade().into(iv_search_friend_user_pic);
            tv_search_friend_nickname.setText(mFriendBean.nickname);
            tv_search_friend_position.setText(mFriendBean.usertitle);
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the other user's detail screen from the constructor's context, passing the
            // bound user's id under the "uid" extra; mFriendBean is whatever renderView stored
            // last, so it matches the row on screen.
            Intent intent = new Intent(mContext, OtherUserDetailActivity.class);
            intent.putExtra("uid", mFriendBean.userid);
            mContext.startActivity(intent);
        }
    }
}
