/*
 * Drives a resource pool detail screen by binding its detail model to the form, switching
 * calendar, region and capacity controls from model attributes, and reshaping the model around a
 * save. The modelElement field is assigned only in setDefaults, and setData and all listeners read
 * it, so setDefaults must run first. setData raises the loading flag while it sets up controls so
 * that listeners ignore the events those changes fire. The regions area is an inner panel that is
 * rebuilt whenever the slot group or region mode changes. Its model is copied back into the detail
 * model in appendChildFormElements, and beforeSaveActions strips display-only children and
 * rebuilds the capacity limit list.
 */
package com.pelmevel.inv.ui.screens;

import com.pelmevel.inv.ui.screens.forms.INVResourcePoolDetail;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Also acts as the change listener of the regions inner panel, which is how region edits
 * re-evaluate the region-mode radio buttons.
 */
public class INVResourcePoolDetailBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {

	/**
	 * Refetched from getForm() in both setDefaults and setData, and read by every listener and
	 * helper.
	 */
	private INVResourcePoolDetail myForm = null;

	/**
	 * Binds three form components to handler methods by method name, so renaming a handler such as
	 * cmbServiceSlotGroupActionPerformed breaks the binding.
	 */
	public EventHandler[] getEventHandlers() {
		return new EventHandler[] {
				new EventHandler("cmbServiceSlotGroup", "cmbServiceSlotGroupActionPerformed", "action",
						"actionPerformed"),
				new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new EventHandler("btnExtendedAttributes", "btnExtendedAttributesActionPerformed", "action",
						"actionPerformed"), };
	}

	/**
	 * Each listener field stays null until its setup method first runs, and the null checks there
	 * keep a repeated setData from attaching a second copy.
	 */
	ActionListener grpCalendarListener = null;
	ActionListener regionListener = null;
	ActionListener capacityListener = null;
	/**
	 * Root of the detail model document, captured in setDefaults and read and written by the
	 * listeners.
	 */
	private YFCElement modelElement;
	/**
	 * True only while setData runs, so that listeners skip the action events fired by the
	 * programmatic changes made there.
	 */
	private boolean loading = false;
	/**
	 * Holds the most recently built regions inner panel. handleChange uses it unchecked, which
	 * relies on this behavior registering as listener only on a panel it has built.
	 */
	private YFCPanel regionsInnerPanel = null;
	ActionListener chkCapacityInfoAvailableListener = null;
	ActionListener chkCapacityMaintainAtResourceLevelListener = null;

	/**
	 * The last accepted slot group. It is used to revert a refused combo change and is sent as
	 * PrevServiceSlotGroupId when the panel is rebuilt.
	 */
	String previousServiceSlotGroup = "";
	ActionListener regionsRadioButtonListener = null;

	/**
	 * Set from the loaded model's RegionsServiced, true when there are no RegionServiced children,
	 * and reapplied when the user switches back to specific regions.
	 */
	private boolean defaultRegionsRadioButtonState = true;

	public void setData() {
		loading = true;
		super.setData();
		// The form is fetched before any control is touched, because every step below works
		// through myForm.
		myForm = (INVResourcePoolDetail) getForm();
		// Once the model is bound, the resource-level checkbox is enabled only when capacity info
		// is available.
		myForm.chkCapacityMaintainAtResourceLevel.setEnabled(myForm.chkCapacityInfoAvailable.isSelected());

		setupRadioButtons();
		setServiceSkillsPanel();
		setExtraScreenAttributes();
		// Computed before the region listener is attached, because that listener reapplies this
		// value.
		defaultRegionsRadioButtonState = isRegionsRadioButtonEnabled(getDetailModelElement().getChildElement(
				"RegionsServiced"));
		setRegionListener();
		setCapacityListener();
		setRegionsRadioButtonListener();
		setCalendarlkp();
		setAdditionalCapacityTab();
		getAdditionalCapacityUoms();
		processForCapacityMaintainAtResourceLevelClicked(getDetailModelElement().getBooleanAttribute(
				"CapacityMaintainAtResourceLevel", false));
		loading = false;
	}

	/**
	 * Works on the details document. For example, CalendarKey "" sets IsNodeCalendar "Y", disables
	 * the lookup and blanks the model CalendarKey to a single space, while any non-empty key sets
	 * "N" and enables the lookup.
	 */
	private void setCalendarlkp() {
		YFCElement detailsElem = detailsDocument.getDocumentElement();
		String calendarKey = detailsElem.getAttribute("CalendarKey");
		if (!YFCObject.isVoid(calendarKey)) {
			detailsElem.setAttribute("IsNodeCalendar", "N");
			checkIsCalendarNode("N");
		} else {
			detailsElem.setAttribute("IsNodeCalendar", "Y");
			checkIsCalendarNode("Y");
		}
	}

