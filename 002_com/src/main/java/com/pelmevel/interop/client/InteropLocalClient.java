package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.adapter.SynchronousIntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlowFactory;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.services.api.VersionAwareRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * The client that runs APIs and services in this JVM. The environment it creates is a stub of
 * the caller's identity; each API runs through the integration flow of the environment's API
 * version, which makes the context from the stub, checks the user and the API's permission,
 * calls the API and commits; a service runs through its own flow. A stub of the console
 * (InteropUIEnvStub) keeps its context between calls and gives it back on releaseEnvironment.
 */
public class InteropLocalClient extends ApiHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(InteropLocalClient.class);

	/** Creates the stub of a YFSEnvironment element (userId and progId are required). */
	public YFSEnvironment createEnvironment(Document envDoc) throws YFSException {
		YFCElement envElem = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
		// userId and progId are checked before the stub is built; a missing one throws a
		// YFSException carrying Errors XML.
		if (YFCCommon.isVoid(envElem.getAttribute("userId"))) {
			throw new YFSException(new YFCException("User Id must be populated").getXMLErrorBuf());
		}
		if (YFCCommon.isVoid(envElem.getAttribute("progId"))) {
			throw new YFSException(new YFCException("Prog Id must be populated").getXMLErrorBuf());
		}
		InteropEnvStub envStub = createEnvStub(envDoc);
		// The adapter and system names are taken only as a pair. If either is missing, both get
		// defaults: adapterName "A" with no systemName gives DefaultAdapter and DefaultSystem.
		if (YFCCommon.isVoid(envElem.getAttribute("adapterName")) || YFCCommon.isVoid(envElem.getAttribute("systemName"))) {
			envStub.setAdapterName("DefaultAdapter");
			envStub.setSystemName("DefaultSystem");
		} else {
			envStub.setAdapterName(envElem.getAttribute("adapterName"));
			envStub.setSystemName(envElem.getAttribute("systemName"));
		}
		return envStub;
	}

	/** The stub the environments of this client are; the console's client makes UI stubs. */
	protected InteropEnvStub createEnvStub(Document envDoc) {
		return new InteropEnvStub(envDoc);
	}

	@Override
	protected ApiNameResolver getNameResolver() {
		return VersionAwareRepository.getRepositoryForCurrentVersion();
	}

	/** Runs the API through the integration flow of the environment's API version. */
	@Override
	public Object invoke(YFSEnvironment env, String transactionName, Object... params) throws YFSException {
		// An environment that does not carry a version, or carries an empty one, runs through the
		// default flow.
		String version = null;
		if (env instanceof VersionSupport) {
			version = ((VersionSupport) env).getVersion();
		}
		IntegrationFlowFactory factory = getFlowFactory();
		IntegrationFlow flow;
		try {
			flow = YFCCommon.isVoid(version) ? factory.getDefaultIntegrationFlow() : factory.getVersionedFlow(version);
		} catch (Exception e) {
			// A failure to get the flow, such as an unknown version, is reported as a YFSException
			// with Errors XML.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		if (cat.isDebugEnabled()) {
			cat.debug("Invoking " + transactionName + " locally, API version " + version);
		}
		return flow.invoke(env, transactionName, params);
	}

	/** Runs the service (flow) named flowName. */
	@Override
	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException {
		try {
			IntegrationFlow flow = getFlowFactory().getIntegrationFlow(flowName);
			// A synchronous flow runs through executeFlow; any other gets the document as its only
			// parameter.
			if (flow instanceof SynchronousIntegrationFlow) {
				return ((SynchronousIntegrationFlow) flow).executeFlow(env, flowName, inDoc);
			}
			return flow.invoke(env, flowName, inDoc);
		} catch (YFSException e) {
			// Rethrown unchanged so that its Errors XML is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	private static IntegrationFlowFactory getFlowFactory() throws YFSException {
		IntegrationFlowFactory factory = IntegrationFlowFactory.getInstance();
		// A null factory is reported as a YFSException instead of failing later on null.
		if (factory == null) {
			throw new YFSException(new YFCException(G11N.getString("resources/afc",
					"Could not instantiate the IntegrationFlowFactory")).getXMLErrorBuf());
		}
		return factory;
	}
}
