/*
 * Binds a list of simple-view entries to rows that show a description, a like count, a date and
 * the author's avatar. It uses the same row layout and view ids as DynamicParJYAdapter.
 * onBindViewHolder runs the superclass binding first and then fills the row from the entry at the
 * same position. A row tap reports that position to the inherited listener, and an avatar tap
 * opens the author's profile.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.DynamicPubJY;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

public class DynamicPubJYAdapter extends BaseRecyclerAdapter {

    /**
     * The same list passed to the superclass; adapter positions index straight into it.
     */
    private List<DynamicPubJY.ResultEntity> dynamicPubJYList;

    public DynamicPubJYAdapter(Context context, List<DynamicPubJY.ResultEntity> dynamicPubJYList) {
        super(context, dynamicPubJYList);
        this.dynamicPubJYList = dynamicPubJYList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout, shared with DynamicParJYAdapter, so viewType is ignored.
        MyViewHolder viewHolder = null;
        if (viewHolder == null)
            viewHolder = new MyViewHolder(mInflater.inflate(R.layout.item_par_jy_dynamic, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The superclass binding runs before this row's own views are filled.
        super.onBindViewHolder(holder, position);
        MyViewHolder mHolder = (MyViewHolder) holder;

        final DynamicPubJY.ResultEntity dynamic = dynamicPubJYList.get(position);
        mHolder.textViewDescription.setText(dynamic.description);

        // Only the exact string "0" shows as no likes. Any other value, null or empty included,
        // selects the like view and is shown as it is.
        String digup = dynamic.digup;
        if (TextUtils.equals(digup, "0")) {
            mHolder.textViewLike.setSelected(false);
            mHolder.textViewLike.setText("0");
        } else {
            mHolder.textViewLike.setSelected(true);
            mHolder.textViewLike.setText(digup);
        }

        try {
            // Seconds are scaled to milliseconds, e.g. "1500000000" becomes 1500000000000. If
            // parsing fails, the exception is caught and the date view keeps its previous text.
            long time = Long.valueOf(dynamic.inputtime) * 1000;
            String date = DateUtil.longToString(time, "yy-MM-dd HH:mm");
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

        // The placeholder stays in view until the avatar for this entry's userid loads.
        Glide.with(context).load(ImageUtil.getAdavtarUrlById(dynamic.userid)).placeholder(R.drawable.head_img_default).into(mHolder.imageViewAvatar);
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
        private final ImageView imageViewAvatar;
        private final TextView textViewDescription;
        private final TextView textViewLike;
        private final TextView textViewDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            textViewDescription = (TextView) itemView.findViewById(R.id.tv_description);
            textViewLike = (TextView) itemView.findViewById(R.id.tv_item_like);
            textViewDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
