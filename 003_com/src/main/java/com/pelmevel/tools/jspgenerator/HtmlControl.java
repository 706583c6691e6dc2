/*
 * Turns one XML control element into JSP markup and writes it to the output writer line by line.
 * render picks a generator from the element's node name and throws YFCException for any name it
 * does not know. Each generator reads the element's attributes and prints tags, mostly with
 * embedded <%= %> scriptlets such as getTextOptions or getImageOptions that the generated page
 * evaluates. Select, HyperLink and UseLib write nested output through renderChildren between their
 * open and close tags, and Input hands an optional Lookup child to the lookup generator. Attribute
 * values are copied into the markup as given, so they must already fit the place they land.
 */
package com.pelmevel.tools.jspgenerator;

import com.pelmevel.tools.ydk.util.YDKWriter;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

public class HtmlControl extends JspRenderer {

	public HtmlControl()
	{}

	/**
	 * Matching is case-sensitive on the exact node name, so an element named "input" falls through
	 * to the final branch and throws.
	 */
	public void render(YDKWriter outFile, YFCElement ele) {
		if ("Label".equals(ele.getNodeName())) {
			generateLabelControl(outFile, ele);
		} else if ("Input".equals(ele.getNodeName())) {
			generateInputControl(outFile, ele);
		} else if ("HiddenInput".equals(ele.getNodeName())) {
			generateHiddenInputControl(outFile, ele);
		} else if ("Select".equals(ele.getNodeName())) {
			generateSelectControl(outFile, ele);
		} else if ("List".equals(ele.getNodeName())) {
			generateSelectListControl(outFile, ele);
		} else if ("Checkbox".equals(ele.getNodeName())) {
			generateCheckboxControl(outFile, ele);
		} else if ("Radio".equals(ele.getNodeName())) {
			generateRadioControl(outFile, ele);
		} else if ("DateInput".equals(ele.getNodeName())) {
			generateDateInputControl(outFile, ele);
		} else if ("DateTimeInput".equals(ele.getNodeName())) {
			generateDateTimeInputControl(outFile, ele);
		}  else if ("HyperLink".equals(ele.getNodeName())) {
			generateHyperLinkControl(outFile, ele);
		} else if ("UseLib".equals(ele.getNodeName())) {
			generateTaglibControl(outFile, ele);
		} else if("Image".equals(ele.getNodeName()))
		{
			generateImageControl(outFile,ele);
		}else
		{
			throw new YFCException("Unknown element " + ele.getNodeName() + ". Cannot render");
		}
	}

	/**
	 * The title attribute becomes the body of a yfc:i18n tag, e.g. title="OrderNo" prints
	 * <yfc:i18n>OrderNo</yfc:i18n>.
	 */
	private void generateLabelControl(YDKWriter outFile, YFCElement ele) {
		outFile.println("<yfc:i18n>" + ele.getAttribute("title") + "</yfc:i18n>");
	}

	private void generateInputControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		String clsName = ele.getAttribute("class");
		// A void class attribute falls back to the unprotectedinput style class.
		if(YFCObject.isVoid(clsName))
		{
			clsName = "unprotectedinput";
		}
		String gtOpt = "";
		// When both bindings are set, getTextOptions gets two arguments with targetBinding first,
		// e.g. binding=A and targetBinding=B print getTextOptions("B","A"); binding alone gives
		// one argument; with no binding gtOpt stays empty and the input has no scriptlet options.
		if(!YFCObject.isVoid(ele.getAttribute("binding")) && !YFCObject.isVoid(ele.getAttribute("targetBinding")))
		{
			gtOpt = "<%=getTextOptions(\"" +ele.getAttribute("targetBinding")+"\",\""+ele.getAttribute("binding")+ "\")%>";
		}else if(!YFCObject.isVoid(ele.getAttribute("binding")))
		{
			gtOpt = "<%=getTextOptions(\"" +ele.getAttribute("binding")+ "\")%>";
		}
		outFile.println("<input type=\"text\" class=\""+clsName+"\" " + gtOpt  + " " + dynAttrs + "  " + eventDef + " />");

