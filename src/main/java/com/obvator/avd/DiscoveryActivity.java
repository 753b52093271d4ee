/*
 * Loads the page given in the url extra into a WebView inside the app, with a back button that
 * closes the screen.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanlelor.init.BaseActivity;

/**
 * 发现：显示 url 指向的网页
 */
public class DiscoveryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected String getActivityName() {
		return "DiscoveryActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_activity);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("发现");
		WebView webView = (WebView) findViewById(R.id.webView);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// url 为空（未取到链接）时页面留空
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		// back_btn is the only view wired to this listener.
		finish();
	}
}
