/*
 * Lets the user pick an avatar for one class, identified by the class_id extra, from a grid of 26
 * icon names. Tapping a cell shows a dialog and sends that icon name through ClassHeadService. On
 * success the screen shows a toast and closes; on failure it shows the server's message.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlelor.adapter.ClassHeadAdapter;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.ClassHeadService;
import com.lanlelor.request.HttpTagUtil;

public class ClassHeadActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener{
	private TextView tvTitle, tvNextStep;
	
	private GridView grid_view;
	private ClassHeadAdapter adapter;
	/**
	 * The same array feeds the adapter and is indexed by the tapped grid position, so its order
	 * must match the grid order.
	 */
	private String[] ico = {"ico_1", "ico_2",
			"ico_3", "ico_4", "ico_5", "ico_6",
			"ico_7", "ico_8", "ico_9", "ico_10",
			"ico_11", "ico_12", "ico_13", "ico_14",
			"ico_15", "ico_16", "ico_17", "ico_18",
			"ico_19", "ico_20", "ico_21", "ico_22",
			"ico_23", "ico_24", "ico_25", "ico_26"};
	
	private String class_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_head);
		
		// Read after setContentView but before init; a missing extra fails here, before any view
		// is wired.
		class_id = getIntent().getExtras().getString("class_id");
		
		init();
	}
	
	private void init(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvNextStep = (TextView)findViewById(R.id.tvNextStep);
		
		tvTitle.setText("选择班级头像");
		// The "next step" button is hidden because the choice is sent as soon as a cell is tapped.
		tvNextStep.setVisibility(View.GONE);
		
		grid_view = (GridView)findViewById(R.id.grid_view);
		grid_view.setOnItemClickListener(this);
		
		adapter = new ClassHeadAdapter(this, ico);
		grid_view.setAdapter(adapter);
	}
	
	@Override
	protected String getActivityName() {
		return "ClassHeadActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		loadingDialog("正在设置头像...");
		// The grid position indexes straight into ico. For example, tapping the third cell sends
		// "ico_3".
		new ClassHeadService(this, HttpTagUtil.CLASS_HEAD, this).modify(class_id, ico[index]);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.CLASS_HEAD:
				// Dismissed before the result is checked, so the dialog also closes when the
				// result is null.
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// A null result skips this block, leaving the screen open with no message.
					if(isSuccess(entity.getCode())){
						showToastText("修改成功!");
						finish();
					} else {
						showToastText(entity.getMessage());
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
