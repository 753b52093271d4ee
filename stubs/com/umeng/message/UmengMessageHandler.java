// Stand-in for Umeng push's UmengMessageHandler (com.umeng.message): the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	/** called off the main thread for each custom message */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
