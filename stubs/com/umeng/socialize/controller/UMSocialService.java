// Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller): takes the content and reports each post.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Nothing leaves the machine: postShare hands over the content set for that platform, keeps it as
 * the last shared one (getLastPlatform/getLastShared) and reports 200 to the listener, or 400 when
 * no content was set for the platform.
 */
public class UMSocialService {
	private final SocializeEntity entity;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private SHARE_MEDIA lastPlatform;
	private BaseShareContent lastShared;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	/** the content for its platform, replacing what was set before */
	public synchronized void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content;
		synchronized (this) {
			content = media.get(platform);
			if (content != null) {
				lastPlatform = platform;
				lastShared = content;
			}
		}
		listener.onComplete(platform, content != null ? 200 : 400, entity);
	}

	/** no authorization is kept here, so there is nothing to delete */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, entity);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public synchronized SHARE_MEDIA getLastPlatform() {
		return lastPlatform;
	}

	public synchronized BaseShareContent getLastShared() {
		return lastShared;
	}
}
