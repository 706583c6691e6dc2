/*
 * Drives a JMS sender details screen that has no backup-server or reconnect handling. init fills
 * default retry values, binds a message-header list panel and a security-parameters panel, and
 * sets whether the security tab is enabled. The header list is read from MessageHeaders nested
 * under Properties and RequestProperties. init must run before the handlers, since it sets myForm.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFSJMSSender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class YCPWFSJMSSenderBehavior extends YCPDetailsBehavior implements YIFJAPILiterals {
	

	YCPWFSJMSSender myForm;
	YFCDocument messageHeaderDoc = null;
	YFCPanel innerListPanel;
	YFCPanel jmsSecurityParametersPanel;
	YFCElement jmsSecurityParamsElement;


	@Override
	public void init(Object obj) {
		// Runs before super.init, so the element passed on already carries the retry defaults.
		applyBCSupport((YFCElement) obj);
		super.init(obj);
		myForm = (YCPWFSJMSSender) getForm();

		// Requires Properties, RequestProperties and MessageHeaders to exist; the header list is a
		// separate document built from MessageHeaders' text.
		messageHeaderDoc = getMessageHeaderDocument();
		        
		showMsgHeaderInnerPanel();

        // On a repeated init, the panel added earlier is removed so it is not added twice.
        if(jmsSecurityParametersPanel!=null){
			getForm().remove(jmsSecurityParametersPanel);
		}
		
		jmsSecurityParamsElement = getDetailModelElement().getChildElement("Properties");
        // Binds to the owner document of Properties, that is, the whole detail document.
        jmsSecurityParametersPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF043", myForm.pnlJmsSecurityParameters, getForm(), jmsSecurityParamsElement.getOwnerDocument());
        
		// A missing or empty EnableJmsSecurity counts as false; otherwise its boolean value sets
		// the security tab's enabled state.
		boolean isJmsSecurityEnabled = (YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties").getAttribute("EnableJmsSecurity")))?false:getDetailModelElement().getChildElement("Properties").getBooleanAttribute("EnableJmsSecurity");
		enableJmsSecurity(isJmsSecurityEnabled);
	}


	/**
	 * Defaults RetryCount and RetryInterval to 0 when they are absent
	 * 
	 */
	private void applyBCSupport(YFCElement elem) {
		// Expects a Properties child. Absent attributes are written as long 0, and existing values
		// are left as they are.
		YFCElement eProp = elem.getChildElement("Properties");
		if (!eProp.hasAttribute("RetryCount")) {
			eProp.setAttribute("RetryCount", 0L);
		}
		if (!eProp.hasAttribute("RetryInterval")) {
			eProp.setAttribute("RetryInterval", 0L);
		}		
	}
	
	/*
	 * Gets the event handlers
	 */
	@Override
	public EventHandler[] getEventHandlers() {
		final EventHandler[] custom = {
				new EventHandler("chkUseBackup", "chkUseBackupClicked", "action", "actionPerformed"),
		        new EventHandler("chkEnableJmsSecurity", "chkEnableJmsSecurityClicked", "action", "actionPerformed")
			};
									
		final EventHandler[] existing = super.getEventHandlers();
		// With 2 custom and 4 inherited handlers, ret has 6 entries: custom at 0-1 and inherited
		// at 2-5.
		final EventHandler[] ret = new EventHandler[custom.length + existing.length];
		for (int i=0; i < custom.length; i++)
			ret[i] = custom[i];
		for (int i=0; i < existing.length; i++)
			ret[i + custom.length] = existing[i];
		return ret;
	}
		
	/* Gets the document to be bound to the List Inner panel
	 * 
	 */
	private YFCDocument getMessageHeaderDocument() {
		YFCElement msgHeaderElem = getDetailModelElement().getChildElement("Properties").getChildElement("RequestProperties").getChildElement("MessageHeaders");
		return YFCDocument.getDocumentFor(msgHeaderElem.getString());
	}
	
	/*
	 * Adds a List Inner panel to form
	 */
	private void showMsgHeaderInnerPanel() {		
		innerListPanel = YCPScreenUtils.addInnerPanelListToForm("YCPIF015", myForm.pnlList, getForm(), messageHeaderDoc);	
		innerListPanel.putClientProperty("YCPCenterOnComponent",myForm.getFrame());
	}
	
	public void chkEnableJmsSecurityClicked(ActionEvent event){
    	JCheckBox box = null;
    	box = (JCheckBox)event.getSource();
    	if (!box.isSelected())
    		enableJmsSecurity(false);	
    	else 
    		enableJmsSecurity(true);
	}
	
	private void enableJmsSecurity(boolean enable){
		// Looks up the tab by its localized title from getString and toggles only its enabled
		// state.
		myForm.tabMain.setEnabledAt(myForm.tabMain.indexOfTab(getString("Jms_Security_Parameters")), enable);
	}

}
