/*
 * Holds one pay order as private strings behind getters and setters, passed as a plain carrier
 * from the code that fills an order to the code that builds the pay request. Nothing is checked or
 * converted here. Every field starts null, and a setter stores exactly what it is given. Numeric
 * values such as the amount stay text, so an amount of "600" is handed on as that same string.
 */
package com.melbevex.plugin360;

/**
 * The order that Plugin360.purchase fills and getPayIntent hands to the 360 SDK's pay screen.
 */
public class QihooPayInfo
{
	private String productName;
	private String productId;
	/**
	 * Text, not a number: no parsing or range check happens here, so an empty or malformed amount
	 * is passed on unchanged.
	 */
	private String moneyAmount;
	private String notifyUri;
	private String appName;
	private String appUserId;
	private String appUserName;
	private String appOrderId;
	private String exchangeRate;
	private String accessToken;
	private String qihooUserId;
	private String appExt1;
	private String appExt2;

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getMoneyAmount()
	{
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount)
	{
		this.moneyAmount = moneyAmount;
	}

	public String getNotifyUri()
	{
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri)
	{
		this.notifyUri = notifyUri;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getAppUserId()
	{
		return appUserId;
	}

	public void setAppUserId(String appUserId)
	{
		this.appUserId = appUserId;
	}

	public String getAppUserName()
	{
		return appUserName;
	}

	public void setAppUserName(String appUserName)
	{
		this.appUserName = appUserName;
	}

	public String getAppOrderId()
	{
		return appOrderId;
	}

	public void setAppOrderId(String appOrderId)
	{
		this.appOrderId = appOrderId;
	}

	public String getExchangeRate()
	{
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getQihooUserId()
	{
		return qihooUserId;
	}

	public void setQihooUserId(String qihooUserId)
	{
		this.qihooUserId = qihooUserId;
	}

	public String getAppExt1()
	{
		return appExt1;
	}

	public String getAppExt2()
	{
		return appExt2;
	}
}
