// Stand-in for Umeng push's PushAgent (com.umeng.message): pulls the custom messages queued for the alias from the push server.
package com.umeng.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * While an alias is set, a daemon thread posts {"action":"pushPull","alias":...} every second to
 * the application's meta-data UMENG_PUSH_URL and hands each string of the reply's "items" to the
 * message handler as UMessage.custom.
 */
public class PushAgent {
	private static final String TAG = "PushAgent";
	private static volatile PushAgent instance;

	private final Context context;
	private volatile UmengMessageHandler handler;
	private String alias;
	private Thread poller;

	private PushAgent(Context context) {
		this.context = context;
	}

	/** one agent per application; a new application gets a new agent and the old one stops */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		this.handler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return handler;
	}

	/**
	 * Only starts polling once an alias is set, unlike the library, where it reports the app
	 * launch.
	 */
	public void onAppStart() {
		start();
	}

	public void enable() {
		start();
	}

	/**
	 * Returns true without any server call and ignores type, while the library's call reaches
	 * Umeng's server.
	 */
	public synchronized boolean addAlias(String alias, String type) {
		this.alias = alias;
		start();
		return true;
	}

	/**
	 * Also always true; type is ignored and a non-matching alias is left as is.
	 */
	public synchronized boolean removeAlias(String alias, String type) {
		if (alias != null && alias.equals(this.alias)) {
			this.alias = null;
		}
		return true;
	}

	/**
	 * Messages arrive by polling the meta-data URL each second, not over the library's push
	 * channel.
	 */
	private synchronized void start() {
		if (alias == null || poller != null) {
			return;
		}
		final String url = pushUrl();
		if (url == null) {
			Log.w(TAG, "no UMENG_PUSH_URL meta-data, push is off");
			return;
		}
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					String currentAlias;
					synchronized (PushAgent.this) {
						if (alias == null || instance != PushAgent.this) {
							poller = null;
							return;
						}
						currentAlias = alias;
					}
					try {
						pull(url, currentAlias);
					} catch (Exception e) {
						Log.w(TAG, "pull failed: " + e);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "push-poller");
		poller.setDaemon(true);
		poller.start();
	}

	private void pull(String url, String alias) throws Exception {
		UmengMessageHandler h = handler;
		if (h == null) {
			return;
		}
		JSONObject body = new JSONObject();
		body.put("action", "pushPull");
		body.put("alias", alias);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject reply = new JSONObject(buf.toString("UTF-8"));
			JSONArray items = reply.optInt("code") == 200 ? reply.optJSONArray("items") : null;
			for (int i = 0; items != null && i < items.length(); i++) {
				UMessage msg = new UMessage();
				msg.custom = items.optString(i);
				h.dealWithCustomMessage(context, msg);
			}
		} finally {
			conn.disconnect();
		}
	}

	private String pushUrl() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_PUSH_URL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
