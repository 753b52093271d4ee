/*
 * Binds a list of published entries to list rows and handles the taps on each row. getView fills a
 * row from one PublishedListEntity: a subject with the author part in bold, the class name and the
 * time. It then sorts the entry's sub-missions by mission_type (1 images, 2 voice, 3 attachments,
 * 4 box) and shows the first of each kind in fixed slots. Each tappable view gets its own
 * ClickHandler, which opens the image gallery, plays a voice clip on a worker thread, asks before
 * deleting, or sends a praise. All rows share one MediaPlayer, one AnimationDrawable, one popup
 * and one photo list, and the adapter itself receives network results and playback completion.
 */
package com.lanlelor.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.DeleteFixedMissionService;
import com.lanlelor.service.StudentPraiseService;

import java.util.ArrayList;

import org.kymjs.aframe.utils.SystemTool;
import com.lanlelor.request.HttpTagUtil;

/**
 * Implements the player listeners and the HTTP callback itself, so the services and players
 * created here report back into this instance and its shared fields.
 */
public class FixedListAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, HttpAysnResultInterface, MediaPlayer.OnPreparedListener
{
    /**
     * Used to inflate rows, read resources, show loading dialogs and toasts, and start the
     * gallery.
     */
    private BaseActivity context;
    /**
     * The caller's list object itself is kept, so removing a deleted row here also changes the
     * caller's list; a null list shows as empty.
     */
    private ArrayList<PublishedListEntity> data;
    /**
     * Created with no looper argument, so it posts to the thread that builds the adapter; the
     * playback thread uses it to reach the dialogs and the animation.
     */
    private Handler mHandler = new Handler();
    /**
     * The one player for all rows; null means none exists, which onCompletion and playFailed
     * restore, and the playback thread checks it to choose between creating and replacing.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Written in onClick just before the playback thread starts, and read by that thread.
     */
    private String voicePath = null;
    // item position waiting for delete confirmation
    private int deletePosition;

    /**
     * Stores both references; nothing is copied or loaded here.
     */
    public FixedListAdapter(BaseActivity context, ArrayList<PublishedListEntity> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view requests no row views for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so after a delete the rows below it take new ids.
        return index;
    }

