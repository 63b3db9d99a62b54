package com.elrefen.mouzhe2.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel items as views. Registered observers are told when the item data changes.
 */
public interface WheelViewAdapter {
	// Get Item
	public View getItem(int index, View convertView, ViewGroup parent);

	// Get Item's count
	public int getItemsCount();

	/**
	 * Returns a view for a slot that has no data item.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	// register a data set observer
	public void registerDataSetObserver(DataSetObserver observer);

	// unregister a data set observer
	public void unregisterDataSetObserver(DataSetObserver observer);
}
