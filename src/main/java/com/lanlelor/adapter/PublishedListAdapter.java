package com.lanlelor.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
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
import com.lanlelor.entity.FeedbackInfoEntity;
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.StudentPraiseService;

import java.util.ArrayList;

import org.kymjs.aframe.utils.SystemTool;
import com.lanlelor.request.HttpTagUtil;

/**
 * Registers itself as the MediaPlayer completion and prepared listener and as the result callback
 * for praise requests, so all of those callbacks arrive on this one instance and can reach its
 * shared playback fields.
 */
public class PublishedListAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, HttpAysnResultInterface, android.media.MediaPlayer.OnPreparedListener {

	/**
	 * The caller's list, held by reference rather than copied. getView reads it, and a praise tap
	 * writes have_praise and praise_count back into its entries. getCount treats null as empty,
	 * but getItem, getItemViewType and getView index it directly.
	 */
	private ArrayList<PublishedListEntity> data;
	private BaseFragmentActivity context;
	/**
	 * Together with is_teacher, picks between the totals panel and the viewer's own feedback-state
	 * panel in both row kinds; see getView.
	 */
	private boolean isowned;//是否是我发布的列表
	/**
	 * A value of 1 marks a teacher. Every other value, including the default 0, takes the
	 * non-teacher path in both row kinds.
	 */
	private int is_teacher;
	/**
	 * Animation of the row whose clip last started playing. onCompletion and a replacing tap reset
	 * it to frame 0 and stop it.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Bound to the looper of the thread that constructs the adapter. The playback thread posts its
	 * dialog and animation work through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The single player shared by every row. Null means no clip is loaded. The playback thread
	 * creates and replaces it while holding the adapter lock, and onCompletion and playFailed set
	 * it back to null.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Path of the clip to play. gotoPlay sets it on the tapping thread just before starting the
	 * playback thread, which then reads it for setDataSource.
	 */
	private String voicePath = null;
	/**
	 * Reused for each gallery launch: gotoGallary clears it and refills it from the tapped row's
	 * images before passing it in the Intent.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
	
	/**
	 * The activity serves for inflation, resources, loading dialogs, toasts and starting the
	 * gallery. The list is kept as given.
	 */
	public PublishedListAdapter(BaseFragmentActivity context,ArrayList<PublishedListEntity> data){
		this.context=context;
		this.data=data;	
	}
	
	/**
	 * Takes effect only when rows are bound again, so rows already on screen keep their panels
	 * until the ListView redraws them, for example after notifyDataSetChanged.
	 */
	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setIsowned(boolean isowned) {
		this.isowned = isowned;
	}

	/**
	 * A null list reports zero rows, so the ListView draws nothing instead of indexing into null.
	 */
	@Override
	public int getCount() {
		return null==data?0:data.size();
	}

