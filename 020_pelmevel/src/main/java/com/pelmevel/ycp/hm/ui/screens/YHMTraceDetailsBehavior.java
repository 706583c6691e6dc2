/*
 * Builds the model for a dialog that adds one trace entry, and saves that entry when the user
 * confirms. getData must run before setData, because setData reads the level list and the Trace
 * element that getData fills. getData creates a Trace document with a TraceTypes child holding
 * twelve TraceType entries. For each type it also adds a "<Type>List" child holding the components
 * returned by the getTraceableComponentList API. Picking a type copies that list into a single
 * TraceableComponents child of the form model and toggles the level and name controls. On OK the
 * trace is saved in ADD mode and a CREATE change carrying the model is fired.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMTraceDetails;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMTraceOption;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * 
 * Behavior class for YHMTraceDetails(Trace Details) screen.
 *  
 *
 */
public class YHMTraceDetailsBehavior extends YHMBehavior implements ActionListener {

	/**
	 * Trace element used as the form model
	 */
	private YFCElement traceElem = null;

	/**
	 * Form YHMTraceDetails
	 */
    private YHMTraceDetails myForm = null;
    
    /**
     * List for maintaining trace levels
     */
    List traceLevelList = null;

     /**
     * Loads the trace levels and builds the Trace element with the trace types
     * and their traceable components.
     */
    public void getData(YFCElement inputElem) {
        // setData turns this list into the level combo model, so calling setData before getData
        // fails on a null list.
        traceLevelList = YHMScreenUtils.getTraceOptions("OFF");
        YFCDocument traceDoc = YFCDocument.createDocument("Trace");
        traceElem = traceDoc.getDocumentElement();
        // traceElem is assigned only here, and setData skips setModel while it is still null.
        createTraceTypeElements(traceElem);
    }

    /**
     * Method to create Trace Type elements
     * @param parentElem, the parent trace element
     */
    private void createTraceTypeElements(YFCElement parentElem) {
        // A null parent adds nothing, which leaves the Trace element with no types and no lists.
        if (null != parentElem) {
            YFCElement traceTypesElem = parentElem.createChild("TraceTypes");
            // Each type is added to TraceTypes and then its components are fetched, so building
            // the model makes one API call per type, twelve in all.
            createSingleTraceType(traceTypesElem, "API", getString("API"));
            createTraceComponentsForType("API", parentElem);

            createSingleTraceType(traceTypesElem, "UE", getString("UserExit"));
            createTraceComponentsForType("UE", parentElem);

            createSingleTraceType(traceTypesElem, "FLOWS", getString("Flows"));
            createTraceComponentsForType("FLOWS", parentElem);

            createSingleTraceType(traceTypesElem, "AGENTS", getString("Agents"));
            createTraceComponentsForType("AGENTS", parentElem);

            createSingleTraceType(traceTypesElem, "YantraConsole", getString("Application_Consoles"));
            createTraceComponentsForType("YantraConsole", parentElem);
            
            createSingleTraceType(traceTypesElem, "WUFConsole", getString("WUF_Console"));
            createTraceComponentsForType("WUFConsole", parentElem);
            
            createSingleTraceType(traceTypesElem, "ActivityTracking", getString("Activity_Tracking"));            
            createTraceComponentsForType("ActivityTracking", parentElem);

            createSingleTraceType(traceTypesElem, "HealthMonitor", getString("Health_Monitor"));
            createTraceComponentsForType("HealthMonitor", parentElem);

            
            /*** Business Processes ****/
            createSingleTraceType(traceTypesElem, "BP", getString("Business_Processes"));
            createTraceComponentsForType("BP", parentElem);
            
            /****CallOut Related code****/
            createSingleTraceType(traceTypesElem, "CALLOUT", getString("CallOut"));
            createTraceComponentsForType("CALLOUT", parentElem);
            
            /****Transaction Tracing ****/
            createSingleTraceType(traceTypesElem, "TransactionTracing", getString("TransactionTracing"), true, false, null);
            createTraceComponentsForType("TransactionTracing", parentElem);
            
            /**** User Tracing. ****/
            createSingleTraceType(traceTypesElem, "UserTracing", getString("UserTracing"), false, true, getString("Component_Name_User_ID"));
            createTraceComponentsForType("UserTracing", parentElem);
        }
    }

