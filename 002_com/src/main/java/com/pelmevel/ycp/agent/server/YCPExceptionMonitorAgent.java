/*
 * Drives an agent that watches inbox records and raises alerts for them. getJobs turns criteria
 * into job messages. When no queue key can be resolved, it emits one message per queue, for all
 * queues or for one queue group, and only on the first call. When a queue key is known, it pages
 * through that queue's active inbox records in key order, resuming after the last record already
 * sent. executeJob handles one inbox message: it runs the inbox checks, and it also runs the
 * queue-size check when the message carries CheckForQueueAlert. getLockParameters adds the queue
 * criteria to the lock key.
 */
package com.pelmevel.ycp.agent.server;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.YFSExceptionMonitor;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This agent monitors records in the Inbox and raises
 * alerts
 */
public class YCPExceptionMonitorAgent extends YCPAbstractAgent {

  private static String className = YCPExceptionMonitorAgent.class.getName();
  private static YFCLogCategory cat = YFCLogCategory.instance(className);

  public void executeJob(YFSEnvironment env, Document executionMessage) {
    try {
      cat.beginTimer("executeJob:" + getApiName());
      YFCDocument docExecutionMessage = YFCDocument.getDocumentFor(executionMessage);
      YFCElement elemExecutionMessage = docExecutionMessage.getDocumentElement();
      YFS_Inbox oIb = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(((YFSContext) env),
          elemExecutionMessage.getAttribute("InboxKey"));
      // Defaults to false; getJobs sets it only on the final inbox record of the last batch, so
      // the queue-size check runs once per pass over a queue.
      boolean bCheckQueueAlert = elemExecutionMessage.getBooleanAttribute("CheckForQueueAlert", false);
      //Only active In Boxes are buffered.

      YFS_Queue oQ = oIb.getQueue(((YFSContext) env), false);
      YFSExceptionMonitor oExpMonitor = new YFSExceptionMonitor();
      //Check if any alerts need to be raised for this In Box.
      oExpMonitor.monitorInBox(((YFSContext) env), oIb, oQ);
      if (bCheckQueueAlert) {
        //Check if the queue of this In Box needs to generate an alert
        //based on the size..
        if (!YFCObject.isVoid(oQ)) {
          // The queue is re-read through the locking select before the size check; when the inbox
          // has no queue, the void value is passed on unchanged.
          oQ = YFS_QueueDBHome.getInstance().selectWithPKForUpdWait(((YFSContext) env),
              oQ.getQueue_Key());
        }
        oExpMonitor.monitorExceptionQueueSize(((YFSContext) env), oQ);
      }
      // The statistics context may be absent, so the counter is bumped only when one exists; each
      // executed message counts as one.
      YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext();
      if (oCtx != null) {
        oCtx.addToStatistic("NumAlertsProcessed", 1.0);
      }
    } finally {
      cat.endTimer("executeJob:" + getApiName());
    }
  }

