/*
 * Adapts red-package records to a ListView-style widget. getView turns any large position back
 * into an index into the real list, then reuses the convertView's holder through its tag to fill
 * four text fields from the record.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.RedPackageBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

/**
 * Endless list of red-package records. It reports Integer.MAX_VALUE items (none for no records) and
 * maps every position back into the real list by modulo, so the records repeat in a cycle.
 */
public class RedPackageAdapter extends BaseAdapter {
	private List<RedPackageBean> redPackageList;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, not copied. Changes made to it outside this class show up on
	 * the next getView.
	 */
	public RedPackageAdapter(List<RedPackageBean> redPackageList, Context context) {
		super();
		this.redPackageList = redPackageList;
		this.context = context;
		mInflater=LayoutInflater.from(context);
	}

	public int getCount() {
		return redPackageList != null&&redPackageList.size()>0 ? Integer.MAX_VALUE : 0; //定义个足够大的数使用getView循环复用，没有记录时为0
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there are no records. Otherwise it returns the record at the wrapped
		// index.
		return redPackageList != null&&redPackageList.size()>0 ? redPackageList.get(position%redPackageList.size()) :  null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the wrapped index, so repeated positions report the same id. For example, with 3
		// records, position 7 gives id 1.
		return position%redPackageList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
      //用position模除列表长返回显示位置
		final int newPos = position%redPackageList.size();
		ViewHolder holder;
 		RedPackageBean redPackageBean = redPackageList.get(newPos);
 		// A new holder is made only when no view is available to reuse. A reused view brings its
 		// holder back through the tag, so findViewById runs once per inflated view.
 		if(convertView==null){
 			holder= new ViewHolder();
			// Inflated without a parent, so the layout parameters from the item's root are not
			// applied.
			convertView=mInflater.inflate(R.layout.item_record, null) ;
			holder.tv_tradeKind = (TextView) convertView.findViewById(R.id.tv_tradeKind);
			holder.tv_success = (TextView) convertView.findViewById(R.id.tv_success);
			holder.tv_moneyNumber = (TextView) convertView.findViewById(R.id.tv_moneyNumber);
			holder.tv_wallet_time = (TextView) convertView.findViewById(R.id.tv_wallet_time);
			convertView.setTag(holder);
 		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, so a reused view never keeps text from an earlier
		// record.
		holder.tv_tradeKind.setText(redPackageBean.getTradeKind());
		holder.tv_success.setText(redPackageBean.getResult());
		holder.tv_moneyNumber.setText(redPackageBean.getMoneyNumber());
		holder.tv_wallet_time.setText(redPackageBean.getTime());
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_tradeKind;
		public TextView tv_success;
		public TextView tv_moneyNumber;
		public TextView tv_wallet_time;
	}
}
