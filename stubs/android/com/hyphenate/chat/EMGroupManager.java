// Stand-in for the Hyphenate IM SDK's group manager: a plain stand-in, not the real SDK.
package com.hyphenate.chat;

public class EMGroupManager {
	/** Groups live on the app's server here; nothing to load. */
	public void loadAllGroups() {
	}
}
