/*
 * Holds one API call described in a Page input: configure reads the name, version, IsFlow, input
 * document and optional output template from the API element, and invokeApi runs the call through
 * the local API client. During the call the context's version and the API's template are swapped
 * in, then restored in a finally block. getColoniesForAPI resolves and caches the colonies the
 * call targets. getColonyCopy clones the setup with a ColonyId stamped on the input root, so each
 * colony can be called separately.
 */
package com.pelmevel.ycp.page;

import static com.pelmevel.ycp.page.PageLiterals.*;

import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Document;

public class ApiDelegateUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ApiDelegateUtil.class);

	/**
	 * Null until configure; validate rejects a null name or input before any call.
	 */
	protected String apiName = null;
	protected String version = null;
	/**
	 * Set only when the attribute is present, so a second configure without IsFlow keeps the
	 * earlier value.
	 */
	protected String isFlow = null;

	protected YFCDocument apiInput = null;
	protected YFCDocument apiTemplate = null;

	public void configure(YFCElement eAPI) {
		if (eAPI == null) {
			return;
		}
		apiName = eAPI.getAttribute(NAME);
		version = eAPI.getAttribute(VERSION);
		if (eAPI.hasAttribute(ISFLOW)) {
			isFlow = eAPI.getAttribute(ISFLOW);
		}
		// The Input child is required here; YCPPageManager.getPage checks that it exists before
		// configure runs.
		YFCElement eInput = eAPI.getChildElement(INPUT);

		// Input may be an embedded element, imported into a fresh document, or text holding XML,
		// which is parsed.
		YFCElement origInputElem = eInput.getFirstChildElement();
		if (origInputElem == null) {
			String origInputStr = eInput.getDOMNode().getTextContent();
			apiInput = YFCDocument.getDocumentFor(origInputStr);
		} else {
			apiInput = YFCDocument.createDocument();
			YFCElement root = apiInput.importNode(origInputElem, true);
			apiInput.appendChild(root);
		}

		YFCElement templateElem = eAPI.getChildElement(TEMPLATE);
		if (templateElem != null) {
			// The template follows the same element-or-text rule, but empty text leaves
			// apiTemplate null and unparsable text only logs a warning instead of failing.
			YFCElement templateInput = templateElem.getFirstChildElement();
			if (templateInput == null) {
				String templateStr = templateElem.getDOMNode().getTextContent();
				if (!YFCCommon.isVoid(templateStr)) {
					try {
						apiTemplate = YFCDocument.getDocumentFor(templateStr);
					} catch (YFCException e) {
						cat.warn("Invalid API Template");
					}
				}
			} else {
				apiTemplate = YFCDocument.createDocument();
				apiTemplate.appendChild(apiTemplate.importNode(templateInput,
						true));
			}
		}

	}

	private void validate() {
		if (apiName == null) {
			throw new YFCException("PLT3004", "API/Name");
		}
		if (apiInput == null) {
			throw new YFCException("PLT3003");
		}
	}

	/**
	 * Precondition errors PLT3004 and PLT3003 are thrown before any context state is touched.
	 */
	public final YFCDocument invokeApi(YFSContext ctx) throws YFSException {
		validate();
		Object oldTemplate = null;
		YIFApi api = null;
		try {
			api = YIFClientFactory.getInstance().getLocalApi();
		} catch (YIFClientCreationException e) {
			throw new YFCException(e);
		}
		// The current template is saved first so resetTemplate can put it back, even when this
		// call sets none.
		oldTemplate = ctx.getApiTemplate(this.apiName);
		if (apiTemplate != null) {
			ctx.setApiTemplate(this.apiName, apiTemplate.getDocument());
		}
		Document outDoc = null;
		String oldVersion = ctx.getVersion();
		// The version switch is undone in finally; otherwise later calls on the same context would
		// run with this API's version.
		ctx.setVersion(version);
		try {
			if (Utils.isTrue(isFlow)) {
				outDoc = api.executeFlow(ctx, apiName, apiInput.getDocument());
			} else {
				outDoc = api.invoke(ctx, apiName, apiInput.getDocument());
			}
		} catch (RemoteException e) {
			throw new YFCException(e);
		} finally {
			ctx.setVersion(oldVersion);
			resetTemplate(ctx, this.apiName, oldTemplate);
		}
		// A null result from the API comes back as null, not as an empty document.
		return outDoc == null ? null : YFCDocument.getDocumentFor(outDoc);
	}

	private final void resetTemplate(YFSEnvironment env, String apiName,
			Object template) {
		// Restores through the matching setApiTemplate overload; null clears it, and any other
		// type is left in place with a warning.
		if (template == null || template instanceof Document) {
			((YFSContext) env).setApiTemplate(apiName, (Document) template);
		} else if (template instanceof String) {
			((YFSContext) env).setApiTemplate(apiName, (String) template);
		} else {
			cat.warn("Invalid template type: " + template.getClass());
		}
	}

	private Collection<String> coloniesForAPI = null;

	/**
	 * Computed once per instance, so later calls return the cached collection whatever ctx they
	 * pass.
	 */
	public final Collection<String> getColoniesForAPI(YFSContext ctx) {
		if (coloniesForAPI != null)
			return coloniesForAPI;
		validate();
		// ask the pool resolver for the colonies of the API
		Collection<String> ret = ctx.getPoolResolver().getColoniesForAPI(
				apiName, new Object[] { apiInput.getDocument() });
		// use all colonies if none are explicitly mentioned
		if (ret != null && ret.isEmpty()) {
			// An empty answer from the resolver is read as all colonies.
			ret = ShardUtil.getAllColonies(ctx);
		}
		if (ret == null) {
			// A null answer becomes a one-element collection holding null, so callers still loop
			// once.
			ret = Collections.singleton(null);
		}
		coloniesForAPI = ret;
		return coloniesForAPI;
	}

	/**
	 * Input and template are copied so that setting ColonyId below leaves this instance's input
	 * unchanged; the colonies cache is not carried over.
	 */
	public ApiDelegateUtil getColonyCopy(String colonyId) {
		ApiDelegateUtil ret = new ApiDelegateUtil();
		ret.apiInput = this.apiInput.getCopy();
		ret.apiName = this.apiName;
		ret.apiTemplate = this.apiTemplate == null ? null : this.apiTemplate
				.getCopy();
		ret.isFlow = this.isFlow;
		ret.version = this.version;
		ret.apiInput.getDocumentElement().setAttribute("ColonyId", colonyId);

		return ret;
	}

	public String getApiName() {
		return apiName;
	}

	public String getVersion() {
		return version;
	}

	public String getIsFlow() {
		return isFlow;
	}

	public YFCDocument getApiInput() {
		return apiInput;
	}

	public YFCDocument getApiTemplate() {
		return apiTemplate;
	}

}
