/*
 * Wraps one Umeng social service so the app can send an image, link, title and text to WeChat
 * friends, WeChat Moments, Sina Weibo and QQ. Most sharing methods first register the platform
 * handlers they need, using app keys and secrets read from string resources. They then build one
 * content object per target platform and store it on the shared service with setShareMedia.
 * Methods that also call postShare send to a single platform at once and report back through
 * ShareListener, which runs the caller's ShareAction only on status code 200. Every caller works
 * through the same service instance and the content stored on it.
 */
package com.lanlelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.obvator.avd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;

/**
 * 对友盟分享sdk进行封装
 * 
 */
public class UMShareUtil {

	/**
	 * The single service that all methods register content on and post through, created once in
	 * the constructor under the descriptor "com.umeng.share".
	 */
	private UMSocialService mController;

	/**
	 * Created eagerly when the class loads, so getInstance never builds a second instance.
	 */
	private static final UMShareUtil shareUtil = new UMShareUtil();

	private UMShareUtil() {
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
	}

	/**
	 * Returns the eager instance; callers needing SDK calls not wrapped here can reach the service
	 * through getUmsocialService.
	 */
	public static synchronized UMShareUtil getInstance() {
		return shareUtil;
	}

	public UMSocialService getUmsocialService() {
		return this.mController;
	}

	/**
	 * Asks the service to drop the stored authorization for the given platform; the outcome is not
	 * passed back to the caller.
	 */
	public void loginOut(final Context mContext, SHARE_MEDIA type) {
		mController.deleteOauth(mContext, type, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
	}

	/**
	 * Callback for a finished post; it is called only when the platform reports code 200, so
	 * callers hear nothing for any other code.
	 */
	public interface ShareAction {
		void onSuccess();
	}

	/**
	 * Adapts the SDK post listener to ShareAction; each postShare call creates its own instance
	 * holding that call's action.
	 */
	class ShareListener implements SocializeListeners.SnsPostListener {
		private ShareAction shareAction;

		private ShareListener(ShareAction shareAction) {
			this.shareAction = shareAction;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only status 200 counts as success and every other code falls through silently; a
			// null action is allowed, so callers that need no callback may pass null.
			if (eCode == 200) {
				if (shareAction != null) {
					shareAction.onSuccess();
				}
			}
		}
	}

	/**
	 * 分享图片
	 * 
	 * @param activity
	 * @param url
	 * @param bmp
	 * @param share
	 */
	public void shareImage(Activity activity, String url, Bitmap bmp,
			ShareAction share) {
		// Registers the WeChat friends handler and then a second handler flagged for Moments, both
		// using the same key and secret from string resources.
		UMWXHandler wxHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		// The Moments flag is set before addToSocialSDK so that this handler is registered as the
		// Moments one.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 图片
		UMImage localImage = new UMImage(activity, bmp);

		// 设置新浪微博分享内容
		SinaShareContent sinaShareContent = new SinaShareContent(localImage);
		// Sina gets only the image, while the two WeChat contents below also carry url as their
		// tap-through link.
		mController.setShareMedia(sinaShareContent);

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		// 设置分享图片
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(localImage);
		// 设置朋友圈点击跳转链接
		circleMedia.setTargetUrl(url);
		// Nothing is posted here; the three contents stay on the shared service for whatever later
		// uses it.
		mController.setShareMedia(circleMedia);
	}

	/**
	 * 微信朋友圈分享
	 */
	public void WXCShareImage(Activity activity, String url, Bitmap bmp,
			ShareAction share) {
		// Registers only the Moments handler, which is all the single WEIXIN_CIRCLE post below
		// needs.
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 图片
		UMImage localImage = new UMImage(activity, bmp);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(localImage);
		// 设置朋友圈点击跳转链接
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		// Posts to Moments immediately; the caller's action runs through ShareListener on code
		// 200.
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE,
				new ShareListener(share));
	}

	/**
	 * 新浪分享
	 * 
	 * @param activity
	 * @param url
	 * @param bmp
	 * @param share
	 */
	public void sinaShareImage(Activity activity, String url, Bitmap bmp,
			ShareAction share) {
		// 图片
		UMImage localImage = new UMImage(activity, bmp);

		// No handler is registered before posting, unlike the WeChat and QQ methods, and the post
		// carries only the image.
		SinaShareContent sinaShareContent = new SinaShareContent(localImage);
		mController.setShareMedia(sinaShareContent);
		mController.postShare(activity, SHARE_MEDIA.SINA, new ShareListener(
				share));
	}