    private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc) {
        createSingleTraceType(parentElem, traceType, traceTypeDesc, false, false, null);
    }
    
    /**
     * Adds a TraceType child with the given type and description, and optionally
     * flags it to disable the log level or to accept a typed-in component name.
     */
    private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc,  boolean disableLogLevel, boolean allowTraceComponentInput, String traceComponentInputFieldLabel) {
        // The flag attributes are written only when true, so the ten plain types carry neither
        // flag.
        YFCElement newChild = parentElem.createChild("TraceType");
        newChild.setAttribute("Type", traceType);
        newChild.setAttribute("Description", traceTypeDesc);
        if (disableLogLevel) {
            newChild.setAttribute("DisableLogLevel", "Y");
        }
        if (allowTraceComponentInput) {
            newChild.setAttribute("AllowTraceComponentInput", "Y");
            // The label is stored only when it is not void; otherwise the text field label keeps
            // whatever text it already shows.
            if (!YFCCommon.isVoid(traceComponentInputFieldLabel)) {
                newChild.setAttribute("TraceComponentInputFieldLabel", traceComponentInputFieldLabel);
            }
        }
    }

    /**
     * Fetches the traceable components of the given type and imports them
     * under a "&lt;traceType&gt;List" child of the parent element.
     * @param traceType, the trace type to look up
     * @param parentElem, the parent trace element
     */
    private void createTraceComponentsForType(String traceType, YFCElement parentElem) {
        YFCDocument traceableInDoc = YFCDocument.createDocument("TraceableComponents");
        YFCElement traceableInElem = traceableInDoc.getDocumentElement();
        traceableInElem.setAttribute("Type", traceType);
        // If the API returns null, this type gets no list element here.
        YFCDocument traceableOutDoc = getFrame().callExposedAPI("getTraceableComponentList", traceableInDoc);
        if (null != traceableOutDoc) {
            YFCElement typeListElem = parentElem.getChildElement(traceType + "List", true);
            // Each child of the output root is imported on its own, so the list holds the
            // components without the API's root element.
            Iterator i = traceableOutDoc.getDocumentElement().getChildren();
            while (i.hasNext()) {
                YFCElement singleTraceable = (YFCElement) i.next();
                typeListElem.importNode(singleTraceable);
            }
        }
    }

     /**
     * Sets the trace level ComboBox model, wires the buttons and the trace type
     * ComboBox, and sets the Trace element as the form model.
     */
    public void setData() {
        myForm = (YHMTraceDetails) getForm();
        myForm.setTitle(getString("Trace_Component"));
        // The level list filled in getData supplies the options in the same order.
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(traceLevelList.toArray());
        myForm.cmbTraceLevel.setModel(comboModel);
        myForm.btnCancel.addActionListener(this);
        myForm.btnOK.addActionListener(this);
        // This listener drives the dependent controls whenever the trace type selection changes.
        myForm.cmbTraceType.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox combo = (JComboBox) e.getSource();
                YFCElement selectedTypeElem = (YFCElement) combo.getSelectedItem();
                // A null selection is ignored, while an entry with a void Type blanks the name
                // instead.
                if (null != selectedTypeElem) {
                    String traceType = selectedTypeElem.getAttribute("Type");
                    if (YFCCommon.isVoid(traceType)) {
                        traceTypeBlankedOut();
                    } else {
                    	// The level and input-field handling runs before traceTypeSelected
                    	// rebuilds the component list for the new type.
                    	handleDisableLogLevelComponentTypeSelection(selectedTypeElem);
                    	handleAllowComponentInputComponentTypeSelection(selectedTypeElem);
                        traceTypeSelected(traceType);
                    }
                }
            }

        });
        // The name combo stays disabled until a type with a non-void Type is chosen.
        myForm.cmbTraceName.setEnabled(false);
        if(null != traceElem)
            myForm.setModel(traceElem);
    }

    private void handleDisableLogLevelComponentTypeSelection(YFCElement selectedTypeElem) {
        // Clearing the selection makes getSelectedItem return null, so createTrace sends "" and
        // actionPerformed leaves Level unset.
        if (selectedTypeElem.getBooleanAttribute("DisableLogLevel")) {
            myForm.cmbTraceLevel.setEnabled(false);
            myForm.cmbTraceLevel.getModel().setSelectedItem(null);
        } else {
            myForm.cmbTraceLevel.setEnabled(true);
            if (myForm.cmbTraceLevel.getModel().getSize() > 0) {
                // Other types fall back to the first level option, so a level cleared by
                // TransactionTracing is not carried over as nothing.
                myForm.cmbTraceLevel.setSelectedIndex(0);
            }
        }
    }

    private void handleAllowComponentInputComponentTypeSelection(YFCElement selectedTypeElem) {
        if (selectedTypeElem.getBooleanAttribute("AllowTraceComponentInput")) {
        	// For input types the component combo and its label are hidden and the free text field
        	// is shown in their place.
        	myForm.cmbTraceName.setVisible(false);
        	myForm.lblTraceName.setVisible(false);
        	myForm.txtTraceName.setVisible(true);
        	myForm.lblTxtTraceName.setVisible(true);
        	String label = selectedTypeElem.getAttribute("TraceComponentInputFieldLabel");
        	if (!YFCCommon.isVoid(label)) {
        		myForm.lblTxtTraceName.setText(label);
        	}
        } else {
	    	myForm.cmbTraceName.setVisible(true);
	    	myForm.lblTraceName.setVisible(true);
	    	myForm.txtTraceName.setVisible(false);
	    	myForm.lblTxtTraceName.setVisible(false);
        }
    }
    
    
    private void traceTypeSelected(String traceType)  {
        myForm.cmbTraceName.setEnabled(true);        

        // Name is reset to a single space on every type change, so a component picked under the
        // previous type is not kept.
        myForm.getModel().setAttribute("Name", " ");
        // The model keeps only one TraceableComponents child, so the previous type's child is
        // removed before the new one is imported.
        YFCElement traceableCompsElem = myForm.getModel().getChildElement("TraceableComponents");
        if (null != traceableCompsElem) {
            myForm.getModel().removeChild(traceableCompsElem);
        }
        // The components come from the "<Type>List" built in getData; for example, choosing "UE"
        // fills TraceableComponents from UEList.
        YFCElement traceTypeListElem = myForm.getModel().getChildElement(traceType + "List", true);
        YFCDocument newTraceableCompsDoc = YFCDocument.createDocument("TraceableComponents");
        YFCElement newTraceableCompsElem = newTraceableCompsDoc.getDocumentElement();
        Iterator i = traceTypeListElem.getChildren();
        while (i.hasNext()) {
            YFCElement singleComp = (YFCElement) i.next();
            newTraceableCompsElem.importNode(singleComp);
        }
        myForm.getModel().importNode(newTraceableCompsElem);
        // Passing the same element back to setModel makes the form re-read the model after these
        // edits.
        myForm.setModel(myForm.getModel());
    }

    private void traceTypeBlankedOut()    {
        // A blanked type resets Name and disables the combo but leaves the previous
        // TraceableComponents in the model.
        myForm.getModel().setAttribute("Name", " ");
        myForm.cmbTraceName.setEnabled(false);
    }
    
    
    
     /**
     * On click of the 'OK' button this method saves the trace information,
     * notifies the change listener and closes the form; any other action closes the form.
     * @param actionEvent ActionEvent 
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionCmd = actionEvent.getActionCommand();
        if ("OK".equals(actionCmd)) {
            // With form errors, OK does nothing and the dialog stays open.
            if (!myForm.hasError()) {
                // createTrace reads the level straight from the combo, so it does not depend on
                // the Level attribute set just below.
                createTrace();
                YHMTraceOption selectedTraceOption = (YHMTraceOption) myForm.cmbTraceLevel.getSelectedItem();
                if (null != selectedTraceOption) {
                    // Level is written into the model only here, and only when an option is
                    // selected.
                    myForm.getModel().setAttribute("Level", selectedTraceOption.getLevelCode());
                }
                // The whole model element, with Type, Name and Level, is passed as the event
                // element.
                YCPScreenUtils.fireUIChange(this, myForm.getModel(), YCPUIChangeEvent.CREATE);
                myForm.close();
            }
        } else {
            // Cancel or any other command closes the dialog without saving.
            myForm.close();
        }
    }
    
    /**
     * Saves the trace described by the form model's Type and Name and the selected
     * level (empty when none is selected) in ADD mode.
     */
    private void createTrace() {
        YFCElement myModel = myForm.getModel();
        YHMTraceOption selectedTraceOption = (YHMTraceOption) myForm.cmbTraceLevel.getSelectedItem();
        // An empty string rather than null is sent when no level is selected, as for
        // TransactionTracing.
        String levelCode = "";
        if (selectedTraceOption != null){
            levelCode = selectedTraceOption.getLevelCode();
        }
        // "ADD" sets the mode of saveTraceInfo, which the list screen calls with "DELETE" to
        // remove entries.
        saveTraceInfo(myModel.getAttribute("Type"),myModel.getAttribute("Name"),levelCode, "ADD");
    }
}
