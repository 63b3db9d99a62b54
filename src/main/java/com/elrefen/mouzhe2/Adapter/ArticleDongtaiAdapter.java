/*
 * A ListView adapter that draws each bean in one of three row layouts, chosen by the bean's own
 * type value. Type 0 shows a single type label. Type 1 shows a picture, title, content and time,
 * and type 2 adds a money field to those. getView either inflates a fresh row and stores a holder
 * of its child views as the row's tag, or reads that holder back from a recycled row, and then
 * fills the holder from the bean at that position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.ArticleDongtaiBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class ArticleDongtaiAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount, getItem and getView always read the caller's
     * current list contents.
     */
    private List<ArticleDongtaiBean> list;
    private Context context;
    /**
     * Built once from the context and reused to inflate every row.
     */
    private LayoutInflater mInflater;

    public ArticleDongtaiAdapter(List<ArticleDongtaiBean> list, Context context) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type value is used directly as the view type, so it must be 0, 1 or 2 to fall
        // inside the range that getViewTypeCount declares.
        ArticleDongtaiBean bean=list.get(position);
        return bean.getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the highest type value, because ListView keeps a separate
        // recycle pool per type and indexes it by the type value.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        // With no recycled row, the layout for this position's type is inflated and its child
        // views are looked up once and cached in a holder stored as the tag.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                holder1 = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_dongtai_article_type, null);
                holder1.tv_dongtai_type = (TextView) convertView.findViewById(R.id.tv_dongtai_type);
                convertView.setTag(holder1);
            } else if (getItemViewType(position) == 1) {
                holder2 = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.item_dongtai_article_content, null);
                holder2.iv_dongtai_pic=(ImageView)convertView.findViewById(R.id.iv_dongtai_pic);
                holder2.tv_dongtai_title=(TextView)convertView.findViewById(R.id.tv_dongtai_title);
                holder2.tv_dongtai_content=(TextView)convertView.findViewById(R.id.tv_dongtai_content);
                holder2.tv_dongtai_time=(TextView)convertView.findViewById(R.id.tv_dongtai_time);
                convertView.setTag(holder2);
            } else if (getItemViewType(position)== 2) {
                holder3 = new ViewHolder3();
                convertView = mInflater.inflate(R.layout.item_dongtai_article_content_two, null);
                holder3.iv_dongtai_pic=(ImageView)convertView.findViewById(R.id.iv_dongtai_pic);
                holder3.tv_dongtai_title=(TextView)convertView.findViewById(R.id.tv_dongtai_title);
                holder3.tv_dongtai_content=(TextView)convertView.findViewById(R.id.tv_dongtai_content);
                holder3.tv_dongtai_time=(TextView)convertView.findViewById(R.id.tv_dongtai_time);
                holder3.tv_dongtai_money=(TextView)convertView.findViewById(R.id.tv_dongtai_money);
                convertView.setTag(holder3);
            }
        } else {
            // ListView only hands back a row that was built for the same view type, so the tag
            // cast here matches the holder class created for that type.
            if (getItemViewType(position) == 0) {
                holder1 = (ViewHolder1) convertView.getTag();
            } else if (getItemViewType(position) == 1) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else if (getItemViewType(position) == 2) {
                holder3=(ViewHolder3)convertView.getTag();
            }
        }

        // Binding runs on both the fresh and the recycled path, so a reused row always shows this
        // position's bean and never a leftover one.
        if (getItemViewType(position) == 0) {
            holder1.tv_dongtai_type.setText(list.get(position).getDongtai_type());
        } else if (getItemViewType(position) == 1) {
            holder2.iv_dongtai_pic.setImageBitmap(list.get(position).getDongtai_pic());
            holder2.tv_dongtai_title.setText(list.get(position).getDongtai_title());
            holder2.tv_dongtai_content.setText(list.get(position).getDongtai_content());
            holder2.tv_dongtai_time.setText(list.get(position).getDongtai_time());
        }else if (getItemViewType(position) == 2) {
            holder3.iv_dongtai_pic.setImageBitmap(list.get(position).getDongtai_pic());
            holder3.tv_dongtai_title.setText(list.get(position).getDongtai_title());
            holder3.tv_dongtai_content.setText(list.get(position).getDongtai_content());
            holder3.tv_dongtai_time.setText(list.get(position).getDongtai_time());
            holder3.tv_dongtai_time.setText(list.get(position).getDongtai_time());
            // Only type 2 rows have a money view, so only their holder carries this field.
            holder3.tv_dongtai_money.setText(list.get(position).getTv_dongtai_money());
        }


        return convertView;
    }


    /**
     * Holders exist so a recycled row can be refilled without calling findViewById again; each one
     * mirrors the views of one layout.
     */
    public class ViewHolder1 {
        private TextView tv_dongtai_type;
    }

    public class ViewHolder2 {
        private ImageView iv_dongtai_pic;
        private TextView  tv_dongtai_title;
        private TextView tv_dongtai_content;
        private TextView tv_dongtai_time;
    }
    public class ViewHolder3 {
        private ImageView iv_dongtai_pic;
        private TextView  tv_dongtai_title;
        private TextView tv_dongtai_content;
        private TextView tv_dongtai_time;
        private TextView tv_dongtai_money;
    }
}
