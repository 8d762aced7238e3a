/*
 * Extends ParseAuthBase with a flag string and three lists: PIN entries, coupons and inbound
 * phones. Setters keep the caller's list reference and getters return that same object, so a
 * change made through either side shows in the other. Each list stays null until it is set.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.CouponInfo;
import com.garsarix.android.info.InboundPhoneInfo;
import com.garsarix.android.info.PinInfo;

import java.util.ArrayList;

public class ParseAuthPin extends ParseAuthBase {
	private String kcpAuthenYn;
	private ArrayList<PinInfo> pinList;
	private ArrayList<CouponInfo> couponList;
	private ArrayList<InboundPhoneInfo> inboundPhoneList;
	
	public ArrayList<CouponInfo> getCouponList()
	{
		return couponList;
	}
	
	public ArrayList<InboundPhoneInfo> getInboundPhoneList()
	{
		return this.inboundPhoneList;
	}
	
	public String getKcpAuthenYn()
	{
		return kcpAuthenYn;
	}
	
	public ArrayList<PinInfo> getPinList()
	{
		return pinList;
	}
	
	public void setCouponList(ArrayList<CouponInfo> couponList)
	{
		this.couponList = couponList;
	}
	
	public void setInboundPhoneList(ArrayList<InboundPhoneInfo> args)
	{
		this.inboundPhoneList = args;
	}
	
	public void setKcpAuthenYn(String kcpAuthenYn)
	{
		this.kcpAuthenYn = kcpAuthenYn;
	}
	
	public void setPinList(ArrayList<PinInfo> pinList)
	{
		this.pinList = pinList;
	}
	
}
