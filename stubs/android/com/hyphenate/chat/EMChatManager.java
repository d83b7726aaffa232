// Stand-in for the Hyphenate IM SDK's chat manager: a plain stand-in, not the real SDK.
// Conversations are kept in memory, keyed by the peer's user name or the group id.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	/** Everything is in memory already; nothing to load. */
	public void loadAllConversations() {
	}

	/** The live map of conversations (peer user name or group id -> conversation). */
	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with id, created when missing and create is true (null otherwise). */
	public EMConversation getConversation(String id, boolean create) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null && create) {
			conversation = new EMConversation(id);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	/** Stores the message in the conversation keyed by its receiver (user or group). */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo(), true).appendMessage(message);
	}
}
