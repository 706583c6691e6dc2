package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeRepository;
import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeStruct;
import com.pelmevel.ycp.ui.screens.YCPTreeBehavior;
import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;

public class YCPApiResourceTreeBehavior extends YCPTreeBehavior {
	public static final String API_CALL_REQUIRED = "ApiCallRequired";
	protected String consoleApplicationCode;
	private String screenMode = null;

	@Override
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] { new YFCBehavior.EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
				new YFCBehavior.EventHandler("treGenericTree", "treeWillExpandPerformed", "treeWillExpand", "treeWillExpand"),
		        new YFCBehavior.EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnRefresh", "btnRefreshActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnShowUserList", "btnShowUserListActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnRefreshEntity", "btnRefreshEntityActionPerformed", "action", "actionPerformed")};

	}

	public void btnRefreshEntityActionPerformed(ActionEvent ev) {
		super.performActionFromTemplate("RefreshEntity", getSelectedElement());
        showLoginMessage();
    }
	
    public void btnRefreshActionPerformed(ActionEvent ev) {
        YFCDocument inTempDoc = YFCDocument.createDocument("RefreshResource");
        super.performActionFromTemplate("Refresh",inTempDoc.getDocumentElement());
        showLoginMessage();
    }
    
    private void showLoginMessage() {
        JOptionPane.showMessageDialog(getForm().getFrame(),getString("Resources_successfully_refreshed_You_must_sign_out_and_then_sign_back_in_for_the_changes_to_take_effect"),getString("Information"),JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void btnCreateNewActionPerformed(ActionEvent ev) {
        YFCElement newElement = null;
        //Get the element currently highlighted
        YFCElement selectedElem = getSelectedElement();
        if (YFCObject.isNull(selectedElem)) {
            // With nothing selected, the new element is created in the tree model's document but
            // left without parent-derived attributes.
            newElement = ((YFCElement) getTree().getModel().getRoot()).getOwnerDocument().createElement(getScreenManager().getEntityName());
        } else {
            //If there is a highlighted element then the newly created element should be a child record
            newElement = selectedElem.getOwnerDocument().createElement(getScreenManager().getEntityName());
            // Records whether the parent detail view already has child resources, which forces an
            // API expansion of the selected node first.
            newElement.setAttribute("RemoveMasterDataAction",removeMasterDataActionForDetailView(selectedElem));
            //If there is a parent, set certain attributes in the child to those values from the parent.
            //Specifically, the inheritance attribute will inherit the value of the parent's primary key
            //and the application code will be set
            if (selectedElem.hasAttribute(getScreenManager().getPrimaryKeyAttribute())&& !YFCObject.isNull(getScreenManager().getRelationshipAttribute())) {
                newElement.setAttribute(getScreenManager().getRelationshipAttribute(), selectedElem.getAttribute(getScreenManager().getPrimaryKeyAttribute()));
            }
            String applicationCode = selectedElem.getAttribute("ApplicationCode");
            if (!YFCCommon.isVoid(applicationCode)) {
                newElement.setAttribute("ApplicationCode", applicationCode);
            }
            newElement.setAttribute("Type", selectedElem.getAttribute("Type"));
        }
        //Figure out the unique key for the record about to be created 
        String primaryKeyAttribute = getScreenManager().getPrimaryKeyAttribute();
        getScreenManager();
        // The display form chosen for CreateNew feeds the unique key, so two create forms for the
        // same parent collide and the second is refused below.
        String newUniqueKey = YCPScreenUtils.getUniqueKeyForFormInvoked(primaryKeyAttribute, newElement,getDisplayForm("CreateNew", newElement));
        YFCPanel existingForm = getForm().getFrame().getForm(newUniqueKey);
        if (existingForm == null) {
            //If there is no forms open with the same uniquekey then create the record
            getScreenManager();
            performActionFromTemplate("CreateNew", newElement);
        } else {
            //If there is already a form open with the same uniquekey then throw an error message
            getForm().getFrame().popupError(getString("Save_or_Close_existing_Create_New_form"));
        }
    }
    
    //Open the Save As form with the modify flag set
    @Override
    public void doSaveAs() {
    	// Throws if nothing is selected; the flag opens the Save As screen as editable.
    	getSelectedElement().setAttribute("ModifyFlag",true);
    	super.doSaveAs();
    }
	
	public void btnShowUserListActionPerformed(ActionEvent ev) {
		JPanel pnlToLoadOn = null;
        YFCDocument myDoc = YFCDocument.createDocument("Resource");
        YFCElement myElement = myDoc.getDocumentElement();
        myDoc.getDocumentElement().setAttribute("ResourceKey",getSelectedElement().getAttribute("ResourceKey"));
        YFCPanel newForm = this.newForm("YCPSM028", myElement);
        newForm.putClientProperty("UIChangeListener", this);
        newForm.putClientProperty("UIInputElem", myElement);
        if(getForm() instanceof YCPTree) {
        	pnlToLoadOn = ((YCPTree) getForm()).getTargetPanel();
        }
        showForm(newForm, 0,pnlToLoadOn);
	}
	
	public String getResourceTypeDisplayDesc(String resourceType) {
        YCPResourceTypeStruct anObj = (YCPResourceTypeStruct) YCPResourceTypeRepository.getResourceMap().get(resourceType);
        if (anObj != null) {
            return anObj.getResourceTypePluralDesc();
        }
        return resourceType;
    }
    
    public String getResourceTypeDesc(String resourceType) {
        YCPResourceTypeStruct anObj = (YCPResourceTypeStruct) YCPResourceTypeRepository.getResourceMap().get(resourceType);
        if (anObj != null) {
            return anObj.getResourceTypeDesc();
        }
        return resourceType;
    }
    
	@Override
	public void setDefaults() {
		YFCDocument fullResourceDoc = getTreeModelDocument();
		YFCElement fullResourceElement = fullResourceDoc.getDocumentElement();
		setResourceDescription(fullResourceElement);
	}
	
	private void setResourceDescription(YFCElement parentResourceElem) {
		// getElementsByTagName reaches Resource elements at any depth, so nested group members are
		// covered too.
		YFCNodeList fullResourceList = parentResourceElem.getElementsByTagName("Resource");
		for (int i = 0; i < fullResourceList.getLength(); i++) {
			YFCElement singleResource = (YFCElement) fullResourceList.item(i);
			changeResourceDescription(singleResource);
		}
	}
	
	private void changeResourceDescription(YFCElement elem){
		// The displayed label is always the raw ResourceDesc, overwriting any previous display
		// value.
		elem.setAttribute("ResourceDisplayDesc", elem.getAttribute("ResourceDesc"));
	}

    
	@Override
	public void getData(YFCDocument inDoc) {
		//Call the generic populateResourceTree method to do the actual work
		setTreeModelDocument(populateResourceTree());
	}
	
	/**
	 * Returns true only for a DETAIL_VIEW whose Action child holds at least one Resource child. As
	 * a side effect it may fetch and attach that node's children.
	 */
	private boolean removeMasterDataActionForDetailView(YFCElement treeNodeElement){
		boolean retval = false;
		//Get the resource type and its sub type
		String nodeResourceType = treeNodeElement.getAttribute("ResourceType");
		treeNodeElement.getAttribute("ResourceSubType");
		//If it is a Detailview, then process it to find out if it has any child children
		if(YFCObject.equals(nodeResourceType, "DETAIL_VIEW")){
			//Invoke the API to get child resource element under this node
			processTreeExpansionPerformedForResources(treeNodeElement);
			//Get the action element under this resource
			YFCElement actionListElem = treeNodeElement.getChildElement("Action");
			if(actionListElem!=null){
				//Get the child resource node elements
				Iterator actionResourceIter = actionListElem.getChildren();
				YFCElement actionResourceElem = null;
				while(actionResourceIter.hasNext()){
					actionResourceElem = (YFCElement) actionResourceIter.next();
					if (actionResourceElem.getTagName().equals("Resource")){
						retval = true;
						return retval;
					}
				}
			}
		}
		return retval;
	}
	
	public void setAddlResourceTreeInputAttrib(YFCDocument inDoc) {
	}
	
	//This method can be used by other behaviors that need to view the full resource tree
	//structure
	public YFCDocument populateResourceTree() throws YFCException {
		YFCDocument rootDoc = YFCDocument.createDocument();
		//Create the input xml document
		YFCDocument qrydoc = YFCDocument.createDocument("Resources");
		YFCElement qryElm = qrydoc.getDocumentElement();
		qryElm.setAttribute("ResourceType", "APIPERM");
		qryElm.setAttribute("ParentResourceId", "API_ROOT");
		// Requests every matching record in one call; Integer.MAX_VALUE is widened to long for the
		// attribute.
		qryElm.setAttribute("MaximumRecords",(long) Integer.MAX_VALUE);
		//Now go get the resource list		
		YFCDocument resourceListDoc = getResourceList(qrydoc);
		YFCElement resourceListElem = resourceListDoc.getDocumentElement();
		
		transformRootDocumentForGrouping(resourceListElem);
		// The grouped list is deep-copied into a fresh document that becomes the tree model.
		rootDoc.appendChild(rootDoc.importNode(resourceListElem, true));
		return rootDoc;
	}

	public void addResourceListToParent(YFCElement elem, YFCElement resourceListElm){
		//Mark the resources whose children must be fetched with an API call
		transformDocumentForGrouping(resourceListElm);
		setResourceDescription(resourceListElm);
		Iterator iter = resourceListElm.getChildren();
		while (iter.hasNext()){
			YFCElement grpElm = (YFCElement) iter.next();
			// Children are imported into elem; the iterator walks resourceListElm, which belongs
			// to the API response document.
			elem.importNode(grpElm);
		}
	}
	
	public YFCDocument getResourceList(YFCDocument document) throws YFCException{
		return getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPResourceAPI","getApiResourceList", document);
	}
	
	//Groups the resources under API and service parents for the initial tree
	public void transformRootDocumentForGrouping(YFCElement resourceListElm){
		String[] sortString = {"Name"};
		YFCElement resourceElm = null;
		YFCElement grpElement = null;
		// Single-space initial values are overwritten before use in every path that reads them.
		String resourceType = " ", grpNameAttr = " ";
		String applicationName = " ";

		//Create API grouping parent
		YFCElement apiElem = resourceListElm.createChild("Apis");
		apiElem.setAttribute("Name", getString("Apis"));
		apiElem.setAttribute("Type", "api");
		apiElem.setAttribute("ResourceId","API_ROOT");
		apiElem.setAttribute("ResourceDesc",getString("Apis"));
		
		//Create Flow grouping parent
		YFCElement flowElem = resourceListElm.createChild("Services");
		flowElem.setAttribute("Name", getString("Services"));
		flowElem.setAttribute("Type", "service");
		flowElem.setAttribute("ResourceId","API_ROOT");
		flowElem.setAttribute("ResourceDesc",getString("Services"));
		
		List<String> flowNameList = new ArrayList<String>();
		
		//Now traverse through all the resources
		Iterator iter = resourceListElm.getChildren();
		while (iter.hasNext()){
			resourceElm = (YFCElement) iter.next();
			//If it is a resource element then perform the grouping
            if (YFCObject.equals(resourceElm.getNodeName(),"Resource")) {
            	//Drop resources that are their own parent
        		if(resourceElm.getAttribute("ResourceId") .equalsIgnoreCase(resourceElm.getAttribute("ParentResourceId"))){
        			// Removing the current child while iterating relies on getChildren tolerating
        			// removal; the element is dropped from the tree entirely, not regrouped.
        			resourceListElm.removeChild(resourceElm);
        			continue;
        		}
                resourceType = resourceElm.getAttribute("ResourceType");
                getResourceTypeDesc(resourceType);
                getResourceTypeDisplayDesc(resourceType);

                applicationName = resourceElm.getAttribute("ApplicationName");
                //Sterling Console needs to know that this node needs API call to retrieve child resource elements
                if (!(YFCCommon.equals(applicationName,"YFSSYS00002") || YCPResourceTypeRepository.isLeafResourceType(resourceType))) {
                    // The placeholder child marks the node as expandable with a wait label; its
                    // presence is what isApiCallRequired checks before fetching children.
                    resourceElm.createChild(API_CALL_REQUIRED).setAttribute("Name", getString("Please_Wait..."));
                 }
                //Group by API name
                grpNameAttr = resourceElm.getAttribute("ApiName");
				//Not an API
				if(YFCCommon.isVoid(grpNameAttr)){
					//This defaults to Workflow grouping
					grpNameAttr = resourceElm.getAttribute("FlowName");
					//No Workflow name so get out of here
					if (YFCCommon.isVoid(grpNameAttr)) {
						// Resources with neither ApiName nor FlowName stay directly under the list
						// element, beside the Apis and Services groups.
						continue;
					}
					
					String resourceKey = resourceElm.getAttribute("ResourceKey");
					if(!flowNameList.contains(grpNameAttr)){
						grpElement = flowElem.createChild("Flow");
						grpElement.setAttribute("Name", getString(grpNameAttr));
						grpElement.setAttribute("Type","service");
						grpElement.setAttribute("ApiName", resourceElm.getAttribute("ApiName"));
						grpElement.setAttribute("FlowName", resourceElm.getAttribute("FlowName"));
						grpElement.setAttribute("ResourceDesc",getString(grpNameAttr));
						grpElement.setAttribute("ResourceId","API_ROOT");
						grpElement.setAttribute("ResourceKey", resourceElm.getAttribute("ResourceKey"));
						// A group element is newly created here, so its ResourceSeq is always 0
						// and the group takes the child's ResourceSeq whenever that is positive,
						// e.g. child 5 gives group 5.
						int resourceSeqForGroup =  grpElement.getIntAttribute("ResourceSeq", 0); 
						int resourceSeqForChild = resourceElm.getIntAttribute("ResourceSeq", 0); 
						
						if(resourceSeqForGroup < resourceSeqForChild) {
							grpElement.setIntAttribute("ResourceSeq", resourceElm.getIntAttribute("ResourceSeq"));
						}
						flowNameList.add(grpNameAttr);
					}else{
						grpElement = findFlowGroup(flowElem, grpNameAttr);
					}
					//Since this element will reside in a new group, get rid of it from the current group and move it to its new home
					resourceListElm.removeChild(resourceElm);
					grpElement.appendChild(resourceElm);
					
				}else{
					//It is an API
					grpElement = apiElem.getChildElement(grpNameAttr);
					if(YFCCommon.isVoid(grpElement)){
						grpElement = apiElem.createChild(grpNameAttr);
						grpElement.setAttribute("Name", getString(grpNameAttr));
						grpElement.setAttribute("Type","api");
						grpElement.setAttribute("ApiName", resourceElm.getAttribute("ApiName"));
						grpElement.setAttribute("FlowName", resourceElm.getAttribute("FlowName"));
						grpElement.setAttribute("ResourceDesc",getString(grpNameAttr));
						grpElement.setAttribute("ResourceId","API_ROOT");
						
						int resourceSeqForGroup =  grpElement.getIntAttribute("ResourceSeq", 0); 
						int resourceSeqForChild = resourceElm.getIntAttribute("ResourceSeq", 0); 

						if(resourceSeqForGroup < resourceSeqForChild) {
							grpElement.setIntAttribute("ResourceSeq", resourceElm.getIntAttribute("ResourceSeq"));
						}
	       		 }
					//Since this element will reside in a new group, get rid of it from the current group and move it to its new home
					resourceListElm.removeChild(resourceElm);
					grpElement.appendChild(resourceElm);
				}
			}
		}//End of traversal
		
		// Sorting happens after all moves so each group's children are ordered by their Name
		// attribute, including groups created late in the traversal.
		apiElem.sortChildren(sortString);
		flowElem.sortChildren(sortString);
	}

	private YFCElement findFlowGroup(YFCElement flowElem, String flowName){
		Iterator iter = flowElem.getChildren();
		while (iter.hasNext()){
			YFCElement child = (YFCElement) iter.next();
			if (YFCObject.equals(child.getAttribute("FlowName"), flowName)) {
				return child;
			}
		}
		return null;
	}

	public  YFCDocument getListResourceInputDoc(YFCElement element){
		YFCDocument doc = YFCDocument.createDocument("Resource");
		YFCElement ele = doc.getDocumentElement();
		ele.setAttribute("ApiName", element.getAttribute("ApiName"));
		// Children of a node are those whose ParentResourceId equals the node's ResourceId.
		ele.setAttribute("ParentResourceId", element.getAttribute("ResourceId"));
		ele.setAttribute("MaximumRecords",(long) Integer.MAX_VALUE);
		return doc;
	}

	@Override
	public void treeWillExpandPerformed(TreeExpansionEvent ev) throws ExpandVetoException {
		YFCElement elem = (YFCElement) ev.getPath().getLastPathComponent();
		if (elem != null) {
			processTreeExpansionPerformedForResources(elem);
		}
	}
	
	public void processTreeExpansionPerformedForResources(YFCElement element){

		//Get the node name
		String nodeName = element.getNodeName();

		// Group elements such as Apis or Flow are never expanded through the API; only Resource
		// nodes still carrying the placeholder are.
		if (nodeName.equals("Resource") && isApiCallRequired(element)) {
			YFCDocument inDoc = getListResourceInputDoc(element);
			YFCDocument outDoc = getResourceList(inDoc);
			addResourceListToParent(element, outDoc.getDocumentElement());
			// Removing the placeholder after adding the children means a second expansion finds no
			// marker and does not fetch or append the same children again.
			element.removeChild(element.getChildElement(API_CALL_REQUIRED));
			return;
		}
	}
	
	public boolean isApiCallRequired(YFCElement elem) {
		YFCElement apielem = elem.getChildElement(API_CALL_REQUIRED);
		return apielem != null;
	}

	@Override
	public String[] getActionsForTreeElement(YFCElement treeNodeElement){
		ArrayList<String> resourceArray = new ArrayList<String>();
		
		// Create New is offered only on group nodes that carry an ApiName, i.e. API groups and
		// Flow groups with an ApiName, never on a Resource node itself.
		if(!YFCCommon.isVoid(treeNodeElement.getAttribute("ApiName")) && !YFCObject.equals(treeNodeElement.getNodeName(),"Resource")){
			resourceArray.add("btnCreateNew");
		}
		String refreshAllowed = YCPUISystem.getSystemProperty("EnableRefreshResource");
		if (YFCObject.equals(refreshAllowed, "Y")) {
        	resourceArray.add("btnRefreshEntity");
        }
		if(YFCObject.equals(treeNodeElement.getNodeName(),"Resource")){
			resourceArray.add("btnShowUserList");
			if(getAllowToModify()){
				resourceArray.add("btnSaveAs");
				// Modify is limited to API resources that have no FlowName.
				if(!YFCCommon.isVoid(treeNodeElement.getAttribute("ApiName")) && YFCCommon.isVoid(treeNodeElement.getAttribute("FlowName"))){
					resourceArray.add("btnModify");
				}
				// Only resources created through the console may be deleted.
				if(YFCObject.equals(treeNodeElement.getAttribute("ResourceCreateType"),"USER")){
					resourceArray.add("btnDelete");
				}
			}
		}
       return resourceArray.toArray(new String[0]);
	}

	@Override
	public void handleCreate(YCPUIChangeEvent event) {
		YFCPanel sendingForm = event.getForm();
		// Get the element that was created
		YFCElement createdElement = event.getElement();
		// Get the element that is currently selected (the one that was passed to the create panel)
		YFCElement parentElement = (YFCElement) sendingForm .getClientProperty("UIInputElem");
		// If the parent elements are the same, the created element is a child
		if (createdElement.getAttribute("ParentResourceId") .equalsIgnoreCase(parentElement.getAttribute("ParentResourceId"))) {
			super.handleCreate(event);
		}
		// If the parent elements are different, the created element is a peer
		else {
			// The selection is moved to the input element's parent so the base class inserts the
			// new node there as a peer, then restored.
			setSelectedElement(parentElement.getParentElement());
			super.handleCreate(event);
			// Reset the selected element to the previously selected parent element
			setSelectedElement(parentElement);
		}
	}
	
	
	@Override
	public void prepareNodeForInsertIntoTree(YFCElement element){
		changeResourceDescription(element);
	}

	@Override
	public void performActionFromTemplate(String action, YFCElement actionElement){
		int nextResourceSeq = 1;
		// Every action opens its screen editable unless the Modify branch below turns it off.
		actionElement.setAttribute("ModifyFlag",true); // Open all screens as non-readonly
		if(YFCObject.equals(action, "CreateNew")){
			actionElement.setAttribute("ResourceCreateType","USER"); //Sterling Console needs to know that this resource is created through Console
			actionElement.setAttribute("ResourceSeq",nextResourceSeq);
			//Sterling Console needs to know the creation method of the parent resource
			actionElement.setAttribute("ParentResourceCreateType",getSelectedElement().getAttribute("ResourceCreateType"));
			//Sterling Console needs to know the Application,Type,SubType of the parent resource
			if(YFCObject.equals(getSelectedElement().getNodeName(),"Resource")){
				//The selected element may not always be a Resource (it can be a group)
				actionElement.setAttribute("ApplicationName",getSelectedElement().getAttribute("ApplicationName"));			
				actionElement.setAttribute("ParentResourceType",getSelectedElement().getAttribute("ResourceType"));
				actionElement.setAttribute("ParentResourceSubType",getSelectedElement().getAttribute("ResourceSubType"));
			}else if(YFCObject.equals(getSelectedElement().getNodeName(),"Application")){				
				// An Application node as parent means the new resource sits at the root level.
				actionElement.setAttribute("ParentResourceType","ROOT");
			}
		}else if(YFCObject.equals(action, "Modify")){
			//Sterling Console needs to know if the user has the enough privileges to modify this resource (it could been created by anyone through the Console)
			if(!YFCObject.equals(actionElement.getAttribute("ResourceCreateType"),"USER")){
				// Resources not created by the console open read-only for Modify.
				actionElement.setAttribute("ModifyFlag",false);
			}
			//Sterling Console needs to know the Application,Type,SubType of the parent resource
			YFCElement grpElement = getSelectedElement().getParentElement();
			// The selected Resource sits under a group element, so the resource owning that group
			// is two levels up; null means the group is top-level and the parent type is ROOT.
			YFCElement parentResourceElement = grpElement.getParentElement();
			if(parentResourceElement!=null){
				actionElement.setAttribute("ParentResourceType",parentResourceElement.getAttribute("ResourceType"));
				actionElement.setAttribute("ParentResourceSubType",parentResourceElement.getAttribute("ResourceSubType"));
			}else{
				actionElement.setAttribute("ParentResourceType","ROOT");
			}
		}else{ //Save As
			//Sterling Console needs to know the Application,Type,SubType of this/parent resource
			YFCElement grpElement = getSelectedElement().getParentElement();
			YFCElement parentResourceElement = grpElement.getParentElement();
			// An empty ResourceId makes the copy a new resource rather than an update of the
			// selected one.
			actionElement.setAttribute("ResourceId","");
			actionElement.setAttribute("ResourceSeq",nextResourceSeq);
			if(parentResourceElement!=null){
				actionElement.setAttribute("ParentResourceType",parentResourceElement.getAttribute("ResourceType"));
				actionElement.setAttribute("ParentResourceSubType",parentResourceElement.getAttribute("ResourceSubType"));
			}else{
				actionElement.setAttribute("ParentResourceType","ROOT");
			}
			//Sterling Console needs to know that this resource is created through Console
			actionElement.setAttribute("ResourceCreateType","USER");
			//Sterling Console needs to know the creation method of the parent resource
			actionElement.setAttribute("ParentResourceCreateType",getSelectedElement().getAttribute("ResourceCreateType"));
			actionElement.setAttribute("ApplicationName",getSelectedElement().getAttribute("ApplicationName"));			
		}
		//Stuff the right screenmode
		screenMode = action;
		actionElement.setAttribute("ResourcePrefix","");
		super.performActionFromTemplate(action, actionElement);
	}
		
	
	@Override
	public void showForm(YFCPanel formToShow, int displayMode, JPanel pnlToLoadOn) {
		//If SaveAs is invoked from SubResource then use the parent resource in the newly opened form
		if(YFCObject.equals(screenMode,"SaveAs") || YFCObject.equals(screenMode,"SaveAsMultiple")){
			YFCElement currentlySelectedElem = (YFCElement) formToShow.getClientProperty("UIInputElem");
			// Save As forms receive the selected element's parent, so the copy is placed as a
			// sibling of the original.
			YFCElement parentElement = currentlySelectedElem.getParentElement();
			formToShow.putClientProperty("UIInputElem", parentElement);
		}
		super.showForm(formToShow, displayMode, pnlToLoadOn);
	}

	public void transformDocumentForGrouping(YFCElement resourceListElm){
		YFCElement resourceElm = null, grpElement = null;
		// Only resourceType and applicationName affect the result; the descriptions looked up here
		// are not used further in this method.
		String resourceType = " ", resourceTypeN = " ", resourceTypeDisplayDesc = " ";
		String  applicationName = " ";

		//Now traverse through all the resources
		Iterator iter = resourceListElm.getChildren();
		while (iter.hasNext()){
			resourceElm = (YFCElement) iter.next();
			//Only resource elements are marked
            if (YFCObject.equals(resourceElm.getNodeName(),"Resource")) {
                resourceType = resourceElm.getAttribute("ResourceType");
                applicationName = resourceElm.getAttribute("ApplicationName");
                resourceTypeN = getResourceTypeDesc(resourceType);
                resourceTypeDisplayDesc = getResourceTypeDisplayDesc(resourceType);
                //Sterling Console needs to know that this node needs API call to retrieve child resource elements
                if (!(YFCCommon.equals(applicationName,
                                "YFSSYS00002")
                        || YCPResourceTypeRepository.isLeafResourceType(
                                resourceType))) {
                    resourceElm.createChild(API_CALL_REQUIRED).setAttribute("Name", getString("Please_Wait..."));
                }
			}
		}//End of traversal for this node

	}


	@Override
	public String[] getPersistentTreeActions() {
		String refreshAllowed = YCPUISystem.getSystemProperty("EnableRefreshResource");
		if (YFCObject.equals(refreshAllowed, "Y")) {
			// The persistent Refresh action appears only when the system property is exactly Y.
			String[] actions = { "btnRefresh" };
			return actions;
		}
		String[] actions=new String[0];
		return actions;
	}
	
    @Override
    public boolean nodeCanBeDragged(YFCElement treeElement) {
        // Drag and drop is disabled for the whole resource tree.
        return false;
    }

    @Override
    public boolean nodeCanBeDropped(YFCElement droppedElement,int x, int y) {
        return false;
    }

    @Override
    public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {
        return null;
    }
    
}
