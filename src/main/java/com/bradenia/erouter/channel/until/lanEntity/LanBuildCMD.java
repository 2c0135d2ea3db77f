/*
 * Common base: subclasses render their fields through buildCMD.
 */
package com.bradenia.erouter.channel.until.lanEntity;

public abstract class LanBuildCMD {
	
	/**
	 * # joins fields inside one entry; @ joins entries.
	 */
	public static final String spP="#";
	public static final String bCMD="@";
	public abstract String buildCMD();
}
