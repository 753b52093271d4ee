/*
 * Lists the classes of the school whose id arrives as the "school_id" extra, and opens a class's
 * home screen when its row is tapped. init binds PlaceClassAdapter to the data list and then
 * requests the classes through PlaceClassService under the PLACE_CLASS tag. dataCallBack refills
 * that same list in place and notifies the adapter; a tapped row passes its class id to
 * ClassHomeActivity as "id".
 */
package com.obvator.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlelor.adapter.PlaceClassAdapter;
import com.lanlelor.entity.PlaceClass;
import com.lanlelor.entity.PlaceClassItems;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.PlaceClassService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

//所在班级
public class PlaceClassActivity extends BaseActivity implements
View.OnClickListener, AdapterView.OnItemClickListener, HttpAysnResultInterface {

	private ListView list;
	private PlaceClassAdapter adapter;
	private ImageView school_set;
	private TextView tvTitle;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled, never reassigned, or
	 * the adapter would keep showing the old rows.
	 */
	private ArrayList<PlaceClassItems> data = new ArrayList<PlaceClassItems>();
	String school_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_class);

		school_id = getIntent().getStringExtra("school_id");
		init();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		school_set = (ImageView) findViewById(R.id.school_set);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("所在班级");
		// INVISIBLE hides the icon but keeps its space in the layout.
		school_set.setVisibility(View.INVISIBLE);
		
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		adapter = new PlaceClassAdapter(PlaceClassActivity.this, data);
		list.setAdapter(adapter);
		// The request goes out only after the adapter is attached, so the callback always has an
		// adapter to notify.
		PlaceClass();
	}

	@Override
	protected String getActivityName() {
		return "PlaceClassActivity";
	}


	public void PlaceClass(){
		loadingDialog("正在加载班级...");
		PlaceClassService placeClassService = new PlaceClassService(this, HttpTagUtil.PLACE_CLASS,this);
		placeClassService.getClasses(school_id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes data, which the adapter shows in the same order.
		PlaceClassItems placeClassItems = data.get(position);
		Intent intent = new Intent(PlaceClassActivity.this, ClassHomeActivity.class);
		intent.putExtra("id", placeClassItems.getClass_id());
		startActivity(intent);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
    	try {
	    	switch ((Integer) tag) {
				case HttpTagUtil.PLACE_CLASS:
					dialogDismissNoDelay();
					if (result != null) {
						PlaceClass entity = (PlaceClass) result;
						// Old rows are dropped first, so an answer with no items leaves an empty
						// list.
						data.clear();
						if(entity != null && entity.getItems() != null && entity.getItems().size() > 0){
							data.addAll(entity.getItems());
						}
						
						// Redraws the list even when it became empty, so stale rows never stay on
						// screen.
						adapter.notifyDataSetChanged();
					}
					break;
				}	
    	} catch (Exception e) {
			// Errors are only printed, leaving the list as it was before the callback.
			e.printStackTrace();
		}
    	
    }
}
