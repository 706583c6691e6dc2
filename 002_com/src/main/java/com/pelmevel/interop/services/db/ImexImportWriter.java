/*
 * Stores each DBServiceMessage as a new row in the import table, copying its flow names, XML data,
 * status and message id. These are the fields that ImexImportReader reads back out. Any failure is
 * logged and rethrown as a MessagingException with a fixed text, and the original exception is not
 * attached to it.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.dbclasses.YFSImportDBHome;
import com.pelmevel.shared.dbi.YFSImport;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

class ImexImportWriter implements ImexWriter {
	YFSContext _ctx;
	private static YFCLogCategory cat = YFCLogCategory.instance(ImexImportWriter.class);
	ImexImportWriter(YFSContext ctx) {
		_ctx = ctx;
	}

	public void write(DBServiceMessage message) throws MessagingException {
		try {
			YFSImport imp = YFSImport.newInstance(_ctx);
			imp.setFlowName(message.getFlowName());
			imp.setSubFlowName(message.getSubFlowName());
			// The user reference is copied only when it is non-empty, so an empty value never
			// overwrites the new row's default.
			if (!YFCCommon.isVoid(message.getUserReference())) {
				imp.setUserReference(message.getUserReference());
			}
			imp.setMessage(message.getXMLData());
			imp.setStatus(message.getStatus());
			// The message id is stored as the reply-to id, which ImexImportReader then returns as
			// the message id in place of the import key.
			imp.setReplyToID(message.getMessageId());
			YFSImportDBHome.getInstance().insert(_ctx, imp);
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Unable to write message"),e);
			throw new MessagingException("Unable to write message");
		}
	}

}
