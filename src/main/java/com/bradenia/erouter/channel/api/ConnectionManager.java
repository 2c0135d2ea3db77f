package com.bradenia.erouter.channel.api;

/**
 * Currently holds no state or behaviour.
 */
public class ConnectionManager {
	public ConnectionManager() {
	}
}
