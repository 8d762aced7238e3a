package com.garsarix.android.socket.parse.web;

/**
 * The result part of a web reply: a result code and its message.
 */
public class ParseWebResult {

	private String result_cd;
	private String result_msg;

	public String getResult_cd() {
		return this.result_cd;
	}

	public String getResult_msg() {
		return this.result_msg;
	}
}
