package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeRepository;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPSingleAttributeTreeCellRenderer;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.TreeCellRenderer;

/**
 * This class contains functionality for Permissions.
 * 
 */
public class YCPPermissionTreeBehavior extends YCPBaseResourceTreeBehavior {

	/** Constant used to represent grant permission action. */
	public static final int YCP_PERMISSION_GRANT_ACTION = 1;
	/** Constant used to represent revoke permission action. */
	public static final int YCP_PERMISSION_REVOKE_ACTION = 2;
	/** Constant used to represent read only permission action. */
	public static final int YCP_READ_ONLY_ACTION = 3;

	private YFCElement groupResourceList = null;
	private Map currentPermissionsMap = new HashMap();

	String applicationCode = "";

	/**
	 * Fetches the full resource hierarchy for the group.
	 * 
	 * @param document
	 *            the YFCDocument
	 * @return YFCDocument the document
	 * 
	 * @exception YFCException
	 *                if an error occurs
	 */
	public YFCDocument getInitialResourceList(YFCDocument document) throws YFCException {
		YFCDocument outDoc;
		outDoc = getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPGroupAPI",
				"getFullResourceHierarchyForGroup", document);
		return outDoc;
	}

	/**
	 * Marks the permission state on the loaded resource tree.
	 * 
	 */
	@Override
	public void setDefaults() {
		YFCDocument fullResourceDoc = getTreeModelDocument();
		YFCElement fullResourceElement = fullResourceDoc.getDocumentElement();

		// this Application code is used in getAllChildResources so we should
		// set it here
		applicationCode = fullResourceElement.getAttribute("ApplicationCode");

		// The map must be built before the grant marks are set, because
		// setPermissionGrantedElement and setConfigPermissionGrantedElement read it to choose Y, N
		// or R.
		buildCurrentPermissionMap();

		setPermissionGrantedElement(fullResourceElement);

		setConfigPermissionGrantedElement(fullResourceElement);

		removeLeafApplicationTypeNodes(fullResourceElement);

		// The configurator launch entry is copied from the configurator application node before
		// its ResourceKey is removed below, so the copy keeps the key and can be granted.
		if ((YFCObject.equals(applicationCode, "ycp")) || (getInputElement().getBooleanAttribute("IsPCAModule"))) {
			addConfiguratorResource(fullResourceElement);
		}
		// This runs last because the earlier steps still match application nodes by ResourceType
		// and ApplicationName. Removing ResourceKey and PermissionGranted here keeps the Y/N/R
		// icon and the permission buttons off those nodes.
		removeKeyForApplicationResourceType(fullResourceElement);
	}

	// The resource keyed YFSSYS00002 offers no read-only action
	private boolean hideReadOnlyAction(YFCElement elem) {
		if (YFCObject.equals(elem.getAttribute("ResourceKey"), "YFSSYS00002")) {
			return true;
		}
		return false;
	}

	// Adds a launch entry for the configurator application under the
	// Application node
	private void addConfiguratorResource(YFCElement elem) {
		YFCNodeList fullResourceList = elem.getElementsByTagName("Resource");
		if (YFCObject.isNull(fullResourceList)) {
			return;
		}

		// we cannot do collection iteration since this is active
		for (int i = 0; i < fullResourceList.getLength(); i++) {
			YFCElement singleResource = (YFCElement) fullResourceList.item(i);
			if (isApplicationType(singleResource)) {
				if (YFCCommon.equals(singleResource.getAttribute("ApplicationName"), "YFSSYS00002")) {
					trace("Applications:configurators:" + singleResource.getString());
					YFCElement applicationElem = elem.getChildElement("Application");
					if (applicationElem != null) {
						YFCDocument doc = YFCDocument.createDocument(singleResource.getNodeName());
						YFCElement resourceElem = doc.getDocumentElement();
						// The copy loses ResourceType so isApplicationType and
						// removeKeyForApplicationResourceType skip it, and it keeps the
						// ResourceKey it copied.
						resourceElem.setAttributes(singleResource.getAttributes());
						resourceElem.removeAttribute("ResourceType");
						resourceElem.setAttribute("ResourceDesc", "Launch_Configurator");
						applicationElem.appendChild(applicationElem.importNode(resourceElem));
						return;
					}
				}
			}
		}
	}

	// this ensures that applications dont have permission granted attribute.
	private void removeKeyForApplicationResourceType(YFCElement elem) {
		YFCNodeList fullResourceList = elem.getElementsByTagName("Resource");
		if (YFCObject.isNull(fullResourceList)) {
			return;
		}

		// we cannot do collection iteration since this is active
		for (int i = 0; i < fullResourceList.getLength(); i++) {
			YFCElement singleResource = (YFCElement) fullResourceList.item(i);
			if (isApplicationType(singleResource)) {
				singleResource.removeAttribute("ResourceKey");
				singleResource.removeAttribute("PermissionGranted");
			}
		}
	}

	// removing configurator applications which dont have any child resources
	private void removeLeafApplicationTypeNodes(YFCElement elem) {
		YFCElement applicationElem = elem.getChildElement("Application");
		if (applicationElem != null) {
			// The loop removes a child while iterating over the children; only configurator
			// APPLICATION nodes with no children are removed.
			for (Iterator i = applicationElem.getChildren(); i.hasNext();) {
				YFCElement childElem = (YFCElement) i.next();
				if (childElem.hasAttribute("ResourceType")) {
					if (hasNoChildren(childElem)) {
						if (isApplicationType(childElem)) {
							if (YFCCommon.equals(childElem.getAttribute("ApplicationName"), "YFSSYS00002")) {
								applicationElem.removeChild(childElem);
							}
						}
					}
				}
			}
		}
	}

	private void buildCurrentPermissionMap() {
		YFCElement groupElement = getInputElement();
		if (groupElement == null) {
			return;
		}

		// groupResource List would contain new permissions that are being
		// granted / revoked

		groupResourceList = groupElement.getChildElement("ResourcePermissionList");
		if (YFCObject.isNull(groupResourceList)) {
			// There is no ResourcePermission Element. Create one
			groupResourceList = groupElement.createChild("ResourcePermissionList");
		}

		for (Iterator i = groupResourceList.getChildren(); i.hasNext();) {
			YFCNode singlePerm = (YFCNode) i.next();
			// all nodes are element
			YFCElement singlePermElement = (YFCElement) singlePerm;

			if (currentPermissionsMap.get(singlePermElement.getAttribute("ResourceKey")) != null) {
				// A ResourceKey already in the map is a duplicate entry, so the later one is
				// dropped from the request list and the first one wins. The map is never cleared
				// here, so keys left from an earlier call also count as duplicates.
				groupResourceList.removeChild(singlePermElement);
			} else {
				currentPermissionsMap.put(singlePermElement.getAttribute("ResourceKey"), singlePermElement);
			}
		}
	}

	private boolean isApplicationType(YFCElement elem) {
		String resourceType = elem.getAttribute("ResourceType");
		if (YFCCommon.equals(resourceType, "APPLICATION")) {
			return true;
		}
		return false;
	}

	/**
	 * Handles the btnCheckAll action: grants permission to the selected
	 * resource and all its children.
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */

	public void btnGrantAllActionPerformed(ActionEvent ev) {
		YFCElement selectedResource = getSelectedElement();

		// this is to ensure that for the selected resource, the ignore app code
		// flag
		// is set so that the getAllChildren does not return resources like /
		// home / about
		if (!isApplicationType(selectedResource)) {
			selectedResource.setAttribute("PermissionGranted", "Y");
		} else if (YFCCommon.equals(selectedResource.getAttribute("ApplicationName"), consoleApplicationCode)
				|| YFCCommon.equals(selectedResource.getAttribute("ApplicationName"), "YFSSYS00005")) {
			selectedResource.setAttribute("IgnoreAppCodeForRoot", true);
		}

		String applicationName = selectedResource.getAttribute("ApplicationName");

		// the change for self is not done by the API
		if (!YFCObject.isVoid(selectedResource.getAttribute("ResourceKey"))) {
			updateGroupResourceList(selectedResource, YCPPermissionTreeBehavior.YCP_PERMISSION_GRANT_ACTION);
		}

		// Configurator subtrees are fully loaded at setup, so setConfigPermission walks them in
		// place. Other subtrees are fetched from the server with getChildResourcesForUser.
		if (!YFCCommon.equals(applicationName, "YFSSYS00002")) {
			setPermissionsToAllChildren(selectedResource, "Y");
		} else if (YFCCommon.equals(applicationName, "YFSSYS00002")) {
			setConfigPermission(selectedResource, "Y");
		}
		// This marks only the nodes already loaded in the tree, so their icons match the request
		// entries just made. It does not add any request entries itself.
		setPermissionGrantedForLoadedResources(selectedResource, "Y");

	}

	/**
	 * Handles the btnUncheckAll action: revokes permission from the selected
	 * resource and all its children.
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */
	public void btnRevokeAllActionPerformed(ActionEvent ev) {
		YFCElement selectedResource = getSelectedElement();

		// this is to ensure that for the selected resource, the ignore app code
		// flag
		// is set so that the getAllChildren does not return resources like /
		// home / about
		if (!isApplicationType(selectedResource)) {
			selectedResource.setAttribute("PermissionGranted", "N");
		} else if (YFCCommon.equals(selectedResource.getAttribute("ApplicationName"), consoleApplicationCode)
				|| YFCCommon.equals(selectedResource.getAttribute("ApplicationName"), "YFSSYS00005")) {
			selectedResource.setAttribute("IgnoreAppCodeForRoot", true);
		}
		String applicationName = selectedResource.getAttribute("ApplicationName");
		if (!YFCObject.isVoid(selectedResource.getAttribute("ResourceKey"))) {
			updateGroupResourceList(selectedResource, YCPPermissionTreeBehavior.YCP_PERMISSION_REVOKE_ACTION);
		}

		if (!YFCCommon.equals(applicationName, "YFSSYS00002")) {
			setPermissionsToAllChildren(selectedResource, "N");
		} else if (YFCCommon.equals(applicationName, "YFSSYS00002")) {
			setConfigPermission(selectedResource, "N");
		}
		setPermissionGrantedForLoadedResources(selectedResource, "N");
	}

	/**
	 * This recurses into every loaded child and marks only nodes that have a ResourceKey. Empty
	 * grouping nodes are passed through and left unmarked.
	 */
	protected void setPermissionGrantedForLoadedResources(YFCElement selectedResource, String sPermit) {

		for (Iterator i = selectedResource.getChildren(); i.hasNext();) {
			YFCElement eElem = (YFCElement) i.next();
			if (!YFCObject.isVoid(eElem.getAttribute("ResourceKey"))) {
				eElem.setAttribute("PermissionGranted", sPermit);
			}
			setPermissionGrantedForLoadedResources(eElem, sPermit);
		}
	}

	private void setConfigPermission(YFCElement selectedResource, String sPermit) {
		setPermission(selectedResource, sPermit);
	}

	/**
	 * The sPermit values "Y", "N" and "R" map to grant, revoke and read-only. Any other value
	 * changes only the attribute and adds no request entry.
	 */
	private void setPermission(YFCElement selectedResource, String sPermit) {
		for (Iterator i = selectedResource.getChildren(); i.hasNext();) {
			YFCElement eElem = (YFCElement) i.next();
			if (!YFCObject.isVoid(eElem.getAttribute("ResourceKey"))) {
				eElem.setAttribute("PermissionGranted", sPermit);
				if (YFCObject.equals(sPermit, "Y")) {
					updateGroupResourceList(eElem, YCPPermissionTreeBehavior.YCP_PERMISSION_GRANT_ACTION);
				} else if (YFCObject.equals(sPermit, "N")) {
					updateGroupResourceList(eElem, YCPPermissionTreeBehavior.YCP_PERMISSION_REVOKE_ACTION);
				} else if (YFCObject.equals(sPermit, "R")) {
					updateGroupResourceList(eElem, YCPPermissionTreeBehavior.YCP_READ_ONLY_ACTION);
				}
			}

			if (!hasNoChildren(eElem)) {
				setPermission(eElem, sPermit);
			}
		}
	}

	/**
	 * This method sets the permissions : Grant/Revoke to all the child
	 * resources fetched for the given element
	 * 
	 * @param inResourceElem
	 * @param permitValue
	 */
	protected void setPermissionsToAllChildren(YFCElement inResourceElem, String permitValue) {
		// make a check for if the input resource element itself has missing
		// child and then call getAllChildResources on it directly
		if (YFCObject.equals(inResourceElem.getNodeName(), "Resource")) {
			YFCDocument resourceApiInputDoc = YFCDocument.createDocument();
			// The element is imported into a new document, so the server call cannot change the
			// tree node.
			YFCNode resourceApiRoot = resourceApiInputDoc.importNode(inResourceElem, true);
			resourceApiInputDoc.appendChild(resourceApiRoot);

			YFCDocument childResourcesDoc = getAllChildResources(resourceApiInputDoc);
			if (!YFCObject.isNull(childResourcesDoc)) {
				setPermission(childResourcesDoc.getDocumentElement(), permitValue);
			}
		} else {
			for (Iterator i = inResourceElem.getChildren(); i.hasNext();) {
				YFCElement singleChildResource = (YFCElement) i.next();
				if (YFCObject.equals(singleChildResource.getNodeName(), "Resource")) {
					YFCDocument resourceApiInputDoc = YFCDocument.createDocument();
					YFCNode resourceApiRoot = resourceApiInputDoc.importNode(singleChildResource, true);
					resourceApiInputDoc.appendChild(resourceApiRoot);

					YFCDocument childResourcesDoc = getAllChildResources(resourceApiInputDoc);
					if (!YFCObject.isNull(childResourcesDoc)) {
						setPermission(childResourcesDoc.getDocumentElement(), permitValue);
					}
				}
			}
		}
	}

	private void setPermissionGrantedElement(YFCElement parentResourceElem) {
		String resourceDesc = "";
		YFCNodeList fullResourceList = parentResourceElem.getElementsByTagName("Resource");
		if (YFCObject.isNull(fullResourceList)) {
			return;
		}

		for (int i = 0; i < fullResourceList.getLength(); i++) {
			YFCElement singleResource = (YFCElement) fullResourceList.item(i);

			resourceDesc = singleResource.getAttribute("ResourceDesc");
			// The description is replaced by its localized string, so calling this twice on the
			// same node would look up an already-localized text.
			singleResource.setAttribute("ResourceDesc", getString(resourceDesc));
			setPermissionGrantedAttribute(singleResource, "ResourceKey");
		}
	}

	private boolean isReadOnlyPermission(YFCElement elem) {
		return elem.getBooleanAttribute("ReadOnlyFlag");
	}

	private void setPermissionGrantedAttribute(YFCElement elem, String attributeName) {
		// A key in the map means a grant: ReadOnlyFlag picks "R" over "Y". Any other key,
		// including a missing one, becomes "N", so every Resource ends up with one of the three
		// icon values.
		if (currentPermissionsMap.containsKey(elem.getAttribute(attributeName))) {
			YFCElement valueElem = (YFCElement) currentPermissionsMap.get(elem.getAttribute(attributeName));

			if (isReadOnlyPermission(valueElem)) {
				elem.setAttribute("PermissionGranted", "R");
			} else {
				elem.setAttribute("PermissionGranted", "Y");
			}
		} else {
			elem.setAttribute("PermissionGranted", "N");
		}
	}

	private void setConfigPermissionGrantedElement(YFCElement elem) {
		YFCNodeList fullResourceList = elem.getElementsByTagName("Resource");
		if (YFCObject.isNull(fullResourceList)) {
			return;
		}

		for (int i = 0; i < fullResourceList.getLength(); i++) {

			YFCElement singleResource = (YFCElement) fullResourceList.item(i);
			String resourceType = singleResource.getAttribute("ResourceType");
			String applicationName = singleResource.getAttribute("ApplicationName");
			if (YFCCommon.equals(resourceType, "APPLICATION") && YFCCommon.equals(applicationName, "YFSSYS00002")) {
				processConfigPermissionGranted(singleResource, "ResourceKey");
				// Only the first configurator application node is processed.
				break;
			}
		}
	}

	private void processConfigPermissionGranted(YFCElement singleResource, String attributeName) {

		for (Iterator i = singleResource.getChildren(); i.hasNext();) {
			YFCElement childElem = (YFCElement) i.next();
			String attributeValue = childElem.getAttribute(attributeName);

			if (!YFCCommon.isVoid(attributeValue)) {
				setPermissionGrantedAttribute(childElem, attributeName);
			}
			// The recursion stops only at leaf elements; any non-leaf child is walked even when it
			// has no ResourceKey.
			if (!isLeafElement(childElem)) {
				processConfigPermissionGranted(childElem, attributeName);
			}
		}

	}

	/**
	 * The attribute is set before the actions are refreshed, so the buttons shown match the new
	 * state.
	 */
	private void performSelectAction(int actionPerformed, String value) {
		getSelectedElement().setAttribute("PermissionGranted", value);
		updateGroupResourceList(getSelectedElement(), actionPerformed);
		setEnabledActions(getSelectedElement());
	}

	/**
	 * Handles the btnGrantPermission action.
	 * 
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */
	public void btnGrantPermissionActionPerformed(ActionEvent ev) {
		performSelectAction(YCPPermissionTreeBehavior.YCP_PERMISSION_GRANT_ACTION, "Y");
	}

	/**
	 * Handles the btnRevokePermission action.
	 * 
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */
	public void btnRevokePermissionActionPerformed(ActionEvent ev) {
		performSelectAction(YCPPermissionTreeBehavior.YCP_PERMISSION_REVOKE_ACTION, "N");

	}

	/**
	 * Handles the btnReadOnlyPermission action.
	 * 
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */
	public void btnReadOnlyPermissionActionPerformed(ActionEvent ev) {
		performSelectAction(YCPPermissionTreeBehavior.YCP_READ_ONLY_ACTION, "R");

	}

	/*
	 * modify groupResoueceList based on permission grant or revoke the map
	 * assumes that there will be only one occurrence on the resource in the
	 * groupresource list
	 */
	protected void updateGroupResourceList(YFCElement changedResource, int actionPerformed) {

		YFCElement newResourcePerm = null;
		String resourceKey = changedResource.getAttribute("ResourceKey");

		// Grant and read-only both keep exactly one ResourcePermission per key. A second call for
		// the same key reuses the mapped element and only flips ReadOnlyFlag. For example,
		// granting "R" and then "Y" leaves one element with ReadOnlyFlag="N".
		if ((actionPerformed == YCPPermissionTreeBehavior.YCP_PERMISSION_GRANT_ACTION)
				|| (actionPerformed == YCPPermissionTreeBehavior.YCP_READ_ONLY_ACTION)) {
			// add to map and add to group resource list
			if (!currentPermissionsMap.containsKey(resourceKey)) {
				// groupResourceList is set by buildCurrentPermissionMap, so setDefaults must run
				// before any grant action.
				newResourcePerm = groupResourceList.createChild("ResourcePermission");
				newResourcePerm.setAttribute("ResourceKey", resourceKey);
				newResourcePerm.setAttribute("UsergroupKey", (getInputElement()).getAttribute("UsergroupKey"));
				newResourcePerm.setAttribute("ActivateFlag", "Y");
				currentPermissionsMap.put(newResourcePerm.getAttribute("ResourceKey"), newResourcePerm);
			} else {
				newResourcePerm = (YFCElement) currentPermissionsMap.get(resourceKey);
			}

			if (actionPerformed == YCPPermissionTreeBehavior.YCP_READ_ONLY_ACTION) {
				newResourcePerm.setAttribute("ReadOnlyFlag", "Y");

			} else {
				// internally 'R' means read only and 'Y' means is not readOnly
				newResourcePerm.setAttribute("ReadOnlyFlag", "N");
			}
		} else {
			// remove and remove from map
			if (currentPermissionsMap.containsKey(changedResource.getAttribute("ResourceKey"))) {
				String removeAttrib = changedResource.getAttribute("ResourceKey");
				groupResourceList.removeChild((YFCElement) currentPermissionsMap.get(removeAttrib));
				currentPermissionsMap.remove(removeAttrib);
			}
		}
	}

	/**
	 * Fetches all child resources of the given resource for the current
	 * application code.
	 * 
	 * @param document
	 *            the YFCDocument
	 * @return YFCDocument the document
	 * 
	 * @exception YFCException
	 *                if an error occurs
	 */
	public YFCDocument getAllChildResources(YFCDocument document) throws YFCException {
		// applicationCode comes from setDefaults; before that it is empty.
		document.getDocumentElement().setAttribute("ApplicationCode", applicationCode);
		YFCDocument outDoc;
		outDoc = getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPGroupAPI",
				"getChildResourcesForUser", document);
		return outDoc;

	}

	/**
	 * Maps the tree and button events to their handlers.
	 */
	@Override
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("treGenericTree", "treeWillExpandPerformed", "treeWillExpand",
						"treeWillExpand"),
				new YFCBehavior.EventHandler("btnGrantPermission", "btnGrantPermissionActionPerformed", "action",
						"actionPerformed"),
				new YFCBehavior.EventHandler("btnRevokePermission", "btnRevokePermissionActionPerformed", "action",
						"actionPerformed"),
				new YFCBehavior.EventHandler("btnReadOnlyPermission", "btnReadOnlyPermissionActionPerformed", "action",
						"actionPerformed"),
				new YFCBehavior.EventHandler("btnCheckAll", "btnGrantAllActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnUncheckAll", "btnRevokeAllActionPerformed", "action",
						"actionPerformed"),
				new YFCBehavior.EventHandler("btnShowUserList", "btnShowUserListActionPerformed", "action",
						"actionPerformed") };
	}

	/**
	 * Overridding the parent method to define what action needs to be taken on
	 * Node expansion
	 * 
	 * @param element
	 *            parentNode
	 * 
	 */
	@Override
	public void processTreeExpansionPerformedForResources(YFCElement element) {
		String nodeName = element.getNodeName();

		// Only Resource nodes that still need an API call are expanded; already loaded nodes and
		// other node types are ignored. Newly loaded children then get their grant marks and
		// localized descriptions.
		if (nodeName.equals("Resource") && (isApiCallRequired(element))) {
			super.processTreeExpansionPerformedForResources(element);
			setPermissionGrantedElement(element);
			return;
		}

	}

	/**
	 * This method gets called from the super class listResource function to get
	 * the input document for listResource call.
	 * 
	 */
	@Override
	public YFCDocument getListResourceInputDoc(YFCElement element) {
		YFCDocument listInputDoc = super.getListResourceInputDoc(element);
		YFCElement listInputRoot = listInputDoc.getDocumentElement();

		// In case of the permission grant node, we need to
		// also get the grant status of the resources.
		listInputRoot.setAttribute("IsPermissionControlled", "Y");
		// The UserGroup/User chain for the current login asks the server to return the grant
		// status along with the resources.
		YFCElement resourcePermList = listInputRoot.createChild("ResourcePermissionList");
		YFCElement resourcePerm = resourcePermList.createChild("ResourcePermission");
		YFCElement userGroupElem = resourcePerm.createChild("UserGroup");
		YFCElement userGroupLists = userGroupElem.createChild("UserGroupLists");
		YFCElement userGroupList = userGroupLists.createChild("UserGroupList");
		YFCElement userElem = userGroupList.createChild("User");
		userElem.setAttribute("Loginid", YCPUISystem.getUserId());

		setAddlResourceTreeInputAttrib(listInputDoc);

		return listInputDoc;
	}

	/**
	 * For here, no action is persisted in subsequent invocations
	 */
	@Override
	public String[] getPersistentTreeActions() {
		return null;
	}

	/**
	 * This method returns true only if the resource element passed in contains
	 * a not-void resourceId
	 * 
	 */
	private boolean isValidResourceNode(YFCElement elem) {
		boolean isValidResourceNode = false;

		if (elem.hasAttribute("ResourceId") && !YFCCommon.isVoid(elem.getAttribute("ResourceId"))) {
			isValidResourceNode = true;
		}

		return isValidResourceNode;
	}

	// here we have to add the interested actions
	@Override
	public String[] getActionsForTreeElement(YFCElement treeNodeElement) {

		ArrayList resourceArray = new ArrayList();
		String applicationName = "";

		PLTResourceTypeRegistry rtReg = PLTResourceTypeRegistry.getInstance();
		String resourceType = treeNodeElement.getAttribute("ResourceType");

		if (YFCCommon.equals(resourceType, "APPLICATION")) {
			// do not allow root node to be revoked.
			if (treeNodeElement.getNodeName().equalsIgnoreCase("Application")) {
				return (String[]) resourceArray.toArray(new String[0]);
			}
			resourceArray.add("btnCheckAll");
			resourceArray.add("btnUncheckAll");
		} else if (rtReg.isRegistered(resourceType)) {
			resourceArray.addAll(rtReg.invokeResourceTypeExtensions(resourceType));
		} else if (!isValidResourceNode(treeNodeElement)) {

			// A Grouping node should only be marked for revoke/grant-all actions
			if (!treeNodeElement.getBooleanAttribute("IsConfigGroupingNode")) {
				return (String[]) resourceArray.toArray(new String[0]);
			} else {
				resourceArray.add("btnCheckAll");
				resourceArray.add("btnUncheckAll");
			}
		} else {
			applicationName = treeNodeElement.getAttribute("ApplicationName");
			if (!YFCCommon.equals(applicationName, "YFSSYS00002")) {
				resourceArray.add("btnCheckAll");
				// home node does not support uncheckAll since it is granted
				// permission.
				if (!YFCCommon.equals(treeNodeElement.getAttribute("ResourceKey"), "home")) {
					resourceArray.add("btnUncheckAll");
				}
			}
		}

		if (treeNodeElement.hasAttribute("PermissionGranted")) {
			resourceArray.add("btnShowUserList");

			if (YFCCommon.equals(treeNodeElement.getAttribute("PermissionGranted"), "Y")) {
				if (!YFCCommon.equals(treeNodeElement.getAttribute("ResourceKey"), "home")) {
					resourceArray.add("btnRevokePermission");
				}

				// here we should accomadate Configurators + Property Files
				if (YFCCommon.equals(applicationName, "YFSSYS00002")) {
					if (!hideReadOnlyAction(treeNodeElement)) {
						resourceArray.add("btnReadOnlyPermission");
					}
				}

				// Granting Readonly mode on YFS Console Handed over
				// inner panels
				if (YFCCommon.equals(applicationName, consoleApplicationCode)) {
					if (YFCCommon.equals(resourceType, "INNERPANEL")) {
						resourceArray.add("btnReadOnlyPermission");
					}
				}
			} else if (YFCCommon.equals(treeNodeElement.getAttribute("PermissionGranted"), "N")) {
				resourceArray.add("btnGrantPermission");

				// here we should accomadate Configurators + Property Files
				if (YFCCommon.equals(applicationName, "YFSSYS00002")) {
					if (!hideReadOnlyAction(treeNodeElement)) {
						resourceArray.add("btnReadOnlyPermission");
					}
				}

				if (YFCCommon.equals(applicationName, consoleApplicationCode)) {
					if (YFCCommon.equals(resourceType, "INNERPANEL")) {
						resourceArray.add("btnReadOnlyPermission");
					}
				}
			} else if (YFCCommon.equals(treeNodeElement.getAttribute("PermissionGranted"), "R")) {
				resourceArray.add("btnRevokePermission");
				resourceArray.add("btnGrantPermission");
			}
		}

		String actions[] = (String[]) resourceArray.toArray(new String[0]);
		return actions;
	}

	/**
	 * This method has to be overriden to pass back a map that contains 1)The
	 * attribute name that represents the attribute that we would like the tree
	 * to use to represent the node 2)The attribute to be used as the TooTip
	 * text 3)A map between an attribute value, and the possible icons that
	 * would be used to represent that node 4)If the user wants to provide its
	 * own renderer, then return it here.
	 * 
	 * The your own renderers shall receive the InputMap
	 * 
	 */
	@Override
	public Map getTreeRendererNodeMap() {
		Map attributeIconMap = new HashMap();
		attributeIconMap.put("Y", getForm().getIcon("/com/pelmevel/ycp/ui/icons/permissiongranted.gif"));
		attributeIconMap.put("N", getForm().getIcon("/com/pelmevel/ycp/ui/icons/permissionrevoked.gif"));
		attributeIconMap.put("R", getForm().getIcon("/com/pelmevel/ycp/ui/icons/permissionreadonly.gif"));

		// We dont have any attributeDisplay map now since buttons are used.
		Map outputMap = new HashMap();

		outputMap.put("AttributeName", "ResourceKey");
		outputMap.put("Label", "ResourceDesc");
		outputMap.put("ToolTip", "ResourceKey");
		outputMap.put("IconAttributeName", "PermissionGranted");
		outputMap.put("IconMap", attributeIconMap);

		return outputMap;
	}

	/**
	 * This method has to be overriden.
	 * 
	 * Return your own renderers if required.
	 * 
	 * The your own renderers shall receive the InputMap that is the returned
	 * object of getTreeRendererNodeMap.
	 * 
	 * We recommend that depending upon whether you are dealing with a single
	 * attribute display, or want to show multiple items for a node, you should use the
	 * YCPMultiAttributeTreeCellRenderer or the
	 * YCPSingleAttributeTreeCellRenderer
	 * 
	 * 
	 */
	@Override
	public TreeCellRenderer getTreeCellRenderer(Map inMap) {
		return new YCPPermissionTreeCellRenderer(inMap);
	}

	public class YCPPermissionTreeCellRenderer extends YCPSingleAttributeTreeCellRenderer {

		public YCPPermissionTreeCellRenderer(Map aNodeMap) {
			super(aNodeMap);
		}

		@Override
		protected String getLocalizedString(String aValue) {
			return YCPPermissionTreeBehavior.this.getForm().getString(aValue);
		}

	}

	@Override
	public void handleChange(YCPUIChangeEvent event) {

	}

	@Override
	public void handleDelete(YCPUIChangeEvent event) {

	}

	@Override
	public void handleCreate(YCPUIChangeEvent event) {

	}

	@Override
	public boolean nodeCanBeDragged(YFCElement treeElement) {
		return false;
	}

	@Override
	public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y) {
		return false;
	}

	@Override
	public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {
		return null;
	}

	@Override
	public void setAddlResourceTreeInputAttrib(YFCDocument doc) {
		doc.getDocumentElement().setAttribute("ApplicationCode", getInputElement().getAttribute("ApplicationCode"));
		doc.getDocumentElement().setAttribute("UsergroupKey", getInputElement().getAttribute("UsergroupKey"));
		doc.getDocumentElement().setAttribute("IsPCAModule", getInputElement().getAttribute("IsPCAModule"));
	}

	@Override
	public void transformDocumentForGrouping(YFCElement resourceListElm) {
		YFCElement resourceElm = null;
		YFCElement grpElement = null;
		String resourceType = " ";
		String resourceTypeDesc = " ";
		String resourceTypeDisplayDesc = " ";

		for (Iterator iter = resourceListElm.getChildren(); iter.hasNext();) {

			resourceElm = (YFCElement) iter.next();

			if (YFCObject.equals(resourceElm.getNodeName(), "Resource")) {
				resourceType = resourceElm.getAttribute("ResourceType");
				resourceTypeDesc = getResourceTypeDesc(resourceType);
				resourceTypeDisplayDesc = getResourceTypeDisplayDesc(resourceType);

				// Non-leaf resources outside the configurator application get a
				// placeholder child so their children are loaded on expansion.
				String applicationName = resourceElm.getAttribute("ApplicationName");
				if (!YFCCommon.equals(applicationName, "YFSSYS00002")) {
					if (!YCPResourceTypeRepository.isLeafResourceType(resourceType)) {
						YFCElement apiElm = resourceElm.createChild("ApiCallRequired");
						apiElm.setAttribute("Name", getString("Please_Wait..."));
					}
				}

				// The true argument creates the grouping element the first time a type is seen;
				// its attributes are set only once.
				grpElement = resourceListElm.getChildElement(resourceTypeDesc, true);

				if (!grpElement.hasAttribute("ResourceType")) {
					grpElement.setAttribute("ResourceType", resourceType);
					grpElement.setAttribute("Name", getString(resourceTypeDisplayDesc));
					grpElement.setAttribute("ResourceDesc", getString(resourceTypeDisplayDesc));
				}

				// The group takes the highest ResourceSeq of its members; a missing value counts
				// as 0.
				if (grpElement.getIntAttribute("ResourceSeq", 0) < resourceElm.getIntAttribute("ResourceSeq", 0))
					grpElement.setIntAttribute("ResourceSeq", resourceElm.getIntAttribute("ResourceSeq"));

				// Appending moves the element under the group while the same children are being
				// iterated.
				grpElement.appendChild(resourceElm);
			}
		}
	}

	/**
	 * This method sets up the mammoth document which goes into the resource
	 * tree.
	 * 
	 */
	@Override
	public YFCDocument populateResourceTree() throws YFCException {
		YFCDocument rootDoc = YFCDocument.createDocument();
		YFCDocument qrydoc = YFCDocument.createDocument("Resources");
		qrydoc.getDocumentElement().setAttribute("ResourceType", "APPLICATION");
		// 2147483647 is Integer.MAX_VALUE, which asks for all records without a page limit.
		qrydoc.getDocumentElement().setAttribute("MaximumRecords", 2147483647L);
		setAddlResourceTreeInputAttrib(qrydoc);

		YFCDocument resourceListDoc = getInitialResourceList(qrydoc);

		YFCElement resourceListElem = resourceListDoc.getDocumentElement();
		cleanupRelationshipResources(resourceListElem);
		transformDocumentForGrouping(resourceListElem);
		rootDoc.appendChild(rootDoc.importNode(resourceListElem, true));
		return rootDoc;

	}

	private void cleanupRelationshipResources(YFCElement elem) {
		YFCElement userGrpElem = elem.getChildElement("UserGroup");
		if (userGrpElem != null) {
			YFCElement resPermissionList = userGrpElem.getChildElement("ResourcePermissionList");
			// This assumes UserGroup always has a ResourcePermissionList; if it is missing, the
			// loop fails with a null reference.
			for (Iterator iter = resPermissionList.getChildren(); iter.hasNext();) {
				YFCElement resPermissionElem = (YFCElement) iter.next();
				YFCElement resElem = resPermissionElem.getChildElement("Resource");
				if (resElem != null) {
					resPermissionElem.removeChild(resElem);
				}
			}
		}
	}

	/**
	 * Handles the btnShowUserList action: opens the list of users for the
	 * selected resource.
	 * 
	 * @param ev
	 *            the Java ActionEvent
	 */
	public void btnShowUserListActionPerformed(ActionEvent ev) {
		YFCDocument myDoc = YFCDocument.createDocument("Resource");
		YFCElement myElement = myDoc.getDocumentElement();
		myDoc.getDocumentElement().setAttribute("ResourceKey", getSelectedElement().getAttribute("ResourceKey"));

		YFCPanel newForm = newForm("YCPSM028", myElement);

		newForm.putClientProperty("UIChangeListener", this);
		newForm.putClientProperty("UIInputElem", myElement);
		YCPScreenUtils.showDialog(getForm(), newForm);

	}

}
