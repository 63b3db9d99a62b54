/*
 * Feeds a list view with wallet money records, one inflated row per MoneyBean showing its type,
 * amount, status and time. getCount and getItem read the list passed to the constructor directly.
 * getView reuses rows through a ViewHolder kept in each row view's tag.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.MoneyBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {

    private List<MoneyBean> list;
    private Context context;
    private LayoutInflater mInflater;

    public MoneyAdapter(List<MoneyBean> list , Context context){

        this.list  = list;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated, its four
        // TextViews are looked up once and the holder goes into the tag. Later calls read the tag
        // back and skip the lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_wallet_money , null);

            viewHolder.tv_wallet_type = (TextView) convertView.findViewById(R.id.tv_wallet_type);
            viewHolder.tv_wallet_money = (TextView) convertView.findViewById(R.id.tv_wallet_money);
            viewHolder.tv_wallet_status = (TextView) convertView.findViewById(R.id.tv_wallet_status);
            viewHolder.tv_wallet_time = (TextView) convertView.findViewById(R.id.tv_wallet_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_wallet_type.setText(list.get(position).getType());
        viewHolder.tv_wallet_money.setText(list.get(position).getMoneyNumber());
        viewHolder.tv_wallet_status.setText(list.get(position).getStatus());
        viewHolder.tv_wallet_time.setText(list.get(position).getTime());

        // Positions count from zero, so the first, third and fifth rows shown get the colored
        // amount.
        if((position%2==0)){//偶数行设置金额文字颜色
            viewHolder.tv_wallet_money.setTextColor(Color.parseColor("#EACC20"));
        }

        return convertView;
    }
    class ViewHolder{

        TextView  tv_wallet_type , tv_wallet_money , tv_wallet_status , tv_wallet_time;

    }

}
