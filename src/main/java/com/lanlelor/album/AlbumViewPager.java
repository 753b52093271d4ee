/*
 * ViewPager for full-screen image browsing. Each page is a MatrixImageView that reports single
 * taps to this pager, which passes them on to the listener set from outside. The inner adapter is
 * non-static, so every page it builds reads imageFrom and the pager's context at creation time. An
 * imageFrom of 1 loads a local file through AlbumImageLoader in HD, and any other value loads
 * through the global ImageLoader with the placeholder options.
 */
package com.lanlelor.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.entity.ShowEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：每页一张可缩放的图片，来自本地文件(1)或网络(2)
 */
public class AlbumViewPager extends ViewPager implements MatrixImageView.OnSingleTapListener {
	/**
	 * Defaults to 1 (local). Any value other than 1 is treated as a network path.
	 */
	private int imageFrom = 1;
	private MatrixImageView.OnSingleTapListener onSingleTapListener;

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFrom(int imageFrom) {
		this.imageFrom = imageFrom;
	}

	public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	@Override
	public void onSingleTap() {
		if (onSingleTapListener != null) {
			onSingleTapListener.onSingleTap();
		}
	}

	/**
	 * Needs an enclosing pager instance, so it is created as pager.new ViewPagerAdapter(list).
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<ShowEntity> data;

		public ViewPagerAdapter(ArrayList<ShowEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MatrixImageView iv = new MatrixImageView(getContext());
			iv.setOnSingleTapListener(AlbumViewPager.this);
			String path = data.get(position).getImagePath();
			iv.setTag(path);
			// The source is chosen when a page is created, so setImageFrom must come before pages
			// are built. Pages that already exist keep the source they were loaded with.
			if (imageFrom == 1) {
				AlbumImageLoader.newInstances(getContext()).showHDImage(path, iv, true);
			} else {
				ImageLoader.getInstance().displayImage(path, iv, PhotoUtils.normalImageOptions);
			}
			// The image view fills the page, so a fit-center image is centred in the full page
			// area.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
