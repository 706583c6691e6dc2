/*
 * Reads pending export rows and hands each one out as a DBServiceMessage. readTable lists up to
 * fetchCount rows from the export view that match the selector, and passes them to an iterator. On
 * each next call the iterator re-selects each listed row by export key with status "00", skipping
 * any that are gone or already taken. It then sets the chosen row to "10" and updates it, so a
 * later read will not select it again. The iterator uses the reader's context and closes it in
 * close.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.dbclasses.YFSExportDBHome;
import com.pelmevel.shared.dbclasses.YFSExportViewDBHome;
import com.pelmevel.shared.dbi.YFSExport;
import com.pelmevel.shared.dbi.YFSExportView;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.Iterator;

/**
 * This is an export read class. Reading a row marks it as being processed in
 * the database.
 */
class ImexExportReader implements ImexReader {
	private String selector;
	private int fetchCount;
	private YFCLogCategory cat = YFCLogCategory.instance(ImexExportReader.class);
	private final YFSContext ctx;
	ImexExportReader(String selector, YFSContext ctx) {
		this.selector = selector;
		this.ctx = ctx;
		// Upper bound on how many view rows a single readTable call lists. Rows beyond 500 are
		// left for a later call.
		fetchCount = 500; // hardcoding this for now
	}

	public boolean performMultipleReads() {
		return true;
	}

	public ImexIterator readTable() {
		try {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
			pltQryBuilder.append(selector);
			// The selector text is appended as given, so it must form a valid clause on its own
			// for listWithWhere.
			Collection expViewList = YFSExportViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,
					fetchCount);
			// An empty result gives a NullImexIterator, so callers get null only when the database
			// call fails.
			if (expViewList.isEmpty()) {
				return new NullImexIterator();
			}
			return new ImexExportIterator(ctx, expViewList);
		} catch (YFCDBException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not create import iterator"), e);
		}
		return null;
	}

	private class ImexExportIterator implements ImexIterator {
		DBServiceMessage currentMessage;
		Iterator expIt;
		YFSExport currentRow;
		final YFSContext ctx;

		ImexExportIterator(YFSContext ctx, Collection expViewList) {
			this.ctx = ctx;
			expIt = expViewList.iterator();
		}

		/**
		 * hasNext only checks for unread view entries, so next can return null when every
		 * remaining row has left status "00". Any exception, including a failed update, is logged
		 * at debug level and also gives null.
		 */
		public Object next() {
			try {
				// getRow skips rows that are gone or no longer in status "00". When none are left,
				// currentRow is null.
				currentMessage = getRow();
				if (null != currentRow) {
					currentRow.setStatus("10"); // processing
					YFSExportDBHome.getInstance().update(ctx, currentRow);
				}
				return currentMessage;
			} catch (Exception e) {
				cat.debug("Could not retrieve Message,  some other thread has the message locked continuing. ");
			}
			return null;
		}

		public boolean hasNext() {
			return expIt.hasNext();
		}

		public void remove() {

		}

		/**
		 * The context is the reader's own, so closing it here also ends the reader's use of it.
		 */
		public void close() {
			ctx.close();
			expIt = null;
		}

		private DBServiceMessage getRow() {
			DBServiceMessage retVal = null;
			YFSExport exp = null;
			// Cleared first so that next never updates a row found by an earlier call when this
			// call finds none.
			currentRow = null;
			while (expIt.hasNext()) {
				YFSExportView expView = (YFSExportView) expIt.next();
				PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				builder.appendString("EXPORT_KEY", "=", expView.getExportKey());
				builder.appendAND().appendString("STATUS", "=", "00");
				exp = YFSExportDBHome.getInstance().selectWithWhere(ctx, builder, true, false, null);
				if (null != exp) {
					currentRow = exp;
					return getServiceMessage(exp);
				}
			}
			return retVal;
		}

		/**
		 * If MessagingException is thrown, this returns null while currentRow stays set, so next
		 * still marks that row "10".
		 */
		private DBServiceMessage getServiceMessage(YFSExport exp) {
			try {
				DBServiceMessage retVal = new DBServiceMessage();
				retVal.setFlowName(exp.getFlowName());
				retVal.setSubFlowName(exp.getSubFlowName());
				retVal.setXMLData(exp.getMessage());
				retVal.setPriority((int) exp.getPriority());
				if (YFCCommon.isVoid(exp.getReplyToID())) {
					// The reply-to id wins when present. For example, a row with key K1 and
					// reply-to R9 yields id R9, and with an empty reply-to it yields K1.
					retVal.setMessageId(exp.getExportKey());
				} else {
					retVal.setMessageId(exp.getReplyToID());
				}
				retVal.setStatus(exp.getStatus());
				return retVal;
			} catch (MessagingException e) {
				return null;
			}
		}

		public void notifyLastError(Exception ex) {

		}

	}
}
