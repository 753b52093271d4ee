/*
 * Binds class rows: the class name, the class code with its label prefix, and an icon looked up
 * from the avatar field as a drawable name.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ClassEntity;

import java.util.ArrayList;

/**
 * 班级列表：头像、班级名、班级代码
 */
public class ClassAdapter extends RowAdapter<ClassEntity> {

	/**
	 * Accepts a list of any ClassEntity subtype, so subclasses such as PlaceClassAdapter can pass
	 * their own item lists.
	 */
	public ClassAdapter(Context context, ArrayList<? extends ClassEntity> data) {
		super(context, data);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_item, null);
		}
		ClassEntity entity = data.get(position);
		((TextView) convertView.findViewById(R.id.tvClassName)).setText(StringUtil.formatString(entity.getClass_name()));
		((TextView) convertView.findViewById(R.id.tvClassCode)).setText(StringUtil.formatCodeString(entity.getClass_code()));
		// 头像是drawable名，如 ico_13
		int imgId = StringUtil.isBlank(entity.getAvatar()) ? 0
				: context.getResources().getIdentifier(entity.getAvatar(), "drawable", context.getPackageName());
		((ImageView) convertView.findViewById(R.id.ivClassIcon)).setImageResource(imgId == 0 ? R.drawable.ico_13 : imgId);
		return convertView;
	}
}
