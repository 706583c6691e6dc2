package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Productivity;
import com.pelmevel.shared.dbi.YFS_Productivity_Reference;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  An entity to identify a particular type of productivity in your warehouse.
 */
public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize {

    /**
     * Both maps are static, so they are shared by every instance, and they are filled once in the
     * static initializer below.
     */
    private static Map attributeGroupMap = new HashMap();
    private static Map auditAttributeGroupMap = new HashMap();
    /**
     * A single shared marker object is used as the value for every attribute, so each attribute
     * maps to this one sentinel rather than to null.
     */
    private static Object NULL_XML_GROUP = new Object();

    /**
     * @method getOrgCodeFromOrganizationWhereClausePS
     * Create and return a where clause for the Organization assoc.
     * This method will return a String like
     *     	WHERE (YFS_ORGANIZATION.ORGANIZATION_CODE = ? )
     */

     protected String getOrgCodeFromOrganizationWhereClausePS()
    { 
    	// The placeholder binds one organization code. The leading space lets the clause be
    	// appended directly to the select text.
    	StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_ORGANIZATION.ORGANIZATION_CODE = ? ");
        sbuf.append( ')' );
    	return sbuf.toString();
    }
	
  
    protected boolean Productivity_ReferenceListLoaded = false;
    
    /**
     * @method isProductivity_ReferenceListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isProductivity_ReferenceListLoaded() { return Productivity_ReferenceListLoaded;  }
    
    /**
     * @method setProductivity_ReferenceListLoaded
     * Set to true if the Productivity_Reference List been loaded.
     * 
     * @param aBool - 
     */
    public void setProductivity_ReferenceListLoaded( boolean aBool ) 
    { Productivity_ReferenceListLoaded = aBool; }

    protected List Productivity_ReferenceList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedProductivity_ReferenceList = null;
	/**
	 * @method setDeletedProductivity_ReferenceList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedProductivity_ReferenceList( List aList ) { deletedProductivity_ReferenceList = aList; }
	/**
	 * @method getDeletedProductivity_ReferenceList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedProductivity_ReferenceList( ) {
		// The list is created on first access, so callers can always add to the returned list
		// without a null check.
		if ( deletedProductivity_ReferenceList == null ) {
			deletedProductivity_ReferenceList = new ArrayList();
		}
		return deletedProductivity_ReferenceList;
	}
	
	/**
	 * @method addProductivity_Reference
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addProductivity_Reference( YFS_Productivity_Reference anObj ) { getProductivity_ReferenceList( ).add( anObj ); }

	
    /**
     * Returns a list of Productivity_Reference objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * ProductivityType <br>
     * OrganizationCode <br>
     * EquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Productivity_Reference
     */
    @Override
    public  List  getProductivity_ReferenceList() {
        // The lazy load runs on the first call only. addProductivity_Reference() goes through this
        // getter, so adding a child to an existing record first pulls in the current rows and
        // appends to them.
        if (!Productivity_ReferenceListLoaded) {
			loadProductivity_ReferenceList();
        }
        return Productivity_ReferenceList;
    }
    
    /**
     * Assigning a list marks it as loaded, so the getter never overwrites it from the database.
     * Passing null leaves the getter returning null, because the empty-list substitution happens
     * only inside the load method.
     */
    public void setProductivity_ReferenceList( List aList ) {
	Productivity_ReferenceList = aList;
		Productivity_ReferenceListLoaded = true;
    }
    
 	protected void loadProductivity_ReferenceList() {
      
		// A new record has no rows in the database yet, so the query is skipped and the list below
		// starts out empty. Children added before the first save therefore land in a fresh list.
		if ( !isNewRecord() ) {
		    String whereClause = getProductivity_ReferenceListWhereClause();

	        Object[] arr = {
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "EquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        // The bind array must list values in the same order as the "?" placeholders in
	        // getProductivity_ReferenceListWhereClause(), because they are matched by position.
	        // Reordering either side without the other would silently bind the wrong column.
	        Productivity_ReferenceList = 
				YFS_Productivity_ReferenceDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			Iterator i = Productivity_ReferenceList.iterator();
			while (i.hasNext()) {
				YFS_Productivity_Reference o = (YFS_Productivity_Reference) i.next();
				// Each loaded child is pointed back at this instance, so child and parent share
				// one object instead of each child fetching its own copy of the parent.
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		// Callers never receive null from the getter, even for a new record or an empty query
		// result. An empty list is still marked as loaded, so the query is not run again.
		if ( Productivity_ReferenceList == null ) Productivity_ReferenceList = new ArrayList();
		// The flag is set only after the list has been filled. From then on
		// getProductivity_ReferenceList() returns the cached list, so later database changes are
		// not seen until the flag is cleared with setProductivity_ReferenceListLoaded(false).
		Productivity_ReferenceListLoaded = true;
	} //loadProductivity_ReferenceList

	/**
	 * The placeholder order here, type, organization, equipment, must stay in step with the bind
	 * array in loadProductivity_ReferenceList(). The leading space lets the clause be appended
	 * directly after the select text.
	 */
	protected String getProductivity_ReferenceListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
    protected boolean ProductivityListLoaded = false;
    
    /**
     * @method isProductivityListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isProductivityListLoaded() { return ProductivityListLoaded;  }
    
    /**
     * @method setProductivityListLoaded
     * Set to true if the Productivity List been loaded.
     * 
     * @param aBool - 
     */
    public void setProductivityListLoaded( boolean aBool ) 
    { ProductivityListLoaded = aBool; }

    protected List ProductivityList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedProductivityList = null;
	/**
	 * @method setDeletedProductivityList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedProductivityList( List aList ) { deletedProductivityList = aList; }
	/**
	 * @method getDeletedProductivityList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedProductivityList( ) {
		if ( deletedProductivityList == null ) {
			deletedProductivityList = new ArrayList();
		}
		return deletedProductivityList;
	}
	
	/**
	 * @method addProductivity
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addProductivity( YFS_Productivity anObj ) { getProductivityList( ).add( anObj ); }

	
    /**
     * Returns a list of Productivity objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * ProductivityType <br>
     * OrganizationCode <br>
     * EquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Productivity
     */
    @Override
    public  List  getProductivityList() {
        // Only the first call queries the database. addProductivity() goes through this getter, so
        // existing rows are loaded before the new item is appended.
        if (!ProductivityListLoaded) {
			loadProductivityList();
        }
        return ProductivityList;
    }
    
    /**
     * Assigning a list marks it as loaded and stops any later database read for this association.
     */
    public void setProductivityList( List aList ) {
	ProductivityList = aList;
		ProductivityListLoaded = true;
    }
    
 	protected void loadProductivityList() {
      
		if ( !isNewRecord() ) {
		    String whereClause = getProductivityListWhereClause();

	        Object[] arr = {
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "EquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        // The rows are matched on the three columns ProductivityType, OrganizationCode and
	        // EquipmentType, passed in the same order as the placeholders in
	        // getProductivityListWhereClause(). Integer.MAX_VALUE means no row limit, so every
	        // matching child is loaded in one query.
	        ProductivityList = 
				YFS_ProductivityDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			Iterator i = ProductivityList.iterator();
			while (i.hasNext()) {
				YFS_Productivity o = (YFS_Productivity) i.next();
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		// Same rule as for the reference list: the result is never null, and an empty list still
		// counts as loaded.
		if ( ProductivityList == null ) ProductivityList = new ArrayList();
		// Once set, later calls to getProductivityList() reuse this list without going back to the
		// database.
		ProductivityListLoaded = true;
	} //loadProductivityList

	protected String getProductivityListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_PRODUCTIVITY.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY.EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
    protected boolean TaskTypeListLoaded = false;
    
    /**
     * @method isTaskTypeListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isTaskTypeListLoaded() { return TaskTypeListLoaded;  }
    
    /**
     * @method setTaskTypeListLoaded
     * Set to true if the Task_Type List been loaded.
     * 
     * @param aBool - 
     */
    public void setTaskTypeListLoaded( boolean aBool ) 
    { TaskTypeListLoaded = aBool; }

    protected List TaskTypeList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedTaskTypeList = null;
	/**
	 * @method setDeletedTaskTypeList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedTaskTypeList( List aList ) { deletedTaskTypeList = aList; }
	/**
	 * @method getDeletedTaskTypeList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedTaskTypeList( ) {
		if ( deletedTaskTypeList == null ) {
			deletedTaskTypeList = new ArrayList();
		}
		return deletedTaskTypeList;
	}
	
	/**
	 * @method addTaskType
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addTaskType( YFS_Task_Type anObj ) { getTaskTypeList( ).add( anObj ); }

	
    /**
     * Returns a list of Task_Type objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * OrganizationCode <br>
     * ProductivityType <br>
     * PrimaryEquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Task_Type
     */
    @Override
    public  List  getTaskTypeList() {
        // Only the first call queries the database. addTaskType() goes through this getter, so
        // existing rows are loaded before the new item is appended.
        if (!TaskTypeListLoaded) {
			loadTaskTypeList();
        }
        return TaskTypeList;
    }
    
    /**
     * Assigning a list marks it as loaded and stops any later database read for this association.
     */
    public void setTaskTypeList( List aList ) {
	TaskTypeList = aList;
		TaskTypeListLoaded = true;
    }
    
 	protected void loadTaskTypeList() {
      
		if ( !isNewRecord() ) {
		    String whereClause = getTaskTypeListWhereClause();

	        // The order here is OrganizationCode, ProductivityType, PrimaryEquipmentType, which
	        // differs from the other two loaders on purpose. It follows the placeholder order in
	        // getTaskTypeListWhereClause(), and this entity's equipment type is bound to the
	        // child's PRIMARY_EQUIPMENT_TYPE column.
	        Object[] arr = {
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "PrimaryEquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        TaskTypeList = 
				YFS_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			Iterator i = TaskTypeList.iterator();
			while (i.hasNext()) {
				YFS_Task_Type o = (YFS_Task_Type) i.next();
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		// Same rule again: the list is never left null, and an empty result is still marked as
		// loaded.
		if ( TaskTypeList == null ) TaskTypeList = new ArrayList();
		TaskTypeListLoaded = true;
	} //loadTaskTypeList

	/**
	 * The placeholder order here, organization, productivity type, primary equipment type, must
	 * match the bind array in loadTaskTypeList().
	 */
	protected String getTaskTypeListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_TASK_TYPE.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_TASK_TYPE.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_TASK_TYPE.PRIMARY_EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
	/**
	* @method getParentDataSecurityEntity
	* 
	* Returns the parent entity used for data security; this entity has none.
	* 
	* @param relationshipName
	* 
	* @return always null
	*/
	public  YFCEntity  getParentDataSecurityEntity(
		String  relationshipName
		)
	{
		// This entity has no data-security parent, whatever relationship name is passed in.
		return null;
	}
	

	/**
	 * @method getLockingEntity
	 * 
	 * This method returns the database entity to use for locking.
	 *  
	 * @return this entity
	 */

	public  YFCEntity getLockingEntity()
        {
            // Locks are taken on this entity itself rather than on a parent.
            return this;
        }    

	private YFCElement aExtnDataElement = null;

	
    static {
		// Every column of the entity is registered here against the sentinel. A new column must be
		// added to this map and to auditAttributeGroupMap to be included in them.
		attributeGroupMap.put("ProductivityTypeKey",NULL_XML_GROUP);
		attributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
		attributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
		attributeGroupMap.put("Description",NULL_XML_GROUP);
		attributeGroupMap.put("CaptureTripLevelMetrics",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceLocn",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitWeight",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitHorizontalDistance",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitVerticalDistance",NULL_XML_GROUP);
		attributeGroupMap.put("EquipmentType",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetLocn",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceLevel",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetLevel",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTask",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerCase",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerPallet",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnit",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceAisle",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetAisle",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerItem",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsConstant",NULL_XML_GROUP);
		attributeGroupMap.put("Lockid",NULL_XML_GROUP);
		attributeGroupMap.put("Createts",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyts",NULL_XML_GROUP);
		attributeGroupMap.put("Createuserid",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
		attributeGroupMap.put("Createprogid",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
		attributeGroupMap.put("ComputedSamDate",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceLocnAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitWeightAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitHorizontalDistanceAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitVerticalDistanceAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetLocnAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceLevelAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetLevelAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTaskAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerCaseAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerPalletAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceAisleAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetAisleAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerItemAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsConstantAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerTaskAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerBatchAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerItemAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerUnitAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerCaseAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerPalletAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerUnitWtAppl",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerTask",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerBatch",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerItem",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerUnit",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerCase",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerPallet",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerUnitWt",NULL_XML_GROUP);
		attributeGroupMap.put("MaxIdleTimeBetweenTasks",NULL_XML_GROUP);

		// This map lists the same attributes as attributeGroupMap. The two are kept as separate
		// maps, so adding a column to one does not update the other.
		auditAttributeGroupMap.put("ProductivityTypeKey",NULL_XML_GROUP);
		auditAttributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
		auditAttributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Description",NULL_XML_GROUP);
		auditAttributeGroupMap.put("CaptureTripLevelMetrics",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceLocn",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitWeight",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitHorizontalDistance",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitVerticalDistance",NULL_XML_GROUP);
		auditAttributeGroupMap.put("EquipmentType",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetLocn",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceLevel",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetLevel",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTask",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerCase",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerPallet",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnit",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceAisle",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetAisle",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerItem",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsConstant",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Lockid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createts",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyts",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createuserid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createprogid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("ComputedSamDate",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceLocnAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitWeightAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitHorizontalDistanceAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitVerticalDistanceAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetLocnAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceLevelAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetLevelAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTaskAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerCaseAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerPalletAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceAisleAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetAisleAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerItemAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsConstantAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerTaskAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerBatchAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerItemAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerUnitAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerCaseAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerPalletAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerUnitWtAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerTask",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerBatch",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerItem",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerUnit",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerCase",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerPallet",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerUnitWt",NULL_XML_GROUP);
		auditAttributeGroupMap.put("MaxIdleTimeBetweenTasks",NULL_XML_GROUP);

    }

    

    /**
     * @method readExtnDataElement
     * Private method to read an Extended Data Element of an entity from an input document
     * 
     * @param element - Element representing entity
     */
    
    private void readExtnDataElement(YFCElement element)
    {
        // A null input is ignored and leaves the stored element unchanged.
        if (element == null)
          return;
    
        // Only the child element named "ExtnDataElement" is read. If it is absent, any value
        // already stored is kept.
        YFCElement extnElement = element.getChildElement( "ExtnDataElement" );
        if (extnElement != null) {
               // The element is imported into a new document, so the stored copy is detached from
               // the caller's document.
               YFCDocument aDoc = YFCDocument.createDocument();
               YFCElement aElm = aDoc.importNode(extnElement, true);
               aExtnDataElement = aElm;
        }
        return;
    }

    

    /**
     * @method getExtnDataElement
     * Private method to return Extended Data Element
     * 
     * @return aExtnDataElement 
     */
    private   YFCElement  getExtnDataElement( )
    {
            return aExtnDataElement;
    }

}
