/*
 * Defines JDBC settings: whether to use a local pool, the catalog, and the database vendor
 * reported as one of the int codes below.
 */
package com.obbenor.woodstock.translator.externalinterfaces;

public abstract interface IJDBCProps
{
  public static final int SYBASE12 = 1;
  public static final int SYBASE11 = 2;
  public static final int ORACLE8 = 3;
  public static final int MYSQL = 4;
  public static final int MSSQL = 5;
  public static final int DB2 = 6;
  public static final int ORACLE9 = 7;
  public static final int DB2ZOS = 8;
  public static final int DB2ISERIES = 9;
  public static final int ORACLE10 = 10;
  public static final int INFORMIX = 11;
  public static final int ORACLE11 = 12;
  
  public abstract boolean useLocalPool();
  /**
   * Returns one of the vendor constants, numbered 1 to 12.
   */
  public abstract int getDbVendor();
  public abstract String getCatalog();
}
