/*
 * Feeds a paged reward ranking into the header/footer/status base adapter: there are no header
 * rows, content rows come from mList, and the footer reuses the row holder type. addData appends a
 * page and reports only the inserted range, while clearData empties the list and refreshes
 * everything. Each content row shows its rank, avatar, nickname and amount.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.DsRankNetBean;
import com.elrefen.mouzhe2.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DashangRankAdapter extends HeaderFooterStatusRecyclerViewAdapter<DashangRankAdapter.DashangRankViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Starts empty and changes only through addData and clearData.
     */
    private List<DsRankNetBean.ResultBean.ResponseBean> mList = new ArrayList<>();

    public DashangRankAdapter(Context context){
             mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DashangRankViewHolder createFooterStatusViewHolder(View footerView) {

        // The footer view is wrapped in the same holder class as a content row.
        return new DashangRankViewHolder(footerView);
    }

    @Override
    protected int getHeaderItemCount() {
        // A header count of zero leaves the header create and bind hooks below with nothing to
        // build.
        return 0;
    }


    @Override
    protected DashangRankViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected DashangRankViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = mLayoutInflater.inflate(R.layout.item_dashang_rank,parent,false);
        return new DashangRankViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(DashangRankViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(DashangRankViewHolder contentViewHolder, int position) {

        // Indexes mList directly, so the position here counts content rows only.
        DsRankNetBean.ResultBean.ResponseBean dsRankBean = mList.get(position);
        contentViewHolder.renderView(dsRankBean,position);
    }

    @Override
    protected int getContentItemCount() {

        return mList.size();
    }


    public void addData(List<DsRankNetBean.ResultBean.ResponseBean> dataList){
        // The start index is taken before appending. For example, 20 existing rows plus a page of
        // 10 report 10 insertions starting at 20.
        int start = mList.size();
        int len = dataList.size();
        mList.addAll(dataList);
        this.notifyContentItemRangeInserted(start,len);
    }

    public void clearData() {
        mList.clear();
        // A full refresh rather than a range removal, since every row is gone.
        this.notifyDataSetChanged();

    }

    public class DashangRankViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRank;
        private CircleImageView civUserPic;
        private TextView tvDsMan;
        private TextView tvDsMoney;

        /**
         * Both fields are written on each render and not read anywhere in this class.
         */
        private int mPosition;
        private DsRankNetBean.ResultBean.ResponseBean mDsRankBean;

        public DashangRankViewHolder(View itemView) {
            super(itemView);

            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            civUserPic = (CircleImageView) itemView.findViewById(R.id.civ_user_pic);
            tvDsMan = (TextView) itemView.findViewById(R.id.tv_ds_man);
            tvDsMoney = (TextView) itemView.findViewById(R.id.tv_ds_money);
        }

        public void renderView(DsRankNetBean.ResultBean.ResponseBean dsRankBean ,int position){

            this.mPosition = position;
            this.mDsRankBean = dsRankBean;

            // Ranks are one-based: content position 0 shows 1.
            tvRank.setText(String.valueOf(position+1));

            // The avatar URL is built from the row's userid with a fixed 90x90 size suffix; the
            // default head image shows until the image loads, then cross-fades in.
            Glide.with(mContext).load("http://avatars.example/mz/d/file/avatar/000/00/00/" + dsRankBean.userid + "_90x90.jpg").centerCrop().placeholder(R.drawable.head_img_default).crossFade().into(civUserPic);
            tvDsMan.setText(dsRankBean.nickname);
            tvDsMoney.setText(dsRankBean.money);
        }



    }

}
