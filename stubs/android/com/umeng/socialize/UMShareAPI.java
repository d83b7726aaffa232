// Stand-in for the Umeng social SDK's UMShareAPI (WeChat / QQ sign-in): a plain stand-in, not the real SDK.
// Authorization always completes; getPlatformInfo reports the profile set with setPlatformInfo
// for that platform, or an error when none was set. Listeners are called at once, on the caller's thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/** Only a test or run calls this: the profile getPlatformInfo returns for platform (null removes it). */
	public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
		if (profile == null) {
			profiles.remove(platform);
		} else {
			profiles.put(platform, new HashMap<String, String>(profile));
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 0, new HashMap<String, String>());
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile;
		synchronized (UMShareAPI.class) {
			profile = profiles.get(platform);
		}
		if (profile != null) {
			listener.onComplete(platform, 2, new HashMap<String, String>(profile));
		} else {
			listener.onError(platform, 2, new Throwable("no profile for " + platform));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
