/*
 * Converts between DOM XML and JSON in both directions and writes JSON objects out as text. XML to
 * JSON walks an element recursively: child elements become keys, repeated children become arrays,
 * and attributes become string values, with per-xpath converters applied when a UI context is
 * given. Whether a lone child becomes an array is settled by xpath directives, checked first in a
 * per-call map and then in a static global map shared by all callers. JSON to XML maps nested
 * objects to child elements, arrays to repeated elements and scalars to attributes, under a chosen
 * root name.
 */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.dv.SCEncoder;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIPresentationDataConversionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.JSONString;
import org.apache.commons.json.internal.Null;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Description
 * SCUIJSONUtils consists of helping methods to process the Json objects.
 * 
 */
public class SCUIJSONUtils
{

	public static final String ALWAYS_ARRAY = "ALWAYS_ARRAY";

	public static final String ALWAYS_OBJECT = "ALWAYS_OBJECT";

	/**
	 * Directives keyed by slash-joined paths from the document root, such as "order/line". The map
	 * is static and mutable, so any change affects every later conversion in the application.
	 */
	private static HashMap<String, String> xpathTransformationDirectivesMap = new HashMap<String, String>();

	/**
	 * Root element name used when no root name is given and the JSON is not a single key holding
	 * an object. It is static and settable, so it is shared by all callers.
	 */
	private static String JSON_TO_DOCUMENT_ROOT_NAME = "root-name";

	/**
	 * Appended to an attribute name when a child element has already produced the same key, so
	 * both values survive in one JSON object.
	 */
	private static final String ATTR_ELEMENT_NAME_CONFLICT_INDICTOR_SUFFIX = "_scattr";

	public static void setJsonToDocumentRootName(String rootName)
	{
		JSON_TO_DOCUMENT_ROOT_NAME = rootName;
	}

	public static String getJsonToDocumentRootName()
	{
		return JSON_TO_DOCUMENT_ROOT_NAME;
	}

	public static HashMap<String, String> getXpathTransformationDirectivesMap()
	{
		return xpathTransformationDirectivesMap;
	}

	/**
	 * Replaces the whole global map; if the map is null, confirmArray skips the global check.
	 */
	public static void setXpathTransformationDirectivesMap(
			HashMap<String, String> map)
	{
		xpathTransformationDirectivesMap = map;
	}

	/**
	 * The key must match the path confirmArray builds: the parent's path, a slash, then the child
	 * name, starting from the document root name.
	 */
	public static void forceXpathToTransformObject(String xpath)
	{
		xpathTransformationDirectivesMap.put(xpath, ALWAYS_OBJECT);
	}

	public static void forceXpathToTransformArray(String xpath)
	{
		xpathTransformationDirectivesMap.put(xpath, ALWAYS_ARRAY);
	}

	public static void removeXpathTransformationDirective(String xpath)
	{
		xpathTransformationDirectivesMap.remove(xpath);
	}

	/**
	 * Description
	 * 
	 * @param doc
	 *            - input Document
	 * @return - returns Json String object
	 */
	public static String getJSONFromXML(Document doc)
	{
		return getJSONFromXML(doc, (SCUIContext) null);
	}

