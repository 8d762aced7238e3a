/*
 * Holds seven String values for a ParseWebServiceCheck data_emer section: app version, contents,
 * event type, expire time, language code, link URL and sequence number, each with a matching
 * snake_case getter and setter.
 */
package com.garsarix.android.socket.parse.web;

public class ParseWebDataEmer {

	private String app_ver;

	private String contents;

	private String event_type;

	/**
	 * expire_time is kept as text; any conversion to a time value is left to the caller.
	 */
	private String expire_time;

	private String language_cd;

	private String link_url;

	/**
	 * seq_no is also a String, so comparing it as a number requires parsing by the caller.
	 */
	private String seq_no;

	public String getApp_ver() {
		return this.app_ver;
	}

	public String getContents() {
		return this.contents;
	}

	public String getEvent_type() {
		return this.event_type;
	}

	public String getExpire_time() {
		return this.expire_time;
	}

	public String getLanguage_cd() {
		return this.language_cd;
	}

	public String getLink_url() {
		return this.link_url;
	}

	public String getSeq_no() {
		return this.seq_no;
	}

	public void setApp_ver(final String app_ver) {
		this.app_ver = app_ver;
	}

	public void setContents(final String contents) {
		this.contents = contents;
	}

	public void setEvent_type(final String event_type) {
		this.event_type = event_type;
	}

	public void setExpire_time(final String expire_time) {
		this.expire_time = expire_time;
	}

	public void setLanguage_cd(final String language_cd) {
		this.language_cd = language_cd;
	}

	public void setLink_url(final String link_url) {
		this.link_url = link_url;
	}

	public void setSeq_no(final String seq_no) {
		this.seq_no = seq_no;
	}
}
