/*
 * Feeds a row of square tiles for attachments picked for a post: photos, an add-photo tile, voice
 * records, file-box items and attached files, each drawn from its own layout. getItemViewType maps
 * each ShowEntity to one of five view types, so the list only hands back a recycled row of the
 * same kind, and getView chooses the matching holder. Tiles are sized once, in the holder
 * constructors, from a quarter of the screen width. Tapping a tile's ivSmall icon removes that
 * entry from data and refreshes. Tapping a photo opens the local gallery, and tapping a record's
 * play view plays it through the adapter's single mPlayer field.
 */
package com.lanlelor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvator.avd.LocalGallaryActivity;
import com.obvator.avd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.album.AlbumImageLoader;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.MyApplication;

import java.util.ArrayList;

public class SelectedShowAdapter extends BaseAdapter {

	private ArrayList<ShowEntity> data;
	private Activity context;
	private Drawable addPhoto;
	/**
	 * Shared by every VoiceClickHandler: each start puts a new player here, and a tap on a playing
	 * record releases whichever player this field holds.
	 */
	private MediaPlayer mPlayer = null;
	public ArrayList<ShowEntity> getData() {
		return data;
	}

	public SelectedShowAdapter(Activity context, ArrayList<ShowEntity> data) {
		this.context = context;
		this.data = data;
		// Loaded once and reused for every add tile.
		addPhoto = context.getResources().getDrawable(R.drawable.add_photo);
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
	public int getItemViewType(int position) {
		// Entity type 0 becomes view type 0 when aid is 0 and 4 otherwise; types 1, 2 and 3 map to
		// themselves, and any other type falls back to 0. For example, type 0 with aid 7 gives 4
		// and uses the attached-file layout, while type 9 is drawn as a photo.
		return data.get(position).getType() == 0 ? data.get(position).getAid() == 0 ? 0
				: 4
				: (data.get(position).getType() == 1 ? 1
						: (data.get(position).getType() == 2 ? 2
								: (data.get(position).getType()==3?3:0)));
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the view types 0 to 4 that getItemViewType returns, so that each type gets
		// its own pool of recycled rows.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and getView then returns convertView as it
		// stands at that point.
		try {

			final ShowEntity entity = data.get(position);
			ViewHolder holder;
			ViewHolder addHolder;
			RecordHolder recordHolder;
			FileboxHolder fileboxHolder;
			FujianHolder fujianHolder;
			switch (getItemViewType(position)) {
			case 0:
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.photo_selected_item, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.ivSmall.setVisibility(View.VISIBLE);
				// The tag records the image path this view is now showing, set before the image
				// load starts.
				holder.ivBig.setTag("" + data.get(position).getImagePath());
				AlbumImageLoader.newInstances(context).showImage(entity.getImagePath(), holder.ivBig, true);
				holder.ivSmall.setOnClickListener(new clickHandler(position));
				holder.ivBig.setOnClickListener(new clickHandler(position));

				break;
			case 1:
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.photo_selected_item, null);
					addHolder = new ViewHolder(convertView);
					convertView.setTag(addHolder);
				} else {
					addHolder = (ViewHolder) convertView.getTag();
				}
				// The add tile shares the photo layout but hides the ivSmall icon and shows the
				// addPhoto drawable, with "add" as its tag instead of a path. Tapping it goes
				// through clickHandler's ivBig branch, like a photo.
				addHolder.ivSmall.setVisibility(View.GONE);
				addHolder.ivBig.setImageDrawable(addPhoto);
				addHolder.ivBig.setTag("add");
				addHolder.ivBig.setOnClickListener(new clickHandler(position));

				break;
			case 2:
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.record_selected_item, null);

					recordHolder = new RecordHolder(convertView);
					convertView.setTag(recordHolder);

				} else {
					recordHolder = (RecordHolder) convertView.getTag();
				}
				// The play handler is rebuilt on every bind so it plays this row's record, not one
				// a recycled row showed before.
				recordHolder
						.ivStartVoice
						.setOnClickListener(new VoiceClickHandler(position,
								recordHolder.ivStartVoice));
				recordHolder.tvLength.setText(StringUtil.formatString(entity
						.getLength()));

