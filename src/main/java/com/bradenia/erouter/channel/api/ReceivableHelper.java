/*
 * A callback that receives incoming data as a single string.
 */
package com.bradenia.erouter.channel.api;

public interface ReceivableHelper {
	void onReceive(String data);
}