	/**
	 * When capacity is kept at resource level ("Y"), the Additional_Capacity_Limits tab is
	 * removed, and nothing in this class adds it back.
	 */
	private void setAdditionalCapacityTab() {
		String CapacityFlag = modelElement.getAttribute("CapacityMaintainAtResourceLevel");
		if (YFCObject.equals(CapacityFlag, "Y")) {
			JComponent additionalCapacityTab = YCPUIScreenManager.getTabComponent(myForm.tbpServicesAndRegion,
					0, "Additional_Capacity_Limits");

			if (additionalCapacityTab != null) {

				myForm.tbpServicesAndRegion.remove(additionalCapacityTab);
			}

		}

	}

	/**
	 * Fills display-only values on the details document. DS and PS get a description text, a void
	 * AllRegionsServiced becomes "N", and the capacity UOM description comes from the first master
	 * UOM entry whose UnitOfMeasure matches. Any other code, or a UOM with no match, leaves the
	 * description untouched.
	 */
	private void setExtraScreenAttributes() {
		YFCElement detailsElem = detailsDocument.getDocumentElement();
		String itemGroupCode = detailsElem.getAttribute("ItemGroupCode");
		if (YFCObject.equals(itemGroupCode, "DS"))
			detailsElem.setAttribute("ItemGroupCodeDesc", "Delivery Service");
		if (YFCObject.equals(itemGroupCode, "PS"))
			detailsElem.setAttribute("ItemGroupCodeDesc", "Provided Service");

		String allRegionsServiced = detailsElem.getAttribute("AllRegionsServiced");
		if (YFCObject.isVoid(allRegionsServiced)) {
			detailsElem.setAttribute("AllRegionsServiced", "N");
		}

		String capacityUOM = detailsElem.getAttribute("CapacityUnitOfMeasure");
		YFCElement uomListElem = getMasterDataElement().getChildElement("UOMs");

		if (uomListElem != null) {
			for (Iterator i = uomListElem.getChildren(); i.hasNext();) {
				YFCElement uomElem = (YFCElement) i.next();
				if (YFCCommon.equals(uomElem.getAttribute("UnitOfMeasure"), capacityUOM)) {
					detailsElem.setAttribute("CapacityUnitOfMeasureDesc", uomElem.getAttribute("Description"));
					break;
				}
			}
		}

	}

	/**
	 * This method sets the default values to model.
	 */
	public void setDefaults() {

		myForm = (INVResourcePoolDetail) getForm();
		YFCElement detailsElem = detailsDocument.getDocumentElement();

		// Captured here first because every later step and listener reads modelElement.
		modelElement = getDetailModelDocument().getDocumentElement();

		// "Y" hides the slot-region panel. Any other value builds the inner panel as a first-time
		// load.
		String allRegionsServiced = modelElement.getAttribute("AllRegionsServiced");
		checkAllRegionsServiced(allRegionsServiced);

		YFCElement regionsServicedElem = modelElement.getChildElement("RegionsServiced");
		// The radio buttons start disabled when the model already holds RegionServiced entries.
		enableRegionsRadioButtons(regionsServicedElem);

		// Baseline for detecting a slot group change in cmbServiceSlotGroupActionPerformed.
		previousServiceSlotGroup = modelElement.getAttribute("ServiceSlotGroupId");

		// Attaches the capacity checkbox listeners; setData sets the resource-level checkbox's
		// enabled state once the model is bound.
		setCapacityInfoAndResourceCreationListeners();

	}