				recordHolder.ivSmall.setOnClickListener(new clickHandler(
						position));
				break;
			case 3:
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.filebox_selected_item, null);
					fileboxHolder = new FileboxHolder(convertView);
					convertView.setTag(fileboxHolder);
				}else{
					fileboxHolder = (FileboxHolder)convertView.getTag();
				}
				fileboxHolder.ivSmall.setOnClickListener(new clickHandler(position));
				break;
			case 4:
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.fujian_selected_item, null);
					fujianHolder = new FujianHolder(convertView);
					convertView.setTag(fujianHolder);
				}else{
					fujianHolder = (FujianHolder)convertView.getTag();
				}
				// File type 1 is loaded as an image from file_path. Types 3 to 6 get the fixed
				// word, excel, ppt and pdf icons, and any other type gets the generic icon.
				if(entity.getFile_type() == 1){
					ImageLoader.getInstance().displayImage(entity.getFile_path(),
						fujianHolder.ivBig);
				}else if(entity.getFile_type() == 3){
					fujianHolder.ivBig.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_word_publish));
				}else if(entity.getFile_type() == 4){
					fujianHolder.ivBig.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_excel_publish));
				}else if(entity.getFile_type() == 5){
					fujianHolder.ivBig.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ppt_publish));
				}else if(entity.getFile_type() == 6){
					fujianHolder.ivBig.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pdf_publish));
				}else{
					fujianHolder.ivBig.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_other_publish));
				}
				fujianHolder.ivSmall.setOnClickListener(new clickHandler(position));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		View photo_selected_item;
		ImageView ivBig, ivSmall;

		public ViewHolder(View convertView) {
			ivBig = (ImageView) convertView.findViewById(R.id.ivBig);
			ivSmall = (ImageView) convertView.findViewById(R.id.ivSmall);
			photo_selected_item = convertView
					.findViewById(R.id.photo_selected_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photo_selected_item
					.getLayoutParams();
			// The tile side is the screen width minus 10dp, divided by four with integer division.
			// If dip2px(context, 10) gives 30 on a 1080-pixel-wide screen, the side is (1080 - 30)
			// / 4 = 262 pixels, since 262.5 is cut down. The inner image is 2dp narrower: with 2dp
			// as 6 pixels, it is 256 pixels square.
			params.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 10)) / 4;
			params.height = params.width;
			photo_selected_item.setLayoutParams(params);

			FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams) ivBig
					.getLayoutParams();
			photoParams.width = params.width
					- DensityUtil.dip2px(context, 2);
			photoParams.height = photoParams.width;
			ivBig.setLayoutParams(photoParams);
		}
	}

	class RecordHolder {
		TextView tvLength;
		View ivStartVoice, ivSmall, record_selected_item;

		public RecordHolder(View convertView) {
			ivStartVoice = convertView.findViewById(R.id.ivStartVoice);
			ivSmall = convertView.findViewById(R.id.ivSmall);
			tvLength = (TextView) convertView.findViewById(R.id.tvLength);

			record_selected_item = convertView
					.findViewById(R.id.record_selected_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) record_selected_item
					.getLayoutParams();
			// Record tiles use the same size rule as photo tiles, and the play view gets the same
			// 2dp inset.
			params.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 10)) / 4;
			params.height = params.width;
			record_selected_item.setLayoutParams(params);

			FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams) ivStartVoice
					.getLayoutParams();
			photoParams.width = params.width
					- DensityUtil.dip2px(context, 2);
			photoParams.height = photoParams.width;
			ivStartVoice.setLayoutParams(photoParams);
		}
	}

	class FileboxHolder {
		View ivSmall,filebox_selected_item;
		public FileboxHolder(View convertView) {
			ivSmall = convertView.findViewById(R.id.ivSmall);
			filebox_selected_item = convertView.findViewById(R.id.filebox_selected_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filebox_selected_item
					.getLayoutParams();
			// File-box and attached-file tiles take 20dp off the screen width before dividing by
			// four, so they come out slightly smaller than photo and record tiles.
			params.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 20)) / 4;
			params.height = params.width;
			filebox_selected_item.setLayoutParams(params);		
		}
	}
	class FujianHolder{
		View ivSmall,fujian_selected_item;
		ImageView ivBig;
		public FujianHolder(View convertView){
			ivBig = (ImageView) convertView.findViewById(R.id.ivBig);
			ivSmall = convertView.findViewById(R.id.ivSmall);
			fujian_selected_item = convertView.findViewById(R.id.fujian_selected_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fujian_selected_item
					.getLayoutParams();
			params.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 20)) / 4;
			params.height = params.width;
			fujian_selected_item.setLayoutParams(params);		
		}
	}
	/**
	 * Made for each record row bind. It keeps that row's play view, so the playing state shows on
	 * the right tile, and it also listens for the end of the player it starts.
	 */
	class VoiceClickHandler implements android.view.View.OnClickListener,OnCompletionListener{

		private int position;
		private View ivStartVoice;
		
		public VoiceClickHandler(int position , View ivStartVoice) {
			this.position = position;
			this.ivStartVoice = ivStartVoice;
		}


		@Override
		public void onClick(View v) {
			// Selected means playing. A tap while selected stops and frees the player. Otherwise a
			// new MediaPlayer is created and plays the record from the entity's imagePath.
			if(ivStartVoice.isSelected()){
				ivStartVoice.setSelected(false);
				mPlayer.release();
			}else{
				ivStartVoice.setSelected(true);
				mPlayer = new MediaPlayer();
				try {
					// The record's file location is read from imagePath, the same field that
					// photos use.
					mPlayer.setDataSource(data.get(position).getImagePath());
					mPlayer.prepare();
					// Completion clears the selected state and frees the player, so the next tap
					// starts playback again.
					mPlayer.setOnCompletionListener(this);
					mPlayer.start();

				} catch (Exception e) {
					e.printStackTrace();
					mPlayer.release();
					ivStartVoice.setSelected(false);
				}
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// mp is the player that finished; it is released here directly rather than through
			// mPlayer.
			ivStartVoice.setSelected(false);
			mp.release();
		}
		
	}

	class clickHandler implements android.view.View.OnClickListener {

		private int position;

		public clickHandler(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id: ivSmall removes the entry and ivBig opens the
			// gallery; other ids do nothing.
			switch (v.getId()) {
			case R.id.ivSmall:
				// After removal, notifyDataSetChanged rebinds the tiles, and each one gets a new
				// handler holding its shifted position.
				data.remove(position);
				notifyDataSetChanged();
				break;
			case R.id.ivBig:
				Intent to_gallary = new Intent(context, LocalGallaryActivity.class);
				// The gallery receives only the type 0 entries, collected from a shallow copy of
				// data, along with the tapped position under INDEX.
				ArrayList<ShowEntity> tem = (ArrayList<ShowEntity>) data.clone();
				ArrayList<ShowEntity> images = new ArrayList<ShowEntity>();
				for(int i=0;i<tem.size();i++){
					if(tem.get(i).getType()==0){
						images.add(tem.get(i));
					}
				}
				to_gallary.putExtra("LocalImageEntity", images);
				to_gallary.putExtra("INDEX", position);
				context.startActivity(to_gallary);
				break;
			default:
				break;
			}
		}
	}

}
