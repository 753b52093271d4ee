/*
 * Sends one JSON POST on a new background thread and reports the outcome once on the main thread.
 * Headers from the caller's map are set after the fixed Content-Type, so a Content-Type entry in
 * the map replaces it. The entity is written as the body, and the response or error stream is read
 * fully as UTF-8 text. The callback gets the caller's tag, the status and that text, with null
 * headers and false as the last flag.
 */
package com.lanlelor.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * POST请求：在后台线程发送，在主线程回调一次requestComplete，结果总是非空字符串
 */
public class HttpClientUtils {
	private static final String TAG = "HttpClientUtils";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each wait is limited to
	 * 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	public void post_with_head_and_body(Context context, final Integer tag, final String url,
			final Map<String, String> head, final StringEntity body, final HttpAysnTaskInterface callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Kept when the request fails before a response code arrives, so the callback then
				// sees this constant instead of an HTTP status.
				int status = HttpAysnTaskInterface.DISMISS_CODE;
				String result = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					if (head != null) {
						for (Map.Entry<String, String> e : head.entrySet()) {
							conn.setRequestProperty(e.getKey(), e.getValue());
						}
					}
					OutputStream out = conn.getOutputStream();
					body.writeTo(out);
					out.close();
					status = conn.getResponseCode();
					// Replies with codes of 400 and above carry their body on the error stream,
					// and getInputStream throws for them.
					InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
					if (in != null) {
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) > 0) {
							buf.write(b, 0, n);
						}
						in.close();
						result = buf.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "request failed: " + url, e);
				}
				final int dataStatus = status;
				final String data = result;
				// Posting to the main looper lets the callback touch UI. It also runs after an
				// exception, with whatever status and text were reached by then.
				handler.post(new Runnable() {
					public void run() {
						callback.requestComplete(tag, dataStatus, null, data, false);
					}
				});
			}
		}).start();
	}
}
