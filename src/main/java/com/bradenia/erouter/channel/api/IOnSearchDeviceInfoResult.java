/*
 * Receives a device search outcome: a success flag and the list of found devices.
 */
package com.bradenia.erouter.channel.api;

import com.bradenia.erouter.channel.model.DeviceInfo;

import java.util.List;

public interface IOnSearchDeviceInfoResult {
	public void OnSearchResult(boolean ifSuccess,List<DeviceInfo> deviceinfos);
}
