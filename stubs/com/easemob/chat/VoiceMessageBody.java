// Stand-in for the Easemob SDK's VoiceMessageBody.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	/** length in seconds */
	public VoiceMessageBody(File file, int length) {
		localUrl = file.getAbsolutePath();
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	/** The receiver plays the sent file itself, which is on this machine. */
	@Override
	MessageBody received() {
		remoteUrl = localUrl;
		VoiceMessageBody body = new VoiceMessageBody(new File(localUrl), length);
		body.remoteUrl = remoteUrl;
		return body;
	}
}
