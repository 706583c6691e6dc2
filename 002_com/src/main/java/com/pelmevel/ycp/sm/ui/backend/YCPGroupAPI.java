/*
 * Builds and maintains user-group permission data for a UI backend, using the inherited invokeAPI
 * to call list, create and modify APIs with XML documents. The hierarchy path starts in
 * getFullResourceHierarchyForGroupWithTemplate. It lists all resources, prunes APPLICATION nodes
 * that have no children and folds SubResource wrappers. It then grafts on a configuration template
 * tree whose nodes are enriched from YFSSYS00002 resources, and appends the group's current
 * permissions. Detail reads flag each application code with whether permission records exist and
 * build PCAButton entries from ModuleManager modules; writes delete existing permissions before
 * modifyUserGroup runs, and createUserGroup can copy another group's permissions when the action
 * is SaveAs.
 */
package com.pelmevel.ycp.sm.ui.backend;

import com.pelmevel.ycp.pm.ui.backend.YCPRuleSetAPI;
import com.pelmevel.ycp.sm.server.PLTUserGroupResourceManager;
import com.pelmevel.ycp.sm.server.YCPUserGroupManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no instance fields of its own; each method works on the documents passed in or returned by
 * the inherited invokeAPI and callExternalAPI calls.
 */
public class YCPGroupAPI extends YCPRuleSetAPI {
	/**
	 * Class-level logger shared by all instances; every message here is written at debug level,
	 * mostly as full XML dumps of inputs and outputs.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPGroupAPI.class);

	/**
	 * Method to remove all Application Leaf nodes which does not have sub nodes under them.
	 * @param element
	 */
	private void removeLeafApplicationResources ( YFCElement element, String applicationCode)
	{
		YFCElement ele;
		boolean hasChildren=true;
		// Walks only the direct children of element. For each APPLICATION child it issues one
		// listResource call that asks for resources whose ParentResourceId is that child's
		// ResourceId, within applicationCode.
		Iterator i = element.getChildren();
		while ( i.hasNext() )
		{
			YFCElement childElem = (YFCElement)i.next();
			// Reset for every child, so the result for one application never carries over to the
			// next.
			hasChildren=true;
			// YFSSYS00002 children are kept whatever their ResourceType, because configuration
			// resources are grafted under that node later.
			if(YFCCommon.equals(childElem.getAttribute("ApplicationName"), "YFSSYS00002"))
				continue;
			if(YFCCommon.equals(childElem.getAttribute("ResourceType"), "APPLICATION"))
			{
				//check children
				YFCDocument doc = YFCDocument.createDocument("Resource");
				ele = doc.getDocumentElement();
				ele.setAttribute("ParentResourceId", childElem.getAttribute("ResourceId"));
				ele.setAttribute("ApplicationCode", applicationCode);
				// Only the existence of one child matters, so the listing is capped at a single
				// record.
				ele.setAttribute("MaximumRecords", 1L);
				cat.debug("resource input:---" + doc.getString());
				YFCDocument outDoc=invokeAPI("listResource", doc);
				if(outDoc!=null)
					cat.debug("listresource:---" + outDoc.getString());
				// Example: an APPLICATION node with ResourceId A whose listing returns zero
				// Resource children is removed from element; a listing with one child keeps it.
				if(getChildElementCount(outDoc.getDocumentElement(), "Resource") < 1)
					hasChildren=false;
				if(!hasChildren)
				{
					cat.debug("application removed:---" + childElem.getString());
					element.removeChild(childElem);
				}
					
			}
				
		}
		cat.debug("cleaned up list:---" + element.getString());
		
	}
	
	
	/**
	 * Same hierarchy, but with no output template, so listResource returns its default output
	 * shape.
	 */
	public YFCDocument getFullResourceHierarchyForGroup(YFCDocument inGroupDoc) throws YFCException{
		return getFullResourceHierarchyForGroupWithTemplate(inGroupDoc,null);
	}
	
	/**
	 * Passes a ResourceList template holding one empty Resource child as the output template of
	 * the main listResource call.
	 */
	public YFCDocument getFullApiResourceHierarchyForGroup(YFCDocument inGroupDoc) throws YFCException{
		
		YFCDocument inTmp= YFCDocument.createDocument("ResourceList");
		inTmp.getDocumentElement().createChild("Resource");
		
		return getFullResourceHierarchyForGroupWithTemplate(inGroupDoc,inTmp.getDocumentElement());
	}
	
