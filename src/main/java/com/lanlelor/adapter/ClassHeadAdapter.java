/*
 * Grid adapter over an array of drawable names. Each cell is an ImageView 80dp tall whose image is
 * resolved from its name at bind time. getItem returns the name string.
 */
package com.lanlelor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanlelor.base.util.DensityUtil;
import com.obvator.avd.ClassHeadActivity;

/**
 * 班级头像表格，ico为图片资源名
 */
public class ClassHeadAdapter extends BaseAdapter {
	private ClassHeadActivity context;
	private String[] ico;

	public ClassHeadAdapter(ClassHeadActivity context, String[] ico) {
		this.context = context;
		this.ico = ico;
	}

	@Override
	public int getCount() {
		return ico.length;
	}

	@Override
	public Object getItem(int position) {
		return ico[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell can be cast straight to ImageView because this adapter only ever creates
		// ImageViews.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 80)));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// The resource id is looked up on every bind and is not cached.
		iv.setImageResource(context.getResources().getIdentifier(ico[position], "drawable", context.getPackageName()));
		return iv;
	}
}
