// Stand-in for Umeng push's UMessage (com.umeng.message.entity): a pushed message.
package com.umeng.message.entity;

public class UMessage {
	/** the custom message body (JSON text as the sender queued it) */
	public String custom;
}
