package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One related task, built either from a DOM element or from an Eclipse extension element. The two
 * sources fill the fields differently.
 */
public class YRCRelatedTask {
	private String id; //read from XML
	private String name;
	private String actionId;  //read from XML
	private String permissionId;//read from XML
	private String groupId;
	private ArrayList categoryList = new ArrayList(); /*Related Task can belong to more than one taskgroup or taskgroup category*/
	private boolean isExtension; //read from XML
	private boolean filterRequired;//read from XML
	private ArrayList permissionsList;
	private String editorTask;
	

	public YRCRelatedTask(Element element) {
		loadTaskProperties(element);
	}
	
	/**
	 * In the XML form, name is simply the id. The permission id comes only from a permission
	 * element whose applicationId matches the current container.
	 */
	private void loadTaskProperties(Element element) {
		id = element.getAttribute("id");
		actionId = element.getAttribute("actionId");
		name  = id;
		groupId = element.getAttribute("groupId");
		// Boolean.valueOf gives false for anything other than "true", ignoring case, including a
		// missing attribute.
		isExtension = (Boolean.valueOf(element.getAttribute("isExtension"))).booleanValue();
		filterRequired = (Boolean.valueOf(element.getAttribute("filterRequired"))).booleanValue();
		loadCategoryList(element);
		loadPermissionsList(element);
		}
	
	private void loadPermissionsList (Element element) {		
				ArrayList permisnList = null;
				// This searches descendants at any depth, not just direct children.
				NodeList permissionList = element.getElementsByTagName("permission");	  	        
				if (!YRCPlatformUI.isVoid(permissionList) && permissionList.getLength() > 0)
					{
						boolean done = false;
						permisnList = new ArrayList();
						for (int j = 0; j < permissionList.getLength(); j++) 
						{
							// The list holds flat pairs of applicationId then permissionId. For
							// example, two permissions give four entries.
							permisnList.add(((Element) permissionList.item(j)).getAttribute("applicationId"));
							permisnList.add(((Element) permissionList.item(j)).getAttribute("permissionId"));
							// The first match for the container wins, but every pair is still
							// recorded.
							if (!done && YRCApplicationContainerUtils.getContainerID().equals(((Element) permissionList.item(j)).getAttribute("applicationId")))
							{
								permissionId = ((Element) permissionList.item(j)).getAttribute("permissionId");
								done = true;
							}
						}
						if (!YRCPlatformUI.isVoid(permisnList)) 
						{
							this.setPermissionsList(permisnList);
						}
					}
		}
	
	/**
	 * The XML form supports only a single category, taken from the categoryId attribute.
	 */
	private void loadCategoryList(Element element){		  
		  if (YRCXmlUtils.hasAttribute(element,"categoryId")){
			  String categoryId = element.getAttribute("categoryId"); 
			  categoryList.add(categoryId);
		  }
		}	
	/**
	 * @return Returns the actionId.
	 */
	public String getActionId() {
		return actionId;
	}
	/**
	 * @param actionId The actionId to set.
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	/**
	 * @return Returns the filterRequired.
	 */
	public boolean isFilterRequired() {
		return filterRequired;
	}
	/**
	 * @param filterRequired The filterRequired to set.
	 */
	public void setFilterRequired(boolean filterRequired) {
		this.filterRequired = filterRequired;
	}
	/**
	 * @return Returns the groupId.
	 */
	public String getGroupId() {
		return groupId;
	}
	/**
	 * @param groupId The groupId to set.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the extension.
	 */
	public boolean isExtension() {
		return isExtension;
	}
	/**
	 * @param isExtension The extension to set.
	 */
	public void setExtension(boolean isExtension) {
		this.isExtension = isExtension;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the permissionId.
	 */
	public String getPermissionId() {
		return permissionId;
	}
	/**
	 * @param permissionId The permissionId to set.
	 */
	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}
	
	public YRCRelatedTask(IConfigurationElement taskElement) {
		loadTaskProperties(taskElement);
	}
		
	/**
	 * The extension form prefixes permissionId with the container prefix unless it already starts
	 * with it, ignoring case. The id from a matching permission child below then replaces it
	 * without that prefix.
	 */
	private void loadTaskProperties(IConfigurationElement taskElement) {

		id = taskElement.getAttribute("id");
		actionId = taskElement.getAttribute("actionId");
		name  = taskElement.getAttribute("name");
		groupId = taskElement.getAttribute("groupId");	
		permissionId = taskElement.getAttribute("permissionId");
		if(!YRCPlatformUI.isVoid(permissionId) && !permissionId.toUpperCase().startsWith(YRCApplicationContainerUtils.getContainerPrefix().toUpperCase()))
		{
			permissionId = YRCApplicationContainerUtils.getContainerPrefix() + permissionId;
		}
		isExtension = (Boolean.valueOf(taskElement.getAttribute("isExtension"))).booleanValue();
		filterRequired = (Boolean.valueOf(taskElement.getAttribute("filterRequired"))).booleanValue();
		loadCategoryList(taskElement);
		loadPermissionsList(taskElement);
	}
	
	/**
	 * The search stops at the first permission matching the container. No pairs list is built in
	 * this form, so getPermissionsList stays null.
	 */
	private void loadPermissionsList(IConfigurationElement taskElement){
	
			IConfigurationElement[] permissionsElements = taskElement.getChildren("permissions");
			if (permissionsElements==null || permissionsElements.length==0)
				return;	
			for (int i = 0; i < permissionsElements.length; i++) 
				{
					IConfigurationElement[] permissionElements = permissionsElements[i].getChildren("permission");
					boolean done = false;
					for (int j = 0; j < permissionElements.length; j++) 
					{
						if (YRCApplicationContainerUtils.getContainerID().equals(permissionElements[j].getAttribute("applicationId")))
						{
							permissionId = permissionElements[j].getAttribute("permissionId");
							done = true;
							break;
						}
					}
					if (done)
						break;	
				}	
		
			
	}
	
	private void loadCategoryList(IConfigurationElement taskElement){
		
		 
	  // Categories come from nested categories and category children, and every id is added,
	  // duplicates included.
	  IConfigurationElement[] categoriesElementArray = taskElement.getChildren("categories"); 

	  for (int j = 0; j < categoriesElementArray.length; j++) 
	  {
		  IConfigurationElement[] categoryElementArray = categoriesElementArray[j].getChildren("category");
		  for (int i = 0; i < categoryElementArray.length; i++) 
		  {
			categoryList.add((categoryElementArray[i]).getAttribute("id")); 
		  }
	   }	  
	}
	/**
	 * @return Returns the categoryList.
	 */
	public ArrayList getCategoryList() {
		return categoryList;
	}
	/**
	 * @param categoryList The categoryList to set.
	 */
	public void setCategoryList(ArrayList categoryList) {
		this.categoryList = categoryList;
	}
	/**
	 * @return Returns the permissionsList.
	 */
	public ArrayList getPermissionsList() {
		return permissionsList;
	}
	/**
	 * @param permissionsList The permissionsList to set.
	 */
	public void setPermissionsList(ArrayList permissionsList) {
		this.permissionsList = permissionsList;
	}
	/**
	 * @return Returns the editorTask.
	 */
	public String getEditorTask() {
		return editorTask;
	}
	/**
	 * @param editorTask The editorTask to set.
	 */
	public void setEditorTask(String editorTask) {
		this.editorTask = editorTask;
	}	
}
