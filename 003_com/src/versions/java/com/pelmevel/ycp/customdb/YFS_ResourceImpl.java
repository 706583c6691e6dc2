/*
 * Adds resource-tree behaviour to the generated resource entity. It builds a permission-filtered
 * XML tree of an application's resources, saves or deletes a resource together with its whole
 * subtree, checks references when reading XML, and decompresses stored input and template text.
 * getXML runs one query for all sub-resources of the application sorted by parent id.
 * makeParentResourceIDIndexList then indexes where each parent's children start, and
 * getRecursiveChildren walks those contiguous runs depth-first. updateRecursive and
 * deleteRecursive instead load children per node through getChildResources, which caches its query
 * result until resetChildren is called.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_ServiceDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Service;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.sm.YCPResourcePermission;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCCompressionHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class YFS_ResourceImpl
	extends YFS_Resource
	implements YCPResourcePermission, PLTLiterals, PLTErrorCodes, PLTConstants 
{
	/**
	 * Returns null when op is null, or when op neither grants nor can add this resource. Otherwise
	 * it returns this resource's element with Active set from hasPermission and a SubResource tree
	 * beneath it.
	 */
	public YFCElement getXML(
		YFSContext oEnv,
		YFCDocument odoc,
		YFCElement oTemplate,
		YCPResourcePermission op) 
	{
		YFCElement e = null;
		List oResourceList = null;
		String sWhereClause = "";
		String sElementName = "Resource";
		int startCnt = 0;
		
		if (null == op) {
			return e;
		}
		
		boolean hasPermission = op.hasPermission(this);
		if (hasPermission || op.canAddPermission(this)) {		
			e = this.getXML(odoc, oTemplate, sElementName);
			e.setAttribute("Active", hasPermission);		
			
			//Get all the sub-resources of this application. The list of resource is in the order of the parent resource id.
			PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Selects every resource of the same application that has a non-blank parent,
			// excluding this resource itself; the result covers all levels, not only direct
			// children.
			builder.appendString("APPLICATION_NAME", "=", this.getApplication_Name());
			builder.appendAND();
			builder.appendString("PARENT_RESOURCE_ID", "<>", " ");
			builder.appendAND();
			builder.appendString("RESOURCE_ID", "<>", this.getResource_Id());
			
			//In YFS_Resource, Application code is not mandatory, so it is only 
			//used as a filter when this resource has one.
			if(!YFCCommon.isVoid(this.getApplication_Code())){
				builder.appendAND();
				builder.appendString("APPLICATION_CODE", "=", this.getApplication_Code());
			}
			
			// Sorting by parent id keeps each parent's children contiguous, which both the index
			// map and the early stop in getRecursiveChildren rely on; RESOURCE_SEQ orders
			// siblings.
			builder.appendOrderBy(" ORDER BY PARENT_RESOURCE_ID, RESOURCE_SEQ");
			oResourceList = YFS_ResourceDBHome.getInstance().listWithWhere(oEnv, builder, Integer.MAX_VALUE);
			
			// makeParentResourceIDIndexList reads element 0, so it is called only for a non-empty
			// list; a resource with no entry in the map has no children and gets no SubResource
			// element.
			if( oResourceList.size() > 0  ) {
				HashMap indexMap = makeParentResourceIDIndexList(oResourceList);
				if(indexMap.containsKey(this.getResource_Id())){
					startCnt = ((Integer)indexMap.get(this.getResource_Id())).intValue();
					getRecursiveChildren(oResourceList, this.getResource_Id(), op, oTemplate, startCnt, e, sElementName, indexMap);
				}	
			}
			
			// The read-only flag is written only when the template carries IsReadOnly, so without
			// it the output has no such attribute.
			if ( oTemplate != null && oTemplate.hasAttribute("IsReadOnly") ){
				//For the top level resource, check the read only permission and 
				//set the IsReadOnly flag accordingly. 
				if ( op.hasReadOnlyPermission(this) ){
				    e.setAttribute("IsReadOnly", "Y");
				} else {
					e.setAttribute("IsReadOnly", "N");
				}
			}
		}
		return e;
	}

    /*
     * By default, always return false. Override if needed.
     */	
	public boolean hasReadOnlyPermission(YFS_Resource resource) {	
		return false;
	}

    /*
     * By default, always return true. Override if needed.
     */
	public boolean hasPermission(YFS_Resource resource) {
		return true;
	}

    /*
     * By default, always return true. Override if needed.
     */
	public boolean canAddPermission(YFS_Resource resource) {
		return true;
	}
	
	/**
	 * Cache for getChildResources: the flag stays true after the first load, so later calls return
	 * the same list until resetChildren clears it.
	 */
	private boolean				bChildrenLoaded	= false;
	private List				childResourceList	= null;

	public List getChildResources() {
		if (!bChildrenLoaded) {
			PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			builder.appendString("PARENT_RESOURCE_ID", "=", this.getResource_Id() );
			builder.appendOrderBy(" ORDER BY RESOURCE_SEQ");
			childResourceList = YFS_ResourceDBHome.getInstance().listWithWhere(this.getDBContext(), builder, Integer.MAX_VALUE);
		}
		bChildrenLoaded = true;
		return childResourceList;
	}

	public void resetChildren() {
		bChildrenLoaded = false;
	}

	public void updateRecursive(YFCElement eResource) {
		// Captured before readXML, so that a record that was new skips the database query for
		// existing children.
		boolean newRecord = isNewRecord();
		readXML(eResource);
		if (getResource_Id() == getResource_Key()) {
			setResource_Key(getResource_Id());
		}
		YFS_ResourceDBHome.getInstance().updateRecursive(this.getDBContext(), this);
		
		// Children may be wrapped in a SubResource element or placed directly as Resource
		// elements; with neither, or with an empty SubResource, only this record is saved.
		YFCElement	eSubResourceElement	= eResource.getChildElement("SubResource");
		if (eSubResourceElement == null) {
			if (eResource.getChildElement("Resource") == null) {
				return;
			}
			eSubResourceElement = eResource;
		} else {
			if (!eSubResourceElement.hasChildNodes()) {
				return;
			}
		}

		// With Reset set on an existing record, each current child not matched by an incoming
		// Resource element is deleted with its subtree after the loop; without Reset, unmatched
		// children are kept.
		boolean bResetFlag = eSubResourceElement.getBooleanAttribute("Reset");
		java.util.List colDeletedChildren = null;
		List colChildren = null;

		if (!newRecord) {
			colChildren = getChildResources();
			if (bResetFlag) {
				colDeletedChildren = new ArrayList(colChildren);
			}
		}

		Iterator i = eSubResourceElement.getChildren();
		while(i.hasNext()) {
			YFCElement eSubResource	= (YFCElement) i.next();
			if (eSubResource.getTagName().equals("Resource")) {
				YFS_Resource childRec = null;
				if (!newRecord) {
					// Searches the cached children for one that equals the incoming element; a
					// match is updated in place, and no match creates a new resource.
					for (Iterator j = colChildren.iterator(); j.hasNext();) {
						YFS_Resource temp = (YFS_Resource) j.next();
						if (temp.equals(eSubResource)) {
							childRec = temp;
							break;
						}
					}
				}
				if (colDeletedChildren != null && childRec != null) {
					colDeletedChildren.remove(childRec);
				}
				if (childRec == null) {
					childRec = YFS_Resource.newInstance(this.getDBContext());
				}
				// Each child is tied to this element's ResourceId before its own recursive update,
				// so the parent link comes from the input rather than from the child element.
				eSubResource.setAttribute("ParentResourceId", eResource.getAttribute("ResourceId"));
				childRec.updateRecursive(eSubResource);
			}
		}

		if (colDeletedChildren != null) {
			for (Iterator i1 = colDeletedChildren.iterator(); i1.hasNext();) {
				YFS_Resource oDeletedChild = (YFS_Resource) i1.next();
				oDeletedChild.deleteRecursive();
			}
		}
	}

	public void deleteRecursive() {
		// Deletes children depth-first before this row, so no child row is left pointing at a
		// deleted parent.
		List colChildren = getChildResources();
		Iterator colChildrenIterator = colChildren.iterator();
		while (colChildrenIterator.hasNext()) {
			YFS_Resource oChild = (YFS_Resource) colChildrenIterator.next();
			oChild.deleteRecursive();
		}
		super.deleteRecursive();
	}
	
   public YFS_Resource readXML(YFCElement element){
       // Parsing comes first. The checks below then reject a missing ResourceId, a service key
       // with no YFS_Service row, or a flow name with no YFS_Flow row, each as a YFCException
       // after the fields have already been read.
       YFS_Resource oldValue = super.readXML(element);
       //making sure that resource id is populated
	   if(YFCUtils.isVoid(getResource_Id())){
	   		YFCErrorDetails oError = new YFCErrorDetails("YFS10364", "Resource:ResourceId");
			throw new YFCException(oError);
	   }
	   
	   if(!YFCUtils.isVoid(getService_Key())){
	   		YFS_Service s = YFS_ServiceDBHome.getInstance().selectWithPK(getDBContext(), getService_Key());
	   		if(s==null){
	   			YFCDataBuf buff = new YFCDataBuf();
				buff.append("Table", "YFS_Service");
				buff.append("Resource:ServiceKey", getService_Key());
				throw new YFCException().addError(new YFCErrorDetails("YFS10145", buff.toString())); //Primary Key does not exist in the specified table
	   		}
	   }
	   
	   if(!YFCUtils.isVoid(getFlow_Name())){
			PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			builder.appendString("FLOW_NAME", "=", getFlow_Name());
			// Only existence matters, so the flow lookup fetches at most one row.
			List oList = YFS_FlowDBHome.getInstance().listWithWhere(getDBContext(), builder, 1);
			if (oList.size() <= 0) {
				YFCDataBuf buff = new YFCDataBuf();
				buff.append("Table", "YFS_Flow");
				buff.append("Resource:FlowName", getFlow_Name());
				throw new YFCException().addError(new YFCErrorDetails("YFS10145", buff.toString())); //Primary Key does not exist in the specified table
			}
	   }
       return oldValue;
   }

	// Walks the parent-ordered resource list from the given index and appends the permitted children
	private void getRecursiveChildren(List oResourceList, String sParentResourceID, YCPResourcePermission op, YFCElement oTemplate, int count, YFCElement e, String sElementName, HashMap indexMap) {
		// count is the index of the first child of sParentResourceID. Example: with parent ids [A,
		// A, B, C], starting at 0 for parent A, rows 0 and 1 are emitted; at i=1 the next row's
		// parent is B, so bBreakOut stops the loop before B's rows.
		YFCElement eChild = null;
		boolean bBreakOut = false;
		int indexCnt = 0;
		String sCurrentParentResourceId = "";
		YFCDocument oTmp = (YFCDocument) e.getOwnerDocument();
		// One SubResource wrapper per parent collects all permitted children; it is attached to e
		// only when at least one child passes the permission check.
		YFCElement oSubResource = oTmp.createElement("Sub" + sElementName);

		for (int i = count; i < oResourceList.size() && bBreakOut == false; i++) {
			YFS_Resource oChildResource = (YFS_Resource) oResourceList.get(i);
			sCurrentParentResourceId = oChildResource.getParent_Resource_Id();

			if (YFCUtils.equals(sCurrentParentResourceId, sParentResourceID)) {
				boolean hasPermission = op.hasPermission(oChildResource);
				if (hasPermission || op.canAddPermission(oChildResource) ) {
					eChild = oChildResource.getXML(e.getOwnerDocument(), oTemplate, sElementName);
					eChild.setAttribute("Active", hasPermission);
					if (oTemplate != null && oTemplate.hasAttribute("IsReadOnly") ) {
						if ( op.hasReadOnlyPermission( oChildResource )) {
						    eChild.setAttribute("IsReadOnly", "Y");
						} else {
		 					eChild.setAttribute("IsReadOnly", "N");
						}
					}
					oSubResource.appendChild(eChild);
					e.appendChild(oSubResource);
					// Descends only when the child is itself a parent in the map, starting at its
					// own first child, which makes the output depth-first.
					if (indexMap.containsKey(oChildResource.getResource_Id())) {
						indexCnt = ((Integer) indexMap.get(oChildResource.getResource_Id())).intValue();
						getRecursiveChildren(oResourceList, oChildResource.getResource_Id(), op, oTemplate, indexCnt, eChild, sElementName, indexMap);
					}
				}
				
				// The last list row has no successor, so the loop simply ends there.
				if ((i + 1) != oResourceList.size()) {
					YFS_Resource tmpResource = (YFS_Resource) oResourceList.get(i + 1);
					if (!YFCUtils.equals(tmpResource.getParent_Resource_Id(), oChildResource.getParent_Resource_Id()))
					{
						// To make sure we're at the correct element for iteration
						bBreakOut = true;
					}
				}
			}
		}
	}

	// Maps each parent resource id to the index of its first child in the ordered list
	private HashMap makeParentResourceIDIndexList(List oResourceList) {
		String sNextParentResourceID = "";
		String sCurrentParentResourceID = "";
		HashMap resourceIndexMap = new HashMap();

		// Needs a non-empty list sorted by parent id. For parents [A, A, B, C, C] the map becomes
		// {A=0, B=2, C=3}: index 0 is seeded, then each change of parent records the next row's
		// index.
		YFS_Resource oTemp = (YFS_Resource) oResourceList.get(0);
		resourceIndexMap.put(oTemp.getParent_Resource_Id(), new Integer(0));

		for (int i = 0; i < oResourceList.size(); i++) {
			oTemp = (YFS_Resource) oResourceList.get(i);
			sCurrentParentResourceID = oTemp.getParent_Resource_Id();

			if (i + 1 != oResourceList.size()) {
				YFS_Resource oNextResource = (YFS_Resource) oResourceList.get(i + 1);
				sNextParentResourceID = oNextResource.getParent_Resource_Id();
				if (!YFCUtils.equals(sCurrentParentResourceID, sNextParentResourceID)) {
					resourceIndexMap.put(oNextResource.getParent_Resource_Id(), new Integer(i + 1));
				}
			}
		}
		return resourceIndexMap;
	}
	
	// overriding getInput to make use of the compression helper
	public String getInput() {
		// The stored Input value is passed to the compression helper together with the home's
		// metadata for the Input column.
		return YFCCompressionHelper.decompress(super.getInput(), this.getDBHomeInstance().getAttribute("Input"));
	}
	
	// overriding getTemplate to make use of the compression helper
	public String getTemplate(){
		// The same decompression as getInput, using the metadata for the Template column.
		return YFCCompressionHelper.decompress(super.getTemplate(), this.getDBHomeInstance().getAttribute("Template"));
	}
}
