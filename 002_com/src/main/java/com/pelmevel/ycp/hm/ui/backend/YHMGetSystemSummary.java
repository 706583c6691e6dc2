/*
 * Builds one system summary document from group selections in the request document.
 * getSystemSummary takes the AppServerGroups, AgentIntegrationServerGroups, ApiGroups and
 * JMSGroups children of the input root and passes each to its own statistics helper. It adds each
 * result under a new YantraSystem root, then adds a database section that takes no input element.
 * The same context goes to every helper. main runs this flow once, reading the input from a
 * classpath resource named by its first argument.
 */
package com.pelmevel.ycp.hm.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.ui.backend.agent.YHMAgentStats;
import com.pelmevel.ycp.hm.ui.backend.api.YHMApiStatsManager;
import com.pelmevel.ycp.hm.ui.backend.appserver.YHMAppSrvrStatsMgr;
import com.pelmevel.ycp.hm.ui.backend.jms.YHMJMSStats;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;

import java.io.InputStream;

public class YHMGetSystemSummary {
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMGetSystemSummary.class);

	/**
	 * Sections are added in a fixed order: client, app server groups, agent and integration server
	 * groups, API groups, JMS groups, then database.
	 */
	public YFCDocument getSystemSummary(YFSContext ctx, YFCDocument inDoc) {
		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Input to getSystemSummary is: " + inDoc.getString());
		}
		YFCElement inElem = inDoc.getDocumentElement();
		// Getting Agent Element from Input Doc
		YFCElement inAgentElem = inElem.getChildElement("AgentIntegrationServerGroups", true);
		// Creating Output Doc for System Summary Data
		YFCDocument outDoc = YFCDocument.createDocument("YantraSystem");
		YFCElement outElem = outDoc.getDocumentElement();

		// Server Section
		YFCElement appSrvrElm = inElem.getChildElement("AppServerGroups", true);
		YHMAppSrvrStatsMgr oMgr = new YHMAppSrvrStatsMgr(ctx, appSrvrElm);
		// Both elements are built against outDoc, so they can be appended to its root directly.
		YFCElement clientElm = oMgr.getClientXML(outDoc);
		YFCElement appSrvrGroupsElm = oMgr.getXML(outDoc);
		outElem.appendChild(clientElm);
		outElem.appendChild(appSrvrGroupsElm);

		// Agent and Integration server group Section
		YHMAgentStats agentStats = new YHMAgentStats(ctx);
		YFCDocument outAgentDoc = agentStats.getAgentIntegrationGroupSummary(ctx, inAgentElem);
		// The agent helper returns a separate document, so its root is imported into outDoc rather
		// than appended; a DOM node can only be appended within the document that created it.
		outElem.importNode(outAgentDoc.getDocumentElement());

		// Api Group Section
		YFCElement inApiElem = inElem.getChildElement("ApiGroups", true);
		// Unlike the agent and JMS helpers, the API helper builds its element against outDoc, so a
		// plain append is enough.
		YFCElement apiElm = YHMApiStatsManager.getApiGroupSummary(ctx, inApiElem, outDoc);
		outElem.appendChild(apiElm);

		// Appending JMS Group to Document
		YFCElement inJMSElem = inElem.getChildElement("JMSGroups", true);
		YHMJMSStats jmsStats = new YHMJMSStats();
		YFCDocument outJMSDoc = jmsStats.getJMSGroupSummary(ctx, inJMSElem);
		// Imported for the same reason as the agent section, since the JMS helper also returns its
		// own document.
		outElem.importNode(outJMSDoc.getDocumentElement());

		// Appending DB Summary Data
		YHMDBSummary oDbSummary = new YHMDBSummary(ctx);
		// The database section takes no input element; the helper is given only the context and
		// the output document.
		YFCElement dbElm = oDbSummary.getXML(outDoc);
		outElem.appendChild(dbElm);

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Output of getSystemSummary is: " + outDoc.getString());
		}
		return outDoc;
	}

	public static void main(String args[]) throws Exception {
		YFSContext ctx = null;
		try {
			ctx = new YCPContext("HM", "HM");
			// Create an Instance of the getSystemSummary class
			YHMGetSystemSummary s = new YHMGetSystemSummary();
			YFCDocument inDoc = null;
			// The name in args[0] is resolved from the classpath root. If the resource is missing,
			// only a message is printed and inDoc stays null.
			InputStream inStream = YHMAgentStats.class.getResourceAsStream("/" + args[0]);
			if (inStream != null) {
				inDoc = YFCDocument.parse(inStream);
			} else {
				System.out.println("InputStream is null");
			}

			cat.fatal(G11N.getString("resources/afc", "calling"));
			System.out.println(s.getSystemSummary(ctx, inDoc).getString());
			cat.fatal(G11N.getString("resources/afc", "called"));
		} finally {
			// The context opened above is closed here whether or not the summary call throws.
			ctx.close();
		}

	}
}
