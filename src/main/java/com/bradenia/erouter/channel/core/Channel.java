package com.bradenia.erouter.channel.core;

/**
 * A Channel is the abstract concept of ERouter connection. It may present
 * different channel types (LAN or CLOUND) that will be used by the service
 * layer.
 */
public abstract class Channel {
	
	public static int  DISCONNECTED       = 0,
							CONNECTING         = 1, 
							CONNECTED_LAN      = 2,
							CONNECTED_PUNCH_HOLE = 3,
							CONNECTED_SERVER   = 4;
	
	public abstract int getStatus();

	public abstract int sendMsg(String msg);

	public abstract Account getAccount();

	
	protected abstract void close();

}
