/*
 * Binds a list of comment beans to rows of an AdapterView, one row per comment. Each row shows the
 * content, author, like number, send number, position text and an icon bitmap. getView reads every
 * field through the bean's getters at the requested position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.JianyueDetailCommentBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class JianyueDatailPageAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied, so the caller's later changes show up after the owning
     * view refreshes; getCount and getView read it on every call.
     */
    private List<JianyueDetailCommentBean> jianyueDetailCommentBeanList;
    private LayoutInflater mInflater;
    private Context context;

    //构造函数
    public JianyueDatailPageAdapter(List<JianyueDetailCommentBean> jianyueDetailCommentBeanList, Context context){
        this.jianyueDetailCommentBeanList = jianyueDetailCommentBeanList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.jianyueDetailCommentBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.jianyueDetailCommentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing can tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (viewHolder == null){
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so layout params on the layout's root are not applied
            // from the list; the holder is stored as the view's tag.
            convertView = mInflater.inflate(R.layout.item_detailpager_comment, null);
            viewHolder.tv_item_detailPager_content = (TextView)convertView.findViewById(R.id.tv_item_detailPager_content);
            viewHolder.tv_item_detailPager_author = (TextView)convertView.findViewById(R.id.tv_item_detailPager_author);
            viewHolder.tv_item_detailPager_likeNumber = (TextView)convertView.findViewById(R.id.tv_item_detailPager_likeNumber);
            viewHolder.tv_item_detailPager_sendNumber = (TextView)convertView.findViewById(R.id.tv_item_detailPager_sendNumber);
            viewHolder.iv_item_detailPager_pic = (ImageView)convertView.findViewById(R.id.iv_item_detailPager_pic);
            viewHolder.tv_jianyuecomment_position = (TextView)convertView.findViewById(R.id.tv_jianyuecomment_position);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tv_item_detailPager_content.setText(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_content());
        viewHolder.tv_item_detailPager_author.setText(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_author());
        viewHolder.tv_item_detailPager_sendNumber.setText(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_sendNumber());
        viewHolder.tv_item_detailPager_likeNumber.setText(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_likeNumber());
        // The icon is a Bitmap held by the bean itself, not loaded here.
        viewHolder.iv_item_detailPager_pic.setImageBitmap(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_icon());
        viewHolder.tv_jianyuecomment_position.setText(this.jianyueDetailCommentBeanList.get(position).getJianyuecomment_position());

    return convertView;
    }

    /**
     * Caches the child views of one row so they are looked up once per inflated row.
     */
    public class ViewHolder{
        private ImageView iv_item_detailPager_pic;
        private TextView tv_item_detailPager_content;
        private TextView tv_item_detailPager_author;
        private TextView tv_item_detailPager_sendNumber;
        private TextView tv_item_detailPager_likeNumber;
        private TextView tv_jianyuecomment_position;
    }
}
