/*
 * Builds a query from the optional filters on the input, reads the matching YFS_DOCUMENT_PARAMS
 * rows, and writes one DocumentType element per row.
 */
package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.List;

/**
 * Lists the document types configured in YFS_DOCUMENT_PARAMS for getDocumentTypeList.
 */
public class YCPDocumentTypeListManager {

	private static final YCPDocumentTypeListManager _instance = new YCPDocumentTypeListManager();

	public static YCPDocumentTypeListManager getInstance() {
		return _instance;
	}

	/**
	 * &lt;DocumentTypes&gt;&lt;DocumentType DocumentKey="0001" Description="Sales Order"/&gt;...,
	 * in document type order. DocumentType and BaseDocumentType on the input narrow the list.
	 */
	public YFCDocument getDocumentTypeList(YFSContext ctx, YFCDocument inDoc) {
		// With a null input document no filter applies, and every row is listed.
		YFCElement root = inDoc == null ? null : inDoc.getDocumentElement();
		PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
		boolean bWhere = false;
		// An empty or missing attribute adds no condition.
		if (root != null && !YFCCommon.isVoid(root.getAttribute("DocumentType"))) {
			qry.appendString("DOCUMENT_TYPE", "=", root.getAttribute("DocumentType"));
			bWhere = true;
		}
		if (root != null && !YFCCommon.isVoid(root.getAttribute("BaseDocumentType"))) {
			// AND is added only when both filters are given. For example, DocumentType 0001 with a
			// base type gives DOCUMENT_TYPE = '0001' AND BASE_DOCUMENT_TYPE = that type.
			if (bWhere) {
				qry.appendAND();
			}
			qry.appendString("BASE_DOCUMENT_TYPE", "=", root.getAttribute("BaseDocumentType"));
			bWhere = true;
		}
		// With no filter, the builder is replaced by one without a WHERE clause, so the query
		// carries only the ORDER BY.
		if (!bWhere) {
			qry = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		}
		qry.appendOrderBy(" ORDER BY DOCUMENT_TYPE ");
		// Integer.MAX_VALUE sets no practical limit on the number of rows read.
		List colDocParams = YFS_Document_ParamsDBHome.getInstance().listWithWhere(ctx, qry, Integer.MAX_VALUE);

		YFCDocument outDoc = YFCDocument.createDocument("DocumentTypes");
		for (Iterator i = colDocParams.iterator(); i.hasNext();) {
			YFS_Document_Params oParams = (YFS_Document_Params) i.next();
			YFCElement eDocType = outDoc.getDocumentElement().createChild("DocumentType");
			// DocumentKey holds the document type code of the row.
			eDocType.setAttribute("DocumentKey", oParams.getDocument_Type());
			eDocType.setAttribute("Description", oParams.getDescription());
		}
		return outDoc;
	}
}
