package com.pelmevel.shared.ycp.wf;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.List;

/**
 * A status of a pipeline (a pickup or a drop status), as the workflow manager returns it.
 */
public class YFSPipelineStatusStruct {

	public String sPipelineKey = null;
	public String sDropStatus = null;

	/**
	 * The XML of one struct (element PipelineStatus) or of a list of them (element
	 * PipelineStatusList holding one PipelineStatus each). A void sElementName keeps these names.
	 * A template keeps only the attributes it has.
	 */
	public YFCElement getXML(Object obj, YFCDocument doc, YFCElement template, String sElementName) {
		// A list becomes one wrapper element with one child per member. Each member is built with
		// a null element name, so the children are always named PipelineStatus, whatever the
		// wrapper is called.
		if (obj instanceof List) {
			YFCElement eList = doc.createElement(YFCCommon.isVoid(sElementName) ? "PipelineStatusList" : sElementName);
			for (Iterator i = ((List) obj).iterator(); i.hasNext();) {
				eList.appendChild(getXML(i.next(), doc, template, null));
			}
			return eList;
		}
		// Anything that is neither a List nor a struct fails this cast.
		YFSPipelineStatusStruct oStruct = (YFSPipelineStatusStruct) obj;
		YFCElement elem = doc.createElement(YFCCommon.isVoid(sElementName) ? "PipelineStatus" : sElementName);
		if (template == null || template.hasAttribute("PipelineKey")) {
			elem.setAttribute("PipelineKey", oStruct.sPipelineKey);
		}
		// The attribute is named Status but takes the drop status.
		if (template == null || template.hasAttribute("Status")) {
			elem.setAttribute("Status", oStruct.sDropStatus);
		}
		return elem;
	}
}
