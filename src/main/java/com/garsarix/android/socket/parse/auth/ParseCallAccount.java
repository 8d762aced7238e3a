/*
 * Holds call account settings on top of ParseAuthBase: a free flag, a WebRTC server address, port
 * and credentials, STUN and TURN addresses with TURN credentials, and DTLS and TLS flags. The
 * flags are strings, not booleans, so callers must compare the text themselves. There is no
 * validation, so an empty or malformed address is stored as given.
 */
package com.garsarix.android.socket.parse.auth;

public class ParseCallAccount extends ParseAuthBase {
	//인콜 계정 관련 변수
	private String isFree;
	private String webrtcServerIp;
	/**
	 * The only int field; it reads 0 until set, and any value is accepted, including ones outside
	 * the valid port range.
	 */
	private int webrtcServerPort;
	private String webrtcId;
	private String webrtcPwd;
	private String stunAddr;
	private String turnAddr;
	/**
	 * Held separately from turnAddr, so both addresses can be kept at once.
	 */
	private String turnAddrIpV6;
	private String turnId;
	private String turnPwd;
	private String isDtls;
	private String isTls;
	
	public String getIsDtls()
	{
		return isDtls;
	}
	
	public String getIsFree()
	{
		return isFree;
	}
	
	public String getIsTls()
	{
		return isTls;
	}
	
	public String getStunAddr()
	{
		return stunAddr;
	}
	
	public String getTurnAddr()
	{
		return turnAddr;
	}
	
	public String getTurnAddrIpV6()
	{
		return turnAddrIpV6;
	}
	
	public String getTurnId()
	{
		return turnId;
	}
	
	public String getTurnPwd()
	{
		return turnPwd;
	}
	
	public String getWebrtcId()
	{
		return webrtcId;
	}
	
	public String getWebrtcPwd()
	{
		return webrtcPwd;
	}
	
	public String getWebrtcServerIp()
	{
		return webrtcServerIp;
	}
	
	public int getWebrtcServerPort()
	{
		return webrtcServerPort;
	}

	public void setIsDtls(String isDtls)
	{
		this.isDtls = isDtls;
	}
	
	public void setIsFree(String isFree)
	{
		this.isFree = isFree;
	}
	
	public void setIsTls(String isTls)
	{
		this.isTls = isTls;
	}
	
	public void setStunAddr(String stunAddr)
	{
		this.stunAddr = stunAddr;
	}
	
	public void setTurnAddr(String turnAddr)
	{
		this.turnAddr = turnAddr;
	}
	
	public void setTurnAddrIpV6(String turnAddrIpV6)
	{
		this.turnAddrIpV6 = turnAddrIpV6;
	}
	
	public void setTurnId(String turnId)
	{
		this.turnId = turnId;
	}
	
	public void setTurnPwd(String turnPwd)
	{
		this.turnPwd = turnPwd;
	}
	
	public void setWebrtcId(String webrtcId)
	{
		this.webrtcId = webrtcId;
	}
	
	public void setWebrtcPwd(String webrtcPwd)
	{
		this.webrtcPwd= webrtcPwd;
	}
	
	public void setWebrtcServerIp(String webrtcServerIp)
	{
		this.webrtcServerIp = webrtcServerIp;
	}
	
	public void setWebrtcServerPort(int webrtcServerPort)
	{
		this.webrtcServerPort = webrtcServerPort;
	}
	
	
}
