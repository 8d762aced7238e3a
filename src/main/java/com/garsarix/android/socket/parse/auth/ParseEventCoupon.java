/*
 * Carries only a coupon list beyond the base fields; it is stored and returned by reference.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.CouponInfo;

import java.util.ArrayList;

public class ParseEventCoupon extends ParseAuthBase {
	private ArrayList<CouponInfo> couponList;
	
	public ArrayList<CouponInfo> getCouponList()
	{
		return this.couponList;
	}
	
	public void setCouponList(ArrayList<CouponInfo> arg)
	{
		this.couponList = arg;
	}
}
