/*
 * Drives a JMS sender details screen. It fills default retry values into the incoming element,
 * binds inner list panels for message headers and security parameters, and keeps the backup-server
 * fields, the reconnect-interval field and the security tab in step with their checkboxes. init
 * must run first, since it sets myForm, which every handler and helper reads. Checkbox clicks
 * reach the three Clicked methods through the method names registered in getEventHandlers. Each
 * handler calls the same helper that init used to set the starting state.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFJMSSender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class YCPWFJMSSenderBehavior extends YCPDetailsBehavior implements YIFJAPILiterals {
	

	/**
	 * Set in init from getForm and null before then.
	 */
	YCPWFJMSSender myForm;
	YFCDocument messageHeaderDoc = null;
	YFCPanel innerListPanel;
	YFCPanel jmsSecurityParametersPanel;
	YFCElement jmsSecurityParamsElement;


	@Override
	public void init(Object obj) {
		// Runs before super.init, so the element passed on already carries the retry defaults.
		applyBCSupport((YFCElement) obj);
		super.init(obj);
		myForm = (YCPWFJMSSender) getForm();

		// The header list is a separate document built from the text held in the MessageHeaders
		// element.
		messageHeaderDoc = getMessageHeaderDocument();
		        
		showMsgHeaderInnerPanel();
		// Applies the saved backup checkbox state, so the backup fields start enabled or disabled
		// to match it.
		processForBackupJMS(myForm.chkUseBackup.isSelected());	

        // On a repeated init, the panel added last time is removed so the form does not end up
        // with two.
        if(jmsSecurityParametersPanel!=null){
			getForm().remove(jmsSecurityParametersPanel);
		}
		
		jmsSecurityParamsElement = getDetailModelElement().getChildElement("Properties");
        // Binds to the owner document of Properties, that is, the whole detail document.
        jmsSecurityParametersPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF043", myForm.pnlJmsSecurityParameters, getForm(), jmsSecurityParamsElement.getOwnerDocument());
        
		// A missing or empty EnableJmsSecurity counts as false; otherwise its boolean value
		// decides whether the security tab is usable.
		boolean isJmsSecurityEnabled = (YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties").getAttribute("EnableJmsSecurity")))?false:getDetailModelElement().getChildElement("Properties").getBooleanAttribute("EnableJmsSecurity");
		enableJmsSecurity(isJmsSecurityEnabled);
	}

	
	/*
	 * Gets the event handlers
	 */
	@Override
	public EventHandler[] getEventHandlers() {
		final EventHandler[] custom = {
				new EventHandler("chkUseBackup", "chkUseBackupClicked", "action", "actionPerformed"),
				new EventHandler("chkReconnectToPrimary", "chkReconnectToPrimaryClicked", "action", "actionPerformed"),
		        new EventHandler("chkEnableJmsSecurity", "chkEnableJmsSecurityClicked", "action", "actionPerformed")
			};
									
		final EventHandler[] existing = super.getEventHandlers();
		// Custom handlers come first. With 3 custom and 5 inherited handlers, ret has 8 entries:
		// custom at 0-2 and inherited at 3-7.
		final EventHandler[] ret = new EventHandler[custom.length + existing.length];
		for (int i=0; i < custom.length; i++)
			ret[i] = custom[i];
		for (int i=0; i < existing.length; i++)
			ret[i + custom.length] = existing[i];
		return ret;
	}
		
	/**
	 * Defaults RetryCount and RetryInterval to 0 when they are absent
	 * 
	 */
	private void applyBCSupport(YFCElement elem) {
		// Expects a Properties child. Absent attributes are written as long 0, and existing values
		// are left unchanged.
		YFCElement eProp = elem.getChildElement("Properties");
		if (!eProp.hasAttribute("RetryCount")) {
			eProp.setAttribute("RetryCount", 0L);
		}
		if (!eProp.hasAttribute("RetryInterval")) {
			eProp.setAttribute("RetryInterval", 0L);
		}		
	}
	
	/* Gets the document to be bound to the List Inner panel
	 * 
	 */
	private YFCDocument getMessageHeaderDocument() {
		YFCElement msgHeaderElem = getDetailModelElement().getChildElement("Properties").getChildElement("MessageHeaders");
		return YFCDocument.getDocumentFor(msgHeaderElem.getString());
	}
	
	/*
	 * Adds a List Inner panel to form
	 */
	private void showMsgHeaderInnerPanel() {		
		innerListPanel = YCPScreenUtils.addInnerPanelListToForm("YCPIF015", myForm.pnlList, getForm(), messageHeaderDoc);	
		innerListPanel.putClientProperty("YCPCenterOnComponent",myForm.getFrame());
	}
	
	public void chkUseBackupClicked(ActionEvent event){
		JCheckBox box = null;
		box = (JCheckBox)event.getSource();
		if (!box.isSelected())
			processForBackupJMS(false);	
		else 
			processForBackupJMS(true);
			
	}
	
	private void processForBackupJMS(boolean enable){
		myForm.lblBackupIntialContextFactory.setEnabled(enable);
		myForm.lkpBackupInitialCtxFactory.setEnabled(enable);
		// The mandatory flag follows enable, so disabled backup fields are not required.
		myForm.lkpBackupInitialCtxFactory.putClientProperty("YFCXMLBinding.isMandatory", enable?"true":"false");
		myForm.lblBackupProviderURL.setEnabled(enable);
		myForm.txtBackupProviderURL.setEnabled(enable);
		myForm.txtBackupProviderURL.putClientProperty("YFCXMLBinding.isMandatory", enable?"true":"false");		
		myForm.lblBackupQCFLookup.setEnabled(enable);
		myForm.txtBackupQCFLookup.setEnabled(enable);
		myForm.txtBackupQCFLookup.putClientProperty("YFCXMLBinding.isMandatory", enable?"true":"false");
		myForm.lblBackupQName.setEnabled(enable);
		myForm.txtBackupQName.setEnabled(enable);
		myForm.txtBackupQName.putClientProperty("YFCXMLBinding.isMandatory", enable?"true":"false");
		//Reset the client property YFC.Has Error
		if(!enable){
			myForm.lkpBackupInitialCtxFactory.putClientProperty("YFC.HasError", Boolean.FALSE);
			myForm.lblBackupIntialContextFactory.setForeground(myForm.chkUseBackup.getForeground());
			myForm.txtBackupProviderURL.putClientProperty("YFC.HasError", Boolean.FALSE);
			myForm.lblBackupProviderURL.setForeground(myForm.chkUseBackup.getForeground());
			myForm.txtBackupQCFLookup.putClientProperty("YFC.HasError", Boolean.FALSE);
			myForm.lblBackupQCFLookup.setForeground(myForm.chkUseBackup.getForeground());
			myForm.txtBackupQName.putClientProperty("YFC.HasError", Boolean.FALSE);
			myForm.lblBackupQName.setForeground(myForm.chkUseBackup.getForeground());
		}
		myForm.chkReconnectToPrimary.setEnabled(enable);
		// After the reconnect checkbox's enabled state is set, the interval field state is worked
		// out again from that checkbox's own selection.
		processForReconnectToPrimary(myForm.chkReconnectToPrimary.isSelected());
	}
	
	public void chkReconnectToPrimaryClicked(ActionEvent event){
		JCheckBox box = null;
		box = (JCheckBox)event.getSource();
		if (!box.isSelected())
			processForReconnectToPrimary(false);	
		else 
			processForReconnectToPrimary(true);
			
	}
	
	private void processForReconnectToPrimary(boolean enable){
		// Enabling with a blank interval fills in 600; an existing value such as 300 is kept.
		if(enable && YFCCommon.isVoid(myForm.txtReconnectPrimaryInterval.getText())){
			String value="600";
			myForm.txtReconnectPrimaryInterval.setText(value);
		}
		myForm.lblReconnectPrimaryInterval.setEnabled(enable);
		myForm.txtReconnectPrimaryInterval.setEnabled(enable);
		myForm.txtReconnectPrimaryInterval.putClientProperty("YFCXMLBinding.isMandatory", enable?"true":"false");		

		//Reset the client property YFC.Has Error
		if(!enable){
			myForm.txtReconnectPrimaryInterval.putClientProperty("YFC.HasError", Boolean.FALSE);
			myForm.lblReconnectPrimaryInterval.setForeground(myForm.chkUseBackup.getForeground());
		}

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
		// Looks up the tab by its localized title from getString and enables or disables it.
		myForm.tabMain.setEnabledAt(myForm.tabMain.indexOfTab(getString("Jms_Security_Parameters")), enable);
	}

}
