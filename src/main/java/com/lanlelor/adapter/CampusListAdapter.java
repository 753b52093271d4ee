/*
 * Shows a list of SchoolListEntity campuses, each row holding a cover and a logo loaded with the
 * universal image loader, a title, a summary and the school name. A section label is placed above
 * the first row of each run of entries that share the same isMine flag. getView relies on
 * isShowTag, which compares each entry with the one before it, so the labels group correctly only
 * when entries with the same flag sit next to each other in the list.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.SchoolListEntity;
import com.wheel.widget.RoundImageView;

import java.util.ArrayList;

public class CampusListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SchoolListEntity> data;

	public CampusListAdapter(Context context, ArrayList<SchoolListEntity> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// A null list yields zero rows.
		return (null == data ? 0 : data.size());
	}

	public Object getItem(int item) {
		return data.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final SchoolListEntity entity = data.get(position);
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.campus_list_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Both images and all three texts are set on every bind, so a recycled row keeps nothing
		// from its previous item.
		ImageLoader.getInstance().displayImage(entity.getCover(), holder.ivCampusBack, PhotoUtils.normalImageOptions);
		ImageLoader.getInstance().displayImage(entity.getLogo(), holder.ivCampusIcon, PhotoUtils.normalImageOptions);
		holder.tvSubject.setText(StringUtil.formatString(entity.getTitle()));
		holder.tvContent.setText(StringUtil.formatString(entity.getSummary()));
		holder.tvCampusName.setText(StringUtil.formatString(entity.getSchool_name()));
		// Example: isMine values true, true, false, false give labels at positions 0 and 2, first
		// "我的校园" and then "推广校园".
		if (isShowTag(position)) {
			holder.tagContainer.setVisibility(View.VISIBLE);
			if (entity.isMine()) {
				holder.tvTag.setText("我的校园");
			}else {
				holder.tvTag.setText("推广校园");
			}
		}else {
			// The label has to be hidden explicitly here because a recycled row may have shown one
			// for an earlier position.
			holder.tagContainer.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private boolean isShowTag(int position) {
		// Position 0 always gets a label. For any other position the row before it exists, so
		// reading position-1 stays in range.
		return position==0?true:(data.get(position).isMine()!=data.get(position-1).isMine());
	}
	class ViewHolder{
		View tagContainer ;
		TextView tvTag;
		ImageView ivCampusBack;
		RoundImageView ivCampusIcon;
		TextView tvCampusName;
		TextView tvSubject ;
		TextView tvContent ;
		public ViewHolder(View v) {
			tagContainer = v.findViewById(R.id.tagContainer);
			tvTag = (TextView) v.findViewById(R.id.tvTag);
			ivCampusBack = (ImageView) v.findViewById(R.id.ivCampusBack);
			ivCampusIcon = (RoundImageView) v.findViewById(R.id.ivCampusIcon);
			tvCampusName = (TextView) v.findViewById(R.id.tvCampusName);
			tvSubject = (TextView) v.findViewById(R.id.tvSubject);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
		}
	}
}
