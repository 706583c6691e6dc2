package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Builds the calling-organization part of list where clauses for configuration entities.
 * The DB homes reach it through YFCEntityDBHome.getConfigManagerInstance().
 */
public interface YFCConfigurationManager {

    public String getCallingOrgWhereClause(YFCDBContext ctx, YFCDocument inDoc);

    public String getCallingOrgWhereClause(YFCDBContext ctx, YFCElement inElem);

    /**
     * The PS variants return a parameterized builder instead of clause text; each form exists for
     * a whole document and for a single element.
     */
    public PLTQueryBuilder getCallingOrgWhereClausePS(YFCDBContext ctx, YFCDocument inDoc);

    public PLTQueryBuilder getCallingOrgWhereClausePS(YFCDBContext ctx, YFCElement inElem);
}
