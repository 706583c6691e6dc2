package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {
    private YCPOrgDetails myForm;
    private YFCElement modelElement;
    /**
     * While true, the change handlers below return at once, so programmatic updates to the model
     * do not fire handler logic.
     */
    private boolean loading = false;
    private ActionListener grpRadInterfacesListener = null;
    ButtonGroup grpRadInterfaces = new ButtonGroup();

    private void setupRadInterfaceType() {
        grpRadInterfaces.add(myForm.radEvents);
        grpRadInterfaces.add(myForm.radDCS);
        grpRadInterfaces.add(myForm.radPortal);
        grpRadInterfaces.add(myForm.radDCSIntegrated);

        // The listener is created and attached only once, so calling this again does not add
        // duplicate action listeners. The button group adds still run on every call.
        if (YFCObject.isNull(grpRadInterfacesListener)) {
            createListeners();
            myForm.radEvents.addActionListener(grpRadInterfacesListener);
            myForm.radDCS.addActionListener(grpRadInterfacesListener);
            myForm.radPortal.addActionListener(grpRadInterfacesListener);
            myForm.radDCSIntegrated.addActionListener(grpRadInterfacesListener);
        }
    }

    private void initializeInboundCompliance() {
        // The true flag asks for the child to be created when missing, so the defaults below
        // always have an element to write to.
        YFCElement inboundCompliance = getDetailModelElement().getChildElement("InboundCompliance", true);
        String ScmLabelReqd = inboundCompliance.getAttribute("SCMLabelReqd");

        // Default the capture flags to "Y" when they are not set
        if (YFCObject.isVoid(inboundCompliance.getAttribute("CaptureTagWhileShipping"))) {
            inboundCompliance.setAttribute("CaptureTagWhileShipping", "Y");
        }

        if (YFCObject.isVoid(inboundCompliance.getAttribute("CaptureSerialWhileShipping"))) {
            inboundCompliance.setAttribute("CaptureSerialWhileShipping", "Y");
        }
        // Only the two REQUIRED values enable the "applied on" choices; any other value, including
        // empty, disables them.
        if (YFCObject.equals(ScmLabelReqd, "REQUIRED_WITH_CONTENTS")
                || YFCObject.equals(ScmLabelReqd, "REQUIRED_WITHOUT_CONTENTS")) {
            enableSCMAppliedOn();
        } else {
            disableSCMAppliedOn();
        }
    }

    public void radCanShipToAllNodeTypesChanged(ActionEvent ev) {
        if (loading)
            return;
        JRadioButton rb = (JRadioButton) ev.getSource();
        if (rb.equals(myForm.radCanShipToAllNodeTypes) && rb.isSelected()) {
            processCanShipToAllNodeTypesFields(true);
        } else if (rb.equals(myForm.radCanShipToSpecificNodeTypes) && rb.isSelected()) {
            processCanShipToAllNodeTypesFields(false);
        }
    }

    public void processCanShipToAllNodeTypesFields(boolean canShipToAllNodeTypes) {
        if (canShipToAllNodeTypes) {
            updateCanShipToCheckBoxes();
        }
        // Node-type check boxes are editable only when shipping to specific node types is chosen.
        disableCanShipToCheckBoxes(myForm.pnlCanShipToNodeTypes, !canShipToAllNodeTypes);
    }

    private void disableCanShipToCheckBoxes(JPanel pnl, boolean isEnabled) {
        Component[] comps = pnl.getComponents();
        JCheckBox comp = null;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JCheckBox) {
                comp = (JCheckBox) comps[i];
                comp.setEnabled(isEnabled);
            }
        }
    }

    private void updateCanShipToCheckBoxes() {
        YFCElement nodeElem = getNodeByName("Node");
        YFCElement canShipToNodeTypesElem = null;
        if (nodeElem != null) {
            canShipToNodeTypesElem = nodeElem.getChildElement("CanShipToNodeTypes", true);
        }

        @SuppressWarnings("unchecked")
        Map<String, String> canShipToNodeTypes = canShipToNodeTypesElem.getAttributes();
        getMasterDataElement("CanShipToNodeTypes");
        String nodeType = null;
        if (canShipToNodeTypes == null) {
            return;
        }
        // Every existing node-type attribute is set to false, so choosing "all node types" clears
        // the individual selections.
        for (Iterator<String> i = canShipToNodeTypes.keySet().iterator(); i.hasNext();) {
            nodeType = (String) i.next();
            canShipToNodeTypesElem.setAttribute(nodeType, false);
        }
    }

    public void radLabelReqdChanged(ActionEvent ev) {

        if (loading)
            return;

        JRadioButton rb = (JRadioButton) ev.getSource();

        String radioValue = (String) rb.getClientProperty("YFCXMLBinding.radioValue");
        YFCElement targetElem = YCPDomUtils.getElementForPath(rb.getName(), getDetailModelElement());
        // Selecting a required option sets the label level to "Case" only if none is set yet, so
        // an existing level is kept. Any other selection clears the level.
        if (YFCObject.equals(radioValue, "REQUIRED_WITHOUT_CONTENTS") && rb.isSelected()
                || YFCObject.equals(radioValue, "REQUIRED_WITH_CONTENTS") && rb.isSelected()) {
            if (YFCObject.isVoid(targetElem.getAttribute("SCMLabelLevel"))) {
                targetElem.setAttribute("SCMLabelLevel", "Case");
            }
            enableSCMAppliedOn();

        } else {
            targetElem.setAttribute("SCMLabelLevel", "");
            disableSCMAppliedOn();
        }
        // Pushes the changed detail element back into the screen so the bound controls show the
        // new label level.
        setModel(getDetailModelElement());
    } //end of radLabelReqdChanged

    /**
     * The "not applied" option and the two "applied on" options are always enabled as opposites.
     */
    private void disableSCMAppliedOn() {
        myForm.radSCMNotApplied.setEnabled(true);
        myForm.radSCMAppliedOnCases.setEnabled(false);
        myForm.radSCMAppliedOnShippingUnit.setEnabled(false);
    }

    private void enableSCMAppliedOn() {
        myForm.radSCMNotApplied.setEnabled(false);
        myForm.radSCMAppliedOnCases.setEnabled(true);
        myForm.radSCMAppliedOnShippingUnit.setEnabled(true);
    }

    private boolean definesOwnOrgtype(String orgType) {
        // True when the attribute named by orgType holds the organization's own code. Two null
        // values also count as equal.
        if (YFCCommon.equals(getDetailModelElement().getAttribute(orgType),
                getDetailModelElement().getAttribute("OrganizationCode"))) {
            return true;
        } else {
            return false;
        }
    }

    private void setCarrierAttributeCommunicationLabels() {
        YFCElement eScac = modelElement.getChildElement("Scac");
        if (!YFCObject.isNull(eScac)) {
            String scac = eScac.getAttribute("Scac");
            // The server password is always dropped from the model before the carrier data is
            // shown.
            eScac.removeAttribute("ServerPassword");
            String orgKey = modelElement.getAttribute("OrganizationKey");
            // A carrier with no SCAC defaults both Scac and ScacKey to the organization key and
            // its owner to the primary enterprise.
            if (YFCObject.isVoid(scac)) {
                eScac.setAttribute("Scac", orgKey);
                eScac.setAttribute("ScacKey", orgKey);
                eScac.setAttribute("OrganizationCode", modelElement.getAttribute("PrimaryEnterpriseKey"));
            }
        }
    }

    private void setFirstTabSelected() {
        if (myForm.tbpRoleAttributes.getTabCount() > 0) {
            myForm.tbpRoleAttributes.setSelectedIndex(0);
        }
        if (myForm.tbpDocuments.getTabCount() > 0) {
            myForm.tbpDocuments.setSelectedIndex(0);
        }
    }

    /**
     * Set the uneditable field "Created by".
     * 
     */
    private void setCreatorOrg() {
        // A new organization is credited to the logged-in user's organization.
        if (YFCObject.isVoid(modelElement.getAttribute("CreatorOrganizationKey"))) {
            modelElement.setAttribute("CreatorOrganizationKey", YCPUISystem.getOrganizationCode());
        }
        // The creator can be changed only on a hub and only for an organization that is not itself
        // the hub organization.
        if (!YCPUISystem.isHub() || modelElement.getBooleanAttribute("IsHubOrganization")) {
            myForm.lkpCreatorOrgCode.setEnabled(false);
        } else {
            myForm.lkpCreatorOrgCode.setEnabled(true);
        }
    }

    private void setParticipationInfo() {
        // Roles go first because building them also sets the tab attributes and the enabled state
        // of the participation controls.
        convertRolesIntoCheckBoxes();
        convertShipConstraintsIntoCheckBoxes();
        // Must run before the do-not-mix load check boxes are built, so the do-not-mix list
        // already reflects the always-mix list.
        covertAlwaysMixInLoadConstraintsToDoNotMixInLoadConstraints();
        convertDoNotMixInLoadConstraintsIntoCheckBoxes();
        convertDoNotMixInCaseConstraintsIntoCheckBoxes();
        convertDoNotMixInPalletConstraintsIntoCheckBoxes();
        // If "Primary Enterprise" is not there then use "Enterprise" information.
        if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey"))) {
            if (isEnterprise()) {
                YFCElement ent = modelElement.getChildElement("Enterprise");
                // If we could get Enterprise, then set the "PrimaryEnterpriseKey"
                if (ent != null) {
                    modelElement.setAttribute("PrimaryEnterpriseKey", ent.getAttribute("EnterpriseKey"));
                } else {
                    // With no Enterprise child the key stays empty and only an error is shown.
                    getForm().getFrame().popupError(getString("Unable_to_retrieve_enterprise_information"));
                }

            } // if is enterprise
            // If Participant, search for hub organization code.
            else if (isParticipant()) {
                // Participants default to the hub organization taken from the system property.
                String hubOrgCode = YCPUISystem.getSystemProperty("HubOrganizationCode");
                modelElement.setAttribute("PrimaryEnterpriseKey", hubOrgCode);
            }

        } // if PrimaryOrg is not set.

    }

    private void setModifyFlag() {

        String createdBy = modelElement.getAttribute("CreatorOrganizationKey");
        // get the current user's org
        String curOrgKey = YCPUISystem.getOrganizationCode();

        // if the creator doesn't match with current, then disallow modification.
        if (!YFCObject.equals(curOrgKey, createdBy)) {
            setAllowModify(false);
            JOptionPane.showMessageDialog(myForm, YCPScreenUtils.getFormatedString(getString("Only_users_belonging_to_Organization_Code_arg0_can_administer_this_organization"), createdBy),
                    myForm.getTitle(), JOptionPane.WARNING_MESSAGE);
        } else {
            setAllowModify(true);
        }

    }

    public ActionListener checkListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (loading) {
                return;
            }
            JCheckBox chk = (JCheckBox) e.getSource();
            String name = chk.getName();
            // The role key is the part of the check box name after the last '@'. If there is no
            // '@', the whole name is used.
            String RoleKey = name.substring(name.lastIndexOf('@') + 1);
            YFCElement roles = getMasterDataElement("Roles");
            // After a role toggles, the first tabs are reselected and participation is
            // re-evaluated, because the role set changes which tabs and controls apply.
            setEnableRole(YCPDomUtils.getDomSafeValue(roles, RoleKey, "RoleKey"), chk.isSelected(), true);
            setFirstTabSelected();
            boolean enableParticipation = shouldParticipationBeEnabled();
            enableParticipation(enableParticipation);

            // Added for JDK bug workaround.
            JDKBugWorkaround();

        } // actionPerformed

    };

    /**
     * Setup a listener for removing enterprise to organization association.
     * 
     */
    private void setupEnterpriseParticipationRemoveListener() {

        // First check whether listener has already been registered or not.
        ActionListener[] els = (ActionListener[]) myForm.btnEntParticipantRemove.getListeners(ActionListener.class);
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipantRemoveListener) {
                return;
            }
        }
        // if listener is not registered then only register it.
        myForm.btnEntParticipantRemove.addActionListener(new EnterpriseParticipantRemoveListener());
    }

    class EnterpriseParticipantRemoveListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // 1. get the enterprise code from the participation table
            int iRowIndex = myForm.tblEnterpriseList.getSelectedRow();
            // -1 means no row is selected.
            if (iRowIndex > -1) {
                String enterpriseCode = (String) myForm.tblEnterpriseList.getValueAt(iRowIndex, 0);
                // The master organization itself is never removed from its enterprise list.
                if (!YFCObject.equals(enterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    // 2. Remove it from the OrganizationEnterprisesList
                    removeFromOrgEnterpriseList(enterpriseCode);

                }
            }

        }
    } // EnterpriseParticipantRemoveListener

    /**
     * Setup a listener for adding enterprise to organization association.
     * 
     */
    private void setupEnterpriseParticipationAddListener() {

        // First check whether listener has already been registered or not.
        ActionListener[] els = (ActionListener[]) myForm.btnEntParticipantAdd.getListeners(ActionListener.class);
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipantAddListener) {
                return;
            }
        }
        // if listener is not registered then only register it.
        myForm.btnEntParticipantAdd.addActionListener(new EnterpriseParticipantAddListener());
    }

    class EnterpriseParticipantAddListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // 1. Open the organization form in a dialog.
            YFCDocument doc = YFCDocument.createDocument("Organization");

            // Opens the organization screen in a dialog. When it reports a change or create, the
            // chosen enterprise is added through the listener below.
            YFCPanel form = newForm("YCPPM400", doc.getDocumentElement());
            // Set a listener for the form
            form.putClientProperty("UIChangeListener", enterpriseChangeListener);
            YCPScreenUtils.showDialog(getForm(), form);

        }

        final YCPUIChangeListener enterpriseChangeListener = new YCPUIChangeListener() {

            public void handleChange(YCPUIChangeEvent event) {
                // Add the enterprise into the enterprise list, so that
                // enterprises will refresh with new item added.
                YFCElement changedElement = event.getElement();
                String selEnterpriseCode = changedElement.getAttribute("EnterpriseCode");

                // The enterprise must not be blank or identical to master organization.
                if (!YFCObject.isVoid(selEnterpriseCode)
                        && !YFCObject.equals(selEnterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    addToOrgEnterpriseList(selEnterpriseCode, selEnterpriseCode, false);
                }
            }

            public void handleDelete(YCPUIChangeEvent event) {
                // Nothing to delete at this level.

            }

            // Creating and changing are handled alike: either one adds the enterprise.
            public void handleCreate(YCPUIChangeEvent event) {
                // For all practical uses, handleCreate() is same as handleChange()
                handleChange(event);
            }
        }; // enterpriseChangeListener

    }

    /**
     * Setup a listener for Enterprise Participation Table. This listener will enable/disable remove button based on
     * selection in the list. Don't allow user to remove master organization.
     * 
     */
    private void setupEnterpriseParticipationTblListener() {

        // First check whether listener has already been registered or not.
        ListSelectionListener[] els = (ListSelectionListener[]) myForm.btnEntParticipantAdd.getListeners(ListSelectionListener.class);
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipationTblListener) {
                return;
            }
        }
        myForm.tblEnterpriseList.getSelectionModel().addListSelectionListener(new EnterpriseParticipationTblListener());

    }

    class EnterpriseParticipationTblListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Waits for the final selection event so the button state is computed once per
            // selection change.
            if (e.getValueIsAdjusting()) {
                return;
            }

            // 1. get the enterprise code from the participation table
            int iRowIndex = myForm.tblEnterpriseList.getSelectedRow();
            if (iRowIndex > -1) {
                String enterpriseCode = (String) myForm.tblEnterpriseList.getValueAt(iRowIndex, 0);
                // The remove button is disabled for the master organization's row and enabled for
                // any other row.
                if (YFCObject.equals(enterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    // Don't allow users to remove master organization.
                    myForm.btnEntParticipantRemove.setEnabled(false);
                } else {
                    myForm.btnEntParticipantRemove.setEnabled(true);
                }

            }

        }
    }

    private void enableParticipation(boolean enable) {
        // Controls are disabled only on a hub; elsewhere a false flag leaves them as they are.
        if (!enable) {
            // disable the controls
            if (YCPUISystem.isHub()) {
                YCPScreenUtils.setEnableCompletePanel(myForm.pnlParticipation, false);
                myForm.btnEntParticipantRemove.setEnabled(false);
                myForm.btnEntParticipantAdd.setEnabled(false);
                myForm.tblEnterpriseList.setEnabled(false);
            }
        } else if (getAllowToModify()) {
            // enable the controls
            YCPScreenUtils.setEnableCompletePanel(myForm.pnlParticipation, true);
            myForm.btnEntParticipantRemove.setEnabled(true);
            myForm.btnEntParticipantAdd.setEnabled(true);
            myForm.tblEnterpriseList.setEnabled(true);
            // An enterprise is its own primary enterprise, so the selector stays locked for it.
            if (isEnterprise()) {
                myForm.cmbPrimaryEnterprise.setEnabled(false);
            } else {
                myForm.cmbPrimaryEnterprise.setEnabled(true);
            }
        }
    }

    /**
     * Refreshes the master data and the node screen whenever the node details tab changes.
     * 
     */
    private void setupNodeAttribSourcingTabListener() {

        // Every tab switch reloads master data and rebuilds the node screen.
        myForm.tbpNodeDtlTabAttr.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                refreshMasterData();
                setupNodeScreen();
            }

        });
    }

    private void convertRolesIntoCheckBoxes() {
        YFCElement mstrData = modelElement.getChildElement("MasterData");
        YFCElement fromList = mstrData.getChildElement("Roles");
        YFCElement orgRoles = getNodeByName("OrgRoleList");
        // Role check boxes are rebuilt from scratch so that repeated loads do not append
        // duplicates; the panel is left unchanged when master data has no roles.
        if (fromList != null) {
            YCPDomUtils.convertElementsIntoAttributes(fromList, orgRoles, "RoleKey", false, "");
            YCPDomUtils.updateAttributesWithValues(orgRoles, orgRoles, fromList, "RoleKey", "RoleKey", true, "", true);
            // creating the check boxes
            myForm.pnlRoleCheckBoxes.removeAll();
            // Three columns, with checkListener attached to every box so that a role toggle
            // updates the model.
            YCPScreenUtils.createCheckBoxes(myForm.pnlRoleCheckBoxes, "/OrgRoleList", fromList, "RoleDescription",
                    "RoleKey", 3, checkListener);
        }
        setTabAttr();
        boolean enableParticipation = shouldParticipationBeEnabled();
        enableParticipation(enableParticipation);

    }

    private void convertShipConstraintsIntoCheckBoxes() {
        YFCElement mstrData = modelElement.getChildElement("MasterData");
        YFCElement fromList = mstrData.getChildElement("BaseShipConstraintss");
        YFCElement shipConstraintsList = getNodeByName("ShipConstraintsList");
        if (fromList != null) {
            YCPDomUtils.convertElementsIntoAttributes(fromList, shipConstraintsList, "FieldName", false, "");
            YCPDomUtils.updateAttributesWithValues(shipConstraintsList, shipConstraintsList, fromList, "FieldName",
                    "FieldName", true, "", true);
            // creating the check boxes
            myForm.pnlDoNotMix.removeAll();
            // Two columns with no listener; these boxes change the model only through their
            // binding.
            YCPScreenUtils.createCheckBoxes(myForm.pnlDoNotMix, "/ShipConstraintsList", fromList,
                    "FieldNameDesc", "FieldName", 2, null);

        }

    }

    private void covertAlwaysMixInLoadConstraintsToDoNotMixInLoadConstraints() {
        YFCElement alwaysMixInLoadListElem = getNodeByName("AlwaysMixInLoadList");
        YFCElement doNotMixInLoadsElem = getNodeByName("DoNotMixInLoadList");
        convertBetweenAlwaysMixAndDoNotMixConstraints(alwaysMixInLoadListElem, doNotMixInLoadsElem);
    }

    private void covertDoNotMixInLoadConstraintsToAlwaysMixInLoadConstraints() {
        YFCElement doNotMixInLoadListElem = getNodeByName("DoNotMixInLoadList");
        YFCElement alwaysMixInLoadListElem = getNodeByName("AlwaysMixInLoadList");
        convertBetweenAlwaysMixAndDoNotMixConstraints(doNotMixInLoadListElem, alwaysMixInLoadListElem);
    }

    // method to implement two-sided link for Mix/NoMix attributes.
    private void convertBetweenAlwaysMixAndDoNotMixConstraints(YFCElement InElem, YFCElement outElem) {

        YFCElement baseList = getMasterDataElement("BaseDoNotMixInLoads");
        YFCElement baseElem = null;
        YFCElement elem = null;
        boolean inElemContainsBaseValue = false;
        boolean outElemContainsBaseValue = false;
        Iterator baseItr = baseList.getChildren();

        while (baseItr.hasNext()) {
            // Reset for every base entry; otherwise one match would carry over and mark every
            // later base entry as present.
            inElemContainsBaseValue = false;
            baseElem = (YFCElement) baseItr.next();

            //          part1: check if baseElement Exists in inElem then dont make change otherwise perform below actions
            Iterator itr = InElem.getChildren();
            // Stops at the first match, since one occurrence is enough to decide.
            while (itr.hasNext() && !inElemContainsBaseValue) {
                elem = (YFCElement) itr.next();
                if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                    inElemContainsBaseValue = true;
                }
            }

            if (!inElemContainsBaseValue) {

                //              part 1.1 : check if base element present in out elem
                //              if not exists, append the base element
                outElemContainsBaseValue = false;

                Iterator itr1 = outElem.getChildren();
                while (itr1.hasNext() && !outElemContainsBaseValue) {
                    elem = (YFCElement) itr1.next();
                    if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                        outElemContainsBaseValue = true;
                    }
                }

                // Prevents duplicate entries when this conversion runs more than once on the same
                // model.
                if (!outElemContainsBaseValue) {
                    addBaseElementInOutElem(outElem, baseElem);
                }

            } else {

                //             part 2 : if inElem contains Base value, then remove that element from outElement
                //             item by item iterate
                //             if there are a match in item of outElement, remove that element
                //             else just move ahead

                Iterator itr1 = outElem.getChildren();
                while (itr1.hasNext()) {
                    elem = (YFCElement) itr1.next();
                    if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                        // Both the iterator and the element tree are updated so the child stops
                        // being visited and also leaves the DOM; the loop then breaks, so at most
                        // one matching entry is removed for each base entry.
                        itr1.remove();
                        outElem.removeChild(elem);
                        break;
                    }
                }

            }
        } // for elements of BaseDoNotMixInLoads
    } // convertBetweenAlwaysMixAndDoNotMixConstraints()

    /**
     * New entries copy FieldName and Purpose from the base entry, are always typed INBOUND, and
     * are owned by the organization being edited.
     */
    private void addBaseElementInOutElem(YFCElement outElem, YFCElement baseElem) {

        YFCElement shipConst = outElem.createChild("ShipConstraints");
        shipConst.setAttribute("FieldName", baseElem.getAttribute("FieldName"));
        shipConst.setAttribute("Purpose", baseElem.getAttribute("Purpose"));
        shipConst.setAttribute("Type", "INBOUND");
        shipConst.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));

    }

}
