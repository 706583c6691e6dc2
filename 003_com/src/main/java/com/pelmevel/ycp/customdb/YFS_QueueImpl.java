/*
 * Queue record that blanks LastQueueExceedAlert in its XML output when the attribute holds the low
 * timestamp, and refuses deletion while inbox entries still reference the queue.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

@SuppressWarnings("serial")
public class YFS_QueueImpl extends YFS_Queue implements PLTLiterals,
		PLTErrorCodes, PLTConstants 
{

	public YFCElement getXML(YFCDocument doc,YFCElement template,String elementName)
	{
		YFCElement root = super.getXML(doc,template,elementName);
		return(massageStandardGetXML(doc, root, template));
	}

	/**
	 * Edits the element in place; a missing or null timestamp is left untouched.
	 */
	public YFCElement massageStandardGetXML(YFCDocument doc,YFCElement root, YFCElement template)
	{
		YTimestamp YFS_TIMESTAMP_LOW_DATE = YTimestamp.getLowTimestamp();

		YTimestamp tmpDate = root.getYTimestampAttribute("LastQueueExceedAlert");

		if ((tmpDate != null) && (tmpDate.equals(YFS_TIMESTAMP_LOW_DATE)))
		{
			root.setAttribute("LastQueueExceedAlert", "");
		}
		return root;
	}

	public void delete() 
	{
		// Check if inbox entries exist for this queue
		// throw exception if that's the case.
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// A single matching inbox row is enough to block the delete.
		pltQueryBuilder.appendString("QUEUE_KEY", "=", super.queue_Key);

		YFS_InboxDBHome inboxDBHome = YFS_InboxDBHome.getInstance();
		YFS_Inbox inbox = inboxDBHome.selectWithWhere(super.getDBContext(), pltQueryBuilder);

		if (inbox != null) {
			// There are existing entries for this queue. Throw an exception.
			throw new YFCException("PLT50_001");
		}

		// Reached only when no inbox row matched, because the exception above fires before the
		// base delete.
		super.delete();
	}
}
