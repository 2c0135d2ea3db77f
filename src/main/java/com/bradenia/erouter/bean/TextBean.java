/*
 * Plain data holder for a text item's content, title and numeric id.
 */
package com.bradenia.erouter.bean;

public class TextBean {
	public String mContent;
	public String mTitle;
	public int mId;
}
