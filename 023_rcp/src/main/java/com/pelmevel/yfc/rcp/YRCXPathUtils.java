package com.pelmevel.yfc.rcp;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper class to facilitate evaluation of xpath with the Element as the
 * context node.
 * <P>
 * 
 * The xpath passed to these methods can be evaluated with the Element passed in
 * as the context node. Any paths after the "@" or "/@" will be returned as
 * a string. If the "@" does not follow "/" then the xpath returns a set of
 * matching nodes.
 * </P>
 */
public class YRCXPathUtils {

	/**
	 * A single XPath instance is shared by all callers and is not synchronized, so concurrent
	 * evaluations on it are not guarded.
	 */
	private static XPath xpath = null;
	static {
		XPathFactory factory = XPathFactory.newInstance();
		xpath = factory.newXPath();
	}

	/**
	 * Example Test Function. This is only used for testing the utility class
	 * and not used by the framework.
	 */
	static void main(String[] args) throws Exception {
		Document orderDoc = YRCXmlUtils.createFromFileOrUrl("C:/order.xml");
		Element order = orderDoc.getDocumentElement();

		evalPath(order, "@OrderNo");
		evalPath(order, "@OrderDate");
		evalPath(order, "/@OrderNo");
		evalPath(order, "/Order/@OrderName");
		evalPath(order, "Address/@ZipCode");

		evalPath(order, "OrderLines/OrderLine[@Type='Service']/@Qty");
		evalPath(order, "OrderLines/OrderLine[@Type='Product']/@Qty");

		NodeList list = (NodeList) evaluate(order, "OrderLines/OrderLine/@Qty",
				XPathConstants.NODESET);
		list = (NodeList) evaluate(order,
				"OrderLines/OrderLine[@Type='Service'][Item/@ItemNo='I001']",
				XPathConstants.NODESET);

		System.out.println("No of OrderLines is : " + list.getLength());
		for (int i = 0; i < list.getLength(); i++) {
			System.out.println(YRCXmlUtils.getString((Element) list.item(i)));
		}
	}

	/**
	 * This method can be used to evaluate all xpaths. The caller should cast
	 * the Object return correctly. For type attributes use XPathConstants.STRING.
	 * For matching set of Elements use XPathConstants.NODESET.
	 * 
	 * @param data
	 *            Element of the node.
	 * @param pathExpr
	 *            XPath to be evaluated.
	 * @param retType
	 *            Type of the return Javax.xml.namespace.QName.
	 * 
	 */
	public static Object evaluate(Element data, String pathExpr, QName retType) {
		try {

			Object val = xpath.evaluate(pathExpr, data, retType);
			// The shared instance is reset after each successful evaluation so state from one call
			// does not carry into the next.
			xpath.reset();
			return val;
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
			// Every failure, including a bad expression, is traced and then rethrown unchecked, so
			// callers receive no checked exception.
			throw new RuntimeException("XPath evaluation failed");
		}
	}

	/**
	 * Returns value of the attribute for the xpath path expression. Returns
	 * empty string if the attribute does not exist or has no value.
	 * 
	 * @param data
	 *            Element of the calling context.
	 * @param pathExpr
	 *            XPath path expression to read.
	 */
	static String evalPath(Element data, String pathExpr) {
		// Returns STRING for all attributes or if NODESET val is set empty.
		// Please see the XPathConstants java doc for further details.
		String val = (String) evaluate(data, pathExpr, XPathConstants.STRING);
		// A STRING evaluation that matches nothing gives an empty string, so the null check is
		// only a guard.
		if (val == null) {
			val = "";
		}

		System.out.println(pathExpr + " value is " + val);
		return val;
	}

	/**
	 * Returns either a NodeList of matching nodes or a String for an
	 * attribute value.
	 * 
	 * @param data
	 *            Element to be evaluated.
	 * @param guessQName
	 *            If this flag is set based on the xpath expression the return
	 *            object is either a NodeList or a String value.
	 */
	static Object evalPath(Element data, String pathExpr, boolean guessQName) {

		// For all type attributes return STRING. In all other cases return
		// NODESET.
		QName qname = XPathConstants.STRING;
		// Without guessQName the result is always a STRING; with it, NODESET is chosen unless the
		// path ends in an attribute step.
		if (guessQName) {
			if (!isTypeAttr(pathExpr))
				qname = XPathConstants.NODESET;
		}
		return evaluate(data, pathExpr, qname);
	}

	private static boolean isTypeAttr(String pathExpr) {

		// If the first character is @ then its an attribute.
		if (pathExpr.startsWith("@"))
			return true;
		// For all other scenario's last usage of attribute needs to be preceded
		// by a "/" as in "///OrderLine/@Qty"
		int pos = pathExpr.lastIndexOf('@');
		// The last "@" must follow "/"; "Line[@Type='X']" therefore counts as a node set, while
		// "Line/@Qty" counts as an attribute.
		if (pos > 0 && pathExpr.charAt(pos - 1) == '/')
			return true;

		return false;
	}
}
