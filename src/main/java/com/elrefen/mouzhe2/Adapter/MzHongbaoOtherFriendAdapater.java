/*
 * Shows the users who grabbed a red packet, each row with an avatar, nickname, grab time and
 * amount. It fills in HeaderFooterStatusRecyclerViewAdapter by declaring no header rows, one
 * content row per list entry, and a footer wrapped in the same holder type. The list starts empty
 * and changes only through addData and clearData. onBindContentItemViewHolder takes the entry at
 * the content position and hands it to the holder's renderView.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.MzHongbaoOtherFriendRobhongbaoReportLogNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Descripton 抢其他人信谋哲红包分享列表
 */

public class MzHongbaoOtherFriendAdapater extends HeaderFooterStatusRecyclerViewAdapter<MzHongbaoOtherFriendAdapater.MzHongbaoOtherFriendViewHolder> {
    /**
     * Owned by the adapter and never replaced, so getContentItemCount always matches what addData
     * and clearData have left in it.
     */
    private List<MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean.UsersBean> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public MzHongbaoOtherFriendAdapater(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MzHongbaoOtherFriendViewHolder createFooterStatusViewHolder(View footerView) {
        return new MzHongbaoOtherFriendViewHolder(footerView);
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mList.size();
    }

    @Override
    protected MzHongbaoOtherFriendViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        // Returns null; getHeaderItemCount declares no header rows.
        return null;
    }

    @Override
    protected MzHongbaoOtherFriendViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = mLayoutInflater.inflate(R.layout.item_rob_hongbao_other_friend_info, parent, false);
        return new MzHongbaoOtherFriendViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(MzHongbaoOtherFriendViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(MzHongbaoOtherFriendViewHolder contentViewHolder, int position) {
        MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean.UsersBean userBean = mList.get(position);
        contentViewHolder.renderView(userBean);
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page and reports only the new range: with 10 rows held and 5 added, start is 10
     * and len is 5. dataList must not be null, since its size is read before anything is added.
     */
    public void addData(List<MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean.UsersBean> dataList) {
        int start = mList.size();
        int len = dataList.size();
        mList.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    /**
     * Used for both the content rows and the footer; renderView is called only from
     * onBindContentItemViewHolder.
     */
    public class MzHongbaoOtherFriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMzHongbaoOtherFriendPic;
        private TextView tvMzHongbaoOtherFriendName, tv_mz_hongbao_other_friend_rob_time, tv_mz_hongbao_other_friend_rob_money;

        public MzHongbaoOtherFriendViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivMzHongbaoOtherFriendPic = (ImageView) itemView.findViewById(R.id.iv_mz_hongbao_other_friend_pic);
            tvMzHongbaoOtherFriendName = (TextView) itemView.findViewById(R.id.tv_mz_hongbao_other_friend_name);
            tv_mz_hongbao_other_friend_rob_time = (TextView) itemView.findViewById(R.id.tv_mz_hongbao_other_friend_rob_time);
            tv_mz_hongbao_other_friend_rob_money = (TextView) itemView.findViewById(R.id.tv_mz_hongbao_other_friend_rob_money);

        }

        public void renderView(MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean.UsersBean userBean) {
            AutoUtils.autoSize(itemView);

            // The avatar URL is a fixed path with the user id appended; the default head image
            // shows while it loads.
            Glide.with(mContext)
                    .load("http://app.example/mz/d/file/avatar/000/00/00/"+userBean.userid)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(ivMzHongbaoOtherFriendPic);

            tvMzHongbaoOtherFriendName.setText(userBean.nickname);
            // inputtime holds seconds as text, and multiplying by 1000 gives the milliseconds
            // DateUtil.longToString takes, e.g. "1500000000" becomes 1500000000000. Null or
            // non-numeric text makes Long.valueOf throw NumberFormatException.
            tv_mz_hongbao_other_friend_rob_time.setText(DateUtil.longToString(Long.valueOf(userBean.inputtime) * 1000));
            // A missing amount shows as 0元; without this branch the concatenation would show the
            // text null元.
            if (userBean.money == null) {
                tv_mz_hongbao_other_friend_rob_money.setText("0元");
            } else {
                tv_mz_hongbao_other_friend_rob_money.setText(userBean.money + "元");
            }
        }
    }
}
