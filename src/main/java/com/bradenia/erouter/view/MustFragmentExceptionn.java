/*
 * A checked exception that adds nothing to Exception beyond its two constructors, with or without
 * a detail message.
 */
package com.bradenia.erouter.view;

public class MustFragmentExceptionn extends Exception{
	public MustFragmentExceptionn(){
		super();
	}
	public MustFragmentExceptionn(String detail){
		super(detail);
	}
}
