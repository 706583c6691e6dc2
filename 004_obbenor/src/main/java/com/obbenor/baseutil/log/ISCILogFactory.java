/*
 * Defines how an ISCILogger is obtained for a named category.
 */
package com.obbenor.baseutil.log;

import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

public interface ISCILogFactory {
    public ISCILogger getLogger(String categoryName);
}
