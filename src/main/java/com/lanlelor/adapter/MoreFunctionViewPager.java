/*
 * Pages a fixed list of views built beforehand. instantiateItem adds the view at that position to
 * the container and returns the same view as the page key. That is why isViewFromObject is an
 * identity check and destroyItem removes the key itself. A view is created only once, so the same
 * objects are added again on each visit.
 */
package com.lanlelor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 发布页“更多功能”的分页
 */
public class MoreFunctionViewPager extends PagerAdapter {
	private List<View> views;

	public MoreFunctionViewPager(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
