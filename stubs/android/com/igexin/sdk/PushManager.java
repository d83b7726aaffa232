// Stand-in for the Getui push SDK's PushManager: a plain stand-in, not the real SDK.
// Nothing is pushed; a run sends the app's broadcasts itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
