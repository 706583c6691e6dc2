package com.obbenor.woodstock.translator.externalinterfaces;

/**
 * 
 * Interface to be implemented by all JDBC classes.
 */
public interface IJDBCProps {

    /**
     * Numeric vendor codes returned by getDbVendor; values must stay fixed since callers compare
     * against them.
     */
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
    public static final int SOLIDDB = 13;
    public static final int DERBY = 14;

    /**
     * Returns database vendor.
     * 
     * @return Int corresponding to a database vendor.
     */
    public abstract int getDbVendor();

    /**
     * If true indicates that a Translator specific datasource was NOT used.
     * 
     * @return boolean
     */
    public abstract boolean useLocalPool();

    /**
     * Returns the catalog.
     * 
     * @return catalog
     */
    public abstract String getCatalog();

}
