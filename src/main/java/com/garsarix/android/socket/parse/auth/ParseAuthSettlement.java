/*
 * Holds one page of settlement records plus the paging markers isLast and lastIndex, both kept as
 * strings, on top of the base return code and error message.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.SettlementInfo;

import java.util.ArrayList;

public class ParseAuthSettlement extends ParseAuthBase {
	private String isLast;
	private String lastIndex;
	private ArrayList<SettlementInfo> settlementList;
	
	public String getIsLast()
	{
		return isLast;
	}
	
	public String getLastIndex()
	{
		return lastIndex;
	}
	
	public ArrayList<SettlementInfo> getSettlementList()
	{
		return settlementList;
	}
	
	public void setIsLast(String isLast)
	{
		this.isLast = isLast;
	}
	
	public void setLastIndex(String lastIndex)
	{
		this.lastIndex = lastIndex;
	}
	
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setSettlementList(ArrayList<SettlementInfo> args)
	{
		this.settlementList = args;
	}
	
}
