/*
 * Binds a list of Items to rows of the primary_school_item layout, showing each item's title,
 * summary, count, time and a read or unread mark. The list is kept as the same reference the
 * caller passed in. getView stores the row's child views in a ViewHolder on the row's tag, so a
 * recycled row skips the findViewById lookups.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.Items;

import java.util.ArrayList;

public class PrimarySchoolAdapter extends BaseAdapter {

	
	private Context context;
	private ArrayList<Items> data;
	
	
	public PrimarySchoolAdapter(Context context , ArrayList<Items> data) {
		this.context = context;
		this.data = data;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return data==null ? 0: data.size();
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
		final Items item = data.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.primary_school_item, null);
			holder.tv_notices = (TextView) convertView.findViewById(R.id.tv_notices);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			// The holder rides on the row itself, so the else branch gets back the views found
			// when this row was first inflated.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_notices.setText(StringUtil.formatString(item.getTitle()));
		holder.tv_context.setText(StringUtil.formatString(item.getSummary()));
		// uv + "" turns the number into a String before formatting, so an item with uv 12 shows
		// "12".
		holder.tv_count.setText(StringUtil.formatString( item.getUv()+""));
		holder.tv_time.setText(StringUtil.formatString(item.getTime()));
		// Only had_read equal to 1 counts as read (已读, open_book1 icon); 0 or any other value
		// shows 未读 with the open_book icon. Both branches set the text and the icon, so a recycled
		// row never keeps the previous item's state.
		if(item.getHad_read()==1){
			holder.tv_state.setText("已读");
			holder.iv_type.setImageResource(R.drawable.open_book1);
		}else {
			holder.tv_state.setText("未读");
			holder.iv_type.setImageResource(R.drawable.open_book);
		}
		
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row; it is stored with setTag and read back
	 * with getTag.
	 */
	public static class ViewHolder{
		private TextView tv_notices;
		private TextView tv_time;
		private TextView tv_context;
		private TextView tv_count;
		private ImageView iv_state;
		private TextView tv_state;
		private ImageView iv_type;
		
	}
	
	
}
