/*
 * Uploads one image or recording to Qiniu in two steps. upLoad stores the entity and listener,
 * reads the resource prefix and upload host, and asks GetQiniuTokenService for an upload token,
 * passing this object as the result callback that receives it in dataCallBack. dataCallBack builds
 * the key, lazily creates the process-wide UploadManager, and puts either bytes from
 * UploadPhotoUtil.getUpLoadByte or the file at the stored path, then reports prefix plus key on
 * success. The entity, listener and URLs live in instance fields, so a second upLoad on the same
 * object before the first token arrives overwrites them.
 */
package com.lanlelor.base.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obvator.avd.R;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetQiniuTokenService;

import org.json.JSONObject;

import java.util.UUID;
import com.lanlelor.request.HttpTagUtil;

/**
 * 七牛sdk上传文件
 * 
 * @ClassName: QiniuUploadUtils
 * 
 */
public class QiniuUploadUtils implements HttpAysnResultInterface {

	/** 七牛上传img工具 */
	private static UploadManager uploadManager;
	static String TAG = "QiniuUploadUtils";
	private QiniuUpComplishListener qiniuUpComplishListener;
	private ShowEntity showEntity;

	private String prefix_url;
	private String upload_host;

	/**
	 * 上传文件 type = 0 图片，2 录音
	 */
	public void upLoad(Context context, ShowEntity showEntity,
			QiniuUpComplishListener qiniuUpComplishListener) {
		this.showEntity = showEntity;
		// A null entity returns before the listener is stored or a token is requested, so no
		// callback ever follows.
		if (this.showEntity == null) {
			return;
		}

		this.qiniuUpComplishListener = qiniuUpComplishListener;
		prefix_url = context.getResources().getString(
				R.string.qiniu_resource_prefix_url);
		upload_host = context.getResources().getString(R.string.qiniu_upload_host);

		GetQiniuTokenService qiniuTokenService = new GetQiniuTokenService(
				context, HttpTagUtil.GET_QINIU_TOKEN, this);
		qiniuTokenService.getUpToken("source");
	}

	@Override
	public void dataCallBack(Object requestTag, int statusCode, Object result) {
		try {
			if (result != null) {
				BaseInfoEntity tokenInfo = (BaseInfoEntity) result;
				if (tokenInfo != null) {
					// The manager is static and built only once, so only the first upload_host the
					// process sees is used, and only its URI authority (host and port) becomes the
					// fixed zone.
					if (uploadManager == null) {
						// 上传地址取自qiniu_upload_host
						uploadManager = new UploadManager(new Configuration.Builder().useHttps(false)
								.zone(new FixedZone(new String[]{Uri.parse(upload_host).getAuthority()})).build());
					}

					// Example key: the 32 hex digits of a UUID with its dashes removed, then the
					// current millisecond time, then .jpg. Any type other than 0 or 2 keeps this
					// empty key and goes through the file-path branch below.
					String key = "";
					if (showEntity.getType() == 0) { // 图片
						key = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis()
								+ ".jpg";
						
					} else if (showEntity.getType() == 2) { //录音
						key = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis()
								+ ".3gp";
					}
					
					if(showEntity.getType() == 0) {
						uploadManager.put(UploadPhotoUtil.getUpLoadByte(showEntity.getImagePath(), MyApplication.screenSize.x, MyApplication.screenSize.y, true), key, tokenInfo.getUpToken(), new UpCompletionHandler() {
							@Override
	                        // 回调下载地址 = 资源前缀 + key
	                        public void complete(String key, ResponseInfo info, JSONObject response) {
								// This is called whatever info.isOK() says, with null for a failed
								// upload. The URL comes from the prefix and key, not from the response.
								qiniuUpComplishListener.uploadComplishCallback(info.isOK() ? prefix_url + key : null);
								Log.e(TAG, "=========上传文件返回信息  info.statusCode:"+info.statusCode);
								Log.e(TAG, "=========上传文件返回信息  info.isOK:"+info.isOK());
							
								
	                        }
	                    }, null);
					} else {
						uploadManager.put(showEntity.getImagePath(), key, tokenInfo.getUpToken(), new UpCompletionHandler() {
	                        @Override
	                        // 回调下载地址 = 资源前缀 + key
	                        public void complete(String key, ResponseInfo info, JSONObject response) {
								qiniuUpComplishListener.uploadComplishCallback(info.isOK() ? prefix_url + key : null);
								Log.e(TAG, "=========上传文件返回信息  info.statusCode:"+info.statusCode);
								Log.e(TAG, "=========上传文件返回信息  info.isOK:"+info.isOK());
								
	                        }
	                    }, null);
					}
				    
				}
			}
		} catch (Exception e) {
			// A null result, a result that is not a BaseInfoEntity, or any exception here leaves
			// the listener uncalled.
			e.printStackTrace();
		}
	}

	public interface QiniuUpComplishListener {
		/** downloadUrl is null when the upload failed */
		void uploadComplishCallback(String downloadUrl);
	}
}
