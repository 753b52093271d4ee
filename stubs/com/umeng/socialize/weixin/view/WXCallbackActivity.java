// Stand-in for the Umeng social SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): the WeChat callback entry.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	/** the stand-in WeChat sends no answer, so there is nothing to handle */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
