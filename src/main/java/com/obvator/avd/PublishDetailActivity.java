/*
 * Shows one published mission, picked by the "mid" intent extra, and lets the viewer react to it.
 * onCreate reads the extras, then initView binds the views and chooses a layout: either the
 * teacher feedback lists or the student feedback icons and praise row. initView then sends the
 * detail request. When the reply arrives, dataCallBack stores it in entity and setValue fills the
 * text, photos, file box, audio, attachments and the three feedback lists. Feedback and praise
 * clicks update the screen at once, send their request, and fire a DETAIL_CALLBACK_ACTION event
 * through the app's KVO with the list position and an action code. Audio plays on a worker thread
 * that shares mPlayer with onDestroy and onCompletion.
 */
package com.obvator.avd;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.adapter.CallBackDoubtAdapter;
import com.lanlelor.adapter.CallBackNoAdapter;
import com.lanlelor.adapter.CallBackYesAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.FileBoxEntity;
import com.lanlelor.entity.MissionAttachmentEntity;
import com.lanlelor.entity.MissionDetailCallbackEntity;
import com.lanlelor.entity.MissionDetailEntity;
import com.lanlelor.entity.MissionFeedbackEntity;
import com.lanlelor.entity.MissionFeedbackEntity2;
import com.lanlelor.entity.MissionFeedbackEntity3;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetMissionDetailService;
import com.lanlelor.service.StudentFeedbackService;
import com.lanlelor.service.StudentPraiseService;
import com.lanlelor.view.ListViewForScrollView;

import java.util.ArrayList;

import org.kymjs.aframe.utils.SystemTool;
import com.lanlelor.request.HttpTagUtil;
import com.lanlelor.base.util.HomeTagUtil;

