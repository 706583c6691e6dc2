package com.pelmevel.ycp.agent.server.purge;

import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailBase;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Purge agent for statistics detail records, which can run either as one bulk delete per job or as
 * one message per record to delete.
 */
public class YCPStatisticsPurgeAgent extends PLTAbstractEnhancedPurgeAgent {
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPStatisticsPurgeAgent.class.getName());

	/**
	 * Overriden to indicate that the notification can be invoked for NetMarket
	 * configurations as well.
	 */
	@Override
	public boolean isPurgeForNetMarket() {
		return true;
	}

	/**
	 * The BatchDelete flag in the message, together with isBatchDeleteEnabled for this table,
	 * picks the path. getPurgeJobs checks the same pair, so the messages it builds reach the
	 * matching purge path.
	 */
	@Override
	public void purge(YFSEnvironment env, Document executionMessage) {
		cat.beginTimer("BeginPurge");

		// Determine if batch delete is enabled
		YFCDocument doc = YFCDocument.getDocumentFor(executionMessage);
		YFCElement docRoot = doc.getDocumentElement();
		boolean batchJobs = docRoot.getBooleanAttribute(
				"BatchDelete", false);

		YFS_Statistics_DetailBase table = new YFS_Statistics_DetailBase();

		if (isBatchDeleteEnabled(table, batchJobs)) {
			cat.debug("Inside batch Delete:Purge");
			purgeBatch(env, executionMessage);

		} else {
			cat.debug("Inside non batch Delete:Purge");
			purgeNonBatch(env, executionMessage);
		}
		cat.endTimer("EndPurge");
	}

	/**
	 * Deletes one record named by the key in the message. If the record is already gone, it
	 * returns before the user exit or the statistic, so nothing is counted twice.
	 */
	public void purgeNonBatch(YFSEnvironment env, Document executionMessage) {
		cat.beginTimer("BeginPurgeNonBatch:" + getApiName());

		try {

			YFCDocument docExecutionMessage = YFCDocument
					.getDocumentFor(executionMessage);
			YFCElement elemExecutionMessage = docExecutionMessage
					.getDocumentElement();

			// Gets the tasks message from the database to be purged
			YFS_Statistics_Detail oStatDtl = YFS_Statistics_DetailDBHome
					.getInstance().selectWithKey(YFSContext.class.cast(env),
							elemExecutionMessage);
			if (oStatDtl == null)
				// Non null check for stats detail record
				return;

			// The user exit runs before the delete, while the record still exists.
			PrgCallUE(YFSContext.class.cast(env), YFS_Statistics_Detail
					.getTableCode(), oStatDtl.getStatistics_Detail_Key());
			cat.debug("About to call Purge:NonBatch");
			purge(env, oStatDtl);

			// Each purge adds exactly 1 to the Live or Test counter, and only when a statistics
			// context is present.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext();

			if (oCtx != null) {
				if (isLiveMode()) {
					oCtx.addToStatistic(
							"NumStatisticsPurged_Live",
							1.0);
				} else {
					oCtx.addToStatistic(
							"NumStatisticsPurged_Test",
							1.0);
				}
			}

		} finally {
			cat.endTimer("EndPurgeNonBatch:" + getApiName());

		}
	}

	/**
	 * Deletes every row matched by the batch where clause in chunks of NumRecordsToBuffer, which
	 * defaults to 5000. The counter is raised by the number of rows deleteWithWhere reports, not
	 * by 1.
	 */
	public void purgeBatch(YFSEnvironment env, Document executionMessage) {
		cat.beginTimer("BeginPurgeBatch");
		YFCDocument doc = YFCDocument.getDocumentFor(executionMessage);
		YFCElement docRoot = doc.getDocumentElement();

		int recordsToBuffer = docRoot.getIntAttribute(
				"NumRecordsToBuffer", 5000);

		// get where clause
		StringBuffer whereClause = getWhereClauseForBatchDelete(docRoot);

		String tableName = YFS_Statistics_Detail.getTableCode();

		// perform batch delete
		int records = deleteWithWhere(env, tableName, whereClause.toString(),
				recordsToBuffer);

		// log statistics
		YFCStatisticsContext stats = YFCStatisticsContextFactory.getContext();
		if (stats != null) {
			if (isLiveMode()) {
				stats.addToStatistic(
						"NumStatisticsPurged_Live",
						records);

			} else {
				stats.addToStatistic(
						"NumStatisticsPurged_Test",
						records);
			}
		}
		cat.endTimer("EndPurgeBatch");

	}

	/**
	 * Gets the task messages (one at a time) to be purged in XML format
	 */
	@Override
	public List getPurgeJobs(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) {
		cat.beginTimer("BeginGetPurgeJobs");

		try {
			YFCElement oCritElem = YFCDocument.getDocumentFor(criteria)
					.getDocumentElement();

			// Determine if batch delete is enabled
			boolean batchJobs = oCritElem.getBooleanAttribute(
					"BatchDelete", false);

			YFS_Statistics_DetailBase table = new YFS_Statistics_DetailBase();

			if (isBatchDeleteEnabled(table, batchJobs)) {
				cat.debug("BatchDelete");
				return getPurgeJobsBatch(env, criteria, lastMessageCreated);
			}

			cat.debug("NonBatchDelete");
			return getPurgeJobsNonBatch(env, criteria, lastMessageCreated);

		} finally {
			cat.endTimer("BeginGetPurgeJobs");

		}
	}

	/**
	 * Returns one message per eligible record, each holding only StatisticsDetailKey, with at most
	 * NumRecordsToBuffer messages (default 5000). It returns null, not an empty list, when nothing
	 * is eligible.
	 */
	public List getPurgeJobsNonBatch(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) {
		cat.beginTimer("BeginGetPurgeJobsNonBatch:" + getApiName());

		try {

			List purgeMessages = null;

			YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);
			YFCElement elemCriteria = docCriteria.getDocumentElement();

			int iNumTasksToBuffer = elemCriteria.getIntAttribute(
					"NumRecordsToBuffer", 5000);

			PLTQueryBuilder pltQryBuilder = getSpecificSQL(YFSContext.class
					.cast(env));

			// Fetch the list of 'purgeable' records, up to iNumTasksToBuffer

			List l = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(
					YFSContext.class.cast(env), pltQryBuilder,
					iNumTasksToBuffer);

			if (l.size() == 0) {
				// No statistics_detail task were retrieved, return null
				return purgeMessages;
			}

			// Tasks were retrieved, create an XML compliant Document to
			// represent the list of tasks to be purged
			YFCElement template = YFCDocument
					.getDocumentFor(
							"<Template " + "StatisticsDetailKey=\"\"/>")
					.getDocumentElement();

			purgeMessages = new ArrayList(l.size());

			Iterator i = l.iterator();

			while (i.hasNext()) {

				YFS_Statistics_Detail oStatDtl = (YFS_Statistics_Detail) i
						.next();

				YFCDocument docOutMessage = YFCDocument.createDocument();

				YFCElement elemOutMessage = oStatDtl.getXML(docOutMessage,
						template);
				docOutMessage.appendChild(elemOutMessage);

				purgeMessages.add(docOutMessage.getDocument());
			}

			return purgeMessages;
		} finally {
			cat.endTimer("EndGetPurgeJobsNonBatch:" + getApiName());
		}

	}

	/**
	 * Batch mode. The first call, with no previous message, always builds a job. Later calls in
	 * live mode build another only while rows older than the last message's MODIFYTS remain. Test
	 * mode stops after the first job by returning null.
	 */
	public List getPurgeJobsBatch(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) {
		cat.beginTimer("BeginGetPurgeJobsBatch:" + getApiName());

		try {

			List purgeMessages = new ArrayList();
			YFSContext ctx = YFSContext.class.cast(env);

			YFCElement oCritElem = YFCDocument.getDocumentFor(criteria)
					.getDocumentElement();

			if (lastMessageCreated != null) {
				cat.debug("Last message not null");
				if (!isLiveMode()) {
					// Only one job at a time for test mode
					cat.debug("Live Mode False");
					return null;
				}

				// Calculate if there is any further work that needs
				// to be done based on the last message created

				YFCDate date = null;

				// first get the date of the last message created
				YFCDocument lastDoc = YFCDocument
						.getDocumentFor(lastMessageCreated);
				YFCElement lastDocRoot = lastDoc.getDocumentElement();
				String lastDate = lastDocRoot.getAttribute("MODIFYTS");
				// The MODIFYTS of the last message becomes the cut-off for checking whether more
				// work exists.
				date = YFCDate.getYFCDate(lastDate);

				// Now check for records modified before that date
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendYDate("MODIFYTS", "<", date);
				cat.debug("get purge jobs: where clause "
						+ pltQryBuilder.getReadableWhereClause());
				// Only emptiness matters here, so the fetch size of 5000 just caps the read.
				List uaa = YFS_Statistics_DetailDBHome.getInstance()
						.listWithWhere(ctx, pltQryBuilder, 5000);
				if (YFCCommon.isVoid(uaa) || uaa.size() == 0) {
					// if none, return the empty list
					return purgeMessages;

				}
			}
			// otherwise, keep expanding
			return getPurgeMessage(ctx, purgeMessages, oCritElem);
		} finally {
			cat.endTimer("EndGetPurgeJobsBatch");

		}
	}

	/**
	 * @param ctx
	 * @param elemCriteria
	 * @return the count of jobs pending
	 */
	public long getPendingJobCount(YFSContext ctx, YFCElement elemCriteria) {
		cat.beginTimer("BeginGetPendingJobCount");
		long lRetVal = 0;

		YFCDate purgetillDate = getPurgeUntilDate(ctx);
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendYDate("MODIFYTS", "<", purgetillDate);
		lRetVal = YFS_Statistics_DetailDBHome.getInstance().countWithWhere(
				ctx, pltQryBuilder);
		cat.debug("Pending JobCount" + lRetVal);
		cat.endTimer("EndGetPendingJobCount");
		return lRetVal;
	}

	/**
	 * The condition is a strict "<", so a row modified exactly at the purge-until date is kept.
	 */
	private PLTQueryBuilder getSpecificSQL(YFSContext oEnv) {
		cat.beginTimer("BeginGetSpecificSQL");

		YFCDate Tempdate = getPurgeUntilDate(oEnv);
		cat.debug("Date after computing:" + Tempdate);
		// Records last modified before the purge date are eligible
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendYDate("MODIFYTS", "<", Tempdate);

		if (cat.isDebugEnabled()) {
			cat.debug("GetSpecificSQL whereclause:"
					+ pltQryBuilder.getReadableWhereClause());
		}
		cat.endTimer("EndGetSpecificSQL");
		return pltQryBuilder;

	}

}
