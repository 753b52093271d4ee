// Stand-in for the Easemob SDK's ImageMessageBody.
package com.easemob.chat;

import com.easemob.chatuidemo.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

public class ImageMessageBody extends FileMessageBody {

	String thumbnailUrl;
	String secret;

	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getSecret() {
		return secret;
	}

	/**
	 * The receiver's download: the picture is copied to ImageUtils.getImagePath(remote url), and
	 * to getThumbnailImagePath(remote url) as its thumbnail (scaled when decoded). That thumbnail
	 * path is the sender's too, since the remote url is the sent file's path.
	 */
	@Override
	MessageBody received() throws IOException {
		remoteUrl = thumbnailUrl = localUrl;
		FileMessageBody.copy(localUrl, ImageUtils.getThumbnailImagePath(localUrl));
		ImageMessageBody body = new ImageMessageBody(FileMessageBody.copy(localUrl,
				ImageUtils.getImagePath(localUrl)));
		body.remoteUrl = body.thumbnailUrl = remoteUrl;
		return body;
	}
}
