/*
 * Fills a list with MissionFeedbackEntity3 entries using the call_back_no_item layout, one row per
 * entry with its truename and a send control. Rows are recycled through a ViewHolder stored in the
 * view tag, and every bind gives the send control a ClickHandler holding that row's index.
 * Clicking looks up the entry's Hx username and shows a loading dialog. It then requests the
 * nickname through GetHxNickService, and from the asynchronous callback it opens HXChatActivity
 * with the chat type, the Hx id and the returned nickname. A failed result code shows a toast
 * instead.
 */
package com.lanlelor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CallBackNoAdapter extends BaseAdapter {
	private BaseActivity context;
	private ArrayList<MissionFeedbackEntity3> data;

	public CallBackNoAdapter(BaseActivity context, ArrayList<MissionFeedbackEntity3> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// When no list was given, the count is zero, so getView is never asked for a row.
		return (null == data ? 0 : data.size());
	}

	public Object getItem(int item) {
		return data.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final MissionFeedbackEntity3 entity = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.call_back_no_item, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(StringUtil.formatString(entity.getTruename()));
			// The listener is replaced on each bind so that a reused row never keeps the index of
			// the entry it showed before.
			holder.ivSend.setOnClickListener(new ClickHandler(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		View ivSend;
		View downLine;
		public ViewHolder(View v){
			tvName=(TextView) v.findViewById(R.id.tvName);
			ivSend=v.findViewById(R.id.ivSend);
			downLine=v.findViewById(R.id.downLine);
		}
	}
	

	class ClickHandler implements View.OnClickListener {
		private int position;

		public ClickHandler(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			// Only the send control gets this listener, so the switch matches ivSend and ignores
			// any other id.
			switch (v.getId()) {
			case R.id.ivSend:
				final Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				// The entry is read by index at click time, so it reflects the list contents at
				// that moment and not at bind time.
				String username=data.get(position).getHx_username();
				// Without a username no dialog is shown, which avoids a dialog that no callback
				// would ever close.
				if (username!=null) {
					bundle.putString("HxId", data.get(position).getHx_username());
					context.loadingDialog("正在初始化");
					GetHxNickService getHxServices=new GetHxNickService(context, HttpTagUtil.GET_HX_NICK,new HttpAysnResultInterface() {
						public void dataCallBack(Object TAG, int resultCode,Object data) {
							try {
								// The dialog is dismissed before the result is checked, so a null
								// or failing response still clears it.
								context.dialogDismissNoDelay();
								if (data!=null) {
									BaseInfoEntity entity=(BaseInfoEntity) data;
									// The activity starts only after the nickname has been added,
									// so HXChatActivity always receives chatType, HxId and nick
									// together.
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
