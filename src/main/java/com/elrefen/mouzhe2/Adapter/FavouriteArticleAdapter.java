/*
 * Lists favourited articles. Each row shows the author's nickname, title and avatar, the favourite
 * date and the article title. The constructor's list also goes to the base adapter, which provides
 * the inflater, context and both listeners. onCreateViewHolder builds a holder that caches the row
 * views, and onBindViewHolder fills it from the entry at that position and reports taps and long
 * presses with that position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.FavouriteArticle;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

/**
 * Description:收藏文章的适配器
 */

public class FavouriteArticleAdapter extends BaseRecyclerAdapter {

    /**
     * Indexed directly by adapter position while binding.
     */
    private List<FavouriteArticle.ResultEntity> list;


    public FavouriteArticleAdapter(Context context, List<FavouriteArticle.ResultEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavouriteArticleViewHolder holder = null;
        if (holder == null)
            holder = new FavouriteArticleViewHolder(mInflater.inflate(R.layout.item_favourite_article, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        FavouriteArticleViewHolder favouriteArticleViewHolder = (FavouriteArticleViewHolder) holder;
        FavouriteArticle.ResultEntity article = list.get(position);
        favouriteArticleViewHolder.userName.setText(article.authornickname);
        favouriteArticleViewHolder.userTitle.setText(article.authortitle);
        // The author avatar is loaded from authorid, and the default head image shows while it
        // loads.
        Glide.with(context).load(ImageUtil.getAdavtarUrlById(article.authorid))
                .placeholder(R.drawable.head_img_default).into(favouriteArticleViewHolder.imageViewAvatar);
        try {
            // datetime is in seconds and is scaled to milliseconds, e.g. "86400" becomes 86400000,
            // then shown as year, month and day only. A value that cannot be parsed is caught, and
            // the date view keeps its previous text.
            String date = DateUtil.longToString(Long.valueOf(article.datetime) * 1000, "yyyy-MM-dd");
            favouriteArticleViewHolder.date.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        favouriteArticleViewHolder.articleDetail.setText(article.title);
        // Both listeners come from the base class and get the position captured at bind time. They
        // are called without null checks, so both must be set before the user touches a row.
        favouriteArticleViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        favouriteArticleViewHolder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onLongClick(position);
                // false leaves the long press unconsumed.
                return false;
            }
        });


    }

    /**
     * Caches the row's views once, when the row is created.
     */
    private class FavouriteArticleViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layoutRoot;
        private final ImageView imageViewAvatar;
        private final TextView userName;
        private final TextView userTitle;
        private final TextView date;
        private final TextView articleDetail;

        public FavouriteArticleViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            userTitle = (TextView) itemView.findViewById(R.id.tv_user_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            articleDetail = (TextView) itemView.findViewById(R.id.tv_article_detail);
        }
    }
}
