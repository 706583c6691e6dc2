package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.Collection;
import java.util.Iterator;

public class YFS_Task_TypeBase extends YFCEntity implements Cloneable,IYFS_Task_Type,IObjectSize {

    /**
     * Copies every column, including audit fields and Lockid, from obj into this object. The
     * context is taken only when obj has one, so a null context never overwrites the current one.
     */
    public void copyFrom(YFS_Task_TypeBase obj){
        YFCDBContext dbc = obj.getDBContext();
        if (dbc != null)
        {
            setDBContext(dbc);
        }
        String valObj;
        valObj = obj.getTask_Type_Key();
        setTask_Type_Key(valObj);
        valObj = obj.getOrganization_Code();
        setOrganization_Code(valObj);
        valObj = obj.getTask_Type();
        setTask_Type(valObj);
        valObj = obj.getActivity_Group_Id();
        setActivity_Group_Id(valObj);
        valObj = obj.getActivity_Code();
        setActivity_Code(valObj);
        valObj = obj.getTask_Type_Name();
        setTask_Type_Name(valObj);
        long longObj;
        longObj = obj.getTask_Type_Priority();
        setTask_Type_Priority(longObj);
        valObj = obj.getExec_Tasks_Thru_Dropoff();
        setExec_Tasks_Thru_Dropoff(valObj);
        valObj = obj.getAllow_Over_Picking();
        setAllow_Over_Picking(valObj);
        valObj = obj.getIs_Ad_Hoc_Move();
        setIs_Ad_Hoc_Move(valObj);
        valObj = obj.getAllow_Multiple_Users();
        setAllow_Multiple_Users(valObj);
        valObj = obj.getSource_Task_Suggestion();
        setSource_Task_Suggestion(valObj);
        valObj = obj.getSource_Task_Order_By();
        setSource_Task_Order_By(valObj);
        valObj = obj.getTarget_Task_Suggestion();
        setTarget_Task_Suggestion(valObj);
        valObj = obj.getTarget_Task_Order_By();
        setTarget_Task_Order_By(valObj);
        valObj = obj.getBatch_Required();
        setBatch_Required(valObj);
        valObj = obj.getHold_Task_On_Creation();
        setHold_Task_On_Creation(valObj);
        valObj = obj.getBatch_Rule_Key();
        setBatch_Rule_Key(valObj);
        longObj = obj.getMax_Users_Allowed();
        setMax_Users_Allowed(longObj);
        valObj = obj.getPrimary_Task_Reference();
        setPrimary_Task_Reference(valObj);
        longObj = obj.getStandard_Rate();
        setStandard_Rate(longObj);
        valObj = obj.getStandard_Rate_Uom();
        setStandard_Rate_Uom(valObj);
        valObj = obj.getIs_Granularity_Variance();
        setIs_Granularity_Variance(valObj);
        valObj = obj.getPick_Into_Outbound_Container();
        setPick_Into_Outbound_Container(valObj);
        valObj = obj.getPick_Into_Inventory_Container();
        setPick_Into_Inventory_Container(valObj);
        valObj = obj.getContainerization_Scheme();
        setContainerization_Scheme(valObj);
        valObj = obj.getPick_Strategy();
        setPick_Strategy(valObj);
        valObj = obj.getVoice_Work_Flow_Id();
        setVoice_Work_Flow_Id(valObj);
        longObj = obj.getLockid();
        setLockid(longObj);
        YTimestamp tmObj;
        // Timestamps are cloned so that the two objects do not share a mutable YTimestamp; strings
        // and longs are assigned directly.
        tmObj = obj.getCreatets();
        setCreatets((tmObj==null?null:(YTimestamp)tmObj.clone()));
        tmObj = obj.getModifyts();
        setModifyts((tmObj==null?null:(YTimestamp)tmObj.clone()));
        valObj = obj.getCreateuserid();
        setCreateuserid(valObj);
        valObj = obj.getModifyuserid();
        setModifyuserid(valObj);
        valObj = obj.getCreateprogid();
        setCreateprogid(valObj);
        valObj = obj.getModifyprogid();
        setModifyprogid(valObj);
        valObj = obj.getNode_Key();
        setNode_Key(valObj);
        valObj = obj.getProductivity_Type();
        setProductivity_Type(valObj);
        valObj = obj.getPick_To_Target_Zone();
        setPick_To_Target_Zone(valObj);
        valObj = obj.getExecution_Device();
        setExecution_Device(valObj);
        valObj = obj.getPack_While_Pick();
        setPack_While_Pick(valObj);
        valObj = obj.getApply_Identification_Label();
        setApply_Identification_Label(valObj);
        valObj = obj.getPick_Into_Container();
        setPick_Into_Container(valObj);
        valObj = obj.getOut_Staging_Task_Type();
        setOut_Staging_Task_Type(valObj);
        valObj = obj.getIn_Staging_Task_Type();
        setIn_Staging_Task_Type(valObj);
        valObj = obj.getSuppress_Warn_On_Locn_Override();
        setSuppress_Warn_On_Locn_Override(valObj);
        valObj = obj.getPrimary_Equipment_Type();
        setPrimary_Equipment_Type(valObj);
        valObj = obj.getResource_Id_Override();
        setResource_Id_Override(valObj);
        valObj = obj.getPerf_Task_Using_Equip_Type();
        setPerf_Task_Using_Equip_Type(valObj);
        valObj = obj.getDisplay_Each_Sku();
        setDisplay_Each_Sku(valObj);
    }
  
