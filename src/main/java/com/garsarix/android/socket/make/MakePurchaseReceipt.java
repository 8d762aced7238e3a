/*
 * Mutable holder for a purchase receipt: the same four identifying strings as MakePurchasePayload
 * (appCd, sessionId, appVersion, languageCd) plus the receipt, payload and signature. Setters
 * store values as given with no checks, and nothing keeps the fields consistent with each other.
 */
package com.garsarix.android.socket.make;

public class MakePurchaseReceipt {
	private String appCd;
	private String sessionId;
	private String appVersion;
	private String languageCd;
	private String receipt;			// 단말에서의 결제 영수증
	/**
	 * A plain string, not a MakePurchasePayload object, so any link between the two is up to the
	 * caller.
	 */
	private String payload;
	private String signature;
	
	public String getAppCd()
	{
		return appCd;
	}
	public String getAppVersion()
	{
		return appVersion;
	}
	public String getLanguageCd()
	{
		return languageCd;
	}
	public String getPayload()
	{
		return payload;
	}
	public String getReceipt()
	{
		return receipt;
	}
	public String getSessionId()
	{
		return sessionId;
	}
	public String getSignature()
	{
		return signature;
	}
	public void setAppCd(String appCd)
	{
		this.appCd = appCd;
	}
	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}
	public void setLanguageCd(String languageCd)
	{
		this.languageCd = languageCd;
	}
	public void setPayload(String payload)
	{
		this.payload = payload;
	}
	public void setReceipt(String receipt)
	{
		this.receipt = receipt;
	}
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	public void setSignature(String signature)
	{
		this.signature = signature;
	}
}
