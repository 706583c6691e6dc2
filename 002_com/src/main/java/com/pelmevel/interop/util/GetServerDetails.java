/*
 * Builds a ServerList XML document of servers and the services deployed on each. Each server row
 * yields a Server element with its name and a type label. A query by Server_Key lists its
 * sub-flows, and a primary-key lookup of each sub-flow's flow supplies the service name. The
 * ServiceDetails children are then sorted by ServiceName. main runs this under a system context
 * and logs the result.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ServerDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Server;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GetServerDetails {

	private static YFCLogCategory cat = YFCLogCategory.instance(GetServerDetails.class) ;
	/**
	 * Caps the rows read per query at 5000, both for the server list and for each server's
	 * sub-flow list.
	 */
	private static int MAX_ROWS = 5000 ;
	/**
	 * Returns an XML which has the details about 1.Server 2. The YFS
	 * Services/Flows Deployed on each of these servers
	 * 
	 * @param env
	 *            An object embodying the execution context; must be a YFSContext.
	 * @return An object embodying the xml.
	 */
	
	public static YFCDocument getServerDetails(YFSEnvironment env) {
		YFSContext ctx = null;
		// Only a YFSContext is accepted, since the DB homes below take one; any other environment
		// throws.
		if (env instanceof YFSContext) {
			ctx = (YFSContext) env;
		} else {
			throw new YFCException("YFSEnvironment passed should be an instance of YFSContext");
		}
		YFCDocument outDoc = YFCDocument.createDocument("ServerList");
		YFCElement outElem = outDoc.getDocumentElement();
		// Column set limiting the fields read; it is reused, so its contents are replaced before
		// each sub-flow query.
		HashSet hs = new HashSet();
		hs.add ("ServerKey") ;
		hs.add ("ServerName") ;
		hs.add ("ServerType") ;
		List serverList = YFS_ServerDBHome.getInstance().listWithWhere(ctx, "",
				MAX_ROWS, hs);
		Iterator it = serverList.iterator();
		while (it.hasNext()) {
			YFS_Server server = (YFS_Server) it.next();
			String serverName = server.getServerName();
			String serverKey = server.getServerKey() ;
			String serverType = server.getServerType() ;
			YFCElement sElem = outElem.createChild("Server");
			sElem.setAttribute("ServerName", serverName);
			// Type "00" is labelled IntegrationServer, and every other value is labelled
			// AgentServer.
			if (serverType.equals ("00")) {
				sElem.setAttribute("ServerType", "IntegrationServer");
			} else {
				sElem.setAttribute("ServerType", "AgentServer");
			}
			hs.clear() ;
			hs.add ("SubFlowName") ;
			hs.add ("FlowKey") ;
			PLTQueryBuilder pltQryBuilder = null;
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// The key is bound through the builder; the logged string below only records the
			// clause for display.
			pltQryBuilder.appendString("Server_Key", "=", serverKey);
			PLTQueryBuilderHelper.log("Where Server_Key = '"
					+ YFCEntityDBHome.fixDBString(serverKey) + "'");
			List subFlowList = YFS_SubFlowDBHome.getInstance().listWithWhere(
					ctx, pltQryBuilder, MAX_ROWS, hs);
			// A null list leaves this Server element with no ServiceDetails children.
			if (subFlowList == null) {
				continue;
			}
			Iterator subFlowIt = subFlowList.iterator();
			while (subFlowIt.hasNext()) {
				// Each sub-flow yields exactly one ServiceDetails element, named after its parent
				// flow, with the sub-flow name as RunTimeId.
				YFCElement serviceElem = sElem.createChild("ServiceDetails");
				YFS_SubFlow subFlow = (YFS_SubFlow) subFlowIt.next();
				String flowKey = subFlow.getFlowKey();
				YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithPK(ctx,
						flowKey);
				serviceElem.setAttribute("ServiceName", flow.getFlowName());
				serviceElem.setAttribute("RunTimeId", subFlow.getSubFlowName());
			}
			sElem.sortChildren(new String [] {"ServiceName"}) ;
		}
		return outDoc;
	}
	public static void main(String args[]) {
		YFSContext ctx = null;
		try {
			// The context is created with "system" as user and program and is closed in finally
			// even when the lookup fails.
			ctx = new YCPContext("system", "system");
			YFCDocument outDoc = getServerDetails(ctx);
			cat.info(G11N.getString("resources/afc","ServerDetails: {1}", new String[]{outDoc.getString()}
				)) ;
		} catch (Exception e) {
			cat.fatal(e) ;
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
}
