/*
 * Holds an app version, a deploy status and an integer os value in plain fields, with getters and
 * setters and no checks on what is stored.
 */
package com.garsarix.android.socket.parse.integrity;

public class MakeIntegrityHashList {

	private String appVersion;

	private String deployStatus;

	/**
	 * os is a primitive int, so an unset value reads as 0 rather than null like the String fields.
	 */
	private int os;

	public String getAppVersion() {
		return this.appVersion;
	}

	public String getDeployStatus() {
		return this.deployStatus;
	}

	public int getOs() {
		return this.os;
	}

	public void setAppVersion(final String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeployStatus(final String deployStatus) {
		this.deployStatus = deployStatus;
	}

	public void setOs(final int os) {
		this.os = os;
	}
}
