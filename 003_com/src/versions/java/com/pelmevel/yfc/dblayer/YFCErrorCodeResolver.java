/*
 * Translates vendor database error codes into portable YFC error codes through a fixed table in
 * which each row holds one YFC code and the matching code for each supported database. getYFCCode
 * picks the column by a numeric database type, isYFCCode tells whether a string is one of the
 * table's YFC codes, and getYFCCodeFromSqlState handles database type 8 from SQLState strings
 * instead of numeric codes.
 */
package com.pelmevel.yfc.dblayer;

public class YFCErrorCodeResolver implements YFCDatabaseTypes {

    /**
     * One table row: a YFC code plus the native code for each database in constructor argument
     * order.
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
    }

    /**
     * Rows are scanned in order and the first match wins. A YFC code can appear on several rows to
     * cover alternative native codes; a native code shared by two YFC codes resolves to the
     * earlier row, e.g. -911 in the db2 column yields YFC0100, not YFC0101.
     */
    static CodeMap errorCodes[] = {
            //rowNotFound
            new CodeMap("YFC0002", 1403, 100, 100, 1032, -111, 100, 10001, 0),
            //unique primary key failure
            new CodeMap("YFC0001", 1, 2601, -803, 1062, -239, -803, 10005, 0),
            new CodeMap("YFC0001", 1, 2627, -803, 1062, -268, -803, 10005, 0),
            new CodeMap("YFC0006", 1013, 0, -913, 2050, -11039, -913, 1019, 0),
            //deadlock
            new CodeMap("YFC0100", 60, 1205, -911, 1213, -43380, -911, 10031, 0),
            //lock timeout
            new CodeMap("YFC0101", 54, 1222, -911, -1, -154, -911, 10006, 0),
            new CodeMap("YFC0101", 30006, 1222, -911, -1, -154, -911, 10006, 0),
    };

    /**
     * Linear scan over the table; a null or unknown code returns false.
     */
    public static boolean isYFCCode(String code) {
        boolean retVal = false;
        for (int i = 0; i < errorCodes.length; i++) {
            CodeMap oCodeMap = errorCodes[i];
            if (oCodeMap.yfcErrorCode.equals(code)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Database type 1 is matched against the oracle column, 2 sqlServer, 3 db2, 4 mysql, 5
     * informix, 6 db2iseries, 7 solidDB and 8 derby. An unmatched code yields "ORA-" plus the code
     * for type 1 and an empty string for every other type; e.g. (1403, 1) gives YFC0002 and (9999,
     * 1) gives ORA-9999.
     */
    static String getYFCCode(int code, int database) {
        String retVal = "";
        if (database == 1) {
            retVal = "ORA-" + code;
        }
        for (int i = 0; i < errorCodes.length; i++) {
            CodeMap oCodeMap = errorCodes[i];
            if ((database == 1) && (code == oCodeMap.oracleErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            if ((database == 3) && (code == oCodeMap.db2ErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            if ((database == 6) && (code == oCodeMap.db2iseriesErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            if ((database == 4) && (code == oCodeMap.mysqlErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            if ((database == 5) && (code == oCodeMap.informixErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            // The code != 0 guard keeps a 0 code from matching the 0 placeholder on the YFC0006
            // row.
            if ((database == 2) && (code != 0) && (code == oCodeMap.sqlServerErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            if ((database == 7) && (code == oCodeMap.solidDBErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
            // Every row's derby column is 0 and 0 is excluded, so type 8 never matches here and
            // yields an empty string; type 8 codes come from getYFCCodeFromSqlState instead.
            if ((database == 8) && (code != 0) && (code == oCodeMap.derbyErrorCode)) {
                retVal = oCodeMap.yfcErrorCode;
                break;
            }
        }
        return retVal;
    }

    /**
     * Returns the YFC code for a known SQLState when dbType is 8; any other state or database type
     * returns null.
     */
    static String getYFCCodeFromSqlState(String sqlState, int dbType) {
        if (dbType == 8) {
            if ("XSDA2".equals(sqlState)) return "YFC0002";
            // Constraint Violation: duplicate key value in a unique or primary key constraint or unique index.
            if ("23505".equals(sqlState)) return "YFC0001";
            if ("XCL52".equals(sqlState)) return "YFC0006";
            if ("40001".equals(sqlState)) return "YFC0100";
            // Transaction Rollback: Transaction timed out waiting for lock.
            if ("40XL1".equals(sqlState)) return "YFC0101";
        }
        return null;
    }
}
