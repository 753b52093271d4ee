/*
 * Shows the people who have submitted (received 1) or not submitted (received 0) to one file box.
 * The constructor sends the request at once and registers this adapter as the callback.
 * dataCallBack hides the loading view, then either toasts the server message or replaces the
 * contents of the caller's list and refreshes. Until a successful reply arrives, the rows come
 * from whatever list was passed in.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.FileBoxDetailEntity;
import com.lanlelor.entity.FileboxReceivedCallbackEntity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetFileboxReceivedListService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * 收纳盒已提交(received 1)/未提交(0)的人，创建时即向服务器取列表
 */
public class FileBoxDetailAdapter extends BaseAdapter implements HttpAysnResultInterface {

	private Context context;
	private ArrayList<FileBoxDetailEntity> data;
	private View loading_gif;

	public FileBoxDetailAdapter(Context context, ArrayList<FileBoxDetailEntity> data, long box_id, int received, View loading_gif) {
		this.context = context;
		this.data = data;
		this.loading_gif = loading_gif;
		// The request is sent from the constructor, so creating the adapter is enough to load
		// data, and every new instance sends another request.
		new GetFileboxReceivedListService(context, HttpTagUtil.GET_FILEBOX_RECEIVED_LIST, this).getReceivedList(box_id, received);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.filebox_list_item, null);
		}
		FileBoxDetailEntity entity = data.get(position);
		((TextView) convertView.findViewById(R.id.tvFileboxName)).setText(StringUtil.formatString(entity.getTruename()));
		((TextView) convertView.findViewById(R.id.tvFileboxRate)).setText(entity.getFile_count() == 0 ? ""
				: entity.getFile_count() + "个文件  " + StringUtil.formatString(entity.getUpload_time()));
		return convertView;
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// The loading view is hidden first, so it goes away on every reply, including a null
		// result.
		loading_gif.setVisibility(View.GONE);
		FileboxReceivedCallbackEntity entity = (FileboxReceivedCallbackEntity) result;
		// A null or non-matching result leaves the list as it is. Note that the cast would throw
		// for a different non-null type.
		if (entity == null) {
			return;
		}
		// Any code other than 200 counts as an error, and the list stays untouched.
		if (entity.getCode() != 200) {
			AppToast.toastMsg(context, StringUtil.formatString(entity.getMessage())).show();
		} else if (entity.getItems() != null) {
			// Clearing and refilling keeps the same list object, so the caller's reference stays
			// in step with what the rows show. A successful reply with null items changes nothing.
			data.clear();
			data.addAll(entity.getItems());
			notifyDataSetChanged();
		}
	}
}
