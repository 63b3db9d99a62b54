/*
 * Shows a list of reward entries that never ends: the adapter reports a huge item count and maps
 * each adapter position back onto the data with a modulo. That position also sets the displayed
 * rank, so rows repeat the same entries and ranks in cycles. For example, with 3 entries, position
 * 7 binds entry 7 % 3 = 1 and shows rank 2.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.ArticleListBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class DashangListAdapter extends RecyclerView.Adapter<DashangListAdapter.DashangListViewHolder> {
    /**
     * Read on every bind and count query, so replacing or resizing it changes which entry every
     * position shows.
     */
    public List<ArticleListBean.ResultEntity.CashEntity.ResponseEntity> mDashangList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    ViewPager v;

    public DashangListAdapter(Context context, List<ArticleListBean.ResultEntity.CashEntity.ResponseEntity> dashangList) {
        mDashangList = dashangList;
        mContext = context;
        // Inflater is created once from the constructor's context and used for every row.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DashangListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_dashang_list, parent, false);
        return new DashangListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashangListViewHolder holder, int position) {
        // With a null or empty list there are no rows (getItemCount is 0), so nothing is bound.
        if (mDashangList != null && !mDashangList.isEmpty()) {
            // 列表循环显示，位置对数据长度取模
            final ArticleListBean.ResultEntity.CashEntity.ResponseEntity entity = mDashangList.get(position % mDashangList.size());
            Log.i("zq", "postion...." + (position % mDashangList.size()));
            // setFlags replaces every paint flag with the underline flag alone, which is why
            // anti-aliasing is switched back on right after.
            holder.tv_dashang_list_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tv_dashang_list_name.getPaint().setAntiAlias(true);
            holder.tv_dashang_list_name.setText(entity.nickname);
            holder.tv_dashang_list_money.setText(entity.money);
            // Rank is the wrapped index plus one, so it restarts at 1 each time the list wraps
            // around.
            holder.tv_dashang_list_rank_number.setText(String.valueOf(position % mDashangList.size() + 1));
        }
    }

    @Override
    public int getItemCount() {
        // Reports Integer.MAX_VALUE items so scrolling never reaches an end; a null or empty list
        // shows no rows.
        return mDashangList == null || mDashangList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class DashangListViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_dashang_list_name;
        public TextView tv_dashang_list_money;
        public TextView tv_dashang_list_rank_number;

        public DashangListViewHolder(View itemView) {
            super(itemView);
            tv_dashang_list_name = (TextView) itemView.findViewById(R.id.tv_dashang_list_name);
            tv_dashang_list_money = (TextView) itemView.findViewById(R.id.tv_dashang_list_money);
            tv_dashang_list_rank_number = (TextView) itemView.findViewById(R.id.tv_dashang_list_rank_number);
        }
    }
}
