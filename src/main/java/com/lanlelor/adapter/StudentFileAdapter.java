/*
 * Adapts a list of submitted-file entities for a list view, where each row shows an icon picked
 * from the entity's file type and a name cut from its file path. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, then fills the icon and name from the entity at
 * that position.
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
import com.lanlelor.entity.FileListEntity;

import java.util.ArrayList;

public class StudentFileAdapter extends BaseAdapter {

	private ArrayList<FileListEntity> data;
	private Context context;

	public StudentFileAdapter(Context context, ArrayList<FileListEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown. getItem and getView index data
		// directly.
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

	/**
	 * Matches on the trimmed type's ending, case-sensitively and in this order: "doc", "word",
	 * "Doc" or "docx" give the Word icon, then "ppt", then "pdf" or "PDF", then "excel" or
	 * "Excel". Anything else, such as "DOCX" or "pptx", gets the generic icon. type must not be
	 * null.
	 */
	private void showFileIcon(String type, ImageView iv) {
		if (type.trim().endsWith("doc") || type.trim().endsWith("word")
				|| type.trim().endsWith("Doc")
				|| type.trim().endsWith("docx"))
			iv.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_word));
		else if (type.trim().endsWith("ppt"))
			iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_ppt));
		else if (type.trim().endsWith("pdf") || type.trim().endsWith("PDF"))
			iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_pdf));
		else if (type.trim().endsWith("excel")
				|| type.trim().endsWith("Excel"))
			iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_excel));
		else
			iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_other_publish));
	}
	
	/**
	 * Returns the text after the last slash, so "a/b/report.pdf" gives "report.pdf". A null path,
	 * or one made only of slashes such as "/", throws inside the try and leaves the default name.
	 */
	private String getFileName(String path) {
		String fileName = "附件文件.doc";
		try {
			fileName = path.split("/")[path.split("/").length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		FileListEntity entity = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.submited_file_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		showFileIcon(entity.getFile_type(), holder.ivFileType);
		holder.tvFileName.setText(getFileName(entity.getFile_path()));
		return convertView;
	}

	class ViewHolder {
		ImageView ivFileType;
		TextView tvFileName;

		public ViewHolder(View itemView) {
			ivFileType = (ImageView) itemView.findViewById(R.id.ivFileType);
			tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
		}

	}

}
