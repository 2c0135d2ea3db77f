/*
 * Holds the four text parts of a command frame (header, control, result and content) as plain
 * mutable strings, each read and written through its own getter and setter with no checks or
 * defaults.
 */
package com.bradenia.erouter.channel.until;

/**
 * Package-private, so only classes in this package can create or use a frame.
 */
class CMDFrame {
	private String sCMDHeader;

	private String sCMDControl;

	private String sCMDResult;

	private String sCMDContent;

	public String getsCMDHeader() {
		return sCMDHeader;
	}

	public void setsCMDHeader(String sCMDHeader) {
		this.sCMDHeader = sCMDHeader;
	}

	public String getsCMDControl() {
		return sCMDControl;
	}

	public void setsCMDControl(String sCMDControl) {
		this.sCMDControl = sCMDControl;
	}

	public String getsCMDResult() {
		return sCMDResult;
	}

	public void setsCMDResult(String sCMDResult) {
		this.sCMDResult = sCMDResult;
	}

	public String getsCMDContent() {
		return sCMDContent;
	}

	public void setsCMDContent(String sCMDContent) {
		this.sCMDContent = sCMDContent;
	}
}
