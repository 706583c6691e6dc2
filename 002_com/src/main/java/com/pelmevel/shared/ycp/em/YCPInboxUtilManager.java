package com.pelmevel.shared.ycp.em;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The alert (inbox) helper that YCPFactory loads by name
 * (com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl): where clauses of an alert search and the
 * list output of the alerts they select.
 */
public interface YCPInboxUtilManager {

	String getExceptionWhereClause(YFSContext ctx, YFCElement input);

	/**
	 * Same selection as getExceptionWhereClause, but as a query builder rather than a finished
	 * where-clause string.
	 */
	PLTQueryBuilder getExceptionWhereClausePS(YFSContext ctx, YFCElement input);

	YFCDocument getExceptionOutputDoc(YFSContext ctx, String sApiName, YFCDocument inpDoc, String whereClause);

	/**
	 * Pairs with getExceptionWhereClausePS: it takes the builder that method returns, plus an
	 * order-by clause.
	 */
	YFCDocument getExceptionOutputDoc(YFSContext ctx, String sApiName, YFCDocument inpDoc,
			PLTQueryBuilder pltQryBuilder, String orderBy);
}
