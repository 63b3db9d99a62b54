/*
 * Binds a list of article entries to rows that show a trimmed title, a description, a price, the
 * author's avatar and a date. onBindViewHolder runs the superclass binding first and then fills
 * the row from the entry at the same position. A row tap reports that position to the inherited
 * listener, and an avatar tap opens the author's profile.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.DynamicParMzq;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

public class DynamicParMzqAdapter extends BaseRecyclerAdapter {

    /**
     * The same list passed to the superclass; adapter positions index straight into it.
     */
    private List<DynamicParMzq.ResultEntity> dynamicParMzqList;

    public DynamicParMzqAdapter(Context context, List<DynamicParMzq.ResultEntity> dynamicParMzqList) {
        super(context, dynamicParMzqList);
        this.dynamicParMzqList = dynamicParMzqList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is ignored.
        MyViewHolder viewHolder = null;
        if (viewHolder == null)
            viewHolder = new MyViewHolder(mInflater.inflate(R.layout.item_par_mzq_dynamic, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        MyViewHolder mHolder = (MyViewHolder) holder;

        final DynamicParMzq.ResultEntity dynamic = dynamicParMzqList.get(position);
        // The title is trimmed before display, so it must not be null for any entry.
        mHolder.textViewTitle.setText(dynamic.title.trim());
        mHolder.textViewDescription.setText(dynamic.description);
        // cashin is appended without formatting or a zero fallback, e.g. "12.5" shows as the
        // currency sign followed by 12.5.
        mHolder.textViewPrice.setText("￥ " + dynamic.cashin);

        Glide.with(context).load(ImageUtil.getAdavtarUrlById(dynamic.userid)).placeholder(R.drawable.head_img_default).into(mHolder.imageViewAvatar);

        try {
            // inputtime in seconds is scaled to milliseconds, e.g. "1500000000" becomes
            // 1500000000000. A parse failure is caught and the date view is left unchanged.
            String date = DateUtil.longToString(Long.valueOf(dynamic.inputtime) * 1000, "yy-MM-dd HH:mm");
            mHolder.textViewDate.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onClick(position);
            }
        });

        mHolder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OtherUserDetailActivity.class).putExtra("uid", dynamic.userid));
            }
        });
    }

    /**
     * Looks up the row's child views once for each inflated layout.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layoutRoot;
        private final TextView textViewTitle;
        private final ImageView imageViewAvatar;
        private final TextView textViewDescription;
        private final TextView textViewPrice;
        private final TextView textViewDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            textViewTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            textViewDescription = (TextView) itemView.findViewById(R.id.tv_description);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_price);
            textViewDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
