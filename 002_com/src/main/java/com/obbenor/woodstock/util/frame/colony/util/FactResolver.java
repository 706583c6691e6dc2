package com.obbenor.woodstock.util.frame.colony.util;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.Method;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Reads the colony facts an entity, API or servlet call carries: for each fact the bean (API,
 * servlet) fact lookup lists for the entity (API, servlet method), the value at the fact's XML
 * path in the call's input is added to the context's pool resolver (which then picks the colony
 * pool). A fact without a value in the input is not added.
 * An input that is a bean rather than an element is read through its getters, one per step of
 * the path ("Order/@EnterpriseCode" reads getOrder().getEnterpriseCode()).
 */
public class FactResolver {

	private static final YFCLogCategory cat = YFCLogCategory.instance(FactResolver.class);

	public void resolveFactsForEntity(PoolNameResolver resolver, String entityName, Object input) {
		// With no resolver or no input, no facts are added.
		if (resolver == null || input == null)
			return;
		for (ApiFact fact : BeanFactLookup.getInstance().getApiFactList(entityName)) {
			// An element is read by XPath; anything else is read as a bean through its getters.
			String value = input instanceof YFCElement ? evaluate((YFCElement) input, fact.getXmlPath())
					: evaluateBean(input, fact.getXmlPath());
			// An absent value reads as empty (XPath) or null (bean) and is skipped rather than
			// added empty.
			if (!YFCCommon.isVoid(value)) {
				cat.debug("Fact " + fact.getName() + "=" + value + " for entity " + entityName);
				resolver.addFact(fact.getName(), value);
			}
		}
	}

	/**
	 * The facts of an API call, as the API fact lookup lists them for the API, read from the call's
	 * input: the argument passed for the method's first Document parameter.
	 */
	public void resolveFactsForApi(PoolNameResolver resolver, String apiName, Method apiMethod, Object[] args) {
		if (apiMethod == null || args == null)
			return;
		Class<?>[] types = apiMethod.getParameterTypes();
		// Bounded by both lengths, since args may be shorter than the parameter list. Only the
		// first Document parameter is read, and a null argument there adds nothing.
		for (int i = 0; i < types.length && i < args.length; i++) {
			if (Document.class.isAssignableFrom(types[i])) {
				resolveFactsForApi(resolver, apiName, (Document) args[i]);
				return;
			}
		}
	}

	public void resolveFactsForApi(PoolNameResolver resolver, String apiName, Document input) {
		if (input != null)
			resolve(resolver, ApiFactLookup.getInstance().getApiFactList(apiName), YFCDocument.getDocumentFor(input).getDocumentElement(), apiName);
	}

	/**
	 * The facts of a servlet method, as the servlet fact lookup lists them for "Class.Method"; a
	 * servlet without facts of its own for the method has those of its nearest superclass.
	 */
	public void resolveFactsForServlet(PoolNameResolver resolver, Class<?> servletClass, String methodName, YFCDocument input) {
		if (input == null)
			return;
		// The first class up the chain with a non-empty list wins, so a subclass's list replaces
		// its superclass's rather than adding to it. A null class adds nothing.
		for (Class<?> c = servletClass; c != null; c = c.getSuperclass()) {
			List<ApiFact> facts = ServletFactLookup.getInstance().getApiFactList(c.getName() + "." + methodName);
			if (!facts.isEmpty()) {
				// The log reference names the class whose list was used, which may be a
				// superclass.
				resolve(resolver, facts, input.getDocumentElement(), c.getName() + "." + methodName);
				return;
			}
		}
	}

	private void resolve(PoolNameResolver resolver, List<ApiFact> facts, YFCElement input, String reference) {
		if (resolver == null || input == null)
			return;
		for (ApiFact fact : facts) {
			String value = evaluate(input, fact.getXmlPath());
			if (!YFCCommon.isVoid(value)) {
				cat.debug("Fact " + fact.getName() + "=" + value + " for " + reference);
				resolver.addFact(fact.getName(), value);
			}
		}
	}

	static String evaluateBean(Object bean, String xmlPath) {
		if (YFCCommon.isVoid(xmlPath))
			return null;
		Object value = bean;
		// "xml:/Order/@EnterpriseCode" splits into "", "Order" and "@EnterpriseCode". The empty
		// step is skipped, and the rest call getOrder(), then getEnterpriseCode().
		for (String step : (xmlPath.startsWith("xml:") ? xmlPath.substring(4) : xmlPath).split("/")) {
			step = step.startsWith("@") ? step.substring(1) : step;
			if (step.isEmpty())
				continue;
			// A null along the path gives null rather than an exception.
			if (value == null)
				return null;
			try {
				// Only public no-argument get methods are found; an is getter for a boolean is
				// not.
				value = value.getClass().getMethod("get" + Character.toUpperCase(step.charAt(0)) + step.substring(1)).invoke(value);
			} catch (ReflectiveOperationException e) {
				cat.warn("No bean property " + step + " for fact path " + xmlPath + ": " + e.getMessage());
				return null;
			}
		}
		return value == null ? null : value.toString();
	}

	/** An XPath on the input element; "xml:" before it, as the binding paths write it, is dropped. */
	static String evaluate(YFCElement input, String xmlPath) {
		if (YFCCommon.isVoid(xmlPath))
			return null;
		String path = xmlPath.startsWith("xml:") ? xmlPath.substring(4) : xmlPath;
		try {
			// STRING mode gives empty, not null, for a path that matches nothing. A new XPath is
			// made per call because XPath objects must not be shared between threads, and this
			// resolver is.
			return (String) XPathFactory.newInstance().newXPath().evaluate(path, input.getDOMNode(), XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			cat.warn("Invalid fact path " + xmlPath + ": " + e.getMessage());
			return null;
		}
	}
}
