package com.pelmevel.tools.ydk.util;

/**
 * The error codes of the deployment tool (YDKnnnn). The classes that raise them implement this
 * interface; the codes are thrown as the message of a YFCException, whose text the message bundle
 * gives.
 */
public interface YDKErrorCodes {
}
