package com.pelmevel.yfs.core;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;

/**
 * The database type codes under the name the workflow and inbox managers implement; the codes
 * themselves are those of {@link YFCDatabaseTypes}.
 */
public interface YFSDatabaseTypes extends YFCDatabaseTypes {
}
