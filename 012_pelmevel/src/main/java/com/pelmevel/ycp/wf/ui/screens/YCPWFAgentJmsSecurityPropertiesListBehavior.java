/*
 * Manages the list of security Property records kept under the SecurityProperties element of the
 * form model's owner document, which are edited through a dialog. handleChange and handleCreate
 * take the dialog's event, strip ResourceIDForMasterData and ModifyFlag from the record, and
 * import a shallow copy into that document. They store the copy as the dialog's UIInputElem client
 * property. handleChange puts the copy in the old element's place, and performDeleteFromTemplate
 * removes the selected element. Before the table refreshes, each child of the first MessageXml's
 * Attributes element gets a DisplayName from its Name.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPGenericListBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.Iterator;

public class YCPWFAgentJmsSecurityPropertiesListBehavior extends YCPGenericListBehavior {
	// Handles Modify(R)
	/**
	 * Handles update element, after modify action was performed on GenericListableDialog
	 * Finds the original element in the table and instead of replacing it, removes it and then add it in table model 
	 */
	public void handleChange(YCPUIChangeEvent event) {
		System.out.println("*********** handleChange in YCPWFAgentJmsSecurityPropertiesListBehavior");
		
		// The row is captured before the model changes so the same row index can be selected again
		// afterwards.
		int selectedRowIndex = myForm.tblGenericList.getSelectedRow();
		YFCPanel sendingForm = event.getForm();
		YFCElement newRecord = event.getElement();
		newRecord.removeAttribute("ResourceIDForMasterData");
		newRecord.removeAttribute("ModifyFlag");
		YFCElement formElement = myForm.getModel();
		// The element replaced is the one the dialog was opened with, not the current table
		// selection.
		selectedElement = (YFCElement)sendingForm.getClientProperty("UIInputElem");
		YFCElement attributeElem = (formElement.getOwnerDocument()).getDocumentElement().getChildElement("SecurityProperties");
		YFCNode importedNewRecord = attributeElem.importNode(newRecord.cloneNode(false));
		// Inserting before the old element and then removing it keeps the new record in the old
		// record's position in the list order.
		attributeElem.insertBefore(importedNewRecord, selectedElement);
		attributeElem.removeChild(selectedElement);
		// The dialog now points at the imported copy, so a further modify from the same dialog
		// finds an element that is in the model.
		sendingForm.putClientProperty("UIInputElem", importedNewRecord);
		int nTotalRecords = 0;

		setTotalRecords(nTotalRecords);
		myForm.tblGenericList.changeSelection(selectedRowIndex,0, false, false);
		// selectedElement is re-read from the table after the previous row index is selected
		// again.
		selectedElement = getTableSelectedElement();			
	}

	// Handles Add(R)
	/**
	 * Handles add element, after add action was performed on GenericListableDialog
	 * Imports the new element and makes it the selected element
	 */
	public void handleCreate(YCPUIChangeEvent event) {
		System.out.println("*********** handleCreate in YCPWFAgentJmsSecurityPropertiesListBehavior");
		
		YFCPanel sendingForm = event.getForm();
		YFCElement newRecord = event.getElement();
		YFCElement formElement = myForm.getModel();			
		
		newRecord.removeAttribute("ResourceIDForMasterData");
		newRecord.removeAttribute("ModifyFlag");
		YFCElement attributeElem = (formElement.getOwnerDocument()).getDocumentElement().getChildElement("SecurityProperties");
		YFCElement eImport = (YFCElement) attributeElem.importNode(newRecord.cloneNode(false));
		sendingForm.putClientProperty("UIInputElem",eImport);
		

		setTotalRecords(1);			
		selectedElement = eImport;

		// see if there is any action after create
		String nextAction = scrnMgr.getNextActionForListAction("CreateNew");
		// A follow-up action runs only when the screen manager supplies a non-empty one for
		// "CreateNew".
		if (!YFCObject.isVoid(nextAction)) {				
			performActionFromTemplate(nextAction);			
		}
	}
	
	public void performDeleteFromTemplate(){
		YFCElement formElement = myForm.getModel();
		YFCElement attributeElem = (formElement.getOwnerDocument()).getDocumentElement().getChildElement("SecurityProperties");
		// Removes whatever selectedElement holds at this moment, which must be a child of
		// SecurityProperties.
		attributeElem.removeChild(selectedElement);
	}

	// Open dialog with empty Property element
	public void doCreateNew() {
		// A new document with an empty Property root gives the dialog a blank record to fill.
		YFCDocument doc = YFCDocument.createDocument("Property");
		YFCElement elem = doc.getDocumentElement();
		YFCPanel form = newForm("YCPWF044", elem);
		form.putClientProperty("UIChangeListener", this);
		getForm().getFrame().showDialog(form);
	}

	// 0 = create new, 1 = clone, 2 = delete
	protected int getMode(String action) {
		// "CreateNew" maps to CREATE, "Delete" to DELETE, and any other action to CHANGE.
		int mode = YCPUIChangeEvent.CHANGE;
		if (YFCObject.equals(action, "CreateNew")) {
			mode = YCPUIChangeEvent.CREATE;
		} else if (YFCObject.equals(action, "Delete")) {
			mode = YCPUIChangeEvent.DELETE;
		} else {
			mode = YCPUIChangeEvent.CHANGE;
		}
		return mode;
	}
	
	protected void updateTableData() {
		// Display names are set before the superclass refresh so the refreshed rows include them.
		updateAttributeDisplayName();
		super.updateTableData();
	}	
	
	private void updateAttributeDisplayName(){
		YFCElement childElem = null;
		// Only the first MessageXml element is used; if it or its Attributes child is missing, the
		// list data is left unchanged.
		YFCElement messageXMLElem = getListData().getElementsByTagName("MessageXml").item(0);
		if(messageXMLElem != null){
			YFCElement attribElem = messageXMLElem.getChildElement("Attributes");		
			if(attribElem != null){
				Iterator i = attribElem.getChildren();
				while(i.hasNext()) {
					childElem = (YFCElement) i.next();
					childElem.setAttribute("DisplayName", getString(childElem.getAttribute("Name")));
				}
			}
		}
	}
	
}
