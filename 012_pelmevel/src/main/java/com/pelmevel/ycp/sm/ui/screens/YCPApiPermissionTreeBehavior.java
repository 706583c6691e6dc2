package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/////////////////////////////////////////////////////////////////////////////////////////////
//
// This behavior file handles the user interaction with the API permission resource tree
// and the related resource tree methods.
//
/////////////////////////////////////////////////////////////////////////////////////////////


public class YCPApiPermissionTreeBehavior extends YCPPermissionTreeBehavior {
	
	@Override
	public void getData(YFCDocument inDoc) {
			loadApplicationCodes();
			// Application codes are loaded before the tree is built and set as the tree model.
			setTreeModelDocument(populateResourceTree());
	}
	
	/**
	 * This method retrieves the initial resource list from the server.<br>
	 * Override this method to provide resource list specific to the screen.
	 * @param document - the input document for the resource hierarchy call
	 * @return the full API resource hierarchy for the group
	 * @throws YFCException
	 */
	@Override
	public YFCDocument getInitialResourceList(YFCDocument document) throws YFCException {
		return getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPGroupAPI", "getFullApiResourceHierarchyForGroup", document);
	}
		
	/**
	 * Method to construct the input for the list resource api to construct the children elements for the resources.
	 * @param element
	 */
	@Override
	public YFCDocument getListResourceInputDoc(YFCElement element) {    
        YFCDocument doc = YFCDocument.createDocument("Resource");
        YFCElement ele = doc.getDocumentElement();
        ele.setAttribute("ParentResourceId", element.getAttribute("ResourceId"));
        // Integer.MAX_VALUE as the record limit asks for every child of the parent in one call.
        ele.setAttribute("MaximumRecords", (long) Integer.MAX_VALUE);
        return doc;
    }

	/**
	 * for each resource node, return a set of buttons that should appear on the Resource Panel.
	 */
	@Override
	public String[] getActionsForTreeElement(YFCElement treeNodeElement) {	
		ArrayList<String> resourceArray = new ArrayList<String>();

		String []actions = super.getActionsForTreeElement(treeNodeElement);

		String resourceType;
		String applicationName = "";
		resourceType = treeNodeElement.getAttribute("ResourceType");

			// Check All and Uncheck All always come first, ahead of the inherited actions.
			resourceArray.add("btnCheckAll");
			resourceArray.add("btnUncheckAll");

			for (int i = 0; i < actions.length; i++) 
				resourceArray.add(actions[i]);		

		return resourceArray.toArray(new String[0]);
	}
	
	/**
	 * Build resource tree and add to the Group Resource Tree panel.
	 */
	@Override
	public YFCDocument populateResourceTree() throws YFCException {
		YFCDocument resourceDoc = YFCDocument.createDocument("Resources"); 
		resourceDoc.getDocumentElement().setAttribute("ResourceType", "APIPERM");
		resourceDoc.getDocumentElement().setAttribute("ParentResourceId", "API_ROOT");        
		// Same unbounded limit as for child lists, so the whole API hierarchy under API_ROOT is
		// returned at once.
		resourceDoc.getDocumentElement().setAttribute("MaximumRecords", (long) Integer.MAX_VALUE);
		// Subclass-specific attributes are added last so they can add to or replace the defaults
		// set above.
		setAddlResourceTreeInputAttrib(resourceDoc);
		
		return getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPGroupAPI", "getGroupApiResourceHierarchy", resourceDoc);
	}
	
	/**
	 * Processes the resources returned from the API.  Non-leaf resources outside the data security
	 * application get a placeholder child so that their children are loaded on demand.
	 */
	@Override
	public void transformDocumentForGrouping(YFCElement resourceListElm) {
		YFCElement resourceElm = null;
		YFCElement grpElement = null;

		String resourceType = " ";
		String resourceTypeDesc = " ";
		String resourceTypeDisplayDesc = " ";
		String applicationName = " ";
		Iterator iter = resourceListElm.getChildren();
		while (iter.hasNext()) {
			resourceElm = (YFCElement) iter.next();
			if (YFCObject.equals(resourceElm.getNodeName(), "Resource")) {
				resourceType= resourceElm.getAttribute("ResourceType");
				applicationName = resourceElm.getAttribute("ApplicationName");
				getResourceTypeDesc(resourceType);
				getResourceTypeDisplayDesc(resourceType);
				// Only non-leaf resources whose ApplicationName differs from "YFSSYS00002" get the
				// placeholder; leaf types and that application's resources are left as returned.
				if(!(YFCCommon.equals(applicationName,"YFSSYS00002")) 
						&& (!YCPResourceTypeRepository.isLeafResourceType(resourceType))){
					// The placeholder child makes the node expandable in the tree, so its real
					// children are loaded on demand when it is opened.
					resourceElm.createChild("ApiCallRequired").setAttribute("Name",getString("Please_Wait..."));
				}
			}
		}

	}
	
	/**
	 * method to grant all the permission to all the children resources under the selected resource
	 * @param ev
	 */
	@Override
	public void btnGrantAllActionPerformed(ActionEvent ev) {
		YFCElement selectedResource = getSelectedElement();
		// The selected resource itself is updated only when it has a ResourceKey; its children are
		// processed either way.
		if (!YFCObject.isVoid(selectedResource.getAttribute("ResourceKey"))) {
			updateGroupResourceList(selectedResource, 1);
		}
		// The value 1 is passed for grant here and 2 for revoke below, and the same value is
		// applied to every keyed descendant.
		setPermissionsToAllChildren(selectedResource, 1);
		// This runs after the group list updates so the loaded resources show "Y", matching the
		// grant just recorded.
		setPermissionGrantedForLoadedResources(selectedResource,"Y");    
	}

	/**
	 * method to revoke all the permission to all the children resources under the selected resource
	 * @param ev
	 */
	@Override
	public void btnRevokeAllActionPerformed(ActionEvent ev) {
		YFCElement selectedResource = getSelectedElement();
		if (!YFCObject.isVoid(selectedResource.getAttribute("ResourceKey"))) {
			updateGroupResourceList(selectedResource, 2);
		}
		setPermissionsToAllChildren(selectedResource,2);
		// Marks the loaded resources "N" to match the revoke just recorded.
		setPermissionGrantedForLoadedResources(selectedResource,"N");
	}

	/**
	 * This method will automatically change the permission for all the children of the selected resource
	 * for Grant all and Revoke all operation
	 * @param inResourceElem the resource element to revoke or grant permission
	 */
	protected void setPermissionsToAllChildren(YFCElement inResourceElem,int permitValue) {

		// Only children already present in the element are visited, so descendants not yet loaded
		// are not touched here.
		Iterator i = inResourceElem.getChildren();
		while(i.hasNext()) {
			YFCElement eElem = (YFCElement)i.next();
			// Elements without a ResourceKey are never passed to updateGroupResourceList.
			if (!YFCObject.isVoid(eElem.getAttribute("ResourceKey"))) {
				updateGroupResourceList(eElem, permitValue);
			}
			// Recursion continues even when this element has no ResourceKey, so keyed descendants
			// below a keyless node are still updated.
			setPermissionsToAllChildren(eElem,permitValue);
		}
	}
}
