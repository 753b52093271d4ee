/*
 * Shows a swipeable full-screen view of the images passed in the "LocalImageEntity" extra,
 * starting at the "INDEX" extra (0 if it is absent). A single tap on an image closes the screen.
 * With a null or empty list no adapter or tap listener is set, so the pager stays empty.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lanlelor.album.AlbumViewPager;
import com.lanlelor.album.MatrixImageView;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;

import java.util.ArrayList;

public class LocalGallaryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MatrixImageView.OnSingleTapListener{
	private AlbumViewPager imageViewPager;
	private AlbumViewPager.ViewPagerAdapter mAdapter;
	/**
	 * The list from the intent; it may be null if the extra is missing.
	 */
	private ArrayList<ShowEntity> data; // 数据集合
	private int index; // 显示的顺序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getIntent().getParcelableArrayListExtra("LocalImageEntity");
		index = getIntent().getIntExtra("INDEX",0);
		setContentView(R.layout.image_gallary_activity);
		initView();
	}

	public void initView() {
		imageViewPager = (AlbumViewPager) findViewById(R.id.imageViewPager);
		imageViewPager.setImageFrom(1);
		addView();
	}
	private void addView(){
		if (data != null && data.size()>0) {
			mAdapter = imageViewPager.new ViewPagerAdapter(data);
			imageViewPager.setAdapter(mAdapter);
			// The start position is applied after the adapter is set, so the pager has pages to
			// move to.
			imageViewPager.setCurrentItem(index);
			// The tap listener is attached only when there are images, so only then can a tap
			// close the screen.
			imageViewPager.setOnSingleTapListener(this);
		} 
	}

	public void setListener() {
		imageViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		
	}

	@Override
	public void onSingleTap() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected String getActivityName() {
		return LocalGallaryActivity.class.getSimpleName();
	}

}
