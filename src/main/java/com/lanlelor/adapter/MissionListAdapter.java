/*
 * Binds a list of published missions to rows that show the author, time, text, up to four photos,
 * one voice clip, and either a praise control or a feedback control. getView inflates or reuses a
 * row through ViewHolder, then handleFeedback and handlerPAV fill it from the entity at that
 * position. Each clickable view gets its own ClickHandler, which carries that position and holder.
 * A click opens a gallery, plays audio through one MediaPlayer that all rows share, sends a praise
 * or feedback request, or opens a bottom feedback dialog kept in feedDialog. Praise and feedback
 * results are written back into the entity, so a later bind shows the same state.
 */
package com.lanlelor.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.obvator.avd.NetGallaryActivity;
import com.obvator.avd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.FeedbackInfoEntity;
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.StudentFeedbackService;
import com.lanlelor.service.StudentPraiseService;

import java.util.ArrayList;

import org.kymjs.aframe.utils.SystemTool;
import com.lanlelor.request.HttpTagUtil;

/**
 * Also serves as the callback for praise requests sent by praise.
 */
public class MissionListAdapter extends BaseAdapter implements HttpAysnResultInterface {
	private BaseFragmentActivity context;
	private ArrayList<PublishedListEntity> data;
	/**
	 * Chooses the feedback layout in handleFeedback: 3 gets the per-user feedback control, and any
	 * other value gets the summary of counts. It is 0 until setMember_type runs, and it is read on
	 * each getView, so a change shows only when rows are bound again.
	 */
	private int member_type;

	public void setMember_type(int member_type) {
		this.member_type = member_type;
	}

	public MissionListAdapter(BaseFragmentActivity context, ArrayList<PublishedListEntity> data) {
		this.context = context;
		// The list is kept as given, not copied; the adapter writes praise and feedback state into
		// its entries.
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PublishedListEntity pe = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; its holder goes in the tag
			// so later binds skip the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.mission_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(StringUtil.formatString(pe.getAuthor()));
		holder.tvTime.setText(StringUtil.formatString(pe.getCreate_time()));
		holder.tvContent.setText(StringUtil.formatString(pe.getContent()));
		// a recycled voice button stays selected only for the row that plays
		holder.btnVoice.setSelected(holder.btnVoice.isSelected() && holder.btnVoice.getTag() == pe);
		// The feedback and praise section is filled first, then photos and voice; both read the
		// same entity.
		handleFeedback(holder, position);
		handlerPAV(pe, holder, position);
		return convertView;
	}

