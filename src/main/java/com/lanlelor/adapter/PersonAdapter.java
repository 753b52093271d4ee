/*
 * Base for person rows. A subclass supplies the name and the memo, and getView shows the formatted
 * name, plus the memo only when it is not blank.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;

import java.util.ArrayList;

/**
 * 聊天对象列表：姓名，有备注时显示备注
 */
public abstract class PersonAdapter<T> extends RowAdapter<T> {

	public PersonAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	/**
	 * Called on every bind, so it should be cheap and must accept any item in the list.
	 */
	protected abstract String getName(T item);

	protected abstract String getMemo(T item);

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.person_item, null);
		}
		T item = data.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(StringUtil.formatString(getName(item)));
		TextView tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
		tvMemo.setText(StringUtil.formatString(getMemo(item)));
		// Visibility uses isBlank while the text uses formatString. A whitespace-only memo is
		// hidden, but the literal "null" is not blank, so its row stays visible with empty text.
		tvMemo.setVisibility(StringUtil.isBlank(getMemo(item)) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