  /**
   * Returns null, not an empty list, when there is nothing to do; a null lastMessageCreated marks
   * the first call, and later calls pass back the last message produced.
   */
  public List getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated) {
    try {
      cat.beginTimer("getJobs:" + getApiName());
      List messages = null;
      YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);
      YFCElement elemCriteria = docCriteria.getDocumentElement();
      int iNumTasksToBuffer = elemCriteria.getIntAttribute("NumRecordsToBuffer", 5000);
      // Clamps the buffer size so the one-extra-row fetch below cannot overflow: Integer.MAX_VALUE
      // becomes MAX_VALUE - 1, and the query limit then becomes MAX_VALUE.
      iNumTasksToBuffer = iNumTasksToBuffer == Integer.MAX_VALUE ? iNumTasksToBuffer - 1 : iNumTasksToBuffer;
      String sQueueKey = elemCriteria.getAttribute("QueueKey", null);
      List groupedQueues = null;
      if (YFCObject.isVoid(sQueueKey)) {
        // The QueueGroup, if specified together with OrganizationCode, takes precedence
        // over the QueueId. The QueueId is only used together with OrganizationCode.
        if (elemCriteria.hasAttribute("QueueGroup") && elemCriteria.hasAttribute("OrganizationCode")) {
          // Group queues are listed only on the first call; on follow-up calls the empty list
          // keeps every branch below from producing rows, so queue messages are not sent twice.
          if(lastMessageCreated == null){
            cat.info(G11N.getString("resources/afc", "Found QueueGroup and OrganizationCode in the message XML. Ignoring the QueueId value if any in the message XML."));
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQryBuilder.appendString("OWNER_KEY", "=", elemCriteria.getAttribute("OrganizationCode"));
            pltQryBuilder.appendAND().appendString("QUEUE_GROUP", "=", elemCriteria.getAttribute("QueueGroup"));
            groupedQueues = YFS_QueueDBHome.getInstance().listWithWhere(((YFSContext)env), pltQryBuilder, Integer.MAX_VALUE);
          }else{
            groupedQueues = new ArrayList();
          }
        } else if (elemCriteria.hasAttribute("QueueId") && elemCriteria.hasAttribute("OrganizationCode")) {
          PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
          pltQryBuilder.appendString("OWNER_KEY", "=", elemCriteria.getAttribute("OrganizationCode"));
          pltQryBuilder.appendAND().appendString("QUEUE_ID", "=", elemCriteria.getAttribute("QueueId"));
          YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithWhere(((YFSContext) env), pltQryBuilder);
          if (oQueue != null)
            sQueueKey = oQueue.getQueue_Key();
        }
      }
      List l = new ArrayList();
      // With no queue resolved, every queue is listed; with a queue group, the group list is used;
      // with a known key, inbox records are paged. The first two produce rows only when
      // lastMessageCreated is null.
      if((sQueueKey == null) && (groupedQueues == null)){
        if(lastMessageCreated == null){
          l = YFS_QueueDBHome.getInstance().listWithWhere(((YFSContext) env), "", Integer.MAX_VALUE);
        }
      }else if((sQueueKey == null) &&(groupedQueues != null)){
        if(lastMessageCreated == null){
          if(groupedQueues.isEmpty()){
            cat.info(G11N.getString("resources/afc", "No Queues found in the Queue group:{1}. Returning empty list from getJobs.", new String[]{elemCriteria.getAttribute("QueueGroup")}));
            l = new ArrayList();
          }else{
            l = groupedQueues;
          }
        }
      }else{
        // The last message identifies the inbox record the previous batch ended on, so the next
        // page starts strictly after its key.
        YFS_Inbox oIbLastRec = null;
        if (lastMessageCreated != null) {
          YFCDocument docLastMessageCreated = YFCDocument.getDocumentFor(lastMessageCreated);
          oIbLastRec = YFS_InboxDBHome.getInstance().selectWithKey(((YFSContext) env), docLastMessageCreated
              .getDocumentElement());
        }
        l = getInBoxRecs(((YFSContext) env), sQueueKey, oIbLastRec, iNumTasksToBuffer + 1);
      }
      if (l.size() == 0) {
        return messages;
      }
      // Queue listings are always one batch. For inbox records with a buffer of 5000, a result of
      // 5001 rows means another batch follows, so the extra row is dropped and fetched again next
      // time; 5000 or fewer means this is the last batch.
      boolean bLastRun = (sQueueKey == null) || (l.size() <= iNumTasksToBuffer);
      //Remove the last element which was selected to find out if this is 
      //indeed the last batch.
      if (!bLastRun) {
        l.remove(l.size() - 1);
      }
      messages = new ArrayList(l.size());

      // Names QueueKey and InboxKey as the attributes of the inbox XML; InboxKey is what
      // executeJob reads, and the key is also used to resume paging.
      YFCElement elemInBoxTemplate = YFCDocument.createDocument("Template").getDocumentElement();
      elemInBoxTemplate.setAttribute("QueueKey", "");
      elemInBoxTemplate.setAttribute("InboxKey", "");
      for (Iterator i = l.iterator(); i.hasNext();) {
        YFCEntity aDbObject = (YFCEntity) i.next();
        YFCDocument docOutMessage = YFCDocument.createDocument();
        // Queue rows become copies of the criteria element with QueueKey set, so each message
        // carries the original criteria narrowed to one queue.
        if ((Object) aDbObject instanceof YFS_Queue) {
          YFS_Queue oQ = (YFS_Queue) (Object) aDbObject;
          YFCElement elemOutMessage = docOutMessage.importNode(elemCriteria, true);
          elemOutMessage.setAttribute("QueueKey", oQ.getQueue_Key());
          docOutMessage.appendChild(elemOutMessage);
        } else if (aDbObject instanceof YFS_Inbox) {
          YFS_Inbox oIb = (YFS_Inbox) aDbObject;
          YFCElement elemOutMessage = oIb.getXML(docOutMessage, elemInBoxTemplate);
          docOutMessage.appendChild(elemOutMessage);
          if (bLastRun && !i.hasNext()) {
            //This is the last batch of messages to be returned. Last record
            //Flag this record so that when this record is processed, other jobs
            //of the queue get to be processed.
            elemOutMessage.setAttribute("CheckForQueueAlert", true);
          }
        }
        messages.add(docOutMessage.getDocument());
      }

      return messages;
    } finally {
      cat.endTimer("getJobs:" + getApiName());
    }
  }
  
  /* (non-Javadoc)
   * @see com.pelmevel.ycp.agent.server.YCPAbstractAgent#getLockParameters(org.w3c.dom.Document)
   */
  protected String getLockParameters(Document inMessage) {
    // Appends QueueKey, QueueId and OrganizationCode to the base parameters with no separator,
    // using empty text when one is absent, so runs with different queue criteria take different
    // locks.
    StringBuffer sLockParams = new StringBuffer();
    sLockParams.append(super.getLockParameters(inMessage));
    if (inMessage != null) {
      YFCElement elemInMessage = YFCDocument.getDocumentFor(inMessage).getDocumentElement();
      if (elemInMessage != null) {
        sLockParams.append(elemInMessage.getAttribute("QueueKey", ""));
        sLockParams.append(elemInMessage.getAttribute("QueueId", ""));
        sLockParams.append(elemInMessage.getAttribute("OrganizationCode", ""));
      }
    }
    return sLockParams.toString();
  }

  /**
   * Pages through one queue's active inbox records by key. It filters on INBOX_KEY greater than
   * the last record's key when a last record is given, orders by INBOX_KEY and caps the rows at
   * the limit. getJobs passes that limit as the buffer size plus one.
   */
  private List getInBoxRecs(YFSContext oEnv, String sQueueKey, YFS_Inbox oIbLastRec, int iNumTasksToBuffer) {
    PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    pltQryBuilder.appendString("QUEUE_KEY", "=", sQueueKey.trim());
    pltQryBuilder.appendAND().appendString("ACTIVE_FLAG", "=", "Y");
    if (oIbLastRec != null) {
      pltQryBuilder.appendAND().appendString("INBOX_KEY", ">", oIbLastRec.getInbox_Key().trim());
    }
    pltQryBuilder.appendOrderBy(" ORDER BY INBOX_KEY ");
    return YFS_InboxDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, iNumTasksToBuffer);
  }

}
