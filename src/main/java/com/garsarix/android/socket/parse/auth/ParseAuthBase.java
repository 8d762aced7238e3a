/*
 * Return code and error message shared by every Parse* class in this package, each of which
 * extends this one.
 */
package com.garsarix.android.socket.parse.auth;

public class ParseAuthBase {
	private String errorMsg;
	/**
	 * A primitive, so it reads 0 until setRetCode runs.
	 */
	private int retCode;
	
	public String getErrorMsg()
	{
		return errorMsg;
	}
	
	public int getRetCode()
	{
		return retCode;
	}
	
	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}
	
	public void setRetCode(int retCode)
	{
		this.retCode = retCode;
	}
}
