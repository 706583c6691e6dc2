package com.pelmevel.ycp.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.app.config.ConditionBuilderMain;
import com.pelmevel.app.config.ExpressionGroup;
import com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;

/*
 ***************************************************************************
 * This behavior class aids the Condition Builder form.
 ***************************************************************************
 */
public class YCPConditionBuilderBehavior extends YFCBehavior implements YCPQueryBuilderConsts {

	YCPConditionBuilder myForm = null;
	String entityName = "";
	String entityDisplayName = "";
	String selectedAttributePath = "";
	String customSelectedAttributePath = "";
	int rowToBeReplaced = -1;

	boolean setModelInProgress = false;

	boolean allowDuplicateAttributes = true;
	boolean okClicked = false;
	boolean statementEnabled = false;
	
	private boolean isCustomAttribute = false; 

	
	YFCDocument originalConditionDoc = null;

	private Map inMap = null;
	
	private boolean setDataCount = true;
	private YFCElement prevAttrElement = null;
	private YFCElement parent = null;
	private HashMap attrElemMap = new HashMap();
	private HashMap attrElemParentMap = new HashMap();
	
    public void init(Object obj) {
		inMap = (HashMap) obj;

		try{
			// invokeAndWait runs setData on the Swing event thread and blocks until it ends; the
			// screen is released even when setData throws.
			SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
		        try{
		            getForm().getFrame().blockScreen();
		            setData();
		        }finally{
		            getForm().getFrame().releaseScreen();
		        }
		    }
			});
		}catch (Exception ex) {
			// Checked exceptions from invokeAndWait, including failures inside setData, are
			// rethrown as YFCException.
			throw new YFCException(ex);
		}
    }

    private void setData() {
        setMyForm();

		String mode = (String) inMap.get("ConditionBuilderMode");

		YFCElement attributesElement = (YFCElement) inMap.get("EntityElement");
        //set the name of the entity - this is needed mainly for
		//XPath queries within java
        entityName = attributesElement.getNodeName();

        //get the name of the entity in the correct language - this is needed
		//since the node name is retrieved from the xml and not from the
		//language bundle
        entityDisplayName = YFCFrame.getString(attributesElement.getAttribute("DisplayName"));

        // set Title of screen

		// Outside standalone mode only the entity name is shown in the title
		boolean standAlone = myForm.getFrame().getMode();

		if(!standAlone)
		{
			myForm.setTitle(YCPScreenUtils.getFormatedString("arg0_Condition_Builder", entityDisplayName));
		} else {
			myForm.setTitle(YCPScreenUtils.getFormatedString("arg0_Condition_Builder", entityDisplayName)+" ("+YFCFrame.getString("Condition_ID")+":"+((ConditionBuilderMain)myForm.getFrame()).getConditionId()+")");
		}
        //set the unique key - this will be used when the layouts are saved,
        //so that a layout saved for one entity is not restored for another
        myForm.setUniqueKey(entityName+"ConditionBuilder");
        setTableProperties();

        //Decide and initialize the following variables if it is a new
		//condition or if an
        //existing condition is being modified.
        YFCDocument conditionDoc = null;
        YFCElement conditionRoot = null;

        // In modify mode a deep copy of the original condition is kept so Cancel can restore its
        // statements.
        if (YFCObject.equals(mode, "ConditionBuilderModeModify")) {
            //get the condition from the input hash map
            conditionRoot = (YFCElement) inMap.get("ConditionElement");
            //set the document if the condition is being modified
            conditionDoc = conditionRoot.getOwnerDocument();

            originalConditionDoc = YFCDocument.createDocument();
            YFCNode tempRoot =
                originalConditionDoc.importNode(conditionRoot, true);
            originalConditionDoc.appendChild(tempRoot);
        } else {
            //A new condition is being created:
            //create a new document and element.
            conditionDoc = YFCDocument.createDocument("Condition");
            conditionRoot = conditionDoc.getDocumentElement();
			conditionRoot.setAttribute(
	            	"TableName",
	            	attributesElement.getAttribute("TableName"));
        }

        conditionRoot.setAttribute("EntityName",attributesElement.getNodeName());
        //use the attribute xml to create the menu structure
		// Import the attribute element - need to use a different
		//variable for this operation because the attribute element
		//also points to a system document. If using the original
		//element from the doc, it will not be importable into the
		//new doc.
        YFCElement attrElem = conditionDoc.importNode(attributesElement,true);
        conditionRoot.appendChild(attrElem);

        //Create the workspace element within condition element.
        YFCElement statementElement =
            conditionDoc.createElement("StatementWorkspace");
        conditionRoot.appendChild(statementElement);

        //bind the condition model to the form
        myForm.setModel(conditionRoot);


        // Duplicates are allowed unless the entity sets AllowDuplicateAttributes="N".
        if (YFCObject.equals(attrElem.getAttribute("AllowDuplicateAttributes"),
                "N")){
            allowDuplicateAttributes = false;
        }

		//hide the build statement section for the statement
        hideStatementBuilder();
        //create the menu and all its components
        createAttributeMenu(attributesElement);
		//disable the currently used attributes (unless duplicates
		//are allowed)
		disableMenuItemsOnAttributeMenu(conditionRoot);
		disableAllComponents();
		
		if(!attrElem.getBooleanAttribute("ShowNotButtons")){
			hideNotButtons();
		}
		
		
		// Only the first setData call decrements the frame's form count.
		checkAllFormsLoaded(setDataCount);
		setDataCount = false;

    }
    
    private void hideNotButtons(){
    	myForm.btnNot.setVisible(false);
		myForm.btnDeleteNot.setVisible(false);
    }

    /*
     * Single row selection on the statement table; selecting a row enables the statement buttons
     */
    private void setTableProperties(){
		ListSelectionModel rowSM = myForm.tblStatementList.getSelectionModel();
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				// An empty selection changes nothing; deselecting a row leaves the buttons
				// enabled.
				if (!lsm.isSelectionEmpty()) {
					// Enable respective buttons when we select a row
					enableAllComponents();
					// Disable delete if we are in add mode
					if (myForm.btnAddStatement.isEnabled()) {
						myForm.btnDeleteStatement.setEnabled(false);
					}
				}
			}
		});
    }

    /*
     * Create the attribute menu and connect its event handlers.
     */
    public void createAttributeMenu(YFCElement attributesElement){
        buildMenuFromXML(myForm.mnuRoot,attributesElement);
    }

    /*
     * show the statement builder for the given XML Path
     */
    public void mnuItemActionPerformed(ActionEvent ev) {

        //for all other components, get the attribute associated with it directly
        String XMLPath = (String)((JComponent)ev.getSource()).getClientProperty("XMLPATH");
        //the label of the menu item tells whether a custom attribute was chosen
        String displayLabel = ((JMenuItem) ev.getSource()).getLabel();
        
        

        // The custom entry is recognized by its localized label, not by its path.
        if(YFCObject.equals(displayLabel,getString("{_Enter_Your_Own_Attribute_}")))
        {
        	setIsCustomAttribute(true);
        }
        else
        {
        	setIsCustomAttribute(false);
        }

        myForm.txtCustomAttribute.setVisible(getIsCustomAttribute());

        YFCElement workSpaceNode = myForm.getModel().getElementsByTagName("StatementWorkspace").item(0);
        workSpaceNode.removeAttribute("QryTypeId");

        workSpaceNode.setAttribute("ValueFrom","");
        workSpaceNode.setAttribute("ValueTo","");
        toggleStatementButton("ADD");
        //use this xmlpath to show the statement builder
        showStatementBuilderForAttribute(XMLPath);
		disableAllComponents();
		refreshModel();
        myForm.txtCustomAttribute.setText("");
    }

    /**
     * Returns the default Query Type of the selected attribute element.
     */
    private String getDefaultQryTypeID() {
    	YFCElement attrElement = getSelectedAttributeElement();
    	YFCElement queryTypes =
    		attrElement
    		.getElementsByTagName("QryTypes")
    		.item(0);
    	// With no QryTypes element the default is "=", matching the standard list.
    	if (queryTypes == null)
    		return "=";

    	return queryTypes
    		.getAttribute("DefaultQryTypeId");

    }
    
    /*
     * show the statement builder for the given attribute.
     * The values to be displayed in each field is also given here
     * This is mainly useful when modifying statements.
     * The attribute, combo box, text fields are all set to user edited or
     * data modified values by default in the adapter class so no need
     * to worry about them.
     */
    public void showStatementBuilderForAttribute(String XMLPath){
    	
    	
        //First hide the statement builder
 		hideStatementBuilder();

		//Enable the add statement button.
		myForm.btnAddStatement.setEnabled(true);

        if(getIsCustomAttribute()){
		   myForm.txtCustomAttribute.setEnabled(true);
	       // A custom attribute keeps the parent path and ends in "CustomCondition", e.g.
	       // "/Order/Header/x" gives "/Order/Header/CustomCondition"; the real name comes from the
	       // text field when the statement is built.
	       String x=XMLPath.substring(0,XMLPath.lastIndexOf( "/" )+1 );
	       x = x +"CustomCondition";
	   	   selectedAttributePath=x;
        }
        else selectedAttributePath = XMLPath;

        statementEnabled = true;

		//Get attribute element
		YFCElement attrElement = getSelectedAttributeElement();
		//Get the attribute name (useful to set element values)
		String attributeName = YCPQueryBuilderUtils.getAttributeNameFromPath(selectedAttributePath);

		//Set the name of the selected attribute.
		myForm.lblAttribute.setText(getString(attrElement.getAttribute("DisplayName")));

		//Set the text for Custom attribute
		if(getIsCustomAttribute()){
			if(!myForm.txtCustomAttribute.isVisible())
				myForm.txtCustomAttribute.setVisible(true);

			// When the path ends in the CustomCondition placeholder, the name comes from the
			// attribute name instead.
			String customText = YCPQueryBuilderUtils.getAttributeNameFromPath(XMLPath);
			if (YFCObject.equals(customText, "CustomCondition")) {
				if (YFCObject.isVoid(attributeName)) {
					customText = "";
				} else {
					customText = attributeName;
				}
			}
			myForm.txtCustomAttribute.setText(customText);
		}
		//Set initial values for statement attributes
		YFCElement workSpaceNode = myForm.getModel().getElementsByTagName("StatementWorkspace").item(0);

		// if the statement is chosen via Add Statement menu, then the default
		// query type should be chosen
		if (YFCObject.isVoid(workSpaceNode.getAttribute("QryTypeId"))) {
			workSpaceNode.setAttribute("QryTypeId", getDefaultQryTypeID());
		}

		workSpaceNode.setAttribute("ColumnName",attrElement.getAttribute("ColumnName"));
		workSpaceNode.setAttribute("ControlType",attrElement.getAttribute("ControlType"));
		workSpaceNode.setAttribute("DataType",attrElement.getAttribute("DataType"));

		//STARTS - Query Types
		myForm.cmbQueryType.setName(
			"/" + "StatementWorkspace" + "@" + "QryTypeId");
		//Set the list name of the combo box.
		YCPScreenUtils.setListName(
			myForm.cmbQueryType,
			selectedAttributePath + "/" + "QryTypes" + ";" + "ChildTag" + "=" + "QryType");
		//set the code attribute
		YCPScreenUtils.setCodeAttribute(myForm.cmbQueryType, "QryTypeId");

		YFCElement qryTypesElement = attrElement.getChildElement("QryTypes");
		if (qryTypesElement != null) {
			processQueryTypesElement(qryTypesElement);
		} else {
			// Attributes without QryTypes get the six standard comparison operators, with "=" as
			// the default.
			qryTypesElement = attrElement.createChild("QryTypes");
			qryTypesElement = addStandardQueryTypes(qryTypesElement);
			processQueryTypesElement(qryTypesElement);
		}

		//Set the description attribute.
		YCPScreenUtils.setDescriptionAttribute(
			myForm.cmbQueryType,
			"QryTypeDisplayName");
		myForm.cmbQueryType.setEnabled(true);
		//STOP - Query Type combo box


		//Check if master data is defined for this attribute.
		//If so display the combo box else the text field.

		if (YFCObject.equals(attrElement.getAttribute("ControlType"),
				"Combo")) {

			//STARTS - Value from - Combo
			//Set the name of the combo box.
			myForm.cmbValueFrom.setName(
				"/" + "StatementWorkspace" + "@" + "ValueFrom");
			//Set the list name of the combo box.
            YCPScreenUtils.setListName(
                myForm.cmbValueFrom,
				XMLPath + "/" + "MasterData" +
                ";" + "ChildTag" + "=" + attributeName);
			//set the code attribute
            YCPScreenUtils.setCodeAttribute(myForm.cmbValueFrom,"Code" );

			YFCElement mstrDataElem = attrElement.getChildElement("MasterData");

			processAttributeElemForStaticData(mstrDataElem);

			//Set the description attribute.
            YCPScreenUtils.setDescriptionAttribute(
                myForm.cmbValueFrom,
				"DisplayDesc" );
			//First make combo box visible and then
			//text field invisible.
			myForm.cmbValueFrom.setVisible(true);
			myForm.txtValueFrom.setVisible(false);

			mstrDataElem = null;
			//STOP - Value from - Combo
			//STARTS - Value to - Combo
			//Set the name of the combo box
			myForm.cmbValueTo.setName(
				"/" + "StatementWorkspace" + "@" + "ValueTo");
			//Set the list name of the combo box
            YCPScreenUtils.setListName(
                myForm.cmbValueTo,
				XMLPath + "/" + "MasterData" +
                ";" + "ChildTag" + "=" + attributeName);
			//set the code attribute.
            YCPScreenUtils.setCodeAttribute(myForm.cmbValueTo,"Code" );

			mstrDataElem = attrElement.getChildElement("MasterData");
			processAttributeElemForStaticData(mstrDataElem);

          //Set the description attribute.
            YCPScreenUtils.setDescriptionAttribute(
                myForm.cmbValueTo,
				"DisplayDesc" );

			//Make the value to text field invisible
			myForm.txtValueTo.setVisible(false);
			//STOP - Value to - Combo

		}
		//Master data is not defined for this attribute
		else {
			//STARTS - Value from - TextField
			//Set the name of the text field
			myForm.txtValueFrom.setName(
				"/" + "StatementWorkspace" + "@" + "ValueFrom");
			//STOP - Value from - TextField
			//STARTS - Value to - TextField
			//Set the name of the text field
			myForm.txtValueTo.setName(
				"/" + "StatementWorkspace" + "@" + "ValueTo");

			//Text field is set readOnly(editable = false) by default.
			myForm.txtValueFrom.setEditable(true);

			//set the format for the text boxes.
			if (!YFCObject.isVoid(
				attrElement.getAttribute(
					"DataType"))) {
				YCPScreenUtils.setTextFormat(
					myForm.txtValueFrom,
					attrElement.getAttribute(
						"DataType"));
				YCPScreenUtils.setTextFormat(
					myForm.txtValueTo,
					attrElement.getAttribute(
						"DataType"));
			}
			else {
				//Set the default format value.
				YCPScreenUtils.setTextFormat(
					myForm.txtValueFrom,
					attrElement.getAttribute(
						"Text-2000"));
				YCPScreenUtils.setTextFormat(
					myForm.txtValueTo,
					attrElement.getAttribute(
						"Text-2000"));
			}

			//STOP - Value to - TextField
			//Set the label to the text fields.
			myForm.txtValueFrom.putClientProperty(
				"YFCXMLBinding.associatedLabel",
				myForm.lblAttribute);

			myForm.txtValueTo.putClientProperty(
				"YFCXMLBinding.associatedLabel",
				myForm.lblAttribute);

		}

        // Runs after the controls are set up so the value-to box appears only for BETWEEN.
        setStatementValuesForQueryType( workSpaceNode.getAttribute( "QryTypeId" ));

		//the following call will set the new values for
		//the form components in the form's model
		refreshModel();
    }

    //Sets the display description of all the values in the given MasterData
	// element.
	private void processAttributeElemForStaticData(YFCElement mstrDataElem) {
		//Check if it is already processed.
		if (!mstrDataElem.getBooleanAttribute("StaticDataProcessed")) {
			mstrDataElem.setAttribute("StaticDataProcessed", true);
			Iterator i = mstrDataElem.getChildren();
			while (i.hasNext()) {
				YFCElement elem = (YFCElement) i.next();
				if (mstrDataElem.getBooleanAttribute("IsStatic")) {
					elem.setAttribute(("DisplayDesc"), (getString(elem
							.getAttribute("Desc"))));
				} else {
					elem.setAttribute(("DisplayDesc"), elem
							.getAttribute("Desc"));
				}
			}
		}
	}

    /**
     * Adds the standard query types to the given QryTypes element.
     */
    private YFCElement addStandardQueryTypes(YFCElement qryTypesElement) {
    	qryTypesElement.setAttribute("DefaultQryTypeId", "=");
    	YFCElement equals = qryTypesElement.createChild("QryType");
    	equals.setAttribute("QryTypeName", "Is");
    	equals.setAttribute("QryTypeId", "=");

    	YFCElement ne = qryTypesElement.createChild("QryType");
    	ne.setAttribute("QryTypeName", "Not_Equal_To");
    	ne.setAttribute("QryTypeId", "<>");

    	YFCElement gt = qryTypesElement.createChild("QryType");
    	gt.setAttribute("QryTypeName", "Greater_Than");
    	gt.setAttribute("QryTypeId", ">");

    	YFCElement gte = qryTypesElement.createChild("QryType");
    	gte.setAttribute("QryTypeName", "Greater_Than_Or_Equal_To");
    	gte.setAttribute("QryTypeId", ">=");

    	YFCElement lt = qryTypesElement.createChild("QryType");
    	lt.setAttribute("QryTypeName", "Less_Than");
    	lt.setAttribute("QryTypeId", "<");

    	YFCElement lte = qryTypesElement.createChild("QryType");
    	lte.setAttribute("QryTypeName", "Less_Than_Or_Equal_To");
    	lte.setAttribute("QryTypeId", "<=");
    	return qryTypesElement;
    }

    //Localize the query types and set attribute QryTypeDisplayName
	private void processQueryTypesElement(YFCElement eQryTypes) {
		//Process DefaultQryTypeId of QryTypes and set
		//QryTypeDisplayName.
		//The default Query ID is shown to the user as is - we dont
		//localize this attribute.

		String sDefaultQryType = eQryTypes.getAttribute("DefaultQryTypeId");
		if (!YFCCommon.isVoid(sDefaultQryType)) {
			eQryTypes.setAttribute("QryTypeDisplayName",
					sDefaultQryType);
		}

		//If QryTypeName is not void, set the QryTypeDisplayName
		//to be the localized version of the QryTypeName.
		YFCNodeList nlQryType = eQryTypes.getElementsByTagName("QryType");
		for (int i = 0; i < nlQryType.getLength(); i++) {
			YFCElement eQryType = (YFCElement) nlQryType.item(i);
			String QryTypeName = eQryType.getAttribute("QryTypeName");
			if (!YFCCommon.isVoid(QryTypeName)) {
				eQryType.setAttribute("QryTypeDisplayName",
						getString(QryTypeName));
			}
		}
	}

	/*
	 * Based on this query type show the value from and to boxes.
	 */
	public void setStatementValuesForQueryType(String queryTypeID){
		//first hide the value to - will be shown only in the BETWEEN case
		myForm.cmbValueTo.setVisible(false);
		myForm.txtValueTo.setVisible(false);

		//For now we assume that user has already entered some values - dont clear them

		//now depending on control type show the value boxes
		String controlType = getSelectedAttributeElement().getAttribute("ControlType");


		//if the query type is BETWEEN
		if (YFCObject.equals("BETWEEN", queryTypeID)) {
			//if the control type is combo, show comboboxvalueto
			//else show the text box value to
			if (YFCObject.equals("Combo", controlType)) {
				myForm.cmbValueTo.setVisible(true);
			} else {
				myForm.txtValueTo.setVisible(true);
			}
		}

	}


	/*
	 * we clear the attribute selection
	 * clearing the values in the attribute label and custom text
	 * and hiding the statement builder
	 */
	public void clearAttributeSelection(){
		//clear the label
		myForm.lblAttribute.setText("");
		//clear the custom text
		myForm.txtCustomAttribute.setText("");
        setIsCustomAttribute(false);

		myForm.txtCustomAttribute.setVisible(getIsCustomAttribute());

		//now hide the complete statement(and therefore value) builder - the user must re-select something
		hideStatementBuilder();
	}

	/*
	 * This method sets the from and to values in the workspace element to empty
	 * and clears anything which was showing up in the combo box or the text boxes
	 * queryTypeID is to be passed because that determines what combo boxes will be showing
	 */
	public void refreshStatementValues(String queryTypeID)
	{
		//the workspace element
		YFCElement workSpaceNode = myForm.getModel().getElementsByTagName("StatementWorkspace").item(0);

		//initialize the from and to values to empty so as to remove any
		//previous values
		workSpaceNode.setAttribute("ValueFrom","");
		workSpaceNode.setAttribute("ValueTo","");

		refreshModel();

		//refresh the value boxes based on the query type
		setStatementValuesForQueryType(queryTypeID);

	}

	/*
	 * Add a new statement to the current condition.
	 */
	public void addStatement(){
		if (!validateCurrentStatement()) return;
		//get the models (the current condition and workspace element)
		YFCElement conditionElement = myForm.getModel();
		YFCDocument conditionDoc = conditionElement.getOwnerDocument();
		YFCElement workspaceElement = conditionElement.getElementsByTagName("StatementWorkspace").item(0);

		YFCElement statementElement =  conditionDoc.createElement("Statement");
		// Every statement after the first gets a leading "AND " so statements join with AND by
		// default; the first has an empty prefix.
		if (myForm.tblStatementList.getRowCount() != 0) {
			statementElement.setAttribute(
				"Prefix",
				"AND" + " ");
			statementElement.setAttribute(
				"DisplayPrefix",
				getString("AND") + " ");
		} else {
			statementElement.setAttribute("Prefix", "");
			statementElement.setAttribute(
				"DisplayPrefix",
				" ");
		}
		//set the qry type of the statement based on the value
		//from the models workspace element
		//if the qry type id is not specified, take the default
		//qry type id
		if (!YFCCommon.isVoid(workspaceElement.getAttribute("QryTypeId"))) {
			statementElement.setAttribute(
				"QryTypeId",
				workspaceElement.getAttribute("QryTypeId"));
		}
		else {
			statementElement.setAttribute(
				"QryTypeId",
				getDefaultQryTypeID());
		}
        //set the attribute and attribute display name
        //if the current attribute (menu selection) is a custom attribute,
		//we take the custom field value and build the xml path from it
		if (getIsCustomAttribute()) {
			statementElement.setAttribute(
				"Attribute",
				selectedAttributePath.substring(
					0,
					selectedAttributePath.lastIndexOf("/") + 1)
					+ myForm.txtCustomAttribute.getText());
			statementElement.setAttribute(
				"DisplayName",
				myForm.txtCustomAttribute.getText());
		} else {
			statementElement.setAttribute("Attribute", selectedAttributePath);
			statementElement.setAttribute(
					"DisplayName",
					myForm.lblAttribute.getText());
		}
		statementElement.setAttribute(
			"Suffix",
			"");
		statementElement.setAttribute(
			"ColumnName",
			workspaceElement.getAttribute(
				"ColumnName"));
		statementElement.setAttribute(
			"DataType",
			workspaceElement.getAttribute(
				"DataType"));

        //the id of the statement is the attribute display name
		//with the spaces removed
        StringTokenizer st = new StringTokenizer(statementElement.getAttribute("DisplayName")," ");
        String myId = st.nextToken();
        while(st.hasMoreTokens())
            myId+=st.nextToken();

		statementElement.setAttribute("Id", myId);

		statementElement.setAttribute(
			"ValueFrom",
			workspaceElement.getAttribute(
				"ValueFrom"));
		//set the value to
		if (!YFCObject.isVoid(workspaceElement.getAttribute("ValueTo")))
			statementElement.setAttribute(
					"ValueTo",
					workspaceElement.getAttribute(
							"ValueTo"));

		//create the valuelist element which contains the values
		//entered in the combo or text boxes
		//by making this as a element, i can use this in the ValueFrom
		//and ValueTo combo boxes as well in addition to the textbox values
		buildValueList(statementElement);
		//now since I have the QryTypeId, go to the attribute node from
		//the xml path and store the query type name in the statement
		setQueryTypeNameInStatement(statementElement);

		//build the statement string using the user_info attribute
		String userInfo = YCPQueryBuilderUtils.getUserInfoForStatement(statementElement);
		statementElement.setAttribute("UserInfo", userInfo);

		//append it to the condition element
		conditionElement.appendChild(statementElement);

        //update the attribute menu
		updateAttributeMenuItem(selectedAttributePath, false);

		//reset the text formats
		YCPScreenUtils.setTextFormat(myForm.txtValueFrom, "Text-2000");
		YCPScreenUtils.setTextFormat(myForm.txtValueTo, "Text-2000");
		//the following call will set the new values for the form
		//components in the form's model
		refreshStatementValues(statementElement.getAttribute("QryTypeId"));

        resetComboModel();
        clearAttributeSelection();
		//conditionElement is the model and is automatically bound
		//so we only need to call a refresh of the table model
		refreshModel();
	}

	/*
	 * Replaced the selected statement in the statement list
	 */
	public void replaceStatement(){
		if (!validateCurrentStatement()) return;
		//build a new statement based on the new selection
		YFCElement conditionElement = myForm.getModel();
		YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");

		// rowToBeReplaced is captured by toggleStatementButton("REPLACE") when a statement is
		// opened for modify; it must still index the same Statement element here.
		YFCElement editStatementElement = (YFCElement) statementCollection.item(rowToBeReplaced);
		YFCElement workspaceElement = conditionElement.getElementsByTagName("StatementWorkspace").item(0);

		//copy all attrs present in the workspace element into the selected
		//row element
		//this means update all attributes of the selected item
		editStatementElement.setAttributes(workspaceElement.getAttributes());

		//if no query type is set, take the default query type
		if (YFCCommon.isVoid(editStatementElement.getAttribute("QryTypeId"))) {
			editStatementElement.setAttribute(
				"QryTypeId",
				getDefaultQryTypeID());
		}

		//if the current attribute (menu selection) is a custom attribute,
		//we take the custom textfield value and build the xml path from it
		if (getIsCustomAttribute()) {
			editStatementElement.setAttribute(
				"Attribute",
				selectedAttributePath.substring(
					0,
					selectedAttributePath.lastIndexOf("/") + 1)
					+ myForm.txtCustomAttribute.getText());
			editStatementElement.setAttribute(
				"DisplayName",
				myForm.txtCustomAttribute.getText());
		}
		//create the valuelist element which contains the values
		//entered in the combo or text boxes
		//by making this as a element, i can use this in the ValueFrom
		//and ValueTo combo boxes as well in addition to the textbox values
		buildValueList(editStatementElement);
		//now since I have the QryTypeId, go to the attribute node from
		//the xml path and get the description attribute
		//set it into this element
		setQueryTypeNameInStatement(editStatementElement);

		//build the statement string using the user_info attribute
		String userInfo = YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
		editStatementElement.setAttribute("UserInfo", userInfo);

		//reset the text formats
		YCPScreenUtils.setTextFormat(myForm.txtValueFrom, "Text-2000");
		YCPScreenUtils.setTextFormat(myForm.txtValueTo, "Text-2000");
		//the following call will set the new values for the form
		//components in the form's model
		refreshStatementValues(editStatementElement.getAttribute("QryTypeId"));

        resetComboModel();

		//conditionElement is the model and is automatically bound
		//so we only need to call a refresh of the table model
		refreshModel();

		//Keep the edited row selected
       	myForm.tblStatementList.changeSelection(rowToBeReplaced,0,false,false);
	   	clearAttributeSelection();
		toggleStatementButton("ADD");
	}

	//Based on the queryTypeID, set the QryTypeName and QryTypeDisplayName
	//of the matching query type into the statement.
	public void setQueryTypeNameInStatement(YFCElement statementElement) {
		String queryTypeId = statementElement.getAttribute("QryTypeId");
		YFCElement attrElement = getSelectedAttributeElement();
		YFCElement queryTypeElement = attrElement.getChildElement("QryTypes");
		Iterator i = queryTypeElement.getChildren();
		while (i.hasNext()) {
			YFCNode node = (YFCNode) i.next();
			if((node.getNodeType() == Node.ELEMENT_NODE) &&
				(YFCObject.equals(node.getNodeName(), "QryType"))) {
				if(YFCObject.equals(((YFCElement)node).getAttribute("QryTypeId"), queryTypeId)) {
          // QryTypeName is the attribute which contains TranslatableDescription
					statementElement.setAttribute("QryTypeName", ((YFCElement)node).getAttribute("QryTypeName"));
					statementElement.setAttribute("QryTypeDisplayName", ((YFCElement)node).getAttribute("QryTypeDisplayName"));
				}
			}
		}
	}

    //build the valuelist elements based on the values in the statement element
	public void buildValueList(YFCElement statementElement)
	{

		//get the valuelist element if present in statement element
		YFCElement origValueList = statementElement.getChildElement("ValueList");
		if (!YFCObject.isNull(origValueList))
			statementElement.removeChild(origValueList);

		//get the document and create the value list element
		YFCDocument conditionDoc = statementElement.getOwnerDocument();
		YFCElement valueListElement = conditionDoc.createElement("ValueList");

		//create the value description element for the value from entered
		YFCElement valueFromElement = conditionDoc.createElement("Value");
		//set the entered value as an attribute
		valueFromElement.setAttribute("Attribute", statementElement.getAttribute("ValueFrom"));
		//append the value description element to the value list
		valueListElement.appendChild(valueFromElement);

		//if value to is not void, create that element also
		if (!YFCObject.isVoid(statementElement.getAttribute("ValueTo")))
		{
			YFCElement valueToElement = conditionDoc.createElement("Value");
			//set the entered value (value to) as an attribute
			valueToElement.setAttribute("Attribute", statementElement.getAttribute("ValueTo"));
			//append the value description element to the value list
			valueListElement.appendChild(valueToElement);
		}

		//append the value list to the statement element
		statementElement.appendChild(valueListElement);
	}

	/*
	 * The selected item from the table will be shown in the statement builder
	 * for modification
	 * The selection is done using the mouse click or the modify statement button
	 */
	public void showSelectedStatementInBuilder(){
		//which statement does the user want to modify
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		//the selected row identifies the statement element, whose
		//attributes are copied to the model (on which the xml<->gui binding
		//is done)
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");

			//get the element corresponding to the selected row
			YFCElement editStatementElement = (YFCElement) statementCollection.item(selectedRow);
			YFCElement workspaceElement = conditionElement.getElementsByTagName("StatementWorkspace").item(0);

			//now based on this element and the query type id, populate the values in the workspace
			workspaceElement.setAttributes(editStatementElement.getAttributes());

			//an attribute path not found in the attribute xml is a custom attribute
			if (getAttributeElement(workspaceElement.getAttribute("Attribute")) == null) {
				setIsCustomAttribute(true);
			} else {
				setIsCustomAttribute(false);
			}

			String queryTypeID = workspaceElement.getAttribute("QryTypeId");

			//the value to is only kept for the BETWEEN query type
			if(!YFCObject.equals("BETWEEN",queryTypeID))
				workspaceElement.setAttribute("ValueTo","");

			showStatementBuilderForAttribute(workspaceElement.getAttribute("Attribute"));

            //this is henceforth useful to process the add statement
			//as replace statement
           	myForm.tblStatementList.changeSelection(selectedRow,0,false,false);
	        // Switches the button to REPLACE only after the row is reselected, because
	        // toggleStatementButton reads the selected row.
	        toggleStatementButton("REPLACE");
            resetComboModel();
			disableAllComponents();
		}

	}

	/*
	 * event handler methods for the set statement part of the builder
	 */
	/*
	 * toggle the add statement to replace statement
	 */
	public void toggleStatementButton(String mode){
		myForm.btnAddStatement.setActionCommand(mode);
		if(YFCObject.equals("REPLACE",mode)){
			myForm.btnAddStatement.setText(getString("Replace"));
			myForm.btnAddStatement.setIcon(getForm().getIcon("/com/pelmevel/ycp/ui/icons/"+"replacestatementinstatement.gif"));
			this.rowToBeReplaced = myForm.tblStatementList.getSelectedRow();
		}
		else{
			myForm.btnAddStatement.setText(getString("Add"));
			myForm.btnAddStatement.setIcon(getForm().getIcon("/com/pelmevel/ycp/ui/icons/"+"addstatementtostatementlist.gif"));
			this.rowToBeReplaced = -1;
		}
	}
	/*
	 * Delete the selected statement from the table
	 */
	public void deleteSelectedStatement(){
		//which statement does the user want to delete
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		//the selected row identifies the statement element to be removed
		//from the model (on which the xml<->gui binding
		//is done)
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");

			//get the element corresponding to the selected row
			YFCElement editStatementElement = (YFCElement) statementCollection.item(selectedRow);

			//if the specified item to be deleted is the first statement
			//we must remove the prefix conjunction from the Statement which follows it
			if(selectedRow == 0 && statementCollection.getLength() > 1){
				YFCElement secondStatementElement = (YFCElement) statementCollection.item(selectedRow + 1);
				String newPrefix = YCPQueryBuilderUtils.removePrefixConjunction(
						secondStatementElement.getAttribute(
								"Prefix"));
				String newDispPrefix = YCPQueryBuilderUtils.removePrefixConjunction(
						secondStatementElement.getAttribute(
								"DisplayPrefix"));
				secondStatementElement.setAttribute("Prefix", newPrefix);
				secondStatementElement.setAttribute(
					"DisplayPrefix",
					newDispPrefix);

				//get the modified qry from the statement element and attach it as 'user_info' attribute
				//because we use bindings to get statements this is useful
				String newUserInfo = YCPQueryBuilderUtils.getUserInfoForStatement(secondStatementElement);
				secondStatementElement.setAttribute("UserInfo", newUserInfo);
			}

			// get the attr name (complete xpath)
			String attrPath = editStatementElement.getAttribute("Attribute");
			// make this attribute enabled in the menu
			updateAttributeMenuItem(attrPath, true);
			// remove this statement from the condition
			conditionElement.removeChild(editStatementElement);
			//refresh the model
			refreshModel();

		}
	}

	//Hides all the components related to the statement builder
    private void hideStatementBuilder() {
    		myForm.cmbQueryType.setEnabled(false);
    		myForm.cmbValueFrom.setVisible(false);
    		myForm.cmbValueTo.setVisible(false);
    		myForm.txtValueFrom.setVisible(true);
    		myForm.txtValueFrom.setEditable(false);
    		myForm.txtValueTo.setVisible(false);
    		myForm.btnAddStatement.setEnabled(false);
    		if (!getIsCustomAttribute() && myForm.txtCustomAttribute.isVisible()) {
			myForm.txtCustomAttribute.setVisible(false);
		}
        statementEnabled = false;
    }

    /**
     * Validation for fields in Statement builder
     */
    public boolean validateCurrentStatement() {
		boolean hasError = false;
		if (myForm.hasError()) {
			hasError = true;
		}
		if (!hasError) {
			hasError = validateForMandatory();
		}
		if (!hasError && getIsCustomAttribute()) {
			// Custom text must contain no space and must be a legal XML attribute name; the
			// throwaway document tests this by setting it as an attribute.
			String customText = myForm.txtCustomAttribute.getText();
			if (customText.indexOf(" ") != -1) {
				getForm().getFrame().popupError(getString("Custom_Attributes_No_Space_Allowed"));
				hasError = true;
			}
            //the custom text must be usable as an XML attribute name
            try{
                YFCDocument dummy = YFCDocument.createDocument("Dummy");
                YFCElement root = dummy.getDocumentElement();
                root.setAttribute( customText, customText );
            }catch(Exception e){
                getForm().getFrame().popupError(getString("Custom_Attributes_XML_Reserved_Characters_Not_Allowed"));
                hasError = true;
            }
		}
		// The value should not contain a single quote
		if (!hasError) {
			YFCElement conditionElement = myForm.getModel();
			YFCElement workspaceElement = conditionElement.getElementsByTagName("StatementWorkspace").item(0);
			// Both ValueFrom and ValueTo are checked for single quotes.
			String value = workspaceElement.getAttribute("ValueFrom") + workspaceElement.getAttribute("ValueTo");
			if (value.indexOf("'") != -1) {
				getForm().getFrame().popupError(getString("Single_Quotes_Not_Allowed"));
				hasError = true;
			}
		}
		return !hasError;
	}
    
    /** Checks that the custom attribute text is entered for a custom attribute.
	 * @return true if there is an error
	 */
	private boolean validateForMandatory() {
		// Returns true on error, unlike validateCurrentStatement, which returns true when valid.
		boolean hasError = false;
		if (getIsCustomAttribute() && YFCObject.equals(myForm.txtCustomAttribute.getText(), "")) {
			getForm().getFrame().popupError(
				YCPScreenUtils.getFormatedString(
					"Mandatory_Error_Message",
					getString("Custom_Attribute_Text")));
			hasError = true;
		}
		return hasError;
	}

	/*
	 * Validate and make sure parenthesis are settled properly.
	 */
	public boolean validateStatements(){
		YFCElement conditionElement = myForm.getModel();
		YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");

		int numLeftParens = 0;
		int numRightParens = 0;

		for (int i = 0; i < statementCollection.getLength(); i++) {
			YFCElement statementElement = (YFCElement) statementCollection.item(i);

			//Check to see if this statement has two consecutive NOTs
			if ( !validatePrefix(statementElement.getAttribute("Prefix"))) {
				JOptionPane.showMessageDialog(myForm.getFrame(),
						getString("Invalid_Syntax_Statements_must_not_contain_two_consecutive_NOTs"),
						getString("Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			numLeftParens += countTokens(statementElement.getAttribute("Prefix"), "(");
			numRightParens += countTokens (statementElement.getAttribute("Suffix"), ")");

			// Example: statement 1 suffix ")" with no prior "(" gives right 1 > left 0, so it
			// fails here.
			if ( numRightParens > numLeftParens ) {
				JOptionPane.showMessageDialog(myForm.getFrame(),
						getString("Mismatched_parentheses_One_of_the_right_parenthesis_does_not_have_a_matching_left_parenthesis."),
						getString("Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (numLeftParens > numRightParens) {
			JOptionPane.showMessageDialog(myForm.getFrame(),
					getString("Mismatched_parentheses_The_number_of_left_parentheses_exceedes_the_number_of_right_parentheses."),
					getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	//Check to see if this prefix contains two consecutive NOTs
	//This is to ensure that the user does not create a saved query
	//with two consecutive NOTs in the prefix for a statement.
	public boolean validatePrefix(String prefixString) {
		if (!YFCObject.isVoid(prefixString))
			if (prefixString.indexOf("NOTNOT") != -1) {
				return false;
			}
		return true;
	}

	//get user selected attribute element (from the tree path selected)
	public YFCElement getSelectedAttributeElement(){
		return getAttributeElement(selectedAttributePath);
	}

	//get any attribute element
	public YFCElement getAttributeElement(String attributePath){
		YFCElement conditionElement = myForm.getModel();

		//get the attribute element of the current attribute
		//starting with the attr root element in the condition
		//doc
		StringTokenizer attributeTokens = new StringTokenizer(attributePath, "/");

		YFCElement subElement =
			conditionElement.getChildElement(attributeTokens.nextToken());

		while(attributeTokens.hasMoreTokens()){
			String nextToken =  attributeTokens.nextToken();
			subElement = subElement.getChildElement(nextToken);
		}
		return subElement;
	}

	/*
	 * Prefix and suffix modification methods
	 * This will be useful to form nested queries
	 */
	/*
	 * inserts "(" into the prefix of the selected statement
	 */
	public void addLeftParenToStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);

			if (YFCObject.isVoid(editStatementElement.getAttribute("Prefix"))) {
				editStatementElement.setAttribute(
					"Prefix",
					"(");
				editStatementElement.setAttribute(
					"DisplayPrefix",
					"(");
			}
			else {
				String fullPrefix =
					editStatementElement.getAttribute("Prefix");
				// Inserts after any leading conjunction so the conjunction stays first in the
				// prefix.
				int insertionIndex = getPrefixInsertionIndex(fullPrefix);
				String startPrefix = fullPrefix.substring(0, insertionIndex);
				String endPrefix = fullPrefix.substring(insertionIndex);
				String finalPrefix =
					startPrefix + "(" + endPrefix;
				editStatementElement.setAttribute(
					"Prefix",
					finalPrefix);
				editStatementElement.setAttribute(
					"DisplayPrefix",
					finalPrefix);
			}
			String userInfo = YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
			editStatementElement.setAttribute("UserInfo", userInfo);
			refreshModel();
			myForm.tblStatementList.changeSelection(
				selectedRow,
				0,
				false,
				false);
		}
	}

	/*
	 * appends ")" to the suffix of the selected statement
	 */
	public void addRightParenToStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);
			if (YFCObject.isVoid(editStatementElement.getAttribute("Suffix"))) {
				editStatementElement.setAttribute(
					"Suffix",
					")");
			}
			else {
				editStatementElement.setAttribute(
					"Suffix",
					editStatementElement.getAttribute("Suffix")
						+ ")");
			}
			String userInfo = YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
			editStatementElement.setAttribute("UserInfo", userInfo);
			refreshModel();
			myForm.tblStatementList.changeSelection(
				selectedRow,
				0,
				false,
				false);
		}
	}

	//Left paren deletion logic
	public void deleteLeftParenFromStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);
			String currentPrefix =
				editStatementElement.getAttribute("Prefix");
			if (!YFCObject.isVoid(currentPrefix)) {
				// Only the first "(" in the prefix is removed.
				int leftParenIndex =
					currentPrefix.indexOf("(");
				if (leftParenIndex != -1) {
					String startPrefix =
						currentPrefix.substring(0, leftParenIndex);
					String endPrefix =
						currentPrefix.substring(
							leftParenIndex + "(".length());
					String finalPrefix = startPrefix + endPrefix;
					editStatementElement.setAttribute(
						"Prefix",
						finalPrefix);
					editStatementElement.setAttribute(
						"DisplayPrefix",
						finalPrefix);
				}
				String userInfo =
					YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
				editStatementElement.setAttribute(
					"UserInfo",
					userInfo);
				refreshModel();
				myForm.tblStatementList.changeSelection(
					selectedRow,
					0,
					false,
					false);
			}
		}
	}

	//Right paren deletion logic
	public void deleteRightParenFromStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);
			String currentSuffix =
				editStatementElement.getAttribute("Suffix");
			if (!YFCObject.isVoid(currentSuffix)) {
				// The last ")" is removed, so the suffix shrinks from its end.
				int rightParenIndex = currentSuffix.lastIndexOf(")");
				if (rightParenIndex != -1) {
					String startSuffix =
						currentSuffix.substring(0, rightParenIndex);
					String endSuffix =
						currentSuffix.substring(
							rightParenIndex
								+ ")".length());
					String finalSuffix = startSuffix + endSuffix;
					editStatementElement.setAttribute(
						"Suffix",
						finalSuffix);
					String userInfo =
						YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
					editStatementElement.setAttribute(
						"UserInfo",
						userInfo);
					refreshModel();
					myForm.tblStatementList.changeSelection(
						selectedRow,
						0,
						false,
						false);
				}
			}
		}
	}

	public void addNotToStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);
			if (YFCObject.isVoid(editStatementElement.getAttribute("Prefix"))) {
				editStatementElement.setAttribute(
					"Prefix",
					"NOT");
				editStatementElement.setAttribute(
					"DisplayPrefix",
					"NOT");
			}
			else {
				String fullPrefix =
					editStatementElement.getAttribute("Prefix");
				// Same insertion rule as the left paren; a prefix "NOT" gives "NOTNOT", which
				// validatePrefix rejects on OK.
				int insertionIndex = getPrefixInsertionIndex(fullPrefix);
				String startPrefix = fullPrefix.substring(0, insertionIndex);
				String endPrefix = fullPrefix.substring(insertionIndex);
				String finalPrefix = startPrefix + "NOT" + endPrefix;
				editStatementElement.setAttribute(
					"Prefix",
					finalPrefix);
				editStatementElement.setAttribute(
					"DisplayPrefix",
					finalPrefix);
			}
			String userInfo = YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
			editStatementElement.setAttribute("UserInfo", userInfo);
			refreshModel();
			myForm.tblStatementList.changeSelection(
				selectedRow,
				0,
				false,
				false);
		}
	}


	//NOT deletion logic
	public void deleteNotFromStatement() {
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection =
				conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement =
				(YFCElement) statementCollection.item(selectedRow);
			String currentPrefix =
				editStatementElement.getAttribute("Prefix");
			if (!YFCObject.isVoid(currentPrefix)) {
				// The first "NOT" occurrence is cut from the prefix; the UserInfo refresh runs
				// even when none is found.
				int leftParenIndex = currentPrefix.indexOf("NOT");
				if (leftParenIndex != -1) {
					String startPrefix =
						currentPrefix.substring(0, leftParenIndex);
					String endPrefix =
						currentPrefix.substring(
							leftParenIndex + "NOT".length());
					String finalPrefix = startPrefix + endPrefix;
					editStatementElement.setAttribute(
						"Prefix",
						finalPrefix);
					editStatementElement.setAttribute(
						"DisplayPrefix",
						finalPrefix);
				}
				String userInfo =
					YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
				editStatementElement.setAttribute(
					"UserInfo",
					userInfo);
				refreshModel();
				myForm.tblStatementList.changeSelection(
					selectedRow,
					0,
					false,
					false);
			}
		}
	}


	/*
	 * add the AND conjunction (if possible by replacing OR) to the prefix
	 */
	public void andStatement(){
		//Get the selected row.
		int selectedRow = myForm.tblStatementList.getSelectedRow();

		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");
			//Convert the selected row into element.
			YFCElement editStatementElement = (YFCElement) statementCollection.item(selectedRow);
			String currentPrefix = editStatementElement.getAttribute("Prefix");
			if (!YFCObject.isVoid(currentPrefix)) {
				// Only the text after the first "OR" is kept, so any characters before it in the
				// prefix are dropped when AND replaces it.
				int i = currentPrefix.indexOf("OR");
				if (i != -1) {
					String basePrefix = currentPrefix.substring(i + "OR".length());
					//Replace the OR  with AND
					editStatementElement.setAttribute("Prefix","AND"+basePrefix);
					//Set the information to disp_prefix also
					editStatementElement.setAttribute(
						"DisplayPrefix",
						getString("AND") + basePrefix);
				}
			}
			String userInfo =
				YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
			editStatementElement.setAttribute("UserInfo", userInfo);
			refreshModel();
			myForm.tblStatementList.changeSelection(
				selectedRow,
				0,
				false,
				false);
		}
	}

	/*
	 * add the OR conjunction (if possible by replacing AND) to the prefix
	 */
	public void orStatement(){
		//Get the selected row.
		int selectedRow = myForm.tblStatementList.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement conditionElement = myForm.getModel();
			YFCNodeList statementCollection = conditionElement.getElementsByTagName("Statement");
			YFCElement editStatementElement = (YFCElement) statementCollection.item(selectedRow);
			String currentPrefix = editStatementElement.getAttribute("Prefix");
			if (!YFCObject.isVoid(currentPrefix)) {
				// Same replacement rule as andStatement with AND and OR swapped; a prefix without
				// AND is left unchanged but UserInfo is still rebuilt.
				int i = currentPrefix.indexOf("AND");
				if (i != -1) {
					String basePrefix = currentPrefix.substring(i + "AND".length());
					//Replace the AND with OR
					editStatementElement.setAttribute("Prefix","OR"+basePrefix);
					//Set the information to disp_prefix also
					editStatementElement.setAttribute(
						"DisplayPrefix",
						getString("OR") + basePrefix);
				}
			}
			String userInfo =
				YCPQueryBuilderUtils.getUserInfoForStatement(editStatementElement);
			editStatementElement.setAttribute("UserInfo", userInfo);
			refreshModel();
			myForm.tblStatementList.changeSelection(
				selectedRow,
				0,
				false,
				false);
		}
	}

	// cleanUpConditionElement will remove all the non-Statement
	// elements from the condition element
	public void cleanUpConditionElement() {
		// Removes the attribute tree and workspace, keeping only Statement elements before
		// UserInfo is computed.
		YFCElement conditionElement = myForm.getModel();
		Iterator i = conditionElement.getChildren();
		while(i.hasNext()) {
			YFCNode node = (YFCNode) i.next();
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement element = (YFCElement)node;
				if(!YFCObject.equals(node.getNodeName(), "Statement")) {
					conditionElement.removeChild(node);
				}
			}
		}
		conditionElement.setAttribute(
			"DisplayName",
			entityDisplayName);

		//set the qry string
		String userInfo = YCPQueryBuilderUtils.getUserInfoForCondition(conditionElement);
		conditionElement.setAttribute("UserInfo", userInfo);
	}

	/**
	 * removeAllStatements will remove all the child elements of the condition
	 *
	 */
	public void removeAllStatements() {
		YFCElement conditionElement = myForm.getModel();
		Iterator i = conditionElement.getChildren();
		while (i.hasNext()) {
			YFCNode node = (YFCNode) i.next();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement element = (YFCElement) node;
				conditionElement.removeChild(node);
			}
		}
	}


	//
	// If clicked Cancel, revert to original condition (if there was one)
	//
	public void revertToOriginalConditionXML() {

		// remove all statements
		removeAllStatements();

		YFCElement conditionElement = myForm.getModel();
		YFCElement originalCondition = originalConditionDoc.getDocumentElement();
		Iterator i = originalCondition.getChildren();
		while (i.hasNext()) {
			YFCNode node = (YFCNode) i.next();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement element = (YFCElement) node;
				// we want to only copy the Statement nodes from original condition
				if (YFCObject.equals(node.getNodeName(), "Statement")) {
					YFCNode tempStatement = conditionElement.importNode(node);
					conditionElement.appendChild(tempStatement);
				}
			}
		}
	}

	//return the index of the prefix at which a left paren or NOT should
	//get inserted
	public int getPrefixInsertionIndex(String prefixString){
		// AND is checked before OR, so a prefix holding both uses the AND position.
		if (prefixString.indexOf("AND") != -1){
			return prefixString.indexOf("AND") + "AND".length() + 1;
		}
		else if (prefixString.indexOf("OR") != -1){
			return prefixString.indexOf("OR") + "OR".length() + 1;
		}
		else{
			return 0;
		}
	}

	/*
	 * Disable the menu items of attributes already used in statements
	 */
	public void disableMenuItemsOnAttributeMenu(YFCElement conditionElement) {
		// Marks attributes used by existing statements as disabled, but only when duplicates are
		// disallowed.
		if (!allowDuplicateAttributes) {
			for (YFCNode node = conditionElement.getFirstChild();
				node != null;
				node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE && YFCObject.equals(node.getNodeName(), "Statement")) {
					updateAttributeMenuItem(((YFCElement) node).getAttribute("Attribute"), false);
				}
			}
		}
	}

	/*
	 * disable or enable an attribute menu item
	 * do this by toggling the enabled property of the attribute menu item
	 * menu tree is traversed using the complete xPath
	 */
	public void updateAttributeMenuItem(String attributePath, boolean enable){
		if (!allowDuplicateAttributes) {
			//traverse the menu item tree till we can get to the attribute menu item
			//using its XML path and then toggle its enabled property
			JMenuItem currentMenu = myForm.mnuRoot;

			//Extract the xpath for the statement and
			//tokenize it. For each token identify
			//the menu item to be traversed to
			StringTokenizer attributeTokens =
				new StringTokenizer(attributePath, "/");
			attributeTokens.nextToken();

			// Each remaining token picks the child whose action command matches; the last match is
			// enabled or disabled. An unmatched token leaves currentMenu unchanged.
			while (attributeTokens.hasMoreTokens()) {
				String token = attributeTokens.nextToken();
				for (int i = 0;
					i < ((JMenu) currentMenu).getMenuComponentCount();
					  ++i) {
					JMenuItem mnuTemp =
						(JMenuItem) ((JMenu) currentMenu).getMenuComponent(i);
					  if (YFCObject.equals(token, mnuTemp.getActionCommand())) {
						//if there are no more tokens
						//The menuItem is the last in the tree
						if (!attributeTokens.hasMoreTokens()) {
							mnuTemp.setEnabled(enable);
							break;
						}
						//For intermediate components we
						//descend into the matching sub menu
						else {
						currentMenu = mnuTemp;
						break;
						}
					}
				}
			}
		}
	}

	/*
	 * rebind the model - the model used here is the
	 * condition element and bundled with it are the workspace attributes
	 */

	public void refreshModel(){
		//the event flag setModelInProgress is set to ignore any event firings
		//caused by the call to the setModel method
		setModelInProgress = true;
		myForm.setModel(myForm.getModel());
		setModelInProgress = false;
	}

	/**
	 * Menu tree mirrors the attribute XML: leaf elements with a DisplayName become items carrying
	 * their full path as "/" + entity + "/" + child names; elements without a DisplayName, and
	 * their subtrees, get no menu entry.
	 */
	public void buildMenuFromXML(JMenu mnuRoot, YFCElement attributesElement) {
		mnuRoot.setLabel(getString(attributesElement.getAttribute("DisplayName")));
		String path = "/" + entityName;
		buildMenu(attributesElement, mnuRoot, path);
	}

	/**
	 * Builds the menu items for the child elements of tempNode.
	 * @param tempNode
	 * @param mnuTemp
	 */
	public void buildMenu(YFCNode tempNode, JMenu mnuTemp, String path) {
		// Recurses depth first; each item's action command is its bare node name, which
		// updateAttributeMenuItem later matches token by token against a statement's path.
		for (YFCNode node = tempNode.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (isLeafNode(node) && ((YFCElement) node).hasAttribute("DisplayName")) {

					JMenuItem mnuItem = new JMenuItem();
					mnuItem.setLabel(getString(((YFCElement) node).getAttribute("DisplayName")));
					mnuItem.setActionCommand(node.getNodeName());
					// Example: entity Order with leaf Status under Header gives XMLPATH
					// "/Order/Header/Status".
					mnuItem.putClientProperty("XMLPATH", path + "/" + node.getNodeName());
					mnuItem.putClientProperty("XMLELEMENT", (YFCElement) node);
					mnuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {mnuItemActionPerformed(evt);}		});
					mnuTemp.add(mnuItem);

				} else if (((YFCElement) node).hasAttribute("DisplayName")) {

					JMenu mnuSubMenu = new JMenu();
					mnuSubMenu.setLabel(getString(((YFCElement) node).getAttribute("DisplayName")));
					mnuSubMenu.setActionCommand(node.getNodeName());
					//now check if this menu has any sub menus
					if (node.hasChildNodes()) {
						String tempPath = path + "/" + node.getNodeName();
						buildMenu(node, mnuSubMenu, tempPath);
					}
					mnuTemp.add(mnuSubMenu);
				}
			}
		}
	}

	/*
	 * Returns true if the given node is a leaf node
	 * this is identified by a Type attribute with a leaf value for the type
	 * e.g. <Attribute ...  Type="Leaf" .../> this must return true
	 */
	public boolean isLeafNode(YFCNode inNode){
		if (
			(((YFCElement)inNode).hasAttribute("Type"))
			&& (YFCObject.equals("Leaf",((YFCElement)inNode).getAttribute("Type")))
		) {
			return true;
		}
		return false;
	}


	//Count the number of times a particular token appears in an input string
	private int countTokens(String inString, String token) {
		if (YFCObject.isVoid(inString))
			return 0;
		int count = 0;
		for (int index = inString.indexOf(token);
			index != -1;
			index = inString.indexOf(token, index + token.length())) {
			count++;
		}
		return count;
	}

	//set the ConditionBuilderForm
    public void setMyForm() {
        myForm = (YCPConditionBuilder)getForm();
    }


	//Close method which will remove statements and revert
	// to original statements when Cancelled
    public void close() {
        // On close without OK, a new condition loses all its children and a modified one gets back
        // its original statements.
        if (!okClicked) {
				if (YFCObject.isNull(originalConditionDoc))
					removeAllStatements();
				else
        				revertToOriginalConditionXML();
		}

    }




    public EventHandler[] getEventHandlers() {
        return new EventHandler[] {
			new EventHandler(
				"btnFieldChooser",
				"btnAttributesActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"cmbQueryType",
				"cmbQueryTypeActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnAddStatement",
				"btnAddStatementActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnAddLeftParen",
				"btnAddLeftParenActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnAddRightParen",
				"btnAddRightParenActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnDeleteLeftParen",
				"btnDeleteLeftParenActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnDeleteRightParen",
				"btnDeleteRightParenActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnNot",
				"btnNotActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnDeleteNot",
				"btnDeleteNotActionPerformed",
				"action",
				"actionPerformed"),


			new EventHandler(
				"btnAnd",
				"btnAndActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnOr",
				"btnOrActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnModifyStatement",
				"btnModifyStatementActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnDeleteStatement",
				"btnDeleteStatementActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnOK",
				"btnOKActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"btnCancel",
				"btnCancelActionPerformed",
				"action",
				"actionPerformed"),

			new EventHandler(
				"tblStatementList",
				"tblStatementListMouseClicked",
				"mouse",
				"mouseClicked")

        };
    }



    /*
     * The methods connected the UI
     */

    //Show the attributes in the attributes menu
    public void btnAttributesActionPerformed(ActionEvent evt) {

        ((YCPConditionBuilder)getForm()).popAttributes.show(myForm.btnFieldChooser,100,0);
    }



    //Based on the Query type selected, set the value boxes visible or invisible
    public void cmbQueryTypeActionPerformed(ActionEvent evt) {
		// Ignores combo events fired while refreshModel rebinds the form, so rebinding does not
		// re-run the visibility logic.
		if (!setModelInProgress) {
			YFCElement workSpaceNode =
				myForm
					.getModel()
					.getElementsByTagName("StatementWorkspace")
					.item(0);
			String selectedQueryType =
				workSpaceNode.getAttribute("QryTypeId");
			//for the BETWEEN query type show
			//two text or combo boxes depending on the type of control
			setStatementValuesForQueryType(selectedQueryType);
		}
    }

    /*
     * Either add the selected statement to the statementlist
     * or replace the statement in the list - the ActionCommand determines
     * the action - we toggle the command for the attribute whenever
     * a modify statement for a statement is selected
     */
    public void btnAddStatementActionPerformed(ActionEvent evt) {
        if(YFCObject.equals("ADD",evt.getActionCommand()))
            addStatement();
        else
            replaceStatement();
    }

	//Add '(' to the prefix of the selected statement
    public void btnAddLeftParenActionPerformed(ActionEvent evt) {
        addLeftParenToStatement();
    }

	//Add ')' to the suffix of the selected statement
    public void btnAddRightParenActionPerformed(ActionEvent evt) {
        addRightParenToStatement();

    }

    //Delete '(' from the prefix of the selected statement
    public void btnDeleteLeftParenActionPerformed(ActionEvent evt) {
        deleteLeftParenFromStatement();

    }

	//Delete ')' from the suffix of the selected statement
    public void btnDeleteRightParenActionPerformed(ActionEvent evt) {
        deleteRightParenFromStatement();
    }

	//Add NOT to the prefix of the selected statement
    public void btnNotActionPerformed(ActionEvent evt) {
        addNotToStatement();
    }

	//Delete NOT from the prefix of the selected statement
    public void btnDeleteNotActionPerformed(ActionEvent evt) {
        deleteNotFromStatement();
    }

	//Replace the prefix of the selected statement with AND if there is an 'OR' already
    public void btnAndActionPerformed(ActionEvent evt) {
        andStatement();
    }

	//Replace the prefix of the selected statement with OR if there is an 'AND' already
    public void btnOrActionPerformed(ActionEvent evt) {
         orStatement();
    }

    //  Modify the selected statement from the table
    public void btnModifyStatementActionPerformed(ActionEvent evt) {
        showSelectedStatementInBuilder();
    }

    //  Delete the selected statement from the table
    public void btnDeleteStatementActionPerformed(ActionEvent evt) {
        deleteSelectedStatement();
    }

	//Validate the statements, clean up the condition, persist it in standalone mode and close
    public void btnOKActionPerformed(ActionEvent evt) {

		// The button's action command tells whether an unfinished statement would be added or
		// replaced, which picks the warning text.
		String mode = myForm.btnAddStatement.getActionCommand();
		String message = "";
		if(statementEnabled)
		{
			if(YFCObject.equals(mode,"ADD")) {
				message =getString("Do_You_Really_Want_To_Exit_Without_Adding_The_Statement");
			}
			else {
				message = getString("Do_You_Really_Want_To_Exit_Without_Replacing_The_Currently_Selected_Statement");
			}

			if(!askConfirmation(message))
			return;
		}


			// The expression group XML is built before validation and cleanup, while the workspace
			// and attribute elements are still in the model.
			boolean standAlone = myForm.getFrame().getMode();
			String greex = "";
			if(standAlone)
			{
				String conditionStatement = createConditionStatement();

				String conditionId = ((ConditionBuilderMain)myForm.getFrame()).getConditionId();
				String conditionName = ((ConditionBuilderMain)myForm.getFrame()).getConditionName();

				ExpressionGroup exGr =  new ExpressionGroup(conditionId, conditionName,conditionStatement);
				greex = exGr.getExpressionGroupXML();
			}
        // Non-statement elements are removed only after validation passes, so a failed OK leaves
        // the builder usable.
        if (validateStatements()) {
			// if we are here, we can safely get rid of non-Statement nodes
			cleanUpConditionElement();
			// Set before close so close() keeps the edits instead of reverting.
			okClicked = true;
			if(standAlone)
			{
				persistCondition(greex);
				(myForm.getFrame()).setVisible(false);
				(myForm.getFrame()).dispose();
			}
			myForm.close();
		}
    }

	// Builds the condition statement from the user info of each statement,
	// with "@" inserted before the attribute name
	private String createConditionStatement() {
		StringBuffer conditionStatement = new StringBuffer();
		YFCElement conditionElement = myForm.getModel();
		YFCNodeList statementCollection =
			conditionElement.getElementsByTagName("Statement");
		for (int i = 0; i < statementCollection.getLength(); i++) {
			YFCElement statementElement = (YFCElement) statementCollection.item(i);
			// Inserts "@" after the last "/" in each statement string, turning an element path
			// into an attribute reference; e.g. "/Order/Status = 'X'" gives "/Order/@Status =
			// 'X'". The last "/" of the statement's attribute path is used when that path is found.
			String statement = YCPQueryBuilderUtils.getUserInfoForStatement(statementElement, true);
			int index = statement.lastIndexOf("/");
			String attributePath = statementElement.getAttribute("Attribute");
			if (!YFCObject.isVoid(attributePath) && statement.indexOf(attributePath) != -1) {
				index = statement.indexOf(attributePath) + attributePath.lastIndexOf("/");
			}
			String temp = statement.substring(0, index + 1) ;
			String temp1 = statement.substring(index + 1);
			temp = temp.concat("@");
			temp = temp + temp1;
			conditionStatement.append(temp).append(" ");
		}

		return conditionStatement.toString();
	}

	/*
	 * Persist the condition document through the create or update condition API
	 */
	private void persistCondition(String greex) {
		ConditionBuilderMain conditionBuilderFrame = (ConditionBuilderMain)myForm.getFrame();
		String formMode = conditionBuilderFrame.getFormMode();
		//create the document to be passed to the API
		YFCDocument inDoc = YFCDocument.createDocument("Condition");

		//create the root element and set the attributes
		YFCElement root = inDoc.getDocumentElement();
		root.setAttribute("ConditionID", conditionBuilderFrame.getConditionId());
		root.setAttribute("ProcessTypeKey", conditionBuilderFrame.getProcessTypeKey());
		root.setAttribute("OwnerKey", conditionBuilderFrame.getOwnerKey());
		root.setAttribute("ConditionValue", greex);

		// Only Create sends the name, owner type, group and type fields; any other form mode calls
		// updateCondition with the ID, keys and value.
		if ("Create".equals(formMode)) {
			//set the attributes for the element
			root.setAttribute("ConditionName", conditionBuilderFrame.getConditionName());
			root.setAttribute("OwnerType", conditionBuilderFrame.getOwnerType());
			root.setAttribute("GroupId", conditionBuilderFrame.getConditionGroup());
			// The condition details are stored as XML in the
			// ConditionValue attribute, hence Type is always ADVANCED_XML
			root.setAttribute("Type", "ADVANCED_XML" );
			// Return type of the condition will always be
			// boolean.
			root.setAttribute("ReturnType", "Boolean");
			// default condition type is process modelling
			if (YFCCommon.isVoid(conditionBuilderFrame.getConditionType())) {
				root.setAttribute("ConditionType", "PROCESS_MODELLING");
			} else {
				root.setAttribute(
						"ConditionType",
						conditionBuilderFrame.getConditionType()
				);
			}
			callApi("createCondition", inDoc);
		} else {
			callApi("updateCondition", inDoc);
		}
	}

	protected YFCDocument callApi(String apiName, YFCDocument inXML) {
		return getFrame().post(
			getFrame().getBaseURL() + "com.pelmevel.ycp.wf.ui.backend."
				+	"YCPWFRepositoryAPI",
				apiName, inXML
		);
	}

	protected YFCFrame getFrame(){
		return getForm().getFrame();
	}

	// returns true if user clicked Yes for the message msg
	private boolean askConfirmation(String msg) {
		int val =
			JOptionPane.showConfirmDialog(
				this.getForm().getFrame(),
				msg,
				myForm.getTitle(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		// 0 is JOptionPane.YES_OPTION.
		if (0 == val) {
			return true;
		}
		return false;
	}

	//Close the form without saving
    public void btnCancelActionPerformed(ActionEvent evt) {
		boolean standAlone = myForm.getFrame().getMode();
		if(standAlone)
		{
			(myForm.getFrame()).setVisible(false);
			(myForm.getFrame()).dispose();
		}
        //Close the form.
        myForm.close();
    }

    public void tblStatementListMouseClicked(MouseEvent evt) {
		// If user double-clicks on a statement, we need to bring it to
		//statement builder for modification
		if (evt.getClickCount() == 2) {
			this.showSelectedStatementInBuilder();
		}
    }

	/**
	 * Disables the statement list buttons.
	 */
	private void disableAllComponents() {
		myForm.btnAddLeftParen.setEnabled(false);
		myForm.btnAddRightParen.setEnabled(false);
		myForm.btnAnd.setEnabled(false);
		myForm.btnDeleteLeftParen.setEnabled(false);
		myForm.btnDeleteNot.setEnabled(false);
		myForm.btnDeleteRightParen.setEnabled(false);
		myForm.btnDeleteStatement.setEnabled(false);
		myForm.btnModifyStatement.setEnabled(false);
		myForm.btnNot.setEnabled(false);
		myForm.btnOr.setEnabled(false);
	}

	/**
	 * Enables the statement list buttons.
	 */
	private void enableAllComponents() {
		myForm.btnAddLeftParen.setEnabled(true);
		myForm.btnAddRightParen.setEnabled(true);
		myForm.btnAnd.setEnabled(true);
		myForm.btnDeleteLeftParen.setEnabled(true);
		myForm.btnDeleteNot.setEnabled(true);
		myForm.btnDeleteRightParen.setEnabled(true);
		myForm.btnDeleteStatement.setEnabled(true);
		myForm.btnModifyStatement.setEnabled(true);
		myForm.btnNot.setEnabled(true);
		myForm.btnOr.setEnabled(true);
	}

	public void setIsCustomAttribute(boolean value)
	{
		isCustomAttribute = value;
	}
	
	 /**
		 * checkAllFormsLoaded. The setCount flag indicates if the frame's
		 * form count needs to be decremented.
		 */
		public void checkAllFormsLoaded(boolean setCount) {

			// The form count is tracked only when config automation is enabled with "Y".
			if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty(
					"yfs.configautomation.enabled"))
					&& YFCConfigurator.getInstance().getProperty(
							"yfs.configautomation.enabled").equals("Y")) {
				if (setCount && YCPUISystem.getFrame().getFormCount() > 0) {
					YCPUISystem.getFrame().decrementFormCount();
					YCPUISystem.trace("YFCFrame.decrementFormCount(): " + YCPUISystem.getFrame().getFormCount());
				}
				if (YCPUISystem.getFrame().getFormCount() == 0) {
					
					YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
					YCPUISystem.trace("All_Forms_Loaded" + YFCFrame.getString("All_Forms_Loaded"));
					}

			}

		}


    public boolean getIsCustomAttribute()
    {
    	return this.isCustomAttribute;
    }

    
    
	/*
	 * Selecting values in a combo box changes the master data of the attribute element.
	 * A copy of each combo attribute element is kept, and the elements of the other
	 * combo attributes are restored from their copies.
	 */
	private		void	resetComboModel()	{
		YFCElement	attrElement			=	getSelectedAttributeElement();
		if(YFCObject.equals(attrElement.getAttribute("ControlType"),"Combo"))	{
			prevAttrElement		=	(YFCElement)attrElement.cloneNode(true);
			parent				=	attrElement.getParentElement();
			// Keyed by tag name, so two combo attributes with the same tag under different parents
			// share one entry.
			attrElemParentMap.put(attrElement.getTagName(), parent);
			attrElemMap.put(attrElement.getTagName(), prevAttrElement);
		}

		for(Iterator iter=attrElemMap.values().iterator();iter.hasNext();)	{
			YFCElement	prevAttrElement	=	(YFCElement)iter.next();
			YFCElement	parent			=	(YFCElement)attrElemParentMap.get(prevAttrElement.getTagName());
			if(prevAttrElement!=null && parent!=null){
				// The current attribute is skipped so its live element stays bound to the open
				// combo.
				if(!YFCCommon.equals(attrElement.getTagName(),prevAttrElement.getTagName())) {
					YFCElement	changedAttrElem			=	parent.getChildElement(prevAttrElement.getTagName());
					if(changedAttrElem!=null){
						parent.removeChild(changedAttrElem);
						parent.appendChild(parent.importNode(prevAttrElement.cloneNode(true)));
					}
				}
			}
		}
	}
}
