/*
 * Composes a message for selected targets and publishes it, together with photos from the camera
 * or album, one voice recording, items picked elsewhere and file box names. All of these are
 * collected in the shared `data` list shown in the horizontal strip. Picks made in other screens
 * arrive through the application KVO bus, whose five keys are registered in onCreate and removed
 * in onDestroy. On publish, each photo or recording with a zero aid goes to QiniuUploadUtils. Each
 * completed upload adds a MissionItemEntity, and once all have reported, upload() builds a
 * MissionEntity for PublishService, whose dataCallBack closes the screen on success.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.facedemo.KeyboardFrameLayout;
import com.lanlelor.adapter.MoreFunctionViewPager;
import com.lanlelor.adapter.SelectedShowAdapter;
import com.lanlelor.base.util.DateUtil;
import com.lanlelor.base.util.FileUtil;
import com.lanlelor.base.util.GetPickedTimeStringUtil;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.base.util.QiniuUploadUtils;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.base.util.UploadPhotoUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MissionEntity;
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.CreateFileBoxHintPopuwindow;
import com.lanlelor.popuwindow.FixedTimePopupWindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.PublishService;
import com.lanlelor.view.HorizontalListView;
import com.wheel.adapter.ArrayWheelAdapter;
import com.wheel.view.OnWheelChangedListener;
import com.wheel.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;

/**
 * Every widget click, recorder, popup, upload, wheel and HTTP callback is routed back to this
 * single instance through these interfaces.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener,
		KVO.Observer, MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener,
		CreateFileBoxHintPopuwindow.OnCreateListener,
		QiniuUploadUtils.QiniuUpComplishListener, PopupWindow.OnDismissListener,
		FixedTimePopupWindow.OnOptionsSelectListener,
		HttpAysnResultInterface, OnWheelChangedListener {

	private View ivKeyboard;
	private View ivCamera;
	private View ivRecord;
	private View ivFixedTime;
	private EditText etMessage;
	private KeyboardFrameLayout keyboardFrameLayout;
	private View content_container;
	private View ivRecordControl;
	private View record_container;
	private TextView tvRecordInfo;
	private TextView tvCallbackState;
	private View more_container;// 附件viewpager
	private ViewPager VpMore;// 附件
	/**
	 * Mirrors the visibility of content_container, flipped on each size change reported by the
	 * keyboard layout.
	 */
	private boolean isContentShow = true;
	private View VpIndexDot1;
	private View VpIndexDot2;
	private TextView tvReceiver;
	private HorizontalListView horizontalListView;
	private SelectedShowAdapter mAdapter;
	/**
	 * Colour 0 is fully transparent; used as the window background of both bottom dialogs.
	 */
	ColorDrawable dw = new ColorDrawable(0);
	/**
	 * 0 means a plain message and any other value means feedback is needed; sent as need_feedback
	 * when publishing.
	 */
	private int isNeedBack = 1;

	private Dialog fixTimeDialog;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minWheel;
	/**
	 * Wheel labels; on submit the hour and minute labels are used directly, while the day index is
	 * mapped through getRealDayItems().
	 */
	private String[] dayItems;
	private String[] hourItems;
	private String[] minItems;
	private TextView tvFixedTime;
	private View havedFixedTimeContainer;
	private View ivPublish;
	private View iconContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().getKvo().registerObserver("SELECT_PHOTO",
				this);
		MyApplication.getInstance().getKvo().registerObserver("SELECT_FuJIAN",
				this);
		MyApplication.getInstance().getKvo().registerObserver("ADD_RECEIVER",
				this);
		MyApplication.getInstance().getKvo()
				.registerObserver("PUBLISH_COMPLETE", this);
		MyApplication.getInstance().getKvo()
				.registerObserver("SET_CALLBACK_MODE", this);

		try {
			// getInt returns 0 when extras exist without this key, while missing extras throw here
			// and leave the default 1.
			isNeedBack = getIntent().getExtras().getInt("isNeedBack");
			TargetEntity entity = (TargetEntity) getIntent().getExtras()
					.getSerializable("target");
			if (entity != null) {
				// selectedTargets is initialised as a field before onCreate runs, so a target
				// passed in the intent can be added before the views exist.
				selectedTargets.add(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must run before initView, whose findViewById calls need the inflated layout.
		setContentView(R.layout.publish_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes exactly the five keys registered in onCreate.
		MyApplication.getInstance().getKvo()
				.removeObserver("SELECT_PHOTO", this);
		MyApplication.getInstance().getKvo()
				.removeObserver("SELECT_FuJIAN", this);
		MyApplication.getInstance().getKvo()
				.removeObserver("ADD_RECEIVER", this);
		MyApplication.getInstance().getKvo()
				.removeObserver("PUBLISH_COMPLETE", this);
		MyApplication.getInstance().getKvo()
				.removeObserver("SET_CALLBACK_MODE", this);
	}

	private View lineKeyboard;
	private View lineCamera;
	private View lineRecord;
	private View lineCalender;

	/**
	 * Looks up views and wires click listeners; the lookups must come before switchIcon and
	 * updateTargetUI, which dereference them.
	 */
	private void initView() {

		lineKeyboard = findViewById(R.id.lineKeyboard);
		lineCamera = findViewById(R.id.lineCamera);
		lineRecord = findViewById(R.id.lineRecord);
		lineCalender = findViewById(R.id.lineCalender);

		ivKeyboard = findViewById(R.id.ivKeyboard);
		ivCamera = findViewById(R.id.ivCamera);
		ivRecord = findViewById(R.id.ivRecord);
		ivFixedTime = findViewById(R.id.ivFixedTime);

		ivKeyboard.setSelected(true);
		// Needs all four line and icon views looked up above.
		switchIcon(0);

		ivPublish = findViewById(R.id.ivPublish);
		ivPublish.setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);

		tvReceiver = (TextView) findViewById(R.id.tvReceiver);

		iconContainer = findViewById(R.id.iconContainer);

		findViewById(R.id.ivAddReceiver).setOnClickListener(this);

		ivCamera.setOnClickListener(this);
		ivRecord.setOnClickListener(this);
		ivFixedTime.setOnClickListener(this);

		etMessage = (EditText) findViewById(R.id.etMessage);

		etMessage.setOnClickListener(this);

		etMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Typing always moves the highlight back to the keyboard tab.
				switchIcon(0);
				String msg = etMessage.getText().toString();
				if (selectedTargets != null && selectedTargets.size() > 0
						&& msg != null && !msg.equals("")) {
					ivPublish.setSelected(false);
				} else {
					ivPublish.setSelected(false);
				}
			}
		});

		keyboardFrameLayout = (KeyboardFrameLayout) findViewById(R.id.keyboardFrameLayout);
		content_container = findViewById(R.id.content_container);

		ivRecordControl = findViewById(R.id.ivRecordControl);
		ivRecordControl.setOnClickListener(this);

		record_container = findViewById(R.id.record_container);

		tvRecordInfo = (TextView) findViewById(R.id.tvRecordInfo);

		findViewById(R.id.setCallbackContainer).setOnClickListener(this);
		tvCallbackState = (TextView) findViewById(R.id.tvCallbackState);
		tvCallbackState.setText(isNeedBack == 0 ? "普通" : "需反馈");

		findViewById(R.id.keyboardContainer).setOnClickListener(this);
		findViewById(R.id.addTargetContainer).setOnClickListener(this);
		more_container = findViewById(R.id.more_container);

		VpMore = (ViewPager) findViewById(R.id.VpMore);
		VpIndexDot1 = findViewById(R.id.VpIndexDot1);
		VpIndexDot2 = findViewById(R.id.VpIndexDot2);

		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		// The adapter shares the `data` list itself, so every later add or addAll must be followed
		// by notifyDataSetChanged.
		mAdapter = new SelectedShowAdapter(this, data);
		horizontalListView.setAdapter(mAdapter);

		keyboardFrameLayout
				.setOnSizeChangedListener(new KeyboardFrameLayout.OnSizeChangedListener() {

					@Override
					public void onSizeChanged(boolean isChange) {
						// The isChange argument is ignored; each callback simply toggles the
						// content panel.
						if (isContentShow) {
							content_container.setVisibility(View.GONE);
							isContentShow = false;
						} else {
							content_container.setVisibility(View.VISIBLE);
							isContentShow = true;
						}
					}
				});

		// Only one page is inflated; its two containers report their clicks to onClick.
		List<View> viewList = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.more_function1, null);
		view1.findViewById(R.id.fujianContainer).setOnClickListener(this);
		view1.findViewById(R.id.fileboxContainer).setOnClickListener(this);

		viewList.add(view1);

		MoreFunctionViewPager moreFunctionViewPager = new MoreFunctionViewPager(
				viewList);
		VpMore.setAdapter(moreFunctionViewPager);

		havedFixedTimeContainer = findViewById(R.id.havedFixedTimeContainer);
		tvFixedTime = (TextView) findViewById(R.id.tvFixedTime);

		findViewById(R.id.ivDeleteFixedTime).setOnClickListener(this);
		findViewById(R.id.iconContainer).setOnClickListener(this);

		// Shows a target passed in the intent, or just the prefix when there is none.
		updateTargetUI();

	}

	private Dialog selectPhotoDialog;
	/**
	 * Photo path returned by takePhoto and read back in onActivityResult.
	 */
	private String path;
	/**
	 * Must match the case in onActivityResult's switch.
	 */
	private final int CAMERA_REQUEST_CODE = 2;
	/**
	 * Entry types used here: 0 photo, 2 recording, 3 file box; entries with a non-zero aid are
	 * counted by selectFujian and published as mission_type 3.
	 */
	private ArrayList<ShowEntity> data = new ArrayList<ShowEntity>();
	private MediaRecorder mRecorder = null;
	private int fujianNum;

	/**
	 * Counts entries of type 0 into photoNum and stops at four with a toast; otherwise shows a
	 * bottom dialog whose three buttons are handled in onClick.
	 */
	public void select() {

		try {
			photoNum = 0;

			if (data != null) {
				if (data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getType() == 0) {
							photoNum++;
						}
					}
				}

			}

			if (data != null && data.size() > 0) {
				if (photoNum >= 4) {
					showToastText("最多只能选择四张图片哦");
					return;
				}
			}

			View view = View.inflate(this, R.layout.select_photo_container,
					null);

			Button takePhoto = (Button) view.findViewById(R.id.takePhoto);
			Button btnSelectFromAlbum = (Button) view
					.findViewById(R.id.btnSelectFromAlbum);
			Button cancleSelected = (Button) view
					.findViewById(R.id.cancleSelected);

			takePhoto.setOnClickListener(this);
			btnSelectFromAlbum.setOnClickListener(this);
			cancleSelected.setOnClickListener(this);

			selectPhotoDialog = new Dialog(this);
			selectPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			selectPhotoDialog.setContentView(view);

			Window regionWindow = selectPhotoDialog.getWindow();
			regionWindow.setGravity(Gravity.BOTTOM);
			regionWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			regionWindow.setWindowAnimations(R.style.view_animation);
			regionWindow.setBackgroundDrawable(dw);

			selectPhotoDialog.setCanceledOnTouchOutside(true);
			selectPhotoDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names the file after the current time to the second, asks the camera to write there through
	 * EXTRA_OUTPUT, and returns that path; it returns null if anything throws.
	 */
	private String takePhoto() {
		String mCurrentPhotoPath = null;
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
					Locale.CHINA);
			String fileName = sdf.format(new Date());

			File file = new File(FileUtil.checkAndMkdirs(FileUtil.DEFAULT_CACHE_FOLDER),
					fileName);

			Uri uri = Uri.fromFile(file);

			intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(intent, CAMERA_REQUEST_CODE);

			mCurrentPhotoPath = FileUtil.DEFAULT_CACHE_FOLDER + File.separator
					+ fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCurrentPhotoPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked; the file existence test below decides whether anything is
		// added.
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			try {
				String photoPath = "";
				if (path != null) {

					photoPath = path;
					int degree = PhotoUtils.readPictureDegree(path);

					// rotated photos are saved upright to a new file
					if (degree != 0) {
						// The upright copy is written beside the original, named with r.png
						// appended to the original path.
						photoPath = path + "r.png";
						Bitmap bitmapOriginal = UploadPhotoUtil
								.getUpLoadImage(path, MyApplication.screenSize.x,
										MyApplication.screenSize.y, true);
						Bitmap bm = PhotoUtils.rotaingImageView(degree,
								bitmapOriginal);
						OutputStream stream = new FileOutputStream(photoPath);
						bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						stream.close();

						// Both bitmaps are released once the JPEG at quality 80 is on disk.
						PhotoUtils.recycle(bitmapOriginal);
						PhotoUtils.recycle(bm);
					}

					File file = new File(photoPath);
					if (file != null) {
						// Only an existing file is added, so a capture that wrote nothing leaves
						// `data` unchanged.
						if (file.exists()) {
							this.data.add(new ShowEntity(0, photoPath, 0,
									true, 0));
							mAdapter.notifyDataSetChanged();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return "PublishActivity";
	}

	/**
	 * Builds three wheels showing five rows each. It keeps getPickedTimeStringUtil in a field so
	 * that btnSubmit can map the chosen day index. Touching outside does not close the dialog, so
	 * only Cancel or Submit do.
	 */
	private void setFixedTime() {
		hideSoftKeyboard();
		content_container.setVisibility(View.VISIBLE);

		View wheel_view = LayoutInflater.from(this).inflate(R.layout.wheel_view,
				null);

		dayWheel = (WheelView) wheel_view.findViewById(R.id.dayWheel);
		hourWheel = (WheelView) wheel_view.findViewById(R.id.hourWheel);
		minWheel = (WheelView) wheel_view.findViewById(R.id.minWheel);

		wheel_view.findViewById(R.id.btnCancel).setOnClickListener(this);
		wheel_view.findViewById(R.id.btnSubmit).setOnClickListener(this);
		dayWheel.addChangingListener(this);
		hourWheel.addChangingListener(this);
		minWheel.addChangingListener(this);

		dayWheel.setVisibleItems(5);
		hourWheel.setVisibleItems(5);
		minWheel.setVisibleItems(5);

		getPickedTimeStringUtil = new GetPickedTimeStringUtil();
		dayItems = getPickedTimeStringUtil.getDayItems();
		hourItems = getResources().getStringArray(R.array.hour_24);
		minItems = getResources().getStringArray(R.array.min_60);
		dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, dayItems));
		hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hourItems));
		minWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, minItems));

		fixTimeDialog = new Dialog(this);
		fixTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fixTimeDialog.setContentView(wheel_view);

		Window regionWindow = fixTimeDialog.getWindow();
		regionWindow.setGravity(Gravity.BOTTOM);
		regionWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		regionWindow.setWindowAnimations(R.style.view_animation);
		regionWindow.setBackgroundDrawable(dw);
		fixTimeDialog.setCanceledOnTouchOutside(false);
		fixTimeDialog.show();
	}

	/**
	 * Tags 0 to 3 highlight keyboard, camera, record and fixed time; the matching underline
	 * becomes visible and the other three invisible, and any other tag changes nothing.
	 */
	private void switchIcon(int tag) {
		switch (tag) {
		case 0:
			lineKeyboard.setVisibility(View.VISIBLE);
			lineCamera.setVisibility(View.INVISIBLE);
			lineRecord.setVisibility(View.INVISIBLE);
			lineCalender.setVisibility(View.INVISIBLE);

			ivKeyboard.setSelected(true);
			ivCamera.setSelected(false);
			ivRecord.setSelected(false);
			ivFixedTime.setSelected(false);

			break;
		case 1:
			lineKeyboard.setVisibility(View.INVISIBLE);
			lineCamera.setVisibility(View.VISIBLE);
			lineRecord.setVisibility(View.INVISIBLE);
			lineCalender.setVisibility(View.INVISIBLE);

			ivKeyboard.setSelected(false);
			ivCamera.setSelected(true);
			ivRecord.setSelected(false);
			ivFixedTime.setSelected(false);
			break;
		case 2:
			lineKeyboard.setVisibility(View.INVISIBLE);
			lineCamera.setVisibility(View.INVISIBLE);
			lineRecord.setVisibility(View.VISIBLE);
			lineCalender.setVisibility(View.INVISIBLE);

			ivKeyboard.setSelected(false);
			ivCamera.setSelected(false);
			ivRecord.setSelected(true);
			ivFixedTime.setSelected(false);
			break;
		case 3:
			lineKeyboard.setVisibility(View.INVISIBLE);
			lineCamera.setVisibility(View.INVISIBLE);
			lineRecord.setVisibility(View.INVISIBLE);
			lineCalender.setVisibility(View.VISIBLE);

			ivKeyboard.setSelected(false);
			ivCamera.setSelected(false);
			ivRecord.setSelected(false);
			ivFixedTime.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.ivPublish:
			// Publishing requires at least one target and non-empty text, checked in that order.
			if (selectedTargets == null || selectedTargets.size() == 0) {
				showToastText("请先选择发布对象");
				return;
			}

			String msg = etMessage.getText().toString();
			if (msg == null || "".equals(msg)) {
				showToastText("请先输入文字");
				return;
			}

			loadingDialog("正在发布");
			// each attempt uploads and lists its items afresh
			upQiniuNum = 0;
			mission_detail.clear();

			if (data != null && data.size() > 0) {
				boolean isNeedToQiniu = false;
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getType() == 0
							|| data.get(i).getType() == 2) {
						if (data.get(i).getAid() == 0) {
							// Counts uploads started; uploadComplishCallback compares this with
							// the number of finished items.
							upQiniuNum++;

							new QiniuUploadUtils().upLoad(this, data.get(i),
									this);
							isNeedToQiniu = true;
						}
					}
				}

				// With no pending uploads, for example only a file box entry of type 3, publishing
				// starts at once.
				if (!isNeedToQiniu) {
					upload();
				}
			} else {
				upload();
			}

			break;

		case R.id.btnCancel:

			fixTimeDialog.dismiss();
			switchIcon(2);
			break;

		case R.id.btnSubmit:
			// If the hour and minute wheels read 08 and 30, the result is the real day string
			// followed by " 08:30:00"; the real and displayed day arrays must share the same index
			// order.
			open_time = getPickedTimeStringUtil.getRealDayItems()[dayWheel
					.getCurrentItem()]
					+ " "
					+ hourItems[hourWheel.getCurrentItem()]
					+ ":"
					+ minItems[minWheel.getCurrentItem()] + ":00";
			Log.e("BaseActivity", "========定时时间：" + open_time);
			havedFixedTimeContainer.setVisibility(View.VISIBLE);
			tvFixedTime.setText("已预定，时间：" + open_time);
			fixTimeDialog.dismiss();
			switchIcon(2);
			break;
		case R.id.ivRecord:
			hideSoftKeyboard();
			more_container.setVisibility(View.GONE);
			record_container.setVisibility(View.VISIBLE);
			switchIcon(2);
			break;
		case R.id.fujianContainer:
			selectFujian();
			break;
		case R.id.fileboxContainer:
			// Created on first use and reused afterwards.
			if (fileBoxHintPopuwindow == null) {
				fileBoxHintPopuwindow = new CreateFileBoxHintPopuwindow(this);
			}

			fileBoxHintPopuwindow.show(this);
			break;
		case R.id.ivDeleteFixedTime:
			havedFixedTimeContainer.setVisibility(View.GONE);
			// An empty open_time is sent when no fixed time is set.
			open_time = "";
			break;

		case R.id.addTargetContainer:
			// The current class ids go to the picker as strings; the new selection comes back
			// through ADD_RECEIVER.
			ArrayList<String> targs = new ArrayList<String>();
			if (selectedTargets != null && selectedTargets.size() > 0) {
				for (int i = 0; i < selectedTargets.size(); i++) {
					targs.add("" + selectedTargets.get(i).getClass_id());
				}
			}

			Bundle b = new Bundle();
			b.putStringArrayList("SELECTED_CLASS", targs);
			gotoActivity(AddPublishTargetActivity.class, b);
			break;
		case R.id.etMessage:
			switchIcon(0);
			break;
		case R.id.setCallbackContainer:
			Bundle sb = new Bundle();
			// The current mode goes to the settings screen; the new value comes back through
			// SET_CALLBACK_MODE.
			sb.putInt("mode", isNeedBack);
			gotoActivity(SetCallbackActivity.class, sb);
			break;
		case R.id.keyboardContainer:
			// Both branches toggle the keyboard; the content panel is shown when
			// getKeyboardState() is true and hidden otherwise.
			if (getKeyboardState()) {
				content_container.setVisibility(View.VISIBLE);
				toggleKeyboard();
			} else {
				content_container.setVisibility(View.GONE);
				toggleKeyboard();
			}
			switchIcon(0);
			break;
		case R.id.ivCamera:
			switchIcon(1);
			select();
			break;
		case R.id.ivFixedTime:
			setFixedTime();
			switchIcon(3);
			break;
		case R.id.ivRecordControl:
			takeRecord();
			break;
		case R.id.cancleSelected:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
				switchIcon(2);
			}
			break;
		case R.id.takePhoto:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
			}
			// Held for onActivityResult; null when the camera intent could not be started.
			path = takePhoto();
			break;
		case R.id.btnSelectFromAlbum:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
				switchIcon(2);
			}
			Bundle bundle = new Bundle();
			// photoNum was counted in select() when the dialog opened, so with three photos the
			// album may return one more.
			bundle.putInt("maxNum", 4 - photoNum);
			gotoActivity(ShowImagesActivity.class, bundle);
			break;
		}
	}

	private long audioStartTime;
	private long audioEndTime;
	/**
	 * Created with the activity, so the runnable runs on the same thread as the views it updates.
	 */
	private Handler handler = new Handler();
	// updates the elapsed time every second and stops recording after one minute
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Elapsed time above 60,000 ms ends the recording, for example at 61 seconds.
			if (System.currentTimeMillis() - audioStartTime > 60 * 1000) {
				stopRecord();
			} else {
				tvRecordInfo.setText(DateUtil.formatLongMil(System
						.currentTimeMillis() - audioStartTime));
				// Reposts itself, so it repeats until stopRecord removes it.
				handler.postDelayed(runnable, 1000);
			}

		}
	};

	private String audioName;
	private String fileBoxName = "";
	private int photoNum;
	private int upQiniuNum;
	private GetPickedTimeStringUtil getPickedTimeStringUtil;

	/**
	 * Clears the recording state, adds a type 2 entry if the file exists, then stops and releases
	 * the recorder. The length is whole seconds from integer division, so 12,700 ms shows as 12s.
	 */
	private void stopRecord() {
		ivRecordControl.setSelected(false);
		handler.removeCallbacks(runnable);
		tvRecordInfo.setText("点击开始录音");
		// Also used by uploadComplishCallback to set the uploaded recording's length.
		audioEndTime = System.currentTimeMillis();
		if (audioName != null) {
			File file = new File(audioName);
			if (file != null) {
				if (file.exists()) {
					ShowEntity entity = new ShowEntity();
					entity.setType(2);
					entity.setImagePath(audioName);
					SimpleDateFormat sdf = new SimpleDateFormat("yy|MM|dd",
							Locale.CHINA);
					String createTime = "新录音" + sdf.format(new Date());
					entity.setCreate_time(createTime);
					entity.setLength("新录音 "
							+ (audioEndTime - audioStartTime) / 1000 + "s");
					data.add(entity);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one recording may be held; any existing type 2 entry blocks a new one with a toast.
	 */
	private void startRecord() {
		try {

			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getType() == 2) {
						showToastText("请先删除原录音");
						return;
					}
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
					Locale.CHINA);

			audioName = FileUtil.DEFAULT_CACHE_FOLDER + sdf.format(new Date())
					+ ".3gp";

			// MediaRecorder needs this order: source, then output format, then file and encoder,
			// then prepare before start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(audioName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.prepare();
			mRecorder.setOnInfoListener(this);
			mRecorder.setOnErrorListener(this);
			mRecorder.start();
			audioStartTime = System.currentTimeMillis();
			// The selected state of this control is the recording flag that takeRecord reads.
			ivRecordControl.setSelected(true);
			handler.post(runnable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles between start and stop based on the control's selected state.
	 */
	private void takeRecord() {
		if (ivRecordControl.isSelected()) {
			stopRecord();
		} else {
			startRecord();
		}
	}

	/**
	 * Counts entries with a non-zero aid and allows four at most; with one already present, maxNum
	 * is 3.
	 */
	private void selectFujian() {
		fujianNum = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getAid() != 0) {
					fujianNum++;
				}
			}

			if (fujianNum >= 4) {
				showToastText("最多只能选择四个附件哦~");
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("maxNum", 4 - fujianNum);
			gotoActivity(SelecteFujianActivity.class, bundle);
		}

	}

	@Override
	public void onEvent(String event, Object... args) {
		if (event.equals("SELECT_PHOTO")) {
			// args[0] is cast without a check; the firing side must pass an ArrayList of
			// ShowEntity.
			ArrayList<ShowEntity> photos = (ArrayList<ShowEntity>) args[0];
			data.addAll(photos);
			mAdapter.notifyDataSetChanged();
		} else if (event.equals("SELECT_FuJIAN")) {
			ArrayList<ShowEntity> fujians = (ArrayList<ShowEntity>) args[0];

			if (fujians != null) {
				data.addAll(fujians);
				mAdapter.notifyDataSetChanged();
			}

		} else if (event.equals("ADD_RECEIVER")) {
			// Replaces the whole target list, so targets removed in the picker are dropped here as
			// well.
			selectedTargets = (ArrayList<TargetEntity>) args[0];

			updateTargetUI();
			String msg = etMessage.getText().toString();
			if (selectedTargets != null && selectedTargets.size() > 0 && msg != null
					&& !msg.equals("")) {
				ivPublish.setSelected(false);
			} else {
				ivPublish.setSelected(false);
			}
		} else if (event.equals("SET_CALLBACK_MODE")) {
			// Unboxes an Integer; the value is 0 or non-zero as described for isNeedBack.
			isNeedBack = (Integer) args[0];
			if (isNeedBack == 0) {
				tvCallbackState.setText("普通");
			} else {
				tvCallbackState.setText("需反馈");
			}
		}
	}

	/**
	 * Filled by uploadComplishCallback and upload(), cleared at every publish click.
	 */
	private ArrayList<MissionItemEntity> mission_detail = new ArrayList<MissionItemEntity>();
	private ArrayList<TargetEntity> selectedTargets = new ArrayList<TargetEntity>();
	private String open_time = "";

	/**
	 * Uses the class name when uid is 0 and the person's name otherwise, each followed by a comma,
	 * so targets A and B read as the prefix plus "A,B,".
	 */
	private void updateTargetUI() {
		if (selectedTargets != null && selectedTargets.size() > 0) {
			StringBuffer sb = new StringBuffer();

			sb.append("发送给：");
			for (int i = 0; i < selectedTargets.size(); i++) {
				TargetEntity entity = selectedTargets.get(i);
				if (entity.getUid() == 0) {
					sb.append(StringUtil.formatString(entity.getClass_name())
							+ ",");
				} else {
					sb.append(StringUtil.formatString(entity.getTruename())
							+ ",");
				}
			}
			tvReceiver.setText(sb.toString());
		} else {
			tvReceiver.setText("发送给：");
		}

	}

	@Override
	public void onError(MediaRecorder arg0, int arg1, int arg2) {
	}

	@Override
	public void onInfo(MediaRecorder mediaRecorder, int arg1, int arg2) {
	}

	@Override
	public void onClose() {
		fileBoxHintPopuwindow.dismiss();
	}

	@Override
	public void boxNameCallbak(String fileBoxName) {
		if (fileBoxName != null) {
			this.fileBoxName = fileBoxName;

			ShowEntity entity = new ShowEntity();
			entity.setType(3);
			entity.setFileboxName(fileBoxName);
			data.add(entity);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uploadComplishCallback(String netPath) {
		// a failed upload: nothing is published
		if (netPath == null) {
			showToastText("上传失败");
			dialogDismiss();
			return;
		}
		if (netPath.endsWith("jpg")) {
			mission_detail.add(new MissionItemEntity(1, netPath));
		} else if (netPath.endsWith("3gp")) {
			MissionItemEntity entity = new MissionItemEntity(2, netPath);
			entity.setLength((audioEndTime - audioStartTime) / 1000 + "");
			mission_detail.add(entity);
		}
		// publish once every pending upload has finished
		if (upQiniuNum <= mission_detail.size()) {
			upload();
		}
	}

	private CreateFileBoxHintPopuwindow fileBoxHintPopuwindow;

	/**
	 * Fills the MissionEntity from the text, box name, feedback mode, open_time and targets.
	 * Entries with a non-zero aid are appended as mission_type 3 items after the uploaded ones.
	 * The result returns in dataCallBack.
	 */
	private void upload() {

		MissionEntity entity = new MissionEntity();

		entity.setBox_name(StringUtil.formatString(fileBoxName));
		entity.setContent(StringUtil.formatString(etMessage.getText().toString()));
		entity.setNeed_feedback(isNeedBack);
		entity.setOpen_time(open_time);
		entity.setTarget_info(selectedTargets);

		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {

				if (data.get(i).getAid() != 0) {
					MissionItemEntity mi = new MissionItemEntity();
					mi.setMission_type(3);
					mi.setNetPath(data.get(i).getFile_path());
					mission_detail.add(mi);
				}
			}
		}

		entity.setMission_detail(mission_detail);

		// The empty check applies only when there are no detail items; it then needs both the
		// formatted box name and the formatted content to be null.
		if (entity.getMission_detail() == null
				|| entity.getMission_detail().size() == 0) {

			if (entity.getBox_name() == null && entity.getContent() == null) {
				showToastText("不能发表空内容");
				dialogDismiss();
				return;
			}
		}

		new PublishService(this, HttpTagUtil.PUBLISH_MISSION, this).publish(entity);
	}

	@Override
	public void onOptionsSelect(int options1, int option2, int options3) {
	}

	@Override
	public void onDismiss() {
		hideSoftKeyboard();
		content_container.setVisibility(View.VISIBLE);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			dialogDismissNoDelay();
			BaseInfoEntity entity = (BaseInfoEntity) result;
			showToastText(isSuccess(entity.getCode()) ? "发布成功!" : entity.getMessage());
			if (isSuccess(entity.getCode())) {
				MyApplication.getInstance().getKvo()
						.fire("PUBLISH_COMPLETE", 0);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == dayWheel || wheel == hourWheel) {

		}
	}

}
