/*
 * Shows class members grouped under titled headers, with groupList and childList as parallel lists
 * indexed by group position. Each member row shows the real name, an optional memo line and at
 * most one role icon. The caller-supplied member_type decides whether new-account tags are
 * visible. Row and header binding run inside try blocks that print any exception and return the
 * view as far as binding got.
 */
package com.lanlelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.GroupListEntity;
import com.lanlelor.entity.MemberEntity;
import com.lanlelor.init.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpandableMemberAdapter extends BaseExpandableListAdapter {

	private BaseActivity context;
	private ArrayList<GroupListEntity> groupList;
	private ArrayList<List<MemberEntity>> childList;
	/**
	 * Only the value 1 matters: it lets this viewer see the tag_new icon on members flagged
	 * is_new.
	 */
	private int member_type;

	public ExpandableMemberAdapter(BaseActivity context, ArrayList<GroupListEntity> groupList, ArrayList<List<MemberEntity>> childList, int member_type) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		this.member_type = member_type;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			// If this lookup throws while convertView is still null, the catch below returns null
			// to the list.
			MemberEntity entity = childList.get(groupPosition).get(childPosition);
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.member_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			itemHolder.tvName.setText(StringUtil.formatString(entity.getTruename()));
			// A null or empty memo hides the second line entirely instead of leaving a blank one.
			if (entity.getMemo() == null || entity.getMemo().equals("")) {
				itemHolder.tvNick.setVisibility(View.GONE);
			} else {
				itemHolder.tvNick.setVisibility(View.VISIBLE);
				itemHolder.tvNick.setText(StringUtil.formatString(entity.getMemo()));
			}
			// Role icons are checked in order: type 1 gets the manager icon, type 2 the assistant
			// icon, then is_new members get tag_new only when this adapter's member_type is 1. For
			// example, a type-0 new member seen with member_type 2 shows no icon. Every branch
			// sets visibility, so recycled rows never keep a stale icon.
			if (entity.getMember_type() == 1) {
				itemHolder.ivRole.setVisibility(View.VISIBLE);// 管理员标识
				itemHolder.ivRole.setImageDrawable(context.getResources().getDrawable(R.drawable.member_manager));
			} else if (entity.getMember_type() == 2) {// 助教标识
				itemHolder.ivRole.setVisibility(View.VISIBLE);
				itemHolder.ivRole.setImageDrawable(context.getResources().getDrawable(R.drawable.member_assistant));
			} else if (entity.getIs_new() == 1) {// 新成员未激活账号的标识,管理员应该看得到，其他人看不到
				if (member_type == 1) {
					itemHolder.ivRole.setVisibility(View.VISIBLE);
					itemHolder.ivRole.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_new));
				} else {
					itemHolder.ivRole.setVisibility(View.GONE);
				}
			} else {
				itemHolder.ivRole.setVisibility(View.GONE);
			}

			// With four members in a group, only childPosition 3 hides line_left.
			if (childPosition == (childList.get(groupPosition).size() - 1)) {
				itemHolder.line_left.setVisibility(View.GONE);
			} else {
				itemHolder.line_left.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null or empty childList, a group index past its end, or a null entry.
		return childList == null || childList.size() == 0 || childList.size() - 1 < groupPosition || childList.get(groupPosition) == null ? 0 : childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		try {
			HeadHolder headHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.member_item_header_item, null);
				headHolder = new HeadHolder(convertView);
				convertView.setTag(headHolder);
			} else {
				headHolder = (HeadHolder) convertView.getTag();
			}
			// The header only shows the group title and, unlike the class headers, has no click
			// handling.
			headHolder.tvHeadTitle.setText(groupList.get(groupPosition).getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ItemHolder {

		TextView tvName;
		TextView tvNick;
		ImageView ivRole;
		View line_all;
		View line_left;

		public ItemHolder(View convertView) {
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
			line_all = convertView.findViewById(R.id.line_all);
			line_left = convertView.findViewById(R.id.line_left);
		}
	}

	class HeadHolder {

		TextView tvHeadTitle;

		public HeadHolder(View convertView) {
			tvHeadTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
		}
	}
}
