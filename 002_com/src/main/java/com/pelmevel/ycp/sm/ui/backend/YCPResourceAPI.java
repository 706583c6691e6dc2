package com.pelmevel.ycp.sm.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class YCPResourceAPI extends YCPGenericMasterData{
	
	String saveasResourcePrefix="";
	String curResourceId ="";
	String newResourceId ="";
	
	/* This method create new resource and resource permission for the same. */
	public YFCDocument createNewResourceUpdates(YFCDocument inDoc)	{
		YFCElement input = inDoc.getDocumentElement();
		getHierarchyTemplate();
		YFS_Resource oResource= null;
		
		String 	resourcePrefix 			= input.getAttribute("ResourcePrefix");
		String 	resourceSuffix 			= input.getAttribute("ResourceSuffix");
		
		oResource = YFS_Resource.newInstance(getContext());
		oResource.readXML(inDoc.getDocumentElement());

		String newResourceID="";
		
		// if prefix is present
		if(!YFCObject.isVoid(resourcePrefix))
			newResourceID = resourcePrefix + oResource.getResource_Id();
		else
			newResourceID = oResource.getResource_Id();
		
		// if suffix is present
		if(!YFCObject.isVoid(resourceSuffix))
			newResourceID = newResourceID + resourceSuffix;
		
		// if Template is present check whether it is a well formed XML
        if ( !(YFCObject.isVoid(oResource.getTemplate())) ) {
           try {
              YFCDocument.parse(oResource.getTemplate());
           }
           catch(Exception e){
              throw new YFCException("YCP0042",oResource.getTemplate());
           }
        }
		
		// if Input is present check whether it is a well formed XML
        if ( !(YFCObject.isVoid(oResource.getInput())) ) {
           try {
              YFCDocument.parse(oResource.getInput());
           }
           catch(Exception e){
              throw new YFCException("YCP0042",oResource.getInput());
           }
        }
        
        // after prefix and suffix trim it to 23 for key and id.
        newResourceID = newResourceID.substring( 0, Math.min( newResourceID.length(), 23 ) );
        // Key and id are set to the same value. insertNoKeyGen keeps this key and does not
        // generate a new one.
        oResource.setResource_Key(newResourceID);
        oResource.setResource_Id(newResourceID);
        
        oResource.setResource_Create_Type("USER");
        // custome database updates to ignore key generator, as that alters key 
        YFS_ResourceDBHome.getInstance().insertNoKeyGen( getContext(), oResource );

		//creating resourcepermission 
		processResourcePermissionRecords(inDoc.getDocumentElement(),"CREATE");
	
		// This applies the same prefix, suffix and 23-character cut to the permission's
		// ResourceKey, so it matches the key just given to the resource.
		setResourcePermissionPrefixAndSuffix(inDoc,resourcePrefix,resourceSuffix);
		
		// Only permissions flagged IsPermissionControlled are created here. The list is found
		// anywhere in the input document.
		createResourcePermission(input);
		// return doc containing all the resources
		return getResourceDoc(oResource,input);
	}
	
	/* Insert SaveAs nodes into the database. */
	public YFCDocument saveAsResourceUpdates(YFCDocument inDoc) {
		YFCElement input = inDoc.getDocumentElement();
		boolean saveHierarchy = false;
		if( YFCObject.equals( input.getAttribute("SaveMultiple"),"Y") )
			saveHierarchy = true;
		
		YFCDocument oHierarchy = null;
		getHierarchyTemplate();
		
		YFS_Resource oResource= null;
		
		String 	resourcePrefix 			= input.getAttribute("ResourcePrefix");
		
		// With SaveMultiple="Y" the whole hierarchy under the resource is copied. Otherwise only
		// the single resource is read.
		if( saveHierarchy )
			oHierarchy = com.pelmevel.ycp.sm.server.YCPSecurityManager.getResourceHierarchy( getContext(), inDoc, YFCDocument.createDocument("Resource") );
		else
			// single resource needs to be saved
			oHierarchy = YCPEntityApi.getInstance().invoke(getContext(), "getResource", inDoc );
		
		// remove modifyts and createts
		removeAllTimeStamps( oHierarchy.getDocumentElement() );
		
		// set resourceIDs
		setResourcePrefix(oHierarchy, resourcePrefix);
		
		
		

		com.pelmevel.ycp.sm.server.YCPSecurityManager.createResourceHierarchy(getContext(), oHierarchy.getDocumentElement());
		
		//creating ResourcePermissionList 
		processResourcePermissionRecordsForHierarchy(oHierarchy.getDocumentElement(),"CREATE");
		
		//creating resourcePermission record  into the database
		createResourcePermission(oHierarchy.getDocumentElement());
		
		// remove permission records from hierarchy doc
		removePermissionRecords(oHierarchy);
		
		// The new root is read back by the key that setResourcePrefix gave it.
		oResource = YFS_ResourceDBHome.getInstance().selectWithPK( getContext(), oHierarchy.getDocumentElement().getAttribute("ResourceKey") );
		
		// return doc containing all the resources
		return getResourceDoc(oResource,input);
	}
	
	/**
	 * This recurses through every descendant. A null element ends the recursion.
	 */
	private void removeAllTimeStamps(YFCElement elem)
	{
		if (elem == null) return;
		elem.removeAttribute("Modifyts");
		elem.removeAttribute("Createts");
		
		YFCElement childElem = null;
		for(Iterator i = elem.getChildren(); i.hasNext(); ){
			childElem = (YFCElement)i.next();
			removeAllTimeStamps(childElem);
		}
	}
	
	private void createResourcePermission(YFCElement elem)
	{
		YFCElement root 		= null;
		YFCElement childElem 	= null;
		YFCDocument inputDoc	= null;
		
		// Only the first ResourcePermissionList found in document order is used. A document
		// without one fails here.
		YFCElement listElem =elem.getOwnerDocument().getElementsByTagName("ResourcePermissionList").item(0);
		for(Iterator i = listElem.getChildren(); i.hasNext(); ){
			childElem = (YFCElement) i.next();
			
			//Create resource permission only for the resources which are controlled by IsPermissionControlled tag.			
			if(childElem.getBooleanAttribute("IsPermissionControlled"))
			{
				inputDoc = YFCDocument.createDocument( ); 
				root = inputDoc.importNode( childElem, true );
				inputDoc.appendChild( root );
				invokeAPI("createResourcePermission", inputDoc );
			}
		}
		
	}

	private void deleteResourcePermission(YFCElement elem)
	{
		YFCElement root 		= null;
		YFCElement childElem 	= null;
		YFCDocument inputDoc	= null;
		YFS_Resource_Permission oResourcePermission = null;
		
		YFCElement listElem =elem.getOwnerDocument().getElementsByTagName("ResourcePermissionList").item(0);
		// Every entry is looked up by its key fields. Entries with no stored record are skipped
		// rather than failing.
		for(Iterator i = listElem.getChildren(); i.hasNext(); ){
			childElem = (YFCElement) i.next();
			inputDoc = YFCDocument.createDocument( ); 
			root = inputDoc.importNode( childElem, true );
			inputDoc.appendChild( root );
			oResourcePermission = YFS_Resource_Permission.newInstance( getContext() );
			oResourcePermission = YFS_Resource_PermissionDBHome.getInstance().selectWithKey(getContext(),inputDoc.getDocumentElement());
			if (!YFCObject.isVoid(oResourcePermission))
				YFS_Resource_PermissionDBHome.getInstance().delete( getContext(), oResourcePermission );
		}
	}
	private YFCDocument getResourceDoc(YFS_Resource oResource,YFCElement input)
	{
		// return doc containing all the resources
		YFCDocument outDoc = YFCDocument.createDocument();	
		// The outgoing Resource element is built from the entity. ParentResourceType is not an
		// entity field, so it is copied from the request.
		outDoc.appendChild( oResource.getXML(outDoc, YFCDocument.getDocumentFor("<Resource/>").getDocumentElement() ) );
		
		YFCElement output = outDoc.getDocumentElement();
		//copy the input value of parent resource to output.
		output.setAttribute("ParentResourceType",input.getAttribute("ParentResourceType"));

		return outDoc;
	}
	
	// hierarchy creation methods
	
	// change the hierarchy template as per the resource structure
	private YFCDocument getHierarchyTemplate()
	{
		YFCDocument oTemplate = YFCDocument.createDocument("Resource");
		oTemplate.getDocumentElement().createChild("ResourcePermissionList").createChild("ResourcePermission");
		return oTemplate;
	}

	// goes to each element and change id to prefix+id
	private void setResourcePrefix(YFCDocument inpDoc,String prefix)	{
		// The set is shared across the whole hierarchy, so each copied resource gets a key that is
		// distinct within this save.
		YFCNodeList< YFCElement > list = inpDoc.getElementsByTagName("Resource");
		Set< String > resources = new HashSet< String >();
		for(YFCElement resourceElem : list)		{
			String oldResourceID=resourceElem.getAttribute("ResourceId");
			String newResourceID=prefix+oldResourceID;
			
			// trim to 23 and make the key unique within this hierarchy
			newResourceID = newResourceID.substring( 0, Math.min( newResourceID.length(), 23 ) );
			newResourceID = getKey(newResourceID, resources, 24, 23, "0");
			
			resourceElem.setAttribute("ResourceId",newResourceID);
			resourceElem.setAttribute("ResourceKey",newResourceID);
			// This must run before ResourceCreateType is forced to USER below, because it reads
			// the original type.
			setJspPrefixForResource(resourceElem);
			//Forcefully setting the resource create type as user.
			resourceElem.setAttribute("ResourceCreateType","USER");
		}		
	}
	//if resource was a system resource this method will add prefix extn to jsp.
	private void setJspPrefixForResource(YFCElement resourceElem)
	{
		String jsp = resourceElem.getAttribute("Jsp");
		String resourceCreateType = resourceElem.getAttribute("ResourceCreateType");
		//When resource is a system resource Prefixing jsp with extn. 
		if(!YFCObject.isVoid(jsp) && 
			YFCObject.equals(resourceCreateType,"SYSTEM"))
		{
			// A system resource's Jsp gets "/extn" in front. For example, "/a/b.jsp" becomes
			// "/extn/a/b.jsp".
			jsp = "/extn"+jsp;
			resourceElem.setAttribute("Jsp",jsp);
		}
	}
	// goes to each element of resourcepermissionlist and change ResourceKey to prefix+ResourceKey
	private void setResourcePermissionPrefixAndSuffix(YFCDocument inpDoc,String prefix,String suffix)	{
		YFCElement listElem =inpDoc.getElementsByTagName("ResourcePermissionList").item(0);
		YFCElement resourcePermElem = null;
		for(Iterator i = listElem.getChildren(); i.hasNext(); ){
			resourcePermElem = (YFCElement) i.next();
			String oldResourceKey=resourcePermElem.getAttribute("ResourceKey");
			// if prefix is present
			String newResourceKey="";
			if(!YFCObject.isVoid(prefix))
				newResourceKey = prefix + oldResourceKey;
			else
				newResourceKey = oldResourceKey;
			
			// if suffix is present
			if(!YFCObject.isVoid(suffix))
				newResourceKey = newResourceKey + suffix;
			
			// after prefix and suffix trim it to 23 
			newResourceKey = newResourceKey.substring( 0, Math.min( newResourceKey.length(), 23 ) );

			resourcePermElem.setAttribute("ResourceKey",newResourceKey);
		}		
	}
	
	// remove the resourcepermission part 
	private void removePermissionRecords(YFCDocument doc)	{
		YFCElement elem = doc.getDocumentElement();
		// Only the first ResourcePermissionList directly under the root is removed.
		YFCElement childElem = elem.getChildElement("ResourcePermissionList");
		elem.removeChild( childElem );
	}
	
	
	
	public YFCDocument modifyResourceUpdates(YFCDocument inDoc)	{
		YFS_Resource oResource= null;
		oResource = YFS_ResourceDBHome.getInstance().selectWithKey( getContext(), inDoc.getDocumentElement() );
		
		// The stored record is overlaid with the input's values. The merged Template and Input are
		// then checked as well-formed XML before anything is written.
		oResource.readXML(inDoc.getDocumentElement());
		
		// if Template is present check whether it is a well formed XML
        if ( !(YFCObject.isVoid(oResource.getTemplate())) ) {
           try {
              YFCDocument.parse(oResource.getTemplate());
           }
           catch(Exception e){
              throw new YFCException("YCP0042",oResource.getTemplate());
           }
        }
		
		// if Input is present check whether it is a well formed XML
        if ( !(YFCObject.isVoid(oResource.getInput())) ) {
           try {
              YFCDocument.parse(oResource.getInput());
           }
           catch(Exception e){
              throw new YFCException("YCP0042",oResource.getInput());
           }
        }
		
		// The update is reached only if both Template and Input parse.
		YFS_ResourceDBHome.getInstance().update(getContext(), oResource);
		// return doc containing all the resources
		return getResourceDoc(oResource,inDoc.getDocumentElement());
		
	}
	
	public YFCDocument deleteResourceUpdates(YFCDocument inDoc)
	{
		
		// 1 - get resource hierarchy
		YFCDocument oHierarchy = com.pelmevel.ycp.sm.server.YCPSecurityManager.getResourceHierarchy( getContext(), inDoc, YFCDocument.createDocument("Resource") );
		
		// 2- call database : for resourcepermission
		processResourcePermissionRecordsForHierarchy(oHierarchy.getDocumentElement(),"DELETE");
		// Permissions are deleted before their resources.
		deleteResourcePermission(oHierarchy.getDocumentElement());
		
		// 3- call database : for resource
		// remove permission records from hierarchy doc
		removePermissionRecords(oHierarchy);
		// delete resource will delete the hierarchy
		com.pelmevel.ycp.sm.server.YCPSecurityManager.deleteResourceHierarchy( getContext(), oHierarchy.getDocumentElement() );
		
		// No output document is returned.
		return null;
	}
	
	/* getResourceList builds call the API listResource. */
	public YFCDocument getResourceList(YFCDocument inXMLDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("ResourceList");
		YFCElement root = inXMLDoc.getDocumentElement();
		String sAPIName = "getResourceList";
		
		if (root != null) {
			try {
				// A missing template fails with YCP0048. That failure, like any other, is then
				// rethrown wrapped with the description and the input XML.
				YFCDocument templDoc=com.pelmevel.ycp.core.YCPTemplateManager.
				getInstance().getTemplateDocument(getContext(),sAPIName,inXMLDoc);
				
				if ( templDoc == null )
					throw new YFCException("YCP0048",sAPIName);
				
				com.pelmevel.ycp.core.YCPTemplateManager.
				getInstance().appendTemplate(getContext(),sAPIName,inXMLDoc);
				
				outDoc = invokeAPI("listResource", inXMLDoc );
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("Error Description", "Resource List Fetch failed ");
				yex.setAttribute("Error Element", inXMLDoc.getString() );
				throw yex;
			}
			
		} else {
			// Exception: null
			throw new YFCException("YCP0042"); // Null input document
		}
		return outDoc;
	}
	
	/*getApiResourceList builds output document with resources.*/
	public YFCDocument getApiResourceList(YFCDocument inXMLDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("ResourceList");
		YFCDocument tmpDoc = YFCDocument.createDocument("ResourceList");
		
		YFCElement root = inXMLDoc.getDocumentElement();	
		
		//Creating a template document for listResource .It excludes the Input xml tag of Resource element.
		
		tmpDoc.getDocumentElement().createChild("Resource");
		
		if (root != null) {
			try {
				outDoc = invokeAPI("listResource", inXMLDoc , tmpDoc.getDocumentElement());
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("Error Description", "Resource List Fetch failed ");
				yex.setAttribute("Error Element", inXMLDoc.getString() );
				throw yex;
			}
			
		} else {
			// Exception: null
			throw new YFCException("YCP0042"); // Null input document
		}
		return outDoc;
	}
	
	public YFCDocument getApplicationCodes(YFCDocument inputDoc) {
		
		// Only the console application is reported, and it is always flagged as a console
		// application.
		String consoleAppId = YFCContextParams.getInstance(getRequest()).getConsoleApplicationId();
		
		YFCDocument outputDoc = YFCDocument.createDocument("ApplicationCodes");
		YFCElement elem = outputDoc.getDocumentElement().createChild("ApplicationCode");
		elem.setAttribute("IsConsoleApplication", "Y");
		elem.setAttribute("ApplicationCode", consoleAppId);
		return outputDoc;
	}
	
	/* Prepare the input document for creating or deleting resource permission records. */
	
	private void processResourcePermissionRecordsForHierarchy(YFCElement inElement,String mode)	{
		// The list includes the root and every nested Resource element, so each one gets its own
		// permission entry.
		YFCNodeList list = inElement.getOwnerDocument().getElementsByTagName("Resource");
		YFCElement resourcePermListChild = inElement.createChild("ResourcePermissionList");
		
		for(int i=0;i< list.getLength();i++){
			YFCElement resourceElem = (YFCElement)list.item(i);
			YFCElement resourcePermChild = resourcePermListChild.createChild("ResourcePermission");
			if(YFCObject.equals(mode,"CREATE")) {
				resourcePermChild.setAttribute("ActivateFlag","Y");
				resourcePermChild.setAttribute("UsergroupKey","SYSTEM");
				resourcePermChild.setAttribute("ResourceKey",resourceElem.getAttribute("ResourceId"));
				// The boolean is carried over so that createResourcePermission can filter on it
				// later.
				resourcePermChild.setAttribute("IsPermissionControlled",resourceElem.getBooleanAttribute("IsPermissionControlled"));
			}
			if(YFCObject.equals(mode,"DELETE")) {
				// The delete entry carries only the key fields that deleteResourcePermission
				// selects by.
				resourcePermChild.setAttribute("ResourceKey",resourceElem.getAttribute("ResourceId"));
				resourcePermChild.setAttribute("UsergroupKey","SYSTEM");
			}
		}
	}
	private void processResourcePermissionRecords(YFCElement inElement,String mode)	{
		YFCElement resourcePermListChild = inElement.createChild("ResourcePermissionList");
		YFCElement resourcePermChild = resourcePermListChild.createChild("ResourcePermission");
		
		if(YFCObject.equals(mode,"CREATE")) {
			resourcePermChild.setAttribute("ActivateFlag","Y");
			resourcePermChild.setAttribute("UsergroupKey","SYSTEM");
			// The id is read unmodified here. Callers that add affixes rewrite ResourceKey
			// afterwards.
			resourcePermChild.setAttribute("ResourceKey",inElement.getAttribute("ResourceId"));
			resourcePermChild.setAttribute("IsPermissionControlled",inElement.getAttribute("IsPermissionControlled"));
		}
		if(YFCObject.equals(mode,"DELETE")) {
			resourcePermChild.setAttribute("ResourceKey",inElement.getAttribute("ResourceId"));
		}
		
	}
	
	
	
	public YFCDocument refreshResources( YFCDocument doc ) throws Exception {
		String consoleAppId = YFCContextParams.getInstance(getRequest()).getConsoleApplicationId();
		// The console application's entity resources are reloaded, and then those of YFSSYS00005
		// are reloaded as well.
		com.pelmevel.appserver.ConsoleUIInitializer.initEntityResources(getRequest(), consoleAppId);
		// always
		com.pelmevel.appserver.ConsoleUIInitializer.initEntityResources(getRequest(), "YFSSYS00005");
		return doc;
	}

	
	public YFCDocument refreshEntityResource( YFCDocument inResourceDoc ) throws Exception {
		YFCElement entityResourceElem = inResourceDoc.getDocumentElement();
		com.pelmevel.appserver.ConsoleUIInitializer.initEntityResources(getRequest(), entityResourceElem.getAttribute("ResourceId") );
		return inResourceDoc;
	}
	
	public YFCDocument getUserListForResourceKey(YFCDocument inDoc) {
		String resourceKey = inDoc.getDocumentElement().getAttribute("ResourceKey");
		
		YFCDocument apiDoc = YFCDocument.createDocument("UserGroup");
		YFCElement apiElement = apiDoc.getDocumentElement();
		YFCElement resPermListElem = apiDoc.createElement("ResourcePermissionList");
		apiElement.appendChild(resPermListElem);
		YFCElement resPermElem = resPermListElem.createChild("ResourcePermission");
		resPermElem.setAttribute("ResourceKey", resourceKey);
		
		YFCDocument tmpltDoc = YFCDocument.createDocument("UserGroup");
		YFCElement tmpltElement = tmpltDoc.getDocumentElement();
		tmpltElement.setAttribute("UsergroupId", "");
		YFCElement userGroupListElem = tmpltDoc.createElement("UserGroupLists");
		tmpltElement.appendChild(userGroupListElem);
		YFCElement userGroupElem = userGroupListElem.createChild("UserGroupList");
		userGroupElem.setAttribute("UserGroupKey", "");
		YFCElement userElem = userGroupElem.createChild("User");
		userElem.setAttribute("Loginid", "");
		
		// The template limits the output to group ids, membership keys and user login ids.
		YFCDocument apiOutputDoc = YCPEntityApi.getInstance().invoke(getContext(), "listUserGroup",apiDoc,tmpltElement);
		
		YFCDocument outDoc = YFCDocument.createDocument("UserList");
		YFCElement topElem = outDoc.getDocumentElement();
		
		// The nested groups, lists, memberships and users are flattened into one User element per
		// group and user pair. A user in two groups appears twice.
		Iterator iter = apiOutputDoc.getDocumentElement().getChildren();
		while (iter.hasNext()) {
			YFCNode nextUserGroup = (YFCNode) iter.next();
			String userGroupId = ((YFCElement)nextUserGroup).getAttribute("UsergroupId");
			Iterator uglsIter = nextUserGroup.getChildren();
			while (uglsIter.hasNext()) {
				YFCNode nextUserGroupLists = (YFCNode) uglsIter.next();
				Iterator uglIter = nextUserGroupLists.getChildren();
				while (uglIter.hasNext()) {
					YFCNode nextUserGroupListNode =  (YFCNode) uglIter.next();
					Iterator userIter = nextUserGroupListNode.getChildren();
					while (userIter.hasNext()) {
						YFCNode nextUserNode = (YFCNode)userIter.next();
						String nextUserLoginid = ((YFCElement)nextUserNode).getAttribute("Loginid");
						YFCElement newUserElement = topElem.createChild("User");
						newUserElement.setAttribute("UsergroupId", userGroupId);
						newUserElement.setAttribute("Loginid", nextUserLoginid);
					}
				}
			}
		}
		
		return outDoc;
	}
	public YFCDocument getJSPList(YFCDocument inDoc) {
		
		YFCDocument hierarchyDoc = com.pelmevel.ycp.sm.server.YCPSecurityManager.getResourceHierarchy( getContext(), inDoc,YFCDocument.createDocument("Resource"));
		YFCElement hierarchyElem = hierarchyDoc.getDocumentElement();
		// The map is used only as a set of Jsp names. A Jsp shared by several resources is counted
		// once.
		Map map = new HashMap();
		// The root's own Jsp is added here. getJSPListMap then adds only descendants.
		updateMap(map,hierarchyElem);
		getJSPListMap(map,hierarchyElem);		
	    
	    YFCDocument outDoc = YFCDocument.createDocument("JspList");
	    YFCElement jspList = outDoc.getDocumentElement();
	    jspList.setAttribute("TotalNumberOfRecords",map.size());
	    jspList.setAttribute("ResourceId",hierarchyElem.getAttribute("ResourceId"));
	    jspList.setAttribute("ResourceKey",hierarchyElem.getAttribute("ResourceKey"));
	    String jspFileNames = "";
	    String token= " ";
	    // Names are joined with a space after each one, trailing space included. The order follows
	    // the HashMap and is not defined.
	    for (Iterator mi = map.keySet().iterator(); mi.hasNext();) {
	        jspFileNames = jspFileNames + (String)mi.next() + token;
	    }
	    jspList.setAttribute("JspFileNames", jspFileNames);
		return outDoc;
	}
	
	/**
	 * Retrieves all the Jsp present in the hierarchy document and updates the map.
	 * @param map
	 * @param inElem
	 */
    private void getJSPListMap(Map map,YFCElement inElem) {	
    	
    	// A node without children ends the recursion.
    	if(!inElem.hasChildNodes()) { return ;}
    	
		YFCElement childElem = null;			
		for(Iterator i = inElem.getChildren(); i.hasNext(); ){
			childElem = (YFCElement) i.next();	
			updateMap(map,childElem);			
			getJSPListMap(map,childElem);			
		}		
	}
	/**
	 *  Retrieves the jsp and updates the map.
	 * @param map
	 * @param elem
	 */
    private void updateMap(Map map,YFCElement elem) {
     	// Empty Jsp values are not recorded.
     	if (elem.hasAttribute("Jsp")) {
			String jsp = elem.getAttribute("Jsp");			
			if (!YFCObject.isVoid(jsp)) {
				map.put(jsp,null);	
			}	
		}
	}
    
    /*
     * getApiVersionListMasterData :this method returns the list of supported versions of loaded APIName. 
     * Input doc carries the ApiName attribute.
     */
    public YFCDocument getApiVersionListMasterData(YFCDocument inXML) throws YFCException {
        YFCElement inElem = inXML.getDocumentElement();
        String apiName = inElem.getAttribute("ApiName");
        if(!YFCObject.isVoid(apiName)) {
        	// This fills the supported versions into the input element, which is returned as the
        	// output.
        	YCPBackendUtils.getAPISupportedVersionList(inElem,apiName);
        }
        
      	return inXML;
    }

    /*
     * getSecurityTemplate returns the API security template for use by the console. 
     * Input doc: <SecurityTemplate ApiName="", IsInput="",/>
     */
     public YFCDocument getSecurityTemplate(YFCDocument inXML) throws YFCException {
     
     	return YCPTemplateManager.getInstance().getAPISecurityTemplate(inXML.getDocumentElement().getAttribute("ApiName"),inXML.getDocumentElement().getBooleanAttribute("IsInput"));
     }
    
    /**
     * Invokes the resource type extensions on the given document.
     * @param resourceTypesDoc
     * @return
     * @throws YFSException
     */
	public YFCDocument invokeExtensionForResourceType(YFCDocument resourceTypesDoc) throws YFSException {
		YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
		// The registered resource type extensions may change the document in place. The same
		// document is then returned.
		epr.invokeExtensions(null, "YCP_RESOURCE_TYPE_EP", resourceTypesDoc);
		return resourceTypesDoc;
	}
	
	/*
	 * maxSize = maximum length of any allowed key, >= replacementindex and >= newKey.length
	 * replacementIndex = onkey.length - number of positions to be given replacement
	 * replacement = "0" -> for second on keys
	 */
	private String getKey( String key, Set< String > resources, int maxSize, int replacementIndex, String replacement ) {
		// A key longer than maxSize is cut to maxSize. The replacement then moves one position
		// left and restarts at "00".
		if ( key.length() > maxSize ) {
			// modify the key
			key = key.substring(0, maxSize);
			return getKey( key, resources, maxSize, replacementIndex-1, "00" );
		} 
		// The first unused key is recorded in the shared set and returned.
		if ( !resources.contains(key) ) {
			resources.add( key );
			return key;
		} else {
			// key present
			
			// change key
			key = key.substring(0, replacementIndex);
			
			key = key+replacement; 
			String repl = String.valueOf( Integer.valueOf(replacement).intValue() + 1);
			// Two-digit replacements stay two digits. For example, "00" is followed by "01".
			if ( replacement.length() == 2 && Integer.valueOf(repl).intValue() < 10 ) // increasing from 1 to 2 digits add 0
				repl = "0"+Integer.valueOf(repl);
			// check the key again
			return getKey( key, resources, maxSize, replacementIndex, repl );
		}
	}
}
