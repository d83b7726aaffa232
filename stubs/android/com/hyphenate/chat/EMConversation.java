// Stand-in for the Hyphenate IM SDK's EMConversation: a plain stand-in, not the real SDK.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMConversation(String userName) {
		this.userName = userName;
	}

	/** The peer's user name, or the group id for a group. */
	public String getUserName() {
		return userName;
	}

	/** The live list of messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public void appendMessage(EMMessage message) {
		messages.add(message);
	}
}
