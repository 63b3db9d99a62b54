/*
 * Shows published dynamic entries in a RecyclerView, one item_pub_mzq_dynamic row each, backed by
 * the list handed to the constructor. The base adapter supplies the inflater, context and click
 * listener. onCreateViewHolder builds a holder that caches the row's views. onBindViewHolder fills
 * that holder from the entry at the same position and sends a row tap back with that position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.DynamicPubMzq;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

public class DynamicPubMzqAdapter extends BaseRecyclerAdapter {
    /**
     * Kept by reference and read by index in onBindViewHolder, so adapter position i shows list
     * entry i with no offset.
     */
    private List<DynamicPubMzq.ResultEntity> dynamicPubMzqList;

    public DynamicPubMzqAdapter(Context context, List<DynamicPubMzq.ResultEntity> list) {
        super(context, list);
        this.dynamicPubMzqList = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mHolder = null;
        if (mHolder == null) {
            // A new holder is made on every call and RecyclerView does the reuse; attachToRoot
            // false lets RecyclerView add the row to parent itself.
            mHolder = new MyViewHolder(mInflater.inflate(R.layout.item_pub_mzq_dynamic, parent, false));
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder mHolder = (MyViewHolder) holder;
        DynamicPubMzq.ResultEntity dynamic = dynamicPubMzqList.get(position);
        mHolder.textViewTitle.setText(dynamic.title);
        mHolder.textViewDescription.setText(dynamic.description);
        //在判断cashin的方式是否是赞赏或者是具体的收费
        if (TextUtils.equals(dynamic.cashin, "null") || TextUtils.isEmpty(dynamic.cashin)) {
            mHolder.textViewPrice.setVisibility(View.GONE);
            mHolder.textViewLike.setVisibility(View.VISIBLE);
        } else {
            mHolder.textViewLike.setVisibility(View.GONE);
            mHolder.textViewPrice.setVisibility(View.VISIBLE);
            // Example: cashin "9.9" shows as the full-width yuan sign, a space, then 9.9.
            mHolder.textViewPrice.setText("\uffe5 " + dynamic.cashin);

        }
        try {
            // inputtime holds seconds and is scaled to milliseconds, e.g. "60" becomes 60000. A
            // value Long.valueOf cannot parse throws and is caught below, and the date view keeps
            // whatever text it already had.
            String date = DateUtil.longToString(Long.valueOf(dynamic.inputtime)*1000, "yy-MM-dd HH:mm");
            mHolder.textViewDate.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(context).load(ImageUtil.getAdavtarUrlById(dynamic.userid))
                .placeholder(R.drawable.head_img_default).into(mHolder.imageViewAvatar);
        // The base-class listener gets the position captured at bind time. It is called without a
        // null check, so it must be set before a row is tapped.
        mHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
    }

    /**
     * Finds each child view once when the row is created, so binding does not search the layout
     * again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutRoot;
        private final TextView textViewTitle;
        private final ImageView imageViewAvatar;
        private final TextView textViewDescription;
        private final TextView textViewPrice;//付费方式
        private final TextView textViewLike;//付费方式
        private final TextView textViewDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            textViewTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            textViewDescription = (TextView) itemView.findViewById(R.id.tv_description);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_price);
            textViewLike = (TextView) itemView.findViewById(R.id.tv_item_like);
            textViewDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
