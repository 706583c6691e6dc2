/*
 * Derives a boolean HasData attribute for script output without returning the script body itself.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_DbVerify_Script;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

public class PLT_DbVerify_ScriptImpl extends PLT_DbVerify_Script {

	@Override
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		boolean scriptDataAdded = false;
		// HasData becomes "true" only for non-empty ScriptData. Afterwards ScriptData is stripped
		// from the output and removed again from the template. If the template already asks for
		// ScriptData, this method does not set HasData.
		if (template != null && template.hasAttribute("HasData") && !template.hasAttribute("ScriptData")) {
			// request ScriptData so HasData can be derived from it
			template.setAttribute("ScriptData", "");
			scriptDataAdded = true;
		}
		YFCElement ele = super.getXML(doc, template, elementName);
		if (scriptDataAdded) {
			String scriptData = ele.getAttribute("ScriptData");
			if (scriptData != null && scriptData.length() > 0)
				ele.setAttribute("HasData", "true");
			else
				ele.setAttribute("HasData", "false");
			ele.removeAttribute("ScriptData");
			template.removeAttribute("ScriptData");
		}
		return ele;
	}
}
