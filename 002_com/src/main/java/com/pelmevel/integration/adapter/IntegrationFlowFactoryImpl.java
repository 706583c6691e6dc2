package com.pelmevel.integration.adapter;

import com.pelmevel.interop.InteropException;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlowFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The integration flows the local API runs through (IntegrationFlowFactory loads this class by
 * name): the API flow of the current version, the API flow of a given version, and the
 * synchronous flow (service) of a given name, each built once and reused.
 */
public class IntegrationFlowFactoryImpl extends IntegrationFlowFactory {

	private volatile IntegrationFlow defaultFlow = null;
	private final Map<String, IntegrationFlow> versionedFlows = new ConcurrentHashMap<String, IntegrationFlow>();
	private final Map<String, IntegrationFlow> namedFlows = new ConcurrentHashMap<String, IntegrationFlow>();

	public IntegrationFlow getDefaultIntegrationFlow() throws InteropException {
		// Built on first use; volatile lets other threads see the built flow.
		if (defaultFlow == null) {
			defaultFlow = new DefaultIntegrationFlow();
		}
		return defaultFlow;
	}

	public IntegrationFlow getIntegrationFlow(String flowName) throws InteropException {
		IntegrationFlow flow = namedFlows.get(flowName);
		// A flow built for a name is stored, so later calls for that name get the same flow.
		if (flow == null) {
			flow = new SynchronousIntegrationFlow(flowName);
			namedFlows.put(flowName, flow);
		}
		return flow;
	}

	public IntegrationFlow getVersionedFlow(String flowVersionKey) {
		// computeIfAbsent builds at most one flow per version key.
		return versionedFlows.computeIfAbsent(flowVersionKey, v -> new DefaultIntegrationFlow(v));
	}
}