	/**
	 * For each saved AdditionalCapacityLimit, finds the master UOM whose Uom matches its
	 * CapacityUnitOfMeasure. It then selects and locks the weight controls for UomType WEIGHT and
	 * the volume controls for any other type, copying the Uom into AdditionalCapacity. For
	 * example, a saved limit "KG" typed WEIGHT gives WeightUom "KG" with the weight checkbox and
	 * combo disabled. When the list exists, master data must hold both UOM lists and the model an
	 * AdditionalCapacity child.
	 */
	public void getAdditionalCapacityUoms() {
		YFCElement AdditionalCapacityUomsListElem = modelElement.getChildElement("AdditionalCapacityLimitList");

		YFCElement UomElems = modelElement.getChildElement("AdditionalCapacity");
		if (AdditionalCapacityUomsListElem != null) {

			YFCElement uomList = getMasterDataElement().getChildElement("WeightUOMs");
			YFCElement volumeUomList = getMasterDataElement().getChildElement("VolumeUOMs");

			// Clones are used because appending a node detaches it from its current parent, which
			// would empty the master data lists.
			YFCElement cloneUomList = (YFCElement) uomList.cloneNode(true);
			YFCElement cloneVolumeUomList = (YFCElement) volumeUomList.cloneNode(true);
			// Merge the weight and volume UOMs into one list
			for (Iterator i = cloneVolumeUomList.getChildren(); i.hasNext();) {
				YFCElement Elem = (YFCElement) i.next();

				cloneUomList.appendChild(Elem);
			}
			for (Iterator iter1 = AdditionalCapacityUomsListElem.getChildren(); iter1.hasNext();) {

				YFCElement uomElem = (YFCElement) iter1.next();
				for (Iterator iter2 = cloneUomList.getChildren(); iter2.hasNext();) {
					YFCElement uomListElem = (YFCElement) iter2.next();
					if (YFCCommon.equals(uomElem.getAttribute("CapacityUnitOfMeasure"), uomListElem.getAttribute("Uom"))) {
						if (YFCCommon.equals(uomListElem.getAttribute("UomType"), "WEIGHT")) {
							myForm.chkCapacitybyWeight.setSelected(true);
							UomElems.setAttribute("WeightUom", uomListElem.getAttribute("Uom"));
							myForm.chkCapacitybyWeight.setEnabled(false);
							myForm.cmbWeightUom.setEnabled(false);
						} else {
							myForm.chkCapacitybyVolume.setSelected(true);
							UomElems.setAttribute("VolumeUom", uomListElem.getAttribute("Uom"));
							myForm.chkCapacitybyVolume.setEnabled(false);
							myForm.cmbVolumeUom.setEnabled(false);
						}

					}
				}

			}
		}

	}

	/**
	 * Attaches each capacity checkbox listener only once, even if setDefaults runs again.
	 */
	private void setCapacityInfoAndResourceCreationListeners() {

		if (chkCapacityInfoAvailableListener == null) {
			createCapacityInfoAvailableListener();
			myForm.chkCapacityInfoAvailable.addActionListener(chkCapacityInfoAvailableListener);
		}
		if (chkCapacityMaintainAtResourceLevelListener == null) {
			createCapacityMaintainAtResourceLevelListener();
			myForm.chkCapacityMaintainAtResourceLevel.addActionListener(chkCapacityMaintainAtResourceLevelListener);
		}

	}

