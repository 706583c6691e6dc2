package com.pelmevel.yfc.dblayer;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class holds a map of where key is the table name and value is the
 * another map containing entities corresponding to that table with primary key
 * as key.
 *
 */
public class YFCTransactionCacheImpl implements YFCTransactionCache {

  private static YFCLogCategory cat = YFCLogCategory.instance(YFCTransactionCacheImpl.class);
  /**
   * The cache is on only when the property is explicitly false; when it is missing or set to
   * anything else, it stays disabled.
   */
  private boolean bDbCacheDisabled = true;
  
  public YFCTransactionCacheImpl() {
    String disabled = YFCConfigurator.getInstance().getProperty("com.pelmevel.db.transactioncache.disabled"); 
    if (Utils.isFalse(disabled)) {
      bDbCacheDisabled = false;
    }
  }
  
  private Map oCacheMap = new HashMap();
	
	public static void main(String [] args)  {
	}
	
	/**
	 * Runs even when the cache is disabled.
	 */
	public void clear() {
    oCacheMap.clear();
  }

	public void clear(YFCEntityDBHome dbHome) {
	  if (bDbCacheDisabled) return;
    if (dbHome == null) return;
	  Map tableMap = getEntityCache(dbHome.getTableCode());
	  tableMap.clear();
	}

	public void clear(YFCEntityDBHome dbHome, String key) {
	  if (bDbCacheDisabled) return;
    if (dbHome == null || key == null) return;
    Map tableMap = getEntityCache(dbHome.getTableCode());
	  if (tableMap.containsKey(key)) {
	    tableMap.remove(key);
	  }
	}

	public void add(YFCEntityDBHome dbHome, YFCEntity o, boolean locked) {
	  if (bDbCacheDisabled) return;
	  if (o == null || dbHome == null) return;
	  
	  if (locked) {
      // Marks the entity so later forUpdate lookups accept it from the cache.
      o.setLockedEntity();
    }
	  
	  Map tableMap = getEntityCache(dbHome.getTableCode());
    tableMap.put(o.getPrimaryKey(), o);
	}

	public YFCEntity getEntityObjectFromRS(YFCEntityDBHome dbHome, ResultSet rs,
      boolean forUpdate) {
	  if (bDbCacheDisabled) return null;
    if (rs == null || dbHome == null) return null;

    String primaryKeyCol = dbHome.getPrimaryKeyColumn();
    String key;
    try {
      key = rs.getString(primaryKeyCol);
    } catch (SQLException e) {
      throw new YFCException(e);
    }
    
	  // Keys are trimmed before lookup, so padded values from fixed-width columns match the cached
	  // primary key.
	  if (key == null || key.trim().length() == 0) {
	    cat.debug("Empty key...");
	    return null;
	  }
	  
	  key = key.trim();
    Map tableMap = getEntityCache(dbHome.getTableCode());
    YFCEntity oEntity = (YFCEntity) tableMap.get(key);
    
    if (oEntity == null) {
      return null;
    }
    
    // A key mismatch is logged and returns null; the entry stays in the cache.
    if (!key.equals(oEntity.getPrimaryKey())) {
      // This is a huge issue and may indicate a bug in the caching logic of DBA
      cat.warn("Stale object in cache for table " + dbHome.getTableCode() +
          " [" + key + "] [" + oEntity.getPrimaryKey() + "]");
      
      // Not removing from cache for this scenario... 
      return null;
    }
    
    // If we want a locked object and if the object from the cache is not 
    // locked this is likely to be a coding error if we send back the object
    // return null so that the caller always gets a locked object from DB.
    if (forUpdate && !oEntity.isLockedEntity()) {
      cat.warn("Discarding object from transaction cache for table " +
          dbHome.getTableCode() + " [" + oEntity.getPrimaryKey() + "]");
      return null;
    }
    
    cat.debug("Returing " + dbHome.getTableName() +
        " object from cache with key " + key);        
    
    return (YFCEntity) tableMap.get(key);
	  
	}

 

	/**
	 * Creates the per-table map the first time a table code is used, so it never returns null.
	 */
	/** A cached object of a table by its key (the platform cache's organizations, nodes...). */
	protected Object getObjectFromCache(String tableCode, String key) {
	  if (bDbCacheDisabled || key == null) return null;
	  return getEntityCache(tableCode).get(key);
	}

	protected void addObjectToCache(String tableCode, String key, Object o) {
	  if (bDbCacheDisabled || key == null || o == null) return;
	  getEntityCache(tableCode).put(key, o);
	}

	/**
	 * The cached objects of a table by key, or null when nothing of it was cached yet.
	 */
	protected Map getEntityMap(String tableName) {
	  return (Map) oCacheMap.get(tableName);
	}

	private Map getEntityCache(String tableName) {
	  Map entityMap = (Map) oCacheMap.get(tableName);
	  if (entityMap == null) {
	    entityMap = new HashMap();
	    oCacheMap.put(tableName, entityMap);
	  }
	  return entityMap;
	}


  /**
   * Unlike add, this skips the disabled check and does not mark the entity as locked.
   */
  public void reset(YFCEntityDBHome dbHome, YFCEntity o) {
    Map tableMap = getEntityCache(dbHome.getTableCode());
    if (o.isNewRecord()) {
      // Don't update records for which inserts
      // have not happened
      return;
    }
    tableMap.put(o.getPrimaryKey(), o);
  }
 
}