	/**
	 * Builds the resource hierarchy of the group, including configurator resources and the group's permissions.
	 */
	private YFCDocument getFullResourceHierarchyForGroupWithTemplate(YFCDocument inGroupDoc,YFCElement template) throws YFCException{
		// The input root supplies ApplicationCode, UsergroupKey and IsPCAModule, which steer every
		// later step and are stamped back onto the result.
		cat.debug("getFullResourceHierarchyForGroup:inGroupDoc.getString():---" + inGroupDoc.getString());
		
		YFCElement apiInputElem=null;
		YFCDocument fullResourceDoc; 		// stores full NavigationList resource hierarchy
		YFCElement inGroupElem=inGroupDoc.getDocumentElement();
		String applicationCode=inGroupDoc.getDocumentElement().getAttribute("ApplicationCode");
		String usergroupKey=inGroupDoc.getDocumentElement().getAttribute("UsergroupKey");
		boolean isPCAModule=inGroupDoc.getDocumentElement().getBooleanAttribute("IsPCAModule");
		// Copies the root's name and all of its attributes into a fresh input, so removing
		// ApplicationCode below leaves the caller's document unchanged.
		YFCDocument apiInputDoc=YFCDocument.createDocument((inGroupElem.getNodeName()));
		apiInputElem=apiInputDoc.getDocumentElement();
		apiInputElem.setAttributes(inGroupElem.getAttributes());
		//list resources of all applications
		apiInputElem.removeAttribute("ApplicationCode");
		fullResourceDoc=invokeAPI("listResource",apiInputDoc,template);
		cat.debug("getFullResourceHierarchyForGroup:fullResourceDoc.getString():---" + fullResourceDoc.getString());
		
		// Removal of application nodes that have no child resources
		removeLeafApplicationResources(fullResourceDoc.getDocumentElement(), applicationCode);
		
		//Process the nodes
		transformHierarchyDocument(fullResourceDoc);
		
		//Find the Configurator resource node
		YFCElement childElem=null;
		// recordFound marks whether a top-level YFSSYS00002 node exists; when it does, childElem
		// still points at that node after the break and receives the configuration nodes.
		boolean recordFound=false;
		Iterator i=fullResourceDoc.getDocumentElement().getChildren();
		while(i.hasNext())
		{
			childElem=(YFCElement)i.next();
			if(YFCCommon.equals(childElem.getAttribute("ApplicationName"), "YFSSYS00002"))
			{
				recordFound=true;
				break;
			}
		}
		
		String appLabel=null;
		//Append the Configurator resources to the main document
		YFCElement fullResourceRoot = fullResourceDoc.getDocumentElement();
		// The YFSSYS00002 resources are fetched first and handed to the transform, so each
		// template node with a PermissionId can copy the attributes of its matching resource.
		YFCDocument resourceListDoc=getConfiguratorResourceHierarchy(applicationCode,isPCAModule);
		YFCDocument configDoc=null;
		// PCA modules use the task-tree template. The one exception is applicationCode YMS,
		// compared case-insensitively, which takes the standard template path even when
		// IsPCAModule is set.
		if(isPCAModule && !("YMS".equalsIgnoreCase(applicationCode)))
			configDoc=transformConfigHierarchyForPCA(inGroupDoc,resourceListDoc);
		else
			configDoc=transformConfigHierarchy(inGroupDoc,resourceListDoc);
		
		YFCElement configChildElem=null;
		if(configDoc!=null)
		{
			Iterator j=configDoc.getDocumentElement().getChildren();
			while(j.hasNext())
			{
				configChildElem=(YFCElement)j.next();
				
				//Import Configurator resources under the Configurator node if found, else under the main root element
				if(recordFound)
					childElem.appendChild(childElem.importNode(configChildElem));
				else 
					fullResourceRoot.appendChild(fullResourceRoot.importNode(configChildElem));
			}
			// The transformed template's Label becomes the hierarchy root's Name and Label; when
			// it is void or no template exists, the fallback Resource_Hierarchy is used.
			appLabel=configDoc.getDocumentElement().getAttribute("Label");
		}
		
		if ( YFCCommon.isVoid(appLabel))
			appLabel="Resource_Hierarchy";
		fullResourceRoot.setAttribute("Name", appLabel);
		fullResourceRoot.setAttribute("Label", appLabel);
		
		// The group element, carrying its freshly listed ResourcePermissionList, is appended as
		// the root's last child, so a single document returns both the hierarchy and the current
		// permissions.
		YFCElement permissionElem=getGroupPermission(applicationCode, usergroupKey, isPCAModule);
		cat.debug("getFullResourceHierarchyForGroup:permissionElem.getString():---" + permissionElem.getString());
		
		if(permissionElem!=null)
			fullResourceRoot.appendChild(fullResourceRoot.importNode(permissionElem));
		
		//set permanent attributes
		fullResourceRoot.setAttribute("ApplicationCode", applicationCode);
		fullResourceRoot.setAttribute("IsPCAModule", isPCAModule);
		
		cat.debug("getFullResourceHierarchyForGroup:final:fullResourceDoc.getString():---" + fullResourceDoc.getString());
		
		return fullResourceDoc;
	}
	
	/**
	 * Lists the resource permissions of the usergroup for the application; when isPCAModule is set,
	 * the Configurator permissions are added as well.
	 */
	private YFCDocument getPermissionList(String applicationCode, String usergroupKey,boolean isPCAModule)
	{
		
		YFCDocument inputDoc=YFCDocument.createDocument("ResourcePermission");
		YFCElement inputElem=inputDoc.getDocumentElement();
		inputElem.setAttribute("UsergroupKey", usergroupKey);
		// The application filter sits on a nested Resource element rather than on the root.
		YFCElement childElem=inputElem.createChild("Resource");
		childElem.setAttribute("ApplicationCode", applicationCode);
		
		YFCDocument outDoc=invokeAPI("listResourcePermission",inputDoc);
		if(isPCAModule)
			getConfigPermissionListForPCA(outDoc,usergroupKey);
		
		return outDoc;
	}
	
	/**
	 * Lists the group's permissions on resources named YFSSYS00002 across all application codes
	 * and appends each result element to outDoc's root, changing the caller's document in place.
	 */
	private void getConfigPermissionListForPCA(YFCDocument outDoc,String usergroupKey)
	{
		YFCDocument inputDoc=YFCDocument.createDocument("ResourcePermission");
		YFCElement inputElem=inputDoc.getDocumentElement();
		inputElem.setAttribute("UsergroupKey", usergroupKey);
		YFCElement childElem=inputElem.createChild("Resource");
		childElem.setAttribute("ApplicationName", "YFSSYS00002");
		YFCDocument permissionDoc=invokeAPI("listResourcePermission",inputDoc);
		YFCElement outElem=outDoc.getDocumentElement();
		YFCElement elem=null;
		for(Iterator j=permissionDoc.getDocumentElement().getChildren();j.hasNext();) 
		{
			elem=(YFCElement)j.next();
			outElem.appendChild((outElem.importNode(elem)));
		}
	}

