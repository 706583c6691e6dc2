/*
 * Purges inbox (exception) records in two phases. getPurgeJobs finds candidates: inactive records
 * resolved before the purge-until date, plus open top-level records whose expiration days have run
 * out. Candidates are optionally narrowed by enterprise and read in INBOX_KEY order, one page at a
 * time, and each becomes a message holding only its Inbox_key. purge handles one such message: it
 * re-reads the record and closes it if it is still active, or leaves it if it was resolved too
 * recently. Otherwise it runs the user exit and deletes the child audit, reference and note rows
 * before the inbox row itself. getPendingJobCount counts only the inactive-and-resolved branch of
 * that query.
 */
package com.pelmevel.ycp.agent.server.purge;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_InboxNotesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_AuditDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class YCPInboxPurgeAgent extends PLTAbstractPurgeAgent
{
	private static String className = YCPInboxPurgeAgent.class.getName();

	private static YFCLogCategory cat = YFCLogCategory.instance(className);

	/**
	 * execute phase of agent
	 *
	 * @param env
	 *            environment
	 * @param executionMessage
	 *            this will can be the document returned by the createPurgeMessages API
	 */
	@Override
	public void purge(YFSEnvironment env, Document executionMessage)
	{
		// The matching endTimer sits in the finally block, so the timer closes on the early
		// returns and on exceptions too.
		cat.beginTimer("purge:" + getApiName());
		try
		{
			String sInboxKey;
			YFS_Inbox oInbox;
			YFCDate purgetillDate;
			YFCDocument docExecutionMessage;
			YFCElement elemExecutionMessage;
			YFSContext oEnv;

			docExecutionMessage = YFCDocument.getDocumentFor(executionMessage);
			elemExecutionMessage = docExecutionMessage.getDocumentElement();

			// get a handle to the execution context
			oEnv = (YFSContext) env;
			// get the Inbox record
			sInboxKey = elemExecutionMessage.getAttribute("Inbox_key");
			// A key with no matching row ends the job without error.
			oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpd(oEnv, sInboxKey);

			if (oInbox == null)
				return;

			purgetillDate = getPurgeUntilDate(oEnv);
			// check if the task is active
			if (YFCCommon.equals("Y", oInbox.getActive_Flag()))
			{
				// An active record, including an expired open one picked by getPurgeJobs, is
				// passed to markExceptionAsClosed and returned from without any delete, so it can
				// be purged later only once it is inactive and resolved.
				YCPInboxManager.markExceptionAsClosed(oEnv, "Y", getApiName(), oInbox);
				return;
			}
			// check if the task is resolved
			else
			{
				// The record goes on only when its resolution date is earlier than the purge-until
				// date by LT; otherwise it is kept.
				if (!YFCDateUtils.LT(oInbox.getResolution_Date(), purgetillDate, false))
					return;
			}
			cat.debug(sInboxKey);

			// user exit before delete
			PrgCallUE((YFSContext) env, YFS_Inbox.getTableCode(), sInboxKey);

			// order is important, inbox should be the last as the audit and
			// ref table
			// depend on it.

			purge(oEnv,
					YFS_Inbox_AuditDBHome.getInstance().listWithWhere(oEnv,
							getMasterClausePS("Inbox_key", oInbox.getInbox_Key()), Integer.MAX_VALUE));
			// Each child list is fetched with no practical row limit (Integer.MAX_VALUE), so every
			// child row of this inbox is deleted.
			purge(oEnv,
					YFS_Inbox_ReferencesDBHome.getInstance().listWithWhere(oEnv,
							getMasterClausePS("Inbox_key", oInbox.getInbox_Key()), Integer.MAX_VALUE));
			purge(oEnv,
					YFS_InboxNotesDBHome.getInstance().listWithWhere(oEnv,
							getMasterClausePS("Inbox_key", oInbox.getInbox_Key()), Integer.MAX_VALUE));

			purge(oEnv, oInbox);

			// Statistics are recorded only when a statistics context exists, under a live or test
			// counter chosen by isLiveMode.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext();
			if (oCtx != null)
			{
				if (isLiveMode())
					oCtx.addToStatistic("NumInboxesPurged_Live", 1.0);
				else
					oCtx.addToStatistic("NumInboxesPurged_Test", 1.0);
			}
		}
		finally
		{
			cat.endTimer("purge:" + getApiName());
		}
	}

	/**
	 * The createPurgeMessages API on this agent
	 *
	 * @param env
	 *            environment
	 * @param criteria
	 *            criteria
	 * @param lastMessageCreated
	 *            last message created
	 */
	@Override
	public List getPurgeJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated)
	{
		cat.beginTimer("createPurgeMessages:" + getApiName());
		try
		{
			YFS_Inbox oLastInBox;
			String sInboxKey;
			String sEnterpriseCode;
			String sPurgeExcptnWithBlankEnterpriseOnly;
			int iNumTasksToBuffer;
			Iterator i;
			List vPurgeMessages;
			List l;
			YFCDocument docOutMessage;
			YFCDocument docCriteria;
			YFCElement elemOutMessage;
			YFCElement elemCriteria;
			YFSContext oEnv = null;

			// When no records match, null is returned, not an empty list.
			vPurgeMessages = null;

			docCriteria = YFCDocument.getDocumentFor(criteria);
			elemCriteria = docCriteria.getDocumentElement();

			// The page size defaults to 5000 and is also the row limit passed to listWithWhere.
			iNumTasksToBuffer = elemCriteria.getIntAttribute("NumRecordsToBuffer", 5000);

			sEnterpriseCode = elemCriteria.getAttribute("EnterpriseCode");

			// Defaults to "N". When it is true, the EnterpriseCode criterion is ignored and only
			// records with a blank ENTERPRISE_KEY are taken.
			sPurgeExcptnWithBlankEnterpriseOnly = elemCriteria.getAttribute("ExceptionsWithBlankEnterpriseOnly", "N");

			cat.debug("AgentCriteria :: EnterpriseCode :" + sEnterpriseCode);
			cat.debug("AgentCriteria :: sPurgeExcptnWithBlankEnterpriseOnly :" + sPurgeExcptnWithBlankEnterpriseOnly);

			oLastInBox = null;

			oEnv = (YFSContext) env;
			// On later calls, the previous page's last message gives the key to resume after. That
			// row is loaded so its key can feed the INBOX_KEY > condition.
			if (lastMessageCreated != null)
			{
				sInboxKey = YFCDocument.getDocumentFor(lastMessageCreated).getDocumentElement().getAttribute("Inbox_key");
				oLastInBox = YFS_InboxDBHome.getInstance().selectWithPK(oEnv, sInboxKey);
			}
			// get the list of tasks to be purged
			l = getInboxRecs(oEnv, oLastInBox, iNumTasksToBuffer, sEnterpriseCode,
					sPurgeExcptnWithBlankEnterpriseOnly);
			cat.debug("Purge record count ==" + l.size());

			if (l.size() == 0)
			{
				return vPurgeMessages;
			}
			vPurgeMessages = new ArrayList(l.size());
			for (i = l.iterator(); i.hasNext();)
			{
				YFS_Inbox oInbox = (YFS_Inbox) i.next();
				docOutMessage = YFCDocument.createDocument(getApiName());
				elemOutMessage = docOutMessage.getDocumentElement();
				elemOutMessage.setAttribute("Inbox_key", oInbox.getInbox_Key());
				vPurgeMessages.add(docOutMessage.getDocument());
			}

			return vPurgeMessages;
		}
		finally
		{
			cat.endTimer("createPurgeMessages:" + getApiName());
		}
	}

	private List getInboxRecs(YFSContext oEnv, YFS_Inbox oLastInBox, int iNumTasksToBuffer, String sEnterpriseCode,
			String sPurgeExcptnWithBlankEnterpriseOnly)
	{
		PLTQueryBuilder pltQryBuilder = this.getWhereClausePSForInboxRec(oEnv, oLastInBox, iNumTasksToBuffer,
				sEnterpriseCode, sPurgeExcptnWithBlankEnterpriseOnly);
		return YFS_InboxDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, iNumTasksToBuffer);
	}

	private PLTQueryBuilder getWhereClausePSForInboxRec(YFSContext oEnv, YFS_Inbox oLastInBox, int iNumTasksToBuffer,
			String sEnterpriseCode, String sPurgeExcptnWithBlankEnterpriseOnly)
	{
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// The clause builds up as (((ACTIVE_FLAG N or n) [AND enterprise] AND RESOLUTION_DATE <
		// cutoff) OR (open expired branch)) [AND INBOX_KEY > last] ORDER BY INBOX_KEY. The outer
		// parentheses keep the paging condition applied to both branches.
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendOpenParenthesis().appendString("ACTIVE_FLAG", "=", "N");
		pltQryBuilder.appendOR().appendString("ACTIVE_FLAG", "=", "n").appendCloseParenthesis();

		// Both branches use the same enterprise filter. A blank enterprise is matched as a single
		// space.
		if (Utils.isTrue(sPurgeExcptnWithBlankEnterpriseOnly))
			pltQryBuilder.appendAND().appendString("ENTERPRISE_KEY", "=", " ");
		else if (!YFCCommon.isVoid(sEnterpriseCode))
		{
			pltQryBuilder.appendAND().appendString("ENTERPRISE_KEY", "=", sEnterpriseCode);
		}

		// Expiry is measured against the database's clock, not the application server's.
		YDate systemDate = oEnv.getDBDate().getYDate();
		YFCDate purgetillDate = getPurgeUntilDate(oEnv);
		pltQryBuilder.appendAND().appendYDate("RESOLUTION_DATE", "<", purgetillDate);

		pltQryBuilder.appendCloseParenthesis();
		// non child open InBox Record with non zero expiration days that has expired
		pltQryBuilder.appendOR();
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("PARENT_INBOX_KEY", "=", " ");
		pltQryBuilder.appendAND().appendString("ACTIVE_FLAG", "=", "Y");
		pltQryBuilder.appendAND().appendString("STATUS", "=", "OPEN");
		pltQryBuilder.appendAND().appendInteger("EXPIRATION_DAYS", ">", 0);
		// This trailing AND joins either the optional enterprise term or, when there is none, the
		// date term directly. The enterprise term adds its own AND after it.
		pltQryBuilder.appendAND();

		if (Utils.isTrue(sPurgeExcptnWithBlankEnterpriseOnly))
			pltQryBuilder.appendString("ENTERPRISE_KEY", "=", " ").appendAND();
		else if (!YFCCommon.isVoid(sEnterpriseCode))
		{
			pltQryBuilder.appendString("ENTERPRISE_KEY", "=", sEnterpriseCode).appendAND();
		}
		// date arithmetic syntax differs for DB2 and MYSQL
		if(oEnv.getDBType("YFS_INBOX")==YFCDatabaseTypes.DB2)
			pltQryBuilder.appendYDate("MODIFYTS + EXPIRATION_DAYS DAYS", "<", systemDate);
		else if(oEnv.getDBType("YFS_INBOX")==YFCDatabaseTypes.MYSQL)
			pltQryBuilder.appendYDate("MODIFYTS + INTERVAL EXPIRATION_DAYS DAY", "<", systemDate);
		else
			pltQryBuilder.appendYDate("MODIFYTS + EXPIRATION_DAYS", "<", systemDate);

		pltQryBuilder.appendCloseParenthesis();
		pltQryBuilder.appendCloseParenthesis();

		// details for the previous item in list
		if (oLastInBox != null)
		{
			// This is keyset paging. Since results are ordered by INBOX_KEY and capped at the page
			// size, each call picks up strictly after the last key sent, so no record is queued
			// twice within one run.
			pltQryBuilder.appendAND().appendString("INBOX_KEY", ">", oLastInBox.getInbox_Key());
		}
		pltQryBuilder.append(" ORDER BY INBOX_KEY ");
		cat.debug("getInboxRecs: sWhereClause: " + pltQryBuilder.getReadableWhereClause());
		return pltQryBuilder;
	}

	public long getPendingJobCount(YFSContext ctx, YFCElement elemCriteria) {
		cat.beginTimer("getPendingJobCount");
		long lRetVal = 0;
		// the lead days as the run reads them: the criteria's, else those of the purge criteria,
		// whose code defaults to the flow's name (the Message's FlowName)
		YFCDocument docCriteria = YFCDocument.getDocumentFor(elemCriteria.getString());
		docCriteria.getDocumentElement().setAttribute("PurgeCode", elemCriteria.getAttribute("PurgeCode",
				elemCriteria.getOwnerDocument().getDocumentElement().getAttribute("FlowName")));
		// Initialization with the rebuilt criteria sets up the purge settings that
		// getPurgeUntilDate reads, so the count uses the same cutoff a real run would.
		initialize(ctx, docCriteria.getDocument());
		closeFiles();
		YFCDate purgetillDate = this.getPurgeUntilDate(ctx);
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// The count covers only inactive records resolved before the cutoff. It leaves out the
		// expired-open branch and any enterprise filter, so it can differ from what getPurgeJobs
		// queues.
		pltQryBuilder.appendOpenParenthesis().appendString("ACTIVE_FLAG", "=", "N"); 
		pltQryBuilder.appendOR().appendString("ACTIVE_FLAG", "=", "n").appendCloseParenthesis();
		pltQryBuilder.appendAND().appendYDate("RESOLUTION_DATE", "<", purgetillDate);
		
		lRetVal = YFS_InboxDBHome.getInstance().countWithWhere(ctx, pltQryBuilder);
		cat.endTimer("getPendingJobCount");
		return lRetVal;
	}

	@Override
	public List getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated) {
		return getJobsForPurge(env, criteria, lastMessageCreated);
	}

}
