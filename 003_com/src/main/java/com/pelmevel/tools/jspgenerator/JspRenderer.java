package com.pelmevel.tools.jspgenerator;

import com.pelmevel.tools.ydk.util.YDKWriter;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Base of the JSP generator's renderers: render writes the JSP of one screen XML element; the
 * helpers build the parts of a tag that the element's attributes and configuring children give.
 */
public abstract class JspRenderer implements JspGeneratorConsts {

	public abstract void render(YDKWriter outFile, YFCElement ele);

	/**
	 * Renders each child element that stands for a control, in document order; configuring
	 * children (Attribute, Event, Param, Lookup, Binding, Body) are left to their control.
	 */
	protected void renderChildren(YDKWriter outFile, YFCElement ele) {
		List<String> config = Arrays.asList(CONFIG_ELEMENTS);
		for (YFCElement child : ele.getChildren()) {
			// Matching is by exact node name, so case matters: an "attribute" child is rendered as
			// a control.
			if (!config.contains(child.getNodeName())) {
				// Each control child goes back through render, so a subclass's own dispatch
				// handles nested controls.
				render(outFile, child);
			}
		}
	}

	/**
	 * The element's attributes but the excluded ones, as name="value" pairs separated by a blank.
	 */
	protected String getAttrPairs(YFCElement ele, String[] excluded) {
		List<String> skip = Arrays.asList(excluded);
		// Values are written as they are, so a value must not hold the delimiter or it closes the
		// attribute early.
		String delim = getOutputDelim(ele);
		StringBuffer sb = new StringBuffer();
		// Pairs follow the attribute map's order, and outputDelim is itself written as a pair
		// unless the caller lists it in excluded.
		for (Map.Entry<String, String> attr : ele.getAttributes().entrySet()) {
			if (!skip.contains(attr.getKey())) {
				appendPair(sb, attr.getKey(), attr.getValue(), delim);
			}
		}
		return sb.toString();
	}

	/**
	 * The Attribute children of the element as name="value" pairs.
	 */
	protected String getDynamicAttributes(YFCElement ele) {
		String delim = getOutputDelim(ele);
		StringBuffer sb = new StringBuffer();
		for (YFCElement attr : ele.getChildren(ATTRIBUTE_ELEMENT)) {
			// A Attribute child without a value gives name="" rather than failing.
			appendPair(sb, attr.getAttribute("name"), attr.getAttribute("value"), delim);
		}
		return sb.toString();
	}

	/**
	 * The Event children of the element as handler attributes: name="method(params)".
	 */
	protected String getEventDefinitions(YFCElement ele) {
		String delim = getOutputDelim(ele);
		StringBuffer sb = new StringBuffer();
		for (YFCElement event : ele.getChildren(EVENT_ELEMENT)) {
			// <Event name="onclick" method="go"><Param value="a"/></Event> gives onclick="go('a')"
			// with the default delimiter.
			appendPair(sb, event.getAttribute("name"), event.getAttribute("method") + "(" + getMethodParams(event, false) + ")", delim);
		}
		return sb.toString();
	}

	/**
	 * The Param children of the element as a comma separated argument list. A value is quoted
	 * unless its Param is literal: with double quotes for a Java call in a JSP expression
	 * (javaCall), with single quotes for a script call inside a double-quoted attribute.
	 */
	protected String getMethodParams(YFCElement ele, boolean javaCall) {
		String quote = javaCall ? "\"" : "'";
		StringBuffer sb = new StringBuffer();
		for (YFCElement param : ele.getChildren(PARAM_ELEMENT)) {
			// Two params, value a and a literal x, give 'a', x.
			if (sb.length() > 0) {
				sb.append(", ");
			}
			String value = param.getAttribute("value");
			// Only a literal attribute that reads as true skips the quotes; when it is absent the
			// default false quotes the value.
			if (param.getBooleanAttribute("literal", false)) {
				sb.append(value);
			} else {
				sb.append(quote).append(value).append(quote);
			}
		}
		return sb.toString();
	}

	private String getOutputDelim(YFCElement ele) {
		String delim = ele.getAttribute(OUTPUT_DELIM_ATTRIBUTE);
		// An absent or empty outputDelim gives a double quote; any other value, even several
		// characters, is used as it stands.
		return YFCObject.isVoid(delim) ? "\"" : delim;
	}

	private void appendPair(StringBuffer sb, String name, String value, String delim) {
		// The blank goes only between pairs, so the result has no leading or trailing space and is
		// empty when nothing qualifies.
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(name).append('=').append(delim).append(value == null ? "" : value).append(delim);
	}
}
