/*
 * Feeds a ListView with work entries drawn in one of three layouts: a title row, a content row
 * with a logo and four text fields, or a tag row. The layout is chosen per item by
 * WorkBean.getType(). The first time a view is needed, getView inflates the layout and stores a
 * holder in the view's tag. Recycled views reuse that tag, and getView then fills only the holder
 * that matches the item's type.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.WorkBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class WorkAdapter extends BaseAdapter{

	private List<WorkBean> listItem;
	private Context context;

	private LayoutInflater mInflater;

	public WorkAdapter(List<WorkBean> listItem,Context context){
		this.listItem=listItem;
		this.context=context;
		mInflater=LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public int getItemViewType(int position) {
	
		
		// The type comes straight from the bean, so it must be 0, 1 or 2 to match
		// getViewTypeCount, because ListView indexes its pools of recycled views by this value.
		WorkBean workBean =listItem.get(position);
		
		return workBean.getType();




	}

	@Override
	public int getViewTypeCount() {

		// Three recycling pools, one per layout, so a recycled view is only offered to a position
		// of the same type.
		return 3;
	}

	@Override
	public Object getItem(int i) {


		return listItem.get(i);

	}

	@Override
	public long getItemId(int i) {

		// Row ids are positions, so they do not stay stable across inserts or removals.
		return i;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Only the holder that matches this position's type gets assigned; the other two stay null
		// and are not read below.
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		// 0: 标题, 1: 内容, 2: 标签
		if (convertView == null){
			if (getItemViewType(position)==0){
				viewHolder1 = new ViewHolder1();
				convertView = mInflater.inflate(R.layout.item_work_title,null);
				viewHolder1.tv_work_title = (TextView) convertView.findViewById(R.id.tv_work_title);//工作标题
				convertView.setTag(viewHolder1);
			}else if (getItemViewType(position)==1){
				viewHolder2 = new ViewHolder2();
				convertView = mInflater.inflate(R.layout.item_work_content,null);
				viewHolder2.iv_work_icon = (ImageView) convertView.findViewById(R.id.iv_work_school);//公司logo
				viewHolder2.tv_work_name = (TextView) convertView.findViewById(R.id.tv_schoolName);//公司名称
				viewHolder2.tv_work_position = (TextView) convertView.findViewById(R.id.tv_work_position);//职位
				viewHolder2.tv_work_time = (TextView) convertView.findViewById(R.id.tv_work_time);//时间
				viewHolder2.tv_work_description = (TextView) convertView.findViewById(R.id.tv_work_description);//描述



				convertView.setTag(viewHolder2);
			}else if (getItemViewType(position)==2){
				viewHolder3 = new ViewHolder3();
				convertView = mInflater.inflate(R.layout.item_work_tagmanager,null);
				viewHolder3.tv_work_tag = (TextView) convertView.findViewById(R.id.tv_work_tag);//变换标签

				convertView.setTag(viewHolder3);
			}
		}else {
			// ListView hands back a convertView from the pool of the same type, so the holder
			// class in the tag matches this position's type and the cast holds.
			if (getItemViewType(position)==0){
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}else if (getItemViewType(position)==1){
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}else if (getItemViewType(position)==2){
				viewHolder3 = (ViewHolder3) convertView.getTag();
			}
		}

		if (getItemViewType(position)==0){
		    viewHolder1.tv_work_title.setText(listItem.get(position).getTv_work_title());
		}else if (getItemViewType(position)==1){
            // The logo is set from a Bitmap the bean already holds, so no image loading happens
            // here.
            viewHolder2.iv_work_icon.setImageBitmap(listItem.get(position).getIcon());
            viewHolder2.tv_work_name.setText(listItem.get(position).getTv_work_name());
            viewHolder2.tv_work_position.setText(listItem.get(position).getTv_work_position());
            viewHolder2.tv_work_time.setText(listItem.get(position).getTv_work_time());
            viewHolder2.tv_work_description.setText(listItem.get(position).getTv_work_description());
		}else if (getItemViewType(position)==2){
			viewHolder3.tv_work_tag.setText(listItem.get(position).getTv_work_tag());			
		}

		return convertView;
		}

	/**
	 * The holders are inner classes, so each keeps a reference to the adapter, and their private
	 * fields stay reachable from the adapter's getView.
	 */
	public class ViewHolder1{
		private TextView tv_work_title;
	}

	public class ViewHolder2{
		private ImageView iv_work_icon;
		private TextView tv_work_name;
		private TextView tv_work_position;
		private TextView tv_work_time;
		private TextView tv_work_description;
		}

	public class ViewHolder3{
		private TextView tv_work_tag;
	}



}
