/*
 * Lists MissionFeedbackEntity3 entries in the call_back_yes_item layout, showing each entry's
 * truename, an icon chosen from its feedback type, and a send control. getView reuses rows through
 * a ViewHolder kept in the view tag, so the name, the icon and the click listener are all set
 * again on every bind. A click on the send control reads the entry's Hx username, shows a loading
 * dialog and requests the nickname from GetHxNickService. The callback closes the dialog, and on a
 * success code it opens HXChatActivity with chatType 1, HxId and nick in a Bundle. A failure code
 * shows a toast, and a null result does nothing more.
 */
package com.lanlelor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvator.avd.HXChatActivity;
import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MissionFeedbackEntity3;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetHxNickService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class CallBackYesAdapter extends BaseAdapter {
	private BaseActivity context;
	private ArrayList<MissionFeedbackEntity3> data;

	public CallBackYesAdapter(BaseActivity context, ArrayList<MissionFeedbackEntity3> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// A null list is treated as empty, so the count is 0.
		return (null == data ? 0 : data.size());
	}

	public Object getItem(int item) {
		return data.get(item);
	}

	public long getItemId(int id) {
		// The row position is returned as the id, so an id names a position rather than a
		// particular entry.
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final MissionFeedbackEntity3 entity = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.call_back_yes_item, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// Both the name and the state icon are reset on each bind. The if chain below always
			// reaches one setImageDrawable call, so a recycled row never keeps the previous
			// entry's icon.
			holder.tvName.setText(StringUtil.formatString(entity.getTruename()));
			// feedback type picks the state icon; anything else shows the doubt icon
			if (entity.getFeedback_type()==1) {
				holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_right_yes));
			}else if (entity.getFeedback_type()==2) {
				holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_cha_yes));
			}else if (entity.getFeedback_type()==3) {
				holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_positive_yes));
			}else {
				holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.s_doubt_yes));
			}
			// A fresh handler per bind keeps the index in step with the row's current position
			// after recycling.
			holder.ivSend.setOnClickListener(new ClickHandler(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivState;
		View downLine;
		View ivSend;
		/**
		 * Unlike the other feedback rows, this holder also finds the ivState image that getView
		 * fills from the feedback type.
		 */
		public ViewHolder(View v){
			tvName=(TextView) v.findViewById(R.id.tvName);
			ivState=(ImageView) v.findViewById(R.id.ivState);
			downLine=v.findViewById(R.id.downLine);
			ivSend=v.findViewById(R.id.ivSend);
			
		}
	}
	

	class ClickHandler implements View.OnClickListener {
		private int position;

		public ClickHandler(int position) {
			this.position = position;
		}
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSend:
				final Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				// The entry is fetched again at click time using the stored index, so any change
				// to the list after binding is seen here.
				String username=data.get(position).getHx_username();
				// When there is no username the click is ignored entirely, and no loading dialog
				// is opened.
				if (username!=null) {
					bundle.putString("HxId", data.get(position).getHx_username());
					context.loadingDialog("正在初始化");
					GetHxNickService getHxServices=new GetHxNickService(context, HttpTagUtil.GET_HX_NICK,new HttpAysnResultInterface() {
						public void dataCallBack(Object TAG, int resultCode,Object data) {
							try {
								// Runs on the response. The dialog is closed before anything else,
								// so every response clears it, even one that later throws inside
								// this try block.
								context.dialogDismissNoDelay();
								if (data!=null) {
									BaseInfoEntity entity=(BaseInfoEntity) data;
									// Only on a success code is the nickname added to the final
									// bundle and the chat opened; any other code shows a toast and
									// leaves the screen as it is.
									if (context.isSuccess(entity.getCode())) {
										bundle.putString("nick", entity.getHx_nickname());
										context.gotoActivity(HXChatActivity.class, bundle);
									}else {
										context.showToastText("获取数据失败");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					getHxServices.getNick(username);
				}
				break;
			default:
				break;
			}
		}
	}
}