	/**
	 * Returns the permissions per Usergroup & ApplicationCode
	 * @param inDoc
	 * @return
	 */
	public YFCDocument getGroupPermissionDetails(YFCDocument inDoc)
	{
		// Starts from an empty document, so the deep-imported group element becomes its root;
		// ApplicationCode and IsPCAModule are then stamped on that root.
		YFCDocument outDoc=YFCDocument.createDocument();
		outDoc.getDocumentElement();
		String applicationCode=inDoc.getDocumentElement().getAttribute("ApplicationCode");
		String usergroupKey=inDoc.getDocumentElement().getAttribute("UsergroupKey");
		boolean isPCAModule=inDoc.getDocumentElement().getBooleanAttribute("IsPCAModule");

		YFCElement permissionElem=getGroupPermission(applicationCode, usergroupKey, isPCAModule);
		
		if(permissionElem!=null)
		{outDoc.appendChild(outDoc.importNode(permissionElem,true));
		}
		outDoc.getDocumentElement().setAttribute("ApplicationCode", applicationCode);
		outDoc.getDocumentElement().setAttribute("IsPCAModule", isPCAModule);
	
		cat.debug("getGroupPermissionDetails:outDoc.getString():---" + outDoc.getString());
		
		return outDoc;
	}
	
	/**
	 * Fetches the group by key with listUserGroup and takes the first returned element. It swaps
	 * any embedded ResourcePermissionList for the one from getPermissionList, filtered to
	 * applicationCode plus YFSSYS00002 entries for PCA modules. Returns null only when
	 * listUserGroup returns null.
	 */
	private YFCElement getGroupPermission(String applicationCode, String usergroupKey, boolean isPCAModule)
	{
		YFCElement userGroupElem = null;
		
		//listUserGroup
		YFCDocument inputDoc=YFCDocument.createDocument("UserGroup");
		YFCElement inputElem=inputDoc.getDocumentElement();
		inputElem.setAttribute("UsergroupKey", usergroupKey);
		
		YFCDocument outDoc=invokeAPI("listUserGroup",inputDoc);
		
		if(outDoc!=null)
		{
			userGroupElem=outDoc.getDocumentElement().getFirstChildElement();
			// Delete the permission object
			YFCElement permissionListElem = userGroupElem.getChildElement("ResourcePermissionList");
			// Removing the embedded list first leaves the group with a single
			// ResourcePermissionList, the filtered one.
			if ( permissionListElem != null )
				userGroupElem.removeChild(permissionListElem);
		
			// permission list
			YFCDocument permissionDoc=getPermissionList(applicationCode,usergroupKey,isPCAModule);
			userGroupElem.appendChild(userGroupElem.importNode(permissionDoc.getDocumentElement()));
		}
		return userGroupElem;
	}
	
	/**
	 * Lists YFSSYS00002 resources: limited to applicationCode for non-PCA modules, and across all
	 * application codes for PCA modules.
	 */
	private YFCDocument getConfiguratorResourceHierarchy(String applicationCode,boolean isPCAModule)
	{
		YFCDocument inputDoc=YFCDocument.createDocument("Resource");
		YFCElement inputElem=inputDoc.getDocumentElement();
		if(!isPCAModule)
			inputElem.setAttribute("ApplicationCode", applicationCode);
		inputElem.setAttribute("ApplicationName", "YFSSYS00002");
		
		YFCDocument outDoc=invokeAPI("listResource",inputDoc);
		cat.debug("getConfiguratorResourceHierarchy:outDoc.getString():---" + outDoc.getString());
		
		return outDoc;
	}
	
	/**
	 * The steps run in order: the template root is flagged as a grouping node, ApiCallRequired
	 * wrappers are flattened, and then each descendant is enriched from the resource list. A null
	 * template is returned as is and skips all steps.
	 */
	private YFCDocument transformConfigHierarchy(YFCDocument inDoc, YFCDocument resourceListDoc)
	{
		YFCDocument templateDoc=getConfigurationTemplate(inDoc);
		if ( templateDoc != null )
		{
			YFCElement templateElem=templateDoc.getDocumentElement();
			
			String applicationId=getApplicationCode(inDoc);
	        templateElem.setAttribute("ApplicationCode", applicationId);
	        
	        //Set the Configurator Node
	        setConfiguratorGroupingName(templateElem);
	        
	        //Cleanup the Template
	        filterConfigTemplate(templateElem,null);
	        
	        //Process Config Hierarchy
	        processConfigHierarchy(resourceListDoc.getDocumentElement(),templateElem,false);
			
			cat.debug("transformConfigHierarchy:templateElem.getString():---" + templateElem.getString());
			
		}
		
		return templateDoc;
		
	}
	
