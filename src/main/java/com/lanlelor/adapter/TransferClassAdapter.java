/*
 * Binds teacher rows: the name with the memo in full-width parentheses, and a role label derived
 * from member_type.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.TeamTeacherItems;
import com.obvator.avd.R;

import java.util.ArrayList;

/**
 * 班级老师列表：姓名（备注）和身份
 */
public class TransferClassAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TeamTeacherItems> data;

	public TransferClassAdapter(Context context, ArrayList<TeamTeacherItems> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.team_teacher_item, null);
		}
		TeamTeacherItems entity = data.get(position);
		String name = StringUtil.formatString(entity.getTruename());
		// For example, name A with memo B shows "A（B）". A blank memo shows only the name.
		if (!StringUtil.isBlank(entity.getMemo())) {
			name += "（" + entity.getMemo() + "）";
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(name);
		// The role is reset on every bind, so a reused row does not keep the previous teacher's
		// role.
		String role = "";
		// "1" shows head teacher, "2" shows collaborating teacher, and anything else, including
		// null, shows an empty label. Calling equals on the literal means a null member_type
		// cannot throw.
		if ("1".equals(entity.getMember_type())) {
			role = "班主任";
		} else if ("2".equals(entity.getMember_type())) {
			role = "协作老师";
		}
		((TextView) convertView.findViewById(R.id.tvRole)).setText(role);
		return convertView;
	}
}
