/*
 * Drives a two-level list of classes in which each group header has a title and an add button, and
 * each child is either a class row or a placeholder row. groupList and childList are parallel
 * lists indexed by group position, so childList.get(i) holds the classes under groupList.get(i).
 * getChildView inflates the placeholder layouts fresh on every call and binds class rows through a
 * recycled ItemHolder, while HeadHolder serves the headers. Header and placeholder clicks end in
 * context.gotoActivity, opening AddClassActivity or JoinClassActivity.
 */
package com.lanlelor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.AddClassActivity;
import com.obvator.avd.JoinClassActivity;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ClassEntity;
import com.lanlelor.entity.GroupListEntity;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableClassAdapter extends BaseExpandableListAdapter {

	private BaseFragmentActivity context;
	private ArrayList<GroupListEntity> groupList;
	private ArrayList<List<ClassEntity>> childList;
	/**
	 * Loaded once in the constructor and reused for every class whose avatar is null or empty.
	 */
	private Drawable defaultIcon;

	public ExpandableClassAdapter(BaseFragmentActivity context, ArrayList<GroupListEntity> groupList, ArrayList<List<ClassEntity>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		defaultIcon = this.context.getResources().getDrawable(R.drawable.ico_13);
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

		ClassEntity entity = childList.get(groupPosition).get(childPosition);
		// For placeholder rows, member type 1 gets the create-class layout and any other type gets
		// the join-class layout, whose warning text depends on DBService.getMemberType(). These
		// views are inflated anew each time and never tagged, which the null-holder check below
		// relies on.
		if (entity.isEmptyHead()) {
			if (entity.getMember_type() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.empty_class_owned_view, null);
				convertView.findViewById(R.id.tvCreateClass).setOnClickListener(new ClickHandler());
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.empty_class_joined_view, null);
				convertView.findViewById(R.id.tvJoinClass).setOnClickListener(new ClickHandler());
				TextView tvWarn = (TextView) convertView.findViewById(R.id.tvWarn);
				if (DBService.getMemberType() == 1) {
					tvWarn.setText("加入同事的班级，协作管理");
				} else {
					tvWarn.setText("若要开始使用，请加入班级");
				}
			}
		} else {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.owned_class_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			// A recycled view may be a placeholder row, whose tag is null, so the class-row layout
			// is inflated again; otherwise the holder field accesses below would throw a
			// NullPointerException.
			if (itemHolder == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.owned_class_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			}
			// A formatting error for the name or code is printed and swallowed, so the row still
			// gets its icon, divider and badge.
			try {
				itemHolder.tvClassName.setText(StringUtil.formatString(entity.getClass_name()));
				itemHolder.tvClassCode.setText(StringUtil.formatCodeString(entity.getClass_code()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The avatar string is looked up as a drawable name in this package, so "ico_13" would
			// resolve to R.drawable.ico_13; getIdentifier returns 0 when no drawable has that
			// name.
			if (entity.getAvatar() != null && !"".equals(entity.getAvatar())) {
				int imgId = this.context.getResources().getIdentifier(entity.getAvatar(), "drawable", this.context.getPackageName());
				itemHolder.ivClassIcon.setImageResource(imgId);

			} else {
				itemHolder.ivClassIcon.setImageDrawable(this.defaultIcon);
			}

			// The last child shows line_all and hides line_left, and the others do the reverse;
			// with three classes, only childPosition 2 gets line_all.
			if (childPosition == (childList.get(groupPosition).size() - 1)) {
				itemHolder.line_all.setVisibility(View.VISIBLE);
				itemHolder.line_left.setVisibility(View.GONE);
			} else {
				itemHolder.line_all.setVisibility(View.GONE);
				itemHolder.line_left.setVisibility(View.VISIBLE);
			}
			// Both branches of this check and the next set visibility on every bind, so a recycled
			// row never keeps the previous class's badge or assistant tag.
			if (entity.getUnReadNum() == 0) {
				itemHolder.bv_class.hide();
			} else {
				itemHolder.bv_class.setText(entity.getUnReadNum() + "");
				itemHolder.bv_class.show();
			}
			if (entity.getMember_type() == 2) {
				itemHolder.tvAssistantTag.setVisibility(View.VISIBLE);
			} else {
				itemHolder.tvAssistantTag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 instead of throwing when childList is null or empty, has no entry for this
		// group, or holds null there; with two groups and a childList of size 1, group 1 reports 0
		// children.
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
		HeadHolder headHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.owned_class_header_item, null);
			headHolder = new HeadHolder(convertView);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeadHolder) convertView.getTag();
		}
		// The first group gets the add_owned icon and no upper line, and every later group gets
		// add_joined and shows the line.
		if (groupPosition == 0) {
			headHolder.ivAdd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.add_owned));
			headHolder.upLine.setVisibility(View.GONE);
		} else {
			headHolder.ivAdd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.add_joined));
			headHolder.upLine.setVisibility(View.VISIBLE);
		}
		headHolder.tvHeadTitle.setText(groupList.get(groupPosition).getTitle());
		// A flag of 0 opens AddClassActivity and any other value opens JoinClassActivity; the
		// listener is replaced on each bind so a recycled header never keeps another group's
		// target.
		if (groupList.get(groupPosition).getFlag() == 0) {// 自己的班级
			headHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.gotoActivity(AddClassActivity.class);

				}
			});
		} else {// 加入的班级
			headHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.gotoActivity(JoinClassActivity.class);
				}
			});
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

		TextView tvClassName;
		TextView tvClassCode;
		ImageView ivClassIcon;
		View line_left;
		View line_all;
		View class_container;
		BadgeView bv_class;
		View tvAssistantTag;

		public ItemHolder(View convertView) {
			tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			tvClassCode = (TextView) convertView.findViewById(R.id.tvClassCode);
			ivClassIcon = (ImageView) convertView.findViewById(R.id.ivClassIcon);
			line_left = convertView.findViewById(R.id.line_left);
			line_all = convertView.findViewById(R.id.line_all);
			class_container = convertView.findViewById(R.id.class_container);
			bv_class = new BadgeView(context, class_container);
			bv_class.setBadgePosition(5);
			tvAssistantTag = convertView.findViewById(R.id.tvAssistantTag);
		}
	}

	class HeadHolder {

		TextView tvHeadTitle;
		ImageView ivAdd;
		View upLine;

		public HeadHolder(View convertView) {
			tvHeadTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
			ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			upLine = convertView.findViewById(R.id.upLine);
		}
	}

	/**
	 * Shared by both placeholder layouts, which it tells apart by the clicked view's id; any other
	 * id does nothing.
	 */
	class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvJoinClass:
				context.gotoActivity(JoinClassActivity.class);
				break;
			case R.id.tvCreateClass:
				context.gotoActivity(AddClassActivity.class);
				break;
			}
		}
	}
}
