/*
 * Lists attachments with a select toggle on each row and gathers the chosen ones for the caller. A
 * tap adds or removes the entity in selectedFujian and mirrors the state in the entity's isSelect
 * flag, so rebinding a recycled row shows the right state. Selection stops at maxNum.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ShowEntity;

import java.util.ArrayList;

public class FujianAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShowEntity> data;
	/**
	 * Kept in tap order; getSelectedFujian returns this list itself, not a copy.
	 */
	private ArrayList<ShowEntity> selectedFujian = new ArrayList<ShowEntity>();
	private int maxNum;
	
	public FujianAdapter(Context context, ArrayList<ShowEntity> data,int maxNum) {
		super();
		this.context = context;
		this.data = data;
		this.maxNum = maxNum;
	}

	public ArrayList<ShowEntity> getSelectedFujian() {
		return selectedFujian;
	}

	@Override
	public int getCount() {
		return data == null? 0 : data.size();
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
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fujian_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvName.setText(StringUtil.formatString(data.get(position).getFile_name()));
		holder.tvInfo.setText(StringUtil.formatString(data.get(position).getUpload_time()));
		holder.ivSelect.setOnClickListener(new clickHandler(position,holder.ivSelect));
		
		// Recycled rows may carry another row's state, so selection is always restored from the
		// entity's flag.
		if(data.get(position).isSelect()){
			holder.ivSelect.setSelected(true);
		}else{
			holder.ivSelect.setSelected(false);
		}
		
		return convertView;
	}
	
	
	class clickHandler implements View.OnClickListener{

		private int position;
		private View ivSelect;
		
		public clickHandler(int position, View ivSelect) {
			super();
			this.position = position;
			this.ivSelect = ivSelect;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSelect:
				
				/*
				 * 已选中
				 * 未选中，待选满
				 * 未选中，未选满，
				 * 
				 */
				if(data.get(position).isSelect()){
					ivSelect.setSelected(false);
					data.get(position).setSelect(false);
					// Deselecting clears both the flag and the list, keeping the two in step.
					selectedFujian.remove(data.get(position));
					
				}else{
					// With maxNum 4 and four already chosen, tapping a fifth only shows the toast
					// and the count stays 4.
					if(selectedFujian.size() >= maxNum){
						AppToast.toastMsg(context, "最多只能选择四个附件哦~").show();
					}else{
						ivSelect.setSelected(true);
						selectedFujian.add(data.get(position));
						data.get(position).setSelect(true);
					}
				}
				
				break;

			default:
				break;
			}
		}
		
	}
	
	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvInfo;
		View ivSelect;
		public ViewHolder(View convertView) {
			ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
			tvName = (TextView)convertView.findViewById(R.id.tvName);
			tvInfo = (TextView)convertView.findViewById(R.id.tvInfo);
			ivSelect = convertView.findViewById(R.id.ivSelect);
		}
	}
}
