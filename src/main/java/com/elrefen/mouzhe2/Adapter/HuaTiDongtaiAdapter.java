/*
 * Supplies rows of HuaTiBean entries to a list widget through BaseAdapter. getCount, getItem and
 * getItemId all work by position on the list given to the constructor. getView builds or reuses a
 * row and fills its five text views from the entry at that position. A recycled row carries its
 * ViewHoler in the view's tag, so the lookups by id happen only when a row is first inflated.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.HuaTiBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

/**
 *   话题动态Adapter
 */

public class HuaTiDongtaiAdapter extends BaseAdapter {
    private List<HuaTiBean> list;
    private Context context;
    private LayoutInflater mInflater;

    public HuaTiDongtaiAdapter(List<HuaTiBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position itself serves as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler viewHoler;
        // A null convertView means no row is available for reuse. Otherwise the holder stored in
        // the tag on the first pass is fetched back.
        if (convertView == null) {
            viewHoler = new ViewHoler();
            convertView = mInflater.inflate(R.layout.item_huati, null);
            viewHoler.tv_huati_title = (TextView) convertView.findViewById(R.id.tv_huati_title);
            viewHoler.tv_huati_content = (TextView) convertView.findViewById(R.id.tv_huati_content);
            viewHoler.tv_qualityNumber = (TextView) convertView.findViewById(R.id.tv_qualityNumber);
            viewHoler.tv_AttentionNumber = (TextView) convertView.findViewById(R.id.tv_AttentionNumber);
            viewHoler.tv_huati_time = (TextView) convertView.findViewById(R.id.tv_huati_time);
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // Every field is set on each call because a reused row still shows the values of the entry
        // it last displayed.
        viewHoler.tv_huati_title.setText(list.get(position).getTitle());
        viewHoler.tv_huati_content.setText(list.get(position).getContent());
        viewHoler.tv_qualityNumber.setText(list.get(position).getQualityNumber());
        viewHoler.tv_AttentionNumber.setText(list.get(position).getAttentionNumber());
        viewHoler.tv_huati_time.setText(list.get(position).getTime());
        return convertView;
    }

    /**
     * Plain holder for the row's text views, kept as the row's tag.
     */
    class ViewHoler {
        TextView tv_huati_title;
        TextView tv_huati_content;
        TextView tv_qualityNumber;
        TextView tv_AttentionNumber;
        TextView tv_huati_time;
    }
}
