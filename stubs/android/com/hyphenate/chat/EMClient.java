// Stand-in for the Hyphenate IM SDK's EMClient: a plain stand-in, not the real SDK.
// Login always succeeds; conversations and messages are kept in memory (EMChatManager).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient INSTANCE = new EMClient();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	/** Remembers the user name (lower case, as the app keys its contacts) and calls onSuccess at once. */
	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName == null ? null : userName.toLowerCase();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The user name given to the last login, or null before any login. */
	public String getCurrentUser() {
		return currentUser;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
