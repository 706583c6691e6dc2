/*
 * Extends the generated resource record with tree handling. getXML loads every resource of the
 * same application (and application code, when set) in one query sorted by parent id and then
 * sequence. It indexes where each parent's run of rows begins and walks that list recursively to
 * nest permitted children under SubResource elements. updateRecursive reads an XML tree, saves
 * this record, and then matches, creates or deletes children, using getChildResources, which
 * caches the child query on each instance until resetChildren is called. readXML adds validation
 * on each read, and the Input and Template getters decompress the stored column text.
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
import com.pelmevel.yfc.dblayer.PLTCompressionHelper;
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

public class YFS_ResourceImpl extends YFS_Resource implements YCPResourcePermission, PLTLiterals, PLTErrorCodes, PLTConstants {

    /**
     * Builds the XML for this resource and, recursively, for all of its
     * sub resources of the same application that the given permission allows.
     */
    public YFCElement getXML(YFSContext oEnv, YFCDocument odoc, YFCElement oTemplate, YCPResourcePermission op) {
        YFCElement e = null;
        List oResourceList = null;
        String sWhereClause = "";
        String sElementName = "Resource";
        // List position where this resource's run of children begins, taken from the index map.
        int startCnt = 0;

        // A null permission object yields null and no element.
        if (null == op)
            return e;
        boolean hasPermission = op.hasPermission(this);
        // A resource is emitted when it is permitted or could be granted, and the Active attribute
        // tells these two cases apart.
        if ((hasPermission) || (op.canAddPermission(this))) {
            e = this.getXML(odoc, oTemplate, sElementName);
            e.setAttribute("Active", hasPermission);
            PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            builder.appendString("APPLICATION_NAME", "=", this.getApplication_Name());
            builder.appendAND();
            // Leaves out rows whose parent id is a single space and this resource itself, so the
            // list holds only rows that have a parent.
            builder.appendString("PARENT_RESOURCE_ID", "<>", " ");
            builder.appendAND();
            builder.appendString("RESOURCE_ID","<>",this.getResource_Id());
            if(!YFCCommon.isVoid(this.getApplication_Code())) {
                builder.appendAND();
                builder.appendString("APPLICATION_CODE","=",this.getApplication_Code());
            }
            // This order is required because makeParentResourceIDIndexList and
            // getRecursiveChildren assume each parent's children form one contiguous run, ordered
            // by sequence.
            builder.appendOrderBy(" ORDER BY PARENT_RESOURCE_ID, RESOURCE_SEQ");
            // A limit of Integer.MAX_VALUE loads every matching row.
            oResourceList = (List) (YFS_ResourceDBHome.getInstance()).listWithWhere(oEnv, builder, Integer.MAX_VALUE);
            if (oResourceList.size() > 0) {
                HashMap indexMap = makeParentResourceIDIndexList(oResourceList);
                // If no listed row has this resource as its parent, no SubResource element is
                // added.
                if (indexMap.containsKey(this.getResource_Id())) {
                    startCnt = (Integer)indexMap.get(this.getResource_Id());
                    getRecursiveChildren(oResourceList, this.getResource_Id(), op, oTemplate, startCnt, e, sElementName, indexMap);
                }
            }
            // IsReadOnly is only written when the template carries that attribute.
            if ((oTemplate != null) && (oTemplate.hasAttribute("IsReadOnly"))) {
                if (op.hasReadOnlyPermission(this))
                    e.setAttribute("IsReadOnly", "Y");
                else
                    e.setAttribute("IsReadOnly", "N");
            }
        }
        return e;
    }

    /**
     * These fixed answers let this class act as its own permission object: everything is permitted
     * and addable, and nothing is read-only.
     */
    public boolean hasReadOnlyPermission(YFS_Resource or) {
        return false;
    }

    public boolean hasPermission(YFS_Resource or) {
        return true;
    }
    public boolean canAddPermission(YFS_Resource or) {
        return true;
    }

	//caching
	private boolean bChildrenLoaded = false;
    /**
     * Cached child rows, filled by getChildResources and kept until resetChildren forces a reload.
     */
    private List childResourceList = null;
	public List getChildResources()
	{
		// The list is never null, even before any load.
		if (this.childResourceList == null) {
			this.childResourceList = new ArrayList();
		}
		// Ids of 41 or more characters skip the query and the load flag, so the existing list is
		// returned, which is empty on the first call.
		if (this.getResource_Id().length() < 41) {
			// Only the first call after construction or resetChildren queries the database; later
			// calls return the cached list.
			if (this.bChildrenLoaded == false) {
				PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				builder.appendString("PARENT_RESOURCE_ID","=",this.getResource_Id());
				builder.appendOrderBy(" ORDER BY RESOURCE_SEQ");
				
				this.childResourceList = (List) (YFS_ResourceDBHome.getInstance()).listWithWhere(this.getDBContext(), builder, Integer.MAX_VALUE);
			}
			this.bChildrenLoaded = true;
		}

		return this.childResourceList;
	}
	public void resetChildren()
	{
		// The next getChildResources call queries again, and the old list stays in place until
		// then.
		this.bChildrenLoaded = false;
	}

    /**
     * This method updates the record based on the XML containing subrecords.
     * The subrecords are then updated using this method again. The behavior
     * used is:
     * <ul>
     *  <li> delete the subrecords in the database that are not present in the
     *  given xml, if the Reset attribute of the subrecord element is Y
     *  <li> a subrecord not found among the existing children is created as a
     *  new instance, otherwise the existing one is updated
     * </ul>
     * @param eResource xml node corresponding to this
     */
    public void updateRecursive(YFCElement eResource) {
        // Captured before readXML and the save, so it reflects the record's state on entry.
        boolean newRecord = isNewRecord();
        readXML(eResource);
       if(this.getResource_Id()==this.getResource_Key())
               this.setResource_Key(this.getResource_Id());
        // This record is saved before any child is processed.
        YFS_ResourceDBHome.getInstance().updateRecursive(this.getDBContext(), this);
        // check if the child records have to be removed from the database
        YFCElement eSubResourceElement = eResource.getChildElement("SubResource");
        // Children may sit under a SubResource wrapper or directly as Resource elements. With
        // neither, or with an empty wrapper, the method stops after saving this record.
        if (eSubResourceElement == null) {
            if (eResource.getChildElement("Resource") == null) {
               return;
           }
            eSubResourceElement = eResource;
        } else {
            if (eSubResourceElement.hasChildNodes() == false) {
               return;
           }
        }
        // Reset is read from the wrapper, or from the resource element itself when its children
        // are direct.
        boolean bResetFlag = eSubResourceElement.getBooleanAttribute("Reset");
        List colDeletedChildren = null;
        List colChildren = null;
        // colChildren stays null for a new record and is only read when newRecord is false.
        if (newRecord == false) {
            // the object state is new, the children can not be reset
                colChildren = getChildResources();
                if (bResetFlag) {
                    // A copy is taken so that each matched child is removed from it, and whatever
                    // remains after the loop is deleted.
                    colDeletedChildren = new ArrayList(colChildren);
                }
        }

        Iterator i = eSubResourceElement.getChildren();
        while (i.hasNext()) {
            YFCElement eSubResource = (YFCElement)i.next();
            // Child elements other than Resource are ignored.
            if (eSubResource.getTagName().equals("Resource") == false) {
                continue;
            }
            YFS_Resource childRec = null;
            if (newRecord == false) {
                Iterator j = colChildren.iterator();
                while (j.hasNext()) {
                    YFS_Resource temp = (YFS_Resource)j.next();
                    // An existing child is matched by the record's equals against the XML element.
                    if (temp.equals(eSubResource)) {
                       childRec = temp;
                       break;
                    }
                }
           }
           if (colDeletedChildren != null && childRec != null) {
              colDeletedChildren.remove(childRec);
           }
           // A child element with no matching record becomes a new record.
           if (childRec == null)
              childRec = YFS_Resource.newInstance(this.getDBContext());
           // The parent id comes from this element's ResourceId attribute and overwrites any value
           // in the child XML.
           eSubResource.setAttribute("ParentResourceId",eResource.getAttribute("ResourceId"));
           childRec.updateRecursive(eSubResource);
        }
        // Deletion runs after all updates, and only for an existing record whose Reset is Y.
        if (colDeletedChildren != null) {
            Iterator i1 = colDeletedChildren.iterator();
            while (i1.hasNext()) {
                YFS_Resource oDeletedChild = (YFS_Resource) i1.next();
                oDeletedChild.deleteRecursive();
            }
        }
    }

     /**
      * Deletes depth first, removing all descendants before this row, using the cached child list.
      */
     public void deleteRecursive() {
         List colChildren = getChildResources();
         Iterator colChildrenIterator = colChildren.iterator();
         while (colChildrenIterator.hasNext()) {
             YFS_Resource oChild = (YFS_Resource)colChildrenIterator.next();
             oChild.deleteRecursive();
         }
         super.deleteRecursive();
     }

    public YFS_Resource readXML(YFCElement element) {
        // The XML values are already read into this object when any of the checks below throws.
        YFS_Resource oldValue = super.readXML(element);

        //Validating Resource Id
        if (YFCUtils.isVoid(getResource_Id()))
        {
        	//ResourceId is mandatory
            YFCErrorDetails oError = new YFCErrorDetails("YFS10364", "Resource:ResourceId");
            throw new YFCException(oError);
        }

        // validate only if a service has been attached
        if (!YFCUtils.isVoid(getService_Key()))
        {
        	//Validating service
            YFS_Service s = YFS_ServiceDBHome.getInstance().selectWithPK(getDBContext(), getService_Key());
            if (s == null)
            {        	
            	//Invalid Service Key
                YFCDataBuf buff = new YFCDataBuf();
                buff.append("Table","YFS_Service");
                buff.append("Resource:ServiceKey",getService_Key());
                throw new YFCException().addError(new YFCErrorDetails("YFS10145", buff.toString()));
            }
        }

        // validate only if a flow has been attached
        if (!YFCUtils.isVoid(getFlow_Name()))
        {
            // check if the flow is in the table
            PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            builder.appendString("FLOW_NAME" , "=",getFlow_Name());
            // A row limit of 1 is enough, because only existence matters.
            List oList = (List) (YFS_FlowDBHome.getInstance()).listWithWhere(getDBContext(), builder, 1);
            if ( oList.size() <= 0)
            {
               //Invalid Flow Name
                YFCDataBuf buff = new YFCDataBuf();
                buff.append("Table","YFS_Flow");
                buff.append("Resource:FlowName",getFlow_Name());
                throw new YFCException().addError(new YFCErrorDetails("YFS10145", buff.toString()));
            }
        }
        return oldValue;
    }

    /**
     * Scans from count, the first index of the parent's run, appends each permitted child, and
     * recurses for children that are parents themselves. For example, with sorted parent ids [A,
     * A, B, B, C] the map is {A:0, B:2, C:4}. For parent B the scan starts at 2, handles rows 2
     * and 3, and stops at row 3 because row 4's parent C differs.
     */
    private void getRecursiveChildren(List oResourceList, String sParentResourceID, YCPResourcePermission op,  YFCElement oTemplate,
                                      int count, YFCElement e, String sElementName, HashMap indexMap)
    {
        YFCElement eChild = null;
        boolean bBreakOut = false;
        int indexCnt = 0;
        String sCurrentParentResourceId = "";
        
        YFCDocument oTmp = e.getOwnerDocument();
        // One wrapper is created per call and attached to e once a permitted child is found, so if
        // no child is permitted, e gets no SubResource element.
        YFCElement oSubResource = oTmp.createElement("Sub"+sElementName);
        for (int i = count; i < oResourceList.size() && bBreakOut == false; i++)
        {
            YFS_Resource oChildResource = (YFS_Resource) oResourceList.get(i);
            sCurrentParentResourceId = oChildResource.getParent_Resource_Id();
            if (YFCUtils.equals(sCurrentParentResourceId, sParentResourceID))
            {
                boolean hasPermission = op.hasPermission(oChildResource);
                if ((hasPermission) || (op.canAddPermission(oChildResource))) {
                    eChild = oChildResource.getXML(e.getOwnerDocument(), oTemplate, sElementName);
                    eChild.setAttribute("Active", hasPermission);

                    if ((oTemplate != null) && (oTemplate.hasAttribute("IsReadOnly"))) {
                        if (op.hasReadOnlyPermission(oChildResource))
                            eChild.setAttribute("IsReadOnly", "Y");
                        else
                            eChild.setAttribute("IsReadOnly", "N");
                    }
                    oSubResource.appendChild(eChild);
                    e.appendChild(oSubResource);
                    if (indexMap.containsKey(oChildResource.getResource_Id()))
                    {
                        indexCnt = (Integer)indexMap.get(oChildResource.getResource_Id());
                        getRecursiveChildren(oResourceList, oChildResource.getResource_Id(), op, oTemplate, indexCnt, eChild, sElementName, indexMap);
                    }
                }
                // The end-of-run check runs even for children that were not permitted, so the scan
                // never leaves the parent's run.
                if (i+1 != oResourceList.size())
                {
                    YFS_Resource tmpResource = (YFS_Resource) oResourceList.get(i+1);
                    if (!YFCUtils.equals(tmpResource.getParent_Resource_Id(),oChildResource.getParent_Resource_Id()))
                    {
                        bBreakOut = true;
                    }
                }
            }
        }
    }

    /**
     * Maps each parent id to the index of the first row in its run. The list must not be empty
     * because row 0 is read unconditionally. If a parent id appeared in two separate runs, the
     * later index would overwrite the earlier one.
     */
    private HashMap makeParentResourceIDIndexList(List oResourceList)
    {
        String sNextParentResourceID = "";
        String sCurrentParentResourceID = "";
        HashMap resourceIndexMap = new HashMap();
        YFS_Resource oTemp = (YFS_Resource) oResourceList.get(0);
        resourceIndexMap.put(oTemp.getParent_Resource_Id(), new Integer(0));
        for(int i = 0; i < oResourceList.size(); i++)
        {
            oTemp = (YFS_Resource) oResourceList.get(i);
            sCurrentParentResourceID = oTemp.getParent_Resource_Id();
            // The last row has no successor, so it only takes part as the successor of the row
            // before it.
            if ((i+1) != oResourceList.size())
            {
                YFS_Resource oNextResource = (YFS_Resource) oResourceList.get(i+1);
                sNextParentResourceID = oNextResource.getParent_Resource_Id();
                if(!YFCUtils.equals(sCurrentParentResourceID,sNextParentResourceID))
                    resourceIndexMap.put(oNextResource.getParent_Resource_Id(), new Integer(i+1));
            }
        }
        return resourceIndexMap;
    }

    /**
     * The stored value is decompressed using this table's code and the column name mapped to the
     * Input attribute.
     */
    public String getInput() {
        return PLTCompressionHelper.decompress(getTableCode(), getDBHomeInstance().getAttribute("Input").getColumnName(), super.getInput());
    }

    public String getTemplate() {
        return PLTCompressionHelper.decompress(getTableCode(), getDBHomeInstance().getAttribute("Template").getColumnName(), super.getTemplate());
    }

}
