/*
 * Reads each of the aggregator mashup's inputs as a plist document rather than as plain XML. For
 * every input namespace the handler lists for the mashup, the request parameter of that name has
 * its plist DOCTYPE removed, is parsed, and is turned into XML by SCPlistXmlUtils. The root
 * element is then stored under its namespace. The inherited onExecute hands the resulting map on
 * to the handler unchanged.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCPlistXmlUtils;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIAggregatorMashupHandler;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIPlistXAPIAggregatorMashupAction extends SCUIXAPIAggregatorMashupAction {

    private static final long serialVersionUID = 1L;

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIPlistXAPIAggregatorMashupAction.class);
    
    private static final String dtdStr = "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">";

    @Override
    protected HashMap getInput(SCUIContext uiContext) {
        // The cast requires the handler to return a HashSet; any other Set type fails here with a
        // ClassCastException.
        HashSet inputNsSet = (HashSet)SCUIXAPIAggregatorMashupHandler.getInputNs(uiContext, getMashupId());
        HashMap inputElbyInputNS = new HashMap();
        Iterator it = inputNsSet.iterator();
        while (it.hasNext()) {
            String inputNs = (String)it.next();
            Element inputEl = null;
            String postData = null;
            postData = uiContext.getRequest().getParameter(inputNs);
            if (SCUIUtils.isVoid(postData)) {
                // An empty or absent parameter still gets an entry mapped to null, so the map
                // holds one key per namespace in the set.
                inputElbyInputNS.put(inputNs, null);
            }
            else {
                // Only the first declaration written exactly like the constant is removed before
                // parsing; replaceFirst reads it as a regular expression whose dots also match
                // themselves.
                postData = postData.replaceFirst(dtdStr, "");
                Document inputDoc = SCPlistXmlUtils.getXMLFromPlist(SCXmlUtils.createFromString(postData));
                inputEl = inputDoc.getDocumentElement();
                inputElbyInputNS.put(inputNs, inputEl);
            }
            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIAggregatorMashupAction: " + "For input namespace " + inputNs);
                logger.debug( "SCUIXAPIAggregatorMashupAction: " + "input element in request " + SCXmlUtils.getString(inputEl));
            }
        }
        return inputElbyInputNS;
    }

}
