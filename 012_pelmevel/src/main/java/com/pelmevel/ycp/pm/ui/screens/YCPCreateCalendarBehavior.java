/*
 * Drives a calendar-creation form. setDefaults installs an empty shift-list inner panel and
 * registers, once, a listener on the inherited-calendar lookup. Picking a calendar disables the
 * date fields, copies that calendar's effective period into the form model and rebuilds the shift
 * panel from its shifts. Clearing the choice rebuilds an empty panel and drops the copied periods.
 * Before saving a non-inherited calendar, the dates and the panel's shifts are gathered under an
 * EffectivePeriod element. setDefaults has to run first, because the listener, beforeSaveActions
 * and hasError all read myForm or shiftListInnerPanel.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.pm.ui.screens.forms.YCPCreateCalendar;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class YCPCreateCalendarBehavior extends YCPDetailsBehavior {

	private YCPCreateCalendar myForm;
	/**
	 * Current shift-list inner panel. It is swapped out on each rebuild and read by
	 * beforeSaveActions and hasError.
	 */
	YFCPanel shiftListInnerPanel = null;
	
	ActionListener lkpCalendarListener = null;
	
	
	public void setDefaults() {
		myForm = (YCPCreateCalendar) getForm();
		addInnerPanels();
		setListeners();
	}

	private void setListeners(){
		// The null check stops repeated setDefaults calls from attaching a second listener.
		if(lkpCalendarListener==null) {
			createCalendarListener();
			myForm.lkpInheritedCalendar.addActionListener(lkpCalendarListener);
		}
	}
	
    public void createCalendarListener(){
		lkpCalendarListener =  new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			 // Any non-void combo value counts as inherited. The dates then come from the chosen
			 // calendar, so both date fields are locked.
			 boolean bCalendarInherited = !YFCCommon.isVoid(myForm.lkpInheritedCalendar.getComboValue());
			 
			  	myForm.lkpEffFromDate.setEnabled(!bCalendarInherited);
				myForm.lkpEffToDate.setEnabled(!bCalendarInherited);
				try {
					updateModel(bCalendarInherited);
				} catch (Exception ex) {
					// Any failure from the model update is rethrown unchecked as YFCException.
					throw new YFCException(ex);
				}
			}
		};
	}

    /**
     * Holds the form model captured on the first update. Later selections keep editing this same
     * element in place.
     */
    YFCElement eOrigModel = null;
	private void updateModel(boolean bCalendarInherited) {
		
		YFCElement selected = (YFCElement) myForm.lkpInheritedCalendar.cmbLookup
				.getSelectedItem();
		
		if (eOrigModel == null) {
			eOrigModel = myForm.getModel();
		}
		if (bCalendarInherited) {
			YFCDocument dModelForInheritedCalendar=YFCDocument.createDocument("Calendar");
			YFCElement eModelForInheritedCalendar=dModelForInheritedCalendar.getDocumentElement();
			eModelForInheritedCalendar.setAttributes(eOrigModel.getAttributes());
			YFCElement eEffectivePeriods=selected.getChildElement("EffectivePeriods");
			// Only the first EffectivePeriod under the selected calendar's EffectivePeriods is
			// read.
			YFCElement eEffectivePeriod=eEffectivePeriods.getChildElement("EffectivePeriod");

            //update default Calendar dates with dates from selected's effective period
			eOrigModel.setAttribute("EffectiveFromDate",eEffectivePeriod.getAttribute("EffectiveFromDate"));
			eOrigModel.setAttribute("EffectiveToDate",eEffectivePeriod.getAttribute("EffectiveToDate"));
			YFCElement eShifts=eEffectivePeriod.getChildElement("Shifts");
			// Shifts becomes the root of a new document, which is counted and then fed to the
			// shift panel.
			YFCDocument inDocForShiftsPanel=YFCDocument.createDocument();
			YFCElement eShiftsForShiftPanel=inDocForShiftsPanel.importNode(eShifts, true);
			inDocForShiftsPanel.appendChild(eShiftsForShiftPanel);
			massageTotalNumberOfRecords(inDocForShiftsPanel.getDocumentElement());
			addInnerShiftListPanel(inDocForShiftsPanel,bCalendarInherited);
			// Existing periods are removed before the selected calendar's are imported, so the
			// model holds a single EffectivePeriods.
			if(eOrigModel.getChildElement("EffectivePeriods")!=null){
			 eOrigModel.removeChild(eOrigModel.getChildElement("EffectivePeriods"));
			}
			eOrigModel.importNode(eEffectivePeriods.cloneNode(true));
			
		} else {
			addInnerPanels();
			// Clearing the selection removes the copied periods, but the date attributes copied
			// earlier stay on the model.
			if(eOrigModel.getChildElement("EffectivePeriods")!=null){
			 eOrigModel.removeChild(eOrigModel.getChildElement("EffectivePeriods"));
			}

		}
	}

	private void addInnerPanels() {
		YFCDocument inDoc = YFCDocument.createDocument("Shifts");
		addInnerShiftListPanel(inDoc,false);
	}

	private void addInnerShiftListPanel(YFCDocument inDoc,boolean bCalendarInherited) {

		// The old panel is taken off the form first, so only one shift list is shown.
		if (shiftListInnerPanel != null) {
			getForm().remove(shiftListInnerPanel);
			
		}
		inDoc.getDocumentElement().setAttribute("InheritedCalendarFlag",
				bCalendarInherited);
		
		shiftListInnerPanel = YCPScreenUtils.addInnerPanelListToForm(
				"YCPPM606", myForm.pnlShiftList, myForm, inDoc);
	}
	
	public void beforeSaveActions(YFCElement modelElem) {
	
		// An inherited calendar is saved with the model as updateModel left it, periods included.
		boolean bCalendarInherited = !YFCCommon.isVoid(myForm.lkpInheritedCalendar
				.getComboValue());
		if (bCalendarInherited){
			return;
		}

		YFCElement effPeriodElem = modelElem.getChildElement("EffectivePeriods",true).getChildElement("EffectivePeriod",true);
		
		// Dates come from the detail model, and the shifts being edited in the panel are added
		// under the period.
		effPeriodElem.setAttribute("EffectiveFromDate",getDetailModelElement().getAttribute("EffectiveFromDate"));
		effPeriodElem.setAttribute("EffectiveToDate",getDetailModelElement().getAttribute("EffectiveToDate"));
		
		YFCElement tShiftsElem = shiftListInnerPanel.getModel();
			// add calendar shifts to myModel only if inherited calendar not set

		effPeriodElem.importNode(tShiftsElem);
		// The detail model element is replaced by the period element.
		setDetailModelElement(effPeriodElem);		
		
	}

	public boolean hasError() {
		boolean hasError = false;
		hasError = super.hasError();
		if (!hasError) {
			// The panel is checked only when the base checks pass.
			hasError = shiftListInnerPanel.hasError();
		}
		return hasError;
	}
	
	//setting the number of records properly in the Shift List
	
	private void massageTotalNumberOfRecords(YFCElement shiftsElem) {
		int count = 0;
		// Counts the Shift children, so three shifts set DefaultTotalNumberOfRecords to 3. With
		// none, the attribute is left unset.
		for (YFCElement shift : shiftsElem.getChildren("Shift")) {
			count++;
		}
		if (count > 0) {
			shiftsElem.setAttribute("DefaultTotalNumberOfRecords", count);
		}
	}
	
}
