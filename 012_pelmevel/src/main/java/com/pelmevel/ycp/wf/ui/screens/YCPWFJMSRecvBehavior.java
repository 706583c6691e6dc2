/*
 * Drives the JMS receiver configuration form, building on the base receiver behavior. init
 * defaults MaxRetryInterval to 10 when absent and runs the base initialization. It then builds the
 * JMS security parameters list panel (screen YCPWF043) from the Properties document. It also sets
 * the security tab and the reply-to-queue fields from the EnableJmsSecurity and ProcessReplyToQ
 * flags. Two checkbox handlers keep those enable states in step with the user's clicks.
 * processForIsReprocessible and processForPriorExcpetionUE toggle the suspendable checkbox and the
 * exception group and error sequence fields, and clear the model values and mandatory markers when
 * these are turned off.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFJMSRecv;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class YCPWFJMSRecvBehavior extends YCPWFBaseReceiverBehavior {
	/**
	 * Set in init; the other methods read it and so rely on init having run first.
	 */
	YCPWFJMSRecv 		myForm;
	/**
	 * Kept so that a repeated init can remove the previous panel before adding a new one.
	 */
	YFCPanel 	 		jmsSecurityParametersPanel;
	YFCElement	 		jmsSecurityParamsElement;	
	
	public void init(Object obj) {
		myForm = (YCPWFJMSRecv) getForm();
		// The default is applied before super.init so the base initialization sees it.
		applyBCSupport((YFCElement) obj);
		super.init(obj);
		if(jmsSecurityParametersPanel != null)
			getForm().remove(jmsSecurityParametersPanel);
		jmsSecurityParamsElement = getDetailModelElement().getChildElement("Properties");			
		jmsSecurityParametersPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF043", myForm.pnlJmsSecurityParameters, getForm(), jmsSecurityParamsElement.getOwnerDocument());

		// An absent or empty EnableJmsSecurity attribute counts as false instead of being parsed.
		boolean isJmsSecurityEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties").getAttribute("EnableJmsSecurity")) ? false : getDetailModelElement().getChildElement("Properties").getBooleanAttribute("EnableJmsSecurity");
		enableJmsSecurity(isJmsSecurityEnabled);		
		
		boolean isProcessReplyToQEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties").getAttribute("ProcessReplyToQ")) ? false : getDetailModelElement().getChildElement("Properties").getBooleanAttribute("ProcessReplyToQ");
		enableProcessReplyToQFields(isProcessReplyToQEnabled);
	}
	
	private void applyBCSupport(YFCElement elem) {
		YFCElement eProp = elem.getChildElement("Properties");
		// Only a missing attribute gets "10"; an attribute already present, even empty, is kept.
		if (!eProp.hasAttribute("MaxRetryInterval")) {
			eProp.setAttribute("MaxRetryInterval", "10");
		}
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		EventHandler [] custom = {
				new EventHandler("chkEnableJmsSecurity", "chkEnableJmsSecurityClicked", "action", "actionPerformed") ,
				new EventHandler("chkProcessReplyToQ", "chkEnableProcessReplyToQClicked", "action", "actionPerformed")};
		EventHandler existing[] = super.getEventHandlers();
		// Custom handlers come first, then inherited ones; for example 2 custom and 3 inherited
		// give 5 entries with the custom ones at indexes 0 and 1.
		EventHandler ret[] = new EventHandler[custom.length + existing.length];
		for (int i = 0; i < custom.length; i++) {
			ret[i] = custom[i];
		}
		for (int i = 0; i < existing.length; i++) {
			ret[i + custom.length] = existing[i];
	}
		return ret;
	}
	
	public JPanel getListPanel() {
		return myForm.pnlList;
	}
	
	public void setModel(YFCElement elem){
		super.setModel(elem);
		// Re-registers this behavior on the form after every model change.
		getForm().putClientProperty("ServiceComponentBehaviorClass", this);
	}

	public void processForPriorExcpetionUE(boolean isChecked) {
			if(isChecked) {
				//enabling from editable
				myForm.txtExceptionGrp.setEditable(true);
				//enabling for mandatory fields
				myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.isMandatory", "true");
				myForm.txtErrorSeqUE.setEditable(true);
				myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.isMandatory", "true");
			}else {
				//disabled mandatory fields for operation
				myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.isMandatory", "false");
				// The error flag is cleared and the labels are recolored to the suspendable
				// checkbox's foreground so no leftover mandatory highlight remains.
				myForm.txtExceptionGrp.putClientProperty("YFC.HasError", Boolean.FALSE);
				myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblExcpetionGrp);
				myForm.lblExcpetionGrp.putClientProperty("YFC.OriginalColor", myForm.chkIsSuspendable.getForeground());
				myForm.lblExcpetionGrp.setForeground(myForm.chkIsSuspendable.getForeground());
				
				myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.isMandatory", "false");
				myForm.txtErrorSeqUE.putClientProperty("YFC.HasError", Boolean.FALSE);
				myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblErrorSeqUE);
				myForm.lblErrorSeqUE.putClientProperty("YFC.OriginalColor", myForm.chkIsSuspendable.getForeground());
				myForm.lblErrorSeqUE.setForeground(myForm.chkIsSuspendable.getForeground());
				
				//set element attributes "" for unchecked operation
				if(getDetailModelElement() != null) {
				getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("ErrorSequenceUE", "");
				getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("ExceptionGroup", "");
				}
				//disable them for uneditable
				myForm.txtExceptionGrp.setEditable(false);
				myForm.txtErrorSeqUE.setEditable(false);
			}
		
	}

	public void processForIsReprocessible(boolean isChecked) {
		if(isChecked) {
			myForm.chkIsSuspendable.setEnabled(true);
		}else {
			myForm.chkIsSuspendable.setEnabled(false);
			// Unchecking forces IsSequenceable to "N", so the check below then disables the
			// exception fields; when checked, the stored value decides, with a missing value
			// counting as false.
			getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("IsSequenceable", "N");
		}
		if (getDetailModelElement().getChildElement("ExceptionHandling").getBooleanAttribute("IsSequenceable",false)) {
			processForPriorExcpetionUE(true);
		}else {
			processForPriorExcpetionUE(false);
		}
		
	}

	public void chkEnableJmsSecurityClicked(ActionEvent event) {
		JCheckBox box  = null;
		box = (JCheckBox) event.getSource();
		if (!box.isSelected()) {
			enableJmsSecurity(false);
		} else {
			enableJmsSecurity(true);
		}			
	}

	public void chkEnableProcessReplyToQClicked(ActionEvent event) {
		JCheckBox box  = null;
		box = (JCheckBox) event.getSource();
		if (!box.isSelected()) {
			enableProcessReplyToQFields(false);
		} else {
			enableProcessReplyToQFields(true);
		}			
	}

	private void enableProcessReplyToQFields(boolean enable){
		YCPScreenUtils.setEnabledComp(myForm.chkReplyToQCorrelationId, enable);
		YCPScreenUtils.setEnabledComp(myForm.lblReplyToQTimeToLive, enable);
		YCPScreenUtils.setEnabledComp(myForm.txtReplyToQTimeToLive, enable);
		YCPScreenUtils.setEnabledComp(myForm.chkCopyHeader, enable);
	}
	private void enableJmsSecurity(boolean enable){
		// The tab is found by its title as returned by getString("Jms_Security_Parameters"), so
		// this depends on that string matching the tab's label.
		myForm.tabPanel.setEnabledAt(myForm.tabPanel.indexOfTab(getString("Jms_Security_Parameters")), enable);
	}
}
