/*
 * Carries an app version, build number, deploy status, hash and integer os value through plain
 * getters and setters, with no validation or derived state. It has the same fields as
 * MakeIntegrityVerify and adds buildNumber and hash to those of MakeIntegrityHashList.
 */
package com.garsarix.android.socket.parse.integrity;

public class MakeIntegrityUpload {

	private String appVersion;

	private String buildNumber;

	private String deployStatus;

	private String hash;

	/**
	 * An unset os reads as 0, while unset String fields read as null.
	 */
	private int os;

	public String getAppVersion() {
		return this.appVersion;
	}

	public String getBuildNumber() {
		return this.buildNumber;
	}

	public String getDeployStatus() {
		return this.deployStatus;
	}

	public String getHash() {
		return this.hash;
	}

	public int getOs() {
		return this.os;
	}

	public void setAppVersion(final String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBuildNumber(final String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public void setDeployStatus(final String deployStatus) {
		this.deployStatus = deployStatus;
	}

	public void setHash(final String hash) {
		this.hash = hash;
	}

	public void setOs(final int os) {
		this.os = os;
	}
}
