/*
 * Shows one chat image full screen, either from a local file or after downloading it. A "uri"
 * extra is decoded straight from its path. Without one, the "remotepath" file is downloaded
 * through EMChatManager to the path ImageUtils gives, with the "secret" extra sent as the
 * share-secret header, and a loading dialog stays up until the download ends. Every route ends in
 * show(), and tapping the image finishes the activity.
 */
package com.obvator.avd;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.task.LoadImageTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天大图：extras uri(本地文件) 或 secret+remotepath(先下载)；点击关闭
 */
public class ShowBigImage extends BaseActivity {
	private ImageView image;

	@Override
	protected String getActivityName() {
		return "ShowBigImage";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A local uri wins over the remote extras, and the early return means no download or
		// dialog is started.
		Uri uri = getIntent().getParcelableExtra("uri");
		if (uri != null) {
			show(uri.getPath());
			return;
		}
		String remotepath = getIntent().getStringExtra("remotepath");
		final String localPath = ImageUtils.getImagePath(remotepath);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("share-secret", getIntent().getStringExtra("secret"));
		loadingDialog("正在下载图片...");
		EMChatManager.getInstance().downloadFile(remotepath, localPath, headers, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both download outcomes post to the UI thread before they close the dialog and
				// set the ImageView.
				runOnUiThread(new Runnable() {
					public void run() {
						dialogDismissNoDelay();
						show(localPath);
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialogDismissNoDelay();
						show(null);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void show(String path) {
		// Decodes to the longer screen side so the image fits either orientation, e.g. a 1080x1920
		// screen gives side 1920.
		int side = Math.max(MyApplication.screenSize.x, MyApplication.screenSize.y);
		Bitmap bitmap = LoadImageTask.decode(path, side);
		// A null bitmap puts the placeholder drawable in place and shows a failure toast, so the
		// screen is never left blank.
		if (bitmap == null) {
			image.setImageResource(R.drawable.album_defalut);
			showToastText("图片加载失败");
		} else {
			image.setImageBitmap(bitmap);
		}
	}
}
