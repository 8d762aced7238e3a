/*
 * Mutable holder of six strings, each with a plain getter and setter, that can be filled before a
 * purchase request is built. Nothing is checked or defaulted, so each getter returns null until
 * its setter has run.
 */
package com.garsarix.android.socket.make;

public class MakePurchasePayload {
	private String appCd;
	private String sessionId;
	private String appVersion;
	private String languageCd;			// 언어 구분
	private String itemId;
	/**
	 * Kept as text rather than a boolean, so whatever string the setter receives comes back
	 * unchanged.
	 */
	private String rooting;				// Root 여부
	
	public String getAppCd()
	{
		return appCd;
	}
	public String getAppVersion()
	{
		return appVersion;
	}
	public String getItemId()
	{
		return itemId;
	}
	public String getLanguageCd()
	{
		return languageCd;
	}
	public String getRooting()
	{
		return rooting;
	}
	public String getSessionId()
	{
		return sessionId;
	}
	public void setAppCd(String appCd)
	{
		this.appCd = appCd;
	}
	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}
	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}
	public void setLanguageCd(String languageCd)
	{
		this.languageCd = languageCd;
	}
	public void setRooting(String rooting)
	{
		this.rooting = rooting;
	}
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
}
