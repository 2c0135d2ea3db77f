package com.bradenia.erouter.interfaceActivity;

/**
 * 处理收到的msgBody
 */
public interface IHandlerResult {
	
	/**
	 * handle msgBody
	 * @param o : a Object to present the value to the function
	 */
	void OnHandleResult(Object o);
	
}
