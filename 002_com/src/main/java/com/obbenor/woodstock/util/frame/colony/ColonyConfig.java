package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;
import java.util.Set;

/**
 * Entry point for colony metadata. The concrete class is loaded by name when this class
 * initializes, and any failure there surfaces as a YFCException that leaves the class unusable.
 */
public abstract class ColonyConfig {

	private final static ColonyConfig instance;
	static {
		try {
			Class<?> c = Class.forName("com.obbenor.woodstock.util.frame.colony.ColonyConfigImpl");
			instance = (ColonyConfig)c.newInstance();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	
	public static ColonyConfig getInstance() {
		return instance;
	}
	
	/**
	 * Fetch the list of colonies stored in the database.
	 */
	public abstract List<Colony> getColonyList(YFCDBContext dbcDefault);
	
	/**
	 * Retrieve a set of strings which each correspond to 
	 * Colony.getPkPrefix()
	 * Note the set will be UNMODIFIABLE.
	 */
	public abstract Set<String> getUsedPkPrefixes(YFCDBContext dbcDefault);

	/**
	 * Fetch the default colony. (Leave double-check to "getColonyList")
	 */
	public abstract Colony getDefaultColony(YFCDBContext dbcDefault);

	/**
	 * Retrieve a colony by the colony id.  We access the database once and 
	 * then update the cache with all the data.
	 */
	public abstract Colony getColony(YFCDBContext dbcDefault, String colonyId);
	
	/**
	 * Returns the METADATA pool used when no colony-specific pool applies.
	 */
	public abstract ColonyPool getDefaultColonyPool(YFCDBContext dbcDefault);
	
	/**
	 * Retrieves a colony for the colony key.  This method will access the database once and
	 * fill all entries in the cache. 
	 */
	public abstract Colony getColonyByKey(YFCDBContext dbc, String key);
	
	/**
	 * Retrieves the colony whose primary key prefix matches the given prefix.
	 */
	public abstract Colony getColonyForPrefix(YFCDBContext dbc, String prefix);
	
	/**
	 * Reloads the colony data.
	 */
	public abstract void refresh(YFCDBContext dbcDefault);
	
	/**
	 * Table-type lookups take no database context.
	 */
	public abstract String getTableTypeForTable(String tableName);

	public abstract String getDefaultTableTypeForTable(String tableName);
	
	public abstract String getTableTypeForSequence(String tableName, String tableType);
	
	/**
	 * Maps a key to a colony id through the named mapping.
	 */
	public abstract String getColonyIdMapping(YFCDBContext dbc, String map, String key);
	
	
	 public abstract boolean isDefaultColonyKey(YFCDBContext ctx, String colonyKey);
}
