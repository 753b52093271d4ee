// Stand-in for the Easemob SDK's FileMessageBody: a file kept at a local path and a "remote" url.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class FileMessageBody extends MessageBody {

	String localUrl;
	/** Everything stays on this machine: the sent file's own path serves as its remote url. */
	String remoteUrl;
	EMCallBack downloadCallback;

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	/** Told when a received file is downloaded; received files here are copied at delivery. */
	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}

	static File copy(String from, String to) throws IOException {
		File target = new File(to);
		target.getParentFile().mkdirs();
		Files.copy(new File(from).toPath(), target.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return target;
	}
}
