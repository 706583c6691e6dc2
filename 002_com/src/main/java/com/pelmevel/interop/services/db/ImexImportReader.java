/*
 * Reads pending rows from the import table and hands each one out as a DBServiceMessage. readTable
 * lists up to fetchCount import-view rows in ascending IMPORT_KEY order, and the iterator walks
 * them. For each row, getRow re-selects it by key with status "00", and next sets the selected row
 * to "10" and updates it, so a row another reader already took is skipped. Unlike close in the
 * export reader, close here only drops the iterator and leaves the context open.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.dbclasses.YFSImportDBHome;
import com.pelmevel.shared.dbclasses.YFSImportViewDBHome;
import com.pelmevel.shared.dbi.YFSImport;
import com.pelmevel.shared.dbi.YFSImportView;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.Iterator;

/**
 * This read task is for import
 */
class ImexImportReader implements ImexReader {
	private String selector;

	private int fetchCount;
	private static YFCLogCategory cat = YFCLogCategory.instance(ImexImportReader.class);
	private final YFSContext ctx;
	ImexImportReader(String selector, YFSContext ctx) {
		this.selector = selector;
		// ORDER BY is appended after the selector, so the selector must not carry its own ORDER
		// BY. Rows are offered in ascending key order.
		this.selector = this.selector + " ORDER BY IMPORT_KEY ASC ";
		this.ctx = ctx;
		fetchCount = 500; 
	}

	public boolean performMultipleReads() {
		return true;
	}

	public ImexIterator readTable() {
		try {
			Collection impViewList = YFSImportViewDBHome.getInstance().listWithWhere(ctx, selector, fetchCount);
			if (impViewList.isEmpty()) {
				return new NullImexIterator();
			}
			return new ImexImportIterator(ctx, impViewList);
		} catch (YFCDBException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not create import iterator"), e);
		}
		return null;
	}

	private class ImexImportIterator implements ImexIterator {
		private YFCLogCategory itCat = YFCLogCategory.instance(ImexImportReader.class);
		DBServiceMessage currentMessage;
		Iterator impIt;
		YFSImport currentRow;
		YFSContext ctx;

		ImexImportIterator(YFSContext ctx, Collection impViewList) {
			this.ctx = ctx;
			impIt = impViewList.iterator();
		}

		/**
		 * Returns null in three cases: no remaining row is still in status "00", the select
		 * failed, or the update threw. Failures are only logged at debug level.
		 */
		public Object next() {
			try {
				currentMessage = getRow();
				if (null != currentRow) 
				{
					currentRow.setStatus("10"); // processing
					YFSImportDBHome.getInstance().update(ctx, currentRow);
				}
				return currentMessage;
			} catch (Exception e) {
				itCat.debug("Could not retrieve Message,  some other thread has the message locked continuing. ");
			}
			return null;
		}

		public boolean hasNext() {
			return impIt.hasNext();
		}

		public void remove() {

		}

		public void close() {
			impIt = null;
		}

		/**
		 * A database error ends the scan for this call at once. The remaining view entries stay in
		 * impIt for later next calls.
		 */
		private DBServiceMessage getRow() {
			DBServiceMessage retVal = null;
			YFSImport imp = null;
			try {
				while (impIt.hasNext()) {
					YFSImportView impView = (YFSImportView) impIt.next();
					// The key is quoted straight into the WHERE text, while the status literal
					// goes through fixDBString.
					imp = YFSImportDBHome.getInstance().selectWithWhere(ctx, " WHERE IMPORT_KEY = '" + impView.getImportKey() +"'"+
																				" AND STATUS = '" + YFCEntityDBHome.fixDBString("00") + "'", true, false);
					if (null != imp) {
						currentRow = imp;
						return getServiceMessage(imp);
					}
				}
			} catch (YFCDBException e) {
				itCat.debug("Select for update failed perhaps");
				itCat.debug("Will return null");
			}

			itCat.debug("No message could be selected from list");
			// Reached only when no row was returned, so currentRow is null exactly when no message
			// was produced.
			currentRow = null;
			return retVal;
		}

		private DBServiceMessage getServiceMessage(YFSImport imp) {
			try {
				DBServiceMessage retVal = new DBServiceMessage();
				retVal.setFlowName(imp.getFlowName());
				retVal.setSubFlowName(imp.getSubFlowName());
				retVal.setXMLData(imp.getMessage());
				retVal.setPriority((int) imp.getPriority());
				if (YFCCommon.isVoid(imp.getReplyToID())) {
					// The message id is the reply-to id when set, otherwise the import key.
					retVal.setMessageId(imp.getImportKey());
				} else {
					retVal.setMessageId(imp.getReplyToID());
				}
				retVal.setStatus(imp.getStatus());
				return retVal;
			} catch (MessagingException e) {
				itCat.fatal(G11N.getString("resources/afc", "Messaging exception while creating db message"), e);
			}
			return null;
		}

		public void notifyLastError(Exception ex) {

		}

	}
}
