/*
 * Keeps named in-memory script writers for the current thread, set with setScriptStore and read
 * back with getScriptStore. getWriter creates a writer the first time a type, name and optional
 * pool id are seen and returns the same one afterwards. Callers can then walk getKeys and use the
 * key-based getters to read each script's parts and text.
 */
package com.pelmevel.tools.dbverify;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DbVerifyScriptStore {

	private static ThreadLocal<DbVerifyScriptStore> scriptStore=new ThreadLocal<DbVerifyScriptStore>();
	
	public static final String KEY_SEPERATOR=":";
	
	
	public static void setScriptStore(DbVerifyScriptStore store){
		scriptStore.set(store);
	}
	
	public static DbVerifyScriptStore getScriptStore(){
		return scriptStore.get();
	}
	
	/**
	 * Keys are "type:name", or "type:name:pool" when a pool id is given; each maps to one script.
	 */
	private Map<String,DBScript> dbScriptMap= new HashMap<String,DBScript>();
	
	public Set<String> getKeys(){
		return dbScriptMap.keySet();
	}
	
	public StringWriter getWriter(String scriptType,String scriptName,String poolId){
		String key=null;
		// Branching on null keeps a missing pool id from adding a ":null" suffix; ("alters",
		// "x.sql", null) gives "alters:x.sql".
		if(poolId==null){
			key=createScriptMapKey(scriptType, scriptName);
		}else{
			key=createScriptMapKey(scriptType, scriptName, poolId);
		}
		if (!dbScriptMap.containsKey(key)) {
			StringWriter writer = new StringWriter();
			DBScript script = new DBScript(scriptType,scriptName,poolId,writer);
			dbScriptMap.put(key, script);
		}
		return(dbScriptMap.get(key)).getWriter();		
	}
	
	/**
	 * The key-based getters expect a key taken from getKeys; any other key finds no entry.
	 */
	public String getPoolId(String key){
		DBScript dbScript=dbScriptMap.get(key);
		return dbScript.getPoolId();
	}
	
	public String getScriptType(String key){
		DBScript dbScript=dbScriptMap.get(key);
		return dbScript.getScriptType();
	}
	
	public String getScriptName(String key){
		DBScript dbScript=dbScriptMap.get(key);
		return dbScript.getScriptName();
	}
	
	public StringWriter getWriter(String key){
		DBScript dbScript=dbScriptMap.get(key);
		return dbScript.getWriter();			
	}
	
	private class DBScript{
		
		DBScript(String scriptType,String scriptName,String poolId,StringWriter writer){
			this.scriptType=scriptType;
			this.scriptName=scriptName;
			this.poolId=poolId;
			this.writer=writer;
		}
		
		String scriptType;
		String scriptName;		
		String poolId;
		StringWriter  writer;
		
		String getScriptType(){
			return this.scriptType;
		}
		
		String getScriptName(){
			return this.scriptName;
		}

		StringWriter getWriter(){
			return this.writer;			
		}
				
		String getPoolId(){
			return this.poolId;			
		}
	}
	
	private String createScriptMapKey(String scriptType, String scriptName) {
		return (scriptType + KEY_SEPERATOR + scriptName);
	}
	
	private String createScriptMapKey(String scriptType, String scriptName, String poolId) {
		return (scriptType + KEY_SEPERATOR + scriptName + KEY_SEPERATOR + poolId);

	}

}
