/*
 * Integer codes for the database kinds the data layer can talk to, running from 0 to 8. The
 * *_DBTYPE names are aliases that hold exactly the same values, so either spelling can be compared
 * against getDBType results.
 */
package com.pelmevel.yfc.dblayer;

/**
 * Database type constants.
 */
public interface YFCDatabaseTypes {

    static final int NO_DB = 0;
    static final int ORACLE = 1;
    static final int SQL_SERVER = 2;
    static final int DB2 = 3;
    static final int MYSQL = 4;
    static final int INFORMIX = 5;
    static final int DB2_ISERIES = 6;
    static final int SOLIDDB = 7;
    static final int DERBY = 8;
    /**
     * One more than the highest code above, so an array of this length has a slot for each code.
     */
    static final int ENUM_SIZE = 9;

    /** The same values under the names the error-code and statement helpers read. */
    static final int ORACLE_DBTYPE = ORACLE;
    static final int SQL_DBTYPE = SQL_SERVER;
    static final int DB2_DBTYPE = DB2;
    static final int MYSQL_DBTYPE = MYSQL;
    static final int INFORMIX_DBTYPE = INFORMIX;
    static final int DB2ISERIES_DBTYPE = DB2_ISERIES;
    static final int SOLIDDB_DBTYPE = SOLIDDB;
    static final int DERBY_DBTYPE = DERBY;

}
