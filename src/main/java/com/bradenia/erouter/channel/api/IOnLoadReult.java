/*
 * Callbacks for the three router replies: DHCP list, blacklist and smart-speed levels.
 */
package com.bradenia.erouter.channel.api;

public interface IOnLoadReult {
	public void onDhcpResult(Object msgObj);
	public void onBlackListResult(Object msgObj);
	public void onSmartSpeedListResult(Object msgObj);

}
