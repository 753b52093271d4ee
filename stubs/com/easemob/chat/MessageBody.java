// Stand-in for the Easemob SDK's MessageBody, the common base of message bodies.
package com.easemob.chat;

import java.io.IOException;

public abstract class MessageBody {

	/** The body the receiver gets; a text body is shared as is. */
	MessageBody received() throws IOException {
		return this;
	}
}
