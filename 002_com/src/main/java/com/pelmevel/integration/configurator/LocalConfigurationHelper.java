/*
 * Variant of ConfigurationHelper that keeps its own copies of the name and config type and loads
 * no flow configuration: readConfiguration only opens and closes a context and sets the DOM
 * document to null.
 */
package com.pelmevel.integration.configurator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;

class LocalConfigurationHelper extends ConfigurationHelper {
	private static YFCLogCategory cat =
		YFCLogCategory.instance("integration.configurator.LocalConfigurationHelper");
	private YFCDocument doc;
	private String _serverName;
	private int configType;
	public LocalConfigurationHelper(String serverName, int configType) {
		super(serverName, configType);
		_serverName = serverName;
		this.configType = configType;
	}
	/**
	 * Returns the raw transport key without the JMS and DB normalization of the base class;
	 * nothing in this class sets it.
	 */
	public String getMessagingType() {
		return _messagingType;
	}
	public int getConfigType() {
		return configType;
	}
	public ConfigurationDescriptor getConfigurationDescriptor() {
		cat.fatal(
			G11N.getString(
				"resources/afc",
				"Local Configuration does not have a descriptor \nIt is a serious error to invoke this function"));
		return null;
	}
	public Collection getAdapterTxnProperties() {
		return adapterTxnProps;
	}
	/**
	 * Does not call the base implementation, so no server, flows or transport properties are
	 * loaded, and getDOMConfiguration returns null afterwards.
	 */
	public void readConfiguration() throws InvalidConfigurationException {
		YFSContext ctx = null;
		try {
			ctx = new YCPContext("LocalConfiguration", "LocalConfiguration");
			doc = null;
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Could not close connection"), e);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
	}
	public boolean isLocalHack() {
		return true;
	}
	public YFCDocument getDOMConfiguration() {
		return doc;
	}
}
