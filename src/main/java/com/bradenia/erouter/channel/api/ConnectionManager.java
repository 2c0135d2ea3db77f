/*
 * Empty placeholder class whose only constructor does nothing.
 */
package com.bradenia.erouter.channel.api;

public class ConnectionManager {
	public ConnectionManager() {
	}
}
