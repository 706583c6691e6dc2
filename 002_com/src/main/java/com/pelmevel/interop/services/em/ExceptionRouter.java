package com.pelmevel.interop.services.em;

import com.pelmevel.shared.dbclasses.YFS_Exception_Routing_RuleDBHome;
import com.pelmevel.shared.dbi.YFS_Exception_Routing_Rule;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.List;

/**
 * Creates an alert whose AlertFlowComponent has routing on: the alert's AlertRoutingList names the
 * organization and exception type; the first exception routing rule of that organization and
 * type (lowest ExceptionRoutingSeq, as manageExceptionRoutingRule stores them) that names a queue
 * routes the alert to that queue. Without such a rule the alert keeps the queue it has.
 */
public class ExceptionRouter {

	public YFCDocument createRoutedException(YFSContext ctx, YFCDocument exceptionDoc, YFCDocument inDoc) {
		YFCElement root = exceptionDoc.getDocumentElement();
		YFCElement routingList = root.getChildElement("AlertRoutingList");
		// Without an AlertRoutingList, no rule is looked up and the alert is created as given.
		if (routingList != null) {
			PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
			qb.appendString("ORGANIZATION_CODE", "=", routingList.getAttribute("OrganizationCode"));
			qb.appendAND();
			qb.appendString("EXCEPTION_TYPE", "=", routingList.getAttribute("ExceptionType"));
			// Rules come in ExceptionRoutingSeq order, so the lowest-numbered rule that has a
			// queue wins.
			qb.appendOrderBy(" ORDER BY EXCEPTION_ROUTING_SEQ");
			// There is no practical row limit: every rule of that organization and type is read.
			List<YFS_Exception_Routing_Rule> rules = YFS_Exception_Routing_RuleDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
			for (YFS_Exception_Routing_Rule rule : rules) {
				// A rule without a queue is passed over rather than ending the search.
				if (!YFCCommon.isVoid(rule.getQueue_Id())) {
					root.setAttribute("QueueId", rule.getQueue_Id());
					break;
				}
			}
			// The routing list only steers routing, so it is removed before the alert is created.
			root.removeChild(routingList);
		}
		return YCPInboxManager.createException(ctx, exceptionDoc);
	}
}
