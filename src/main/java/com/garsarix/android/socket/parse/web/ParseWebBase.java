/*
 * Holds a ParseWebResult, inherited by ParseWebRate, its DataRate and ParseWebServiceCheck.
 */
package com.garsarix.android.socket.parse.web;

public class ParseWebBase {

	private ParseWebResult result;

	public ParseWebResult getResult() {
		return this.result;
	}

	public void setResult(final ParseWebResult result) {
		this.result = result;
	}
}
