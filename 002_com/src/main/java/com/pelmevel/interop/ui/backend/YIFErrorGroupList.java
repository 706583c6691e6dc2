/*
 * Builds an "IntegrationErrorGroups" document that shows one error per exception group from
 * YFS_REPROCESS_ERROR_VW. getErrorGroupList works out a record limit, and getFilterCriteria turns
 * the input element into a SQL where clause. When the API template asks for TotalNumberOfRecords,
 * getCountFromFilterClause counts the distinct groups. getExceptionGroupIdListFromFilterClause
 * then fetches up to the limit of distinct group ids, and the newest error of each group is
 * loaded. makeOutputXML shapes the result after the template and calls appendQueue to add queue
 * details when the template includes a Queue element.
 */
package com.pelmevel.interop.ui.backend;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.shared.dbclasses.ReprocessErrorViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbi.ReprocessErrorView;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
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

public class YIFErrorGroupList {
    private static YFCLogCategory cat = YFCLogCategory.instance(YIFErrorGroupList.class);
    /**
     * Set by getFilterCriteria on every call, and it becomes "Initial" when the input has no
     * State, so after a listing it holds the state that was actually used for filtering.
     */
    public String state = null;

    // input : IntegrationError Rootelement
    // output : doc IntegrationErrorGroups root
    public YFCDocument getErrorGroupList(YFSEnvironment oEnv, YFCElement root) {
        YFSContext ctx = (YFSContext) oEnv;
        YFCDocument outDoc = YFCDocument.createDocument();

        // output document uses the locale of the context
        outDoc.setLocale(ctx.getYFCLocale());
        // The template decides two things: whether a count query runs, and which child elements
        // the output gets.
        YFCDocument templDoc = YCPTemplateManager.getInstance().getAPITemplate(
                ctx, "getIntegrationErrorGroupList",
                root.getOwnerDocument(), null);
        int totalRecords = 0;
        String sWhereClause = null;

        int maxRecs;

        // see if maxrecords specified in input
        if (root.hasAttribute("MaximumRecords")) {
            if (!YFCCommon.isVoid(root.getAttribute("MaximumRecords")))
                maxRecs = root.getIntAttribute("MaximumRecords");
            else
                maxRecs = Integer.MAX_VALUE;
        } else {
            maxRecs = Integer.MAX_VALUE;
        }
        // get the where clause for the search criteria

        YFCElement queueElem = root.getChildElement("Queue");
        // A QueueKey on the nested Queue element is copied onto the root element, which
        // getFilterCriteria passes to the where-clause builder.
        if (null != queueElem) {
            String queueKey = queueElem.getAttribute("QueueKey");
            if (!YFCCommon.isVoid(queueKey))
                root.setAttribute("QueueKey", queueKey);
        }

        // first fetch distinct exception groups,
        // then pick the latest record for each exception group
        sWhereClause = getFilterCriteria(ctx, root);
        // Without TotalNumberOfRecords in the template, no count query runs, and totalRecords
        // becomes Integer.MAX_VALUE so that only maxRecs limits the fetch.
        if (templDoc.getDocumentElement().hasAttribute("TotalNumberOfRecords")) {
            totalRecords = getCountFromFilterClause(ctx, sWhereClause);
        } else {
            totalRecords = Integer.MAX_VALUE;
        }

        // The fetch limit is the smaller of the count and the maximum; for example 12 groups with
        // MaximumRecords 50 fetch 12 ids.
        List distinctExceptionGroupIdList = getExceptionGroupIdListFromFilterClause(
                ctx, (((totalRecords < maxRecs)) ? totalRecords : maxRecs),
                sWhereClause);
        List displayedErrors = new ArrayList();
        String previousExceptionGroup = null;
        cat
                .debug("Size of the list for distinct exception group id is : "
                        + distinctExceptionGroupIdList.size());
        for (int iCount = 0; iCount < distinctExceptionGroupIdList.size(); iCount++) {

            String exceptionGroupId = (String) distinctExceptionGroupIdList
                    .get(iCount);

            // get the first record
            List errorListForGroup = new ArrayList();
            // The group filter is added to the shared clause, and the group id is passed through
            // fixDBString before it is quoted.
            String whereClauseForDisplay = sWhereClause
                    + " AND EXCEPTIONGROUPID = '"
                    + YFCEntityDBHome.fixDBString(exceptionGroupId) + "'";
            whereClauseForDisplay = whereClauseForDisplay
                    + " ORDER BY ERRORTXNID DESC";
            // Ordering by ERRORTXNID descending with a limit of 1 picks the row with the highest
            // ERRORTXNID in the group.
            ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx,
                    whereClauseForDisplay, errorListForGroup, 1);
            cat.assertLog(!errorListForGroup.isEmpty(),
                    "The retreived list cannot be empty");

            // now add the error to displayedErrors list
            displayedErrors.add(errorListForGroup.get(0));

        }// end of for loop

