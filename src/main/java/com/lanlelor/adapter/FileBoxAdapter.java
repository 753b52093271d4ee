/*
 * Binds file box rows: the box name and a received count shown as submitted over recipients.
 * getCount treats a null list as empty, so no rows are requested and the direct list access in
 * getItem and getView is not reached.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.FileBoxEntity;

import java.util.ArrayList;

/**
 * 收纳盒列表：名称和收到的份数
 */
public class FileBoxAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FileBoxEntity> data;

	public FileBoxAdapter(Context context, ArrayList<FileBoxEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filebox_list_item, null);
		}
		FileBoxEntity entity = data.get(position);
		((TextView) convertView.findViewById(R.id.tvFileboxName)).setText(StringUtil.formatString(entity.getBox_name()));
		// total_receiver 是已提交人数，send_count 是接收人数
		((TextView) convertView.findViewById(R.id.tvFileboxRate)).setText("已收到" + entity.getTotal_receiver() + "/" + entity.getSend_count());
		return convertView;
	}
}