	/**
	 * Builds the Weibo text as a fixed mention, the title, '#', the content, a space and the url,
	 * capped at 280 bytes in GBK, where each Chinese character counts 2 bytes and each ASCII
	 * character 1. When it is over the cap, the url is kept whole and the text part is shortened
	 * to the remaining budget, with '... ' placed before the url. If GBK is unsupported, the
	 * initial empty result is returned.
	 */
	private String getSinaContent(String title, String content, String url) {
		String result = "";
		try {
			String t = "@示例账号 " + title + "#" + content;
			String tail1 = " " + url;
			if ((t + tail1).getBytes("GBK").length > 280) {
				// Example: a 20-byte url makes tail2 24 bytes long, so leftSizeBlankSum is 256 and
				// the mention, title and content are passed to StringUtil.subStr with that budget.
				String tail2 = "... " + url;
				int sizeTail2 = tail2.getBytes("GBK").length;
				int leftSizeBlankSum = 280 - sizeTail2;
				String newTitle = StringUtil.subStr(t, leftSizeBlankSum);
				result = newTitle + tail2;
			} else {
				result = t + tail1;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * QQ分享
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param url
	 * @param imgUrl
	 * @param share
	 */
	public void qqShare(Activity activity, String title, String content,
			String url, String imgUrl, ShareAction share) {

		// Registers the QQ handler with its key, secret and target url before the content is
		// built.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				activity.getString(R.string.tencent_qq_app_key),
				activity.getString(R.string.tencent_qq_app_secret));
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqMedia = new QQShareContent();
		qqMedia.setShareImage(null);
		qqMedia.setTargetUrl(url);
		qqMedia.setShareContent(content);
		// The image is the bundled app logo resource, which replaces the null set above.
		UMImage localImage = new UMImage(activity, R.drawable.app_logo);
		qqMedia.setShareImage(localImage);
		qqMedia.setTitle(title);
		mController.setShareMedia(qqMedia);
		// Posts to QQ right away, with success reported through ShareListener.
		mController.postShare(activity, SHARE_MEDIA.QQ, new ShareListener(share));
	}

	/**
	 * 微信分享
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param url
	 * @param imgUrl
	 * @param share
	 */
	public void WXShare(Activity activity, String title, String content,
			String url, String imgUrl, ShareAction share) {

		// Only the friends handler is registered, since this method posts to WEIXIN alone.
		UMWXHandler wxHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// 设置title
		weixinContent.setTitle(title);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		// 设置分享图片
		UMImage localImage = new UMImage(activity, R.drawable.app_logo);
		// The share image is the bundled app logo, not a caller-supplied one.
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		mController.postShare(activity, SHARE_MEDIA.WEIXIN, new ShareListener(
				share));
	}

	/**
	 * 分享 (参数:标题，内容，链接，图片)
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param url
	 * @param bmp
	 * @param imgUrl
	 * @param share
	 */
	public void share(Activity activity, String title, String content,
			String url, Bitmap bmp, String imgUrl, ShareAction share) {
		// Registers both WeChat handlers and sets content for Sina, WeChat friends and Moments
		// without posting anything.
		UMWXHandler wxHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				activity.getString(R.string.tencent_weixin_app_key),
				activity.getString(R.string.tencent_weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 图片
		UMImage localImage;
		// A non-blank imgUrl is used as the image and bmp is ignored; the Bitmap supplies the
		// image only when StringUtil.isBlank judges imgUrl blank.
		if (!StringUtil.isBlank(imgUrl)) {
			localImage = new UMImage(activity, imgUrl);
		} else {
			localImage = new UMImage(activity, bmp);
		}

		// 设置新浪微博分享内容
		SinaShareContent sinaShareContent = new SinaShareContent(localImage);
		// Sina gets the length-capped text from getSinaContent, which is empty if GBK encoding
		// failed there.
		sinaShareContent.setShareContent(getSinaContent(title, content, url));
		mController.setShareMedia(sinaShareContent);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(url);
		// Moments content carries the title and text here, unlike in shareImage, where it has only
		// the image and link.
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		mController.setShareMedia(circleMedia);
	}
}