	/**
	 * Unlike the standard path, no ApplicationCode is stamped and no ApiCallRequired filtering
	 * runs; enrichment then sets ResourceDesc from ConfigTaskName on every node.
	 */
	private YFCDocument transformConfigHierarchyForPCA(YFCDocument inDoc, YFCDocument resourceListDoc)
	{
		YFCDocument templateDoc=getConfigurationTemplateForPCA(inDoc);
		
		if ( templateDoc != null )
		{
			YFCElement templateElem=templateDoc.getDocumentElement();
			
			//Set the Configurator Node
	        setConfiguratorGroupingName(templateElem);
	        
	        //Process Config Hierarchy
	        processConfigHierarchy(resourceListDoc.getDocumentElement(),templateElem,true);
			
			cat.debug("transformConfigHierarchyForPCA:templateElem.getString():---" + templateElem.getString());
		}
		
		return templateDoc;
		
	}
	/**
	 * This method converts flat task list from API Call into a tree structure based on ParentConfigTaskID 
	 * @param inDoc
	 * @return
	 */
	private YFCDocument getConfigurationTemplateForPCA(YFCDocument inDoc)
	{
		// Maps a parent ConfigTaskID to a TreeMap of its child tasks keyed by BaseConfigTaskKey.
		// Children therefore come out in key order, and two tasks with the same key under one
		// parent keep only the last one.
		HashMap childTaskMap = new HashMap();
	
		YFCElement elem=inDoc.getDocumentElement();
		YFCDocument finalOutputDoc=YFCDocument.createDocument("PCAConfiguration");
		YFCElement finalOutputElem=finalOutputDoc.getDocumentElement();
		finalOutputElem.setAttribute("ConfigTaskName","PCA_Configuration");
		finalOutputElem.setAttribute("PCAModuleCode",elem.getAttribute("PCAModuleCode"));
		finalOutputElem.setAttribute("IsGroupingTask", elem.getAttribute("IsGroupingTask"));
		// Overwrites PCAModuleCode on the caller's input root with the upper-cased
		// ApplicationCode, after the original value was copied to the output root; for example,
		// ApplicationCode wms is queried as WMS.
		elem.setAttribute("PCAModuleCode", elem.getAttribute("ApplicationCode").toUpperCase());
		YFCDocument baseConfigTaskDoc=getConfigurationForPCA(elem);
		
		YFCElement baseConfigTaskElem=baseConfigTaskDoc.getDocumentElement();
		
		if(!YFCCommon.isVoid(baseConfigTaskElem))
		{
			Iterator i=baseConfigTaskElem.getChildren();
			while(i.hasNext())
			{
				YFCElement task=(YFCElement)i.next();
				String parentTaskId=task.getAttribute("ParentConfigTaskID");
				// Tasks with no ParentConfigTaskID are top-level and are imported directly under
				// the output root; every other task waits in childTaskMap until updateTree
				// attaches it.
				if((YFCCommon.isVoid(parentTaskId)))
				{
					finalOutputElem.appendChild((finalOutputElem.importNode(task)));
				}
				else
				{
					TreeMap childTasks= (TreeMap)childTaskMap.get(parentTaskId);
					if(YFCObject.isNull(childTasks))
					{
						childTasks =new TreeMap();
					}
					
					childTasks.put(task.getAttribute("BaseConfigTaskKey"),task);
					childTaskMap.put(parentTaskId,childTasks);
				}
			}
			
			// Top-level tasks are ordered by ConfigTaskSeqNo before the tree walk attaches
			// children.
			finalOutputElem.sortNumericChildren(new String[]{"ConfigTaskSeqNo"});
			updateTree(finalOutputElem,null,childTaskMap);
			
			cat.debug("getConfigurationTemplateForPCA: finalOutputElem.getString() :" +finalOutputElem.getString());
		}
		return (finalOutputDoc);
	}
	
	/**
	 * Returns an iterator over the tasks stored for parentId, in BaseConfigTaskKey order, or null
	 * when that parent has no recorded children; callers test for null rather than for an empty
	 * iterator.
	 */
	public Iterator getChildTaskList(String parentId, Map childTaskMap)
	{
		if(childTaskMap.get(parentId)!=null)
			return ((TreeMap)(childTaskMap.get(parentId))).values().iterator();
		else
			return null;
	}

