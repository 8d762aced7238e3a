/*
 * Holds one page of outbound call records with the same isLast and lastIndex paging strings as
 * ParseAuthSettlement. It adds usage totals: usedAmount as a string and usedSecond as an int.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.OutboundCallInfo;

import java.util.ArrayList;

public class ParseUseHistory extends ParseAuthBase {
	private String isLast;
	private String lastIndex;
	
	private String usedAmount;
	private ArrayList<OutboundCallInfo> outboundCallList;
	private int usedSecond;
	
	public String getIsLast()
	{
		return isLast;
	}
	
	public String getLastIndex()
	{
		return lastIndex;
	}
	
	public ArrayList<OutboundCallInfo> getOutboundCallList()
	{
		return outboundCallList;
	}
	
	public String getUsedAmount()
	{
		return usedAmount;
	}
	
	public int getUsedSecond()
	{
		return usedSecond;
	}
	
	public void setIsLast(String isLast)
	{
		this.isLast = isLast;
	}
	
	public void setLastIndex(String lastIndex)
	{
		this.lastIndex = lastIndex;
	}
	
	public void setOutboundCallList(ArrayList<OutboundCallInfo> outboundCallList)
	{
		this.outboundCallList = outboundCallList;
	}
	
	public void setUsedAmount(String usedAmount)
	{
		this.usedAmount = usedAmount;
	}
	
	/**
	 * The value is stored in usedSecond as given, with no unit conversion.
	 */
	public void setUsedSecond(int usedTime)
	{
		this.usedSecond = usedTime;
	}
	
}
