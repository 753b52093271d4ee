/*
 * Shows a list of fixed missions, each row with author, time, text, up to four photos, one voice
 * clip and a delete control. getView binds a recycled row through ViewHolder, and handlerPAV
 * splits the mission's sub-missions into photo and voice items to pick the photo layout and
 * whether the voice bar shows. A fresh ClickHandler per bind carries that row's position and
 * holder: photo taps open the gallery, delete asks for confirmation and then calls the delete
 * service, and the voice button plays or stops a clip. All rows share one MediaPlayer, prepared on
 * a background thread under the adapter's lock, with UI changes posted back through mHandler.
 */
package com.lanlelor.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.DeleteFixedMissionService;

import java.util.ArrayList;

import org.kymjs.aframe.utils.SystemTool;
import com.lanlelor.request.HttpTagUtil;

public class FixedMissionListAdapter extends BaseAdapter implements HttpAysnResultInterface {

	private BaseActivity context;
	private ArrayList<PublishedListEntity> data;
	private Handler mHandler = new Handler();

	private MediaPlayer mPlayer = null;	//播放语音的播放器实例
	/**
	 * Clip source read by the background thread; it is set on the main thread just before that
	 * thread starts.
	 */
	private String voicePath = null;
	// the button of the row that plays (its tag is that row's entity)
	private View playingBtn;
	/**
	 * Reused for every gallery launch; gotoGallary clears it first, so it only ever holds the
	 * tapped mission's photos.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
	ColorDrawable dw = new ColorDrawable(0);

	private TwoButtonPopupwindow twoButtonPopupwindow;
	private int is_teacher;
	private boolean isowned;

	public FixedMissionListAdapter(BaseActivity context,
			ArrayList<PublishedListEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setIsowned(boolean isowned) {
		this.isowned = isowned;
	}

	@Override
	public int getCount() {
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
		// The listeners below are rebuilt on each bind, so a recycled row never keeps a listener
		// holding an old position.
		PublishedListEntity pe = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mission_fixed_list_item, null);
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
		holder.deleteFixedItem.setOnClickListener(new ClickHandler(position,holder));
		handlerPAV(pe, holder, position);
		
		return convertView;
	}
	
	/**
	 * Only the first image item and the first voice item of the mission are used; any later items
	 * of the same type are ignored.
	 */
	private void handlerPAV(PublishedListEntity pe, ViewHolder holder, int position){
		ArrayList<MissionItemEntity> subMission = pe.getSub_mission();
		// Without sub-missions, every media area is hidden, so a recycled row shows nothing left
		// from the mission it showed before.
		if(subMission == null || subMission.size() == 0){
			holder.photoContainer1.setVisibility(View.GONE);
			holder.photoContainer2.setVisibility(View.GONE);
			holder.voiceContainer.setVisibility(View.GONE);
			return;
		}
		
		ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
		ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
		
		// mission type 1 = images, 2 = voice record
		for(int i=0;i<subMission.size();i++){
			if(subMission.get(i).getMission_type() == 1){
				imageItems.add(subMission.get(i));
			}else if(subMission.get(i).getMission_type() == 2){
				recordItems.add(subMission.get(i));
			}
		}
		if(recordItems == null || recordItems.size() == 0){
			holder.voiceContainer.setVisibility(View.GONE);
		}else{
			if(recordItems.get(0).getContent()==null||recordItems.get(0).getContent().size() == 0){
				holder.voiceContainer.setVisibility(View.GONE);
			}else{

				holder.voiceContainer.setVisibility(View.VISIBLE);
				// This listener is attached only when the first voice item has at least one entry,
				// which lets playVoice read content.get(0) without a size check.
				holder.btnVoice.setOnClickListener(new ClickHandler(position,holder));
				if(recordItems.get(0).getDescription() == null || "".equals(recordItems.get(0).getDescription())){
					holder.tvVoiceLength.setText("");
				}else{
					// The appended quote mark follows the description, e.g. a description of 12
					// displays as 12".
					holder.tvVoiceLength.setText(recordItems.get(0).getDescription()+"\"");
				}
				
			}
		}
		
		//添加图片监听
		holder.sivPhoto1.setOnClickListener(new ClickHandler(position,holder));
		// Every photo view gets a listener, even hidden ones; the view id decides the gallery
		// index in onClick.
		holder.sivPhoto2.setOnClickListener(new ClickHandler(position,holder));
		holder.sivPhoto3.setOnClickListener(new ClickHandler(position,holder));
		holder.sivPhoto4.setOnClickListener(new ClickHandler(position,holder));
		holder.sivPhoto5.setOnClickListener(new ClickHandler(position,holder));
		
		if(imageItems == null || imageItems.size() == 0){
			holder.photoContainer1.setVisibility(View.GONE);
			holder.photoContainer2.setVisibility(View.GONE);
		}else{
			if(imageItems.get(0).getContent()==null || imageItems.get(0).getContent().size() == 0){
				holder.photoContainer1.setVisibility(View.GONE);
				holder.photoContainer2.setVisibility(View.GONE);
			}else{
				// Four photos use a 2x2 grid: photos 0 and 1 fill sivPhoto1 and sivPhoto2 in the
				// first container, and photos 2 and 3 fill sivPhoto4 and sivPhoto5 in the second,
				// with sivPhoto3 hidden.
				if (imageItems.get(0).getContent().size() == 4) {
					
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
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0),holder.sivPhoto1,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1),holder.sivPhoto2,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2),holder.sivPhoto4,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(3),holder.sivPhoto5,PhotoUtils.normalImageOptions);
					
				}else if(imageItems.get(0).getContent().size() == 3) {
					
					holder.photoContainer1.setVisibility(View.VISIBLE);
					holder.photoContainer2.setVisibility(View.GONE);
					holder.sivPhoto1.setVisibility(View.VISIBLE);
					holder.sivPhoto2.setVisibility(View.VISIBLE);
					holder.sivPhoto3.setVisibility(View.VISIBLE);
					setParam(holder.sivPhoto1, 3);
					setParam(holder.sivPhoto2, 3);
					setParam(holder.sivPhoto3, 3);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0),holder.sivPhoto1,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1),holder.sivPhoto2,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2),holder.sivPhoto3,PhotoUtils.normalImageOptions);
					
				}else if(imageItems.get(0).getContent().size() == 2) {
					
					holder.photoContainer1.setVisibility(View.VISIBLE);
					holder.photoContainer2.setVisibility(View.GONE);
					holder.sivPhoto1.setVisibility(View.VISIBLE);
					holder.sivPhoto2.setVisibility(View.VISIBLE);
					holder.sivPhoto3.setVisibility(View.GONE);
					setParam(holder.sivPhoto1, 2);
					setParam(holder.sivPhoto2, 2);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0),holder.sivPhoto1,PhotoUtils.normalImageOptions);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1),holder.sivPhoto2,PhotoUtils.normalImageOptions);
					
				}else if (imageItems.get(0).getContent().size() == 1) {

					holder.photoContainer1.setVisibility(View.VISIBLE);
					holder.photoContainer2.setVisibility(View.GONE);
					holder.sivPhoto1.setVisibility(View.VISIBLE);
					holder.sivPhoto2.setVisibility(View.GONE);
					holder.sivPhoto3.setVisibility(View.GONE);
					setParam(holder.sivPhoto1, 1);
					ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0),holder.sivPhoto1,PhotoUtils.normalImageOptions);
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void setParam(ImageView iv,int num){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		if(num == 1){
			
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40.0F)) * 2/3;
		}else{
			
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40.0F)) * 1/3;
		}
		params.height = params.width;
		iv.setLayoutParams(params);
	}
	
	/**
	 * Holds the position and holder from the bind that created it; onClick branches on the tapped
	 * view's id.
	 */
	class ClickHandler implements View.OnClickListener{

		private int position;
		private ViewHolder holder;
		
		public ClickHandler(int position, ViewHolder holder) {
			super();
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.sivPhoto1:
				gotoGallary(0);
				break;
			case R.id.sivPhoto2:
				gotoGallary(1);
				break;
			case R.id.sivPhoto3:
				gotoGallary(2);
				break;
			// sivPhoto4 shows photo 2 in the four-photo grid, so it opens the gallery at index 2,
			// and sivPhoto5 at index 3.
			case R.id.sivPhoto4:
				gotoGallary(2);
				break;
			case R.id.sivPhoto5:
				gotoGallary(3);
				break;
			// Deletion runs only after the popup's confirm button; cancel just dismisses it.
			case R.id.deleteFixedItem:

				//删除
				twoButtonPopupwindow = new TwoButtonPopupwindow(new TwoButtonPopupwindow.OnEndListener() {
					
					@Override
					public void onComfirmEnd() {
						if(twoButtonPopupwindow != null)
							twoButtonPopupwindow.dismiss();
						
						// With no network, the service is never called and a toast shows instead.
						if(!SystemTool.checkNet(context)){
							AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
						}else{
							
							DeleteFixedMissionService dfms = new DeleteFixedMissionService(context,HttpTagUtil.DELETE_FIXED_MISSION,new HttpAysnResultInterface(){

								@Override
								public void dataCallBack(Object tag, int statusCode,Object result) {
									BaseInfoEntity entity = (BaseInfoEntity)result;
									// On success the row at the captured position is removed and
									// the list redrawn; when the last row goes, the hosting
									// activity finishes.
									if(context.isSuccess(entity.getCode())){
										data.remove(position);
										notifyDataSetChanged();
										if(data.size() == 0){
											context.finish();
										}
									}
								}
								
							});
							// Passes the row's mid as the key to delete; the service returns its
							// result through dataCallBack above.
							dfms.delete(data.get(position).getMid());
						}
					}
					
					@Override
					public void onCancleEnd() {
						if(twoButtonPopupwindow != null)
							twoButtonPopupwindow.dismiss();
					}
				});
				twoButtonPopupwindow.show(context,"是否删除该条消息！","删除之后无法恢复");
				break;
			case R.id.btnVoice:
				playVoice();
				break;
			default:
				break;
			}
		}
		
		/**
		 * The gallery gets one ShowEntity per URL of the first image item, plus the tapped index
		 * under "INDEX". When the mission has no image item, nothing is started.
		 */
		private void gotoGallary(int index){
			photos.clear();
			ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
			for(int i=0;i<data.get(position).getSub_mission().size();i++){
				if(data.get(position).getSub_mission().get(i).getMission_type() == 1){
					imageItems.add(data.get(position).getSub_mission().get(i));
				}
			}
			if(imageItems != null && imageItems.size() > 0){
				for(int i=0;i<imageItems.get(0).getContent().size();i++){
					photos.add(new ShowEntity(0, imageItems.get(0).getContent().get(i), 0, false, 1));
				}
				Intent intent = new Intent(context,NetGallaryActivity.class);
				intent.putExtra("LocalImageEntity", photos);
				intent.putExtra("INDEX", index);
				context.startActivity(intent);
			}
		}
		
		/**
		 * A selected button means this row is playing, so the tap stops and frees the shared
		 * player. Otherwise the clip is prepared on a new thread, since prepare() blocks until the
		 * source is ready.
		 */
		private void playVoice(){
			if(holder.btnVoice.isSelected()){
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				holder.btnVoice.setSelected(false);
				return;
			}
			ArrayList<MissionItemEntity> subMission = data.get(position).getSub_mission();
			ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
			
			for(int i=0;i<subMission.size();i++){
				if(subMission.get(i).getMission_type() == 2){
					recordItems.add(subMission.get(i));
				}
			}

			// Only the first entry of the first voice item is played.
			voicePath = recordItems.get(0).getContent().get(0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// taps take turns, so one tap never replaces the player while another prepares it
					synchronized (FixedMissionListAdapter.this) {
						// No player means nothing is playing, so a new one is built straight away.
						if(mPlayer == null){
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
								// The listener, dialog dismissal and selection are posted to the
								// main thread because views may only be touched there. The entity
								// tag lets getView keep the selection only on the row that owns
								// it.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Completion clears the button and frees the player, so the
										// next tap starts playback instead of trying to stop it.
										mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												holder.btnVoice.setSelected(false);
												mp.release();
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
						}else{
							try {
								mPlayer.stop();
								mPlayer.release();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										context.loadingDialog("正在加载音频文件");
										if (playingBtn != null) playingBtn.setSelected(false);
									}
								});
							
								// The new player is assigned before prepare, so on failure
								// playFailed releases this one.
								mPlayer = new MediaPlayer();
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.start();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												holder.btnVoice.setSelected(false);
												mp.release();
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
			
		
		}

	}
	
	
	/**
	 * Looks up each row view once when the row is inflated; getView reuses the holder from the
	 * view's tag.
	 */
	class ViewHolder {

		TextView tvName;		//姓名
		TextView tvTime;		//时间
		TextView tvContent;		//任务内容
		
		View photoContainer1;	//图片容器1
		View photoContainer2;	//图片容器2
		ImageView sivPhoto1;
		ImageView sivPhoto2;
		ImageView sivPhoto3;
		ImageView sivPhoto4;
		ImageView sivPhoto5;
		
		View voiceContainer;
		TextView tvVoiceLength;
		View btnVoice;
		
		View deleteFixedItem;	//删除
		
		public ViewHolder(View convertView) {
			tvName = (TextView)convertView.findViewById(R.id.tvName);
			tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			
			photoContainer1 = convertView.findViewById(R.id.photoContainer1);
			photoContainer2 = convertView.findViewById(R.id.photoContainer2);
			sivPhoto1 = (ImageView)convertView.findViewById(R.id.sivPhoto1);
			sivPhoto2 = (ImageView)convertView.findViewById(R.id.sivPhoto2);
			sivPhoto3 = (ImageView)convertView.findViewById(R.id.sivPhoto3);
			sivPhoto4 = (ImageView)convertView.findViewById(R.id.sivPhoto4);
			sivPhoto5 = (ImageView)convertView.findViewById(R.id.sivPhoto5);
			
			voiceContainer = convertView.findViewById(R.id.voiceContainer);
			tvVoiceLength = (TextView)convertView.findViewById(R.id.tvVoiceLength);
			btnVoice = convertView.findViewById(R.id.btnVoice);
			
			deleteFixedItem = convertView.findViewById(R.id.deleteFixedItem);
		}
	}
	
	/** A clip that fails to load: its player goes, and so does the loading dialog. */
	private void playFailed() {
		// Called from the background thread; only the dialog dismissal is posted to the main
		// thread.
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

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		
	}

}
