package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrderModifications;
import com.pelmevel.ycp.ui.screens.YCPTreeBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPDefaultTreeCellRendererForAttribute;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

/**
 * Behavior class for YCPOrderModifications.
 */

public class YCPOrderModificationsBehavior extends YCPTreeBehavior implements EventListener {

	/*
	 * Indicates the form identified for this behavior.
	 */
	YCPOrderModifications myForm = null;

	//contains all modifications as Modification elements without any grouping
	YFCDocument listDocument = null;

	/**
	 * Guards a model rebuild that is underway. The shown code never sets it, so any check of it
	 * has to come from the parent class.
	 */
	boolean setModelInProgress = false;

	//To determine if user has changed the setting of group by combo
	String currentGroupBy = "";

	//To indicate if the group by combo values are set
	boolean isSet = false;

	/**
     * Returns a map which contains the nodes for which renderer is used
     * Map will have the descriptor for each node, this should tell how an
     * Element has to be rendered in the tree
     * @return Map
     */
    public Map getTreeRendererNodeMap() {

        // Maps a tree element tag name to the descriptor the renderer uses to draw that element:
        // its label attribute, its key attribute and its icon attribute.
        Map outputMap = new HashMap();
        // One icon table serves two kinds of value. The base process type names feed the root
        // node, and the AllowValue codes "00" to "03" feed the Status, ModificationType and
        // ModificationLevel nodes.
        Map attributeIconMap = new HashMap();

        //put attributes
        attributeIconMap.put("ORDER_FULFILLMENT",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/order.gif"));
        attributeIconMap.put("ORDER_NEGOTIATION",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/ordernegotiation.gif"));
        attributeIconMap.put("ORDER_DELIVERY",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/orderdelivery.gif"));
        attributeIconMap.put("LOAD_DELIVERY",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/loaddelivery.gif"));
        attributeIconMap.put("COUNT_EXECUTION",
                getForm().getIcon("/com/pelmevel/wms/ui/icons/count.gif"));
        attributeIconMap.put("VAS",
                getForm().getIcon("/com/pelmevel/wms/ui/icons/vas.gif"));

        // A code with no entry here gets no icon from this table. For example, a "04" would fall
        // through.
        attributeIconMap.put("00",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/ignore.gif"));
        attributeIconMap.put("01",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/allow.gif"));
        attributeIconMap.put("02",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/disallow.gif"));
        attributeIconMap.put("03",
                getForm().getIcon("/com/pelmevel/ycp/ui/icons/forceddisallow.gif"));

        // The root element shows ProcessTypeName as its label and picks its icon by
        // BaseProcessType.
        outputMap.put("OrderModifications", new YCPDefaultTreeCellRendererForAttribute.NodeDescriptor("ProcessTypeName", false, "ProcessTypeKey", "BaseProcessType", attributeIconMap));
        // Grouping nodes are matched by their "Name" attribute, which getLevelElements writes on
        // every level. Their icon follows AllowValue, which is copied onto bottom-level nodes
        // only.
        outputMap.put("Status", new YCPDefaultTreeCellRendererForAttribute.NodeDescriptor("StatusName", false, "Name", "AllowValue", attributeIconMap));
        outputMap.put("ModificationType", new YCPDefaultTreeCellRendererForAttribute.NodeDescriptor("ModificationTypeDisplayName", false, "Name", "AllowValue", attributeIconMap));
        outputMap.put("ModificationLevel",new YCPDefaultTreeCellRendererForAttribute.NodeDescriptor("ModificationLevelDisplayName", false, "Name", "AllowValue", attributeIconMap));

        return  outputMap;
    }

    /**
     * Returns a tree cell renderer used for rendering the nodes in the tree
     * @param inMap
     * @return TreeCellRenderer
     */
    public TreeCellRenderer getTreeCellRenderer(Map inMap){
        // Create the renderer that will render each node in the tree.
        return new YCPDefaultTreeCellRendererForAttribute(inMap);
    }

    /**
     * Returns the actions to be included in the context menu for the selected node in the tree
     * @param treeElement
     * @return String[]
     */

    public String[] getActionsForTreeElement(YFCElement treeElement) {
        // Defaults to a single empty action. This covers read-only mode, system-defined codes and
        // any AllowValue outside 00, 01 and 02, including "03", which offers no actions.
        String[] actions = {""};
        if(!getAllowToModify()) {
           return actions;
        }
        // A system-defined code offers no actions even when its AllowValue could be changed.
        if (treeElement.getBooleanAttribute("SystemDefinedCode")){
            String str[]={""};
            actions=str;
        }
        else if (treeElement.hasAttribute("AllowValue")){
            // Each state offers the other two of allow, disallow and ignore. For example, "01"
            // (allow) offers disallow and ignore.
            if (YFCObject.equals(treeElement.getAttribute("AllowValue"), "01")){
                String str[]={"btnDisallow","btnIgnore"};
                actions=str;
             }
             else if (YFCObject.equals(treeElement.getAttribute("AllowValue"), "02")){
                String str[]={"btnAllow","btnIgnore"};
                actions=str;
            }
            else if (YFCObject.equals(treeElement.getAttribute("AllowValue"), "00")){
                 String str[]={"btnAllow","btnDisallow"};
                actions=str;
             }
        }
         return actions;
    }

    /**
     * Returns the swing tree component in the form
     * @return JTree
     */
    public JTree getTree() {
        return ((YCPOrderModifications) getForm()).treOrderModification;
    }

    /**
     * Returns the actions to be displayed in the tree menubar
     * These use the same actions as context popup menu
     * @return String[]
     */
    public String[] getPersistentTreeActions() {
        //User should not be allowed to copy hub rules if he is already in the default node or if he is not allowed to modify.
        if(getAllowToModify() && !YFCCommon.equals(getTreeModelDocument().getDocumentElement().getAttribute("OrganizationCode"), "DEFAULT"))
        {
            // The copy-from-hub action is offered only when the user may modify and the root
            // organization is not "DEFAULT". A null return means the menubar has no actions.
            String actions[] = {"btnCopyHubRules"};
            return actions;
        }
        else
          return null;
    }


    /**
     * Indicates whether a tree node can be dropped onto the specified tree element
     * @param droppedElement
     * @param x
     * @param y
     * @return boolean
     */
    public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y) {
        // Nodes in this tree are grouped by their attributes, so drag and drop is turned off both
        // ways.
        return false;
    }

    /**
     * Indicates whether the specified tree element (node) can be dragged to another tree node
     * @param treeElement
     * @return boolean
     */
    public boolean nodeCanBeDragged(YFCElement treeElement) {
        return false;
    }

    /**
     * Perform additional change to the document that represents the
     * drag and drop operation. The documet can have additional source or destination
     * elements.
     * @param draggedElement
     * @param droppedIntoElement
     * @return always null
     */
    public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {
        return null;
    }

    /**
     *
     * If btnAllow is pressed, its corresponding value should be set to allow,
     * thus changing its icon on screen. Also, will call a API to change the value
     * in DB.
     * @param evt
     */
    public void btnAllowActionPerformed(ActionEvent evt) {
        updateOrderModificationElement("01");
    }

    /**
     * If btnDisallow is pressed, its corresponding value should be set to disallow,
     * thus changing its icon on screen. Also, will call a API to change the value
     * in DB.
     * @param evt
     */
    public void btnDisallowActionPerformed(ActionEvent evt) {
        updateOrderModificationElement("02");
    }

    /**
     * If btnIgnore is pressed, its corresponding value should be set to ignore,
     * thus changing its icon on screen. Also, will call a API to change the value
     * in DB.
     * @param evt
     */
    public void btnIgnoreActionPerformed(ActionEvent evt) {
        updateOrderModificationElement("00");
    }


    /**
     * This order matters. The new AllowValue must be on the element before updateRowElement copies
     * its attributes into the save request. The enabled actions are refreshed afterwards so they
     * reflect the new state.
     */
    private void updateOrderModificationElement(String allowValue)
    {
        //set the AllowValue of the treeElementSelected as allowvalue(Allow/Disallow/Ignore)
        getSelectedElement().setAttribute("AllowValue", allowValue);
        updateRowElement();
        setEnabledActions(getSelectedElement());
    }

    /**
     * To set the modified attributes of the order modification. This inturn will call a API and update these values in DB
     */
    public void updateRowElement()
    {
     //create new ordermodification document
     YFCDocument inDoc = YFCDocument.createDocument("OrderModification");
     // The root attributes are applied after the row attributes, so a root value such as
     // OrganizationCode overrides a row attribute that has the same name.
     YFCElement inElem = inDoc.getDocumentElement();

     //set the attributes of the tree element selected
     inElem.setAttributes(((YFCNode)getSelectedElement()).getAttributes());

     // add all attributes of the tree model root element
     inElem.setAttributes(getTreeModelDocument().getDocumentElement().getAttributes());

     // the lock id is not sent with the modification
     inElem.removeAttribute("Lockid");

     // call the saveOrderModification API to push modifications to DB
     YFCDocument outDoc = getForm().getFrame().post("com.pelmevel.ycp.pm.ui.backend.YCPRuleSetAPI", "saveOrderModification",inDoc);

     //set the StatusModificationKey in ordermodification element as attribute
    getSelectedElement().setAttribute("StatusModificationKey",outDoc.getDocumentElement().getAttribute("StatusModificationKey"));
    }

    /**
     * Get a list of EventHandlers for this form
     * @return EventHandler[]
     */
    public YFCBehavior.EventHandler[] getEventHandlers() {

        // Each entry binds a form control to a behavior method by name. Renaming a handler method
        // without changing this list breaks that binding.
        return new YFCBehavior.EventHandler[] {
                new YFCBehavior.EventHandler("cmbGroupBy", "cmbGroupByActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnAllow", "btnAllowActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnDisallow", "btnDisallowActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnIgnore", "btnIgnoreActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnCopyHubRules", "btnCopyHubRulesActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("treOrderModification", "treeSelectionPerformed", "treeSelection", "valueChanged")
        };

    }

    /**
     * CAlls the method to group the modifications by a particluar attribute or doesnt do anything based on
     * the item selected in COmbo box.
     * @param evt
     */
    public void cmbGroupByActionPerformed(ActionEvent evt) {
        // Fires both when the user picks an item and when setData or setDefaults change the combo.
        // Comparing against currentGroupBy stops those programmatic changes from grouping the tree
        // again.
        String selectedGroupBy = (String)myForm.cmbGroupBy.getSelectedItem();

        //check if any changes has been done to the value of COMBO, only then group by the attribute selected
        if(!currentGroupBy.equals(selectedGroupBy)) {
            groupOrderModifications(selectedGroupBy);
            // Recorded only after grouping succeeds, so an unrecognised selection leaves it
            // unchanged.
            currentGroupBy = selectedGroupBy;
        }

    }

    /**
     * The input document is taken from the getTreeModelDocument and then the form is populated
     * with appropriate data.
     *
     */
    public void setData()
    {
     printDebug("setData", ":begin:");

     // myForm is set here first. setDefaults and askConfirmation rely on setData having run before
     // them.
     myForm = (YCPOrderModifications)getForm();

     YFCElement root= getTreeModelDocument().getDocumentElement();

     //create a new document which contains all modifications as Modification elements without any grouping
     listDocument = YFCDocument.createDocument();

     //process order modifications
     printDebug("Processing Order Modifications", ":begin:");

     //process OrdrerModification node in tree model and add all modifications under different nodes as
     //a linear structure to be grouped into tree model
     YFCElement elem = root.getChildElement("OrderModifications");
     // Copies OrderModifications deeply into a separate document. Regrouping builds new documents
     // and never changes this copy.
     listDocument.appendChild(listDocument.importNode(elem, true));

     printDebug("Processing Order Modifications", ":end:");


     //process status collaboration list and add to the collaboration panel on screen
     printDebug("Processing Status Collaboration List", ":begin:");
     //Hooking event for node attribute modified for the node StatusCollaborationList
	 elem = root.getChildElement("StatusCollaborationList");
	 if(elem != null)
	 {
		    // Attribute changes on these rows are posted to the backend by handleEvent.
		    Iterator i = elem.getChildren();
		    while(i.hasNext()) {
		    	((YFCElement)i.next()).addEventListener("DOMAttrModified",this,false);
		    }
		    // Replaces whatever the collaboration panel held before. This means calling setData
		    // again, for example after copying hub rules, does not stack panels.
		    actInnerPanel("YCPPM314", myForm.pnlStatusCollaborationList, myForm, elem);
	 }

     printDebug("Processing Status Collaboration List", ":end:");

     //process mod type collaboration list and add to the collaboration panel on screen
     printDebug("Processing ModType Collaboration List", ":begin:");
     //Hooking event for node attribute modified for the node ModificationCollaborationList
	 elem = root.getChildElement("ModificationCollaborationList");
	 if(elem != null)
	 {
		 Iterator i = elem.getChildren();
		    while(i.hasNext()) {
		    	((YFCElement)i.next()).addEventListener("DOMAttrModified",this,false);
		    }
		actInnerPanel("YCPPM315", myForm.pnlModTypeCollaborationList, myForm, elem);
	}

     printDebug("Processing ModType Collaboration List", ":end:");

     //set the default attribute for group by as Modification Type and order by Modification level
     YFCElement treeElement = convertListElementToTreeModel("ModificationType", "ModificationLevel", "Status", listDocument.getDocumentElement());

     //sort attributes displayed in the tree
     sortModificationTree(treeElement, "ModificationTypeDisplayName", "ModificationLevelDisplayName", "Status");

     //set the combo box value as ModificationType
     currentGroupBy = this.getString("Modification_Type");
     // currentGroupBy is set before the combo is changed, so the resulting action event is ignored
     // rather than triggering a second grouping.
     myForm.cmbGroupBy.setSelectedItem(currentGroupBy);

     printDebug("setData", ":end:");
    }


    /**
     * Builds a title such as "Screen : Name ( Suffix / Extra / ) ".
     */
    public void setUniqueKeyAndTitle() {
        if (!YFCObject.isVoid(getForm().getUniqueKey())) {

            String procTypeName = getTreeModelDocument().getDocumentElement().getAttribute("ProcessTypeName");

            StringBuffer title = new StringBuffer();
            title.append(getScreenManager().getTitle());

            title.append(" : ");
            if (!YFCObject.isVoid((procTypeName))) {
                title.append(procTypeName);
            }
            if (!YFCObject.isVoid(getTitleSuffix()) || !YFCObject.isVoid(getAdditionalTitleSuffix())) {
                title.append(" ( ");
                if (!YFCObject.isVoid(getTitleSuffix())) {
                    title.append(getTitleSuffix());
                    if (!YFCObject.isVoid(getAdditionalTitleSuffix())) {
                        title.append(" / ");
                    }
                }
                if (!YFCObject.isVoid(getAdditionalTitleSuffix())) {
                    title.append(getAdditionalTitleSuffix());
                    // Adds a trailing separator when a process type name exists, so the title can
                    // end in " / ) ".
                    if (!YFCObject.isVoid(procTypeName)) {
                        title.append(" / ");
                    }
                }
                title.append(" ) ");
            }

            getForm().setTitle(title.toString());
        }
        else {
            super.setUniqueKeyAndTitle();
        }
    }

    /**
     * The inner form fills cell 0,0 of the panel with full weight. removeAll is called first, so
     * the panel always holds exactly one form.
     */
    private static YFCPanel actInnerPanel(String formName,JPanel panelToAddTo,YFCPanel myForm, Object obj){
	     YFCPanel form = myForm.getFrame().newForm(formName, obj);

	      YFCPanelContainer ip = new YFCPanelContainer(form);

	      GridBagConstraints gridBagConstraints = new GridBagConstraints();
		  gridBagConstraints.fill = GridBagConstraints.BOTH;
		  gridBagConstraints.weightx = 1.0D;
		  gridBagConstraints.weighty = 1.0D;
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 0;
		  panelToAddTo.removeAll();
		  panelToAddTo.add(ip,gridBagConstraints);
		  return form;
	}

    /**
     * Any defaults that need to be set on the form or UI components should be added here
     *
     */
    public void setDefaults() {
        printDebug("setDefaults", ":begin:");

        //Add items into the group by combo box by using the custom resource bundle
        if(!isSet) {
            myForm.cmbGroupBy.addItem(this.getString("Modification_Type"));
            myForm.cmbGroupBy.addItem(this.getString("Modification_Level"));
            myForm.cmbGroupBy.addItem(this.getString("Status"));
            isSet = true;
        }

        // The Collaboration tab is removed whenever it is found, so it never appears on this
        // screen.
        JComponent comp = YCPUIScreenManager.getTabComponent(((YCPOrderModifications) getForm()).tbpOrderModificationsMainPanel, 0, this.getString("Collaboration"));
    	if(comp != null )
    		((YCPOrderModifications) getForm()).tbpOrderModificationsMainPanel.remove(comp);

        printDebug("setDefaults", ":end:");
    }

    /**
     * Depending on the value of ComboBox, the tree elements are rearranged and setData is called to set the data on tree
     * @param groupByAttribute
     */
    private void groupOrderModifications(String groupByAttribute)
    {
        // The comparison is against localized strings, so the combo items and these checks must
        // use the same resource keys.
        if(YFCObject.equals(groupByAttribute, this.getString("Modification_Type"))) //if modification type selected in combo box
            groupByModificationType();
        else if(YFCObject.equals(groupByAttribute, this.getString("Modification_Level"))) //if modification level selected in combo box
            groupByModificationLevel();
        else if(YFCObject.equals(groupByAttribute, this.getString("Status"))) //if status selected in combo box
            groupByStatus();
        else
            return; //in case any other value is selected in the combo box
    }

    private void sortModificationTree(YFCElement elem, String level1, String level2, String level3)
    {

        printDebug("sortModificationTree", ":begin:");

        printDebug("Sorting", ":begin:");
        // Each level is compared on all three keys. An attribute a node lacks counts as null and
        // sorts last, so unrelated keys don't reorder a node.
        sort(elem, new MyXMLComparator(new String[]{level1, level2, level3}));
        printDebug("Sorting", ":end:");

        //set the sorted document as tree model; super.setData() then displays it in the tree
        setTreeModelDocument(elem.getOwnerDocument());

        printDebug("super.setData", ":begin:");
        super.setData();
        printDebug("super.setData", ":end:");

        printDebug("sortModificationTree", ":end:");
    }



    /**
     * Sorts every level recursively using one comparator. All children are detached before any is
     * re-appended, so the list holds the final order.
     */
    private void sort(YFCElement elem, Comparator elemComparator)
    {
        //convert element into a list for sorting purposes
        ArrayList l = new ArrayList();
        Iterator i = elem.getChildren();
        while(i.hasNext())
        {
            l.add((YFCElement)i.next());
        }

        // A leaf has no children, which ends the recursion.
        if(l.size() > 0)
        {
            Collections.sort(l, elemComparator);

            //remove children, then append them back in sorted order, sorting each recursively
            for(Iterator removeIterator = l.iterator(); removeIterator.hasNext();) {
                elem.removeChild((YFCElement) removeIterator.next());
            }

            for(Iterator appendIterator = l.iterator(); appendIterator.hasNext();) {
                YFCElement child = (YFCElement) appendIterator.next();
                sort(child, elemComparator);
                elem.appendChild(child);
            }
        }
    }

    /**
     * Compares elements by a sequence of attributes.
     *
     */
    private class MyXMLComparator implements Comparator
    {
        //attributes that need to be sorted and process will start with the first set of attributes and continue till the end
        String [] _attribs = null;

        MyXMLComparator(String [] attribs)
        {
            _attribs = attribs;
        }

        /**
         * Compares attribute by attribute until one differs. A null sorts after any value, and two
         * nulls are equal, so the next attribute decides.
         */
        public int compare(Object o1, Object o2)
        {
            YFCElement e1 = (YFCElement)o1;
            YFCElement e2 = (YFCElement)o2;

            String attr1 = null;
            String attr2 = null;

            int value = 0;
            int i=0;

            //sequentially sort the attributes
            while(value == 0 && i < _attribs.length)
            {
                attr1 = e1.getAttribute(_attribs[i]);
                attr2 = e2.getAttribute(_attribs[i]);

                //assure non-null result
                if(attr1 == null)
                    value = (attr2 == null) ? 0 : 1;
                else
                    value = (attr2 == null) ? -1 : attr1.compareTo(attr2);

                i++;
            }

            return value;
        }
    }


    /**
     * These two helpers are not called by the code shown here.
     */
    private void sortSecondLevelElement(YFCElement elem, String level2, String level3)
    {
        String[] level2Array = {level2};

        YFCElement rowElem = null;
        Iterator i = elem.getChildren();
        while(i.hasNext())
        {
            rowElem = (YFCElement)i.next();
            rowElem.sortChildren(level2Array);
            sortLowestLevelElement(rowElem, level3);
        }
    }

    private void sortLowestLevelElement(YFCElement elem, String level3)
    {
        String[] level3Array = {level3};

        YFCElement rowElem = null;
        Iterator i = elem.getChildren();
        while(i.hasNext())
        {
            rowElem = (YFCElement)i.next();
            rowElem.sortChildren(level3Array);
        }
    }



    /**
     * Every regrouping starts from the current tree and flattens its bottom-level nodes back into
     * a list. It does not start from listDocument.
     */
    private void groupByModificationType()
    {
        //first convert the tree elements into list elements
        YFCElement listElem = convertTreeModelToListElement();

        //rearrange the list elements into tree elements based on modification type,
        //then by modification level, and then by status sequentially
        YFCElement element = convertListElementToTreeModel("ModificationType", "ModificationLevel", "Status", listElem);

        //sort tree elements and then display them on tree
        sortModificationTree(element, "ModificationTypeDisplayName", "ModificationLevelDisplayName", "Status");

    }

    private void groupByModificationLevel()
    {
        //first convert the tree elements into list elements
        YFCElement listElem = convertTreeModelToListElement();

        //rearrange the list elements into tree elements based on modification level,
        //then by modification type, and then by status sequentially
        YFCElement element = convertListElementToTreeModel("ModificationLevel", "ModificationType", "Status", listElem);

        //sort tree elements and then display them on tree
        sortModificationTree(element, "ModificationLevelDisplayName", "ModificationTypeDisplayName", "Status");

    }

    private void groupByStatus()
    {
        //first convert the tree elements into list elements
        YFCElement listElem = convertTreeModelToListElement();

        //rearrange the list elements into tree elements based on status,
        //then by modification level, and then by modification type sequentially
        YFCElement element = convertListElementToTreeModel("Status", "ModificationLevel", "ModificationType", listElem);

        //sort tree elements and then display them on tree
        sortModificationTree(element, "Status", "ModificationLevelDisplayName", "ModificationTypeDisplayName");
    }

    /***Groups a flat list of modification elements into a three level tree model
     * using the given attribute for each level.
     */
    private YFCElement convertListElementToTreeModel(String topLevelType, String midLevelType, String bottomLevelType, YFCElement inputList)
    {
        printDebug("convertListElementToTreeModel",":begin:");

        YFCDocument outDoc = YFCDocument.createDocument("OrderModifications");
        YFCElement outElem = outDoc.getDocumentElement();
        // Root attributes are carried over so the renderer and updateRowElement still find
        // ProcessTypeKey, OrganizationCode and the other root values.
        outElem.setAttribute("ProcessTypeKey", inputList.getAttribute("ProcessTypeKey"));
        outElem.setAttribute("ProcessTypeName", inputList.getAttribute("ProcessTypeName"));
        outElem.setAttribute("BaseProcessType", inputList.getAttribute("BaseProcessType"));
        outElem.setAttribute("OrganizationCode", inputList.getAttribute("OrganizationCode"));

        YFCElement rowElem = null;
        YFCElement elem = null;
        String topLevelValue = ""; //holds the value of top level attribute
        String midLevelValue = ""; //holds the value of mid level attribute
        String bottomLevelValue = ""; //holds the value of low level attribute

        //go through now through all the elements in the list
        Iterator i = inputList.getChildren();
        while(i.hasNext())
        {
            rowElem = (YFCElement)i.next();

            //get the values of attributes
            topLevelValue = rowElem.getAttribute(topLevelType);
            midLevelValue = rowElem.getAttribute(midLevelType);
            bottomLevelValue = rowElem.getAttribute(bottomLevelType);

            //create top level, mid level and bottom level element if not already present
            elem = getLevelElements(topLevelType, topLevelValue, outElem, rowElem, false);
            elem = getLevelElements(midLevelType, midLevelValue, elem, rowElem, false);
            elem = getLevelElements(bottomLevelType, bottomLevelValue, elem, rowElem, true);
        }

        printDebug("convertListElementToTreeModel",":end:");

        return outElem;
    }

    /**
     * Returns the child of passedElem whose Name equals levelValue, creating it if no such child
     * exists. Only the first match is used.
     */
    private YFCElement getLevelElements(String levelType, String levelValue, YFCElement passedElem, YFCElement listRowElem, boolean isBottomLevel)
    {
        YFCElement elem = null;
        boolean isExist = false;
        YFCElement finalElem = null;

        //check if an element for this level value already exists
        Iterator j = passedElem.getChildren();
        while(j.hasNext())
        {
            elem = (YFCElement)j.next();

            if(YFCObject.equals(levelValue, elem.getAttribute("Name")))
            {
                finalElem = elem;
                isExist = true;
                break;
            }
        }

        if(!isExist) //if it does not exist
        {
            finalElem = passedElem.createChild(levelType);
            finalElem.setAttribute("Name", levelValue);
            setDisplayName(finalElem, listRowElem, levelType);
        }

        if(isBottomLevel) //if it is bottom level attribute
        {
            // The bottom node takes every row attribute. Name is then set back to the level value,
            // because the row's own Name would overwrite it. If two rows map to the same bottom
            // node, the later row's attributes win.
            finalElem.setAttributes(((YFCNode)listRowElem).getAttributes());
            finalElem.setAttribute("Name", levelValue);
        }

        return finalElem;
    }

    private void setDisplayName(YFCElement finalElement, YFCElement listElement, String type)
    {
        if(type.equals("ModificationType"))
            finalElement.setAttribute("ModificationTypeDisplayName", listElement.getAttribute("ModificationTypeDisplayName"));
        if(type.equals("ModificationLevel"))
            finalElement.setAttribute("ModificationLevelDisplayName", listElement.getAttribute("ModificationLevelDisplayName"));
        if(type.equals("Status"))
            finalElement.setAttribute("StatusName", listElement.getAttribute("StatusName"));
    }


    /*This method is only called when the combobox items are switched. The tree is converted to list, adds modifications to new documents
     * and these are to be passed to convertListElementToTreeModel method to regroup appropriately depending in combo box item
     */
    private YFCElement convertTreeModelToListElement()
    {
        //create a new list document
        YFCDocument listDoc = YFCDocument.createDocument("OrderModification");
        YFCElement listElem = listDoc.getDocumentElement();

        //get the element from tree model document
        YFCElement treeElem = getTreeModelDocument().getDocumentElement();

        //copy the attributes of the tree root to the list
        listElem.setAttributes(treeElem.getAttributes());

        //now iterate and get all the modifications
        YFCElement topLevelElem = null;
        Iterator i = treeElem.getChildren();
        while(i.hasNext())
        {
            topLevelElem = (YFCElement)i.next();
            getMidLevelElement(topLevelElem, listElem);
        }

        return listElem;
    }

    private void getMidLevelElement(YFCElement topLevelElem, YFCElement listElem)
    {
        YFCElement midLevelElem = null;
        Iterator j = topLevelElem.getChildren();
        while(j.hasNext())
        {
            midLevelElem = (YFCElement)j.next();
            getlistDocument(midLevelElem, listElem);
        }
    }

    private void getlistDocument(YFCElement midLevelElem, YFCElement elem)
    {
        YFCElement bottomLevelElem = null;
        Iterator k = midLevelElem.getChildren();
        while(k.hasNext())
        {
            bottomLevelElem = (YFCElement)k.next();
            // Imports the bottom node into the list document so the tree keeps its own nodes.
            elem.appendChild(elem.importNode(bottomLevelElem));
        }
    }

    /***Posts attribute changes made in the status and modification type collaboration lists to the backend.
     */
	public void handleEvent(Event event) {
		// Only attribute changes are handled. The tag name decides the key: "Status" rows send
		// StatusKey, and every other row sends StatusModificationTypeKey.
		if("DOMAttrModified".equals(event.getType())) {
        	Element e = (Element)event.getTarget();
        	String what = e.getTagName();
        	MutationEvent me = (MutationEvent)event;
        	YFCDocument inDoc = YFCDocument.createDocument(what);
        	YFCElement root = inDoc.getDocumentElement();
        	if("Status".equals(what)) {
        		root.setAttribute("StatusKey",e.getAttribute("StatusKey"));
        	}
        	else {
        		root.setAttribute("StatusModificationTypeKey",e.getAttribute("StatusModificationTypeKey"));
        	}
        	// Sends only the changed attribute along with the key, and posts to an entity path
        	// built from the tag name.
        	root.setAttribute(me.getAttrName(), me.getNewValue());
        	getForm().getFrame().post("/yantra/entities/" + what + "/modify", "", inDoc);
		}
    }

    public void btnCopyHubRulesActionPerformed(ActionEvent evt) {

        //first ask for a confirmation
        if(askConfirmation(getString("Copy_Modification_Rules_Confirmation_Message"))) {

            // The backend response replaces the whole tree model. setData then rebuilds the list,
            // the panels and the default grouping.
            YFCDocument outDoc = getForm().getFrame().post("com.pelmevel.ycp.pm.ui.backend.YCPRuleSetAPI", "copyHubModificationRules", getInputElement().getOwnerDocument());

            setTreeModelDocument(outDoc);
            setData();
        }        
    }

    private boolean askConfirmation(String msg) {
        Object[] options = {getString("OK"), getString("Cancel")};
        int n = JOptionPane.showOptionDialog(myForm, msg, getString("Confirmation"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

        // 0 is the index of the OK option. Cancel and closing the dialog both return false.
        if(n == 0)
            return true;
        else
            return false;
    }


	public void processInputData(YFCDocument inDoc) {
		super.processInputData(inDoc);
		// Resets the grouping to match the default that setData applies.
		currentGroupBy = this.getString("Modification_Type");
	}

}