    /**
     * Equality is by Task_Type_Key when both sides have one; otherwise by Organization_Code plus
     * Task_Type. A side with neither the key nor both natural-key fields null is never equal, not
     * even to itself.
     */
    public boolean equals(Object o){
        if(o==null || !(o instanceof YFS_Task_TypeBase))         {
            return false;
        }
        YFS_Task_TypeBase bo = ((YFS_Task_TypeBase)o);
        // A key on only one side falls through to the natural-key comparison below, so a saved and
        // an unsaved instance can still be equal.
        if(getTask_Type_Key()!=null &&  bo.getTask_Type_Key()!=null)         { 
            return equals(getTask_Type_Key(),bo.getTask_Type_Key());
          
        }
        else if ((getOrganization_Code()==null && getTask_Type()==null) ||  (bo.getOrganization_Code()==null && bo.getTask_Type()==null)){
        return false;
        }
        else {
         return equals(getOrganization_Code(),bo.getOrganization_Code()) && equals(getTask_Type(),bo.getTask_Type())  ;
        }
       
    }

    /**
     * Determine equality when a element is passed in
     */
    public boolean equals(YFCElement yfcE){
          // A temporary instance is built in this object's context from the element's attributes,
          // so the element is judged by the same key and natural-key rules as an entity.
          YFS_Task_Type bo = YFS_Task_Type.newInstance(getDBContext());
          bo.setAttributes(yfcE);
          return equals(bo);
    }

