/*
 * Keeps a process-wide registry of ReceivableHelper objects keyed by string. The class is abstract
 * and its constructor private, so it is used only through static methods. bindReceivable stores a
 * helper under a key, unbindReceivable removes whatever is stored under that key, and
 * getReceivable hands out the map for lookups. Each of these paths locks on the class object while
 * it touches the map.
 */
package com.bradenia.erouter.channel.api;

import java.util.HashMap;
import java.util.Map;

public abstract class BindReceiveHelper {
	                                              
	/**
	 * Holds one helper per key: binding a second helper under the same key replaces the first, as
	 * HashMap.put does.
	 */
	private static Map<String, ReceivableHelper> recHelperMap = new HashMap<String, ReceivableHelper>();           
	                                                                                                               
	/**
	 * Returns the shared map itself rather than a copy, so the caller sees later binds and
	 * unbinds; the lock is held only while the reference is returned.
	 */
	public static Map<String, ReceivableHelper> getReceivable() {                                                 
		synchronized (BindReceiveHelper.class) {                                                                   
			return recHelperMap;                                                                                   
		}  
	}                                                                                                              
	                                                                                                               
	private static void setReceivable(ReceivableHelper newReceivable,String keyReceivable) {                                    
		synchronized (BindReceiveHelper.class) {   
			recHelperMap.put(keyReceivable, newReceivable);                                                                
		}                                                                                                          
	}                                                                                                              
	                                                                                                               
	public static void bindReceivable(ReceivableHelper newReceivable,                                              
			String keyReceivable) {                                                                                
		setReceivable(newReceivable,keyReceivable);                                                                 
	}                                                                                                              
	                                                                                                               
	private static void removeReceivable(ReceivableHelper newReceivable,                                           
			String keyReceivable) {                                                                                
		synchronized (BindReceiveHelper.class) {   
			recHelperMap.remove(keyReceivable);                                                              
		}                                                                                                          
	}                                                                                                              
	                                                                                                               
	/**
	 * Removal goes by key alone and the helper argument is not compared, so whatever helper is
	 * bound under the key is dropped; an unknown key changes nothing.
	 */
	public static void unbindReceivable(ReceivableHelper newReceivable,                                            
			String keyReceivable) {                                                                                
		removeReceivable(newReceivable,keyReceivable);                                                                   
	}    	
     
	
	/**
	 * Blocks instantiation, so all use goes through the static methods.
	 */
	private BindReceiveHelper(){}                                
}
