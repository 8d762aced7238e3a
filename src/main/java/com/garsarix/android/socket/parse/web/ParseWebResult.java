package com.garsarix.android.socket.parse.web;

/**
 * The result part of a web reply: a result code and its message.
 */
public class ParseWebResult {

	private String result_cd;
	private String result_msg;
}
