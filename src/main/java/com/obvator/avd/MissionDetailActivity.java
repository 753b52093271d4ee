/*
 * Shows one mission's details. The mission id and author come from the launching Intent,
 * GetMissionDetailService fetches the detail, and dataCallBack hands the reply to setValue, which
 * fills the text, photos (dealPhoto, setParam) and the audio button (dealAudio). setValue then
 * fills either the praise list or the three feedback lists, and switchFeedback shows one feedback
 * list at a time. The four lists are the same ArrayList objects the adapters received in initView,
 * so they are refilled in place and the adapters are notified. Audio is prepared on a worker
 * thread under the activity's lock, and that thread sends every UI change through mHandler.
 */
package com.obvator.avd;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.adapter.CallBackDoubtAdapter;
import com.lanlelor.adapter.CallBackNoAdapter;
import com.lanlelor.adapter.CallBackYesAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.base.util.StringUtil;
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
import com.lanlelor.view.ListViewForScrollView;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * 任务详情
 */
public class MissionDetailActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {
	/**
	 * Mission id read from the Intent extras and passed to getMissionDetail.
	 */
	private long mid;
	/**
	 * Shown in tvName through StringUtil.formatString, not taken from the reply.
	 */
	private String author;
	private View wholeContainer, feedbackContainer, praiseContainer, photoContainer1, photoContainer2, voiceContainer;
	private TextView tvName, tvTime, tvContent, tvVoiceLength, tvYFKNum, tvYFKTxt, tvWFKNum, tvWFKTxt, tvYYWNum, tvYYWTxt, tvEmptyHint;
	private ImageView sivPhoto1, sivPhoto2, sivPhoto3, sivPhoto4, sivPhoto5, btnVoice;
	private ListViewForScrollView listViewY, listViewN, listViewD, listViewP;
	
