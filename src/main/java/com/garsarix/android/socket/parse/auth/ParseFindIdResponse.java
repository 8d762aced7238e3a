/*
 * Holds a list of UserInfo entries and an int retry count on top of the base fields. The count
 * reads 0 and the list reads null until they are set.
 */
package com.garsarix.android.socket.parse.auth;

import com.garsarix.android.info.UserInfo;

import java.util.ArrayList;

public class ParseFindIdResponse extends ParseAuthBase {
	private ArrayList<UserInfo> userIdList;
	private int retryCount;
	
	public int getRetryCount()
	{
		return retryCount;
	}
	
	public ArrayList<UserInfo> getUserIdList()
	{
		return userIdList;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}
	
	public void setUserIdList(ArrayList<UserInfo> userIdList)
	{
		this.userIdList = userIdList;
	}
}
