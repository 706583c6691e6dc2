/*
 * One DefaultingEngine lives as long as the component; the add and set methods register overrides
 * into it at configuration time. Every send applies all registered overrides to the message
 * document, then stores that document as both text and DOM before forwarding.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.defaulting.DefaultingEngine;
import com.pelmevel.interop.services.defaulting.TraversableOverride;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Defaults attribute values of the message: the overrides of its CustomOverrides element, of an
 * override resource and of a custom override class (a TraversableOverride made by its name) are
 * applied in that order, localized in the locale whose code the message holds at LocaleCodePath
 * (else DefaultLocaleCode).
 */
public class DefaultingFlowComponent implements FlowComponent {

	private FlowComponent _next;
	private final DefaultingEngine _engine = new DefaultingEngine();
	private String _localeCodePath;
	private String _defaultLocaleCode;

	public void addOverridesFromElement(YFCElement overrides) {
		_engine.addAllOverrides(overrides);
	}

	public void addOverrideFromResource(String resourceName) {
		_engine.addOverrideFromResource(resourceName);
	}

	public void setOverrideClass(String className) {
		try {
			// The class is loaded by name and built with its no-argument constructor. A missing
			// class, a failed construction or a class that is not a TraversableOverride all
			// surface at configuration time as an unchecked YFCException.
			_engine.addOverride((TraversableOverride) Class.forName(className).newInstance());
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public void setLocaleCodePath(String localeCodePath) {
		_localeCodePath = localeCodePath;
	}

	public void setDefaultLocaleCode(String defaultLocaleCode) {
		_defaultLocaleCode = defaultLocaleCode;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		YFCDocument inDoc = doc != null ? YFCDocument.getDocumentFor(doc) : YFCDocument.getDocumentFor(inMsg.getXMLData());
		String localeCode = null;
		// The path is evaluated against the root element only when one is configured; without a
		// path, or when the value there is empty (for example an absent attribute), the locale
		// comes from DefaultLocaleCode.
		if (!YFCCommon.isVoid(_localeCodePath))
			localeCode = new XMLPeon(_localeCodePath).getValue(inDoc.getDocumentElement());
		if (YFCCommon.isVoid(localeCode))
			localeCode = _defaultLocaleCode;
		// No document is returned here, so the overrides are applied to inDoc itself, and the text
		// and DOM stored next are taken from it.
		_engine.applyOverrides(inDoc, YFCLocale.getYFCLocale(localeCode));
		inMsg.setXMLData(inDoc.getString());
		inMsg.setXMLDoc(inDoc.getDocument());
		if (_next != null) {
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "DefaultingFlowComponent";
	}
}
