package com.torvezo.sdk.becm;

/**
 * Stand-in for the payment SDK's configuration: the fields the app sets.
 */
public class Cfg {
	public String mAppID;
	public String mAppToken;
	public String mChannelID;
}
