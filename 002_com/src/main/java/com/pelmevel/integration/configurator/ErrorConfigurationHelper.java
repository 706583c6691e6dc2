/*
 * Builds an ErrorConfigurationDescriptor for reprocessing the logged errors of a set of sub flow
 * trees. The constructor takes the SubFlowTree collection and derives agent mode from the server
 * type string. readConfiguration then sets the table names and reprocessing policy, registers each
 * tree's start transport properties, and builds two SQL WHERE fragments that limit error rows and
 * batch reprocess tasks to those sub flows, looking up each sub flow key in the database.
 */
package com.pelmevel.integration.configurator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.reprocess.ErrorConfigurationDescriptor;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ErrorConfigurationHelper {
	private static YFCLogCategory cat = YFCLogCategory.instance(ErrorConfigurationHelper.class);
	private Collection _subFlows;
	private String _serverName;
	private ErrorConfigurationDescriptor cfg;
	private int configType;
	private boolean _isAgent;
	public ErrorConfigurationHelper(Collection subFlows, String serverName, int configType, String serverType) {
		_subFlows = subFlows;
		_serverName = serverName;
		cfg = new ErrorConfigurationDescriptor("ErrorConfigurationHelper");
		// Agent mode is set only for the exact string AgentServer, the value
		// ConfigurationHelper.getServerType returns for servers whose type is not 00.
		if (serverType.equals("AgentServer")) {
			_isAgent = true;
		} else _isAgent = false;
		this.configType = configType;
	}
	public String getMessagingType() {
		cat.fatal(G11N.getString("resources/afc", "This function has not been implemented yet"));
		return null;
	}
	public int getConfigType() {
		cat.fatal(G11N.getString("resources/afc", "It is a fatal error to call this function"));
		return configType;
	}
	public ConfigurationDescriptor getConfigurationDescriptor() {
		return cfg;
	}
	public Collection getSubFlows() {
		return _subFlows;
	}
	public YFCDocument getDOMConfiguration() {
		return null;
	}
	/**
	 * Replaces the descriptor made in the constructor on every call.
	 */
	public void readConfiguration() throws InvalidConfigurationException {
		YFSContext ctx = null;
		try {
			// configuration for errors logged in the YFS_REPROCESS_ERROR
			// and the ERRORDISPATCHTABLE
			cfg = new ErrorConfigurationDescriptor("ErrorDescriptor");
			cfg.setErrorDispatchTableName("ERRORDISPATCHTABLE");
			cfg.setReprocessErrorTableName("YFS_REPROCESS_ERROR");
			// Only a server configuration (type 1) that is not an agent server is reprocessable,
			// with an interval of 60000; all others get -1 and are not reprocessable.
			if (configType == 1 && !_isAgent) {
				cfg.setReprocessErrorInterval(60000L);
				cfg.setReprocessable(true);
			} else {
				cat.debug("Config type is CLIENTCONFIG ");
				cfg.setReprocessErrorInterval(-1L);
				cfg.setReprocessable(false);
			}
			Set subFlowSet = new HashSet();
			boolean batchReprocessNeeded = false;
			// Sub flow names go into a set so each name appears once in the IN lists; a batch
			// consumer is needed if any tree's exception properties are sequenceable.
			for (Iterator it = _subFlows.iterator(); it.hasNext();) {
				SubFlowTree subFlow = (SubFlowTree) it.next();
				TransportProperties txnProps = subFlow.getTransportProperties();
				ExceptionProperties exceptionProps = txnProps.getExceptionProperties();
				if (exceptionProps != null && exceptionProps.getSequenceable())
					batchReprocessNeeded = true;
				subFlowSet.add(txnProps.getSubFlowName());
				cfg.addTransportProperties(txnProps);
			}
			cfg.setBatchConsumerNeeded(batchReprocessNeeded);
			StringBuffer taskSelector =
				new StringBuffer().append(" WHERE DATA_TYPE='BATCHREPROCESS' ")
					.append(" AND DATA_KEY IN ( ");
			StringBuffer selector =
				new StringBuffer().append(" WHERE EXCEPTIONGROUPID = ' ' AND").append(" SUB_FLOW_NAME IN ( ");
			try {
				ctx = new YCPContext("ErrorConfigurationHelper", "ErrorConfigurationHelper");
			} catch (Exception e) {
				throw new YFCException(e);
			}
			// Both lists are built in one pass, names for the error selector and sub flow keys for
			// the task selector, each passed through fixDBString and quoted. For names A and B the
			// selector ends as SUB_FLOW_NAME IN ( 'A' , 'B' ) order by STOREFRONT, with the set's
			// iteration order deciding the order of entries.
			for (Iterator it = subFlowSet.iterator(); it.hasNext();) {
				String subFlowName = (String) it.next();
				selector.append("'").append(YFCEntityDBHome.fixDBString(subFlowName)).append("'");
				taskSelector
					.append("'")
					.append(YFCEntityDBHome.fixDBString(getSubFlowKeyFromName(ctx, subFlowName)))
					.append("'");
				if (it.hasNext()) {
					selector.append(" , ");
					taskSelector.append(" , ");
				}
			}
			selector.append(" ) order by STOREFRONT");
			taskSelector.append(" ) ");
			cfg.setMessageSelector(selector.toString());
			cfg.setTaskSelector(taskSelector.toString());
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
	}
	/**
	 * Looks up one sub flow by name with the given context. An unknown name throws YFCException,
	 * which readConfiguration does not catch, so it propagates after the context is closed.
	 */
	private String getSubFlowKeyFromName(YFSContext ctx, String subFlowName) {
		YFS_SubFlow subFlow;
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("SUB_FLOW_NAME", "=", subFlowName);
		subFlow = YFS_SubFlowDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
		if (subFlow == null)
			throw new YFCException("Invalid SubFlowName: " + subFlowName + " provided");
		return subFlow.getSubFlowKey();
	}
}