	/**
	 * The cast to JCheckBox holds because this listener is registered only on
	 * chkCapacityInfoAvailable.
	 */
	public void createCapacityInfoAvailableListener() {
		chkCapacityInfoAvailableListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// ignore events fired while the screen data is being loaded

				if (loading)
					return;

				boolean isSelected = ((JCheckBox) ev.getSource()).isSelected();

				processForCapacityInfoAvailableClicked(isSelected);

			}
		};
	}

	/**
	 * Registered only on chkCapacityMaintainAtResourceLevel, so the source cast holds.
	 */
	public void createCapacityMaintainAtResourceLevelListener() {
		chkCapacityMaintainAtResourceLevelListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// ignore events fired while the screen data is being loaded

				if (loading)
					return;

				boolean isSelected = ((JCheckBox) ev.getSource()).isSelected();

				processForCapacityMaintainAtResourceLevelClicked(isSelected);

			}
		};
	}

	/**
	 * Checking the box only enables the resource-level checkbox. Unchecking it also writes
	 * CapacityMaintainAtResourceLevel false and reruns the resource-level handling with false, so
	 * both flags stay consistent.
	 */
	private void processForCapacityInfoAvailableClicked(boolean a_isSelected) {

		myForm.chkCapacityMaintainAtResourceLevel.setEnabled(a_isSelected);
		if (!a_isSelected) {
			getDetailModelElement().setAttribute("CapacityMaintainAtResourceLevel", false);
			processForCapacityMaintainAtResourceLevelClicked(false);
		}

	}

	private void processForCapacityMaintainAtResourceLevelClicked(boolean a_isSelected) {
	}

	/**
	 * Mirrors the lock applied on load: each capacity type whose checkbox is selected and whose
	 * UOM is non-void now has its checkbox and combo disabled.
	 */
	public void afterSaveActions(YFCElement modelDoc) {
		YFCElement addCapacityElem = modelDoc.getChildElement("AdditionalCapacity");
		if (addCapacityElem != null) {

			String weightUom = addCapacityElem.getAttribute("WeightUom");
			String volumeUom = addCapacityElem.getAttribute("VolumeUom");
			if (myForm.chkCapacitybyWeight.isSelected() && (!YFCObject.isVoid(weightUom))) {
				myForm.chkCapacitybyWeight.setEnabled(false);
				myForm.cmbWeightUom.setEnabled(false);

			}
			if (myForm.chkCapacitybyVolume.isSelected() && (!YFCObject.isVoid(volumeUom))) {
				myForm.chkCapacitybyVolume.setEnabled(false);
				myForm.cmbVolumeUom.setEnabled(false);
			}
		}
	}

	/**
	 * Both calendar radio buttons share one listener, created and attached once.
	 */
	private void setupRadioButtons() {
		if (YFCObject.isNull(grpCalendarListener)) {
			createListeners();
			myForm.radNodeCalendar.addActionListener(grpCalendarListener);
			myForm.radChooseCalendar.addActionListener(grpCalendarListener);
		}
	}

	private void setRegionListener() {
		if (YFCObject.isNull(regionListener)) {
			createRegionListeners();
			myForm.radSpecificRegions.addActionListener(regionListener);
			myForm.radAllRegions.addActionListener(regionListener);
		}

	}

	/**
	 * Both UOM combos are disabled on every setData. They are enabled again only when the capacity
	 * listener sees a checked box with a blank UOM.
	 */
	private void setCapacityListener() {
		myForm.cmbWeightUom.setEnabled(false);
		myForm.cmbVolumeUom.setEnabled(false);
		if (YFCObject.isNull(capacityListener)) {
			createCapacityListeners();
			myForm.chkCapacitybyVolume.addActionListener(capacityListener);
			myForm.chkCapacitybyWeight.addActionListener(capacityListener);
		}

	}

	private void setRegionsRadioButtonListener() {
		if (YFCObject.isNull(regionsRadioButtonListener)) {
			createRegionsRadioButtonListener();
			myForm.radByRegions.addActionListener(regionsRadioButtonListener);
			myForm.radByRegionsAndSlots.addActionListener(regionsRadioButtonListener);
		}
	}

	/**
	 * Choosing a calendar enables the lookup. Choosing the node calendar disables it and blanks
	 * CalendarKey to a single space on the model and on any ResourceCalendar child.
	 */
	public void createListeners() {
		grpCalendarListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String isNodeCalendar = modelElement.getAttribute("IsNodeCalendar");
				if (loading)
					return;

				if (myForm.radChooseCalendar.isSelected()) {

					myForm.lkpCalendar.setEnabled(true);
				} else {
					if (myForm.radNodeCalendar.isSelected()) {
						myForm.lkpCalendar.setEnabled(false);
						modelElement.setAttribute("CalendarKey", " ");
						YFCElement resourceCalendarElem = modelElement.getChildElement("ResourceCalendar");
						if (resourceCalendarElem != null) {
							resourceCalendarElem.setAttribute("CalendarKey", " ");
						}
					}
				}
			}
		};
	}

	/**
	 * Specific regions shows the slot panel, rebuilds the inner panel for the current
	 * AssociateRegionBySlot, and restores the radio-button state from the loaded model, not from
	 * the panel. All regions shows the filler instead.
	 */
	public void createRegionListeners() {
		regionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String isNodeCalendar = modelElement.getAttribute("IsNodeCalendar");
				if (loading)
					return;

				if (myForm.radSpecificRegions.isSelected()) {

					myForm.pnlRegionsBySlots.setVisible(true);
					myForm.pnlRegionFiller.setVisible(false);
					loadSlotRegionsInnerpanel(getDetailModelElement().getBooleanAttribute("AssociateRegionBySlot"));
					enableRegionsComponents(defaultRegionsRadioButtonState);
				} else {
					if (myForm.radAllRegions.isSelected()) {
						myForm.pnlRegionsBySlots.setVisible(false);
						myForm.pnlRegionFiller.setVisible(true);

					}
				}
			}
		};
	}

	/**
	 * Either checkbox re-evaluates both types. A checked box whose UOM is null or a single space
	 * gets its combo enabled, while a checked box that already has a UOM keeps its combo state,
	 * such as one locked on load. An unchecked box gets its UOM set to a single space and its
	 * combo disabled. This needs the AdditionalCapacity child.
	 */
	public void createCapacityListeners() {
		capacityListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (loading)
					return;
				if (myForm.chkCapacitybyWeight.isSelected()) {
					if (YFCObject.isNull(modelElement.getChildElement("AdditionalCapacity").getAttribute("WeightUom"))
							|| YFCCommon.equals(modelElement.getChildElement("AdditionalCapacity").getAttribute("WeightUom"),
									" "))
						myForm.cmbWeightUom.setEnabled(true);
				}
				if (myForm.chkCapacitybyVolume.isSelected()) {
					if (YFCObject.isNull(modelElement.getChildElement("AdditionalCapacity").getAttribute("VolumeUom"))
							|| YFCCommon
									.equals(modelElement.getChildElement("AdditionalCapacity").getAttribute("VolumeUom"), " "))
						myForm.cmbVolumeUom.setEnabled(true);
				}
				if (!myForm.chkCapacitybyWeight.isSelected()) {
					modelElement.getChildElement("AdditionalCapacity").setAttribute("WeightUom", " ");

					myForm.cmbWeightUom.setEnabled(false);
				}
				if (!myForm.chkCapacitybyVolume.isSelected()) {
					modelElement.getChildElement("AdditionalCapacity").setAttribute("VolumeUom", " ");
					myForm.cmbVolumeUom.setEnabled(false);
				}

			}
		};
	}

	/**
	 * "By regions" loads the non-slot inner form, and "by regions and slots" loads the slot-based
	 * form.
	 */
	public void createRegionsRadioButtonListener() {
		regionsRadioButtonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (loading)
					return;
				if (myForm.radByRegions.isSelected()) {

					loadSlotRegionsInnerpanel(false);
				} else if (myForm.radByRegionsAndSlots.isSelected()) {
					loadSlotRegionsInnerpanel(true);

				}

			}

		};
	}

	/**
	 * Reads the slot group already present in the model. For example, a previous "G1" with "G1"
	 * still selected does nothing, "G2" rebuilds the panel, and an empty value takes the hiding
	 * path.
	 */
	public void cmbServiceSlotGroupActionPerformed(java.awt.event.ActionEvent evt) {

		String selectedServiceSlotGroup = modelElement.getAttribute("ServiceSlotGroupId");
		if (!YFCObject.isVoid(selectedServiceSlotGroup)) {
			if (!YFCObject.equals(previousServiceSlotGroup, selectedServiceSlotGroup)) {
				processWarningMessage(modelElement, previousServiceSlotGroup, selectedServiceSlotGroup, true);
			}
		} else {
			processWarningMessage(modelElement, previousServiceSlotGroup, selectedServiceSlotGroup, false);
		}
	}

	/**
	 * First, with resource-level capacity "Y", a group flagged HasOverlappingSlots is refused and
	 * the model reverts to the previous group. After that, only slot-based association acts:
	 * existing regions plus a previous group require confirmation before rebuilding, and declining
	 * reverts. When AssociateRegionBySlot is false, previousServiceSlotGroup is left unchanged.
	 */
	private void processWarningMessage(YFCElement a_elem, String a_prevServiceSlotGoup, String a_currentServiceSlotGroup,
			boolean a_replacePanel) {

		if (YFCCommon.equals(modelElement.getAttribute("CapacityMaintainAtResourceLevel"), "Y")) {
			YFCElement slotGroupsElem = getMasterDataElement().getChildElement("ServiceSlotGroups");
			for (Iterator iter = slotGroupsElem.getChildren(); iter.hasNext();) {
				YFCElement slotGroupElem = (YFCElement) iter.next();
				if (slotGroupElem.getAttribute("ServiceSlotGroupId").equals(a_currentServiceSlotGroup)) {
					// A default of " " makes a missing flag count as not overlapping.
					if (slotGroupElem.getAttribute("HasOverlappingSlots", " ").equals("Y")) {
						showError(myForm,
								getString("Slot_Group_with_overlapping_service_slots_cannot_be_allocated_when_Capacity_is_maintained_at_resource_level"));
						a_elem.setAttribute("ServiceSlotGroupId", a_prevServiceSlotGoup);
						return;
					}
				}
			}

		}

		// Stays null if no panel was built, and getRegionServicedCount counts null as zero, which
		// skips the confirmation.
		YFCElement regionsInnerPanelModelElem = null;
		if (regionsInnerPanel != null) {
			regionsInnerPanelModelElem = regionsInnerPanel.getModel();
		}

		if (a_elem.getBooleanAttribute("AssociateRegionBySlot")) {
			if (getRegionServicedCount(regionsInnerPanelModelElem) > 0 && !YFCCommon.isVoid(a_prevServiceSlotGoup)) {
				if (showWarningMessage(myForm, "The_Regions_List_Data_Will_Be_Lost_._Do_You_Want_To_Continue_?"))
					callEnableRegionsPanel(a_prevServiceSlotGoup, a_currentServiceSlotGroup, a_replacePanel);
				else
					a_elem.setAttribute("ServiceSlotGroupId", a_prevServiceSlotGoup);
			} else {
				callEnableRegionsPanel(a_prevServiceSlotGoup, a_currentServiceSlotGroup, a_replacePanel);
			}

		}

	}

	/**
	 * Rebuilding before previousServiceSlotGroup is updated means the new panel receives the old
	 * group as PrevServiceSlotGroupId. Passing null to enableRegionsRadioButtons counts zero
	 * regions, so both radio buttons are enabled.
	 */
	private void callEnableRegionsPanel(String a_prevServiceSlotGoup, String a_currentServiceSlotGroup, boolean a_replacePanel) {

		if (a_replacePanel) {
			loadSlotRegionsInnerpanel(true);
		} else {
			hideRegionsPanel();
		}
		enableRegionsRadioButtons(null);
		previousServiceSlotGroup = a_currentServiceSlotGroup;
	}

	/**
	 * Empties the regions area and shows the filler in its place.
	 */
	private void hideRegionsPanel() {
		myForm.pnlRegionsForResourcePool.removeAll();
		myForm.pnlRegionsForResourcePool.setVisible(false);
		myForm.pnlRadioButttonsFiller.setVisible(true);
	}

	/**
	 * "Y" disables the lookup and blanks the model CalendarKey to a single space. Any other value
	 * enables the lookup.
	 */
	private void checkIsCalendarNode(String isNodeCalendar) {
		if (YFCObject.equals(isNodeCalendar, "Y")) {
			myForm.lkpCalendar.setEnabled(false);
			modelElement.setAttribute("CalendarKey", " ");
		} else {
			myForm.lkpCalendar.setEnabled(true);
		}
	}

	/**
	 * Any value other than "Y", including null, shows the slot-region panel and loads it as a
	 * first-time load.
	 */
	private void checkAllRegionsServiced(String allRegionsServiced) {
		if (YFCObject.equals(allRegionsServiced, "Y")) {
			myForm.pnlRegionsBySlots.setVisible(false);
			myForm.pnlRegionFiller.setVisible(true);
		} else {
			myForm.pnlRegionsBySlots.setVisible(true);
			myForm.pnlRegionFiller.setVisible(false);
			loadSlotRegionsInnerpanel(getDetailModelElement().getBooleanAttribute("AssociateRegionBySlot"), true);
		}
	}

	/**
	 * Used for rebuilds after the initial load, so PrevServiceSlotGroupId comes from
	 * previousServiceSlotGroup.
	 */
	private void loadSlotRegionsInnerpanel(boolean a_associateRegionBySlot) {
		loadSlotRegionsInnerpanel(a_associateRegionBySlot, false);
	}

	/**
	 * Builds a ResPoolRegion input from the model and adds the chosen inner form. Slot-based
	 * association uses YIN045 with the slot group, previous group and calling organization, and
	 * otherwise YIN040 is used. On a first-time load the previous group equals the current one.
	 */
	private void loadSlotRegionsInnerpanel(boolean a_associateRegionBySlot, boolean a_firstTime) {
		myForm.pnlRegionsForResourcePool.removeAll();
		String formId = "";
		YFCDocument resPoolRegionInputDoc = YFCDocument.createDocument("ResPoolRegion");
		YFCElement resPoolRegionInputElem = resPoolRegionInputDoc.getDocumentElement();
		resPoolRegionInputElem.setAttribute("ResourcePoolKey", modelElement.getAttribute("ResourcePoolKey"));
		resPoolRegionInputElem.setAttribute("RegionSchemaKey", modelElement.getAttribute("RegionSchemaKey"));
		resPoolRegionInputElem.setAttribute("AssociateRegionBySlot", modelElement.getAttribute("AssociateRegionBySlot"));

		if (a_associateRegionBySlot) {
			formId = "YIN045";

			resPoolRegionInputElem.setAttribute("ServiceSlotGroupId", modelElement.getAttribute("ServiceSlotGroupId"));

			if (a_firstTime)
				resPoolRegionInputElem.setAttribute("PrevServiceSlotGroupId", modelElement.getAttribute("ServiceSlotGroupId"));
			else
				resPoolRegionInputElem.setAttribute("PrevServiceSlotGroupId", previousServiceSlotGroup);

			resPoolRegionInputElem.setAttribute("CallingOrganizationCode", modelElement.getAttribute("CallingOrganizationCode"));
		} else {
			formId = "YIN040";

		}
		regionsInnerPanel = YCPScreenUtils.addInnerPanelListToForm(formId, myForm.pnlRegionsForResourcePool, myForm,
				resPoolRegionInputDoc);
		// Registers this behavior as the panel's UIChangeListener client property, and the handle
		// methods below re-evaluate the radio buttons from the panel model.
		regionsInnerPanel.putClientProperty("UIChangeListener", this);
		// A slot-based panel with no slot group chosen stays hidden behind the filler.
		if (a_associateRegionBySlot && YFCObject.isVoid(modelElement.getAttribute("ServiceSlotGroupId"))) {
			myForm.pnlRegionsForResourcePool.setVisible(false);
			myForm.pnlRadioButttonsFiller.setVisible(true);
		} else {
			myForm.pnlRegionsForResourcePool.setVisible(true);
			myForm.pnlRadioButttonsFiller.setVisible(false);
		}

	}

	/**
	 * Drops the MasterData and ResourceCalendar children and gives each RegionServiced a Priority,
	 * with RegionsServiced marked Reset "Y". It then rebuilds AdditionalCapacityLimitList from the
	 * checked UOMs. For example, weight "KG" checked with volume unchecked yields a list with
	 * Reset "Y" and one limit "KG".
	 */
	public void beforeSaveActions(YFCElement modelElem) {
		YFCElement masterDataElem = modelElem.getChildElement("MasterData");

		if (masterDataElem != null) {
			modelElem.removeChild(masterDataElem);
		}

		YFCElement regionsServicedElem = modelElem.getChildElement("RegionsServiced");

		if (regionsServicedElem != null) {
			setPriority(regionsServicedElem);
			regionsServicedElem.setAttribute("Reset", "Y");
		}

		YFCElement resourceCalendarElem = modelElem.getChildElement("ResourceCalendar");
		if (resourceCalendarElem != null)
			modelElem.removeChild(resourceCalendarElem);

		YFCElement serviceSkillsElem = modelElement.getChildElement("ServiceSkills");

		if (serviceSkillsElem != null)
			modelElement.removeChild(serviceSkillsElem);

		YFCElement additionalCapacityElem = modelElement.getChildElement("AdditionalCapacity");
		if (additionalCapacityElem != null) {

			String weightUom = additionalCapacityElem.getAttribute("WeightUom");
			if (!myForm.chkCapacitybyWeight.isSelected()) {
				weightUom = null;
			}
			String volumeUom = additionalCapacityElem.getAttribute("VolumeUom");
			if (!myForm.chkCapacitybyVolume.isSelected()) {
				volumeUom = null;
			}

			YFCElement oOldListElem = modelElement.getChildElement("AdditionalCapacityLimitList");
			if (!YFCObject.isVoid(oOldListElem)) {
				modelElement.removeChild(oOldListElem);
			}

			// The old list was removed just above, so this call creates a fresh list.
			YFCElement childElemList = modelElement.getChildElement("AdditionalCapacityLimitList", true);
			childElemList.setAttribute("Reset", "Y");
			if (!YFCObject.isVoid(weightUom)) {
				YFCElement elem1 = childElemList.getChildElement("AdditionalCapacityLimit", true);
				elem1.setAttribute("CapacityUnitOfMeasure", weightUom);

			}
			if (!YFCObject.isVoid(volumeUom)) {
				// createChild adds a second, separate entry rather than reusing the weight limit.
				YFCElement elem2 = childElemList.createChild("AdditionalCapacityLimit");
				elem2.setAttribute("CapacityUnitOfMeasure", volumeUom);
			}

		}
		// At resource level the additional limit list is not sent at all.
		if ((getDetailModelElement().getBooleanAttribute("CapacityMaintainAtResourceLevel"))) {
			YFCElement AdditionalCapacityLimitList = modelElement.getChildElement("AdditionalCapacityLimitList");
			modelElement.removeChild(AdditionalCapacityLimitList);

		}

	}

	/**
	 * Stops at the first failure, checking base validation, then the calendar, then the UOMs, and
	 * each check shows its own error.
	 */
	public boolean hasError() {
		boolean hasError = false;
		hasError = super.hasError();
		if (!hasError) {
			hasError = checkCalendar();
			if (!hasError) {
				hasError = checkUom();
			}
		}

		return hasError;
	}

	/**
	 * A checked capacity type must have a UOM selected, with weight checked before volume.
	 */
	private boolean checkUom() {
		if (myForm.chkCapacitybyWeight.isSelected()
				&& YFCCommon.isVoid(modelElement.getChildElement("AdditionalCapacity").getAttribute("WeightUom"))) {
			showError(myForm, getString("Please_select_a_Weight_UOM"));
			return true;
		}
		if (myForm.chkCapacitybyVolume.isSelected()
				&& YFCCommon.isVoid(modelElement.getChildElement("AdditionalCapacity").getAttribute("VolumeUom"))) {
			showError(myForm, getString("Please_select_a_Volume_UOM"));
			return true;
		}
		return false;
	}

	/**
	 * A chosen, non-node calendar requires a CalendarKey.
	 */
	private boolean checkCalendar() {
		if (YFCCommon.equals(modelElement.getAttribute("IsNodeCalendar"), "N")
				&& YFCCommon.isVoid(modelElement.getAttribute("CalendarKey"))) {
			showError(myForm, getString("Please_select_a_calendar"));
			return true;
		}
		return false;
	}

	/**
	 * For example, IsPrimary "Y" gives Priority "1", while "N" or a missing value gives "2".
	 */
	public void setPriority(YFCElement a_regionsServicedElem) {
		YFCElement regionServicedElem;
		String isPrimary;

		for (Iterator iter = a_regionsServicedElem.getChildren(); iter.hasNext();) {
			regionServicedElem = (YFCElement) iter.next();

			isPrimary = regionServicedElem.getAttribute("IsPrimary");

			if (YFCCommon.equals(isPrimary, "Y")) {
				regionServicedElem.setAttribute("Priority", "1");
			} else {
				regionServicedElem.setAttribute("Priority", "2");
			}
		}

	}

	public void setServiceSkillsPanel() {
		myForm.pnlResPoolServiceSkill.setVisible(true);
	}

	/**
	 * The argument is ignored, and only the regions inner panel model is merged.
	 */
	public void appendChildFormElements(YFCElement elem) {
		appendInnerFormElement();
	}

	/**
	 * Removing the old RegionsServiced first leaves only the panel's current copy. With no panel
	 * built, RegionsServiced is simply removed.
	 */
	private void appendInnerFormElement() {
		YFCElement regionsServicedElem = getDetailModelElement().getChildElement("RegionsServiced");
		if (!YFCCommon.isVoid(regionsServicedElem)) {
			getDetailModelElement().removeChild(regionsServicedElem);
		}
		if (regionsInnerPanel != null) {
			YFCElement panelModelElem = regionsInnerPanel.getModel();

			if (panelModelElem != null) {
				getDetailModelElement().appendChild(getDetailModelElement().importNode(panelModelElem));
			}

		}

	}

	/**
	 * Counts only direct children named RegionServiced, and a null element counts as zero.
	 */
	private int getRegionServicedCount(YFCElement a_elem) {
		int count = 0;
		YFCElement childElem = null;
		if (a_elem != null) {
			for (Iterator iter = a_elem.getChildren(); iter.hasNext();) {
				childElem = (YFCElement) iter.next();
				if (YFCCommon.equals(childElem.getNodeName(), "RegionServiced"))
					count++;
			}
		}
		return count;
	}

	/**
	 * Creation and deletion both re-evaluate the radio buttons, the same as a change.
	 */
	public void handleCreate(YCPUIChangeEvent a_event) {
		handleChange(a_event);
	}

	public void handleDelete(YCPUIChangeEvent a_event) {
		handleChange(a_event);
	}

	/**
	 * Once the panel lists any region, the region-mode radio buttons are disabled, so the mode
	 * cannot switch while regions exist.
	 */
	public void handleChange(YCPUIChangeEvent a_event) {
		YFCElement panelModelElem = regionsInnerPanel.getModel();
		enableRegionsRadioButtons(panelModelElem);
	}

	private void enableRegionsRadioButtons(YFCElement a_regionsServicedElem) {
		boolean flag = isRegionsRadioButtonEnabled(a_regionsServicedElem);
		enableRegionsComponents(flag);
	}

	private void enableRegionsComponents(boolean flag) {
		myForm.radByRegions.setEnabled(flag);
		myForm.radByRegionsAndSlots.setEnabled(flag);
	}

	/**
	 * For example, zero RegionServiced children returns true and one or more returns false.
	 */
	private boolean isRegionsRadioButtonEnabled(YFCElement a_regionsServicedElem) {

		boolean flag = true;
		if (getRegionServicedCount(a_regionsServicedElem) > 0) {
			flag = false;
		}
		return flag;
	}

}
