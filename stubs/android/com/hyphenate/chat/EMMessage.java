// Stand-in for the Hyphenate IM SDK's EMMessage (text only): a plain stand-in, not the real SDK.
package com.hyphenate.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long time;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = System.currentTimeMillis();
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}
}
