/*
 * Shows the device's local images in a grid for picking and hands the picked ones back on the
 * SELECT_PHOTO key. HavedImageFinder loads the images through the content resolver and calls back
 * into callBack. callBack creates the adapter only when at least one image exists. Until then
 * mAdapter is null, and both the preview branch and the confirm branch of onClick check for that.
 */
package com.obvator.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlelor.adapter.ThumbnailAdapter;
import com.lanlelor.album.HavedImageFinder;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;

import java.util.ArrayList;

/**
 * 查看所有照片(本地图片)
 */
public class ShowImagesActivity extends BaseActivity implements HavedImageFinder.ImageCallBack, View.OnClickListener, KVO.Observer {

	private ThumbnailAdapter mAdapter;
	/** 确定 */
	private TextView btnComfirm;

	private GridView gv_show_all;
	/**
	 * The initial 4 is always replaced in onCreate, where Bundle.getInt yields 0 if the caller
	 * omitted maxNum.
	 */
	private int maxNum = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxNum = getIntent().getExtras().getInt("maxNum");
		MyApplication.getInstance().getKvo().registerObserver("SELECT_PHOTO", this);
		setContentView(R.layout.show_images_activity);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("SELECT_PHOTO", this);
	}

	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("相册");

		findViewById(R.id.tvNextStep).setVisibility(View.INVISIBLE);
		btnComfirm = (TextView) findViewById(R.id.btnComfirm);
		gv_show_all = (GridView) findViewById(R.id.gv_show_all);
		gv_show_all.setVerticalSpacing(DensityUtil.dip2px(this, 10));
		gv_show_all.setHorizontalSpacing(DensityUtil.dip2px(this, 10));
		// 初始化数据
		loadImage();
	}

	/**
	 * 加载本地图片
	 */
	private void loadImage() {
		new HavedImageFinder().loadImages(getContentResolver(), this);
	}

	public void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btnPreLook).setOnClickListener(this);
		btnComfirm.setOnClickListener(this);
	}

	@Override
	public void callBack(ArrayList<ShowEntity> images) {
		if (images != null && images.size() > 0) {
			// The adapter is built from the callback's list and is given maxNum.
			mAdapter = new ThumbnailAdapter(this, images, maxNum);
			gv_show_all.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btnPreLook:
			// 没有图片时不创建适配器
			if (mAdapter == null) {
				break;
			}
			// Previews only the currently selected images, starting at the first.
			Intent intent = new Intent(this, LocalGallaryActivity.class);
			intent.putExtra("INDEX", 0);
			intent.putParcelableArrayListExtra("LocalImageEntity", mAdapter.getSelectedImages());
			startActivity(intent);
			break;
		case R.id.btnComfirm:
			
			if (mAdapter != null) {
				// Confirm closes the screen even when no adapter exists, in which case nothing is
				// fired.
				MyApplication.getInstance().getKvo().fire("SELECT_PHOTO", mAdapter.getSelectedImages());
			}
			
			finish();
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return "ShowImagesActivity";
	}

	/**
	 * Events on SELECT_PHOTO reach this observer but are ignored; this screen closes itself from
	 * the confirm branch.
	 */
	@Override
	public void onEvent(String key, Object... args) {

	}

}
