/*
 * Displays a list of ShowEntity images, passed as the parcelable list "LocalImageEntity", in an
 * AlbumViewPager opened at position "INDEX" (0 if absent). A single tap on an image closes the
 * screen.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lanlelor.album.AlbumViewPager;
import com.lanlelor.album.MatrixImageView;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;

import java.util.ArrayList;

public class NetGallaryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,MatrixImageView.OnSingleTapListener{

	private AlbumViewPager imageViewPager;
	private ArrayList<ShowEntity> data;
	private AlbumViewPager.ViewPagerAdapter mAdapter;
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before initView, because addView needs the list and index.
		data = getIntent().getParcelableArrayListExtra("LocalImageEntity");
		index = getIntent().getIntExtra("INDEX", 0);
		
		setContentView(R.layout.image_gallary_activity);
		initView();
	}
	
	public void initView(){
		imageViewPager = (AlbumViewPager)findViewById(R.id.imageViewPager);
		// 图片来源：网络
		imageViewPager .setImageFrom(2);
		addView();
	}

	private void addView(){
		// A null or empty list leaves the pager without an adapter or tap listener, so only back
		// closes the screen.
		if(data!= null && data.size() > 0){
			mAdapter = imageViewPager.new ViewPagerAdapter(data);
			imageViewPager.setAdapter(mAdapter);
			imageViewPager.setCurrentItem(index);
			
			imageViewPager.setOnSingleTapListener(this);
		}
	}
	
	/**
	 * Page-change events reach the empty handlers below only after this method registers them.
	 */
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
		return "NetGallaryActivity";
	}
}
