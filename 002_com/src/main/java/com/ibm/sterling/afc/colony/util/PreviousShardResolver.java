/*
 * Callback registered through EntityShardUtil.registerPreviousShardResolver; from a context, DB
 * home and select element it returns colony ID strings.
 */
package com.ibm.sterling.afc.colony.util;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collection;

public interface PreviousShardResolver {
    Collection<String> getPreviousColonies(
        YFCDBContext ctx, 
        YFCEntityDBHome dbHome, 
        YFCElement selectElem
    );
}