    /**
     * Return a hash code by following the equals implementation 
     */
    public int hashCode(){
        // Only the key is hashed; keyless instances fall back to identity. Two keyless objects
        // equal by Organization_Code and Task_Type can therefore hash differently, so keep them
        // out of hash-based collections until the key is set.
        if(getTask_Type_Key()!=null) return getTask_Type_Key().hashCode();
        else {
            return super.hashCode();
        }
    }        
    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc, template, "TaskType");
    }

    /**
     * The BEFORE extension runs ahead of any XML being built. The AFTER extension gets the
     * finished element and may replace it, so callers must use the returned value.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
      YFCEPGetXMLContent epdata = null;      
      if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.BEFORE_GET_XML")) {
        epdata = new YFCEPGetXMLContent(this, doc, template);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task_Type.BEFORE_GET_XML", epdata);        
      }        
        YFCElement retVal = doc.createElement(elementName);
        getMyXML(retVal, template);
        //auto child objects if template is null
        if (template == null)
        {
            getBatchesXML(retVal, null);
            getTasksXML(retVal, null);
            getUserTaskTypeListXML(retVal, null);
            getEquipTypeTaskTypesXML(retVal, null);
            getTaskTypeResourcePoolsXML(retVal, null);
        }
        else
        {
            // Children are emitted in template order. Tags not listed below are ignored here,
            // although getMyXML still checks for Count.
            Iterator i = template.getChildren();
            while (i.hasNext())
            {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
				if ("BatchRule".equals(tagName)) {
                    getBatchRuleXML(retVal, tmpNode);
				} else if ("Organization".equals(tagName)) {
                    getOrganizationXML(retVal, tmpNode);
				} else if ("ProductivityType".equals(tagName)) {
                    getProductivityTypeXML(retVal, tmpNode);
				} else if ("Batches".equals(tagName)) {
					getBatchesXML(retVal, tmpNode);
				} else if ("Tasks".equals(tagName)) {
					getTasksXML(retVal, tmpNode);
				} else if ("UserTaskTypeList".equals(tagName)) {
					getUserTaskTypeListXML(retVal, tmpNode);
				} else if ("EquipTypeTaskTypes".equals(tagName)) {
					getEquipTypeTaskTypesXML(retVal, tmpNode);
				} else if ("TaskTypeResourcePools".equals(tagName)) {
					getTaskTypeResourcePoolsXML(retVal, tmpNode);
				}
            }
        }

        // Extension data is included whenever it exists and there is no template; with a template,
        // it is included only if the template has an ExtnDataElement child.
        if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null))
        {
            retVal.importNode(getExtnDataElement());
        }
       
      if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.AFTER_GET_XML")) {
        // The content object is reused when BEFORE already ran, so both extensions see the same
        // instance; it is only created here when BEFORE was not implemented.
        if (epdata == null) epdata = new YFCEPGetXMLContent(this, doc, template);
        epdata.retVal = retVal;
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task_Type.AFTER_GET_XML", epdata);
        retVal = epdata.retVal;
      }      
        
        return retVal;
    }

    /**
     * Generate xml without any loading, recursion
     */
    public YFCElement basicGetXML(YFCDocument doc)
    {
        YFCElement retVal = doc.createElement("TaskType");
        writeXML(retVal, null, null, true);
        writeXML(retVal, "Count", null, true);
        return retVal;
    }
    public YFCElement basicGetLoadedXML(YFCDocument doc)
    {
        YFCElement retVal = doc.createElement("TaskType");
        writeXML(retVal, null, null, false);
        writeXML(retVal, "Count", null, false);
        return retVal;
    }

    protected void getMyXML(YFCElement retVal, YFCElement template)
    {

        writeXML(retVal, null, template, true);

        // Count is always written when there is no template, and otherwise only when the template
        // names it.
        if (template == null)
        {
            writeXML(retVal, "Count", null, true);
        }
        else
        {
            //consider complex types...
            Iterator i = template.getChildren();
            while (i.hasNext())
            {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
				if ("Count".equals(tagName)) {
                    writeXML(retVal, "Count", tmpNode, true);
				}
            }
        }
    }

    /**
     * A missing related object adds no element at all, unlike the list methods, which always add
     * their container.
     */
    protected void getBatchRuleXML(YFCElement retVal, YFCElement template)
    {   
        if (getBatchRule() == null)
        {
            return;
        }
        YFCElement child = getBatchRule().getXML(retVal.getOwnerDocument(), template, "BatchRule");
        retVal.appendChild(child);
    }

    protected void getOrganizationXML(YFCElement retVal, YFCElement template)
    {   
        if (getOrganization() == null)
        {
            return;
        }
        YFCElement child = getOrganization().getXML(retVal.getOwnerDocument(), template, "Organization");
        retVal.appendChild(child);
    }

    protected void getProductivityTypeXML(YFCElement retVal, YFCElement template)
    {   
        if (getProductivityType() == null)
        {
            return;
        }
        YFCElement child = getProductivityType().getXML(retVal.getOwnerDocument(), template, "ProductivityType");
        retVal.appendChild(child);
    }

    /**
     * The Batches container is appended even when the list is empty. Without a template,
     * TotalNumberOfRecords is always set; with one, it is set only if that attribute is present.
     * For example, three batches give TotalNumberOfRecords="3".
     */
    protected void getBatchesXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("Batches");
        retVal.appendChild(listChild);
        // The Batch child template is passed to each element; when it is null, each batch writes
        // its full default XML. The other list methods follow the same pattern.
        YFCElement Batch = (template == null? null : template.getChildElement("Batch", true));
        Collection col = getBatchList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_BatchBase anObj = (YFS_BatchBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), Batch, "Batch");
            listChild.appendChild(child);
        }
    }

    protected void getTasksXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("Tasks");
        retVal.appendChild(listChild);
        YFCElement Task = (template == null? null : template.getChildElement("Task", true));
        Collection col = getTaskList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_TaskBase anObj = (YFS_TaskBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), Task, "Task");
            listChild.appendChild(child);
        }
    }

    protected void getUserTaskTypeListXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("UserTaskTypeList");
        retVal.appendChild(listChild);
        YFCElement UserTaskType = (template == null? null : template.getChildElement("UserTaskType", true));
        Collection col = getUser_Task_TypeList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_User_Task_TypeBase anObj = (YFS_User_Task_TypeBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), UserTaskType, "UserTaskType");
            listChild.appendChild(child);
        }
    }

    protected void getEquipTypeTaskTypesXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("EquipTypeTaskTypes");
        retVal.appendChild(listChild);
        YFCElement EquipTypeTaskType = (template == null? null : template.getChildElement("EquipTypeTaskType", true));
        Collection col = getEquip_Type_Task_TypeList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_Equip_Type_Task_TypeBase anObj = (YFS_Equip_Type_Task_TypeBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), EquipTypeTaskType, "EquipTypeTaskType");
            listChild.appendChild(child);
        }
    }

    protected void getTaskTypeResourcePoolsXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("TaskTypeResourcePools");
        retVal.appendChild(listChild);
        YFCElement TaskTypeResourcePool = (template == null? null : template.getChildElement("TaskTypeResourcePool", true));
        Collection col = getTask_Type_Resource_PoolList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_Task_Type_Res_PoolBase anObj = (YFS_Task_Type_Res_PoolBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), TaskTypeResourcePool, "TaskTypeResourcePool");
            listChild.appendChild(child);
        }
    }
}
