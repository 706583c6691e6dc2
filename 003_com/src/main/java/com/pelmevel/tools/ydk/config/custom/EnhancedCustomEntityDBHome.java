/*
 * Database home for custom entities that also carry unique indexes and named relationships. Each
 * new home is queued in a shared static list until initMetaData loads metadata for every queued
 * home and empties the list, so a home must be built before that call to be loaded by it. Rows
 * read from a result set become EnhancedCustomEntity objects built with this home's column map,
 * keys, relationships and unique indexes.
 */
package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnhancedCustomEntityDBHome extends CustomEntityDBHome {
  private static YFCLogCategory cat = YFCLogCategory.instance(EnhancedCustomEntityDBHome.class);
  private List uniqueIndices;
  private Map relationships;
  
  /**
   * Homes awaiting their metadata load; filled by the constructor and emptied by initMetaData.
   */
  private static List<EnhancedCustomEntityDBHome> deferredList=new ArrayList<EnhancedCustomEntityDBHome>();
  
  public static class CustomRelationship {
    String foreignEntity;
    String foreignColumn;
    String parentColumn;
    String name;
    CustomRelationship(String name, String foreignEntity, String foreignColumn, String parentColumn) {
      this.foreignEntity = foreignEntity;
      this.foreignColumn = foreignColumn;
      this.parentColumn = parentColumn;
      this.name = name;
    }
    
    public String getForeignEntity() {
      return foreignEntity;
    }

    public String getForeignColumn() {
      return foreignColumn;
    }

    public String getName() {
      return name;
    }

    public String getParentColumn() {
      return parentColumn;
    }
    
  }
  public static class UniqueIndex {  
    private List<String> columnList;
    UniqueIndex(List<String>  columnList) {
      this.columnList = columnList;      
    }
    public List<String> getColumnList() {
      return columnList;
    }
  }
  public EnhancedCustomEntityDBHome(String sTableName, List<String> pks) {
    super();
    this.sTableName = sTableName;
    this.pks = pks;
    
    // meta data is loaded later by initMetaData
    deferredList.add(this);
  }
  /**
   * Concurrent calls run one at a time; a later call loads only the homes constructed since the
   * previous one.
   */
  public static synchronized void initMetaData(ConfigContext ctx) {
    for (EnhancedCustomEntityDBHome dbHome : deferredList) {
      dbHome.loadMetaData(ctx);
    }
    deferredList.clear();
  }
  

  
  /**
   * Each entity built here gets the home's relationships and unique indexes as they stand at that
   * moment, so a later setRelationships or setUniqueIndices on the home changes only entities
   * created afterwards.
   */
  public EnhancedCustomEntity getEnhancedCustomEntityInstance() {
    EnhancedCustomEntity oEnt = new EnhancedCustomEntity(this.colTypeMap, this.sTableName, this.pks);
    oEnt.setDBHome(this);
    oEnt.setRelationships(this.relationships);
    oEnt.setUniqueIndices(this.uniqueIndices);
    return oEnt;
  }
  
  public List getUniqueIndices() {
    return uniqueIndices;
  }
  
  public void setUniqueIndices(List unq) {
    uniqueIndices = unq;
  }
  
  public Map getRelationships() {
    return relationships;
  }
  public void setRelationships(Map r) {
    relationships = r;
  }
  
  public void getListFromRS(YFCDBContext ctx, ResultSet rs, List objectlist,int aMaxRows) throws SQLException{	    
      int rnum=0;
      boolean keepGoing=true;
      // The row limit is tested before rs.next, so no row past aMaxRows is fetched, and a zero or
      // negative limit reads nothing. When add returns false, one more rs.next still runs before
      // the loop ends.
      while((rnum<aMaxRows) && rs.next() && keepGoing){
          keepGoing = objectlist.add(getObjectFromRS(ctx,rs));	  		        
          rnum++;
      }	    
  }
  
  @Override
  protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
    // Built by getEnhancedCustomEntityInstance, so it carries the DB home, relationships and unique indexes.
    EnhancedCustomEntity retVal = getEnhancedCustomEntityInstance();
    populateValues(retVal, ctx, rs);
    return retVal;
  }
  
  /**
   * These overloads narrow the parameter to EnhancedCustomEntity and delegate to the inherited
   * versions unchanged.
   */
  public void delete(YFCDBContext ctx, EnhancedCustomEntity aDBObject) {
    super.delete(ctx, aDBObject);
  }
  
  public void insertNoKeyGen(YFCDBContext ctx, EnhancedCustomEntity aDBObject) throws YFCDBException {
    super.insertNoKeyGen(ctx, aDBObject);
  }
  
  public void updateWithLockid(YFCDBContext ctx, EnhancedCustomEntity aDBObject) throws YFCDBException {
    super.updateWithLockid(ctx, aDBObject);
  }

}
