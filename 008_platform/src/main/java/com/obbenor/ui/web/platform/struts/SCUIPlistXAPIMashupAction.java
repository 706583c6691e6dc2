/*
 * Runs a single-input mashup whose input arrives as a plist document, and sends its responses as
 * UTF-8. getInput picks the namespace the same way the parent does and reads the matching request
 * parameter, falling back to inputdata. It then strips the plist DOCTYPE, converts the plist to
 * XML, and returns the root element, which the parent's onExecute massages and passes to the
 * mashup.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCPlistXmlUtils;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIPlistXAPIMashupAction extends SCUIXAPIMashupAction {
	private static final String dtdStr = "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">";
	
	private static final long serialVersionUID = 1L;
	
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPlistXAPIMashupAction.class);
	
	@Override
	public void setServletResponse(HttpServletResponse response) {
		super.setServletResponse(response);
		// Every response handed to this action is marked UTF-8 once the parent has taken it.
		response.setCharacterEncoding("UTF-8");
	}

	@Override
	Element getInput(SCUIContext uiContext) {
	    String inpNS = getInputNs();
        // An explicit inputNs on the action wins; only when it is empty is the mashup's configured
        // namespace looked up and, if found, kept on the action.
        if (SCUIUtils.isVoid(inpNS)) {
            inpNS = SCUIXAPIMashupHandler.getInputNs(uiContext, getMashupId());
            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "Input namespace is " + inpNS
                        + " for mashup " + getMashupId());
            }
            if (!SCUIUtils.isVoid(inpNS))
                this.setInputNs(inpNS);
        }
		String postData = null;
		postData = uiContext.getRequest().getParameter(getInputNs());
		if (SCUIUtils.isVoid(postData)) {
			// Nothing was posted under the namespace, so the generic inputdata parameter is tried
			// instead.
			postData = uiContext.getRequest().getParameter("inputdata");
		}
		if(SCUIUtils.isVoid(postData)) {
			// Neither parameter holds data, so no input element is returned.
			return null;
		}
		
		postData = postData.replaceFirst(dtdStr, "");
		Document inputDoc = SCPlistXmlUtils.getXMLFromPlist(SCXmlUtils.createFromString(postData));
		// The converted element is also kept as a request attribute named by the local namespace
		// value.
		uiContext.getRequest().setAttribute(inpNS, inputDoc.getDocumentElement());
		return inputDoc.getDocumentElement();
	}

}
