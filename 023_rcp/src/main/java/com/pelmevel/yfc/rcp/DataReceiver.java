/*
 * Callback for the alert API call. On success it tags and merges the one or two getExceptionList
 * outputs, shows the first resulting record in a YRCSquareShell, and then plays the alert audio.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCSquareShell;

import java.util.Iterator;

import org.w3c.dom.Element;

class DataReceiver implements IYRCApiCallbackhandler {
	
	private IYRCAlertPopupHandler alertPopupHandler;
	
	DataReceiver(IYRCAlertPopupHandler popUpHandler) {
		this.alertPopupHandler = popUpHandler;
	}
	
	public void handleApiCompletion(YRCApiContext ctx) {
		// A negative status means the call failed; it is only traced, because DataLoader turned
		// error display off.
		if (ctx.getInvokeAPIStatus() < 0) {
			YRCPlatformUI.trace("ERROR: Alert popup api's returned in error.");
			return;
		}	
		Element outputElem = null;
		// Mirrors the test in DataLoader.load, so output index 1 is read only when two calls were
		// made.
		if (this.alertPopupHandler != null && !this.alertPopupHandler.isFollowUpAlertNotificationRequired())
			outputElem = massageXml(ctx.getOutputXmls()[0].getDocumentElement(), null);
		else
			outputElem = massageXml(ctx.getOutputXmls()[0].getDocumentElement(), ctx.getOutputXmls()[1].getDocumentElement());
		//element may be void if first item of the list is void
		if(YRCPlatformUI.isVoid(outputElem)){
			return;
		}
		
		outputElem.setAttribute("SubscribedQueues",YRCXmlUtils.getAttribute(ctx.getInputXml().getDocumentElement(),"SubscribedQueues"));
		YRCSquareShell.show(outputElem);
		
		YRCPlatformUI.playAudio("AlertPopupAudio");
	}
    
    /**
     * Marks each child of the first output IsAlert=Y, and each child of the second
     * IsFollowupAlert=Y before importing it into the first. Returns the first child element, which
     * may be void.
     */
    private Element massageXml(Element outputElem1, Element outputElem2) {
		Iterator itrFst = YRCXmlUtils.getChildren(outputElem1);
		while (itrFst.hasNext()) {
			Element elem = (Element) itrFst.next();
			elem.setAttribute("IsAlert","Y");
		}
		if (outputElem2 != null) {
			itrFst = YRCXmlUtils.getChildren(outputElem2);
			while (itrFst.hasNext()) {
				Element elem = (Element) itrFst.next();
				elem.setAttribute("IsFollowupAlert","Y");
				YRCXmlUtils.importElement(outputElem1, elem);
			}
		}
		return YRCXmlUtils.getFirstChildElement(outputElem1);
    }
}
