/*
 * Applies an override to every element an XPath expression selects: the executor evaluates the
 * path of the override it is handed against the document's DOM, then passes each selected element
 * to the override's apply as its YFC wrapper.
 */
package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An override applied to every element an XPath (the override's ElementPath, e.g.
 * /Order/OrderLines/OrderLine) selects in the document.
 */
public class TraversableOverrideXPath extends TraversableOverride {

	private final String elementPath;

	public TraversableOverrideXPath(String elementPath, Override override) {
		super(override);
		this.elementPath = elementPath;
	}

	public String getElementPath() {
		return elementPath;
	}

	public OverrideExecutor newOverrideExecutor(YFCDocument doc) {
		return new XPathExecutor(doc);
	}

	private static class XPathExecutor implements OverrideExecutor {
		private final YFCDocument doc;
		/**
		 * Each executor builds its own XPath object, because javax.xml.xpath does not require an
		 * XPath to be thread-safe.
		 */
		private final XPath xpath = XPathFactory.newInstance().newXPath();

		XPathExecutor(YFCDocument doc) {
			this.doc = doc;
		}

		public void appplyOverride(TraversableOverride override, YFCLocale locale) {
			// The override passed in must be a TraversableOverrideXPath. That holds here because
			// this private executor is made only by that class.
			String path = ((TraversableOverrideXPath) override).getElementPath();
			try {
				NodeList nodes = (NodeList) xpath.evaluate(path, doc.getDocument(), XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					// A path may also select attributes or text nodes; only element nodes get the
					// override.
					if (nodes.item(i) instanceof Element) {
						override.getOverride().apply((YFCElement) doc.getYFCObject(nodes.item(i)), locale);
					}
				}
			} catch (XPathExpressionException e) {
				throw new YFCException(e);
			}
		}
	}
}