	/**
	 * Shows a mission's photos and voice from its sub_mission list. Items with mission_type 1 are
	 * photos and 2 are voice; other types are ignored. Only the first item of each kind is used,
	 * and its getContent list holds the URLs.
	 */
	private void handlerPAV(PublishedListEntity pe, ViewHolder holder, int position) {
		ArrayList<MissionItemEntity> sub_mission = pe.getSub_mission();
		if(sub_mission == null || sub_mission.size() == 0){
			holder.photoContainer1.setVisibility(View.GONE);
			holder.photoContainer2.setVisibility(View.GONE);
			holder.voiceContainer.setVisibility(View.GONE);
			return;
		}
		ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
		ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
		for (int i = 0; i < sub_mission.size(); i++) {
			if (sub_mission.get(i).getMission_type() == 1) {
				imageItems.add(sub_mission.get(i));
			} else if (sub_mission.get(i).getMission_type() == 2) {
				recordItems.add(sub_mission.get(i));
			}
		}
		// The voice row shows only when the first voice item has at least one URL; the button then
		// plays URL 0 through playVoice.
		if (recordItems == null || recordItems.size() == 0) {
			holder.voiceContainer.setVisibility(View.GONE);
		} else {
			if (recordItems.get(0).getContent() == null || recordItems.get(0).getContent().size() == 0) {
				holder.voiceContainer.setVisibility(View.GONE);
			} else {
				holder.voiceContainer.setVisibility(View.VISIBLE);
				holder.btnVoice.setOnClickListener(new ClickHandler(position, holder));
				if (recordItems.get(0).getDescription() == null || "".equals(recordItems.get(0).getDescription())) {
					holder.tvVoiceLength.setText("");
				} else {
					// The description is shown with a trailing double-quote mark, so a description
					// of 8 is shown as 8".
					holder.tvVoiceLength.setText(recordItems.get(0).getDescription() + "\"");
				}
			}
		}
		// All five photo views get a click handler on every bind, hidden ones too; ClickHandler
		// turns each view id into a gallery index.
		holder.sivPhoto1.setOnClickListener(new ClickHandler(position, holder));
		holder.sivPhoto2.setOnClickListener(new ClickHandler(position, holder));
		holder.sivPhoto3.setOnClickListener(new ClickHandler(position, holder));
		holder.sivPhoto4.setOnClickListener(new ClickHandler(position, holder));
		holder.sivPhoto5.setOnClickListener(new ClickHandler(position, holder));
		if (imageItems == null || imageItems.size() == 0) {
			holder.photoContainer1.setVisibility(View.GONE);
			holder.photoContainer2.setVisibility(View.GONE);
		} else {
			if (imageItems.get(0).getContent() == null || imageItems.get(0).getContent().size() == 0) {
				holder.photoContainer1.setVisibility(View.GONE);
				holder.photoContainer2.setVisibility(View.GONE);
			} else if (imageItems.get(0).getContent().size() == 4) {
				holder.photoContainer1.setVisibility(View.VISIBLE);
				holder.photoContainer2.setVisibility(View.VISIBLE);
				holder.sivPhoto1.setVisibility(View.VISIBLE);
				holder.sivPhoto2.setVisibility(View.VISIBLE);
				holder.sivPhoto3.setVisibility(View.GONE);
				holder.sivPhoto4.setVisibility(View.VISIBLE);
				holder.sivPhoto5.setVisibility(View.VISIBLE);
				setParam(holder.sivPhoto1, 4);
				setParam(holder.sivPhoto2, 4);
				setParam(holder.sivPhoto4, 4);
				setParam(holder.sivPhoto5, 4);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), holder.sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), holder.sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), holder.sivPhoto4, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(3), holder.sivPhoto5, PhotoUtils.normalImageOptions);
			} else if(imageItems.get(0).getContent().size() == 3){
				holder.photoContainer1.setVisibility(View.VISIBLE);
				holder.photoContainer2.setVisibility(View.GONE);
				holder.sivPhoto1.setVisibility(View.VISIBLE);
				holder.sivPhoto2.setVisibility(View.VISIBLE);
				holder.sivPhoto3.setVisibility(View.VISIBLE);
				setParam(holder.sivPhoto1, 3);
				setParam(holder.sivPhoto2, 3);
				setParam(holder.sivPhoto3, 3);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), holder.sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), holder.sivPhoto2, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), holder.sivPhoto3, PhotoUtils.normalImageOptions);
			}else if(imageItems.get(0).getContent().size() == 2){
				holder.photoContainer1.setVisibility(View.VISIBLE);
				holder.photoContainer2.setVisibility(View.GONE);
				holder.sivPhoto1.setVisibility(View.VISIBLE);
				holder.sivPhoto2.setVisibility(View.VISIBLE);
				holder.sivPhoto3.setVisibility(View.GONE);
				setParam(holder.sivPhoto1, 2);
				setParam(holder.sivPhoto2, 2);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), holder.sivPhoto1, PhotoUtils.normalImageOptions);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), holder.sivPhoto2, PhotoUtils.normalImageOptions);
			}else if(imageItems.get(0).getContent().size() == 1){
				holder.photoContainer1.setVisibility(View.VISIBLE);
				holder.photoContainer2.setVisibility(View.GONE);
				holder.sivPhoto1.setVisibility(View.VISIBLE);
				holder.sivPhoto2.setVisibility(View.GONE);
				holder.sivPhoto3.setVisibility(View.GONE);
				setParam(holder.sivPhoto1, 1);
				ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), holder.sivPhoto1, PhotoUtils.normalImageOptions);
			}
		}
	}

	/**
	 * Picks the lower section of a row from member_type and need_feedback. With need_feedback 0
	 * the praise container shows. Otherwise member_type 3 shows this user's own feedback state
	 * with a tap to open the dialog, and other types show the summary counts. The praise icon and
	 * label are then set from have_praise in every case.
	 */
	private void handleFeedback(ViewHolder holder, int position) {
		PublishedListEntity pe = data.get(position);
		if (member_type != 3) {
			holder.sFeedbackContainer.setVisibility(View.GONE);
			if (pe.getNeed_feedback() == 0) {
				holder.praiseContainer.setVisibility(View.VISIBLE);
				holder.tFeedbackContainer.setVisibility(View.GONE);
				holder.ivPraiseAction.setOnClickListener(new ClickHandler(position, holder));
				holder.tvPraisNum.setText(pe.getPraise_count() + "人赞");
			} else {
				holder.praiseContainer.setVisibility(View.GONE);
				holder.tFeedbackContainer.setVisibility(View.VISIBLE);
				FeedbackInfoEntity e = pe.getFeedback_count();
				if (e != null) {
					// For example, yfk 3, wfk 2 and yyw 1 give the text 3已反馈  2未反馈  1有疑问.
					holder.tvFeedbackDetail.setText(e.getYfk() + "已反馈  " + e.getWfk() + "未反馈  " + e.getYyw() + "有疑问");
				}
			}
		} else {
			holder.tFeedbackContainer.setVisibility(View.GONE);
			if (pe.getNeed_feedback() == 0) {
				holder.praiseContainer.setVisibility(View.VISIBLE);
				// In this layout the praise count is hidden, and only the icon and label remain.
				holder.tvPraisNum.setVisibility(View.GONE);
				holder.sFeedbackContainer.setVisibility(View.GONE);
				holder.ivPraiseAction.setOnClickListener(new ClickHandler(position, holder));
			} else {
				holder.praiseContainer.setVisibility(View.GONE);
				holder.sFeedbackContainer.setVisibility(View.VISIBLE);
				holder.ivFeedbackState.setOnClickListener(new ClickHandler(position, holder));
				// have_feedback 0 is checked before feedback_type. Types 1 to 4 choose the same
				// icons that feedBack sets after a successful request.
				if (pe.getHave_feedback() == 0) {
					holder.tvFeedbackState.setText("你还没有反馈");
					holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_no));
				} else if (pe.getFeedback_type() == 1) {
					holder.tvFeedbackState.setText("已反馈");
					holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_gou));
				} else if (pe.getFeedback_type() == 2) {
					holder.tvFeedbackState.setText("已反馈");
					holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_cha));
				} else if (pe.getFeedback_type() == 3) {
					holder.tvFeedbackState.setText("已反馈");
					holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_xing));
				} else if (pe.getFeedback_type() == 4) {
					holder.tvFeedbackState.setText("有疑问");
					holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_doubt));
				}
			}
		}
		// The whole container toggles praise as well, through the same branch in ClickHandler as
		// ivPraiseAction.
		holder.praiseContainer.setOnClickListener(new ClickHandler(position, holder));
		if (pe.getHave_praise() == 0) {
			holder.ivPraiseAction.setSelected(false);
			holder.tvPraiseState.setSelected(false);
			holder.tvPraiseState.setText("赞");
		} else {
			holder.ivPraiseAction.setSelected(true);
			holder.tvPraiseState.setSelected(true);
			holder.tvPraiseState.setText("已赞");
		}
	}

	/**
	 * Caches a row's child views once per inflated row. The holder is reused for other positions
	 * as rows recycle, so anything a bind shows, hides or fills has to be set again on the next
	 * bind.
	 */
	class ViewHolder {
		
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		View photoContainer1;
		View photoContainer2;
		ImageView sivPhoto1, sivPhoto2, sivPhoto3, sivPhoto4, sivPhoto5;
		View voiceContainer;
		TextView tvVoiceLength;
		View btnVoice;
		View praiseContainer;// 获赞背景
		View praiseNumContainer;// 获赞数量
		TextView tvPraisNum;// 获赞数量
		ImageView ivPraiseAction;// 赞动作
		TextView tvPraiseState;// 赞状态
		View sFeedbackContainer;// 显示反馈状态
		TextView tvFeedbackState;// 反馈状态文字
		ImageView ivFeedbackState;// 反馈状态图像
		View tFeedbackContainer;// 显示已发反馈的情况
		View feedbackDetailContainer;
		TextView tvFeedbackDetail;// 反馈信息显示

		public ViewHolder(View convertView) {
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			photoContainer1 = convertView.findViewById(R.id.photoContainer1);
			photoContainer2 = convertView.findViewById(R.id.photoContainer2);
			sivPhoto1 = (ImageView) convertView.findViewById(R.id.sivPhoto1);
			sivPhoto2 = (ImageView) convertView.findViewById(R.id.sivPhoto2);
			sivPhoto3 = (ImageView) convertView.findViewById(R.id.sivPhoto3);
			sivPhoto4 = (ImageView) convertView.findViewById(R.id.sivPhoto4);
			sivPhoto5 = (ImageView) convertView.findViewById(R.id.sivPhoto5);
			voiceContainer = convertView.findViewById(R.id.voiceContainer);
			tvVoiceLength = (TextView) convertView.findViewById(R.id.tvVoiceLength);
			btnVoice = convertView.findViewById(R.id.btnVoice);
			praiseContainer = convertView.findViewById(R.id.praiseContainer);
			praiseNumContainer = convertView.findViewById(R.id.praiseNumContainer);
			tvPraisNum = (TextView) convertView.findViewById(R.id.tvPraisNum);
			ivPraiseAction = (ImageView) convertView.findViewById(R.id.ivPraiseAction);
			tvPraiseState = (TextView) convertView.findViewById(R.id.tvPraiseState);
			sFeedbackContainer = convertView.findViewById(R.id.sFeedbackContainer);
			tvFeedbackState = (TextView) convertView.findViewById(R.id.tvFeedbackState);
			ivFeedbackState = (ImageView) convertView.findViewById(R.id.ivFeedbackState);
			tFeedbackContainer = convertView.findViewById(R.id.tFeedbackContainer);
			feedbackDetailContainer = convertView.findViewById(R.id.feedbackDetailContainer);
			tvFeedbackDetail = (TextView) convertView.findViewById(R.id.tvFeedbackDetail);
		}
	}

	/**
	 * One instance is made per clickable view per bind, and it carries the row's position and
	 * holder, so onClick reaches that row's entity and views. The dialog buttons get their own
	 * instances in feedbackDialogShow.
	 */
	class ClickHandler implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public ClickHandler(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Dispatch goes by view id, so one class serves the photos, voice, praise and dialog
			// buttons.
			switch (v.getId()) {
			case R.id.sivPhoto1:
				gotoGallary(0);
				break;
			case R.id.sivPhoto2:
				gotoGallary(1);
				break;
			case R.id.sivPhoto3:
				gotoGallary(2);
				break;
			// sivPhoto4 is shown only in the four-photo grid, where it holds URL 2, so it opens
			// the gallery at index 2 like sivPhoto3.
			case R.id.sivPhoto4:
				gotoGallary(2);
				break;
			case R.id.sivPhoto5:
				gotoGallary(3);
				break;
			case R.id.btnVoice:
				playVoice();
				break;
			case R.id.ivPraiseAction:
			case R.id.praiseContainer:
				// Toggles praise. Without a network nothing changes and a toast is shown.
				// Otherwise the same praise request is sent in both directions, and the entity and
				// views change at once, without waiting for the reply. For example, an unpraised
				// count of 5 becomes 6 with 已赞, and a second tap returns it to 5 with 赞.
				if (data.get(position).getHave_praise() == 0) {
					if (!SystemTool.checkNet(context)) {
						AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
						break;
					}
					praise(data.get(position).getMid());
					data.get(position).setHave_praise(1);
					// 赞按钮状态
					holder.ivPraiseAction.setSelected(true);
					holder.tvPraiseState.setSelected(true);
					// 赞数量增加
					data.get(position).setPraise_count(data.get(position).getPraise_count() + 1);
					holder.tvPraisNum.setText(data.get(position).getPraise_count() + "人赞");
					holder.tvPraiseState.setText("已赞");
				} else {// 取消赞
					if (!SystemTool.checkNet(context)) {
						AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
						break;
					}
					praise(data.get(position).getMid());
					data.get(position).setHave_praise(0);
					// 赞按钮状态
					holder.ivPraiseAction.setSelected(false);
					holder.tvPraiseState.setSelected(false);
					// 赞数量减少
					data.get(position).setPraise_count(data.get(position).getPraise_count() - 1);
					holder.tvPraisNum.setText(data.get(position).getPraise_count() + "人赞");
					holder.tvPraiseState.setText("赞");
				}
				break;
			case R.id.ivFeedbackState:
				feedbackDialogShow();
				break;
			// The dialog buttons send feedback types 1 to 4 for this row's mission.
			case R.id.ivGou:
				feedBack(data.get(position).getMid(), 1, holder, position);
				break;
			case R.id.ivCha:
				feedBack(data.get(position).getMid(), 2, holder, position);
				break;
			case R.id.ivXing:
				feedBack(data.get(position).getMid(), 3, holder, position);
				break;
			case R.id.ivDoubt:
				feedBack(data.get(position).getMid(), 4, holder, position);
				break;
			case R.id.tvCancleFeed:
				// Closes the dialog most recently opened by feedbackDialogShow.
				feedDialog.dismiss();
				break;
			default:
				break;
			}
		}

		/**
		 * Rebuilds the shared photos list from the first photo item's URLs and opens
		 * NetGallaryActivity at the tapped index. A row with no photo item returns without
		 * starting anything.
		 */
		private void gotoGallary(int index) {
			photos.clear();
			ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
			for (int i = 0; i < data.get(position).getSub_mission().size(); i++) {
				if (data.get(position).getSub_mission().get(i).getMission_type() == 1) {
					imageItems.add(data.get(position).getSub_mission().get(i));
				}
			}
			if(imageItems == null || imageItems.size() <= 0){
				return;
			}
			for (int i = 0; i < imageItems.get(0).getContent().size(); i++) {
				photos.add(new ShowEntity(0, imageItems.get(0).getContent().get(i), 0, false, 1));
			}
			Intent intent = new Intent(context, NetGallaryActivity.class);
			intent.putExtra("LocalImageEntity", photos);
			intent.putExtra("INDEX", index);
			context.startActivity(intent);
		}

		/**
		 * Builds a new dialog on each tap and stores it in feedDialog, which the cancel button and
		 * a successful feedBack dismiss. Its buttons get handlers for the same row and holder.
		 */
		private void feedbackDialogShow() {
			View view = View.inflate(context, R.layout.s_feedback_dialog, null);
			view.findViewById(R.id.ivGou).setOnClickListener(new ClickHandler(position, holder));
			view.findViewById(R.id.ivCha).setOnClickListener(new ClickHandler(position, holder));
			view.findViewById(R.id.tvCancleFeed).setOnClickListener(new ClickHandler(position, holder));
			view.findViewById(R.id.ivXing).setOnClickListener(new ClickHandler(position, holder));
			view.findViewById(R.id.ivDoubt).setOnClickListener(new ClickHandler(position, holder));
			feedDialog = new Dialog(context);
			// The no-title feature must be requested before setContentView; Android rejects
			// feature requests once content has been added.
			feedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			feedDialog.setContentView(view);
			Window regionWindow = feedDialog.getWindow();
			regionWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			// The dialog is full width at the bottom of the screen.
			regionWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			regionWindow.setWindowAnimations(R.style.view_animation);
			// dw is transparent, so only the dialog's own layout is seen.
			regionWindow.setBackgroundDrawable(dw);
			feedDialog.setCanceledOnTouchOutside(true);
			feedDialog.show();
		}

		/**
		 * Plays the row's first voice URL on a worker thread, so prepare does not hold up the UI.
		 * If the button is not selected, this clip starts and any clip from another row is stopped
		 * first. If it is selected, the shared player is stopped and freed at once.
		 */
		private void playVoice() {
			if (!holder.btnVoice.isSelected()) {
				ArrayList<MissionItemEntity> sub_mission = data.get(position).getSub_mission();
				ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
				for (int i = 0; i < sub_mission.size(); i++) {
					if (sub_mission.get(i).getMission_type() == 2) {
						recordItems.add(sub_mission.get(i));
					}
				}
				// The path goes into the shared field on the UI thread before the worker starts,
				// and the worker reads it inside the lock.
				voicePath = recordItems.get(0).getContent().get(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// taps take turns, so one tap never replaces the player while another prepares it
						synchronized (MissionListAdapter.this) {
							// With no player loaded, a new one is built. Otherwise the current
							// clip, possibly from another row, is stopped and freed before a new
							// player is built.
							if (mPlayer == null) {
								// The worker thread cannot touch views, so the loading dialog is
								// posted through mHandler.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										context.loadingDialog("正在加载音频文件");
									}
								});
								mPlayer = new MediaPlayer();
								try {
									mPlayer.setDataSource(voicePath);
									mPlayer.prepare();
									mPlayer.start();
									// After playback starts, the view work is posted back: the
									// completion listener, hiding the loading dialog, and marking
									// this button selected. The button is tagged with the row's
									// entity, so getView keeps the selected look only on that row.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// Completion clears the playing state and frees the
											// player, so the next tap builds a new one.
											mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												public void onCompletion(MediaPlayer arg0) {
													holder.btnVoice.setSelected(false);
													arg0.release();
													mPlayer = null;
												}
											});
											context.dialogDismissNoDelay();
											holder.btnVoice.setSelected(true);
											holder.btnVoice.setTag(data.get(position));
											playingBtn = holder.btnVoice;
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									// Frees the player, closes the loading dialog and reports the
									// failure.
									playFailed();
								}
							} else {
								try {
									mPlayer.stop();
									mPlayer.release();
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											context.loadingDialog("正在加载音频文件");
											// Clears the selected look of the row that was
											// playing, found through playingBtn.
											if (playingBtn != null) playingBtn.setSelected(false);
										}
									});
									mPlayer = new MediaPlayer();
									mPlayer.setDataSource(voicePath);
									mPlayer.prepare();
									mPlayer.start();
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												public void onCompletion(MediaPlayer arg0) {
													holder.btnVoice.setSelected(false);
													arg0.release();
													mPlayer = null;
												}
											});
											context.dialogDismissNoDelay();
											holder.btnVoice.setSelected(true);
											holder.btnVoice.setTag(data.get(position));
											playingBtn = holder.btnVoice;
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									playFailed();
								}
							}
						}
					}
				}).start();
				// 已经在播放
			} else {
				// A second tap on the playing row stops playback right away on the UI thread,
				// outside the lock.
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				holder.btnVoice.setSelected(false);
			}
		}
	}

	/**
	 * Praise replies arrive here and are not read, because ClickHandler has already changed the
	 * entity and views.
	 */
	@Override
	public void dataCallBack(Object tag, int statusCode, Object obj) {
	}

	/** A clip that fails to load: its player goes, and so does the loading dialog. */
	private void playFailed() {
		// Runs on the worker thread. Closing the dialog is posted to mHandler, while the toast
		// goes through context directly.
		mPlayer.release();
		mPlayer = null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				context.dialogDismissNoDelay();
			}
		});
		context.showToastText("语音播放失败");
	}

	/**
	 * Sends one request per tap, tagged MISSION_PRAISE_ACTION, with this adapter as callback; the
	 * same call is used to add and to remove praise.
	 */
	private void praise(long mid) {
		StudentPraiseService ps = new StudentPraiseService(context, HttpTagUtil.MISSION_PRAISE_ACTION, this);
		ps.praise(mid);
	}

	/**
	 * Shows a loading dialog and sends feedback_type for the mission. On a success code it closes
	 * the dialog, updates the icon and label, and stores the type with have_feedback 1 in the
	 * entity, so the next bind in handleFeedback shows the same state. A failure code shows the
	 * server message instead.
	 */
	private void feedBack(final long mid, final int feedback_type, final ViewHolder holder, final int position) {
		context.loadingDialog("正在反馈");
		new StudentFeedbackService(context, HttpTagUtil.MISSION_FEEDBACK, new HttpAysnResultInterface() {
			@Override
			public void dataCallBack(Object tag, int statusCode, Object obj) {
				context.dialogDismissNoDelay();
				BaseInfoEntity b = (BaseInfoEntity) obj;
				// null when there is no network (the service toasted it)
				if (b == null) return;
				if (context.isSuccess(b.getCode())) {
					feedDialog.dismiss();
					switch (feedback_type) {
					case 1:
						holder.tvFeedbackState.setText("已反馈");
						holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_gou));
						data.get(position).setFeedback_type(1);
						data.get(position).setHave_feedback(1);
						break;
					case 2:
						holder.tvFeedbackState.setText("已反馈");
						holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_cha));
						data.get(position).setFeedback_type(2);
						data.get(position).setHave_feedback(1);
						break;
					case 3:
						holder.tvFeedbackState.setText("已反馈");
						holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_xing));
						data.get(position).setFeedback_type(3);
						data.get(position).setHave_feedback(1);
						break;
					case 4:
						holder.tvFeedbackState.setText("有疑问");
						holder.ivFeedbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_feedback_doubt));
						data.get(position).setFeedback_type(4);
						data.get(position).setHave_feedback(1);
						break;
					default:
						break;
					}

				} else {
					context.showToastText(b.getMessage());
				}
			}
		}).feedback(mid, feedback_type);
	}

	/**
	 * Makes a photo square: two thirds of the screen width less 40dp for a single photo, and one
	 * third otherwise. For example, a 1080px screen at 3x density gives 1080 - 120 = 960, so 640px
	 * for one photo or 320px each in a group. The cast requires the photo's parent to be a
	 * LinearLayout.
	 */
	private void setParam(ImageView iv, int num) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
		if (num == 1) {
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40)) * 2 / 3;
		} else {
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40)) * 1 / 3;
		}
		params.height = params.width;
		iv.setLayoutParams(params);
	}

	/**
	 * The last dialog built by feedbackDialogShow; all rows share it.
	 */
	private Dialog feedDialog;

	/**
	 * Bound to the looper of the thread that builds the adapter. The worker in playVoice posts its
	 * view changes through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One player serves the whole list, so starting a clip in any row replaces the current one. It
	 * is null after completion, a stop or a failure.
	 */
	private MediaPlayer mPlayer = null;
	// the button of the row that plays (its tag is that row's entity)
	private View playingBtn;

	private String voicePath = null;
	/**
	 * Reused by gotoGallary, which clears it on each call.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();

	
	/**
	 * The alpha byte of this color is zero, so the drawable is fully transparent.
	 */
	ColorDrawable dw = new ColorDrawable(0x000000);
}
