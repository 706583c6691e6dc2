/*
 * Lists the transactions through the listTransaction entity API with the getTransactionList
 * template, then drops each transaction whose key has no row in the hold level table. It works in
 * two passes: the first collects the transactions to drop and the second removes them from the
 * output.
 */
package com.pelmevel.ycp.holdtype;

import com.pelmevel.shared.dbclasses.YFS_Process_Tran_Hold_LevelDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * getTransactionList with HoldTypeEnabled="Y": the transactions that hold types can act on, that
 * is those with a hold level in YFS_PROCESS_TRAN_HOLD_LEVEL.
 */
public class YCPHoldTypeTranList {

	public YFCDocument getTransactionList(YFSContext ctx, YFCDocument inDoc) {
		// The caller's input document is changed in place, so the flag is gone after this call.
		inDoc.getDocumentElement().removeAttribute("HoldTypeEnabled");
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getTransactionList", inDoc, "listTransaction");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listTransaction", inDoc);

		List colNotEnabled = new ArrayList();
		// Drops are only collected here, so no child is removed while this iterator walks the
		// children.
		for (Iterator i = outDoc.getDocumentElement().getChildren(); i.hasNext();) {
			YFCElement eTran = (YFCElement) i.next();
			PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
			qry.appendString("TRANSACTION_KEY", "=", eTran.getAttribute("TransactionKey"));
			// One count query runs per transaction; with three transactions listed and one
			// counting zero, two are returned.
			if (YFS_Process_Tran_Hold_LevelDBHome.getInstance().countWithWhere(ctx, qry) == 0) {
				colNotEnabled.add(eTran);
			}
		}
		for (Iterator i = colNotEnabled.iterator(); i.hasNext();) {
			outDoc.getDocumentElement().removeChild((YFCElement) i.next());
		}
		return outDoc;
	}
}
