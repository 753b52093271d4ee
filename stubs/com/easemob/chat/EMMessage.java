// Stand-in for the Easemob SDK's EMMessage.
package com.easemob.chat;

import java.io.IOException;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public Direct direct;
	public Status status = Status.CREATE;
	/** For a sent message: the receiver has read it. */
	public boolean isAcked;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	String msgId = UUID.randomUUID().toString();
	String from, to;
	long msgTime = System.currentTimeMillis();
	MessageBody body;
	boolean unread, listened;
	int error;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A new message from the logged-in user; addBody and setReceipt, then send it. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** The error code of a failed send. */
	public int getError() {
		return error;
	}

	/** A received voice message has been played. */
	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	/** The copy the receiver gets: same id and time, unread, its body downloaded. */
	EMMessage received() throws IOException {
		EMMessage in = new EMMessage(type, Direct.RECEIVE);
		in.msgId = msgId;
		in.from = from;
		in.to = to;
		in.msgTime = msgTime;
		in.chatType = chatType;
		in.unread = true;
		in.body = body.received();
		in.status = Status.SUCCESS;
		return in;
	}
}