        // The output should hold exactly one error per group id that was fetched.
        cat.assertLog(displayedErrors.size() == distinctExceptionGroupIdList
                .size(), "The size of the displayed errors is incorrect");
        makeOutputXML(ctx, totalRecords, displayedErrors, outDoc, templDoc
                .getDocumentElement());
        return outDoc;
    }

    /**
     * Builds the where clause from the input's search attributes, then narrows it to non-blank
     * exception groups and, for some states, to groups that have no rows in earlier states.
     */
    private String getFilterCriteria(YFSContext ctx, YFCElement root) {
        state = root.getAttribute("State");

        YFCQueryBuilder.EntityNode entityNode = ReprocessErrorViewDBHome.getInstance()
                .getWhereClauseNode(ctx, root);
        YFCQueryBuilder qb = new YFCQueryBuilder();

        String sWhereClause = qb.getWhereClause(entityNode);
        // Rows whose EXCEPTIONGROUPID is a single blank are always excluded; when the builder
        // returns no clause, the text starts with WHERE instead of being appended.
        if (!YFCCommon.isVoid(sWhereClause))
            sWhereClause += "and EXCEPTIONGROUPID <> ' ' ";
        else
            sWhereClause = "WHERE EXCEPTIONGROUPID <> ' ' ";

        // With no State in the input, the filter defaults to rows in state "Initial".
        if (YFCCommon.isVoid(state)) {
            state = "Initial";
            sWhereClause += "and STATE = '" + state + "'";
        }
        // For "Fixed", any group that still has an Initial or Modified row is dropped; for example
        // a group with one Fixed row and one Initial row is left out.
        if (state.equals("Fixed"))
            sWhereClause += " AND NOT EXISTS (SELECT b.EXCEPTIONGROUPID" +
                    " FROM YFS_REPROCESS_ERROR_VW b where b.EXCEPTIONGROUPID = " +
                    "YFS_REPROCESS_ERROR_VW.EXCEPTIONGROUPID AND STATE IN ('Initial', 'Modified')) ";

        // For "Ignored", a group is dropped if any of its rows is Initial, Modified or Fixed.
        if (state.equals("Ignored"))
            sWhereClause += " AND NOT EXISTS (SELECT b.EXCEPTIONGROUPID" +
                    " FROM YFS_REPROCESS_ERROR_VW b where b.EXCEPTIONGROUPID = " +
                    "YFS_REPROCESS_ERROR_VW.EXCEPTIONGROUPID AND STATE IN ('Initial', 'Modified', 'Fixed')) ";

        // For "Modified", a group is dropped if any of its rows is still Initial.
        if (state.equals("Modified"))
            sWhereClause += " AND NOT EXISTS (SELECT b.EXCEPTIONGROUPID" +
                    " FROM YFS_REPROCESS_ERROR_VW b where b.EXCEPTIONGROUPID = " +
                    "YFS_REPROCESS_ERROR_VW.EXCEPTIONGROUPID AND STATE IN ('Initial')) ";

        cat.debug("The Where clause is " + sWhereClause);
        return sWhereClause;
    }

    private int getCountFromFilterClause(YFSContext ctx, String whereClause) {

        // Counts distinct exception groups, not rows, by wrapping a distinct select in a derived
        // table, so the total matches what the list query returns.
        String countClause = " select "
                + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " count(1) from ( "
                + " select distinct YFS_REPROCESS_ERROR_VW.EXCEPTIONGROUPID FROM YFS_REPROCESS_ERROR_VW YFS_REPROCESS_ERROR_VW "
                + whereClause + ")";
        int dbType = ctx.getDBType("YFS_REPROCESS_ERROR_VW");
        // these database types need an alias for the derived table
        if ((dbType == YFCDatabaseTypes.DB2)
                || (dbType == YFCDatabaseTypes.SQL_SERVER)) {
            countClause += " tmptable ";
        }
        cat.debug("Count clause is : " + countClause);
        Statement statement = null;
        try {
            statement = ctx
                    .getConnectionForTable("YFS_REPROCESS_ERROR_VW")
                    .createStatement();
            ResultSet rs = statement.executeQuery(countClause);
            rs.next();
            int retVal = rs.getInt(1);
            rs.close();
            return retVal;

        } catch (SQLException ex) {
            YFCDBException dbex = YFCEntityDBHome.getYFCException(ex, dbType);
            dbex.setSqlStatement(countClause);
            throw dbex;
        } finally {

            // A failure while closing the statement is only printed, so it does not replace the
            // count that was returned or the database exception that was thrown.
            try {

                if (null != statement) {
                    statement.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private List getExceptionGroupIdListFromFilterClause(YFSContext ctx,
            int maxRecords, String whereClause) {
        String distinctExceptionGroupIdClause = " select "
                + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " distinct YFS_REPROCESS_ERROR_VW.EXCEPTIONGROUPID FROM YFS_REPROCESS_ERROR_VW YFS_REPROCESS_ERROR_VW "
                + whereClause;
        cat
                .debug("Exception Group Id clause is : "
                        + distinctExceptionGroupIdClause);
        Statement statement = null;
        List exceptionGroupIdList = new ArrayList();
        int count = 0;
        try {
            statement = ctx
                    .getConnectionForTable("YFS_REPROCESS_ERROR_VW")
                    .createStatement();
            ResultSet rs = statement.executeQuery(distinctExceptionGroupIdClause);
            // The limit is checked before rs.next, so no row past maxRecords is read; a maxRecords
            // of 0 returns an empty list.
            while (count < maxRecords && rs.next()) {

                exceptionGroupIdList.add(rs.getString(1));
                count++;
            }
            rs.close();
            return exceptionGroupIdList;

        } catch (SQLException ex) {
            YFCDBException dbex = YFCEntityDBHome.getYFCException(ex, ctx
                    .getDBType("YFS_REPROCESS_ERROR_VW"));
            dbex.setSqlStatement(distinctExceptionGroupIdClause);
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
    }

    /**
     * Creates the IntegrationErrorGroups root, sets TotalNumberOfRecords only when the template
     * has it, and adds one IntegrationErrorGroup element for each displayed error.
     */
    private YFCDocument makeOutputXML(YFSContext ctx, int totalRecords,
            List displayedErrors, YFCDocument outDoc, YFCElement templElem) {
        // set totalrecords if indicated in the template

        YFCElement root = outDoc.createElement("IntegrationErrorGroups");
        if (templElem.hasAttribute("TotalNumberOfRecords"))
            root.setAttribute("TotalNumberOfRecords", totalRecords);

        ReprocessErrorView oErrorFamily = null;
        YFCElement errorNode = templElem
                .getChildElement("IntegrationErrorGroup");
        // Without an IntegrationErrorGroup element in the template, the root is emitted with no
        // children.
        if (errorNode != null) {
            for (int i = 0; i < displayedErrors.size(); i++) {
                oErrorFamily = (ReprocessErrorView) displayedErrors.get(i);
                YFCElement errorElem = oErrorFamily.getXML(outDoc, null,
                        "IntegrationErrorGroup");
                // Queue details are looked up once for each error, and only when the template's
                // group element contains a Queue child.
                YFCElement queueNode = errorNode.getChildElement("Queue");
                if (queueNode != null) {
                    appendQueue(ctx, errorElem);
                }
                root.appendChild(errorElem);
            }
        }
        outDoc.appendChild(root);
        return outDoc;
    }

    /**
     * Reads the error's QueueKey, selects that queue record by key, and appends all of its columns
     * as a Queue child of the error element.
     */
    private void appendQueue(YFSContext ctx, YFCElement errorElem) {
        String queueKey = errorElem.getAttribute("QueueKey");

        YFCElement templateQueue = YFCDocument.createDocument("Queue")
                .getDocumentElement();
        templateQueue.setAttribute("QueueKey", queueKey);

        // here we just want to fetch all the columns from the table
        YFS_Queue queue = YFS_QueueDBHome.getInstance().selectWithKey(ctx,
                templateQueue);
        YFCElement queueElem = queue.getXML(errorElem.getOwnerDocument(),
                YFCDocument.createDocument("Queue").getDocumentElement());
        errorElem.appendChild(queueElem);
    }
}
