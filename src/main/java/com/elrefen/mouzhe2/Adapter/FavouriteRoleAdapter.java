/*
 * Lists favourited people. Each row shows an avatar loaded from the entry's fid, the nickname, and
 * the company followed by the person's position. The list goes to the base adapter, which supplies
 * the inflater, context and listeners. onCreateViewHolder makes a holder that caches the row's
 * views, and onBindViewHolder fills it by position and forwards taps and long presses with that
 * position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.FavouriteRole;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

/**
 * Description:收藏人物的适配器
 */

public class FavouriteRoleAdapter extends BaseRecyclerAdapter {

    /**
     * Same list handed to the base class; binding reads entry i for adapter position i.
     */
    private List<FavouriteRole.ResultEntity.ResposeEntity> list;


    public FavouriteRoleAdapter(Context context, List<FavouriteRole.ResultEntity.ResposeEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavouriteRoleViewHolder holder = null;
        if (holder == null)
            holder = new FavouriteRoleViewHolder(mInflater.inflate(R.layout.item_favourite_role, parent, false));
        // A new holder on every call; RecyclerView handles reuse and attaches the row.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final FavouriteRoleViewHolder favouriteRoleViewHolder = (FavouriteRoleViewHolder) holder;
        final FavouriteRole.ResultEntity.ResposeEntity role = list.get(position);
        //头像的设置
        Glide.with(context).load(ImageUtil.getAdavtarUrlById(role.fid))
                .placeholder(R.drawable.head_img_default).into(favouriteRoleViewHolder.imageViewAvatar);
        favouriteRoleViewHolder.userName.setText(role.nickname);
        // setText first replaces whatever a recycled row showed, then append adds a space and the
        // position. For example, company "X" with position "Y" reads "X Y".
        favouriteRoleViewHolder.tvCompany.setText(role.company);
        favouriteRoleViewHolder.tvCompany.append(" " + role.position);

        // Both base-class listeners get the position captured at bind time and are called without
        // null checks, so they must be set before a row is touched.
        favouriteRoleViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        favouriteRoleViewHolder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onLongClick(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * Looks up the row's child views once, when the row is created.
     */
    private class FavouriteRoleViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layoutRoot;
        private final ImageView imageViewAvatar;
        private final TextView userName;
        private final TextView tvCompany;
        private final TextView mlValue;
        private final TextView tvFavNum;
        private final TextView tvgetPrice;
        private final Button btnUsed;

        public FavouriteRoleViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            userName = (TextView) itemView.findViewById(R.id.tv_nike_name);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
            mlValue = (TextView) itemView.findViewById(R.id.ml_value);
            tvFavNum = (TextView) itemView.findViewById(R.id.tv_fav_num);
            tvgetPrice = (TextView) itemView.findViewById(R.id.tv_get_price);
            btnUsed = (Button) itemView.findViewById(R.id.btn_used);

        }
    }
}
