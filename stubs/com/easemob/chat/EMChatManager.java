// Stand-in for the Easemob SDK's EMChatManager: an in-process IM whose accounts and messages live in this process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

	static final int ERROR_PASSWORD = 1, ERROR_NOT_LOGGED_IN = 2, ERROR_SEND = 3;

	private static final EMChatManager instance = new EMChatManager();

	/** account -> password; an account is made at its first login */
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	/** account -> peer -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Calls back on the calling thread. */
	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			String known = passwords.get(username);
			ok = known == null || known.equals(password);
			if (ok) {
				passwords.put(username, password);
				currentUser = username;
			}
		}
		if (callback != null && ok) {
			callback.onSuccess();
		} else if (callback != null) {
			callback.onError(ERROR_PASSWORD, "用户名或密码错误");
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** The logged-in user's conversation with username, made when first asked for. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** The logged-in user's conversations by peer. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> mine = conversations.get(currentUser);
		return mine == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(mine);
	}

	/** Unread messages over all the logged-in user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		if (conversations.containsKey(currentUser)) {
			for (EMConversation c : conversations.get(currentUser).values()) {
				n += c.getUnreadMsgCount();
			}
		}
		return n;
	}

	/**
	 * Adds the message to the sender's conversation (if not yet there) and a received copy to the
	 * receiver's, then sets SUCCESS (or FAIL and an error code) and calls back on this thread.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			message.status = EMMessage.Status.INPROGRESS;
			if (currentUser == null) {
				message.error = ERROR_NOT_LOGGED_IN;
			} else {
				message.from = currentUser;
				conversation(currentUser, message.to).addMessage(message);
				try {
					conversation(message.to, currentUser).addMessage(message.received());
					message.error = 0;
				} catch (Exception e) {
					message.error = ERROR_SEND;
				}
			}
			message.status = message.error == 0 ? EMMessage.Status.SUCCESS
					: EMMessage.Status.FAIL;
		}
		if (callback != null && message.error == 0) {
			callback.onSuccess();
		} else if (callback != null) {
			callback.onError(message.error, "发送失败");
		}
	}

	/** Marks the sender's copy of a message from "from" as read by the logged-in user. */
	public synchronized void ackMessageRead(String from, String msgId) {
		for (EMMessage m : conversation(from, currentUser).getAllMessages()) {
			if (m.msgId.equals(msgId)) {
				m.isAcked = true;
			}
		}
	}

	/** Remote urls are paths on this machine (headers unused): copies the file; calls back on this thread. */
	public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
			EMCallBack callback) {
		try {
			FileMessageBody.copy(remoteUrl, localFilePath);
			callback.onSuccess();
		} catch (IOException e) {
			callback.onError(ERROR_SEND, e.getMessage());
		}
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation c = own.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			own.put(peer, c);
		}
		return c;
	}
}