	/**
	 * No bounds or null check here; the ListView only asks for positions below getCount.
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so an id follows the slot in the list rather than the entry
	 * that occupies it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A non-empty time marks a timestamp row (type 2), whatever the direction. Otherwise direction
	 * "right" gives type 0, the sender-side layout, and anything else, null included, gives type
	 * 1. For example, time "" with direction "left" yields 1. Returned values must stay within
	 * 0..2 to match getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if(data.get(position).getTime()!=null&&!"".equals(data.get(position).getTime()))
			return 2;
		else
			return "right".equals(data.get(position).getDirection())?0:1;
	}
	
	/**
	 * Returns the text after the last slash. "a/b/report.pdf" gives "report.pdf", and a path
	 * without slashes comes back whole. "a/b/" gives "b", because split drops the trailing empty
	 * piece. A null path throws inside the try, and the fixed fallback name is returned instead.
	 */
	private String getFileName(String filePath){
		String fileName = "无命名.other";
		try {
			String[] names = filePath.split("/");
			fileName = names[names.length-1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	//获取文件类型
	public String getFileType(String filePath){
		// Takes the text after the last dot of getFileName's result. "report.final.pdf" gives
		// "pdf", and a name with no dot comes back whole, so "README" gives "README". A name made
		// only of dots splits into no pieces, indexing throws, and "other" is returned.
		String fileType = "other";
		try {
			String[] fileInfos = getFileName(filePath).split("\\.");
			fileType = fileInfos[fileInfos.length-1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileType;
	}
	
	/**
	 * Matches the end of the trimmed path against a fixed set of spellings, not a parsed
	 * extension, testing them in order so the first match wins. "x.docx" and "x.Doc" get the Word
	 * icon. "x.pptx" and "x.DOCX" match nothing and get the generic icon.
	 */
	private void showFileIcon(String filePath,ImageView iv){
		String fileType = filePath.trim();
		if (fileType.endsWith("doc") || fileType.endsWith("word")
				|| fileType.endsWith("Doc") || fileType.endsWith("docx")) {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_word));
		} else if (fileType.endsWith("ppt")) {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ppt));
		} else if (fileType.endsWith("pdf") || fileType.endsWith("PDF")) {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pdf));
		} else if (fileType.endsWith("excel") || fileType.endsWith("Excel")) {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_excel));
		} else {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_other_publish));
		}
	}
	/**
	 * ListView keeps one recycle pool per type. That is why getView can cast a recycled view's tag
	 * to the holder class belonging to the same type.
	 */
	@Override
	public int getViewTypeCount() {
		// 有三种类型，发布，接受，以及时间
		return 3;
	}

	/**
	 * Each branch reuses the recycled view's holder, or inflates and tags a new one, and then
	 * rebinds the row explicitly. The rebinding matters because a recycled view still shows the
	 * previous entry's visibility, text and listeners. Any exception while binding is printed, and
	 * the view is returned as far as it got.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final PublishedListEntity pe = data.get(position);
			switch (getItemViewType(position)) {
			case 0:// 发布
				final FromMineHolder mHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.publised_from_me_list_item, null);
					mHolder = new FromMineHolder(convertView);
					convertView.setTag(mHolder);
				} else {
					mHolder = (FromMineHolder) convertView.getTag();
				}
				// The author and content are joined by a full-width colon so that the author part
				// can be made bold.
				String subject = StringUtil.formatString(pe.getAuthor()) + "：" + StringUtil.formatString(pe.getContent());
				// end counts only up to the first full-width colon, so a colon inside the author
				// shortens the bold part. Example: author "Li" and content "Hi" give "Li：Hi", end
				// 2, bold over 0..2. If the whole text is just the colon, split yields no pieces
				// and indexing throws into the outer catch.
				int end = subject.split("：")[0].length();//获取 “：” 之前的字符串的长度
				SpannableString spanString = new SpannableString(subject);
				StyleSpan span = new StyleSpan(Typeface.BOLD);
				spanString.setSpan(span, 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				mHolder.tvSubject.setText(spanString);
				//作者和班级信息
				mHolder.tvClassName.setText(StringUtil.formatString(pe.getClass_name()));
				mHolder.tvPublishTime.setText(StringUtil.formatString(pe.getCreate_time()));
				// 反馈信息
				if(isowned||(!isowned&&is_teacher==1)){
					if(pe.getNeed_feedback() == 0){
						mHolder.praiseContainer.setVisibility(View.VISIBLE);
						mHolder.callBackContainer.setVisibility(View.GONE);
						mHolder.ivPraise.setOnClickListener(new ClickHandler(position, mHolder.ivPraise, mHolder.tvPraiseNum, null));
						mHolder.tvPraiseNum.setText(pe.getPraise_count() + "人");
					}else{
						mHolder.praiseContainer.setVisibility(View.GONE);
						mHolder.callBackContainer.setVisibility(View.VISIBLE);
						// A null count object leaves the three totals showing whatever the
						// recycled view last held.
						FeedbackInfoEntity e = pe.getFeedback_count();
						if(e!=null){
							mHolder.tvHavedNum.setText(e.getYfk() +"人");
							mHolder.tvNoCallBackNum.setText(e.getWfk()+"人");
							mHolder.tvDoubtNum.setText(e.getYyw()+"人");
						}
					}
				}else{
					// Other viewers get only the praise panel, and only when no feedback is
					// needed. The count here has no 人 suffix, but a praise tap rewrites it with
					// one.
					if(pe.getNeed_feedback() == 0){
						mHolder.praiseContainer.setVisibility(View.VISIBLE);
						mHolder.callBackContainer.setVisibility(View.GONE);
						mHolder.tvPraiseNum.setText(pe.getPraise_count()+"");
						mHolder.ivPraise.setOnClickListener(new ClickHandler(position, mHolder.ivPraise, mHolder.tvPraiseNum, null));
					}
				}
				
				
				
				// The selected state shows whether the viewer has already praised. The praise
				// click handler sets it to true right after sending a praise.
				if(pe.getHave_praise() == 0){
					mHolder.ivPraise.setSelected(false);//未赞
				}else{
					mHolder.ivPraise.setSelected(true);//已赞
				}
				// 图片和附件信息
				final ArrayList<MissionItemEntity> sub_mission = pe.getSub_mission();
				// A missing or empty sub_mission list hides every media part and leaves the switch
				// here, before any photo listener is attached.
				if(sub_mission == null || sub_mission.size() == 0){
					mHolder.photoContainer1.setVisibility(View.GONE);
					mHolder.photoContainer2.setVisibility(View.GONE);
					mHolder.file_container1.setVisibility(View.GONE);
					mHolder.file_container2.setVisibility(View.GONE);
					mHolder.file_container3.setVisibility(View.GONE);
					mHolder.file_container4.setVisibility(View.GONE);
					mHolder.file_container5.setVisibility(View.GONE);
					mHolder.record_container.setVisibility(View.GONE);
					mHolder.filebox_container.setVisibility(View.GONE);
					break;
				}else{
					ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> fujianItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> boxItems = new ArrayList<MissionItemEntity>();
					// Sorts items by mission_type: 1 images, 2 voice, 3 attachments, 4 file box;
					// any other type is ignored. Only the first item of each kind is displayed
					// below.
					for(int i = 0;i<sub_mission.size();i++){
						if(sub_mission.get(i).getMission_type() == 1){
							imageItems.add(sub_mission.get(i));
						}else if(sub_mission.get(i).getMission_type() == 2){
							recordItems.add(sub_mission.get(i));
						}else if(sub_mission.get(i).getMission_type() == 3){
							fujianItems.add(sub_mission.get(i));
						}else if(sub_mission.get(i).getMission_type() == 4){
							boxItems.add(sub_mission.get(i));
						}
					}
					//文件框部分
					if(boxItems == null || boxItems.size() == 0){
						mHolder.filebox_container.setVisibility(View.GONE);
					}else{
						mHolder.filebox_container.setVisibility(View.VISIBLE);
						mHolder.tvFileboxName.setText(StringUtil.formatString(boxItems.get(0).getTitle()));
						mHolder.tvFileboxRate.setText("已收到"+boxItems.get(0).getTotal_receiver()+"/"+boxItems.get(0).getSend_count());
					}
					//语音部分
					if(recordItems == null || recordItems.size() == 0){
						mHolder.record_container.setVisibility(View.GONE);
					}else{
						if(recordItems.get(0).getContent() == null || recordItems.get(0).getContent().size() == 0){
							mHolder.record_container.setVisibility(View.GONE);
						}else{
							mHolder.record_container.setVisibility(View.VISIBLE);
							// The description is shown followed by a double-quote mark, so "12"
							// appears as 12". A null or empty description clears the label so a
							// recycled row does not keep the old value.
							if(recordItems.get(0).getDescription() == null || "".equals(recordItems.get(0).getDescription())){
								mHolder.tvRecordLength.setText("");
							}else{
								mHolder.tvRecordLength.setText(recordItems.get(0).getDescription() + "\"");
							}
							// This handler carries only the animation view, which gotoPlay starts
							// once the clip is playing.
							mHolder.record_container.setOnClickListener(new ClickHandler(position, null, null, mHolder.ivVoiceAnim));
						}
					}
					//附件部分
					if(fujianItems == null || fujianItems.size() == 0){
						mHolder.file_container1.setVisibility(View.GONE);
						mHolder.file_container2.setVisibility(View.GONE);
						mHolder.file_container3.setVisibility(View.GONE);
						mHolder.file_container4.setVisibility(View.GONE);
						mHolder.file_container5.setVisibility(View.GONE);
					}else{
						// An attachment item with no content entries hides all five slots, just as
						// if there were no attachment item at all.
						if(fujianItems.get(0).getContent() == null || fujianItems.get(0).getContent().size() == 0){
							mHolder.file_container1.setVisibility(View.GONE);
							mHolder.file_container2.setVisibility(View.GONE);
							mHolder.file_container3.setVisibility(View.GONE);
							mHolder.file_container4.setVisibility(View.GONE);
							mHolder.file_container5.setVisibility(View.GONE);
						}else{
							// Layout by the number of files in the first attachment item: four
							// fill slots 1–4; three use slots 1, 2 and 4; two use slots 1 and 4;
							// one uses slot 5 alone. So with two to four files, the last one
							// always sits in slot 4.
							if(fujianItems.get(0).getContent().size() == 4){
								mHolder.file_container1.setVisibility(View.VISIBLE);
								mHolder.file_container2.setVisibility(View.VISIBLE);
								mHolder.file_container3.setVisibility(View.VISIBLE);
								mHolder.file_container4.setVisibility(View.VISIBLE);
								mHolder.file_container5.setVisibility(View.GONE);
								mHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								mHolder.tvFileName2.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								mHolder.tvFileName3.setText(getFileName(fujianItems.get(0).getContent().get(2)));
								mHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(3)));
								showFileIcon(fujianItems.get(0).getContent().get(0), mHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), mHolder.ivFileType2);
								showFileIcon(fujianItems.get(0).getContent().get(2), mHolder.ivFileType3);
								showFileIcon(fujianItems.get(0).getContent().get(3), mHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 3){
								mHolder.file_container1.setVisibility(View.VISIBLE);
								mHolder.file_container2.setVisibility(View.VISIBLE);
								mHolder.file_container3.setVisibility(View.GONE);
								mHolder.file_container4.setVisibility(View.VISIBLE);
								mHolder.file_container5.setVisibility(View.GONE);
								mHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								mHolder.tvFileName2.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								mHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(2)));
								showFileIcon(fujianItems.get(0).getContent().get(0), mHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), mHolder.ivFileType2);
								showFileIcon(fujianItems.get(0).getContent().get(2), mHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 2){
								mHolder.file_container1.setVisibility(View.VISIBLE);
								mHolder.file_container2.setVisibility(View.GONE);
								mHolder.file_container3.setVisibility(View.GONE);
								mHolder.file_container4.setVisibility(View.VISIBLE);
								mHolder.file_container5.setVisibility(View.GONE);
								mHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								mHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								showFileIcon(fujianItems.get(0).getContent().get(0), mHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), mHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 1){
								mHolder.file_container1.setVisibility(View.GONE);
								mHolder.file_container2.setVisibility(View.GONE);
								mHolder.file_container3.setVisibility(View.GONE);
								mHolder.file_container4.setVisibility(View.GONE);
								mHolder.file_container5.setVisibility(View.VISIBLE);
								mHolder.tvFileName5.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								showFileIcon(fujianItems.get(0).getContent().get(0), mHolder.ivFileType5);
							}
						}
					}
					// All five photo views get a handler even when hidden. onClick maps each view
					// id to the gallery index that view displays.
					mHolder.sivPhoto1.setOnClickListener(new ClickHandler(position, null, null, null));
					mHolder.sivPhoto2.setOnClickListener(new ClickHandler(position, null, null, null));
					mHolder.sivPhoto3.setOnClickListener(new ClickHandler(position, null, null, null));
					mHolder.sivPhoto4.setOnClickListener(new ClickHandler(position, null, null, null));
					mHolder.sivPhoto5.setOnClickListener(new ClickHandler(position, null, null, null));
					if(imageItems == null || imageItems.size() == 0){
						mHolder.photoContainer1.setVisibility(View.GONE);
						mHolder.photoContainer2.setVisibility(View.GONE);
					}else{
						// As with attachments, an image item with no content hides both photo
						// rows.
						if(imageItems.get(0).getContent() == null || imageItems.get(0).getContent().size() == 0){
							mHolder.photoContainer1.setVisibility(View.GONE);
							mHolder.photoContainer2.setVisibility(View.GONE);
						}else{
							// Four images: row 1 holds photos 1 and 2 with photo 3 hidden, and row
							// 2 holds photos 4 and 5. Together they show content items 0–3 in
							// order, each as a third-width square.
							if(imageItems.get(0).getContent().size() == 4){
								mHolder.photoContainer1.setVisibility(View.VISIBLE);
								mHolder.photoContainer2.setVisibility(View.VISIBLE);
								mHolder.sivPhoto1.setVisibility(View.VISIBLE);
								mHolder.sivPhoto2.setVisibility(View.VISIBLE);
								mHolder.sivPhoto3.setVisibility(View.GONE);
								mHolder.sivPhoto4.setVisibility(View.VISIBLE);
								mHolder.sivPhoto5.setVisibility(View.VISIBLE); 
								setParam(mHolder.sivPhoto1, 4);
								setParam(mHolder.sivPhoto2, 4);
								setParam(mHolder.sivPhoto4, 4);
								setParam(mHolder.sivPhoto5, 4);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), mHolder.sivPhoto4,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(3), mHolder.sivPhoto5,PhotoUtils.normalImageOptions);
							}else if(imageItems.get(0).getContent().size() == 3){
								mHolder.photoContainer1.setVisibility(View.VISIBLE);
								mHolder.photoContainer2.setVisibility(View.GONE);
								mHolder.sivPhoto1.setVisibility(View.VISIBLE);
								mHolder.sivPhoto2.setVisibility(View.VISIBLE);
								mHolder.sivPhoto3.setVisibility(View.VISIBLE);
								setParam(mHolder.sivPhoto1, 3);
								setParam(mHolder.sivPhoto2, 3);
								setParam(mHolder.sivPhoto3, 3);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), mHolder.sivPhoto3,PhotoUtils.normalImageOptions);
							}else if(imageItems.get(0).getContent().size() == 2){
								mHolder.photoContainer1.setVisibility(View.VISIBLE);
								mHolder.photoContainer2.setVisibility(View.GONE);
								mHolder.sivPhoto1.setVisibility(View.VISIBLE);
								mHolder.sivPhoto2.setVisibility(View.VISIBLE);
								mHolder.sivPhoto3.setVisibility(View.GONE);
								setParam(mHolder.sivPhoto1, 2);
								setParam(mHolder.sivPhoto2, 2);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2,PhotoUtils.normalImageOptions);
							}else if(imageItems.get(0).getContent().size() == 1){
								mHolder.photoContainer1.setVisibility(View.VISIBLE);
								mHolder.photoContainer2.setVisibility(View.GONE);
								mHolder.sivPhoto1.setVisibility(View.VISIBLE);
								mHolder.sivPhoto2.setVisibility(View.GONE);
								mHolder.sivPhoto3.setVisibility(View.GONE);
								setParam(mHolder.sivPhoto1, 1);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1,PhotoUtils.normalImageOptions);
							}
						}
					}
					
				}
				break;
			// Receiver-side rows use the same media binding as case 0 but assign the two feedback
			// panels the other way round.
			case 1:// 接受
				final FromOtherHolder oHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.publised_from_other_list_item, null);
					oHolder = new FromOtherHolder(convertView);
					convertView.setTag(oHolder);
				} else {
					oHolder = (FromOtherHolder) convertView.getTag();
				}
				String osubject = StringUtil.formatString(pe.getAuthor()) + "：" + StringUtil.formatString(pe.getContent());
				int oend = osubject.split("：")[0].length();//获取 “：” 之前的字符串的长度
				SpannableString ospanString = new SpannableString(osubject);
				StyleSpan ospan = new StyleSpan(Typeface.BOLD);
				ospanString.setSpan(ospan, 0, oend, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				oHolder.tvSubject.setText(ospanString);
				//作者和班级信息
				oHolder.tvClassName.setText(StringUtil.formatString(pe.getClass_name()));
				oHolder.tvPublishTime.setText(StringUtil.formatString(pe.getCreate_time()));
				// 反馈信息
				if(!isowned&&is_teacher!=1){
					oHolder.callBackContainer.setVisibility(View.GONE);
					if(pe.getNeed_feedback() == 0){
						oHolder.praiseContainer.setVisibility(View.VISIBLE);
						oHolder.receiverContainer.setVisibility(View.GONE);
						oHolder.tvPraiseNum.setText(pe.getPraise_count()+ "人");
						oHolder.ivPraise.setOnClickListener(new ClickHandler(position, oHolder.ivPraise, oHolder.tvPraiseNum,null));
					}else{
						oHolder.praiseContainer.setVisibility(View.GONE);
						oHolder.receiverContainer.setVisibility(View.VISIBLE);
						// have_feedback 0 means still waiting. Otherwise feedback_type 1, 2 and 3
						// all read 已反馈 with different icons, 4 reads 有疑问, and any other value
						// falls back to the waiting look.
						if(pe.getHave_feedback()==0){
							oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_callback_no));
							oHolder.tvCallbackState.setText("等待反馈");
						}else{
							if(pe.getFeedback_type()==1){
								oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.t_right));
								oHolder.tvCallbackState.setText("已反馈");
							}else if(pe.getFeedback_type()==2){
								oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.t_cha));
								oHolder.tvCallbackState.setText("已反馈");
							}else if(pe.getFeedback_type()==3){
								oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_callback_yes));
								oHolder.tvCallbackState.setText("已反馈");
							}else if(pe.getFeedback_type()==4){
								oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.t_doubt));
								oHolder.tvCallbackState.setText("有疑问");
							}else{
								oHolder.ivCallbackState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_callback_no));
								oHolder.tvCallbackState.setText("等待反馈");
							}
						}
					}
					
				}else{
					// Owners and teachers get the praise panel or the totals panel, as in case 0.
					if(pe.getNeed_feedback() == 0){
						oHolder.praiseContainer.setVisibility(View.VISIBLE);
						oHolder.callBackContainer.setVisibility(View.GONE);
						oHolder.ivPraise.setOnClickListener(new ClickHandler(position, oHolder.ivPraise, oHolder.tvPraiseNum, null));
						oHolder.tvPraiseNum.setText(pe.getPraise_count()+ "人");
					}else{
						oHolder.praiseContainer.setVisibility(View.GONE);
						oHolder.callBackContainer.setVisibility(View.VISIBLE);
						FeedbackInfoEntity e = pe.getFeedback_count();
						if(e!=null){
							oHolder.tvHavedNum.setText(e.getYfk() +"人");
							oHolder.tvNoCallBackNum.setText(e.getWfk()+"人");
							oHolder.tvDoubtNum.setText(e.getYyw()+"人");
						}
					}
				}
				
				if(pe.getHave_praise() == 0){
					oHolder.ivPraise.setSelected(false);//未赞
				}else{
					oHolder.ivPraise.setSelected(true);//已赞
				}
				// 图片和附件信息
				final ArrayList<MissionItemEntity> sub_mission1 = pe.getSub_mission();
				// As in case 0, a missing or empty list hides every media part and leaves the
				// switch here.
				if(sub_mission1 == null || sub_mission1.size() == 0){
					oHolder.photoContainer1.setVisibility(View.GONE);
					oHolder.photoContainer2.setVisibility(View.GONE);
					oHolder.file_container1.setVisibility(View.GONE);
					oHolder.file_container2.setVisibility(View.GONE);
					oHolder.file_container3.setVisibility(View.GONE);
					oHolder.file_container4.setVisibility(View.GONE);
					oHolder.file_container5.setVisibility(View.GONE);
					oHolder.filebox_container.setVisibility(View.GONE);
					oHolder.record_container.setVisibility(View.GONE);
					break;
				}else{
					ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> fujianItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
					ArrayList<MissionItemEntity> boxItems = new ArrayList<MissionItemEntity>();
					// Same grouping by mission_type as case 0, applied to this row's items; only
					// the holder class differs.
					for(int i = 0;i<sub_mission1.size();i++){
						if(sub_mission1.get(i).getMission_type() == 1){
							imageItems.add(sub_mission1.get(i));
						}else if(sub_mission1.get(i).getMission_type() == 2){
							recordItems.add(sub_mission1.get(i));
						}else if(sub_mission1.get(i).getMission_type() == 3){
							fujianItems.add(sub_mission1.get(i));
						}else if(sub_mission1.get(i).getMission_type() == 4){
							boxItems.add(sub_mission1.get(i));
						}
					}
					//文件框部分
					if(boxItems == null || boxItems.size() == 0){
						oHolder.filebox_container.setVisibility(View.GONE);
					}else{
						oHolder.filebox_container.setVisibility(View.VISIBLE);
						oHolder.tvFileboxName.setText(StringUtil.formatString(boxItems.get(0).getTitle()));
						oHolder.tvFileboxRate.setText("已收到"+boxItems.get(0).getTotal_receiver()+"/"+boxItems.get(0).getSend_count());
					}
					//语音部分
					if(recordItems == null || recordItems.size() == 0){
						oHolder.record_container.setVisibility(View.GONE);
					}else{
						// The content check matters here too, because gotoPlay reads the first
						// content entry of the first voice item without testing for it.
						if(recordItems.get(0).getContent() == null || recordItems.get(0).getContent().size() == 0){
							oHolder.record_container.setVisibility(View.GONE);
						}else{
							oHolder.record_container.setVisibility(View.VISIBLE);
							oHolder.record_container.setOnClickListener(new ClickHandler(position, null, null, oHolder.ivVoiceAnim));
							if(recordItems.get(0).getDescription() == null || "".equals(recordItems.get(0).getDescription())){
								oHolder.tvRecordLength.setText("");
							}else{
								oHolder.tvRecordLength.setText(recordItems.get(0).getDescription() + "\"");
							}
						}
					}
					//附件部分
					if(fujianItems == null || fujianItems.size() == 0){
						oHolder.file_container1.setVisibility(View.GONE);
						oHolder.file_container2.setVisibility(View.GONE);
						oHolder.file_container3.setVisibility(View.GONE);
						oHolder.file_container4.setVisibility(View.GONE);
						oHolder.file_container5.setVisibility(View.GONE);
					}else{
						if(fujianItems.get(0).getContent() == null || fujianItems.get(0).getContent().size() == 0){
							oHolder.file_container1.setVisibility(View.GONE);
							oHolder.file_container2.setVisibility(View.GONE);
							oHolder.file_container3.setVisibility(View.GONE);
							oHolder.file_container4.setVisibility(View.GONE);
							oHolder.file_container5.setVisibility(View.GONE);
						}else{
							// Same slot rules as case 0: the last of two to four files lands in
							// slot 4, and a single file uses slot 5.
							if(fujianItems.get(0).getContent().size() == 4){
								oHolder.file_container1.setVisibility(View.VISIBLE);
								oHolder.file_container2.setVisibility(View.VISIBLE);
								oHolder.file_container3.setVisibility(View.VISIBLE);
								oHolder.file_container4.setVisibility(View.VISIBLE);
								oHolder.file_container5.setVisibility(View.GONE);
								oHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								oHolder.tvFileName2.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								oHolder.tvFileName3.setText(getFileName(fujianItems.get(0).getContent().get(2)));
								oHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(3)));
								showFileIcon(fujianItems.get(0).getContent().get(0), oHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), oHolder.ivFileType2);
								showFileIcon(fujianItems.get(0).getContent().get(2), oHolder.ivFileType3);
								showFileIcon(fujianItems.get(0).getContent().get(3), oHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 3){
								oHolder.file_container1.setVisibility(View.VISIBLE);
								oHolder.file_container2.setVisibility(View.VISIBLE);
								oHolder.file_container3.setVisibility(View.GONE);
								oHolder.file_container4.setVisibility(View.VISIBLE);
								oHolder.file_container5.setVisibility(View.GONE);
								oHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								oHolder.tvFileName2.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								oHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(2)));
								showFileIcon(fujianItems.get(0).getContent().get(0), oHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), oHolder.ivFileType2);
								showFileIcon(fujianItems.get(0).getContent().get(2), oHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 2){
								oHolder.file_container1.setVisibility(View.VISIBLE);
								oHolder.file_container2.setVisibility(View.GONE);
								oHolder.file_container3.setVisibility(View.GONE);
								oHolder.file_container4.setVisibility(View.VISIBLE);
								oHolder.file_container5.setVisibility(View.GONE);
								oHolder.tvFileName1.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								oHolder.tvFileName4.setText(getFileName(fujianItems.get(0).getContent().get(1)));
								showFileIcon(fujianItems.get(0).getContent().get(0), oHolder.ivFileType1);
								showFileIcon(fujianItems.get(0).getContent().get(1), oHolder.ivFileType4);
							}else if(fujianItems.get(0).getContent().size() == 1){
								oHolder.file_container1.setVisibility(View.GONE);
								oHolder.file_container2.setVisibility(View.GONE);
								oHolder.file_container3.setVisibility(View.GONE);
								oHolder.file_container4.setVisibility(View.GONE);
								oHolder.file_container5.setVisibility(View.VISIBLE);
								oHolder.tvFileName5.setText(getFileName(fujianItems.get(0).getContent().get(0)));
								showFileIcon(fujianItems.get(0).getContent().get(0), oHolder.ivFileType5);
							}
						}
					}
					oHolder.sivPhoto1.setOnClickListener(new ClickHandler(position, null, null, null));
					oHolder.sivPhoto2.setOnClickListener(new ClickHandler(position, null, null, null));
					oHolder.sivPhoto3.setOnClickListener(new ClickHandler(position, null, null, null));
					oHolder.sivPhoto4.setOnClickListener(new ClickHandler(position, null, null, null));
					oHolder.sivPhoto5.setOnClickListener(new ClickHandler(position, null, null, null));
					if(imageItems == null || imageItems.size() == 0){
						oHolder.photoContainer1.setVisibility(View.GONE);
						oHolder.photoContainer2.setVisibility(View.GONE);
					}else{
						if(imageItems.get(0).getContent() == null || imageItems.get(0).getContent().size() == 0){
							oHolder.photoContainer1.setVisibility(View.GONE);
							oHolder.photoContainer2.setVisibility(View.GONE);
						}else{
							// Same image layout as case 0. Here the images are requested before
							// the sizes are set, but both happen in this one pass.
							if(imageItems.get(0).getContent().size() == 4){
								oHolder.photoContainer1.setVisibility(View.VISIBLE);
								oHolder.photoContainer2.setVisibility(View.VISIBLE);
								oHolder.sivPhoto1.setVisibility(View.VISIBLE);
								oHolder.sivPhoto2.setVisibility(View.VISIBLE);
								oHolder.sivPhoto3.setVisibility(View.GONE);
								oHolder.sivPhoto4.setVisibility(View.VISIBLE);
								oHolder.sivPhoto5.setVisibility(View.VISIBLE); 
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), oHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), oHolder.sivPhoto2,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), oHolder.sivPhoto4,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(3), oHolder.sivPhoto5,PhotoUtils.normalImageOptions);
								setParam(oHolder.sivPhoto1, 4);
								setParam(oHolder.sivPhoto2, 4);
								setParam(oHolder.sivPhoto4, 4);
								setParam(oHolder.sivPhoto5, 4);
							}else if(imageItems.get(0).getContent().size() == 3){
								oHolder.photoContainer1.setVisibility(View.VISIBLE);
								oHolder.photoContainer2.setVisibility(View.GONE);
								oHolder.sivPhoto1.setVisibility(View.VISIBLE);
								oHolder.sivPhoto2.setVisibility(View.VISIBLE);
								oHolder.sivPhoto3.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), oHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), oHolder.sivPhoto2,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), oHolder.sivPhoto3,PhotoUtils.normalImageOptions);
								setParam(oHolder.sivPhoto1, 3);
								setParam(oHolder.sivPhoto2, 3);
								setParam(oHolder.sivPhoto3, 3);
							}else if(imageItems.get(0).getContent().size() == 2){
								oHolder.photoContainer1.setVisibility(View.VISIBLE);
								oHolder.photoContainer2.setVisibility(View.GONE);
								oHolder.sivPhoto1.setVisibility(View.VISIBLE);
								oHolder.sivPhoto2.setVisibility(View.VISIBLE);
								oHolder.sivPhoto3.setVisibility(View.GONE);
								setParam(oHolder.sivPhoto1, 2);
								setParam(oHolder.sivPhoto2, 2);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), oHolder.sivPhoto1,PhotoUtils.normalImageOptions);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), oHolder.sivPhoto2,PhotoUtils.normalImageOptions);
							}else if(imageItems.get(0).getContent().size() == 1){
								oHolder.photoContainer1.setVisibility(View.VISIBLE);
								oHolder.photoContainer2.setVisibility(View.GONE);
								oHolder.sivPhoto1.setVisibility(View.VISIBLE);
								oHolder.sivPhoto2.setVisibility(View.GONE);
								oHolder.sivPhoto3.setVisibility(View.GONE);
								setParam(oHolder.sivPhoto1, 1);
								ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), oHolder.sivPhoto1,PhotoUtils.normalImageOptions);
							}
						}
					}
				}
				break;
			// Timestamp rows inflate their layout once and keep a FixedHolder as the tag, so
			// recycled views of this type skip inflation.
			case 2:// 时间
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.home_fixed_time_item, null);
					FixedHolder fixedHolder = new FixedHolder(convertView);
					convertView.setTag(fixedHolder);
				} else {
					FixedHolder fixedHolder = (FixedHolder) convertView.getTag();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the view even after a caught exception, so a failed bind shows a partly filled
		// row.
		return convertView;
	}

	/**
	 * 赞
	 */
	private void praise(long mid) {
		// Sends the praise for mid, tagged MISSION_PRAISE_ACTION, with this adapter as the result
		// callback. The row itself is updated by the click handler right after this call returns.
		StudentPraiseService s = new StudentPraiseService(context, HttpTagUtil.MISSION_PRAISE_ACTION, this);
		s.praise(mid);
	}
	
	/**
	 * Holder for timestamp rows; it only caches the one text view.
	 */
	class FixedHolder {

		TextView tvFixInfo;

		public FixedHolder(View view) {
			tvFixInfo = (TextView) view.findViewById(R.id.tvFixInfo);
		}

	}

	/**
	 * Caches the sender-side layout's views by id, so rebinding a recycled row skips the
	 * findViewById lookups. The numbered slot views follow the layout rules in getView.
	 */
	class FromMineHolder {
		TextView tvClassName;
		TextView tvPublishTime;
		TextView tvSubject;
		
		View photoContainer1;
		View photoContainer2;
		ImageView sivPhoto1;
		ImageView sivPhoto2;
		ImageView sivPhoto3;
		ImageView sivPhoto4;
		ImageView sivPhoto5;
		
		View file_container1;
		View file_container2;
		View file_container3;
		View file_container4;
		View file_container5;
		ImageView ivFileType1;
		ImageView ivFileType2;
		ImageView ivFileType3;
		ImageView ivFileType4;
		ImageView ivFileType5;
		TextView tvFileName1;
		TextView tvFileName2;
		TextView tvFileName3;
		TextView tvFileName4;
		TextView tvFileName5;
		TextView tvFileSize1;
		TextView tvFileSize2;
		TextView tvFileSize3;
		TextView tvFileSize4;
		TextView tvFileSize5;	
		
		View praiseContainer;
		TextView tvPraiseNum;
		
		View callBackContainer;
		
		View noCallBackContainer;
		View doubtCallBackContainer;
		TextView tvHavedNum;
		TextView tvNoCallBackNum;
		TextView tvDoubtNum;
		View record_container;
		TextView tvRecordName;
		TextView tvRecordLength;
		View filebox_container;
		TextView tvFileboxName;
		TextView tvFileboxRate;
		
		/**
		 * Declared as a plain View, because only its click listener and selected state are used.
		 */
		View ivPraise;
		ImageView ivVoiceAnim;

		public FromMineHolder(View convertView) {
			tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
			tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			
			photoContainer1 = convertView.findViewById(R.id.photoContainer1);
			photoContainer2 = convertView.findViewById(R.id.photoContainer2);
			sivPhoto1 = (ImageView) convertView.findViewById(R.id.sivPhoto1);
			sivPhoto2 = (ImageView) convertView.findViewById(R.id.sivPhoto2);
			sivPhoto3 = (ImageView) convertView.findViewById(R.id.sivPhoto3);
			sivPhoto4 = (ImageView) convertView.findViewById(R.id.sivPhoto4);
			sivPhoto5 = (ImageView) convertView.findViewById(R.id.sivPhoto5);
			
			file_container1 = convertView.findViewById(R.id.file_container1);
			file_container2 = convertView.findViewById(R.id.file_container2);
			file_container3 = convertView.findViewById(R.id.file_container3);
			file_container4 = convertView.findViewById(R.id.file_container4);
			file_container5 = convertView.findViewById(R.id.file_container5);
			ivFileType1 = (ImageView) convertView.findViewById(R.id.ivFileType1);
			ivFileType2 = (ImageView) convertView.findViewById(R.id.ivFileType2);
			ivFileType3 = (ImageView) convertView.findViewById(R.id.ivFileType3);
			ivFileType4 = (ImageView) convertView.findViewById(R.id.ivFileType4);
			ivFileType5 = (ImageView) convertView.findViewById(R.id.ivFileType5);
			tvFileName1 = (TextView) convertView.findViewById(R.id.tvFileName1);
			tvFileName2 = (TextView) convertView.findViewById(R.id.tvFileName2);
			tvFileName3 = (TextView) convertView.findViewById(R.id.tvFileName3);
			tvFileName4 = (TextView) convertView.findViewById(R.id.tvFileName4);
			tvFileName5 = (TextView) convertView.findViewById(R.id.tvFileName5);
			tvFileSize1 = (TextView) convertView.findViewById(R.id.tvFileSize1);
			tvFileSize2 = (TextView) convertView.findViewById(R.id.tvFileSize2);
			tvFileSize3 = (TextView) convertView.findViewById(R.id.tvFileSize3);
			tvFileSize4 = (TextView) convertView.findViewById(R.id.tvFileSize4);
			tvFileSize5 = (TextView) convertView.findViewById(R.id.tvFileSize5);
			
			praiseContainer = convertView.findViewById(R.id.praiseContainer);
			tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			
			callBackContainer = convertView.findViewById(R.id.callBackContainer);
			
			noCallBackContainer = convertView.findViewById(R.id.noCallBackContainer);
			doubtCallBackContainer = convertView.findViewById(R.id.doubtCallBackContainer);
			tvHavedNum = (TextView) convertView.findViewById(R.id.tvHavedNum);
			tvNoCallBackNum = (TextView) convertView.findViewById(R.id.tvNoCallBackNum);
			tvDoubtNum = (TextView) convertView.findViewById(R.id.tvDoubtNum);
			
			record_container = convertView.findViewById(R.id.record_container);
			tvRecordName = (TextView) convertView.findViewById(R.id.tvRecordName);
			tvRecordLength = (TextView) convertView.findViewById(R.id.tvRecordLength);
			filebox_container = convertView.findViewById(R.id.filebox_container);
			tvFileboxName = (TextView) convertView.findViewById(R.id.tvFileboxName);
			tvFileboxRate = (TextView) convertView.findViewById(R.id.tvFileboxRate);
			
			ivPraise = convertView.findViewById(R.id.ivPraise);
			ivVoiceAnim = (ImageView) convertView.findViewById(R.id.ivVoiceAnim);
		}

	}

	/**
	 * Performs the same lookups as FromMineHolder against the receiver-side layout, plus the three
	 * views of the viewer's own feedback panel.
	 */
	class FromOtherHolder {
		TextView tvClassName;
		TextView tvPublishTime;
		TextView tvSubject;
		
		View photoContainer1;
		View photoContainer2;
		ImageView sivPhoto1;
		ImageView sivPhoto2;
		ImageView sivPhoto3;
		ImageView sivPhoto4;
		ImageView sivPhoto5;
		
		View file_container1;
		View file_container2;
		View file_container3;
		View file_container4;
		View file_container5;
		ImageView ivFileType1;
		ImageView ivFileType2;
		ImageView ivFileType3;
		ImageView ivFileType4;
		ImageView ivFileType5;
		TextView tvFileName1;
		TextView tvFileName2;
		TextView tvFileName3;
		TextView tvFileName4;
		TextView tvFileName5;
		TextView tvFileSize1;
		TextView tvFileSize2;
		TextView tvFileSize3;
		TextView tvFileSize4;
		TextView tvFileSize5;	
		
		View praiseContainer;
		TextView tvPraiseNum;
		
		View callBackContainer;
		
		View noCallBackContainer;
		View doubtCallBackContainer;
		TextView tvHavedNum;
		TextView tvNoCallBackNum;
		TextView tvDoubtNum;
		
		/**
		 * Shown instead of the praise panel when the viewer still owes or has given feedback.
		 */
		View receiverContainer;
		ImageView ivCallbackState;
		TextView tvCallbackState;
		
		
		View record_container;
		TextView tvRecordName;
		TextView tvRecordLength;
		View filebox_container;
		TextView tvFileboxName;
		TextView tvFileboxRate;
		
		View ivPraise;//点赞图标
		ImageView ivVoiceAnim;//语音附件图标
		
		
		public FromOtherHolder(View convertView) {
			tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
			tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			
			photoContainer1 = convertView.findViewById(R.id.photoContainer1);
			photoContainer2 = convertView.findViewById(R.id.photoContainer2);
			sivPhoto1 = (ImageView) convertView.findViewById(R.id.sivPhoto1);
			sivPhoto2 = (ImageView) convertView.findViewById(R.id.sivPhoto2);
			sivPhoto3 = (ImageView) convertView.findViewById(R.id.sivPhoto3);
			sivPhoto4 = (ImageView) convertView.findViewById(R.id.sivPhoto4);
			sivPhoto5 = (ImageView) convertView.findViewById(R.id.sivPhoto5);
			
			file_container1 = convertView.findViewById(R.id.file_container1);
			file_container2 = convertView.findViewById(R.id.file_container2);
			file_container3 = convertView.findViewById(R.id.file_container3);
			file_container4 = convertView.findViewById(R.id.file_container4);
			file_container5 = convertView.findViewById(R.id.file_container5);
			ivFileType1 = (ImageView) convertView.findViewById(R.id.ivFileType1);
			ivFileType2 = (ImageView) convertView.findViewById(R.id.ivFileType2);
			ivFileType3 = (ImageView) convertView.findViewById(R.id.ivFileType3);
			ivFileType4 = (ImageView) convertView.findViewById(R.id.ivFileType4);
			ivFileType5 = (ImageView) convertView.findViewById(R.id.ivFileType5);
			tvFileName1 = (TextView) convertView.findViewById(R.id.tvFileName1);
			tvFileName2 = (TextView) convertView.findViewById(R.id.tvFileName2);
			tvFileName3 = (TextView) convertView.findViewById(R.id.tvFileName3);
			tvFileName4 = (TextView) convertView.findViewById(R.id.tvFileName4);
			tvFileName5 = (TextView) convertView.findViewById(R.id.tvFileName5);
			tvFileSize1 = (TextView) convertView.findViewById(R.id.tvFileSize1);
			tvFileSize2 = (TextView) convertView.findViewById(R.id.tvFileSize2);
			tvFileSize3 = (TextView) convertView.findViewById(R.id.tvFileSize3);
			tvFileSize4 = (TextView) convertView.findViewById(R.id.tvFileSize4);
			tvFileSize5 = (TextView) convertView.findViewById(R.id.tvFileSize5);
			
			praiseContainer = convertView.findViewById(R.id.praiseContainer);
			tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			
			
			callBackContainer = convertView.findViewById(R.id.callBackContainer);
			
			
			noCallBackContainer = convertView.findViewById(R.id.noCallBackContainer);
			doubtCallBackContainer = convertView.findViewById(R.id.doubtCallBackContainer);
			tvHavedNum = (TextView) convertView.findViewById(R.id.tvHavedNum);
			tvNoCallBackNum = (TextView) convertView.findViewById(R.id.tvNoCallBackNum);
			tvDoubtNum = (TextView) convertView.findViewById(R.id.tvDoubtNum);
			
			receiverContainer = convertView.findViewById(R.id.receiverContainer);
			ivCallbackState = (ImageView) convertView.findViewById(R.id.ivCallbackState);
			tvCallbackState = (TextView) convertView.findViewById(R.id.tvCallbackState);
			record_container = convertView.findViewById(R.id.record_container);
			tvRecordName = (TextView) convertView.findViewById(R.id.tvRecordName);
			tvRecordLength = (TextView) convertView.findViewById(R.id.tvRecordLength);
			filebox_container = convertView.findViewById(R.id.filebox_container);
			tvFileboxName = (TextView) convertView.findViewById(R.id.tvFileboxName);
			tvFileboxRate = (TextView) convertView.findViewById(R.id.tvFileboxRate);
			
			ivPraise = convertView.findViewById(R.id.ivPraise);
			ivVoiceAnim = (ImageView) convertView.findViewById(R.id.ivVoiceAnim);
		}
	}

	/**
	 * 图片和视频控件  长宽的设置
	 * @param iv
	 * @param num
	 */
	@SuppressWarnings("deprecation")
	private void setParam(ImageView iv, int num){
		// Sizes an image slot as a square. The available width is screenSize.x minus
		// DensityUtil.dip2px(context, 40); one image takes two thirds of it, and any other count
		// takes one third. With a screen width of 1080 and 120 from dip2px: 960*2/3 = 640 for one
		// image, 960/3 = 320 otherwise. The cast requires the view's parent to be a LinearLayout;
		// otherwise it throws into getView's catch.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		int w = 0;
		if(num == 1){//只有一个图片或视频  占可用宽度的2/3
			w = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40))*2/3;
		}else{//有2张或两张以上时
			w = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40))*1/3;
		}
		params.width = w;
		params.height = w;
		iv.setLayoutParams(params);
	}
	
	/**
	 * A new handler is made for each bound view on every bind, so position always matches the row
	 * currently shown. Which fields are set depends on the view: photo handlers pass no views, the
	 * voice handler passes only the animation view, and the praise handler passes the icon and the
	 * count label.
	 */
	class ClickHandler implements View.OnClickListener{
		private int position;
		//用来处理赞的
		private View ivPraise;
		private TextView tv;
		//用来处理语音图片的
		private ImageView ivVoiceAnim;
		
		public ClickHandler(int position, View ivPraise, TextView tv,ImageView ivVoiceAnim) {
			this.position = position;
			this.ivPraise = ivPraise;
			this.tv = tv;
			this.ivVoiceAnim = ivVoiceAnim;
		}
		
		/**
		 * 去图片详情
		 */
		private void gotoGallary(int index){
			// Rebuilds photos from the first image item of the row and opens NetGallaryActivity at
			// index, a position in that item's content list. A row with no image item opens
			// nothing.
			photos.clear();
			ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
			for(int i =0;i<data.get(position).getSub_mission().size();i++){
				if(data.get(position).getSub_mission().get(i).getMission_type() == 1){
					imageItems.add(data.get(position).getSub_mission().get(i));
				}
			}
			// imageItems is never null here, so only the size test decides.
			if(imageItems!=null&&imageItems.size()>0){
				for(int i = 0;i<imageItems.get(0).getContent().size();i++){
					photos.add(new ShowEntity(0, imageItems.get(0).getContent().get(i), 0, false,1));
				}
				
				Intent intent = new Intent(context,NetGallaryActivity.class);  
				intent.putExtra("LocalImageEntity", photos);
				intent.putExtra("INDEX", index);  
				context.startActivity(intent);
				
			}
		}
		
		/**
		 * 处理语音的点击事件
		 */
		private void gotoPlay(){
			// Runs on the tapping thread. It finds the first voice item and its first content
			// path, then hands the blocking work to a new thread. getView attaches this handler
			// only after checking that such a path exists.
			ArrayList<MissionItemEntity>  sub_mission = data.get(position).getSub_mission();
			ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
			for(int i = 0;i<sub_mission.size();i++){
				if(sub_mission.get(i).getMission_type() == 2){
					recordItems.add(sub_mission.get(i));
				}
			}
			voicePath = recordItems.get(0).getContent().get(0);
			// prepare() blocks until the source is loaded, so it runs off the tapping thread;
			// every UI change goes back through mHandler.
			new Thread(new Runnable(){
				@Override
				public void run() {
					// taps take turns, so one tap never replaces the player while another prepares it
					synchronized (PublishedListAdapter.this) {
						// A tap with no player (none yet, or its clip ended or failed) creates one. A
						// tap on any row while a player exists stops and releases it and starts a
						// fresh one. So a tap always restarts playback from the beginning rather than
						// pausing.
						if (mPlayer == null) {
							mHandler.post(new Runnable() {
								public void run() {
									context.loadingDialog("正在加载音频文件");
								}
							});
							mPlayer = new MediaPlayer();
							try {
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.start();
								mHandler.post(new Runnable() {
									public void run() {
										// The completion listener and animation are attached on
										// mHandler's thread after start(). onCompletion later
										// resets this same animation.
										mPlayer.setOnCompletionListener(PublishedListAdapter.this);
										context.dialogDismissNoDelay();
										// ivVoiceAnim's drawable must be an AnimationDrawable, or
										// this cast throws on the posted thread.
										animationDrawable = (AnimationDrawable) ivVoiceAnim.getDrawable();
										animationDrawable.start();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								playFailed();
							}
						} else {
							try {
								// The old player is stopped and released before a new player takes
								// the shared field, so the previous clip ends immediately.
								mPlayer.stop();
								mPlayer.release();
								mHandler.post(new Runnable() {
									public void run() {
										context.loadingDialog("正在加载音频文件");
										// Resets the previously playing row's animation to its
										// first frame before the new clip loads.
										if (animationDrawable != null) {
											animationDrawable.selectDrawable(0);
											animationDrawable.stop();
										}
									}
								});
								mPlayer = new MediaPlayer();
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.setOnPreparedListener(PublishedListAdapter.this);
								mPlayer.start();
								mHandler.post(new Runnable() {
									public void run() {
										mPlayer.setOnCompletionListener(PublishedListAdapter.this);
										context.dialogDismissNoDelay();
										animationDrawable = (AnimationDrawable) ivVoiceAnim.getDrawable();
										animationDrawable.start();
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
		
		/**
		 * Dispatches on the clicked view's id, so one class serves photos, voice and praise.
		 */
		@Override
		public void onClick(View v) {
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
			// sivPhoto4 opens index 2, like sivPhoto3. In the four-image layout photo 3 is hidden
			// and photos 4 and 5 show items 2 and 3, while in the three-image layout photo 3 shows
			// item 2.
			case R.id.sivPhoto4:
				gotoGallary(2);
				break;
			case R.id.sivPhoto5:
				gotoGallary(3);
				break;
				
				
			case R.id.record_container:
				gotoPlay();
				break;
			case R.id.ivPraise:
				
				// Only the first praise acts: once have_praise is 1, further taps do nothing. With
				// no network, a toast shows and nothing changes.
				if(data.get(position).getHave_praise() == 0){//还没有赞
					if (!SystemTool.checkNet(context)) {// 判断是否有网络
						AppToast.toastMsgCenter(context,	context.getResources().getString(R.string.no_network)).show();
						return;
					}
					// The request is sent, then the entry and views are updated without waiting
					// for a response. A count of 5 becomes 6, and the label reads 6人.
					praise(data.get(position).getMid());
					data.get(position).setHave_praise(1);
					ivPraise.setSelected(true);
					data.get(position).setPraise_count(data.get(position).getPraise_count()+1);
					tv.setText(data.get(position).getPraise_count() + "人");
				}
				break;

			}
		}
		
	}

	/** A clip that fails to load: its player goes, and so does the loading dialog. */
	private void playFailed() {
		// Runs on the playback thread inside the adapter lock. Setting the field to null lets the
		// next tap take the create path.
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

	/**
	 * Called when a clip ends. The current animation returns to frame 0 and stops, and the
	 * finished player is released and cleared so that the next tap creates a fresh one.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (animationDrawable != null) {
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
		}
		mp.release();
		mPlayer = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}
