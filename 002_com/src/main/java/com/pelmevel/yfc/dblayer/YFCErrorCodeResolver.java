/*
 * Translates native database error codes into YFC error codes using a static table with one row
 * per YFC code variant and one column per database type. getYFCCode scans the rows in order and
 * returns the YFC code of the first row whose column for the given database equals the native
 * code. isYFCCode reports whether a string is any YFC code in the table. getYFCCodeFromSqlState
 * maps a few SQLSTATE values for Derby only.
 */
package com.pelmevel.yfc.dblayer;

public class YFCErrorCodeResolver implements YFCDatabaseTypes {
    /**
     * A plain holder for one table row; its fields are read directly inside this class.
     */
    static class CodeMap {

        String yfcErrorCode;
        int oracleErrorCode;
        int sqlServerErrorCode;
        int db2ErrorCode;
        int mysqlErrorCode;
        int informixErrorCode;
        int db2iseriesErrorCode;
        int solidDBErrorCode;
        int derbyErrorCode;

        CodeMap(String yfc, int orcl, int sql, int db2, int mysql, int informix, int iseries, int soliddb, int derby) {
            yfcErrorCode = yfc;
            oracleErrorCode = orcl;
            sqlServerErrorCode = sql;
            db2ErrorCode = db2;
            mysqlErrorCode = mysql;
            informixErrorCode = informix;
            db2iseriesErrorCode = iseries;
            solidDBErrorCode = soliddb;
            derbyErrorCode = derby;
        }
    }	// CodeMap
    /**
     * Each row maps one YFC code to its native code per database, in constructor order: Oracle,
     * SQL Server, DB2, MySQL, Informix, DB2 iSeries, solidDB, Derby. A YFC code may appear on
     * several rows to cover alternative native codes. The value -1 matches only a native -1; a
     * SQL Server or Derby value of 0 means no native code and matches nothing.
     */
    static CodeMap[] errorCodes =
            new CodeMap[]{
                new CodeMap("YFC0002", 1403, 100, 100, 1032, -111, 100, 10001, 0),
                new CodeMap("YFC0001", 1, 2601, -803, 1062, -239, -803, 10005, 0),
                new CodeMap("YFC0001", 1, 2627, -803, 1062, -268, -803, 10005, 0),
                new CodeMap("YFC0006", 1013, 0, -913, 2050, -11039, -913, 1019, 0),
                new CodeMap("YFC0100", 60, 1205, -911, 1213, -43380, -911, 10031, 0),
                new CodeMap("YFC0101", 54, 1222, -911, -1, -154, -911, 10006, 0),
                new CodeMap("YFC0101", 30006, 1222, -911, -1, -154, -911, 10006, 0),
                new CodeMap("YDB92_001", 12899, -1, -302, -1, -1, -302, -1, 0)
            };

    public static boolean isYFCCode(String code) {
        boolean retVal = false;
        // A linear scan that stops at the first match; a null code returns false because
        // equals(null) is false.
        for (int i = 0; i < errorCodes.length; i++) {
            CodeMap oCodeMap = errorCodes[i];
            if (oCodeMap.yfcErrorCode.equals(code)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    // package level access only
    static String getYFCCode(int code,
            int database) {
        // This value is returned when no row matches. It is "" for non-Oracle databases and "ORA-"
        // plus the code for Oracle, so Oracle 1234 gives "ORA-1234", while Oracle 54 gives
        // "YFC0101".
        String retVal = "";
        if (database == ORACLE_DBTYPE) {
            retVal = "ORA-" + code;
        }

        // Rows are tried in table order and the first match wins. DB2 -911 appears in both the
        // YFC0100 and YFC0101 rows, so it always resolves to YFC0100. MySQL -1 resolves to YFC0101
        // before the YDB92_001 row is reached.
        for (int i = 0; i < errorCodes.length; i++) {
            CodeMap oCodeMap = errorCodes[i];

            if ((database == ORACLE_DBTYPE) && (code == oCodeMap.oracleErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == DB2_DBTYPE) && (code == oCodeMap.db2ErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == DB2ISERIES_DBTYPE) && (code == oCodeMap.db2iseriesErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == MYSQL_DBTYPE) && (code == oCodeMap.mysqlErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == INFORMIX_DBTYPE) && (code == oCodeMap.informixErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == SQL_DBTYPE) && (code != 0) && (code == oCodeMap.sqlServerErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == SOLIDDB_DBTYPE) && (code == oCodeMap.solidDBErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            } else if ((database == DERBY_DBTYPE) && (code != 0) && (code == oCodeMap.derbyErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
        }

        return retVal;
    }

    /**
     * Every Derby column in the table is 0 and 0 is excluded, so Derby errors are resolved only
     * through this method. It returns null for other database types and for unlisted states,
     * unlike the "" fallback of getYFCCode.
     */
    static String getYFCCodeFromSqlState(String sqlState,
            int dbType) {
        if (dbType == DERBY_DBTYPE) {
            if ("XSDA2".equals(sqlState)) {
                return "YFC0002";
            } else if ("23505".equals(sqlState)) {
                return "YFC0001";
            } else if ("XCL52".equals(sqlState)) {
                return "YFC0006";
            } else if ("40001".equals(sqlState)) {
                return "YFC0100";
            } else if ("40XL1".equals(sqlState)) {
                return "YFC0101";
            }
        } // derby

        return null;
    }// getYFCCodeFromSqlState
} // class