	/**
	 * Description This method generates a JSON string from XML markup
	 * 
	 * @param doc
	 *            - input Document
	 * @param uiCtx
	 *            - SCUIContext
	 * @param overrideXpathTransformationDirectivesMap
	 *            - hashmap for other overrides
	 * @return - returns Json string
	 */
	public static String getJSONFromXML(
			Document doc,
			SCUIContext uiCtx,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
	{
		return getJSONFromXML(doc.getDocumentElement(), uiCtx,
				overrideXpathTransformationDirectivesMap);
	}

	/**
	 * @param doc
	 * @param uiCtx
	 * @return
	 */
	public static String getJSONFromXML(Document doc, SCUIContext uiCtx)
	{
		return getJSONFromXML(doc.getDocumentElement(), uiCtx);
	}

	/**
	 * @param element
	 * @return
	 */
	public static String getJSONFromXML(Element element)
	{
		return getJSONFromXML(element, (SCUIContext) null);
	}

	/**
	 * @param element
	 * @param uiCtx
	 * @param overrideXpathTransformationDirectivesMap
	 * @return
	 */
	public static String getJSONFromXML(
			Element element,
			SCUIContext uiCtx,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
	{

		// Serialized with this class's own toString rather than JSONObject's, so string values
		// pass through the JavaScript encoder.
		JSONObject jsonObj = getJSONObjectFromXML(element, uiCtx,
				overrideXpathTransformationDirectivesMap);
		return toString(jsonObj);
	}

	/**
	 * @param element
	 * @param uiCtx
	 * @return
	 */
	public static String getJSONFromXML(Element element, SCUIContext uiCtx)
	{

		JSONObject jsonObj = getJSONObjectFromXML(element, uiCtx);
		return toString(jsonObj);
	}

	/**
	 * @param element
	 * @return
	 */
	public static JSONObject getJSONObjectFromXML(Element element)
	{
		return getJSONObjectFromXML(element, (SCUIContext) null);
	}

	/**
	 * @param element
	 * @param uiCtx
	 * @param overrideXpathTransformationDirectivesMap
	 * @return
	 */
	public static JSONObject getJSONObjectFromXML(
			Element element,
			SCUIContext uiCtx,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
	{

		try
		{
			return internal_getJSONObjectFromXML(element, uiCtx,
					overrideXpathTransformationDirectivesMap);
		} catch (JSONException ex)
		{
			// Turns the checked JSONException into the unchecked SCUIJSONException, so callers
			// need no throws clause.
			throw new SCUIJSONException(ex);
		}
	}

	/**
	 * @param element
	 * @param uiCtx
	 * @param overrideXpathTransformationDirectivesMap
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject internal_getJSONObjectFromXML(
			Element element,
			SCUIContext uiCtx,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
			throws JSONException
	{
		String xpath = "";
		Node el = element;

		// Prepends each ancestor's name and a slash, stopping below the Document, so the paths
		// built during conversion start at the document root.
		while (el.getParentNode() != null
				&& !(el.getParentNode() instanceof Document))
		{
			el = el.getParentNode();
			xpath = el.getNodeName() + "/" + xpath;
		}

		Object obj = convertElementToJSON(element, uiCtx, xpath,
				overrideXpathTransformationDirectivesMap);
		JSONObject jsonObj = new JSONObject();
		// Wraps the converted value under the element's own name, e.g. <a x="1"/> gives
		// {"a":{"x":"1"}} and <a>hi</a> gives {"a":"hi"}.
		jsonObj.put(element.getNodeName(), obj);
		return jsonObj;
	}

	/**
	 * @param element
	 * @param uiCtx
	 * @return
	 */
	public static JSONObject getJSONObjectFromXML(Element element,
			SCUIContext uiCtx)
	{

		return getJSONObjectFromXML(element, uiCtx, null);
	}

	/**
	 * @param doc
	 * @return
	 */
	public static JSONObject getJSONObjectFromXML(Document doc)
	{
		return getJSONObjectFromXML(doc, null);
	}

	/**
	 * @param doc
	 * @param uiCtx
	 * @return
	 */
	public static JSONObject getJSONObjectFromXML(Document doc, SCUIContext uiCtx)
	{
		return getJSONObjectFromXML(doc.getDocumentElement(), uiCtx);
	}

	/**
	 * @param el
	 * @param uiContext
	 * @param xpath
	 * @param overrideXpathTransformationDirectivesMap
	 * @return
	 * @throws JSONException
	 */
	private static Object convertElementToJSON(
			Element el,
			SCUIContext uiContext,
			String xpath,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
			throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		boolean ignoreTextNode = false;
		// At the document root the path is just the root's name, so a child c of root r is checked
		// against directives as "r/c".
		xpath = "".equals(xpath) ? el.getNodeName() : xpath + "/"
				+ el.getNodeName();

		if (uiContext != null)
		{
			// Runs before the children and attributes are read, so anything it changes on the
			// element is what gets converted.
			SCUIPresentationDataConversionHelper.applyElementConvertors(xpath,
					el, uiContext);
		}
		// depth search on nodes
		Iterator it = SCXmlUtils.getChildren(el);
		// Groups converted children by name, keeping document order within each group. Keys are
		// put into the result in HashMap iteration order, not document order.
		HashMap tempMap = new HashMap();
		while (it.hasNext())
		{
			// Any child element suppresses the text-node value, so mixed content keeps only its
			// elements and attributes.
			ignoreTextNode = true;
			Element childEl = (Element) it.next();
			Object retObj = convertElementToJSON(childEl, uiContext, xpath,
					overrideXpathTransformationDirectivesMap);
			String childName = childEl.getNodeName();
			if (tempMap.containsKey(childName))
			{
				ArrayList namedList = ((ArrayList) tempMap.get(childName));
				namedList.add(retObj);
			} else
			{
				ArrayList namedList = new ArrayList();
				namedList.add(retObj);
				tempMap.put(childName, namedList);
			}
		}
		Iterator mapIt = tempMap.keySet().iterator();
		while (mapIt.hasNext())
		{
			String childName = (String) mapIt.next();
			ArrayList namedList = (ArrayList) tempMap.get(childName);
			// Two or more same-named children always become an array. Example: <r><i/><i/><j/></r>
			// gives i as an array of two empty objects, while j becomes one empty object unless a
			// directive or the name rule says otherwise.
			if (namedList.size() > 1)
			{
				JSONArray jsonArray = new JSONArray();
				ListIterator li = namedList.listIterator();
				while (li.hasNext())
				{
					jsonArray.add(li.next());
				}
				jsonObj.put(childName, jsonArray);
			} else
			{
				boolean isArray = confirmArray(childName, el, xpath,
						overrideXpathTransformationDirectivesMap);
				if (isArray)
				{
					JSONArray jsonArray = new JSONArray();
					jsonArray.add(namedList.get(0));
					jsonObj.put(childName, jsonArray);
				} else
				{
					jsonObj.put(childName, namedList.get(0));
				}
			}
		}

		// Adding attributes
		NamedNodeMap map = el.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Node attrNode = map.item(i);
			String attrName = attrNode.getNodeName();
			//if there are xml elements with this same attrNode name,
			//rename attribute to avoid overwriting the element
			if (jsonObj.has(attrName)) {
				// Attributes are added after the children, so only elements can claim the plain
				// name. Example: <a id="1"><id>2</id></a> gives {"id":"2","id_scattr":"1"}.
				attrName = attrName + ATTR_ELEMENT_NAME_CONFLICT_INDICTOR_SUFFIX;
			}
			// Built after any renaming, so converters for a conflicting attribute see the name
			// with the suffix.
			String attrXpath = xpath + "/" + attrName;
			if (uiContext != null) {
				SCUIPresentationDataConversionHelper.applyAttributeConvertors(attrXpath, (Attr) attrNode, uiContext);
			}
			jsonObj.put(attrName, processAttrValue(attrName, attrNode, uiContext, el, attrXpath));
			// An attribute also suppresses the text value, so <a x="1">t</a> loses "t".
			ignoreTextNode = true;
		}
		// Adding text node Only if attribute or child does not exist on this
		if (!ignoreTextNode)
		{
			// Only the first child is examined; if it is a comment or other non-text node, the
			// element falls through to an empty object. A DOM text node's name is "#text", so its
			// path reads e.g. "r/a/#text", and the parent stores the returned string directly.
			Node node = el.getFirstChild();
			if (node != null && Node.TEXT_NODE == node.getNodeType())
			{
				return processAttrValue(node.getNodeName(), node, uiContext,
						el, xpath + "/" + node.getNodeName());
			}
		}

		return jsonObj;
	}	
    
    private static String processAttrValue(String attrName, Node attrNode, SCUIContext uiContext, Node el, String xpath) {
    	return getConvertedAttributeValueWrapper(attrName, attrNode, uiContext, el, xpath);
    }

    private static String getConvertedAttributeValueWrapper(String attrName,	Node attrNode, SCUIContext uiContext, Node el, String xpath) {    	
        // Without a UI context the raw text content is returned unconverted.
        if (uiContext == null) {
            return attrNode.getTextContent();
        }
    	
    	String xPathStr = el.getNodeName() + "/" + attrName;
        while (el.getParentNode() != null && !(el.getParentNode() instanceof Document)) {
			el = el.getParentNode();
			xPathStr = el.getNodeName() + "/" + xPathStr;
		}
    	
    	boolean convertorRegistered =
    		SCUIPresentationDataConversionHelper.hasConvertorRegistered(xpath, uiContext);
    	
    	// A converter registered for the full path makes the display value be looked up by that
    	// path; otherwise the bare attribute name is used.
    	String name = convertorRegistered ? xpath : attrName;
    	return getConvertedAttributeValue(name, attrNode, uiContext);
    }
    
    private static String getConvertedAttributeValue(String attrName, Node attrNode, SCUIContext uiContext) {
        return SCUIPresentationDataConversionHelper.getDisplayValue(attrName, attrNode.getTextContent(), uiContext);
    }

	/**
	 * @param childName
	 * @param parentEl
	 * @param xpath
	 * @param overrideXpathTransformationDirectivesMap
	 * @return
	 */
	private static boolean confirmArray(
			String childName,
			Element parentEl,
			String xpath,
			HashMap<String, String> overrideXpathTransformationDirectivesMap)
	{

		// The child's full path, e.g. "r/item" for a child item of root r.
		String newxpath = xpath + "/" + childName;
		// First check the override parameter map
		if (overrideXpathTransformationDirectivesMap != null)
		{
			// The per-call map wins. An entry whose value is neither directive falls through to
			// the global map instead of deciding.
			if (overrideXpathTransformationDirectivesMap
					.containsKey(newxpath))
			{
				String override = overrideXpathTransformationDirectivesMap
						.get(newxpath);
				if (ALWAYS_OBJECT.equals(override))
				{
					return false;
				} else if (ALWAYS_ARRAY.equals(override))
				{
					return true;
				}
			}
		}

		// Next check the global map
		if (xpathTransformationDirectivesMap != null)
		{
			if (xpathTransformationDirectivesMap.containsKey(newxpath))
			{
				String override = xpathTransformationDirectivesMap
						.get(newxpath);
				if (ALWAYS_OBJECT.equals(override))
				{
					return false;
				} else if (ALWAYS_ARRAY.equals(override))
				{
					return true;
				}
			}
		}

		String parentName = parentEl.getNodeName();
		// With no directive, a lone child is an array when the parent's name starts with the
		// child's name: "items" holding one "item" gives an array, while "order" holding one
		// "line" gives an object.
		return parentName.startsWith(childName);
	}

	/**
	 * @param json
	 * @return
	 */
	public static Document getXmlFromJSON(String json)
	{
		return getXmlFromJSON(json, null);
	}

        public static Document getXmlFromJSON(String json, String ns, SCUIContext uiContext) {
        return getXmlFromJSON(json, null, ns, uiContext);
    }
    
    public static Document getXmlFromJSON(String json, String rootName, String ns, SCUIContext uiContext) {
		try {
			return internal_getXmlFromJSON(json, rootName, ns, uiContext);
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	/**
	 * @param json
	 * @param rootName
	 * @return
	 * @throws JSONException
	 */
	private static Document internal_getXmlFromJSON(String json, String rootName, String ns, SCUIContext uiContext)
			throws JSONException
	{
		// Only a JSON object is accepted at the top level. The keys iterator is read only in the
		// single-key branch.
		JSONObject jsonObj = new JSONObject(json);
		Iterator itr = jsonObj.keys();
		Document doc = null;
		if (rootName != null)
		{
			// An explicit root name makes every top-level key content of that new root, even when
			// there is only one key.
			doc = SCXmlUtils.createDocument(rootName);
			getXmlFromJSONObject(jsonObj, doc.getDocumentElement(), ns, uiContext);
			return doc;
		}
		// A single key holding an object becomes the root element, e.g. {"order":{"id":"5"}} gives
		// <order id="5"/>.
		if (jsonObj.entrySet().size() == 1)
		{
			String key = (String) itr.next();
			Object aloneChild = jsonObj.opt(key);
			if (aloneChild instanceof JSONObject)
			{
				doc = SCXmlUtils.createDocument(key);
				getXmlFromJSONObject((JSONObject) aloneChild, doc
						.getDocumentElement(), ns, uiContext);
				return doc;
			}
		}
			// Anything else, such as {"id":"5"} or two keys, goes under the shared default root
			// name, with top-level scalars as root attributes.
			doc = SCXmlUtils.createDocument(JSON_TO_DOCUMENT_ROOT_NAME);
			getXmlFromJSONObject(jsonObj, doc.getDocumentElement(), ns, uiContext);
			return doc;
	}

	/**
	 * @param json
	 * @param rootName
	 * @return
	 */
	public static Document getXmlFromJSON(String json, String rootName)
	{
		return getXmlFromJSON(json, rootName, null, null);
	}

    private static void getXmlFromJSONArray(
			JSONArray jsonArray, 
			Element element, 
			String key, 
			String ns, 
			SCUIContext uiContext) throws JSONException
	{
		// Called once per item with the array's key as the name. A nested-array item still gets
		// its child element, which is left empty.
		for (int i = 0; i < jsonArray.size(); i++)
		{
			Element childEl = SCXmlUtils.createChild(element, key);
			Object child = jsonArray.get(i);
			if (child instanceof JSONArray)
			{
				// nested arrays are not converted
			}
			else if (child instanceof JSONObject)
			{
				getXmlFromJSONObject((JSONObject) child, childEl, ns, uiContext);
			} else
			{
				// Scalars inside arrays become element text, whereas scalars in objects become
				// attributes; so {"r":{"i":["a","b"]}} gives two i children holding "a" and "b".
				String str = child.toString();
				childEl.setTextContent(str);
			}
		}
	}

    
    private static void getXmlFromJSONObject(
    	JSONObject jsonObject, 
    	Element element, 
    	String ns, 
    	SCUIContext uiContext) throws JSONException {
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object child = jsonObject.opt(key);
            if (child instanceof JSONArray) {
                getXmlFromJSONArray((JSONArray) child, element, key, ns, uiContext);
            } else if (child instanceof JSONObject) {
                Element childEl = SCXmlUtils.getChildElement(element, key, true);
                getXmlFromJSONObject((JSONObject) child, childEl, ns, uiContext);
            } else {
                String str = jsonObject.getString(key);
                // A scalar value becomes an attribute of the current element, which is why
                // single-valued fields round-trip as attributes.
                element.setAttribute(key, str);
            }
        }
	}

	/**
	 * @param jsonObject
	 * @return
	 */
	public static String toString(JSONObject jsonObject)
	{
		// An object equal to the library's Null sentinel is written as that sentinel's own text.
		if (new Null().equals(jsonObject))
		{
			return new Null().toString();
		}
		try
		{
			Iterator keys = jsonObject.keys();
			StringBuffer sb = new StringBuffer("{");
			while (keys.hasNext())
			{
				// The buffer holds only "{" until the first key is written, so a comma goes before
				// every key except the first.
				if (sb.length() > 1)
				{
					sb.append(',');
				}
				Object o = keys.next();
				// Keys are quoted as they are, while values pass through valueToString and, for
				// strings, the encoder.
				String key = "\"" + o.toString() + "\"";
				sb.append(key);
				sb.append(':');
				Object val = jsonObject.get(o);
				sb.append(valueToString(val));
			}
			sb.append('}');
			return sb.toString();
		} catch (Exception e)
		{
			// Any failure yields null instead of an exception, so the getJSONFromXML overloads can
			// return null.
			return null;
		}
	}

	/**
	 * @param str
	 * @return
	 */
	public static String transform(String str)
	{
		// When isVoid reports the string as void, the result is an empty quoted string; otherwise
		// the text is JavaScript-encoded and then quoted.
		if (SCUIUtils.isVoid(str))
		{
			return "\"\"";
		}

		return "\"" + SCEncoder.getEncoder().encodeForJavaScript(str) + "\"";

	}

	/**
	 * @param value
	 * @return
	 */
	private static String valueToString(Object value)
	{
		// Java null and the library's Null sentinel both render as the bare word null.
		if (value == null || new Null().equals(value))
		{
			return "null";
		}
		if (value instanceof JSONString)
		{
			Object o;
			try
			{
				// Values that supply their own JSON text are used as they are. A checked failure
				// or a non-String result raises SCUIJSONException.
				o = ((JSONString) value).toJSONString();
			} catch (Exception e)
			{
				throw new SCUIJSONException(e);
			}
			if (o instanceof String)
			{
				return (String) o;
			}
			throw new SCUIJSONException("Bad value from toJSONString: " + o);
		}
		// Numbers and booleans are written unquoted through their toString.
		if (value instanceof Number)
		{
			return value.toString();
		}
		if (value instanceof Boolean)
		{
			return value.toString();
		}
		if (value instanceof JSONArray)
		{
			// If the nested array fails, toString returns null, and appending it puts the literal
			// text null into the output.
			return toString((JSONArray) value);
		}
		if (value instanceof JSONObject)
		{
			return toString((JSONObject) value);
		}

		// Everything else, including plain strings, is quoted and JavaScript-encoded through
		// transform.
		return transform(value.toString());
	}

	/**
	 * @param array
	 * @return
	 */
	private static String toString(JSONArray array)
	{
		try
		{
			return '[' + join(",", array) + ']';
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @param separator
	 * @param array
	 * @return
	 */
	private static String join(String separator, JSONArray array)
	{
		int len = array.size();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i += 1)
		{
			// The separator goes only between elements, e.g. ["a",1] gives "a",1 before the
			// brackets are added.
			if (i > 0)
			{
				sb.append(separator);
			}
			String value = valueToString(array.get(i));
			sb.append(value);
		}
		return sb.toString();
	}

}
