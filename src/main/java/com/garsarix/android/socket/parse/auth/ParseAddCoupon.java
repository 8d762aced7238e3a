/*
 * Extends ParseAuthBase with a coupon name, a validity flag and start and end times. All of these
 * are raw strings: nothing here parses the times or the flag, so callers must interpret the text.
 */
package com.garsarix.android.socket.parse.auth;

public class ParseAddCoupon extends ParseAuthBase {
	private String couponName;
	private String isUsedValid;
	private String usedEndTime;
	private String usedStartTime;
	
	public String getCouponName()
	{
		return couponName;
	}
	
	public String getIsUsedValid()
	{
		return isUsedValid;
	}
	
	public String getUsedEndTime()
	{
		return usedEndTime;
	}
	
	public String getUsedStartTime()
	{
		return usedStartTime;
	}
	
	public void setCouponName(String couponName)
	{
		this.couponName = couponName;
	}
	
	public void setIsUsedValid(String isUsedValid)
	{
		this.isUsedValid = isUsedValid;
	}
	
	public void setUsedEndTime(String usedEndTime)
	{
		this.usedEndTime = usedEndTime;
	}
	
	public void setUsedStartTime(String usedStartTime)
	{
		this.usedStartTime = usedStartTime;
	}
	
}
