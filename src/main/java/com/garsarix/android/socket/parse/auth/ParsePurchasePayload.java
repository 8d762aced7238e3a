package com.garsarix.android.socket.parse.auth;

/**
 * Reply to a purchase payload request. payload is AES-encrypted with the session id.
 */
public class ParsePurchasePayload extends ParseAuthBase {
	private String payload;

	public String getPayload()
	{
		return payload;
	}
}