    /**
     * Returns the text after the last slash: "a/b/report.doc" gives "report.doc", and a path with
     * no slash comes back whole. Split drops trailing empty pieces, so "a/b/" gives "b", while "/"
     * yields an empty array; that index error and a null path are both caught and leave the
     * default name.
     */
    private String getFileName(String filePath)
    {
        String fileName = "无命名.other";
        try
        {
            String[] names = filePath.split("/");
            int len = names.length;
            fileName = names[len-1];

        }catch(Exception e){
            e.printStackTrace();
            
        }
        return fileName;
    }
    /**
     * Takes the part after the last dot of getFileName's result: "a/report.doc" gives "doc", and a
     * name without a dot comes back whole. A null path falls through to the default name and so
     * gives "other".
     */
    public String getFileType(String filePath)
    {
        String fileType = "other";
        try
        {
            String[] fileInfos = getFileName(filePath).split("\\.");
            int len = fileInfos.length;
            fileType = fileInfos[len-1];

        }catch(Exception e){
            
            e.printStackTrace();
        }
        return fileType;
    }
    /**
     * Matches on the end of the whole trimmed path, not on getFileType, and the first test that
     * matches wins. Case matters: "x.doc", "x.Doc" and "x.docx" get the word icon, but "x.DOC",
     * "x.PPT" or "x.xlsx" fall to the generic icon.
     */
    private void showFileIcon(String filePath, ImageView iv)
    {
        String fileType = filePath.trim();
        if(fileType.endsWith("doc")||fileType.endsWith("word")||fileType.endsWith("Doc")||fileType.endsWith("docx"))
        {
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_word));
        }else if(fileType.endsWith("ppt")){
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ppt));
        }else if(fileType.endsWith("pdf")||fileType.endsWith("PDF")){
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pdf));
        }else if(fileType.endsWith("excel")||fileType.endsWith("Excel")){
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_excel));
        }else{
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_other_publish));
        }
    }
    
    /**
     * One list shared by all ClickHandlers; gotoGallary clears and refills it before putting it in
     * the intent, so it holds the photos of the last entry opened.
     */
    private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
    /**
     * Each bind sets the visibility of the sections it reaches and reattaches listeners, because a
     * recycled row still carries the previous entry's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        try
        {
            PublishedListEntity pe = data.get(position);
            FromMineHolder mHolder;
            // A new row is inflated and its views are looked up once into a holder kept as the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fixed_list_item, null);
                mHolder = new FromMineHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (FromMineHolder) convertView.getTag();
            }
            
            // The author and content are joined by a full-width colon, and the part before the
            // first such colon is made bold.
            String subject = StringUtil.formatString(pe.getAuthor())+"："+StringUtil.formatString(pe.getContent());
            // Example: author "Li" and content "Hi" give "Li：Hi", so end is 2 and only "Li" is
            // bold; an author that itself contains "：" is bold only up to its own colon.
            int end = subject.split("：")[0].length();
            SpannableString spanString = new SpannableString(subject);
            StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
            spanString.setSpan(span, 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mHolder.tvSubject.setText(spanString);
            
            mHolder.tvClassName.setText(StringUtil.formatString(pe.getClass_name()));
            mHolder.tvPublishTime.setText(StringUtil.formatString(pe.getCreate_time()));
            // The delete and praise handlers capture this row's position; the praise one also gets
            // the icon so it can mark it selected.
            mHolder.deleteFixedItem.setOnClickListener(new ClickHandler(position, null,null,null));
            
            mHolder.ivPraise.setOnClickListener(new ClickHandler(position, mHolder.ivPraise,null,null));
            
            final ArrayList<MissionItemEntity> sub_mission = pe.getSub_mission();
            // An entry without sub-missions hides every image, file, voice and box section.
            if(sub_mission == null || sub_mission.size() == 0)
            {
                mHolder.photoContainer1.setVisibility(View.GONE);
                mHolder.photoContainer2.setVisibility(View.GONE);
                mHolder.file_container1.setVisibility(View.GONE);
                mHolder.file_container2.setVisibility(View.GONE);
                mHolder.file_container3.setVisibility(View.GONE);
                mHolder.file_container4.setVisibility(View.GONE);
                mHolder.file_container5.setVisibility(View.GONE);
                mHolder.record_container.setVisibility(View.GONE);
                mHolder.filebox_container.setVisibility(View.GONE);
            }else{
                
                ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
                ArrayList<MissionItemEntity> fujianItems = new ArrayList<MissionItemEntity>();
                ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
                ArrayList<MissionItemEntity> boxItems = new ArrayList<MissionItemEntity>();
                
                // Types other than 1 to 4 are dropped; below, the first item of each list is the
                // one shown.
                for (int i = 0; i < sub_mission.size(); i++) {
                    if(sub_mission.get(i).getMission_type() == 1)
                    {
                        imageItems.add(sub_mission.get(i));
                    }else if(sub_mission.get(i).getMission_type() == 2){
                        recordItems.add(sub_mission.get(i));
                    }else if(sub_mission.get(i).getMission_type() == 3){
                        fujianItems.add(sub_mission.get(i));
                    }else if(sub_mission.get(i).getMission_type() == 4){
                        boxItems.add(sub_mission.get(i));
                    }
                }
                
                if(boxItems != null && boxItems.size() != 0)
                {
                    mHolder.filebox_container.setVisibility(View.VISIBLE);
                    mHolder.tvFileboxName.setText(StringUtil.formatString(boxItems.get(0).getTitle()));
                    // Shows the received count over the sent count; for example, total_receiver 3
                    // and send_count 10 give "已收到3/10".
                    mHolder.tvFileboxRate.setText("已收到"+boxItems.get(0).getTotal_receiver()+"/"+boxItems.get(0).getSend_count());
                }else{
                    mHolder.filebox_container.setVisibility(View.GONE);
                }
                
                if(recordItems == null || recordItems.size() == 0)
                {
                    mHolder.record_container.setVisibility(View.GONE);
                }else{
                    
                    // A voice item with no clip paths hides the section, since a tap reads its
                    // first path.
                    if(recordItems.get(0).getContent() == null || recordItems.get(0).getContent().size() == 0)
                    {
                        mHolder.record_container.setVisibility(View.GONE);
                    }else{
                        mHolder.record_container.setVisibility(View.VISIBLE);
                        // This branch alone gives the voice handler the animation view; playback
                        // reads that view's drawable.
                        mHolder.record_container.setOnClickListener(new ClickHandler(position, null,null,mHolder.ivVoiceAnim));
                        // A null or empty description clears the length text, so a recycled row
                        // does not keep the previous entry's value; otherwise a double quote mark
                        // is appended, e.g. "12" shows as 12".
                        if(recordItems.get(0).getDescription() == null || "".equals(recordItems.get(0).getDescription()))
                        {
                            mHolder.tvRecordLength.setText("");
                        }else{
                            mHolder.tvRecordLength.setText(recordItems.get(0).getDescription()+"\"");
                        }
                    }
                }
                
                // With no attachment item, or one without paths, all five file slots are hidden.
                if(fujianItems == null || fujianItems.size() == 0)
                {
                    mHolder.file_container1.setVisibility(View.GONE);
                    mHolder.file_container2.setVisibility(View.GONE);
                    mHolder.file_container3.setVisibility(View.GONE);
                    mHolder.file_container4.setVisibility(View.GONE);
                    mHolder.file_container5.setVisibility(View.GONE);
                }else{
                    if(fujianItems.get(0).getContent() == null || fujianItems.get(0).getContent().size() == 0)
                    {
                        mHolder.file_container1.setVisibility(View.GONE);
                        mHolder.file_container2.setVisibility(View.GONE);
                        mHolder.file_container3.setVisibility(View.GONE);
                        mHolder.file_container4.setVisibility(View.GONE);
                        mHolder.file_container5.setVisibility(View.GONE);
                    }else{
                        // Files fill fixed slots by count: four use slots 1 to 4, three use 1, 2
                        // and 4, two use 1 and 4, and one uses slot 5 alone. Names come from
                        // getFileName and icons from showFileIcon on the full path.
                        if(fujianItems.get(0).getContent().size() == 4)
                        {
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
                
                // All five photo slots get a handler on each bind; which picture a tap opens is
                // fixed by the slot's id in onClick.
                mHolder.sivPhoto1.setOnClickListener(new ClickHandler(position, null,null,null));
                mHolder.sivPhoto2.setOnClickListener(new ClickHandler(position, null,null,null));
                mHolder.sivPhoto3.setOnClickListener(new ClickHandler(position, null,null,null));
                mHolder.sivPhoto4.setOnClickListener(new ClickHandler(position, null,null,null));
                mHolder.sivPhoto5.setOnClickListener(new ClickHandler(position, null,null,null));
                
                // Photos fill slots by count: four use slots 1, 2, 4 and 5 over two rows at a
                // third of the width, three use slots 1 to 3 in the first row, two use slots 1 and
                // 2, and one uses slot 1 at two thirds of the width.
                if(imageItems == null || imageItems.size() == 0)
                {
                    mHolder.photoContainer1.setVisibility(View.GONE);
                    mHolder.photoContainer2.setVisibility(View.GONE);
                }else{
                    // An image item without paths hides both photo rows.
                    if(imageItems.get(0).getContent() == null || imageItems.get(0).getContent().size() == 0)
                    {
                        mHolder.photoContainer1.setVisibility(View.GONE);
                        mHolder.photoContainer2.setVisibility(View.GONE);
                    }else{
                        if(imageItems.get(0).getContent().size() == 4)
                        {
                            mHolder.photoContainer1.setVisibility(View.VISIBLE);
                            mHolder.photoContainer2.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto1.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto2.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto3.setVisibility(View.GONE);
                            mHolder.sivPhoto4.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto5.setVisibility(View.VISIBLE);
                            // setParam sizes each visible slot as a square for the count given.
                            setParam(mHolder.sivPhoto1, 4);
                            setParam(mHolder.sivPhoto2, 4);
                            setParam(mHolder.sivPhoto4, 4); 
                            setParam(mHolder.sivPhoto5, 4);
                            // Images load through ImageLoader with the shared options from
                            // PhotoUtils; the slot each path goes to must match the index that
                            // onClick passes for that slot.
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), mHolder.sivPhoto4, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(3), mHolder.sivPhoto5, PhotoUtils.normalImageOptions);
                        }else if(imageItems.get(0).getContent().size() == 3){
                            mHolder.photoContainer1.setVisibility(View.VISIBLE);
                            mHolder.photoContainer2.setVisibility(View.GONE);
                            mHolder.sivPhoto1.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto2.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto3.setVisibility(View.VISIBLE);
                            setParam(mHolder.sivPhoto1, 3);
                            setParam(mHolder.sivPhoto2, 3);
                            setParam(mHolder.sivPhoto3, 3);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(2), mHolder.sivPhoto3, PhotoUtils.normalImageOptions);
                        }else if(imageItems.get(0).getContent().size() == 2){
                            mHolder.photoContainer1.setVisibility(View.VISIBLE);
                            mHolder.photoContainer2.setVisibility(View.GONE);
                            mHolder.sivPhoto1.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto2.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto3.setVisibility(View.GONE);
                            setParam(mHolder.sivPhoto1, 2);
                            setParam(mHolder.sivPhoto2, 2);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1, PhotoUtils.normalImageOptions);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(1), mHolder.sivPhoto2, PhotoUtils.normalImageOptions);
                        }else if(imageItems.get(0).getContent().size() == 1){
                            mHolder.photoContainer1.setVisibility(View.VISIBLE);
                            mHolder.photoContainer2.setVisibility(View.GONE);
                            mHolder.sivPhoto1.setVisibility(View.VISIBLE);
                            mHolder.sivPhoto2.setVisibility(View.GONE);
                            mHolder.sivPhoto3.setVisibility(View.GONE);
                            setParam(mHolder.sivPhoto1, 1);
                            ImageLoader.getInstance().displayImage(imageItems.get(0).getContent().get(0), mHolder.sivPhoto1, PhotoUtils.normalImageOptions);
                        }
                    }
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Built on the first delete tap and reused, so its confirm listener reads the position from
     * deletePosition rather than capturing one.
     */
    private TwoButtonPopupwindow twoButtonPopupwindow;
    
    
    /**
     * A new handler is made for each view on each bind; position picks the entry, and the view
     * arguments are null where the tapped action does not need them.
     */
    class ClickHandler implements View.OnClickListener 
    {
        private int position;
        private View ivPraise;
        private TextView tv;
        private ImageView ivVoiceAnim;
        
        public ClickHandler(int position, View ivPraise,TextView tv,ImageView ivVoiceAnim) {
            super();
            this.position = position;
            this.ivPraise = ivPraise;
            this.tv = tv;
            this.ivVoiceAnim = ivVoiceAnim;
        }
        /**
         * Rebuilds the photo list at tap time from the entry's first type-1 sub-mission, then
         * opens the gallery at index. Returns without opening anything when the entry has no image
         * item.
         */
        private void gotoGallary(int index)
        {
            photos.clear();
            ArrayList<MissionItemEntity> imageItems = new ArrayList<MissionItemEntity>();
            for(int i=0; i<data.get(position).getSub_mission().size(); i++)
            {
                if(data.get(position).getSub_mission().get(i).getMission_type() == 1)
                {
                    imageItems.add(data.get(position).getSub_mission().get(i));
                }
            }
            if(imageItems == null || imageItems.size()<=0)
            {
                return;
            }
            for(int i=0; i<imageItems.get(0).getContent().size(); i++)
            {
                // Each image path becomes one gallery entry, in content order, so index 0 is the
                // first picture.
                photos.add(new ShowEntity(0,imageItems.get(0).getContent().get(i), 0,false,1));
            }
            // The photo list and the start index travel as extras under the keys
            // "LocalImageEntity" and "INDEX".
            Intent intent = new Intent(context,NetGallaryActivity.class);
            intent.putExtra("LocalImageEntity", photos);
            intent.putExtra("INDEX", index);
            context.startActivity(intent);
        }
        
        
        @Override
        public void onClick(View v) 
        {
            // The tapped view's id picks the action, so one handler type serves every view in the
            // row.
            switch (v.getId()) {
            case R.id.sivPhoto1:
                gotoGallary(0);
                break;
            case R.id.sivPhoto2:
                photos.clear();
                gotoGallary(1);
                break;
            case R.id.sivPhoto3:
                photos.clear();
                gotoGallary(2);
                break;
                
            // Slots 4 and 5 appear in the four-picture layout, where they hold pictures 2 and 3,
            // hence those indexes; slot 3 holds picture 2 in the three-picture layout.
            case R.id.sivPhoto4:
                photos.clear();
                 gotoGallary(2);
                break;
            case R.id.sivPhoto5:
                photos.clear();
                gotoGallary(3);
                break;
            case R.id.record_container:
                
                // The clip is looked up again at tap time from the entry's first type-2
                // sub-mission, taking its first path.
                final ArrayList<MissionItemEntity> sub_mission = data.get(position).getSub_mission();
                ArrayList<MissionItemEntity> recordItems = new ArrayList<MissionItemEntity>();
                for (int i = 0; i < sub_mission.size(); i++) {
                    if(sub_mission.get(i).getMission_type() == 2)
                    {
                        recordItems.add(sub_mission.get(i));
                    }
                }
                
                // Set before the thread starts, so the worker reads the path of the row tapped.
                voicePath = recordItems.get(0).getContent().get(0);
                // prepare() blocks until the clip is loaded, so playback runs on a new thread, and
                // everything that touches views is posted back through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // taps take turns, so one tap never replaces the player while another prepares it
                        synchronized (FixedListAdapter.this) {
                            // With no player, one is built and started; the completion listener is
                            // set afterwards on the handler thread, together with dismissing the
                            // dialog and starting the row's animation.
                            if (mPlayer == null) 
                            {
                                // The loading dialog is posted before the blocking prepare, so it
                                // can show while the clip loads.
                                mHandler.post(new Runnable() 
                                {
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
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayer.setOnCompletionListener(FixedListAdapter.this);
                                            context.dialogDismissNoDelay();
                                            // The started animation is kept in the shared field,
                                            // so onCompletion and the next tap can reset it to
                                            // frame 0.
                                            animationDrawable = (AnimationDrawable) ivVoiceAnim.getDrawable();
                                            animationDrawable.start();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // playFailed releases the half-built player and sets it to
                                    // null, so the next tap starts over.
                                    playFailed();
                                }
                            }else{
                                // With a player present, a tap stops and releases it, then plays
                                // the tapped row's clip from the start, whichever row was playing;
                                // there is no pause. The old animation is reset before the new one
                                // starts.
                                try {
                                    mPlayer.stop();
                                    mPlayer.release();
                                    mHandler.post(new Runnable() 
                                    {
                                        @Override
                                        public void run() {
                                        
                                            context.loadingDialog("正在加载音频文件");
                                            if(animationDrawable!=null)
                                            {
                                                animationDrawable.selectDrawable(0);
                                                animationDrawable.stop();
                                            }
                                        }
                                    });
                                    mPlayer = new MediaPlayer();
                                    mPlayer.setDataSource(voicePath);
                                    mPlayer.prepare();
                                    mPlayer.setOnPreparedListener(FixedListAdapter.this);
                                    mPlayer.start();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayer.setOnCompletionListener(FixedListAdapter.this);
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
                break;
                
            case R.id.deleteFixedItem:
                // Stored in the adapter because the popup and its listener are created once and
                // reused for every row.
                deletePosition = position;
                if(twoButtonPopupwindow == null)
                {
                    twoButtonPopupwindow = new TwoButtonPopupwindow(new TwoButtonPopupwindow.OnEndListener() {
                        @Override
                        public void onComfirmEnd() {
                            if(twoButtonPopupwindow!=null){twoButtonPopupwindow.dismiss();}
                            // When offline, delate shows a toast and the row stays. Otherwise the
                            // row is removed as soon as the request is sent, without waiting for a
                            // reply, and the list redraws.
                            if(!delate(data.get(deletePosition).getMid())) return;
                            data.remove(deletePosition);
                            FixedListAdapter.this.notifyDataSetChanged();
                        }
                        @Override
                        public void onCancleEnd() {if(twoButtonPopupwindow!=null){twoButtonPopupwindow.dismiss();}}});
                }
                // The same popup is shown again on each tap, with the same confirm and cancel
                // handlers.
                twoButtonPopupwindow.show(context,"是否删除该条消息！","删除之后无法恢复");
                break;
                
            case R.id.ivPraise:
                // Only an entry not yet praised reacts; after one tap have_praise is 1, so further
                // taps do nothing.
                if(data.get(position).getHave_praise() == 0)
                {
                    if(!SystemTool.checkNet(context)) {
                        AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
                        return;
                    }
                    // The request is sent, and the entry, icon and count are updated at once
                    // without waiting for the reply; the reply only shows a toast in dataCallBack.
                    praise(data.get(position).getMid());
                    data.get(position).setHave_praise(1);
                    ivPraise.setSelected(true);
                    data.get(position).setPraise_count(data.get(position).getPraise_count()+1);
                    // the row has no count view of its own
                    if(tv != null) tv.setText(data.get(position).getPraise_count()+"人");
                }
                break;
                
            default:
                break;
            }
        }
    }

    /**
     * The animation of the last started clip, shared by all rows; null until a clip first starts.
     */
    private AnimationDrawable animationDrawable;
    
    
    /**
     * Looks up every view of a row once at inflation, so later binds skip findViewById.
     */
    class FromMineHolder {
        TextView tvClassName;
        TextView tvPublishTime;
        TextView tvSubject;

        // 图片
        View photoContainer1, photoContainer2;
        ImageView sivPhoto1, sivPhoto2, sivPhoto3,sivPhoto4,sivPhoto5;

        /**
         * The five file slots follow the count layouts in getView; slot 5 is the single-file slot.
         */
        View file_container1, file_container2, file_container3, file_container4, file_container5;
        // 文件
        ImageView ivFileType1,ivFileType2,ivFileType3,ivFileType4,ivFileType5;
        TextView tvFileName1,tvFileName2,tvFileName3,tvFileName4,tvFileName5;
        TextView tvFileSize1,tvFileSize2,tvFileSize3,tvFileSize4,tvFileSize5;
        // 语音
        View record_container;
        TextView tvRecordName;
        TextView tvRecordLength;
        
        // 作业盒子
        View filebox_container;
        TextView tvFileboxName;
        TextView tvFileboxRate;
        
        //点赞
        View ivPraise;
        /**
         * Its drawable must be an AnimationDrawable, since playback casts it.
         */
        ImageView ivVoiceAnim;
        
        //删除
        View deleteFixedItem;

        public FromMineHolder(View convertView) {
            tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
            tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);

            // 图片
            photoContainer1 = convertView.findViewById(R.id.photoContainer1);
            photoContainer2 = convertView.findViewById(R.id.photoContainer2);
            sivPhoto1 = (ImageView) convertView.findViewById(R.id.sivPhoto1);
            sivPhoto2 = (ImageView) convertView.findViewById(R.id.sivPhoto2);
            sivPhoto3 = (ImageView) convertView.findViewById(R.id.sivPhoto3);
            sivPhoto4 = (ImageView) convertView.findViewById(R.id.sivPhoto4);
            sivPhoto5 = (ImageView) convertView.findViewById(R.id.sivPhoto5);
            
            //文件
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

            //录音
            record_container = convertView.findViewById(R.id.record_container);
            tvRecordName = (TextView) convertView.findViewById(R.id.tvRecordName);
            tvRecordLength = (TextView) convertView.findViewById(R.id.tvRecordLength);
            
            //盒子
            filebox_container = convertView.findViewById(R.id.filebox_container);
            tvFileboxName = (TextView) convertView.findViewById(R.id.tvFileboxName);
            tvFileboxRate = (TextView) convertView.findViewById(R.id.tvFileboxRate);
            
            //点赞
            ivPraise = convertView.findViewById(R.id.ivPraise);
            
            //语音动画
            ivVoiceAnim = (ImageView) convertView.findViewById(R.id.ivVoiceAnim);
        
            //删除
            deleteFixedItem = convertView.findViewById(R.id.deleteFixedItem);
        }
    }
    
    /**
     * Sends the delete request with this adapter as the callback; true means only that the request
     * was sent, not that it succeeded.
     */
    private boolean delate(long mid) {
        // Without a network the request is not sent, a toast is shown instead, and the row stays.
        if (!SystemTool.checkNet(context)) {
            AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
            return false;
        }
        new DeleteFixedMissionService(context, HttpTagUtil.DELETE_FIXED_MISSION, this).delete(mid);
        return true;
    }

    /** A clip that fails to load: its player goes, and so does the loading dialog. */
    private void playFailed() {
        // Runs on the playback thread; once mPlayer is null, the next tap takes the create branch
        // again.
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
     * The reply comes back to dataCallBack under ADDPRAISE_TAG, and its message is shown as a
     * toast.
     */
    private void praise(long mid) {
        new StudentPraiseService(context, ADDPRAISE_TAG, this).praise(mid);
    }
    /**
     * Width is the screen width less DensityUtil.dip2px(context, 40), times 2/3 for one photo and
     * 1/3 otherwise, with the multiply done before the integer divide; height equals width.
     * Example: 1080 wide and 120 from dip2px give 960, so 640 for one photo and 320 for several.
     * The cast needs the view's parent to be a LinearLayout.
     */
    private void setParam(ImageView iv,int num)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        if(num == 1)
        {
            params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40))*2/3;
        }else{
            params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40))*1/3;
        }
        params.height = params.width;
        iv.setLayoutParams(params);
    }


    /**
     * Fires for a player that got this listener, which each new player does on the handler thread
     * after it starts.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns the icon to frame 0 before stopping so it shows its idle image. The player is
        // released here, so the next tap builds a new one.
        if(animationDrawable!=null)
        {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
        mp.release();
        mPlayer = null;
    }

	/**
	 * The tag that praise() passes to StudentPraiseService. The delete request uses
	 * 104, which no case matches, so its result is not shown.
	 */
	private static final int ADDPRAISE_TAG = HttpTagUtil.MISSION_PRAISE_ACTION;
    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // The tag is unboxed to int, so a null or non-Integer tag throws, and the catch only
            // prints it.
            switch((Integer)tag)
            {
                // A case label needs a compile-time constant, so HttpTagUtil.MISSION_PRAISE_ACTION
                // is one. The result is taken as a BaseInfoEntity, and its message is shown.
                case ADDPRAISE_TAG:
                    BaseInfoEntity en = (BaseInfoEntity)result;
                    context.showToastText(en.getMessage());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the single text view tvFixInfo, looked up once from the given row.
     */
    class FixedHolder {
        TextView tvFixInfo;

        public FixedHolder(View convertView) {
            tvFixInfo = (TextView) convertView.findViewById(R.id.tvFixInfo);
        }
    }

    /**
     * Does nothing; playback starts right after the blocking prepare() call, and this listener is
     * set only after prepare() returns.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }

}
