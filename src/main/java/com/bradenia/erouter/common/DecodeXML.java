/*
 * Holds one public raw List field and nothing else.
 */
package com.bradenia.erouter.common;

import java.util.List;

public class DecodeXML {
	public List list;
}
