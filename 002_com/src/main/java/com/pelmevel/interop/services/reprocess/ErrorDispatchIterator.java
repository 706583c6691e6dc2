package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFAPILiterals;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.dbclasses.InteropErrorDispatchDBHome;
import com.pelmevel.shared.dbi.InteropErrorDispatch;
import com.pelmevel.shared.dbi.InteropErrorDispatchView;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Does the dirty work of giving one row at a time from Error Dispatch
 * Table. Each returned row is deleted from the table as it is handed out.
 * 
 * @see ErrorDispatchConsumer
 */

public class ErrorDispatchIterator extends YFCObject implements Iterator,
		YIFAPILiterals {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ErrorDispatchIterator.class);

	private YFSContext ctx;

	private ReprocessErrorMessage currentMessage;

	InteropErrorDispatch currentRow;

	Iterator errorIt;

	public ErrorDispatchIterator(YFSContext ctx, Collection errorViewList) {

		this.ctx = ctx;
		errorIt = errorViewList.iterator();
	}


	/**
	 * The locked row of the returned message is deleted before it is handed out, so each delete
	 * rides on the commit or rollback the consumer issues after handling that message.
	 */
	public Object next() {
		try {

			// The row is read and locked here or in hasNext(), not ahead of the previous commit.
			hasNext();
			InteropErrorDispatchDBHome.getInstance().delete(ctx, currentRow);
			ReprocessErrorMessage temp = currentMessage;
			currentMessage = null;
			return temp;

		} catch (Exception e) {
			cat
					.fatal(G11N
							.getString("resources/afc",
									"Could not retrieve the next error record. \n Will return null"),
							e);
			return null;
		}
	}

	/**
	 * Reads ahead one row and caches it, so repeated calls don't skip rows; the row is taken by
	 * next().
	 */
	public boolean hasNext() {

		if (null == currentMessage) {
			currentMessage = getRow();
		}

		return null != currentMessage;
	}

	public void remove() {
	}

	public void close() {
		ctx.close();
		errorIt = null;
	}

	/**
	 * Each row is re-read by key with a lock for update; rows that fail to load are skipped with a
	 * warning, so the result is the next row that could be locked, or null when the list is spent.
	 */
	private ReprocessErrorMessage getRow() {

		while (errorIt.hasNext()) {

			InteropErrorDispatchView errorView = (InteropErrorDispatchView) errorIt
					.next();

			InteropErrorDispatch errorRecord = null;

			try {
				errorRecord = InteropErrorDispatchDBHome.getInstance()
						.selectWithPKForUpd(ctx, errorView.getErrorTxnId());
			} catch (Exception ex) {
				cat.warn("Could not retrieve error dispatch record, trying next in sequence");
				if (cat.isVerboseEnabled()) {
					cat.verbose(ex);
				}
			}
			if (null != errorRecord) {
				currentRow = errorRecord;
				return getServiceMessage(errorRecord);
			}
		}

		return null;
	}

	private ReprocessErrorMessage getServiceMessage(InteropErrorDispatch error) {

		try {

			cat.assertLog(null != error, "Error Record cannot be null here");

			Properties props = new Properties();

			ReprocessErrorMessage retVal = new ReprocessErrorMessage(error);

			retVal.setXMLData(error.getMessage());

			retVal.setSubFlowName(error.getSubFlowName());

			retVal.setMessageId(error.getErrorTxnId());

			retVal.setFlowName(error.getFlowName());

			retVal.setQueueId(error.getQueueId());

			/* set the exception id and parent txn id here */

			retVal.setExceptionId(error.getExceptionId());
			retVal.setParentTxnId(error.getParentTxnId());

			// is property keying being used

			if (!isVoid(error.getTransactionName())) {
				props.setProperty("MESSAGEID", error.getTransactionName());
				retVal.setProperties(props);
			}

			return retVal;

		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Messaging Exception while creating message"), e);

			return null;
		}

	}
}