public class PublishDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, MediaPlayer.OnCompletionListener,
		KVO.Observer {

	/**
	 * True when the viewer owns the mission; together with is_teacher it selects the teacher
	 * layout in initView.
	 */
	private boolean isowned;
	private int is_teacher;
	/**
	 * Mission id sent with the detail, feedback and praise requests.
	 */
	private long mid;
	/**
	 * 1 shows the feedback controls; any other value shows the praise row instead.
	 */
	private int isNeedFeedBack;
	/**
	 * Praise count passed in by the caller; the praise click shows it plus one but never changes
	 * this field.
	 */
	private int praise_info;
	/**
	 * 0 means not yet praised. The praise click acts only while it is 0 and then sets it to 1, so
	 * a second tap does nothing.
	 */
	private int have_praise;
	private String role;
	private String author;
	/**
	 * Passed unchanged as the first argument of every DETAIL_CALLBACK_ACTION event this screen
	 * fires.
	 */
	private int position;

	private View receiverContainer;
	private ImageView ivCallbackState;
	private TextView tvCallbackState;
	private TextView tvPublishTime;
	private TextView tvClassName;
	private TextView tvSubject;
	private View record_container;
	private TextView tvRecordLength;
	private ImageView ivVoiceAnim;

	private View positiveIcon;
	private View YesIcon;
	private View NoIcon;
	private View doubtIcon;

	private View praiseContainer;
	private View ivPraise;
	private TextView tvPraiseNum;
	private View sCallBackContainer;
	private View upTriangle1;
	private View upTriangle2;
	private View upTriangle3;

	private View lineContainer;
	private ListViewForScrollView listViewY;
	private ListViewForScrollView listViewN;
	private ListViewForScrollView listViewD;
	private CallBackYesAdapter yAdapter;
	private CallBackNoAdapter nAdapter;
	/**
	 * These three lists are the adapters' backing data, so setValue clears and refills them in
	 * place instead of assigning new lists.
	 */
	private ArrayList<MissionFeedbackEntity3> yData = new ArrayList<MissionFeedbackEntity3>();
	private ArrayList<MissionFeedbackEntity3> nData = new ArrayList<MissionFeedbackEntity3>();
	private ArrayList<MissionFeedbackEntity3> dData = new ArrayList<MissionFeedbackEntity3>();
	private CallBackDoubtAdapter dAdapter;

	/**
	 * Null until the detail reply arrives; isClickAble checks it and the feedback handlers write
	 * have_feedback into its items.
	 */
	private MissionDetailCallbackEntity entity;

	// 教师查看反馈列表容器
	private View tCallBackContainer;

	private TextView tvYesNum;
	private TextView tvNoNum;
	private TextView tvDoubtNum;
	private View file_container1;
	private View file_container2;
	private View file_container3;
	private View file_container4;
	private View file_container5;
	private ImageView ivFileType1;
	private ImageView ivFileType2;
	private ImageView ivFileType3;
	private ImageView ivFileType4;
	private ImageView ivFileType5;
	private TextView tvFileName1;
	private TextView tvFileName2;
	private TextView tvFileName3;
	private TextView tvFileName4;
	private TextView tvFileName5;
	private TextView tvFileSize1;
	private TextView tvFileSize2;
	private TextView tvFileSize3;
	private TextView tvFileSize4;
	private TextView tvFileSize5;
	private View photoContainer1;
	private View photoContainer2;
	private ImageView sivPhoto1, sivPhoto2, sivPhoto3, sivPhoto4, sivPhoto5;

	/**
	 * Handed to the gallery on every click; dealPhoto appends one entry per image URL in server
	 * order.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();

	private View listContainer;
	private View callBackLine;

	private View filebox_container;
	private TextView tvFileboxName;
	private TextView tvFileboxRate;

	/**
	 * Created lazily by the first audio tap on a worker thread and released in onDestroy.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Only the first recording of the mission is kept and played.
	 */
	private String voicePath = null;
	private AnimationDrawable animationDrawable;

	/**
	 * Built during field initialisation on the main thread, so its posts run on the UI thread; the
	 * audio worker uses it to touch views.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy; onEvent is empty, so events on this key cause
		// no change on this screen.
		MyApplication.getInstance().getKvo()
				.registerObserver("DETAIL_CALLBACK_ACTION", this);
		// getExtras() must be non-null; a missing key falls back to the Bundle default of 0, false
		// or null.
		mid = this.getIntent().getExtras().getLong("mid");
		isNeedFeedBack = this.getIntent().getExtras().getInt("isNeedFeedBack");
		praise_info = this.getIntent().getExtras().getInt("praise_info");
		have_praise = this.getIntent().getExtras().getInt("have_praise");
		role = this.getIntent().getExtras().getString("role");
		author = this.getIntent().getExtras().getString("author");
		position = this.getIntent().getExtras().getInt("position");
		isowned = this.getIntent().getExtras().getBoolean("isowned");
		is_teacher = this.getIntent().getExtras().getInt("is_teacher");
		// The content view must be set before initView, because initView looks up every view by
		// id.
		setContentView(R.layout.publish_detail_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo()
				.removeObserver("DETAIL_CALLBACK_ACTION", this);
		// the voice stops with the screen
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ivPublish).setOnClickListener(this);
		findViewById(R.id.ivMore).setOnClickListener(this);
		receiverContainer = findViewById(R.id.receiverContainer);
		ivCallbackState = (ImageView) findViewById(R.id.ivCallbackState);
		tvCallbackState = (TextView) findViewById(R.id.tvCallbackState);
		tvPublishTime = (TextView) findViewById(R.id.tvPublishTime);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		record_container = findViewById(R.id.record_container);
		tvRecordLength = (TextView) findViewById(R.id.tvRecordLength);
		ivVoiceAnim = (ImageView) findViewById(R.id.ivVoiceAnim);
		positiveIcon = findViewById(R.id.positiveIcon);
		positiveIcon.setOnClickListener(this);
		YesIcon = findViewById(R.id.YesIcon);
		YesIcon.setOnClickListener(this);
		NoIcon = findViewById(R.id.NoIcon);
		NoIcon.setOnClickListener(this);
		doubtIcon = findViewById(R.id.doubtIcon);
		doubtIcon.setOnClickListener(this);
		praiseContainer = findViewById(R.id.praiseContainer);
		tvPraiseNum = (TextView) findViewById(R.id.tvPraiseNum);
		// The count is shown with a suffix appended, e.g. praise_info 5 shows "5人".
		tvPraiseNum.setText(praise_info + "人");
		ivPraise = findViewById(R.id.ivPraise);
		ivPraise.setOnClickListener(this);
		// Any value other than 0 counts as already praised.
		if (have_praise == 0) {
			ivPraise.setSelected(false);
		} else {
			ivPraise.setSelected(true);
		}
		sCallBackContainer = findViewById(R.id.sCallBackContainer);
		tCallBackContainer = findViewById(R.id.tCallBackContainer);
		listViewY = (ListViewForScrollView) findViewById(R.id.listViewY);
		listViewN = (ListViewForScrollView) findViewById(R.id.listViewN);
		listViewD = (ListViewForScrollView) findViewById(R.id.listViewD);
		upTriangle1 = findViewById(R.id.upTriangle1);
		upTriangle2 = findViewById(R.id.upTriangle2);
		upTriangle3 = findViewById(R.id.upTriangle3);

		callBackLine = findViewById(R.id.callBackLine);
		lineContainer = findViewById(R.id.lineContainer);
		listContainer = findViewById(R.id.listContainer);

		findViewById(R.id.callBackYesContainer).setOnClickListener(this);
		findViewById(R.id.callBackNoContainer).setOnClickListener(this);
		findViewById(R.id.callBackDoubtContainer).setOnClickListener(this);
		tvYesNum = (TextView) findViewById(R.id.tvYesNum);
		tvNoNum = (TextView) findViewById(R.id.tvNoNum);
		tvDoubtNum = (TextView) findViewById(R.id.tvDoubtNum);
		file_container1 = findViewById(R.id.file_container1);
		file_container2 = findViewById(R.id.file_container2);
		file_container3 = findViewById(R.id.file_container3);
		file_container4 = findViewById(R.id.file_container4);
		file_container5 = findViewById(R.id.file_container5);
		ivFileType1 = (ImageView) findViewById(R.id.ivFileType1);
		ivFileType2 = (ImageView) findViewById(R.id.ivFileType2);
		ivFileType3 = (ImageView) findViewById(R.id.ivFileType3);
		ivFileType4 = (ImageView) findViewById(R.id.ivFileType4);
		ivFileType5 = (ImageView) findViewById(R.id.ivFileType5);
		tvFileName1 = (TextView) findViewById(R.id.tvFileName1);
		tvFileName2 = (TextView) findViewById(R.id.tvFileName2);
		tvFileName3 = (TextView) findViewById(R.id.tvFileName3);
		tvFileName4 = (TextView) findViewById(R.id.tvFileName4);
		tvFileName5 = (TextView) findViewById(R.id.tvFileName5);
		tvFileSize1 = (TextView) findViewById(R.id.tvFileSize1);
		tvFileSize2 = (TextView) findViewById(R.id.tvFileSize2);
		tvFileSize3 = (TextView) findViewById(R.id.tvFileSize3);
		tvFileSize4 = (TextView) findViewById(R.id.tvFileSize4);
		tvFileSize5 = (TextView) findViewById(R.id.tvFileSize5);
		photoContainer1 = findViewById(R.id.photoContainer1);
		photoContainer2 = findViewById(R.id.photoContainer2);
		sivPhoto1 = (ImageView) findViewById(R.id.sivPhoto1);
		sivPhoto2 = (ImageView) findViewById(R.id.sivPhoto2);
		sivPhoto3 = (ImageView) findViewById(R.id.sivPhoto3);
		sivPhoto4 = (ImageView) findViewById(R.id.sivPhoto4);
		sivPhoto5 = (ImageView) findViewById(R.id.sivPhoto5);

		filebox_container = findViewById(R.id.filebox_container);
		tvFileboxName = (TextView) findViewById(R.id.tvFileboxName);
		tvFileboxRate = (TextView) findViewById(R.id.tvFileboxRate);

		// Each adapter wraps its list field; later refills only need notifyDataSetChanged.
		yAdapter = new CallBackYesAdapter(this, yData);
		listViewY.setAdapter(yAdapter);
		nAdapter = new CallBackNoAdapter(this, nData);
		listViewN.setAdapter(nAdapter);
		dAdapter = new CallBackDoubtAdapter(this, dData);
		listViewD.setAdapter(dAdapter);

		// The condition reduces to isowned || is_teacher == 1: owners and teachers see the teacher
		// layout, where feedback missions show the lists and other missions show the praise row.
		if (isowned || (!isowned && is_teacher == 1)) {
			// is_teacher=1为老师,=0为学生
			sCallBackContainer.setVisibility(View.GONE);
			sCallBackContainer.setVisibility(View.GONE);

			if (isNeedFeedBack == 1) {
				tCallBackContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				praiseContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.VISIBLE);
			} else {
				tCallBackContainer.setVisibility(View.GONE);
				listContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				praiseContainer.setVisibility(View.VISIBLE);
			}

		} else {
			// Other viewers never see the teacher lists; they get the feedback icons when feedback
			// is needed and the praise row otherwise.
			tCallBackContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.GONE);
			lineContainer.setVisibility(View.GONE);
			if (isNeedFeedBack == 1) {
				sCallBackContainer.setVisibility(View.VISIBLE);
				receiverContainer.setVisibility(View.VISIBLE);
				praiseContainer.setVisibility(View.GONE);
			} else {
				sCallBackContainer.setVisibility(View.GONE);
				sCallBackContainer.setVisibility(View.GONE);
				praiseContainer.setVisibility(View.VISIBLE);
			}
		}
		// The dialog opened here is closed in the finally block of setValue, which runs once the
		// tag-53 reply arrives, or in dataCallBack when that reply has no result.
		loadingDialog("正在加载");
		loadData();
	}

	/**
	 * Codes sent here: 1 received, 2 not received, 3 positive, 4 doubt. setValue reads the same
	 * codes back from getFeedback_type to restore the icon.
	 */
	private void feedBack(int feedback_type) {
		new StudentFeedbackService(this, HttpTagUtil.MISSION_FEEDBACK, this)
				.feedback(mid, feedback_type);
	}

	/**
	 * The reply returns to dataCallBack under the GET_MISSION_DETAIL tag.
	 */
	private void loadData() {
		new GetMissionDetailService(this, HttpTagUtil.GET_MISSION_DETAIL, this)
				.getMissionDetail(mid);
	}

	@Override
	protected String getActivityName() {
		return "PublishDetailActivity";
	}

	/**
	 * The reply returns under MISSION_PRAISE_ACTION, which dataCallBack has no case for, so its
	 * result is not used.
	 */
	private void praise(long mid) {
		new StudentPraiseService(this, HttpTagUtil.MISSION_PRAISE_ACTION, this)
				.praise(mid);
	}

	/**
	 * Clears all four icons, so only the one the click handler selects afterwards stays
	 * highlighted.
	 */
	private void recoverIcon() {
		positiveIcon.setSelected(false);
		YesIcon.setSelected(false);
		NoIcon.setSelected(false);
		doubtIcon.setSelected(false);
	}

	/**
	 * False until the detail has loaded. With no network it shows the toast and returns false,
	 * and the caller skips its optimistic UI update.
	 */
	private boolean isClickAble() {
		// the icons act on the loaded detail
		if (entity == null || entity.getItems() == null) return false;
		if (!SystemTool.checkNet(PublishDetailActivity.this)) {
			AppToast.toastMsgCenter(PublishDetailActivity.this,
					getResources().getString(R.string.no_network)).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Every listener on this key gets the list position plus a HomeTagUtil action code that names
	 * which reaction happened.
	 */
	private void fire(int callbackCode) {
		MyApplication
				.getInstance()
				.getKvo()
				.fire("DETAIL_CALLBACK_ACTION", position, callbackCode);
	}

	@Override
	public void onClick(View v) {
		// The gallery intent is built on every click; only the photo cases use it, with INDEX
		// telling the gallery which entry of photos to open first.
		Intent to_gallary = new Intent(PublishDetailActivity.this,
				NetGallaryActivity.class);
		to_gallary.putExtra("LocalImageEntity", photos);

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.sivPhoto1:
			to_gallary.putExtra("INDEX", 0);
			startActivity(to_gallary);
			break;
		case R.id.sivPhoto2:
			to_gallary.putExtra("INDEX", 1);
			startActivity(to_gallary);
			break;
		case R.id.sivPhoto3:
			to_gallary.putExtra("INDEX", 2);
			startActivity(to_gallary);
			break;
		case R.id.sivPhoto4:
			to_gallary.putExtra("INDEX", 2);
			startActivity(to_gallary);
			break;
		case R.id.sivPhoto5:
			to_gallary.putExtra("INDEX", 3);
			startActivity(to_gallary);
			break;
		case R.id.ivPraise:
			// Praise checks the network directly instead of calling isClickAble, so it works
			// before the detail has loaded.
			if (!SystemTool.checkNet(PublishDetailActivity.this)) {
				AppToast.toastMsgCenter(PublishDetailActivity.this,
						getResources().getString(R.string.no_network)).show();
			} else {
				// Optimistic update: the icon turns selected and the count shows praise_info + 1
				// (5 becomes "6人") before the request is sent.
				if (have_praise == 0) {
					ivPraise.setSelected(true);
					have_praise = 1;
					tvPraiseNum.setText((praise_info + 1) + "人");
					praise(mid);
					fire(HomeTagUtil.DETAIL_PRAISE_ACTION);
				}
			}
			break;
		// 积极
		case R.id.positiveIcon:
			// Every feedback handler runs the same steps: clear the icons, select its own, mark
			// have_feedback, send its code, update the state label, then fire its action.
			if (isClickAble()) {
				recoverIcon();
				positiveIcon.setSelected(true);
				entity.getItems().setHave_feedback(1);
				feedBack(3);
				ivCallbackState.setImageDrawable(getResources().getDrawable(
						R.drawable.s_callback_yes));
				tvCallbackState.setText("已反馈");
				fire(HomeTagUtil.DETAIL_STAR_ACTION);
			}
			break;
		// 已收到
		case R.id.YesIcon:
			if (isClickAble()) {
				recoverIcon();
				YesIcon.setSelected(true);
				entity.getItems().setHave_feedback(1);
				feedBack(1);
				tvCallbackState.setText("已反馈");
				ivCallbackState.setImageDrawable(getResources().getDrawable(
						R.drawable.t_right));
				fire(HomeTagUtil.DETAIL_RIGHT_ACTION);
			}
			break;
		// 未收到
		case R.id.NoIcon:
			if (isClickAble()) {
				recoverIcon();
				NoIcon.setSelected(true);
				entity.getItems().setHave_feedback(1);
				feedBack(2);
				tvCallbackState.setText("已反馈");
				ivCallbackState.setImageDrawable(getResources().getDrawable(
						R.drawable.t_cha));
				fire(HomeTagUtil.DETAIL_CHA_ACTION);
			}
			break;
		// 有疑问
		case R.id.doubtIcon:
			if (isClickAble()) {
				recoverIcon();
				doubtIcon.setSelected(true);
				entity.getItems().setHave_feedback(1);
				feedBack(4);
				tvCallbackState.setText("有疑问");
				ivCallbackState.setImageDrawable(getResources().getDrawable(
						R.drawable.t_doubt));
				fire(HomeTagUtil.DETAIL_DOUBT_ACTION);
			}
			break;
		// The three tab containers each show their own list and arrow and hide the other two, so
		// only one list is visible at a time.
		case R.id.callBackYesContainer:
			upTriangle1.setVisibility(View.VISIBLE);
			upTriangle2.setVisibility(View.GONE);
			upTriangle3.setVisibility(View.GONE);
			listViewY.setVisibility(View.VISIBLE);
			listViewN.setVisibility(View.GONE);
			listViewD.setVisibility(View.GONE);
			break;
		case R.id.callBackNoContainer:
			upTriangle1.setVisibility(View.GONE);
			upTriangle2.setVisibility(View.VISIBLE);
			upTriangle3.setVisibility(View.GONE);
			listViewY.setVisibility(View.GONE);
			listViewN.setVisibility(View.VISIBLE);
			listViewD.setVisibility(View.GONE);
			break;
		case R.id.callBackDoubtContainer:
			upTriangle1.setVisibility(View.GONE);
			upTriangle2.setVisibility(View.GONE);
			upTriangle3.setVisibility(View.VISIBLE);
			listViewY.setVisibility(View.GONE);
			listViewN.setVisibility(View.GONE);
			listViewD.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sizes a photo as a square cut from the screen width minus 40dp of margin. num 1 gets two
	 * thirds and any other value one third: a 1080px screen at density 3 leaves 960px, so 640px
	 * for a single photo and 320px otherwise. The cast requires the view's parent to be a
	 * LinearLayout.
	 */
	private void setParam(ImageView iv, int num) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
				.getLayoutParams();
		if (num == 1) {
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(
					PublishDetailActivity.this, 40)) * 2 / 3;
		} else {
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(
					PublishDetailActivity.this, 40)) * 1 / 3;
		}

		params.height = params.width;

		iv.setLayoutParams(params);
	}

	private void dealFilebox(FileBoxEntity fileBox) {

		// Without a file box the row is hidden. Otherwise it shows received over sent, e.g.
		// total_receiver 3 and send_count 10 give "已收到3/10".
		if (fileBox == null) {
			filebox_container.setVisibility(View.GONE);
		} else {
			filebox_container.setVisibility(View.VISIBLE);
			tvFileboxName.setText(StringUtil.formatString(fileBox.getTitle()));
			tvFileboxRate.setText("已收到" + fileBox.getTotal_receiver() + "/"
					+ fileBox.getSend_count());
		}
	}

	/**
	 * Returns the text after the last '/', so "a/b/report.pdf" gives "report.pdf". A null path
	 * throws inside the try and the default name is returned.
	 */
	private String getFileName(String filePath) {
		String fileName = "无命名.other";
		try {
			String[] names1 = filePath.split("/");
			fileName = names1[names1.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;

	}

	/**
	 * Takes the text after the last dot of the file name, so "report.pdf" gives "pdf", and a name
	 * with no dot comes back whole.
	 */
	public String getFileType(String filePath) {
		String fileType = "other";
		try {
			String[] fileInfos = getFileName(filePath).split("\\.");
			fileType = fileInfos[fileInfos.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileType;
	}

	/**
	 * Matches case-sensitive suffixes of the trimmed path, so "plan.xlsx" or "notes.DOCX" gets the
	 * generic icon. filePath must be non-null, since trim is called outside any try.
	 */
	private void showFileIcon(String filePath, ImageView iv) {
		String fileType = filePath.trim();
		if (fileType.endsWith("doc") || fileType.endsWith("word")
				|| fileType.endsWith("Doc") || fileType.endsWith("docx")) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_word));
		} else if (fileType.endsWith("ppt")) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_ppt));
		} else if (fileType.endsWith("pdf") || fileType.endsWith("PDF")) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_pdf));
		} else if (fileType.endsWith("excel") || fileType.endsWith("Excel")) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_excel));
		} else {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_other_publish));
		}
	}

	/**
	 * Slots are chosen by count: four items use slots 1 to 4, three use 1, 2 and 4, two use 1 and
	 * 4, and a single item uses slot 5 alone.
	 */
	private void dealFujian(ArrayList<MissionAttachmentEntity> fujianItems) {
		if (fujianItems == null || fujianItems.size() == 0) {
			file_container1.setVisibility(View.GONE);
			file_container2.setVisibility(View.GONE);
			file_container3.setVisibility(View.GONE);
			file_container4.setVisibility(View.GONE);
			file_container5.setVisibility(View.GONE);
		} else {
			if (fujianItems.size() == 4) {
				file_container1.setVisibility(View.VISIBLE);
				file_container2.setVisibility(View.VISIBLE);
				file_container3.setVisibility(View.VISIBLE);
				file_container4.setVisibility(View.VISIBLE);
				file_container5.setVisibility(View.GONE);

				tvFileName1.setText(StringUtil.formatString(fujianItems.get(0)
						.getFile_name()));
				tvFileName2.setText(StringUtil.formatString(fujianItems.get(1)
						.getFile_name()));
				tvFileName3.setText(StringUtil.formatString(fujianItems.get(2)
						.getFile_name()));
				tvFileName4.setText(StringUtil.formatString(fujianItems.get(3)
						.getFile_name()));

				showFileIcon(fujianItems.get(0).getPath(), ivFileType1);
				showFileIcon(fujianItems.get(1).getPath(), ivFileType2);
				showFileIcon(fujianItems.get(2).getPath(), ivFileType3);
				showFileIcon(fujianItems.get(3).getPath(), ivFileType4);

			} else if (fujianItems.size() == 3) {
				file_container1.setVisibility(View.VISIBLE);
				file_container2.setVisibility(View.VISIBLE);
				file_container3.setVisibility(View.GONE);
				file_container4.setVisibility(View.VISIBLE);
				file_container5.setVisibility(View.GONE);

				tvFileName1.setText(StringUtil.formatString(fujianItems.get(0)
						.getFile_name()));
				tvFileName2.setText(StringUtil.formatString(fujianItems.get(1)
						.getFile_name()));
				tvFileName4.setText(StringUtil.formatString(fujianItems.get(2)
						.getFile_name()));

				showFileIcon(fujianItems.get(0).getPath(), ivFileType1);
				showFileIcon(fujianItems.get(1).getPath(), ivFileType2);
				showFileIcon(fujianItems.get(2).getPath(), ivFileType4);
			} else if (fujianItems.size() == 2) {
				file_container1.setVisibility(View.VISIBLE);
				file_container2.setVisibility(View.GONE);
				file_container3.setVisibility(View.GONE);
				file_container4.setVisibility(View.VISIBLE);
				file_container5.setVisibility(View.GONE);

				tvFileName1.setText(StringUtil.formatString(fujianItems.get(0)
						.getFile_name()));
				tvFileName4.setText(StringUtil.formatString(fujianItems.get(1)
						.getFile_name()));

				showFileIcon(fujianItems.get(0).getPath(), ivFileType1);
				showFileIcon(fujianItems.get(1).getPath(), ivFileType4);
			} else if (fujianItems.size() == 1) {
				file_container1.setVisibility(View.GONE);
				file_container2.setVisibility(View.GONE);
				file_container3.setVisibility(View.GONE);
				file_container4.setVisibility(View.GONE);
				file_container5.setVisibility(View.VISIBLE);

				tvFileName5.setText(StringUtil.formatString(fujianItems.get(0)
						.getFile_name()));

				showFileIcon(fujianItems.get(0).getPath(), ivFileType5);
			}
		}
	}

	/**
	 * Playback is wired only when a recording exists; the tap listener reads voicePath, which is
	 * set just before it.
	 */
	private void dealAudio(ArrayList<String> recordItems) {
		if (recordItems == null || recordItems.size() == 0) {
			record_container.setVisibility(View.GONE);
		} else {
			record_container.setVisibility(View.VISIBLE);
			voicePath = recordItems.get(0);
			record_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.record_container:
						// prepare() blocks until the source is ready, so playback runs off the
						// main thread; every view change is posted back through mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// taps take turns, so one tap never resets the player while another prepares it
								synchronized (PublishDetailActivity.this) {
									// The first tap creates the player; a tap while audio is still
									// playing returns without restarting it.
									if (mPlayer == null) {
										mPlayer = new MediaPlayer();
									} else if (mPlayer.isPlaying()) {
										return;
									}

									try {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												loadingDialog("正在加载音频文件");
											}
										});
										// a finished player must be reset before it can take a data source again
										mPlayer.reset();
										mPlayer.setDataSource(voicePath);
										mPlayer.prepare();
										mPlayer.start();

										// The completion listener and the animation are set on the
										// UI thread after start(); ivVoiceAnim's drawable must be
										// an AnimationDrawable for this cast.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												mPlayer.setOnCompletionListener(PublishDetailActivity.this);
												dialogDismissNoDelay();
												animationDrawable = (AnimationDrawable) ivVoiceAnim
														.getDrawable();
												animationDrawable.start();
											}
										});

									} catch (Exception e) {
										e.printStackTrace();
										// On any failure to load or play, the loading dialog is
										// still closed so the screen does not stay blocked.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												dialogDismissNoDelay();
											}
										});
									}
								}
							}
						}).start();

						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Empty input hides both photo rows and returns before any listener is attached or photos is
	 * touched.
	 */
	private void dealPhoto(ArrayList<String> imageItems) {

		if (imageItems == null || imageItems.size() == 0) {
			photoContainer1.setVisibility(View.GONE);
			photoContainer2.setVisibility(View.GONE);
			return;
		} else {
			sivPhoto1.setOnClickListener(this);
			sivPhoto2.setOnClickListener(this);
			sivPhoto3.setOnClickListener(this);
			sivPhoto4.setOnClickListener(this);
			sivPhoto5.setOnClickListener(this);

			for (int i = 0; i < imageItems.size(); i++) {
				ShowEntity se = new ShowEntity();
				se.setImagePath(imageItems.get(i));
				photos.add(se);
			}

			// Four images fill two rows of two (slots 1, 2 and 4, 5, with slot 3 hidden), each a
			// third of the width.
			if (imageItems.size() == 4) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.VISIBLE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.VISIBLE);
				sivPhoto3.setVisibility(View.GONE);
				sivPhoto4.setVisibility(View.VISIBLE);
				sivPhoto5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageItems.get(0),
						sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1),
						sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(2),
						sivPhoto4, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(3),
						sivPhoto5, PhotoUtils.normalImageOptions);
				setParam(sivPhoto1, 4);
				setParam(sivPhoto2, 4);
				setParam(sivPhoto4, 4);
				setParam(sivPhoto5, 4);
			} else if (imageItems.size() == 3) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.GONE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.VISIBLE);
				sivPhoto3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageItems.get(0),
						sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1),
						sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(2),
						sivPhoto3, PhotoUtils.normalImageOptions);
				setParam(sivPhoto1, 3);
				setParam(sivPhoto2, 3);
				setParam(sivPhoto3, 3);
			} else if (imageItems.size() == 2) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.GONE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.VISIBLE);
				sivPhoto3.setVisibility(View.GONE);
				setParam(sivPhoto1, 2);
				setParam(sivPhoto2, 2);
				ImageLoader.getInstance().displayImage(imageItems.get(0),
						sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1),
						sivPhoto2, PhotoUtils.normalImageOptions);
			} else if (imageItems.size() == 1) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.GONE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.GONE);
				sivPhoto3.setVisibility(View.GONE);
				setParam(sivPhoto1, 1);
				ImageLoader.getInstance().displayImage(imageItems.get(0),
						sivPhoto1, PhotoUtils.normalImageOptions);
			}
		}
	}

	/**
	 * Binds every part of the detail. The finally block closes the loading dialog on success, on
	 * the early return when feedback is null, and after any exception.
	 */
	private void setValue(MissionDetailCallbackEntity entity) {
		try {
			MissionDetailEntity md = entity.getItems();
			if (md != null) {
				tvClassName.setText(StringUtil.formatString(md.getClass_name()));
				tvPublishTime.setText(StringUtil.formatString(md
						.getCreate_time()));
				// The author name is joined to the content with a full-width colon, and the bold
				// span covers the text before the first colon. With author "Teacher" and content
				// "Read ch.3" the result is "Teacher：Read ch.3", end2 is 7, and characters 0 to 7
				// are bold.
				String subject2 = StringUtil.formatString(author) + "："
						+ StringUtil.formatString(md.getContent());
				int end2 = subject2.split("：")[0].length();
				SpannableString spanString2 = new SpannableString(subject2);
				StyleSpan span2 = new StyleSpan(Typeface.BOLD);
				spanString2.setSpan(span2, 0, end2,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				tvSubject.setText(spanString2);

				dealPhoto(md.getMission_pic());
				dealFilebox(md.getMission_box());
				dealAudio(md.getMission_audio());
				dealFujian(md.getMission_attachment());

				// A null or empty length leaves the label blank; "12" shows as 12".
				if (md.getMission_audio_length() != null
						&& !"".equals(md.getMission_audio_length())) {
					tvRecordLength.setText(md.getMission_audio_length() + "\"");
				} else {
					tvRecordLength.setText("");
				}

				// 反馈状态改变
				if (md.getFeedback_type() == 1) {
					YesIcon.setSelected(true);
					ivCallbackState.setImageDrawable(getResources().getDrawable(
							R.drawable.t_right));
					tvCallbackState.setText("已反馈");
				} else if (md.getFeedback_type() == 2) {
					NoIcon.setSelected(true);
					ivCallbackState.setImageDrawable(getResources().getDrawable(
							R.drawable.t_cha));
					tvCallbackState.setText("已反馈");
				} else if (md.getFeedback_type() == 3) {
					positiveIcon.setSelected(true);
					ivCallbackState.setImageDrawable(getResources().getDrawable(
							R.drawable.s_callback_yes));
					tvCallbackState.setText("已反馈");
				} else if (md.getFeedback_type() == 4) {
					doubtIcon.setSelected(true);
					ivCallbackState.setImageDrawable(getResources().getDrawable(
							R.drawable.t_doubt));
					tvCallbackState.setText("有疑问");
				}

				MissionFeedbackEntity feedback = md.getFeedback();
				if (feedback == null) {
					return;
				}

				MissionFeedbackEntity2 yfk = feedback.getYfk();
				if (yfk != null && yfk.getItems() != null) {
					// The count label uses the server's count, not the size of the list shown
					// below it.
					tvYesNum.setText(yfk.getCount() + "人");
					yData.clear();
					ArrayList<MissionFeedbackEntity3> yfkItems = yfk.getItems();
					if (yfkItems != null && yfkItems.size() > 0) {
						for (int i = 0; i < yfkItems.size(); i++) {
							// Entries whose uid equals the logged-in user's id are removed from
							// the list before it is shown.
							if (yfkItems.get(i).getUid() == DBService.getUid()) {
								yfkItems.remove(i);
							}
						}
					}
					yData.addAll(yfkItems);
					yAdapter.notifyDataSetChanged();
				}

				MissionFeedbackEntity2 wfk = feedback.getWfk();
				if (wfk != null && wfk.getItems() != null) {
					tvNoNum.setText(wfk.getCount() + "人");
					nData.clear();
					ArrayList<MissionFeedbackEntity3> wfkItems = wfk.getItems();
					if (wfkItems != null && wfkItems.size() > 0) {
						for (int i = 0; i < wfkItems.size(); i++) {
							if (wfkItems.get(i).getUid() == DBService.getUid()) {
								wfkItems.remove(i);
							}
						}
					}
					nData.addAll(wfkItems);
					nAdapter.notifyDataSetChanged();
				}

				MissionFeedbackEntity2 yyw = feedback.getYyw();
				if (yyw != null && yyw.getItems() != null) {
					tvDoubtNum.setText(yyw.getCount() + "人");
					dData.clear();
					ArrayList<MissionFeedbackEntity3> yywItems = yyw.getItems();
					if (yywItems != null && yywItems.size() > 0) {
						for (int i = 0; i < yywItems.size(); i++) {
							if (yywItems.get(i).getUid() == DBService.getUid()) {
								yywItems.remove(i);
							}
						}
						dData.addAll(yywItems);
						dAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialogDismissNoDelay();
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		switch ((Integer) tag) {
		case HttpTagUtil.GET_MISSION_DETAIL:
			if (result != null) {
				entity = (MissionDetailCallbackEntity) result;
				if (entity != null) {
					setValue(entity);
				}
			} else {
				// no network, or no reply
				dialogDismissNoDelay();
			}
			break;
		}
	}

	@Override
	public void onEvent(String event, Object... args) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (animationDrawable != null) {
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
		}
	}
}
