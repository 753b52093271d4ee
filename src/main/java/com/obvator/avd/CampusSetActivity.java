/*
 * School settings: the school passed as the "School" extra supplies the id for a details request
 * on each onResume. That reply fills the labels and sets school_id, which the class list, the
 * mailbox and the quit request then use. Leaving the school goes through a reused two-button
 * popup. Confirming sends the quit request, and a success reply fires "QUIT_SCHOOL" through the
 * application's KVO and then finishes. The activity also observes "QUIT_SCHOOL" between onCreate
 * and onDestroy, so it closes when that event reaches it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.gifview.GifMovieView;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.Infrom;
import com.lanlelor.entity.SchoolFrom;
import com.lanlelor.entity.SchoolListEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.QuitSchoolService;
import com.lanlelor.service.SchoolInformService;
import com.lanlelor.request.HttpTagUtil;

/**
 * 校园设置
 * School settings screen. It shows school details, opens the class list or mailbox, and lets
 * the user leave the school after confirming.
 */
public class CampusSetActivity extends BaseActivity implements
		View.OnClickListener, TwoButtonPopupwindow.OnEndListener, HttpAysnResultInterface, KVO.Observer {
	private TextView tvTitle;
	private TextView tv_school_name;
	private TextView tv_class_number;
	private TextView tv_type;
	private TextView tv_area;
	private ImageView school_set;
	private GifMovieView loading_gif;
	private LinearLayout ll_class;
	private LinearLayout ll_mailbox;
	/**
	 * Set only from the SCHOOL_INFROM reply, so it stays null until that reply arrives; navigation
	 * or quitting before then passes null.
	 */
	String school_id;

	private SchoolListEntity school;
	private TwoButtonPopupwindow twoButtonPopupwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getKvo()
				.registerObserver("QUIT_SCHOOL", this);
		setContentView(R.layout.campus_set);
		// Must be a SchoolListEntity; SchoolInform reads its id on every resume.
		school = (SchoolListEntity) getIntent().getSerializableExtra("School");
		init();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		school_set = (ImageView) findViewById(R.id.school_set);// 右边图标
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.tv_leave_campus).setOnClickListener(this);
		tvTitle.setText("校园设置");
		school_set.setVisibility(View.INVISIBLE);

		loading_gif = (GifMovieView) findViewById(R.id.loading_gif);

		tv_school_name = (TextView) findViewById(R.id.tv_school_name);// 学校名称
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_class.setOnClickListener(this);
		tv_class_number = (TextView) findViewById(R.id.tv_class_number);// 班级数量
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_area = (TextView) findViewById(R.id.tv_area);

		ll_mailbox = (LinearLayout) findViewById(R.id.ll_mailbox);
		ll_mailbox.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		SchoolInform();

	}

	@Override
	protected String getActivityName() {
		return "CampusSetActivity";
	}

	private void SchoolInform() {
		// The long id is sent as its decimal string, so 305 becomes "305".
		new SchoolInformService(this, HttpTagUtil.SCHOOL_INFROM, this)
				.getSchoolInfo(Long.toString(school.getSchool_id()));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ll_class:
			Bundle bundle = new Bundle();
			bundle.putString("school_id", school_id);
			gotoActivity(PlaceClassActivity.class, bundle);
			break;
		case R.id.ll_mailbox:
			Bundle b = new Bundle();
			b.putString("school_id", school_id);
			gotoActivity(PrincipalMailboxActivity.class, b);
			break;
		case R.id.tv_leave_campus:
			// Created on the first tap and reused afterwards; onDestroy destroys it.
			if (twoButtonPopupwindow == null) {
				twoButtonPopupwindow = new TwoButtonPopupwindow(this);
			}
			twoButtonPopupwindow.show(this, "是否离开校园？", " 离开校园将离开所有相关班级");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo()
				.removeObserver("QUIT_SCHOOL", this);
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.destroy();
		}
	}

	@Override
	public void onCancleEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
	}

	@Override
	public void onComfirmEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
		QuitSchool();
		// Removed before the quit reply, so this activity is no longer registered when its own
		// success path fires "QUIT_SCHOOL"; that path finishes directly instead.
		MyApplication.getInstance().getKvo()
				.removeObserver("QUIT_SCHOOL", this);
	}

	/**
	 * 退出学校请求网络
	 */
	private void QuitSchool() {
		loadingDialog("正在退出...");
		new QuitSchoolService(this, HttpTagUtil.QUIT_SCHOOL, this)
				.quit(school_id);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.SCHOOL_INFROM:
				if (result != null) {
					SchoolFrom entity = (SchoolFrom) result;
					Infrom infrom = entity.getItems();
					// Labels and school_id change only on a success code; on failure they keep
					// their previous values.
					if (entity != null && isSuccess(entity.getCode())) {
						tv_school_name.setText(infrom.getSchool_name());
						tv_class_number.setText(infrom.getMyClasses());
						tv_type.setText(infrom.getSchool_type());
						tv_area.setText(infrom.getArea());
						school_id = infrom.getSchool_id();
					}
				}
				break;
			case HttpTagUtil.QUIT_SCHOOL: // 退出
				// Only the quit request opened a dialog, so only this branch closes it.
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (isSuccess(entity.getCode())) {
						showToastText("退出成功!");
						// Fired with 0 as argument before finish, for the other screens registered
						// for "QUIT_SCHOOL".
						MyApplication.getInstance().getKvo()
								.fire("QUIT_SCHOOL", 0);
						finish();
					} else {
						// On failure the server message is shown after passing through
						// StringUtil.formatString.
						showToastText(StringUtil.formatString(entity
								.getMessage()));
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Hides the loading gif after every reply, from both the details request and the quit
			// request, including a reply whose handling threw.
			loading_gif.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEvent(String eventName, Object... arg2) {
		try {
			// Only "QUIT_SCHOOL" closes the screen, for example when another screen quits the
			// school while this one is registered.
			if (eventName.equals("QUIT_SCHOOL")) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
