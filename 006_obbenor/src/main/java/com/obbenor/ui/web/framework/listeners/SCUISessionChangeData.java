package com.obbenor.ui.web.framework.listeners;

import java.util.HashMap;

/**
 * This class encapsulate the HashMap object that contains cookie and 
 * key-value pair data to be set into the session.
 *
 */
public class SCUISessionChangeData {
	private HashMap		sessionMap;			// Data to be put into session.
	
	private HashMap		localSessionMap;	// Data to be put into local session.
	
	/**
	 * Both maps start empty, so the put methods work without a prior set call.
	 */
	public SCUISessionChangeData(){
		sessionMap			= new HashMap();
		localSessionMap		= new HashMap();
	}
	
	public HashMap getSessionMap(){
		return sessionMap;
	}
	
	/**
	 * Stores the given map itself, so later puts through this object write into the caller's map.
	 */
	public void setSessionMap(HashMap map ){
		 sessionMap = map;
	}
	public HashMap getLocalSessionMap(){
		return localSessionMap;
	}
	
	public void setLocalSessionMap(HashMap map ){
		 localSessionMap = map;
	}
	
	public void putInSessionMap(String key, Object value){
		 sessionMap.put(key, value);
	}
	
	/**
	 * Entries in the given map overwrite existing entries with the same key.
	 */
	public void putAllInSessionMap(HashMap map ){
		 sessionMap.putAll(map);
	}
	
	public void putInLocalSessionMap(String key, Object value){
		 localSessionMap.put(key, value);
	}
	
	public void putAllInLocalSessionMap(HashMap map ){
		 localSessionMap.putAll(map);
	}
}
