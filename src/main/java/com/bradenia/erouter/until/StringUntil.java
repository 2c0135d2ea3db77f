/*
 * Substring helpers addressed by start and length; for example, rightString("abcdef", 2) reads
 * from index 4 and returns "ef".
 */
package com.bradenia.erouter.until;

public class StringUntil {
	public static String subStr(String Str, int Pos , int Len){
		return Str.substring(Pos,Pos+Len);
	}
	public static String leftString(String Str, int Len){
		return subStr(Str, 0, Len);
	}
	public static String rightString(String Str, int Len){
		return subStr(Str, Str.length()-Len, Len);
	}
}
