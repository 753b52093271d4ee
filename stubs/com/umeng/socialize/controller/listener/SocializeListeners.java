// Stand-in for the Umeng social SDK's SocializeListeners (com.umeng.socialize.controller.listener).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means the post went through */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
