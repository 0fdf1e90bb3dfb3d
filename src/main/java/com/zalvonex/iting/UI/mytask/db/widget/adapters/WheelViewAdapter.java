/*
 * Declares an adapter contract: indexed item views built or recycled from a convertView, an item
 * count, an empty-item view, and DataSetObserver registration.
 */
package com.zalvonex.iting.UI.mytask.db.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getItem(int index, View convertView, ViewGroup parent);
	int getItemsCount();
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
