/*
 * Adds a single corporation name string to the return code and error message inherited from
 * ParseAuthBase.
 */
package com.garsarix.android.socket.parse.auth;

public class ParseAuthCPLogin extends ParseAuthBase {
	private String corporationName;
	
	public String getCorporationName()
	{
		return corporationName;
	}
	public void setCorporationName(String corporationName)
	{
		this.corporationName = corporationName;
	}
}
