/*
 * Lays out every adapter item side by side in one LinearLayout inside a horizontal scroll view.
 * setAdapter swaps the data observer and calls fill, and each change notice from the adapter calls
 * fill again. fill moves all current item views into per-type scrap lists, clears the row, then
 * asks the adapter for every item and offers a scrap view of the same type.
 */
package com.lanlelor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.obvator.avd.R;

import java.util.ArrayList;

/**
 * 横向滚动的列表；数据变化时重建各行，旧行按类型回收
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout row;
	private ListAdapter adapter;
	/**
	 * Scrap lists keyed by view type; views not reused stay here for later fills.
	 */
	private SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// adapter must not be null.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			int type = (Integer) v.getTag(R.id.horizontalListView);
			if (scrap.get(type) == null) {
				scrap.put(type, new ArrayList<View>());
			}
			scrap.get(type).add(v);
		}
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			int type = adapter.getItemViewType(i);
			ArrayList<View> old = scrap.get(type);
			// Example: with three type-0 views in scrap and a count of five, the first three items
			// reuse them and the last two get null, so the adapter makes new ones.
			View v = adapter.getView(i, old == null || old.isEmpty() ? null : old.remove(old.size() - 1), row);
			v.setTag(R.id.horizontalListView, type);
			row.addView(v);
		}
	}
}