	private String voicePath = null;  //音频的路径
	/**
	 * pAdapter below reuses CallBackNoAdapter for the praise rows.
	 */
	private CallBackYesAdapter yAdapter;
	private CallBackNoAdapter nAdapter;
	private CallBackDoubtAdapter dAdapter;
	private CallBackNoAdapter pAdapter;
	/**
	 * These four lists back the adapters built in initView. Callers must refill them with clear
	 * and addAll, because assigning a new list would leave an adapter on the old one.
	 */
	private ArrayList<MissionFeedbackEntity3> yData = new ArrayList<MissionFeedbackEntity3>();
	private ArrayList<MissionFeedbackEntity3> nData = new ArrayList<MissionFeedbackEntity3>();
	private ArrayList<MissionFeedbackEntity3> dData = new ArrayList<MissionFeedbackEntity3>();
	private ArrayList<MissionFeedbackEntity3> pData = new ArrayList<MissionFeedbackEntity3>();
	private View LineYFK, LineWFK, LineYYW;
	/**
	 * Last reply received in dataCallBack.
	 */
	private MissionDetailCallbackEntity entity;
	/**
	 * Gallery entries built in dealPhoto in the order of the reply's picture paths; every gallery
	 * Intent from onClick carries this list.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
	/**
	 * Null until the first audio tap. Tap threads, under the activity lock, and onDestroy share
	 * it, and a tap that stops playback sets it back to null.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Created with the activity on the main thread, so work posted here from tap threads runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is used without a null check, so the Intent must carry a long "mid" and a
		// String "author".
		mid = getIntent().getExtras().getLong("mid");
		author = getIntent().getExtras().getString("author");
		// The layout must be set before initView, because each findViewById there depends on it.
		setContentView(R.layout.mission_detail_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the voice stops with the screen
		if (mPlayer != null)
			mPlayer.release();
	}

	private void initView() {
		wholeContainer = findViewById(R.id.wholeContainer);
		feedbackContainer = findViewById(R.id.feedbackContainer);
		praiseContainer = findViewById(R.id.praiseContainer);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvContent = (TextView) findViewById(R.id.tvContent);
		photoContainer1 = findViewById(R.id.photoContainer1);
		photoContainer2 = findViewById(R.id.photoContainer2);
		sivPhoto1 = (ImageView) findViewById(R.id.sivPhoto1);
		sivPhoto2 = (ImageView) findViewById(R.id.sivPhoto2);
		sivPhoto3 = (ImageView) findViewById(R.id.sivPhoto3);
		sivPhoto4 = (ImageView) findViewById(R.id.sivPhoto4);
		sivPhoto5 = (ImageView) findViewById(R.id.sivPhoto5);
		voiceContainer = findViewById(R.id.voiceContainer);
		tvVoiceLength = (TextView) findViewById(R.id.tvVoiceLength);
		btnVoice = (ImageView) findViewById(R.id.btnVoice);

		tvYFKNum = (TextView) findViewById(R.id.tvYFKNum);
		tvYFKTxt = (TextView) findViewById(R.id.tvYFKTxt);
		tvWFKNum = (TextView) findViewById(R.id.tvWFKNum);
		tvWFKTxt = (TextView) findViewById(R.id.tvWFKTxt);
		tvYYWNum = (TextView) findViewById(R.id.tvYYWNum);
		tvYYWTxt = (TextView) findViewById(R.id.tvYYWTxt);
		// The first tab starts selected, which matches the switchFeedback(1) call that setValue
		// makes once data arrives.
		tvYFKNum.setSelected(true);
		tvYFKTxt.setSelected(true);
		LineYFK = findViewById(R.id.LineYFK);
		LineWFK = findViewById(R.id.LineWFK);
		LineYYW = findViewById(R.id.LineYYW);
		listViewY = (ListViewForScrollView) findViewById(R.id.listViewY);
		listViewN = (ListViewForScrollView) findViewById(R.id.listViewN);
		listViewD = (ListViewForScrollView) findViewById(R.id.listViewD);
		listViewP = (ListViewForScrollView) findViewById(R.id.listViewP);
		tvEmptyHint = (TextView) findViewById(R.id.tvEmptyHint);

		// Each adapter gets its field list, so later changes to those lists show up after
		// notifyDataSetChanged.
		yAdapter = new CallBackYesAdapter(MissionDetailActivity.this, yData);
		listViewY.setAdapter(yAdapter);

		nAdapter = new CallBackNoAdapter(MissionDetailActivity.this, nData);
		listViewN.setAdapter(nAdapter);

		dAdapter = new CallBackDoubtAdapter(MissionDetailActivity.this, dData);
		listViewD.setAdapter(dAdapter);
		
		pAdapter = new CallBackNoAdapter(MissionDetailActivity.this, pData);
		listViewP.setAdapter(pAdapter);

		// The three tab headers go to onClick, which maps them to switchFeedback codes 1, 2 and 3.
		findViewById(R.id.YFKContainer).setOnClickListener(this);
		findViewById(R.id.WFKContainer).setOnClickListener(this);
		findViewById(R.id.YYWContainer).setOnClickListener(this);

		// This dialog is closed in setValue's finally block, or in dataCallBack when no result comes.
		loadingDialog("正在加载");
		// The request is asynchronous, and its reply comes back through dataCallBack.
		loadData();
	}

	private void loadData() {
		// The tag GET_MISSION_DETAIL is what dataCallBack switches on, and this activity is
		// registered as the result receiver.
		new GetMissionDetailService(MissionDetailActivity.this, HttpTagUtil.GET_MISSION_DETAIL, this).getMissionDetail(mid);
	}

	@Override
	protected String getActivityName() {
		return "任务详情";
	}

	@Override
	public void onClick(View v) {
		// The gallery Intent is built on every click, back and tab clicks included, but only the
		// photo cases start it. INDEX is the position in photos where the gallery opens.
		Intent to_gallary = new Intent(MissionDetailActivity.this, NetGallaryActivity.class);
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
		case R.id.YFKContainer:
			switchFeedback(1);
			break;
		case R.id.WFKContainer:
			switchFeedback(2);
			break;
		case R.id.YYWContainer:
			switchFeedback(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Codes 1, 2 and 3 select one tab: its number and text are selected, its underline is shown
	 * and its list is made visible, while the other two are cleared. Underlines use INVISIBLE so
	 * they keep their space, and lists use GONE. Any other code changes nothing, and listViewP is
	 * never touched here.
	 */
	private void switchFeedback(int code) {
		switch (code) {
		case 1:
			tvYFKNum.setSelected(true);
			tvYFKTxt.setSelected(true);
			LineYFK.setVisibility(View.VISIBLE);
			listViewY.setVisibility(View.VISIBLE);
			tvWFKNum.setSelected(false);
			tvWFKTxt.setSelected(false);
			LineWFK.setVisibility(View.INVISIBLE);
			listViewN.setVisibility(View.GONE);
			tvYYWNum.setSelected(false);
			tvYYWTxt.setSelected(false);
			LineYYW.setVisibility(View.INVISIBLE);
			listViewD.setVisibility(View.GONE);
			// The hint view is shared by the three tabs, so each case sets its own text. For
			// example, an empty yData shows the hint with the first message, and a non-empty one
			// hides it.
			if (yData == null || yData.size() == 0) {
				tvEmptyHint.setVisibility(View.VISIBLE);
				tvEmptyHint.setText("还没人反馈，\n你可以查看未反馈的人");
			} else
				tvEmptyHint.setVisibility(View.GONE);
			break;
		case 2:
			tvYFKNum.setSelected(false);
			tvYFKTxt.setSelected(false);
			LineYFK.setVisibility(View.INVISIBLE);
			listViewY.setVisibility(View.GONE);
			tvWFKNum.setSelected(true);
			tvWFKTxt.setSelected(true);
			LineWFK.setVisibility(View.VISIBLE);
			listViewN.setVisibility(View.VISIBLE);
			tvYYWNum.setSelected(false);
			tvYYWTxt.setSelected(false);
			LineYYW.setVisibility(View.INVISIBLE);
			listViewD.setVisibility(View.GONE);
			if (nData == null || nData.size() == 0) {
				tvEmptyHint.setVisibility(View.VISIBLE);
				tvEmptyHint.setText("反馈已完成，\n你可以在已反馈中查看详细");
			} else
				tvEmptyHint.setVisibility(View.GONE);
			break;
		case 3:
			tvYFKNum.setSelected(false);
			tvYFKTxt.setSelected(false);
			LineYFK.setVisibility(View.INVISIBLE);
			listViewY.setVisibility(View.GONE);
			tvWFKNum.setSelected(false);
			tvWFKTxt.setSelected(false);
			LineWFK.setVisibility(View.INVISIBLE);
			listViewN.setVisibility(View.GONE);
			tvYYWNum.setSelected(true);
			tvYYWTxt.setSelected(true);
			LineYYW.setVisibility(View.VISIBLE);
			listViewD.setVisibility(View.VISIBLE);
			if (dData == null || dData.size() == 0) {
				tvEmptyHint.setVisibility(View.VISIBLE);
				tvEmptyHint.setText("没有人有疑问,\n你可以在已反馈中查看详细");
			} else
				tvEmptyHint.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * The whole body sits in a try block, so an exception from a malformed reply is only logged.
	 * The finally block closes the loading dialog on every path, the early return below included.
	 */
	private void setValue(MissionDetailCallbackEntity entity) {
		try {
			MissionDetailEntity md = entity.getItems();
			// A null detail leaves wholeContainer unchanged, but switchFeedback(1) still runs.
			if (md != null) {
				wholeContainer.setVisibility(View.VISIBLE);
				
				// A value of 1 shows the feedback block, and any other value shows the praise
				// block.
				if (md.getNeed_feedback() == 1){
					feedbackContainer.setVisibility(View.VISIBLE);
					praiseContainer.setVisibility(View.GONE);
				} else {
					feedbackContainer.setVisibility(View.GONE);
					praiseContainer.setVisibility(View.VISIBLE);
				}
				
				
				tvName.setText(StringUtil.formatString(author));
				tvTime.setText(StringUtil.formatString(md.getCreate_time()));
				tvContent.setText(StringUtil.formatString(md.getContent()));

				dealPhoto(md.getMission_pic());
				dealAudio(md.getMission_audio());

				// A null or empty length clears the label; otherwise a double quote is appended,
				// so "15" displays as 15".
				if (md.getMission_audio_length() == null || "".equals(md.getMission_audio_length()))
					tvVoiceLength.setText("");
				else
					tvVoiceLength.setText(md.getMission_audio_length() + "\"");
				if (md.getNeed_feedback() == 0){
					// The praise list is replaced as a whole, and the adapter is notified even
					// when nothing is added, so an empty reply clears the rows.
					ArrayList<MissionFeedbackEntity3> praiseItems = md.getPraise_info();
					pData.clear();
					if (praiseItems != null && praiseItems.size() > 0) {
						pData.addAll(praiseItems);
					}
					pAdapter.notifyDataSetChanged();
				} else {
					MissionFeedbackEntity feedback = md.getFeedback();
					// With no feedback object, the return skips switchFeedback(1), but the finally
					// block still dismisses the dialog.
					if (feedback == null)
						return;
					MissionFeedbackEntity2 group;
					
					group = feedback.getYfk();
					if (group != null && group.getItems() != null) {
						// The number shown is the server's count, not the size of the list after
						// the current user's rows are dropped below, so the two can differ.
						tvYFKNum.setText("" + group.getCount());
						yData.clear();
						ArrayList<MissionFeedbackEntity3> yfkItems = group.getItems();
						if (yfkItems != null && yfkItems.size() > 0) {
							// The loop removes entries whose uid matches DBService.getUid() from
							// the reply's own list before that list is copied into yData.
							for (int i=0; i<yfkItems.size(); i++) {
								long uid = yfkItems.get(i).getUid();
								if (uid == DBService.getUid())
									yfkItems.remove(i);
							}
						}
						yData.addAll(yfkItems);
						yAdapter.notifyDataSetChanged();
					}
	
					group = feedback.getWfk();
					if (group != null && group.getItems() != null) {
						// Same steps as the group above, for nData and nAdapter.
						tvWFKNum.setText("" + group.getCount());
						nData.clear();
						ArrayList<MissionFeedbackEntity3> wfkItems = group.getItems();
						if (wfkItems != null && wfkItems.size() > 0) {
							for (int i=0; i<wfkItems.size(); i++) {
								long uid = wfkItems.get(i).getUid();
								if (uid == DBService.getUid())
									wfkItems.remove(i);
							}
						}
						nData.addAll(wfkItems);
						nAdapter.notifyDataSetChanged();
					}
	
					group = feedback.getYyw();
					if (group != null && group.getItems() != null) {
						// Here addAll and the adapter notification run only when the reply list
						// has items.
						tvYYWNum.setText("" + group.getCount());
						dData.clear();
						ArrayList<MissionFeedbackEntity3> yywItems = group.getItems();
						if (yywItems != null && yywItems.size() > 0) {
							for (int i=0; i<yywItems.size(); i++) {
								long uid = yywItems.get(i).getUid();
								if (uid == DBService.getUid())
									yywItems.remove(i);
							}
							dData.addAll(yywItems);
							dAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			// This must run after the lists are filled, because it reads their sizes to decide
			// whether to show the empty hint.
			switchFeedback(1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialogDismissNoDelay();
		}
	}

	/**
	 * Only the first audio path is kept. Each tap starts a new thread, and the activity lock makes
	 * the taps run one after another.
	 */
	private void dealAudio(ArrayList<String> recordItems) {
		if (recordItems == null || recordItems.size() == 0) {
			voiceContainer.setVisibility(View.GONE);
		} else {
			voiceContainer.setVisibility(View.VISIBLE);
			voicePath = recordItems.get(0);
			
			btnVoice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnVoice:
						// prepare() blocks while the source loads, so the player is set up on a
						// worker thread instead of the UI thread.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// taps take turns, so one tap never loads the player while another prepares it
								synchronized (MissionDetailActivity.this) {
									if (mPlayer == null)
										mPlayer = new MediaPlayer();   //初始化MediaPlayer
									else if (mPlayer.isPlaying()) {
										mPlayer.stop();      //停止
										mPlayer.release();   //释放
										mPlayer = null;
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												btnVoice.setSelected(false);
											}
										});
										return;
									}
									try {
										// This code runs on the worker thread, so dialog and view
										// changes are posted to the main thread.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												loadingDialog("正在加载音频文件");
											}
										});
									
										// a finished or failed player must be reset before it can take a data source again
										mPlayer.reset();
										// When playback has finished, mPlayer is still non-null,
										// so the next tap resets it and plays the file again from
										// the start.
										mPlayer.setDataSource(voicePath);  //传递音频文件
										mPlayer.prepare();         //音频文件解码
										mPlayer.start();
										// the next tap may stop and drop mPlayer before this runs
										final MediaPlayer player = mPlayer;
									
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// The completion listener is attached on the UI
												// thread after start and clears the button's
												// selected state when playback ends.
												player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
													@Override
													public void onCompletion(MediaPlayer arg0) {
														btnVoice.setSelected(false);
													}
												});
												dialogDismissNoDelay();
												// The selected state marks the button as playing
												// until completion or the next tap.
												btnVoice.setSelected(true);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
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
	 * Only counts 1 to 4 have a layout branch. Row one holds slots 1 to 3, and row two holds slots
	 * 4 and 5.
	 */
	private void dealPhoto(ArrayList<String> imageItems) {
		if (imageItems == null || imageItems.size() == 0) {
			photoContainer1.setVisibility(View.GONE);
			photoContainer2.setVisibility(View.GONE);
		} else {
			sivPhoto1.setOnClickListener(this);
			sivPhoto2.setOnClickListener(this);
			sivPhoto3.setOnClickListener(this);
			sivPhoto4.setOnClickListener(this);
			sivPhoto5.setOnClickListener(this);
			
			// Every path is appended to photos in the reply's order, and that order is what the
			// gallery's INDEX refers to.
			for (int i=0; i<imageItems.size(); i++) {
				ShowEntity se = new ShowEntity();
				se.setImagePath(imageItems.get(i));
				photos.add(se);
			}
			// Four pictures form a two-by-two grid: slots 1 and 2 in row one, slots 4 and 5 in row
			// two, with slot 3 hidden. Passing 4 to setParam gives each picture one third of the
			// width.
			if (imageItems.size() == 4) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.VISIBLE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.VISIBLE);
				sivPhoto3.setVisibility(View.GONE);
				sivPhoto4.setVisibility(View.VISIBLE);
				sivPhoto5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageItems.get(0), sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1), sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(2), sivPhoto4, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(3), sivPhoto5, PhotoUtils.normalImageOptions);
				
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
				
				ImageLoader.getInstance().displayImage(imageItems.get(0), sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1), sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(2), sivPhoto3, PhotoUtils.normalImageOptions);
				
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
				
				ImageLoader.getInstance().displayImage(imageItems.get(0), sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(1), sivPhoto2, PhotoUtils.normalImageOptions);
			} else if (imageItems.size() == 1) {
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.GONE);
				sivPhoto1.setVisibility(View.VISIBLE);
				sivPhoto2.setVisibility(View.GONE);
				sivPhoto3.setVisibility(View.GONE);
				
				setParam(sivPhoto1, 1);
				
				ImageLoader.getInstance().displayImage(imageItems.get(0), sivPhoto1, PhotoUtils.normalImageOptions);
			}
		}
	}

	/**
	 * The usable width is the screen width minus 40dp. A single picture gets two thirds of it, and
	 * any other count gets one third. For example, on a 1080px screen where 40dp is 120px, one
	 * picture is 640px wide and the others are 320px.
	 */
	private void setParam(ImageView iv, int num) {
		// The cast requires each photo view's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		if (num == 1)
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(MissionDetailActivity.this, 40.0F)) * 2 / 3;
		else
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(MissionDetailActivity.this, 40.0F)) * 1 / 3;
		// Making the height equal to the width keeps every thumbnail square.
		params.height = params.width;
		iv.setLayoutParams(params);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// Only the tag sent by loadData is handled. A null result (no network, or no reply) leaves
		// the view hidden and only closes the loading dialog.
		switch ((Integer) tag) {
		case HttpTagUtil.GET_MISSION_DETAIL:
			if (result != null) {
				entity = (MissionDetailCallbackEntity) result;

				if (entity != null) {
					setValue(entity);
				}
			} else
				dialogDismissNoDelay();
			break;
		default:
			break;
		}
	}
}
