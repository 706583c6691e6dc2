package com.pelmevel.ycp.agent.server;

import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Starts a run of an agent: sends the "Get" message of its agent criteria to the queue that the
 * agent's sub flow (named like the criteria) receives on. The agent's getJobs then runs on the
 * agent server that listens there.
 */
public class YCPAgentTrigger {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPAgentTrigger.class);

	private final String _criteriaId;
	private final YFCElement _criteriaAttributes;

	public YCPAgentTrigger(String criteriaId) {
		this(criteriaId, null);
	}

	/**
	 * @param criteriaAttributes attributes that override those of the criteria's message XML
	 */
	public YCPAgentTrigger(String criteriaId, YFCElement criteriaAttributes) {
		_criteriaId = criteriaId;
		_criteriaAttributes = criteriaAttributes;
	}

	/**
	 * Sends the trigger in a context of its own (timer threads, agent server start).
	 */
	public void sendMessage() throws Exception {
		// The trigger runs in its own system context, which is closed even when triggering fails.
		YFSContext ctx = new YCPContext("system", "system");
		try {
			triggerAgentFromApi(ctx);
		} finally {
			ctx.close();
		}
	}

	/**
	 * The caller's context is used and is not closed here.
	 */
	public void triggerAgentFromApi(YFSContext ctx) throws Exception {
		// The message is built before the transport is looked up. A missing criteria or sub flow
		// fails with YCP0069 before anything is sent.
		YFCDocument msg = getTriggerMessage(ctx);
		YFCElement props = getTransportProperties(ctx);
		send(props, msg.getString());
		cat.debug("Triggered agent " + _criteriaId);
	}

	/**
	 * Message/@FlowName and @TransactionKey, and under AgentDetails the criteria's message XML
	 * with Action="Get".
	 */
	YFCDocument getTriggerMessage(YFSContext ctx) {
		// A lookup element named by the table code, keyed on AgentCriteriaId.
		YFCElement where = YFCDocument.createDocument(YFS_Agent_Criteria.getTableCode()).getDocumentElement();
		where.setAttribute("AgentCriteriaId", _criteriaId);
		YFS_Agent_Criteria criteria = YFS_Agent_CriteriaDBHome.getInstance().selectWithKey(ctx, where);
		if (criteria == null) {
			throw new YFCException("YCP0069", _criteriaId);
		}
		YFCDocument doc = YFCDocument.createDocument("Message");
		YFCElement root = doc.getDocumentElement();
		root.setAttribute("FlowName", _criteriaId);
		root.setAttribute("TransactionKey", criteria.getTransaction_Key());
		YFCElement details = root.createChild("AgentDetails");
		YFCElement msgXml;
		if (YFCCommon.isVoid(criteria.getMessage_Xml())) {
			// A criteria without message XML gets an empty MessageXml element.
			msgXml = details.createChild("MessageXml");
		} else {
			msgXml = details.importNode(YFCDocument.getDocumentFor(criteria.getMessage_Xml()).getDocumentElement());
		}
		if (_criteriaAttributes != null) {
			// The overrides are applied over the criteria's own attributes, so they win.
			msgXml.setAttributes(_criteriaAttributes.getAttributes());
		}
		// Action is set last, so the message is always a Get, even if an override sets Action.
		msgXml.setAttribute("Action", "Get");
		return doc;
	}

	/**
	 * The Properties of the first Link of the agent's sub flow configuration.
	 */
	private YFCElement getTransportProperties(YFSContext ctx) {
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// The sub flow is looked up by the criteria id as its name.
		qb.appendString("SUB_FLOW_NAME", "=", _criteriaId);
		YFS_SubFlow subFlow = YFS_SubFlowDBHome.getInstance().selectWithWhere(ctx, qb);
		if (subFlow == null) {
			throw new YFCException("YCP0069", _criteriaId);
		}
		// Only the first Link of the configuration is used.
		YFCElement link = YFCDocument.getDocumentFor(subFlow.getConfigXML()).getDocumentElement().getChildElement("Link");
		return link.getChildElement("Properties");
	}

	private void send(YFCElement props, String text) throws Exception {
		Hashtable env = new Hashtable();
		// The JNDI context is built from the link's Properties attributes.
		env.put(Context.INITIAL_CONTEXT_FACTORY, props.getAttribute("InitialContextFactory"));
		env.put(Context.PROVIDER_URL, props.getAttribute("ProviderURL"));
		Context jndi = new InitialContext(env);
		QueueConnection conn = null;
		try {
			QueueConnectionFactory qcf = (QueueConnectionFactory) jndi.lookup(props.getAttribute("QCFLookup"));
			Queue queue = (Queue) jndi.lookup(props.getAttribute("QName"));
			conn = qcf.createQueueConnection();
			// The session is not transacted and uses auto-acknowledge, so the send does not wait
			// for a commit.
			QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender sender = session.createSender(queue);
			sender.send(session.createTextMessage(text));
			sender.close();
			session.close();
		} finally {
			if (conn != null) {
				// Closing the connection also closes its session and sender when the send failed.
				// The JNDI context is closed in every case.
				conn.close();
			}
			jndi.close();
		}
	}
}
