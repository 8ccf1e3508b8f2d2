/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a shared message (title, description, thumbnail
 * bytes) around its media object.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
	/** What a message carries (here: a web page). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
