// Stand-in for the Easemob SDK's EMConversation: the messages with one peer, in order.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The peer's username. */
	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** Adds a message once; the chat screen shows a new one before it is sent. */
	public void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/** Returns the message and marks it read. */
	public EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		message.unread = false;
		return message;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				n++;
			}
		}
		return n;
	}

	public void resetUnreadMsgCount() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}
}
