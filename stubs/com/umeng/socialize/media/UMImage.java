// Stand-in for the Umeng social SDK's UMImage (com.umeng.socialize.media): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final Object source;

	public UMImage(Context context, Bitmap bitmap) {
		source = bitmap;
	}

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	/** the Bitmap, drawable id (Integer) or url it was made from */
	public Object getSource() {
		return source;
	}
}
