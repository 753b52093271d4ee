/*
 * Lists classes under two sticky section headers, owned classes and joined classes, through the
 * StickyListHeaders adapter interface. getHeaderId splits rows by each ClassEntity's flag.
 * getHeaderView gives each section a title and an add button that sends the activity to the screen
 * for creating or joining a class. Entries marked empty are drawn with an empty_view placeholder
 * instead of a class row.
 */
package com.lanlelor.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.AddClassActivity;
import com.obvator.avd.JoinClassActivity;
import com.obvator.avd.R;
import com.lanlelor.entity.ClassEntity;
import com.lanlelor.init.BaseFragmentActivity;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyClassAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private BaseFragmentActivity context;
	private ArrayList<ClassEntity> data;
	public StickyClassAdapter(BaseFragmentActivity context, ArrayList<ClassEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields no rows and therefore no headers.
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
		// An empty entry gets a freshly inflated empty_view and returns at once, whatever
		// convertView was passed in.
		if(data.get(position).isEmpty()){
			convertView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
			return convertView;
		}
		ItemHolder itemHolder;
		// a recycled empty_view has no holder and is not reused
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.owned_class_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else { // 存在 convertView
			itemHolder = (ItemHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadHolder headHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.owned_class_header_item, null);
			headHolder = new HeadHolder(convertView);
			convertView.setTag(headHolder);
		} else { // 存在 convertView
			headHolder = (HeadHolder) convertView.getTag();
		}
		
		if(getHeaderId(position) == 0){
			headHolder.tvHeadTitle.setText("我拥有的班级");
			headHolder.ivAdd.setOnClickListener(new ClickHandler(0));
			headHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigation goes through the hosting BaseFragmentActivity, which is why the
					// adapter keeps that type rather than a plain Context.
					context.gotoActivity(AddClassActivity.class);
					Log.e("StickyClassAdapter", "==========点击头部像");
				}
			});
			
		}else{
			headHolder.tvHeadTitle.setText("加入的班级");
			headHolder.ivAdd.setOnClickListener(new ClickHandler(1));
			headHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.gotoActivity(JoinClassActivity.class);
					Log.e("StickyClassAdapter", "==========点击头部像");
				}
			});
			
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Flag 0 puts a class in the owned section with header id 0; any other flag, such as 1 or
		// 2, puts it in the joined section with id 1. The library starts a new header wherever the
		// id changes between neighbouring rows, so rows must be grouped by section for each header
		// to appear once.
		return data.get(position).getFlag() == 0 ? 0 : 1;
	}
	
	
	/**
	 * Holds the class name and code views of an owned_class_item row; having this holder as the
	 * tag is what marks a row as reusable in getView.
	 */
	class ItemHolder {
		TextView tvClassName, tvClassCode;
		public ItemHolder(View convertView) {
			tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			tvClassCode = (TextView) convertView.findViewById(R.id.tvClassCode);
		}
	}
	
	/**
	 * Holds a header's title text and its add button, cached on the header view's tag.
	 */
	class HeadHolder {
		TextView tvHeadTitle;
		ImageView ivAdd;

		public HeadHolder(View convertView) {
			tvHeadTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
			ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
		}
	}	
	
	/**
	 * When the ivAdd view is tapped, opens AddClassActivity for action 0 and JoinClassActivity for
	 * any other action.
	 */
	class ClickHandler implements android.view.View.OnClickListener {
		int action;
		public ClickHandler(int action){
			this.action = action;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ivAdd:
					Log.e("StickyClassAdapter", "==========点击头部像");
					if(action == 0){
						context.gotoActivity(AddClassActivity.class);
					}else{
						context.gotoActivity(JoinClassActivity.class);
					}
					break;
				default:
					break;
			}
		}
	}
}