		// The lookup icon is printed right after the input so it sits beside the field.
		YFCElement lookupEle = ele.getChildElement("Lookup");
		if(lookupEle != null)
		{
			generateLookupControl(outFile, lookupEle);
		}
	}

	private void generateLookupControl(YDKWriter outFile, YFCElement ele)
	{

		String mthName = ele.getAttribute("method");
		// Without a method attribute, the icon's onclick calls callLookup with the parameters
		// built from this Lookup element.
		if(YFCObject.isVoid(mthName))
		{
			mthName = "callLookup";
		}

		String mthdSig = mthName + "(" + getMethodParams(ele, false)  + ")";

		outFile.println("<img class=\"lookupicon\" name=\""+ele.getAttribute("name")+"\" onclick=\""+ mthdSig + "\" <%=getImageOptions(YCPUIBackendConsts.getUIIconPath()+YCPUIBackendConsts.LOOKUP_ICON, \""+ ele.getAttribute("title") + "\")%>/>");

	}

	private void generateHiddenInputControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);

		// The value attribute is written only when non-void, so an empty value yields no value
		// attribute at all; name and value are single-quoted.
		if(!YFCObject.isVoid(ele.getAttribute("value")))
		{
			outFile.println("<input type=\"hidden\" name='" + ele.getAttribute("name") + "' value='" + ele.getAttribute("value") + "' " + dynAttrs + " />");
		} else
		{
			outFile.println("<input type=\"hidden\" name='" + ele.getAttribute("name") + "' " + dynAttrs + " />");
		}
	}

	private void generateSelectControl(YDKWriter outFile, YFCElement ele) {
		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		// The binding and class attributes are inserted as read, and the element's children are
		// written between the select tags by renderChildren.
		outFile.println("<select <%=getComboOptions(\"" + ele.getAttribute("binding") + "\")%> class=\"" + ele.getAttribute("class") + "\" " + dynAttrs + "  " + eventDef + " >");
		renderChildren(outFile,ele);
		outFile.println("</select>");
	}

	private void generateCheckboxControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		String mthdSig = "";
		// Only a Binding child produces the getCheckBoxOptions scriptlet, and that child's
		// attributes supply the call's arguments.
		if(ele.getChildElement("Binding") != null)
		{
			mthdSig = "<%=getCheckBoxOptions(" + getMethodParams(ele.getChildElement("Binding"), true)  + ")%>";
		}

		String chkVal = ele.getAttribute("checked");
		// checked and unchecked become yfcCheckedValue and yfcUnCheckedValue attributes, e.g.
		// checked="Y" prints yfcCheckedValue="Y"; void values print nothing.
		if(!YFCObject.isVoid(chkVal))
		{
			chkVal = "yfcCheckedValue=\"" + chkVal + "\"";
		}else
		{
			chkVal = "";
		}

		String unchkVal = ele.getAttribute("unchecked");
		if(!YFCObject.isVoid(unchkVal))
		{
			unchkVal = "yfcUnCheckedValue=\"" + unchkVal + "\"";
		}else
		{
			unchkVal = "";
		}

		String title = ele.getAttribute("title");
		// A non-void title is localized inside the checkbox body; otherwise the body is empty.
		if(!YFCObject.isVoid(title))
		{
			title = "<yfc:i18n>" + title + "</yfc:i18n>";
		}else
		{
			title = "";
		}
		outFile.println("<input type=\"checkbox\" " + mthdSig + " " + chkVal + " " + unchkVal + " " + dynAttrs + "  " + eventDef + " >" + title + "</input>");
	}

	private void generateRadioControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		String mthdSig = "";
		String checked = "";
		// Only the exact value Y marks the radio CHECKED; any other value, including lowercase y,
		// leaves it unchecked.
		if("Y".equals(ele.getAttribute("checked")))
		{
			checked = "CHECKED";
		}

		if(ele.getChildElement("Binding") != null)
		{
			mthdSig = "<%=getRadioOptions(" + getMethodParams(ele.getChildElement("Binding"), true)  + ")%>";
		}

		// Unlike the checkbox, the title is always wrapped in yfc:i18n, even when it is void.
		outFile.println("<input type=\"radio\" " + checked + " " + mthdSig + " " + dynAttrs + "  " + eventDef + " ><yfc:i18n>" + ele.getAttribute("title") + "</yfc:i18n> ");
	}


	private void generateDateInputControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		String gtOpt = "";
		// Same choice as the text input, but each binding gets the _YFCDATE suffix, e.g. binding
		// OrderDate prints getTextOptions("OrderDate_YFCDATE").
		if(!YFCObject.isVoid(ele.getAttribute("binding")) && !YFCObject.isVoid(ele.getAttribute("targetBinding")))
		{
			gtOpt = "<%=getTextOptions(\"" +ele.getAttribute("targetBinding")+"_YFCDATE\",\""+ele.getAttribute("binding")+ "_YFCDATE\")%>";
		}else if(!YFCObject.isVoid(ele.getAttribute("binding")))
		{
			gtOpt = "<%=getTextOptions(\"" +ele.getAttribute("binding")+ "_YFCDATE\")%>";
		}
		outFile.println("<input type=\"text\" class=\"dateinput\" " + gtOpt + " " + dynAttrs + "  " + eventDef + " />");
		// The calendar icon passes itself to invokeCalendar and returns false from the click.
		outFile.println("<img class=\"lookupicon\" name=\"search\" onclick=\"invokeCalendar(this);return false\" <%=getImageOptions(YCPUIBackendConsts.getUIIconPath()+YCPUIBackendConsts.DATE_LOOKUP_ICON, \"Calendar\") %> />");
	}


	private void generateDateTimeInputControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		// One binding drives two fields: the date part with suffix _YFCDATE and the time part with
		// _YFCTIME, each followed by its own lookup icon. targetBinding is not read here, and the
		// same dynamic attributes and events are written on both inputs.
		outFile.println("<input type=\"text\" class=\"dateinput\" <%=getTextOptions(\"" +ele.getAttribute("binding")+ "_YFCDATE\")%> " + dynAttrs + "  " + eventDef + " />");
		outFile.println("<img class=\"lookupicon\" name=\"search\" onclick=\"invokeCalendar(this);return false\" <%=getImageOptions(YCPUIBackendConsts.getUIIconPath()+YCPUIBackendConsts.DATE_LOOKUP_ICON, \"Calendar\") %> />");
		outFile.println("<input type=\"text\" class=\"dateinput\" <%=getTextOptions(\"" +ele.getAttribute("binding")+ "_YFCTIME\")%> " + dynAttrs + "  " + eventDef + " />");
		outFile.println("<img class=\"lookupicon\" name=\"search\" onclick=\"invokeTimeLookup(this);return false\" <%=getImageOptions(YCPUIBackendConsts.getUIIconPath()+YCPUIBackendConsts.TIME_LOOKUP_ICON, \"Time_Lookup\") %> />");
	}

	private void generateSelectListControl(YDKWriter outFile, YFCElement ele) {

		// Emits a self-closing yfc:loopOptions tag that carries the element's attribute pairs,
		// minus outputDelim.
		outFile.println("<yfc:loopOptions " + getAttrPairs(ele, new String[] {"outputDelim"})  + " "+ getDynamicAttributes(ele) + "/>");
	}

	private void generateHyperLinkControl(YDKWriter outFile, YFCElement ele) {

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		outFile.println("<a " + getAttrPairs(ele, new String[] {"outputDelim"}) + " " + dynAttrs + "  " + eventDef + " >");
		// Anchor content comes only from a Body child; without one the anchor is printed empty.
		YFCElement bodyEle = ele.getChildElement("Body");
		if(bodyEle != null)
		{
			renderChildren(outFile, bodyEle);
		}
		outFile.println("</a>");
	}

	private void generateTaglibControl(YDKWriter outFile, YFCElement ele)
	{
		StringBuffer sbFlush = new StringBuffer();
		// flush is kept out of the generic attribute pairs and added back in single quotes, e.g.
		// flush=true prints flush='true'.
		if(!YFCCommon.isVoid(ele.getAttribute("flush")))
		{
			sbFlush.append("flush='" + ele.getAttribute("flush") + "'");
		}

		// The id attribute supplies the tag name itself, so it must hold a full tag name. It is
		// excluded from the pairs so it is not repeated as an attribute.
		StringBuffer sbOutString=new StringBuffer("<"+ ele.getAttribute("id") + " " + getAttrPairs(ele, new String[] {"id", "outputDelim", "flush"}) + " "  + sbFlush.toString()	);
		// With child nodes, the open tag is closed, the children are rendered, and the buffer is
		// replaced by the matching end tag. Without children, the same buffer is self-closed, so
		// exactly one more println follows in either case.
		if(ele.hasChildNodes())
		{
			outFile.println(sbOutString.toString() + " >");
			renderChildren(outFile,ele);
			sbOutString=new StringBuffer(	"</"+ ele.getAttribute("id") +">");
		}
		else
		{
			sbOutString.append("/>");
		}
		outFile.println(sbOutString.toString());
	}
	private void generateImageControl(YDKWriter outFile, YFCElement ele)
	{

		String dynAttrs = getDynamicAttributes(ele);
		String eventDef = getEventDefinitions(ele);
		// icon is inserted unquoted, so it must be a Java expression that is valid inside the
		// scriptlet, while title is passed as a string literal.
		outFile.println("<img class=\"icon\" "+eventDef+" " + dynAttrs +" <%=getImageOptions("+ele.getAttribute("icon")+", \""+ ele.getAttribute("title") + "\")%>/>");
	}


}
