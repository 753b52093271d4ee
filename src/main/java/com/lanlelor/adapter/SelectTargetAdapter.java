/*
 * Shows publish targets, each either a person or a class, with a tappable select mark, and keeps a
 * running list of the chosen ones. The selected flag lives on each TargetEntity, so recycled rows
 * redraw the right state, while selectedTargets keeps the order in which targets were picked. Each
 * tap updates both, then rewrites the activity's etSelectedTarget field from selectedTargets, so
 * the field mirrors that list.
 */
package com.lanlelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvator.avd.AddPublishTargetActivity;
import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.TargetEntity;

import java.util.ArrayList;

public class SelectTargetAdapter extends BaseAdapter {

	private ArrayList<TargetEntity> data;
	private AddPublishTargetActivity context;
	/**
	 * Filled and emptied only by ClickHandler taps; getSelectedTargets hands out this same list
	 * object.
	 */
	private ArrayList<TargetEntity> selectedTargets = new ArrayList<TargetEntity>();

	public ArrayList<TargetEntity> getSelectedTargets() {
		return selectedTargets;
	}

	public SelectTargetAdapter(AddPublishTargetActivity context,
			ArrayList<TargetEntity> data) {
		this.context = context;
		this.data = data;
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
		final TargetEntity entity = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_target_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A uid of 0 marks a class entry, shown by class name and member count such as "25个用户";
		// any other uid is a person, shown by true name and memo.
		if (entity.getUid() != 0) {
			holder.tvName.setText(StringUtil.formatString(entity.getTruename()));
			holder.tvInfo.setText(StringUtil.formatString(entity.getMemo()));
		} else {
			holder.tvName.setText(StringUtil.formatString(entity.getClass_name()));
			holder.tvInfo.setText(entity.getMember_count() + "个用户");
		}
		// The select mark is always redrawn from the entity's flag, because a recycled row may
		// still show the selected state of a different target.
		if (entity.isSelect()) {
			holder.ivSelect.setSelected(true);
		} else {
			holder.ivSelect.setSelected(false);
		}

		// A new handler is set on every bind, so the listener carries the position and select view
		// of the row as it is now shown, not of an item the recycled row held before.
		holder.ivSelect.setOnClickListener(new ClickHandler(position,
				holder.ivSelect));

		return convertView;
	}

	class ViewHolder {
		View ivSelect;
		TextView tvName, tvInfo;

		public ViewHolder(View convertView) {
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			ivSelect = convertView.findViewById(R.id.ivSelect);
		}
	}

	class ClickHandler implements android.view.View.OnClickListener {

		private int position;
		private View ivSelect;

		public ClickHandler(int position, View ivSelect) {
			this.position = position;
			this.ivSelect = ivSelect;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSelect:
				// Toggles the entity's flag, the view's selected state and its membership in
				// selectedTargets together, so the three stay in step; removal goes by
				// TargetEntity's equals.
				if (data.get(position).isSelect()) {
					data.get(position).setSelect(false);
					ivSelect.setSelected(false);
					selectedTargets.remove(data.get(position));
				} else {
					data.get(position).setSelect(true);
					ivSelect.setSelected(true);
					selectedTargets.add(data.get(position));
				}
				// Joins the chosen names in pick order, each followed by a comma: picking the
				// class "Class A" and then the person "B" gives "Class A,B,". The cursor is then
				// moved to the end of that text, and an empty selection clears the field.
				StringBuffer sb = new StringBuffer();
				if (selectedTargets != null && selectedTargets.size() > 0) {
					for (int i = 0; i < selectedTargets.size(); i++) {
						TargetEntity tem = selectedTargets.get(i);
						if (tem.getUid() == 0) {
							sb.append(StringUtil.formatString(tem
									.getClass_name()) + ",");
						} else {
							sb.append(StringUtil.formatString(tem
									.getTruename()) + ",");
						}
					}
					context.etSelectedTarget.setText(sb.toString());
					context.etSelectedTarget.setSelection(sb.toString()
							.length());
				} else {
					context.etSelectedTarget.setText("");
				}
				break;

			default:
				break;
			}
		}

	}
}
