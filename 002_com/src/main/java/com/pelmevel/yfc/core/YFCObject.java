package com.pelmevel.yfc.core;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * Base of the platform's objects. Its static checks follow YFCCommon's rules: void means null or,
 * for strings, blank; two void values are equal.
 */
public class YFCObject {

    /**
     * The value a generated entity holds for an unset number column (NUMBER with no default, or
     * a default of 0): the same as 0.
     */
    public static final long NULL_LONG = 0L;
    /**
     * Like NULL_LONG, 0.0 stands for an unset number column, so a stored zero cannot be told apart
     * from an unset one.
     */
    public static final double NULL_DOUBLE = 0.0;

    public static boolean isVoid(Object o) {
        return YFCCommon.isVoid(o);
    }

    public static boolean isVoid(Object[] o) {
        return YFCCommon.isVoid(o);
    }

    /**
     * Stricter than isVoid: only null counts, and a blank string is not null.
     */
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean equals(Object op1, Object op2) {
        return YFCCommon.equals(op1, op2);
    }

    public static boolean equals(String op1, String op2, boolean ignoreCase) {
        return YFCCommon.equals(op1, op2, ignoreCase);
    }

    public static boolean equals(double d1, double d2) {
        return YFCCommon.equals(d1, d2);
    }

    public static boolean equals(long l1, long l2) {
        return YFCCommon.equals(l1, l2);
    }

    /**
     * Prints a debug message whose level reaches YFCCommon.debug; lower levels are dropped.
     */
    public static void debugStmt(int level, String msg) {
        // Higher levels matter more: with YFCCommon.debug at 5, levels 5 and up print and levels
        // up to 4 are dropped.
        if (level >= YFCCommon.debug) {
            System.out.println(msg);
        }
    }

    /** A debug message of the console's detail level (9). */
    public static void debug(String msg) {
        // This prints only when YFCCommon.debug is 9 or lower.
        debugStmt(9, msg);
    }

    /**
     * Throws a YFCException carrying the message when the condition does not hold.
     */
    public static void assertThat(boolean condition, String message) {
        if (!condition) {
            throw new YFCException(YFCException.UNKNOWN, message);
        }
    }
}
