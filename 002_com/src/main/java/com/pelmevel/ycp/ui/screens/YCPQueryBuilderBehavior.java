/*
 * Drives a query-building screen. init stores the caller's map, builds the entity description
 * document, then fills the form on the event dispatch thread: title, one button per entity, and
 * either the query passed in Modify mode or a new
 * Query/QueryDefinition/ConditionList/ExecutableQuery skeleton. An entity button opens the
 * condition builder form "YCP00002" as a dialog and appends its result to the ConditionList. Table
 * row i is always resolved to the i-th Condition element in document order, so rows and elements
 * must stay in step. The AND, AND NOT, modify and delete handlers edit those elements in place and
 * then call refreshModel. myForm is assigned in setData and every handler uses it, so setData must
 * run before any of them.
 */
package com.pelmevel.ycp.ui.screens;

import org.w3c.dom.Node;
import com.pelmevel.ycp.ui.screens.forms.YCPQueryBuilder;
import com.pelmevel.ycp.ui.screens.util.YCPDefaultTableCellRenderer;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class YCPQueryBuilderBehavior extends YFCBehavior implements YCPQueryBuilderConsts {
	 
	// This is the form
	 YCPQueryBuilder myForm = null;
	
	/**
	 * Its root carries a QueryType attribute and one child element per entity, named by the entity
	 * and carrying DisplayName, IconFile and TableName; getEntityAttributeElement looks entities
	 * up by that child name.
	 */
	public YFCDocument advancedQueryXML = null;
	
	// This is a member variable to control the checkAllFormsLoaded() method used for config automation
	private boolean setDataCount = true;
	
	/**
	 * Assigned only in Modify mode; createOutputQueryXML uses a local of the same name, so this
	 * field stays null in New mode.
	 */
	YFCDocument queryDoc = null;
	/**  
	 * Contains the mode of the Query Builder : New or Modify.  In new mode
	 * there is no query document to load, so the query document is created
	 * here.
	 */
	String sMode = "";
	/**
	 * The map given to init, read for "Mode", "QueryDocument" and "CallingOrganizationCode";
	 * showConditionBuilder and showConditionBuilderForSelectedCondition declare locals that shadow
	 * it.
	 */
	private Map inMap = null;
	
	/**
	 * After init this holds the same map object as inMap.
	 */
	private Map inputMap = null;
	
	public Map getInputMap() {
		return inputMap;
	}

	public void setInputMap(Map map) {
		inputMap = map;
	}

	/**
     * Dummy Constructor
     */
    public YCPQueryBuilderBehavior() {
        
    }
    /**
     * This method is used to set the data for this form
     */
    public void init(Object obj) {
    	// The cast needs a HashMap, so any other Map type fails with ClassCastException; a null
    	// argument passes the cast and setData then skips the mode lookup.
    	inMap = (HashMap)obj;
    	setInputMap(inMap);
        // getData runs on the calling thread; invokeAndWait then blocks until setData finishes, so
        // init returns only with the form populated, and init must not itself be called on the
        // event dispatch thread, which invokeAndWait rejects.
        getData();
        final YCPQueryBuilderBehavior inBehavior = this;
        // The form data is set on the event dispatch thread
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					inBehavior.setData();
				}
			});
        }catch(Exception e){
            // Checked failures from invokeAndWait, including an exception thrown inside setData,
            // are rethrown unchecked as YFCException.
            throw new YFCException(e);
        }
    }

    
    /**
     * Builds the advanced query XML describing the available entities
     */
    private void getData() {
    	advancedQueryXML = getAdvancedQueryXML();
    }
    /**
     * Sets the model on the form based on the advancedQueryXML variable. 
     *
    */
    private void setData() {
    	// Must come first, since every later step and every handler reads myForm.
    	setMyForm();
    	// The renderer is registered for the class of column 0, so it applies to every column
    	// reporting that same class.
    	myForm.tblConditions.setDefaultRenderer(myForm.tblConditions.getModel().getColumnClass(0), new YCPDefaultTableCellRenderer());
    	myForm.tblConditions.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        YFCElement rootElement = advancedQueryXML.getDocumentElement(); 
        String queryType = rootElement.getAttribute("QueryType");
        // The title pattern gets the localized query type; the unique key embeds the raw type,
        // e.g. QueryType "Order" gives "AdvancedOrderQueryBuilder".
        String key = YFCUIUtils.getFormattedString("Advanced_QueryTypeArg_Query_Builder", getString(queryType));
        myForm.setTitle(key);
        myForm.setUniqueKey("Advanced"+queryType+"QueryBuilder");
        createEntityButtons(rootElement);
        // With no map sMode stays "", which falls through to the New branch.
        if(inMap != null){
        	sMode = (String)inMap.get("Mode");
        } 
        // Modify mode needs a "QueryDocument" entry in the map; without it queryDoc is null and
        // the next line throws.
        if(YFCObject.equals(sMode,"Modify")){
          queryDoc = (YFCDocument)inMap.get("QueryDocument");
          YFCElement queryElement = queryDoc.getDocumentElement();
          YCPQueryBuilderUtils.getUserInfoForQuery(queryElement);
          myForm.setModel(queryElement);
        }
        else{
        	createOutputQueryXML();
        }
        // This call is for the config automation which is an internal tool, if
        // the property 'yfs.configautomation.enabled' is set to 'Y' then
        // the form count is checked; afterwards the data count is set to false
        checkAllFormsLoaded(setDataCount);
        // Later calls pass false, so this instance decrements the frame's form count at most once.
        setDataCount = false;
    }
    
   /**
    * Creates an empty query document and sets it as the model of the form.
    */
    public void createOutputQueryXML() {
    	// The skeleton is Query > QueryDefinition > (ConditionList, ExecutableQuery); addCondition
    	// and the delete methods rely on ConditionList being present.
    	YFCDocument queryDoc = YFCDocument.createDocument("Query");
    	YFCElement queryRoot = queryDoc.getDocumentElement();
    	YFCElement queryDefinitionElement = queryDoc.createElement("QueryDefinition");
    	queryRoot.appendChild(queryDefinitionElement);
        YFCElement conditionListElement = queryDoc.createElement("ConditionList");
        queryDefinitionElement.appendChild(conditionListElement);
        YFCElement executableQueryElement = queryDoc.createElement("ExecutableQuery");
        queryDefinitionElement.appendChild(executableQueryElement);
        myForm.setModel(queryRoot);
    }

    /**
     * Public, so setData reads whatever this returns; its root must carry QueryType and the entity
     * children.
     */
    public YFCDocument getAdvancedQueryXML() {
    	return YFCDocument.createDocument();
    }
    
    /**
     * createEntityButtons
     * 
     * @param  YFCNode - the entities element 
     * @return   Nothing
     * 
     * This function gets the list of entities in the advanced query xml
     * and creates a button for each of them on the entities panel
     */
    public void createEntityButtons(YFCNode inNode) {
        // gridx never changes, so buttons stack in one column; gridy advances only for element
        // children, so text or comment nodes leave no gaps.
        int gridx=0,gridy=0;
        GridBagConstraints gbcButtonLayout=null;
        for (YFCNode node = inNode.getFirstChild(); node != null; node = node.getNextSibling()) {
            // element nodes only
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	// Name and action command are both the element name, which is how
            	// btnEntityActionPerformed recovers the entity.
            	JButton btnEntity = new JButton();
                btnEntity.setName(node.getNodeName());
                btnEntity.setText(getString(((YFCElement)node).getAttribute("DisplayName")));
                btnEntity.setActionCommand(node.getNodeName());
                // Icon, table-name tooltip and left alignment are set only when IconFile is
                // non-empty; otherwise the button shows its text only.
                if(!YFCObject.isVoid(((YFCElement)node).getAttribute("IconFile"))) {
                	btnEntity.setIcon(myForm.getIcon("/com/pelmevel/ycp/ui/icons/" + ((YFCElement)node).getAttribute("IconFile")));
            		btnEntity.setToolTipText(YFCFrame.getString("Table_Name")+ " : " + ((YFCElement)node).getAttribute("TableName"));
                	btnEntity.setHorizontalAlignment(SwingConstants.LEFT);
                }
                btnEntity.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						btnEntityActionPerformed(evt);
					}
				});
                // Each button gets 5 pixels above and 5 to the right.
                gbcButtonLayout = getGbc(gridx, gridy, 5,0,0,5);
                ((YCPQueryBuilder)getForm()).pnlEntities.add(btnEntity,gbcButtonLayout);                
                gridy++;
            }
        }
        
        // The filler sits in the row after the last button with weighty 1.0 and absorbs the spare
        // height, keeping the buttons at the top; with three entities the buttons fill rows 0 to 2
        // and the filler takes row 3.
        gbcButtonLayout = getGbc(gridx, gridy, 0,0,0,0);
        gbcButtonLayout.weighty = 1.0;
        JPanel pnlFiller = new JPanel();
        ((YCPQueryBuilder)getForm()).pnlEntities.add(pnlFiller,gbcButtonLayout);
        getForm().validate();
        getForm().repaint();
    }
    
    /**
     * Builds constraints that stretch the component both ways but give it no extra space (both
     * weights 0), at the given cell and insets.
     */
    private GridBagConstraints getGbc(int gridx,int gridy,int top,int left, int bot, int right){
    	GridBagConstraints gbcButtonLayout = new GridBagConstraints();
        gbcButtonLayout.fill = GridBagConstraints.BOTH;
        gbcButtonLayout.insets = new Insets(top, left, bot, right);
        gbcButtonLayout.gridx = gridx;
        gbcButtonLayout.weightx = 0.0;
        gbcButtonLayout.weighty = 0.0;
        gbcButtonLayout.gridy = gridy;
        return gbcButtonLayout;
    }
    public void setMyForm() {
        myForm = (YCPQueryBuilder)getForm();
    }
    /**
     * Sets the same element again so the form redraws from the edited DOM; every edit path ends
     * with this call.
     */
    public void refreshModel() {
    	myForm.setModel(myForm.getModel());
    }
    
    public void btnEntityActionPerformed(ActionEvent evt) {
        // The action command carries the entity name set in createEntityButtons.
        showConditionBuilder(evt.getActionCommand(), 0);
    }
    
    /**
     * Displays the condition builder on top of the query builder.
     */
    public void showConditionBuilder(String entityName, int tableInsertionIndex) {
    	// Input for the condition builder, separate from the field of the same name.
    	Map inMap = new HashMap();
    	YFCElement entityElement = getEntityAttributeElement(entityName);
    	inMap.put("ConditionBuilderMode", "ConditionBuilderModeNew");
    	inMap.put("EntityElement", entityElement);
        YFCPanel conditionBuilder = myForm.getFrame().newForm("YCP00002", inMap);
        myForm.getFrame().showDialog(conditionBuilder);
        // The builder's model is read after showDialog returns and passed to addCondition, which
        // ignores it if no condition was built.
        addCondition(conditionBuilder.getModel());
        refreshModel();
    }
    
    public YFCElement getEntityAttributeElement(String entityName) {
        // Returns the root child named entityName, e.g. a button's action command or a condition's
        // EntityName attribute.
        YFCElement rootElement = advancedQueryXML.getDocumentElement();   
        return rootElement.getChildElement(entityName);
    }
    
    /**
     * Takes the condition output from the condition builder and appends it
     * to the condition list of the query. Every condition after the first
     * one is joined with AND.
     */
     public void addCondition(YFCElement conditionElement) {
    	 //No statement means no condition was built.
    	 //Return without adding a blank row to the table model
    	 if(YFCObject.isNull(conditionElement.getChildElement("Statement"))){
    		 return;
    	 }
         // Reached only when the builder's output has a Statement child.
         YFCElement queryElement = myForm.getModel();
         // Takes the first ConditionList anywhere under the query element.
         YFCElement conditionListElement = queryElement.getElementsByTagName("ConditionList").item(0);
         YFCDocument queryDoc = queryElement.getOwnerDocument();
         // A deep import is needed because the condition belongs to the builder's document; the
         // copy belongs to the query's document and can be appended.
         YFCElement newConditionElement = queryDoc.importNode(conditionElement, true);
         // The first condition keeps no QryTypeId; each later one is joined with AND, and its
         // UserInfo is recomputed after the type is set.
         if(myForm.tblConditions.getRowCount()!=0){
        	 newConditionElement.setAttribute("QryTypeId", "AND");
        	 newConditionElement.setAttribute("QryTypeName", "AND");
        	 String userInfo = YCPQueryBuilderUtils.getUserInfoForCondition(newConditionElement);
        	 newConditionElement.setAttribute("UserInfo", userInfo);
         }
         conditionListElement.appendChild(newConditionElement);
     }
     
    /**
    * Displays the condition builder on top of the query builder to modify 
    * the condition.
    */
    public void showConditionBuilderForSelectedCondition() {
    	// getSelectedRow returns -1 when nothing is selected, in which case nothing happens.
    	int selectedRowIndex = myForm.tblConditions.getSelectedRow();  
    	if(selectedRowIndex != -1) { 
    		YFCElement queryElement = myForm.getModel();
    		// Collects every Condition descendant in document order, which is the order that maps
    		// rows to elements.
    		YFCNodeList conditionCollection = queryElement.getElementsByTagName("Condition");
    		YFCElement editConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex);
    		String entityName = editConditionElement.getAttribute("EntityName");
    		Map inMap = new HashMap();
    		YFCElement entityElement = getEntityAttributeElement(entityName);
    		inMap.put("ConditionBuilderMode", "ConditionBuilderModeModify");
    		inMap.put("EntityElement", entityElement);
    		inMap.put("ConditionElement", editConditionElement);
            YFCPanel conditionBuilder = myForm.getFrame().newForm("YCP00002", inMap);
            myForm.getFrame().showDialog(conditionBuilder);
            // A builder model with no child nodes means the condition was removed in the dialog,
            // so its row is deleted here.
            if(!conditionBuilder.getModel().hasChildNodes()){
        		deleteAction(selectedRowIndex);
        	}
            refreshModel();
         }
     }
    
    /**
    * 
    * Handles the action for the "AND" button clicked event in the query builder
    */
    public void andCondition() {
    	int selectedRowIndex = myForm.tblConditions.getSelectedRow();
        if(selectedRowIndex != -1) { 
    		YFCElement queryElement = myForm.getModel();
    		YFCNodeList conditionCollection = queryElement.getElementsByTagName("Condition");
    		YFCElement editConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex);
    		// The first condition has no QryTypeId, so it is left untouched; "AND NOT" becomes
    		// "AND"; QryTypeName is not changed.
    		String currentQryTypeId = editConditionElement.getAttribute("QryTypeId");
    		if(!YFCObject.isVoid(currentQryTypeId)){
    			int i = currentQryTypeId.indexOf("AND NOT");
    			if(i!=-1){
    				editConditionElement.setAttribute("QryTypeId", "AND");
    			}
    		}
    		String userInfo = YCPQueryBuilderUtils.getUserInfoForCondition(editConditionElement);
    		editConditionElement.setAttribute("UserInfo", userInfo);
            refreshModel();    
            // Re-selects the same row after the refresh so the next button acts on the same
            // condition.
            myForm.tblConditions.changeSelection(selectedRowIndex, 0, false, false);
        }
    }
     
    /**  
    * 
    * Handles the action for the "AND NOT" button clicked event in the query builder. 
    */
    public void andNotCondition() {
    	int selectedRowIndex = myForm.tblConditions.getSelectedRow();
        if(selectedRowIndex != -1) { 
    		YFCElement queryElement = myForm.getModel();
    		YFCNodeList conditionCollection = queryElement.getElementsByTagName("Condition");
    		YFCElement editConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex);
    		String currentQryTypeId = editConditionElement.getAttribute("QryTypeId");
    		int i;
    		if(!YFCObject.isVoid(currentQryTypeId)){
    			// "AND NOT" is tested first because it also contains "AND"; a condition already at
    			// "AND NOT" returns without recomputing UserInfo or refreshing.
    			i = currentQryTypeId.indexOf("AND NOT");
    			if(i!=-1){
    				return;
    			}
    			// Reached for e.g. "AND", which becomes "AND NOT"; an empty QryTypeId on the first
    			// row stays empty.
    			i = currentQryTypeId.indexOf("AND");
    			if(i!=-1){
    				editConditionElement.setAttribute("QryTypeId", "AND NOT");
    			}
    		}
    		String userInfo = YCPQueryBuilderUtils.getUserInfoForCondition(editConditionElement);
    		editConditionElement.setAttribute("UserInfo", userInfo);
            refreshModel();    
            myForm.tblConditions.changeSelection(selectedRowIndex, 0, false, false);
        }
    } 
    
    /** 
    * 
    * Handles the action for the "Delete" button clicked event in the query builder. 
    */
    public void deleteSelectedAction() {
    	int selectedRowIndex = myForm.tblConditions.getSelectedRow();
        if(selectedRowIndex != -1) { 
            YFCElement queryElement = myForm.getModel();
            YFCNodeList conditionCollection = queryElement.getElementsByTagName("Condition");
    		YFCElement editConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex);
    		// When the first of several conditions is removed, the second becomes first, so its
    		// QryTypeId is cleared to keep the rule that the first condition has no join type.
    		if((selectedRowIndex == 0) && (conditionCollection.getLength()>1)) {
    			YFCElement secondConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex+1);
    			secondConditionElement.setAttribute("QryTypeId", "");
    			String newUserInfo = YCPQueryBuilderUtils.getUserInfoForCondition(secondConditionElement);
    			secondConditionElement.setAttribute("UserInfo",newUserInfo);
    		}
            // Removal goes through QueryDefinition/ConditionList directly under the query element,
            // where addCondition and createOutputQueryXML place conditions.
            YFCElement queryDefinitionElement = queryElement.getChildElement("QueryDefinition");
            YFCElement conditionListElement  = queryDefinitionElement.getChildElement("ConditionList");
            ((YFCNode) conditionListElement).removeChild(editConditionElement);
            refreshModel();
        }
    }
    
    /** 
    * 
    * Removes the condition at the given row.
    * Used when the condition was deleted using the condition builder.
    */
    private void deleteAction(int selectedRowIndex) {
    	// Same steps as deleteSelectedAction, but for a row index given by the caller instead of
    	// the current selection.
    	if(selectedRowIndex != -1) { 
            YFCElement queryElement = myForm.getModel();
            YFCNodeList conditionCollection = queryElement.getElementsByTagName("Condition");
    		YFCElement editConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex);
    		if((selectedRowIndex == 0) && (conditionCollection.getLength()>1)) {
    			YFCElement secondConditionElement = (YFCElement) conditionCollection.item(selectedRowIndex+1);
    			secondConditionElement.setAttribute("QryTypeId", "");
    			String newUserInfo = YCPQueryBuilderUtils.getUserInfoForCondition(secondConditionElement);
    			secondConditionElement.setAttribute("UserInfo",newUserInfo);
    		}
            YFCElement queryDefinitionElement = queryElement.getChildElement("QueryDefinition");
            YFCElement conditionListElement  = queryDefinitionElement.getChildElement("ConditionList");
            ((YFCNode) conditionListElement).removeChild(editConditionElement);
            refreshModel();
         }
    }

    /**
     * Pairs control names with the handler method names below and the listener kind and method to
     * use.
     */
    public EventHandler[] getEventHandlers() {
        return new EventHandler[] {
        		new EventHandler("tblConditions", "tblConditionsMouseClicked", "mouse", "mouseClicked"),
        		new EventHandler("AND", "btnAndActionPerformed", "action", "actionPerformed"),
        		new EventHandler("ANDNOT", "btnAndNotActionPerformed", "action", "actionPerformed"),
        		new EventHandler("ModifyCondition", "btnModifyActionPerformed", "action", "actionPerformed"),
        		new EventHandler("DeleteCondition", "btnDeleteActionPerformed", "action", "actionPerformed"),
        };
    }
     

    public void tblConditionsMouseClicked(MouseEvent evt) { 
    	// Only a double click opens the condition builder for the selected row; single clicks just
    	// select.
    	if(evt.getClickCount() == 2) {
    		showConditionBuilderForSelectedCondition();
    	}	
    }
    
    public void btnAndActionPerformed(ActionEvent evt) { 
        andCondition();
    }

    public void btnAndNotActionPerformed(ActionEvent evt) { 
        andNotCondition();
    }
    
    public void btnModifyActionPerformed(ActionEvent evt) { 
        showConditionBuilderForSelectedCondition();
    }

    public void btnDeleteActionPerformed(ActionEvent evt) { 
        deleteSelectedAction();
    }
    
    
    /** To Check whether the query builder form and the condition builder form
    * have been loaded. 
    * @param setDataCount
    */
    public void checkAllFormsLoaded(boolean setDataCount) {
    	// Acts only when the property is exactly "Y"; an unset or empty value does nothing.
    	String configAutomationPropertyValue = YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled");
    	if( !YFCObject.isVoid(configAutomationPropertyValue)) {
    		if(configAutomationPropertyValue.equals("Y")) {
    			if(setDataCount) {
    				// The count is decremented only while above zero, so it never goes negative.
    				if(YCPUISystem.getFrame().getFormCount()>0) {
    					YCPUISystem.getFrame().decrementFormCount();
    					YCPUISystem.trace( "YFCFrame.decrementFormCount(): "+YCPUISystem.getFrame().getFormCount());
    				}
    			}
    			// Runs on every call with the property enabled, even when setDataCount is false,
    			// so the message shows whenever the count is zero.
    			if (YCPUISystem.getFrame().getFormCount()==0) {
    				YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
    				YCPUISystem.trace("All_Forms_Loaded"+YFCFrame.getString("All_Forms_Loaded"));
    			}
    		}
    	}
    }
    
    protected String getCallingOrgCode() {
    	// Reads the map given to init; if init received null this throws NullPointerException.
    	return (String)inMap.get("CallingOrganizationCode"); 
    }
}
