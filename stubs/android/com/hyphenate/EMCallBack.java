// Stand-in for the Hyphenate IM SDK's EMCallBack: a plain stand-in, not the real SDK.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
