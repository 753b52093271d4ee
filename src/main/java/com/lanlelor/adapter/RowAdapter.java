/*
 * Shared base for list adapters. It holds the context and the list, reports the list size as the
 * count, returns items by position, and uses the position as the id. Subclasses only write
 * getView, and the list must not be null.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的公共部分：每行一个数据
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<? extends T> data;

	public RowAdapter(Context context, ArrayList<? extends T> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
