// Stand-in for the Umeng social SDK's SHARE_MEDIA: a plain stand-in, not the real SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ
}