	/**
	 * When nextElem is null, the walk starts at finalElem. Only children flagged IsGroupingTask
	 * get their child tasks attached, and the method recurses into the attached tasks only if one has
	 * children of its own. Recursion is depth-first, following the parent-ID links.
	 */
	private void updateTree(YFCElement finalElem,YFCElement nextElem,Map map)
	{
		Iterator iter = null;
		// The level being walked is sorted by ConfigTaskSeqNo first, so siblings attached earlier
		// at this level are visited in sequence order.
		if(nextElem==null)
		{
			finalElem.sortNumericChildren(new String[]{"ConfigTaskSeqNo"});
			iter = finalElem.getChildren();
		}
		else
		{
			nextElem.sortNumericChildren(new String[]{"ConfigTaskSeqNo"});
			iter = nextElem.getChildren();
		}
		
		Iterator i = iter;
		YFCElement childElem;
		while ( i.hasNext() )
		{
			childElem = (YFCElement)i.next();
			if(childElem.getBooleanAttribute("IsGroupingTask"))
			{
		
				Iterator j=getChildTaskList(childElem.getAttribute("ConfigTaskID"),map);
				boolean hasGrandChildren=false;
				if(j != null)
				{
					while ( j.hasNext() )
					{
						YFCElement task=(YFCElement)j.next();
						//Add the child and note whether it has child tasks
						nextElem = (YFCElement) childElem.appendChild(childElem.importNode(task));
				
						// Example: grouping task G with children C1 and C2, where only C2 has
						// recorded children, sets hasGrandChildren. The walk then recurses into G
						// and checks C1 and C2 the same way; only those flagged IsGroupingTask get
						// children attached.
						if((getChildTaskList(nextElem.getAttribute("ConfigTaskID"),map))!=null)
						{
							 hasGrandChildren=true;
						}
					}
					if(hasGrandChildren)
						updateTree(finalElem,childElem,map);
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as any child of listElem names elem's ConfigTaskID as its
	 * ParentConfigTaskID, and false when listElem has no such child or no children.
	 */
	private boolean hasChildElements(YFCElement elem,YFCElement listElem)
	{
		Iterator j=listElem.getChildren();
		while(j.hasNext())
		{
			YFCElement task=(YFCElement)j.next();
			if((YFCCommon.equals(elem.getAttribute("ConfigTaskID"), task.getAttribute("ParentConfigTaskID"))))
				return true;
			else
				continue;
		}
		return false;
	}
	
	private void setConfiguratorGroupingName(YFCElement elem)
	{
		// Applied to the template root and to every non-leaf template node during enrichment.
		elem.setAttribute("IsConfigGroupingNode", "Y");
	}
	
	/**
	 * Cleanup all the Template references
	 * @param inElement
	 */
	private void filterConfigTemplate(YFCElement inElement,YFCElement parentElem)
	{
		boolean nodeFound=false;
		Iterator i = inElement.getChildren();
		while ( i.hasNext() )
		{
			YFCElement childElem = (YFCElement)i.next();
			// An ApiCallRequired child is replaced by the children of its AdditionalNodes element,
			// imported onto inElement, the wrapper's parent. Without AdditionalNodes, the wrapper
			// stays in place.
			if(YFCCommon.equals(childElem.getNodeName(), "ApiCallRequired"))
			{
				YFCElement addnlNodesElem=childElem.getChildElement("AdditionalNodes");
				if(addnlNodesElem!=null)
				{
					Iterator j=addnlNodesElem.getChildren();
					while(j.hasNext())
					{
						YFCElement addnlNodesChildElem=(YFCElement)j.next();
						inElement.appendChild(inElement.importNode((addnlNodesChildElem)));
					}
					inElement.removeChild(childElem);
				}
				nodeFound=true;
			}
			else
				nodeFound=false;
			// Recursion never descends into ApiCallRequired elements, so nodes inside them are not
			// filtered further.
			if(!isLeafElement(childElem) && !nodeFound)
				filterConfigTemplate(childElem,inElement);
		}
		
	}
	
	private void processConfigHierarchy(YFCElement resourceListElem, YFCElement inElem, boolean isPCAModule)
	{
		// Pre-order walk: each descendant of inElem is enriched before its own children are
		// visited, while inElem itself is not enriched here.
		Iterator i = inElem.getChildren();
		while ( i.hasNext() )
		{
			YFCElement childElem = (YFCElement)i.next();
			
			//Get the resource details for this element
			setConfigResourceNode(resourceListElem,childElem,isPCAModule);
			
			if(!isLeafElement(childElem))
				processConfigHierarchy(resourceListElem,childElem,isPCAModule);
		}
	}
	
	private void setConfigResourceNode(YFCElement resourceListElem, YFCElement childElem, boolean isPCAModule)
	{
		cat.debug("setConfigResourceNode:childElem.getString():---" + childElem.getString());
		String updateLabel=null;
		
		// Only nodes with a non-void PermissionId are matched against the resource list.
		if(childElem.hasAttribute("PermissionId"))
		{
			String permissionId=childElem.getAttribute("PermissionId");
			cat.debug("setConfigResourceNode:permissionId:---" + permissionId);
			if(!YFCCommon.isVoid(permissionId))
			{
				// updateLabel is set only for nodes without a FormName, and it then overrides
				// whatever ResourceDesc the matched resource carried.
				if(YFCCommon.isVoid(childElem.getAttribute("FormName")))
				{
					updateLabel=childElem.getAttribute("Label");
					if(isPCAModule)
						updateLabel=childElem.getAttribute("ConfigTaskName");
				}
				// alternateLabel is only a fallback, used when the matched resource has no
				// ResourceDesc.
				String alternateLabel=childElem.getAttribute("Label");
				if(isPCAModule)
					alternateLabel=childElem.getAttribute("ConfigTaskName");
				
				//Find the resource detail in the main Configurator resource list root
				YFCElement resourceElem=getResourceDetails(resourceListElem,permissionId);
				if(resourceElem!=null)
				{
					// Copying every resource attribute gives the template node ResourceId and the
					// other resource fields, and replaces any template attribute of the same name.
					childElem.setAttributes(resourceElem.getAttributes());
					if(YFCCommon.isVoid(childElem.getAttribute("ResourceDesc")))
						childElem.setAttribute("ResourceDesc",alternateLabel);
				}
				// Example, non-PCA: a node with Label Rules and no FormName, matched to a resource
				// whose ResourceDesc is X, ends with ResourceDesc Rules; with a FormName it keeps
				// X, or gets Rules only when X is void.
				if(!YFCCommon.isVoid(updateLabel))
					childElem.setAttribute("ResourceDesc", updateLabel);
			}
		}
		
		// For PCA modules this final step sets ResourceDesc to ConfigTaskName on every visited
		// node, replacing the values above, even when the node has no PermissionId.
		if(isPCAModule)
			childElem.setAttribute("ResourceDesc", childElem.getAttribute("ConfigTaskName"));
		
		if(!isLeafElement(childElem))
			setConfiguratorGroupingName(childElem);
	}
	
	/**
	 * If no ResourceId matches, null is returned.
	 */
	private YFCElement getResourceDetails(YFCElement resourceListElem,String permissionId)
	{
		YFCElement childElem=null;
		// Linear scan over direct children only; the first child whose ResourceId equals
		// permissionId wins.
		Iterator i=resourceListElem.getChildren();
		while(i.hasNext())
		{
			childElem=(YFCElement)i.next();
			if(YFCCommon.equals(permissionId, childElem.getAttribute("ResourceId")))
				return childElem;
		}
		return null;
	}
	
	
	

	
	public YFCDocument getUserGroupDetails(YFCDocument inDoc) throws YFCException  {  
        
        // Read before the model document is loaded, because it comes from the request rather than
        // from the stored group.
        String PCAModuleCode = inDoc.getDocumentElement().getAttribute("PCAModuleCode");
        YFCDocument outDoc = getModelDocument(inDoc);
        YFCElement outElem = null;
        if(outDoc != null){
            outElem = outDoc.getDocumentElement();
            
            // Delete the resource list object 
            YFCElement resourcePermissionListElem = outElem.getChildElement("ResourcePermissionList");
            if(resourcePermissionListElem != null){
                outElem.removeChild(resourcePermissionListElem);
            }
            
            String usergroupKey = outElem.getAttribute("UsergroupKey");
            // getElementsByTagName searches all descendants, so the first MasterData anywhere
            // under the root is used.
            YFCElement mstrDataElem = outElem.getElementsByTagName("MasterData").item(0);
            if(mstrDataElem != null){
                YFCElement applicationListElem = mstrDataElem.getChildElement("ApplicationCodeList");
                Iterator i = applicationListElem.getChildren();
                while(i.hasNext()){
                    YFCElement childElem = (YFCElement)i.next();
                    String applicationCode = childElem.getAttribute("ApplicationCode");
                    // Makes one listResourcePermission call per application code; with a void
                    // UsergroupKey each code gets HasPermissionRecords false without any call.
                    childElem.setAttribute("HasPermissionRecords",hasResourcePermissionRecords(usergroupKey,applicationCode));
                }
            }
            // The related-module list comes from the request's RelatedModules element and may be
            // absent, in which case only the module whose id equals PCAModuleCode matches.
            YFCElement elemPCAButtons = getPCAModules(usergroupKey,PCAModuleCode,
                                            inDoc.getDocumentElement().getChildElement("RelatedModules"));
            if(!YFCObject.isVoid(elemPCAButtons) && !YFCObject.isVoid(outDoc)){
                // importNode appends the imported buttons element to the document.
                outDoc.getDocumentElement().importNode(elemPCAButtons);
            }
        }
        return outDoc;
    }
    
    private YFCElement getPCAModules(String usergroupKey,String PCAModuleCode, YFCElement relModulesElem){
        
        // Collects one PCAButton per qualifying module, plus each module's extra buttons, under a
        // single PCAButtons root.
        YFCDocument docPCAButtons=YFCDocument.createDocument("PCAButtons");
        YFCElement elemPCAButtons = docPCAButtons.getDocumentElement();
        
        for (Iterator itr = ModuleManager.getInstance().moduleIterator(); itr.hasNext();) {
            Module oMod = (Module) itr.next();
            boolean fromPCA = false;
            boolean createPCAButtons = false;
            
            // With a PCAModuleCode, buttons come only from PCA modules equal to it or listed as
            // related; without one, they come from PCA modules that require a permission button.
            // fromPCA is true only in the first case, and only then do lookups include YFSSYS00002
            // permissions.
            if(!YFCCommon.isVoid(PCAModuleCode)){
                if (oMod.isPCAModule() 
                    && ((oMod.getId()).equalsIgnoreCase(PCAModuleCode) || 
                    isRelatedModule(PCAModuleCode,oMod.getId(),relModulesElem))) {
                    createPCAButtons = true;
                    fromPCA = true; //for create Config task control.
                }
            }else{
                if (oMod.isPCAModule() && oMod.requiresPermissionButton()) {
                    createPCAButtons = true;
                }
            }

            if (createPCAButtons) {
                YFCElement elem = elemPCAButtons.createChild("PCAButton");
                elem.setAttribute("ModuleCode", oMod.getId());                  
                elem.setAttribute("ModuleName", oMod.getName() );               
                                    
                if(!YFCObject.isVoid(usergroupKey)){
                    // getPermissionList is called with the module id as the application code.
                    YFCDocument docPermissions = getPermissionList(oMod.getId(), usergroupKey,fromPCA);
                
                    //Set the HasPermission attribute depending on permissions for the module
                    if(!YFCObject.isVoid(docPermissions)){
                        // HasPermission defaults to N and becomes Y when the permission listing
                        // root has any child node; with a void usergroupKey, no HasPermission
                        // attribute is written.
                        elem.setAttribute("HasPermission", "N");
                        YFCNodeList nodeList = docPermissions.getDocumentElement().getChildNodes();
                        if(!YFCObject.isVoid(nodeList)){
                            if(nodeList.getLength() > 0)
                                elem.setAttribute("HasPermission", "Y");
                        }
                    }
                } 
            }
            
            // Extra buttons are added for every module, whether or not createPCAButtons is set;
            // each entry is an Object array of code, name and Boolean PCA flag, cast by position.
            for (Iterator i = oMod.getExtraPermissionButtons().iterator(); i.hasNext();) {
                YFCElement elem = elemPCAButtons.createChild("PCAButton");
                Object[] params = (Object[]) i.next();
                String modCode = (String)params[0];
                String modName = (String)params[1];
                boolean isPCA = ((Boolean)params[2]).booleanValue();
                
                elem.setAttribute("ModuleCode", modCode);                   
                elem.setAttribute("ModuleName", modName );               
                elem.setAttribute("IsPCA",isPCA);
                
                if(!YFCObject.isVoid(usergroupKey)){
                    // The lookup uses the owning module's id rather than modCode, and isPCA
                    // decides whether YFSSYS00002 permissions are included.
                    YFCDocument docPermissions = getPermissionList(oMod.getId(), usergroupKey,isPCA);
                
                    //Set the HasPermission attribute depending on permissions for the module
                    if(!YFCObject.isVoid(docPermissions)){
                        elem.setAttribute("HasPermission", "N");
                        YFCNodeList nodeList = docPermissions.getDocumentElement().getChildNodes();
                        if(!YFCObject.isVoid(nodeList)){
                            if(nodeList.getLength() > 0)
                                elem.setAttribute("HasPermission", "Y");
                        }
                    }
                }
            }
        }
    
        return elemPCAButtons;
    }
    private boolean hasResourcePermissionRecords(String usergroupKey,String applicationCode){
        
        // A void key returns false without any API call.
        if(YFCCommon.isVoid(usergroupKey))
            return false;
            
        YFCDocument inputDoc=YFCDocument.createDocument("ResourcePermission");
        YFCElement inputElem=inputDoc.getDocumentElement();
        inputElem.setAttribute("UsergroupKey", usergroupKey);
        // One record is enough to answer whether any exist.
        inputElem.setAttribute("MaximumRecords","1");
        YFCElement childElem=inputElem.createChild("Resource");
        childElem.setAttribute("ApplicationCode", applicationCode);
        
        YFCDocument outDoc=invokeAPI("listResourcePermission",inputDoc);
        if(outDoc.getDocumentElement().getChildNodes().getLength() > 0)
            return true;
        
        return false;
    }
    
    private boolean isRelatedModule(String sPCAModuleCode, String sModuleId, YFCElement relModulesElem){
        
        // True when a RelatedModules child has a non-void ID that matches sModuleId
        // case-insensitively and differs from sPCAModuleCode. For example, with code A and
        // children of ID A and B, module B matches but module A does not through this route.
        if(YFCCommon.isVoid(relModulesElem))
            return false;
        
        YFCElement childElem;
        Iterator i = relModulesElem.getChildren();
        while ( i.hasNext() )
        {
            childElem = (YFCElement)i.next();
            String sRelatedModule = childElem.getAttribute("ID");
            if(!YFCCommon.isVoid(sRelatedModule) && 
                !(sPCAModuleCode.equalsIgnoreCase(sRelatedModule)) && 
                (sRelatedModule.equalsIgnoreCase(sModuleId)))
                return true;
        }
        return false;
    }
	
	public YFCDocument getChildResourcesForUser(YFCDocument inResourceDoc) throws YFCException  {  
				
		YFCDocument apiOutResources=null;
		YFCDocument apiInputDoc=null;
		
		// Queries the resources below one ResourceId for the logged-in user through
		// callExternalAPI, then folds SubResource wrappers the same way as the group hierarchy.
		apiInputDoc=YFCDocument.createDocument("getResourcesForUser");
		YFCElement apiInputRoot = apiInputDoc.getDocumentElement();
		apiInputRoot.setAttribute("Loginid", getUserId());
		apiInputRoot.setAttribute("ResourceId", inResourceDoc.getDocumentElement().getAttribute("ResourceId"));
		apiInputRoot.setAttribute("ApplicationCode", inResourceDoc.getDocumentElement().getAttribute("ApplicationCode"));
        // Forwarded only when present on the request, so a missing attribute is not sent as an
        // empty value.
        if ( inResourceDoc.getDocumentElement().hasAttribute("IgnoreAppCodeForRoot") )
        	apiInputRoot.setAttribute("IgnoreAppCodeForRoot", inResourceDoc.getDocumentElement().getAttribute("IgnoreAppCodeForRoot"));
					
		apiOutResources=callExternalAPI("getResourcesForUser",apiInputDoc);
		
        transformHierarchyDocument(apiOutResources);
        
        return (apiOutResources);
		
    }
	
	/**
     * processes the returned NAV resource list: removes sub resource elements and sets permission
     * details for resource elements.
     * @param inDoc
     */
    private void transformHierarchyDocument(YFCDocument inDoc)
    {
        YFCElement hierarchyRoot = inDoc.getDocumentElement();
        
        // Only a root named Resource is processed; any other root passes through unchanged.
        if(YFCObject.equals(hierarchyRoot.getNodeName(), "Resource"))
            removeSubResourceElements(hierarchyRoot);
    }
    
    private void removeSubResourceElements(YFCElement inElement)
    {
        // set PermissionGranted to false for root element
        inElement.setAttribute("PermissionGranted","N");
        
        for(Iterator i = inElement.getChildren(); i.hasNext(); )
        {
            YFCNode resourceChild = (YFCNode)i.next();
            
            // if the node is SubResource element
            if(YFCObject.equals(resourceChild.getNodeName(), "SubResource"))
            {
                // traverse all Resource child elements
                for(Iterator i2 = ((YFCElement)resourceChild).getChildren(); i2.hasNext(); )
                {
                    YFCNode subResourceChild = (YFCNode)i2.next();
                    if(YFCObject.equals(subResourceChild.getNodeName(), "Resource"))
                    {
                        // if the permission controlled attribute is true
                        if(YFCObject.equals(((YFCElement)subResourceChild).getAttribute("IsPermissionControlled"), "Y"))
                        {
                            // process the sub resource and its child nodes, then move it under this element
                            removeSubResourceElements((YFCElement)subResourceChild);
                            // Lifting the resource makes it a direct child of inElement, so the
                            // SubResource level disappears from the returned hierarchy.
                            inElement.appendChild(subResourceChild);
                        }
                        else
                            // remove the resource if it is not permission controlled
                            resourceChild.removeChild(subResourceChild);
                    }
                }
                
                inElement.removeChild(resourceChild);
            }
        }
    }
    
    public YFCDocument updateUserGroupPermission(YFCDocument inDoc) throws YFCException  {  

        //First delete the existing resource permissions of the usergroup for the application
        YCPUserGroupManager userGroupMgr = new YCPUserGroupManager();
        // Deleting before modifyUserGroup means permissions left out of inDoc are no longer
        // stored; for PCA modules a second delete runs with the true flag.
        userGroupMgr.deleteResourcePermissionForApplication(getContext(), inDoc);
        boolean isPCAModule = inDoc.getDocumentElement().getBooleanAttribute("IsPCAModule");
        if(isPCAModule)
            userGroupMgr.deleteResourcePermissionForApplication(getContext(), inDoc,true);
            
        
        //Save the usergroup with the new permissions.
        cat.debug("updateUserGroupPermission:inDoc.getString():---" + inDoc.getString());
        
        // The input document is returned as is, not the output of modifyUserGroup.
        invokeAPI("modifyUserGroup",inDoc);
        return inDoc;
    }
    
    public YFCDocument createUserGroup(YFCDocument inDoc) throws YFCException  {  
        YFCElement elem = inDoc.getDocumentElement();
        boolean isSaveAs = false;
        // For SaveAs, every permission of PreviousUsergroupKey is listed and stripped of
        // ResourcePermissionKey, so the copies carry no key of the source records. They are then
        // embedded in the input, so createUserGroup receives them with the new group.
        if ( YFCCommon.equals(elem.getAttribute("Action"), "SaveAs") )
        {
            isSaveAs = true;
            String prevUsergroupKey = elem.getAttribute("PreviousUsergroupKey");
            YFCDocument usergroupInputDoc = YFCDocument.createDocument("ResourcePermission");
            usergroupInputDoc.getDocumentElement().setAttribute("UsergroupKey", prevUsergroupKey);
            YFCDocument usergroupListDoc = invokeAPI("listResourcePermission",usergroupInputDoc);
            if ( usergroupListDoc != null )
            {
                YFCElement childElem;
                Iterator i = usergroupListDoc.getDocumentElement().getChildren();
                while ( i.hasNext() )
                {
                    childElem = (YFCElement)i.next();
                    childElem.removeAttribute("ResourcePermissionKey");
                }
                
                elem.appendChild(elem.importNode(usergroupListDoc.getDocumentElement()));
            }
        }
        YFCDocument outDoc=invokeAPI("createUserGroup",inDoc);
        if ( outDoc != null )
        {
            // ResourceIDForMasterData from the request is carried onto the created group before
            // its details are loaded.
            if ( elem.hasAttribute("ResourceIDForMasterData") )
                outDoc.getDocumentElement().setAttribute("ResourceIDForMasterData",elem.getAttribute("ResourceIDForMasterData"));
            outDoc = getUserGroupDetails(outDoc);
        }
        
        // Only for a plain create, two permissions are granted to the new group, on resource keys
        // YPMD020 and home, active and not read-only; one input document is reused with only the
        // key changed.
        if ( !isSaveAs )
        {
            YFCDocument resPermision = YFCDocument.createDocument("ResourcePermission");
            YFCElement resElem = resPermision.getDocumentElement();
            resElem.setAttribute("ResourceKey","YPMD020");
            resElem.setAttribute("UsergroupKey",outDoc.getDocumentElement().getAttribute("UsergroupKey"));
            resElem.setAttribute("ActivateFlag","Y");
            resElem.setAttribute("ReadOnlyFlag","N");
            
            invokeAPI("createResourcePermission",resPermision);
            resElem.setAttribute("ResourceKey","home");
            invokeAPI("createResourcePermission",resPermision);
            
        }
        return outDoc;
    }
    
    
public YFCDocument getGroupApiResourceHierarchy(YFCDocument resourceDoc) 
{
	// Lists the group hierarchy with a template naming eleven Resource attributes, each set empty.
	// It then passes the root to PLTUserGroupResourceManager's getGroupApiResourceHierarchy, which
	// is built with the current locale.
	YFCDocument rootDoc=YFCDocument.createDocument();
	
	YFCDocument inTmp= YFCDocument.createDocument("ResourceList");
	YFCElement resElm=inTmp.getDocumentElement().createChild("Resource");
	
	resElm.setAttribute("ResourceDesc", "");
	resElm.setAttribute("ResourceDisplayDesc", "");
	resElm.setAttribute("ResourceId", "");
	resElm.setAttribute("ResourceKey", "");
	resElm.setAttribute("ResourceType", "");
	resElm.setAttribute("ResourceCreateType", "");
	resElm.setAttribute("ApplicationName", "");
	resElm.setAttribute("ApiName", "");
	resElm.setAttribute("FlowName", "");
	resElm.setAttribute("ResourceSeq", "");
	resElm.setAttribute("ParentResourceId", "");
	
	YFCDocument resourceListDoc = getFullResourceHierarchyForGroupWithTemplate(resourceDoc,inTmp.getDocumentElement());
	YFCElement resourceListElem=resourceListDoc.getDocumentElement();
	PLTUserGroupResourceManager obj= new PLTUserGroupResourceManager(getLocale());
	obj.getGroupApiResourceHierarchy(resourceListElem);
	
	// The deep import copies the processed root and all of its descendants into the otherwise
	// empty result document.
	rootDoc.appendChild(rootDoc.importNode(resourceListElem, true ));
	
	return rootDoc;
	
	
	
}
    
}
