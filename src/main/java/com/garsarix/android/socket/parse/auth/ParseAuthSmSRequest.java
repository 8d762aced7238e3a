/*
 * Extends ParseAuthBase with user, national, session and phone id strings, an authentication
 * number, a retry count, and coupon and inbound phone lists of the same types as in ParseAuthPin.
 * Every member is a plain field with a getter and setter and no validation. The lists are stored
 * and returned by reference, so the caller and this object share them. Strings and lists read null
 * until set.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.CouponInfo;
import com.garsarix.android.info.InboundPhoneInfo;

import java.util.ArrayList;

public class ParseAuthSmSRequest extends ParseAuthBase {
	private String userId;
	private String nationalId;
	private String sessionId;
	private String phoneId;
	private String authenNumber;
	private ArrayList<CouponInfo> couponList;
	private ArrayList<InboundPhoneInfo> inboundPhoneList;
	/**
	 * A primitive, so an unset count reads as 0 rather than null, which a caller cannot tell apart
	 * from an explicit zero.
	 */
	private int retryCount;
	
	public String getAuthenNumber()
	{
		return authenNumber;
	}
	
	public ArrayList<CouponInfo> getCouponList()
	{
		return couponList;
	}
	
	public ArrayList<InboundPhoneInfo> getInboundPhoneList()
	{
		return inboundPhoneList;
	}
	
	public String getNationalId()
	{
		return nationalId;
	}
	
	public String getPhoneId()
	{
		return phoneId;
	}
	
	public int getRetryCount()
	{
		return retryCount;
	}
	
	public String getSessionId()
	{
		return sessionId;	
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public void setAuthenNumber(String authenNumber)
	{
		this.authenNumber = authenNumber;
	}
	
	public void setCouponList(ArrayList<CouponInfo> couponList)
	{
		this.couponList = couponList;
	}
	
	public void setInboundPhoneList(ArrayList<InboundPhoneInfo> inboundPhoneList)
	{
		this.inboundPhoneList = inboundPhoneList;
	}
	
	public void setNationalId(String nationalId)
	{
		this.nationalId = nationalId;
	}
	
	public void setPhoneId(String phoneId)
	{
		this.phoneId = phoneId;
	}
	
	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}
	
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
}
