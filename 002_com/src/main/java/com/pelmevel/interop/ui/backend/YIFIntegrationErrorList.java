/*
 * Builds the integration error list from an input filter. It turns the input into a prepared where
 * clause, finds the distinct parent transaction ids that match, and for each one fetches that
 * family's newest error, ordered by ERRORTXNID descending. Those newest errors become the output,
 * either directly or, when a Paginate element is given, through the page manager over an IN list
 * of their error ids. makeOutputXML writes one IntegrationError per error following the API
 * template, and appendQueue adds the matching Queue from the queue table. Both filter builders
 * overwrite the shared state field from the input's State attribute.
 */
package com.pelmevel.interop.ui.backend;

import com.pelmevel.shared.dbclasses.ReprocessErrorViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbi.ReprocessErrorView;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dblayer.page.YFCPageData;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YIFIntegrationErrorList implements YFCDatabaseTypes {
   private static YFCLogCategory cat = YFCLogCategory.instance(YIFIntegrationErrorList.class);

   /**
    * Holds the State filter read by the last filter-builder call, set to Initial when the input
    * has none. It is instance state, so each call on a shared object overwrites it.
    */
   public String state = null;

   /**
    * The starting point for getting integration error list. This method will delegate
    * to internal methods to retrieve all the yfs_reprocess_error records matching
    * the input criteria and it writes out complete Errors in XML format. If the results
    * have to be paginated, then it will delegate to YFCDBPageManager to get a page of the
    * entire results. Without MaximumRecords, all matching error families are retrieved.
    */
   public YFCDocument getErrorList(YFSEnvironment oEnv, YFCElement root) {
      YFSContext ctx = (YFSContext) oEnv;
      YFCDocument outDoc = YFCDocument.createDocument();
      outDoc.setLocale(ctx.getYFCLocale());
      YFCDocument templDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getIntegrationErrorList", root.getOwnerDocument(), null);

      // A MaximumRecords attribute that is missing or empty means no limit. Otherwise its value
      // caps how many error families, that is distinct parent ids, are read: for example, 5 keeps
      // the first 5 parent ids returned.
      int maxRecs = 0;
      if (root.hasAttribute("MaximumRecords")) {
         if (!YFCCommon.isVoid(root.getAttribute("MaximumRecords"))) {
            maxRecs = root.getIntAttribute("MaximumRecords");
         }
         else {
            maxRecs = Integer.MAX_VALUE;
         }
      }
      else {
         maxRecs = Integer.MAX_VALUE;
      }

      // A QueueKey given on a nested Queue element is copied onto the root, so the root-level
      // filter built next from the root's attributes can use it.
      YFCElement queueElem = root.getChildElement("Queue");
      if (null != queueElem) {
         String queueKey = queueElem.getAttribute("QueueKey");
         if (!YFCCommon.isVoid(queueKey)) {
            root.setAttribute("QueueKey", queueKey);
         }
      }

      PLTQueryBuilder pltQryBuilder = getFilterCriteriaQryBuilder(root);

      // The parent ids are read with the readable form of the filter before the parent-id token is
      // appended. totalRecords is therefore the number of families, capped by maxRecs, not the
      // number of error rows.
      List oListParentTxnId = getParentTxnIdListFromFilterClause(ctx, maxRecs, pltQryBuilder.getReadableWhereClause());
      int totalRecords = oListParentTxnId.size();


      ReprocessErrorView oReprocessError = null;
      List errorFamilyList = new ArrayList();
      List displayedErrors = new ArrayList();

      ReprocessErrorView oErrorFamily = null;

      cat.debug("Size of the list for all parenttxnids is : " + oListParentTxnId.size());

      


      // From here the same builder is reused for every family: the named token parentTxId is
      // rebound to each parent id in the loop, so the filter itself must be complete before this
      // append.
      pltQryBuilder.appendAND().appendStringToken("PARENTTXNID", "=", "parentTxId");

      // append the Order By part 
      pltQryBuilder.appendOrderBy(" ORDER BY ERRORTXNID DESC ");

      // Holds one ErrorTxnId per family, in the same order as the parent id list; it is used only
      // for the paginated query.
      String[] displayedErrorKeys = new String[oListParentTxnId.size()];

      for(int iCount =0; iCount < oListParentTxnId.size(); iCount++)
      {
         // Cleared on each pass so that get(0) reads this family's row and not one left over from
         // an earlier family.
         errorFamilyList.clear();
         String parentTxnId = (String)oListParentTxnId.get(iCount);
         cat.debug("Parent Txn Id = " + parentTxnId);

         pltQryBuilder.setTokenValue("parentTxId", parentTxnId);

         cat.debug("Selecting displayable errors using clause: " + pltQryBuilder.getReadableWhereClause());

         // Because of the descending ERRORTXNID order, the first row returned is the family's
         // newest error. get(0) below requires at least one row for every parent id found earlier.
         ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, errorFamilyList, 1);
         displayedErrors.add(errorFamilyList.get(0));

         // the latest error of this family, used as its key for pagination
         ReprocessErrorView oErrorFamilyForPagination = (ReprocessErrorView) errorFamilyList.get(0);

	
         // A separate document used only to render the error so its ErrorTxnId attribute can be
         // read.
         YFCDocument outDocForPagination = YFCDocument.createDocument();
         outDocForPagination.setLocale(ctx.getYFCLocale());
         
         // Only the errorTxnId is kept in the array; the output XML is not built here.
         displayedErrorKeys[iCount] = oErrorFamilyForPagination.getXML(outDocForPagination, null).getAttribute("ErrorTxnId");

   
      }

      YFCElement ePageInfoElem = root.getChildElement("Paginate");
      YFCDocument oPageDataDoc = YFCDocument.createDocument("Page");

      
      // With Paginate present, the page is read again from the database by error id instead of
      // reusing displayedErrors, so the page manager controls the slice. totalRecords still
      // reports the full family count.
      if (!YFCCommon.isVoid(ePageInfoElem)) {
         cat.debug("Calling getPage with Page info: " +  ePageInfoElem.toString());
        
         List pageerrorFamilyList = new ArrayList();


         PLTQueryBuilder oPageQueryBuilder = new PLTQueryBuilder();
         // Restricts the page query to the newest error of each family collected above.
         oPageQueryBuilder.appendStringForIN("ERRORTXNID", displayedErrorKeys);   
         
         

         YFCPageData oPageData = YFCDBPageManager.getPage(ctx, ReprocessErrorViewDBHome.getInstance(), pageerrorFamilyList, oPageQueryBuilder,  ePageInfoElem, null, null);


         if (oPageData != null) {
            YFCElement ePageDataRoot = oPageDataDoc.getDocumentElement();
            YFCDBPageManager.formPageOutput(ctx, oPageData, oPageDataDoc, ePageDataRoot);
         }

         makeOutputXML(ctx, totalRecords, pageerrorFamilyList, outDoc, templDoc.getDocumentElement());

         // This import must come after makeOutputXML, because that call is what appends the
         // IntegrationErrors document element to outDoc.
         outDoc.getDocumentElement().importNode(oPageDataDoc.getDocumentElement().getChildElement("PageData"));
      }
	else {


         makeOutputXML(ctx, totalRecords, displayedErrors, outDoc, templDoc.getDocumentElement());
	}
      return outDoc;
   }

   /**
    * Returns up to totalRecords distinct parent transaction ids matching the where clause.
    */
   private List getParentTxnIdListFromFilterClause(YFSContext ctx, int totalRecords, String whereClause) {
      // The record limit is enforced while reading rows, not in the SQL. The FROM clause aliases
      // the view to its own name, so the correlated NOT EXISTS subquery added for Modified
      // resolves against the outer rows.
      String distinctParentTxnIdClause = " select " + YFSEntityDBHome.YANTRA_IDENTIFIER + " distinct YFS_REPROCESS_ERROR_VW.PARENTTXNID FROM YFS_REPROCESS_ERROR_VW YFS_REPROCESS_ERROR_VW "
               + whereClause;

      cat.sqldebug(distinctParentTxnIdClause);


      Statement statement = null;

      List parentTxnIdList = new ArrayList();

      int count = 0;

      try {
         statement = ctx.getConnectionForTable("YFS_REPROCESS_ERROR_VW").createStatement();
 
         ResultSet rs = statement.executeQuery(distinctParentTxnIdClause);

         // Stops at totalRecords or at the end of the result, whichever comes first, so a maxRecs
         // of 0 yields an empty list.
         for (; count < totalRecords && rs.next(); count++) {
            parentTxnIdList.add(rs.getString(1));
         }
         rs.close();
      } catch (SQLException ex) {
         // SQL failures are rethrown as the platform database exception with the statement text
         // attached. The statement is closed in finally on both the success and failure paths.
         YFCDBException dbex = YFCEntityDBHome.getYFCException(ex, ctx.getDBType("YFS_REPROCESS_ERROR_VW"));
         dbex.setSqlStatement(distinctParentTxnIdClause);
         throw dbex;
      } finally {
         try {
            if (null != statement) {
               statement.close();
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return parentTxnIdList;
   }

   /**
    * Builds the filter as literal SQL text rather than bound tokens, applying the
    * EXCEPTIONGROUPID, default State and Modified rules; it also sets state.
    */
   private String getFilterCriteria(YFSContext ctx, YFCElement root) {
      state = root.getAttribute("State");

      YFCQueryBuilder.EntityNode entityNode = ReprocessErrorViewDBHome.getInstance().getWhereClauseNode(ctx, root);
      YFCQueryBuilder qb = new YFCQueryBuilder();
      String sWhereClause = qb.getWhereClause(entityNode);
      if (!YFCCommon.isVoid(sWhereClause)) {
         sWhereClause += "and EXCEPTIONGROUPID = ' '";
      }
      else {
         sWhereClause = "WHERE EXCEPTIONGROUPID = ' '";
      }

      if (YFCCommon.isVoid(state)) {
         state = "Initial";
         sWhereClause += "and STATE = '" + state + "'";
      }

      // filter the record only Failure Occurred
      if (state.equals("Modified")) {
         // check whether the initial exception occurred or not.

         sWhereClause += " AND NOT EXISTS (SELECT b.PARENTTXNID FROM YFS_REPROCESS_ERROR_VW b where b.PARENTTXNID = YFS_REPROCESS_ERROR_VW.PARENTTXNID AND b.STATE = 'Initial') ";
            
      }

      return sWhereClause;
   }

   /**
    * Builds the filter that getErrorList uses: the entity where clause from the input attributes,
    * then EXCEPTIONGROUPID equal to a single space. The AND is added only when the builder already
    * holds a condition.
    */
   private PLTQueryBuilder getFilterCriteriaQryBuilder(YFCElement root) {
      state = root.getAttribute("State");

      YFCQueryBuilder.EntityNode entityNode = ReprocessErrorViewDBHome.getInstance().getWhereClauseNodePS(root);
      YFCQueryBuilder qb = new YFCQueryBuilder();
      PLTQueryBuilder pltQryBuilder = qb.getWhereClausePS(entityNode);
      if (pltQryBuilder.hasQueryAdded()) {
         pltQryBuilder.appendAND().appendString("EXCEPTIONGROUPID", "=", " ");
      }
      else {
         pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", " ");
      }

      // Only an empty State adds a STATE condition here, with the value Initial. An explicit State
      // adds nothing at this point.
      if (YFCCommon.isVoid(state)) {
         state = "Initial";
         pltQryBuilder.appendAND().appendString("STATE", "=", state);
      }

      // filter the record only Failure Occurred
      if (state.equals("Modified")) {
         // check whether the initial exception occurred or not.

         pltQryBuilder.appendAND().append(" NOT EXISTS (SELECT b.PARENTTXNID FROM YFS_REPROCESS_ERROR_VW b where b.PARENTTXNID = YFS_REPROCESS_ERROR_VW.PARENTTXNID AND ");
         // Closes the parenthesis opened by the NOT EXISTS text above.
         pltQryBuilder.append("b.STATE = 'Initial'").appendCloseParenthesis();

      }

      return pltQryBuilder;
   }

   /**
    * Creates the IntegrationErrors root, adding TotalNumberOfRecords only when the template has
    * that attribute. It then adds one child per error, shaped by the template's IntegrationError
    * element; if the template has no such element, no errors are written.
    */
   private YFCDocument makeOutputXML(YFSContext ctx, int totalRecords, List displayedErrors, YFCDocument outDoc, YFCElement templElem) {
      YFCElement root = outDoc.createElement("IntegrationErrors");
      if (templElem.hasAttribute("TotalNumberOfRecords")) {
         root.setAttribute("TotalNumberOfRecords", totalRecords);
      }

      ReprocessErrorView oErrorFamily = null;

      String queueKeyAdd = "NO";

      YFCElement errorNode = templElem.getChildElement("IntegrationError");
      if (errorNode != null) {
         Map<String, String> amap = errorNode.getAttributes();
         // When the template names attributes but not QueueKey, QueueKey is set on the template
         // for each error and removed from the result afterwards. This lets appendQueue read the
         // key without it appearing in the output.
         if (!errorNode.hasAttribute("QueueKey") && amap != null && amap.size() != 0)
            queueKeyAdd = "YES";

         for (int i = 0; i < displayedErrors.size(); i++) {
            oErrorFamily = (ReprocessErrorView) displayedErrors.get(i);
            if (queueKeyAdd.equals("YES"))
               errorNode.setAttribute("QueueKey", "");
            YFCElement errorElem = oErrorFamily.getXML(outDoc, errorNode);
            YFCElement queueNode = errorNode.getChildElement("Queue");
            if (queueNode != null) {
               appendQueue(ctx, errorElem, queueNode);
            }
            if (queueKeyAdd.equals("YES"))
               errorElem.removeAttribute("QueueKey");
            root.appendChild(errorElem);
         }
      }

      outDoc.appendChild(root);

      return outDoc;
   }

   /**
    * Looks up the queue by the error's QueueKey and appends it, shaped by the template Queue node.
    * If no row exists, a warning is logged and a bare Queue child is added carrying the key as
    * QueueId.
    */
   private void appendQueue(YFSContext ctx, YFCElement errorElem, YFCElement templateQueueNode) {
      String queueKey = errorElem.getAttribute("QueueKey");

      YFCElement templateQueue = YFCDocument.createDocument("Queue").getDocumentElement();
      templateQueue.setAttribute("QueueKey", queueKey);

      YFS_Queue queue = YFS_QueueDBHome.getInstance().selectWithKey(ctx, templateQueue);
      if (queue != null) {
         YFCElement queueElem = queue.getXML(errorElem.getOwnerDocument(), templateQueueNode);
         errorElem.appendChild(queueElem);
      }
      else {
         // the queue might have been deleted, just log a warning.
         cat.warn("The queue was not found in YFS_QUEUE table for queuekey=" + queueKey + ", please correct the YFS_INBOX record, as the Queue has been deleted");
         YFCElement queueChild = errorElem.createChild("Queue");
         queueChild.setAttribute("QueueId", queueKey);
      }
   }

}
