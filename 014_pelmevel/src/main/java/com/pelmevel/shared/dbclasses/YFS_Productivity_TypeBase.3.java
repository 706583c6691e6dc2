package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.BitSet;

/**
 * Base entity for productivity types. Properties that are not loaded yet are fetched
 * lazily through loadRest(); the related organization is fetched on first access.
 */
public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize
{

// Bit per property: set once the property value is present in this object
BitSet loadedFlags = new BitSet(59);

// Bit per property: set once the property has been changed
BitSet flags = new BitSet(59);

/**
 * Bit 35 tracks this property in both loadedFlags and flags. The index must stay unique per
 * property and below the BitSet size of 59.
 */
protected String is_Allowed_Mins_Per_Target_Level_Appl = null;

@Override
public void setIs_Allowed_Mins_Per_Target_Level_Appl(String aValue)
{
	// Load the remaining columns of a persisted record before comparing. Otherwise the comparison
	// and oldValue would see the field's initial null rather than the stored value. New records
	// have nothing to fetch, so they skip the load.
	if (!isNewRecord() && !loadedFlags.get(35))
	{
		loadRest();
	}

	// Setting a value equal to the current one changes nothing: no dirty bit is set and no event
	// is fired.
	if (!equals(is_Allowed_Mins_Per_Target_Level_Appl,
			aValue))
	{

		String oldValue = is_Allowed_Mins_Per_Target_Level_Appl;
		is_Allowed_Mins_Per_Target_Level_Appl = aValue;
		// Marks the property as changed. Marking it loaded as well keeps later getters and setters
		// from calling loadRest again.
		flags.set(35);
		loadedFlags.set(35);
		// Fired after the field is assigned, so a listener that reads the getter already sees the
		// new value.
		propertySupport.firePropertyChange(
				"IsAllowedMinsPerTargetLevelAppl", 
				oldValue,
				is_Allowed_Mins_Per_Target_Level_Appl);


	}
}


	protected String is_Allowed_Mins_Per_Task_Appl = null;

	/**
	 * Same lazy-load pattern as above, using bit 36.
	 */
	@Override
	public String getIs_Allowed_Mins_Per_Task_Appl()
	{
		// A persisted record whose bit 36 is not yet loaded pulls in the remaining columns before
		// the field is returned. A new record returns its field as is, null by default.
		if (!isNewRecord() && !loadedFlags.get(36))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Task_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Task_Appl(String aValue)
	{
		// Loading first keeps oldValue and the equality check based on the stored value.
		if (!isNewRecord() && !loadedFlags.get(36))
		{
			loadRest();
		}

		// Skips the dirty bit and the event when the value is unchanged. Two nulls count as equal
		// here.
		if (!equals(is_Allowed_Mins_Per_Task_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Task_Appl;
			is_Allowed_Mins_Per_Task_Appl = aValue;
			// Bit 36 in flags records the change. Bit 36 in loadedFlags stops later lazy loads for
			// this property.
			flags.set(36);
			loadedFlags.set(36);
			propertySupport.firePropertyChange("IsAllowedMinsPerTaskAppl", oldValue,
					is_Allowed_Mins_Per_Task_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Case_Appl = null;

	/**
	 * The accessors that follow repeat this pattern, with one bit per property, numbered 37
	 * through 58 in declaration order.
	 */
	@Override
	public String getIs_Allowed_Mins_Per_Case_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(37))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Case_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Case_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(37))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Case_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Case_Appl;
			is_Allowed_Mins_Per_Case_Appl = aValue;
			flags.set(37);
			loadedFlags.set(37);
			propertySupport.firePropertyChange("IsAllowedMinsPerCaseAppl", oldValue,
					is_Allowed_Mins_Per_Case_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Pallet_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Pallet_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(38))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Pallet_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Pallet_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(38))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Pallet_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Pallet_Appl;
			is_Allowed_Mins_Per_Pallet_Appl = aValue;
			flags.set(38);
			loadedFlags.set(38);
			propertySupport.firePropertyChange("IsAllowedMinsPerPalletAppl", oldValue,
					is_Allowed_Mins_Per_Pallet_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Unit_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Unit_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(39))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Unit_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Unit_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(39))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Unit_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Unit_Appl;
			is_Allowed_Mins_Per_Unit_Appl = aValue;
			flags.set(39);
			loadedFlags.set(39);
			propertySupport.firePropertyChange("IsAllowedMinsPerUnitAppl", oldValue,
					is_Allowed_Mins_Per_Unit_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Source_Aisle_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Source_Aisle_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(40))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Source_Aisle_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Source_Aisle_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(40))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Source_Aisle_Appl,
				aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Source_Aisle_Appl;
			is_Allowed_Mins_Per_Source_Aisle_Appl = aValue;
			flags.set(40);
			loadedFlags.set(40);
			propertySupport.firePropertyChange(
					"IsAllowedMinsPerSourceAisleAppl", oldValue,
					is_Allowed_Mins_Per_Source_Aisle_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Target_Aisle_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Target_Aisle_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(41))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Target_Aisle_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Target_Aisle_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(41))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Target_Aisle_Appl,
				aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Target_Aisle_Appl;
			is_Allowed_Mins_Per_Target_Aisle_Appl = aValue;
			flags.set(41);
			loadedFlags.set(41);
			propertySupport.firePropertyChange(
					"IsAllowedMinsPerTargetAisleAppl", oldValue,
					is_Allowed_Mins_Per_Target_Aisle_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Item_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Item_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(42))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Item_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Item_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(42))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Item_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Item_Appl;
			is_Allowed_Mins_Per_Item_Appl = aValue;
			flags.set(42);
			loadedFlags.set(42);
			propertySupport.firePropertyChange("IsAllowedMinsPerItemAppl", oldValue,
					is_Allowed_Mins_Per_Item_Appl);

		}
	}


	protected String is_Allowed_Mins_Constant_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Constant_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(43))
		{
			loadRest();
		}

		return is_Allowed_Mins_Constant_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Constant_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(43))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Constant_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Constant_Appl;
			is_Allowed_Mins_Constant_Appl = aValue;
			flags.set(43);
			loadedFlags.set(43);
			propertySupport.firePropertyChange("IsAllowedMinsConstantAppl", oldValue,
					is_Allowed_Mins_Constant_Appl);

		}
	}


	protected String is_Planned_Per_Task_Appl = null;

	@Override
	public String getIs_Planned_Per_Task_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(44))
		{
			loadRest();
		}

		return is_Planned_Per_Task_Appl;
	}

	@Override
	public void setIs_Planned_Per_Task_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(44))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Task_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Task_Appl;
			is_Planned_Per_Task_Appl = aValue;
			flags.set(44);
			loadedFlags.set(44);
			propertySupport.firePropertyChange("IsPlannedPerTaskAppl", oldValue,
					is_Planned_Per_Task_Appl);

		}
	}


	protected String is_Planned_Per_Batch_Appl = null;

	@Override
	public String getIs_Planned_Per_Batch_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(45))
		{
			loadRest();
		}

		return is_Planned_Per_Batch_Appl;
	}

	@Override
	public void setIs_Planned_Per_Batch_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(45))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Batch_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Batch_Appl;
			is_Planned_Per_Batch_Appl = aValue;
			flags.set(45);
			loadedFlags.set(45);
			propertySupport.firePropertyChange("IsPlannedPerBatchAppl", oldValue,
					is_Planned_Per_Batch_Appl);

		}
	}


	protected String is_Planned_Per_Item_Appl = null;

	@Override
	public String getIs_Planned_Per_Item_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(46))
		{
			loadRest();
		}

		return is_Planned_Per_Item_Appl;
	}

	@Override
	public void setIs_Planned_Per_Item_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(46))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Item_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Item_Appl;
			is_Planned_Per_Item_Appl = aValue;
			flags.set(46);
			loadedFlags.set(46);
			propertySupport.firePropertyChange("IsPlannedPerItemAppl", oldValue,
					is_Planned_Per_Item_Appl);

		}
	}


	protected String is_Planned_Per_Unit_Appl = null;

	@Override
	public String getIs_Planned_Per_Unit_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(47))
		{
			loadRest();
		}

		return is_Planned_Per_Unit_Appl;
	}

	@Override
	public void setIs_Planned_Per_Unit_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(47))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Unit_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Unit_Appl;
			is_Planned_Per_Unit_Appl = aValue;
			flags.set(47);
			loadedFlags.set(47);
			propertySupport.firePropertyChange("IsPlannedPerUnitAppl", oldValue,
					is_Planned_Per_Unit_Appl);

		}
	}


	protected String is_Planned_Per_Case_Appl = null;

	@Override
	public String getIs_Planned_Per_Case_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(48))
		{
			loadRest();
		}

		return is_Planned_Per_Case_Appl;
	}

	@Override
	public void setIs_Planned_Per_Case_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(48))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Case_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Case_Appl;
			is_Planned_Per_Case_Appl = aValue;
			flags.set(48);
			loadedFlags.set(48);
			propertySupport.firePropertyChange("IsPlannedPerCaseAppl", oldValue,
					is_Planned_Per_Case_Appl);

		}
	}


	protected String is_Planned_Per_Pallet_Appl = null;

	@Override
	public String getIs_Planned_Per_Pallet_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(49))
		{
			loadRest();
		}

		return is_Planned_Per_Pallet_Appl;
	}

	@Override
	public void setIs_Planned_Per_Pallet_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(49))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Pallet_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Pallet_Appl;
			is_Planned_Per_Pallet_Appl = aValue;
			flags.set(49);
			loadedFlags.set(49);
			propertySupport.firePropertyChange("IsPlannedPerPalletAppl", oldValue,
					is_Planned_Per_Pallet_Appl);

		}
	}


	protected String is_Planned_Per_Unit_Wt_Appl = null;

	@Override
	public String getIs_Planned_Per_Unit_Wt_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(50))
		{
			loadRest();
		}

		return is_Planned_Per_Unit_Wt_Appl;
	}

	@Override
	public void setIs_Planned_Per_Unit_Wt_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(50))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Unit_Wt_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Unit_Wt_Appl;
			is_Planned_Per_Unit_Wt_Appl = aValue;
			flags.set(50);
			loadedFlags.set(50);
			propertySupport.firePropertyChange("IsPlannedPerUnitWtAppl", oldValue,
					is_Planned_Per_Unit_Wt_Appl);

		}
	}


	/**
	 * Numeric properties default to 0.0 on new records, and a getter on a new record returns that
	 * default without loading.
	 */
	protected double planned_Mins_Per_Task = 0.0;

	@Override
	public double getPlanned_Mins_Per_Task()
	{
		if (!isNewRecord() && !loadedFlags.get(51))
		{
			loadRest();
		}

		return planned_Mins_Per_Task;
	}

	@Override
	public void setPlanned_Mins_Per_Task(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(51))
		{
			loadRest();
		}

		// Compares two doubles through the inherited equals overload, so setting the same number
		// again fires no event.
		if (!equals(planned_Mins_Per_Task, aValue))
		{

			double oldValue = planned_Mins_Per_Task;
			planned_Mins_Per_Task = aValue;
			flags.set(51);
			loadedFlags.set(51);
			// The old and new doubles are boxed for the event, so listeners receive Double values.
			propertySupport.firePropertyChange("PlannedMinsPerTask", oldValue,
					planned_Mins_Per_Task);

		}
	}


	protected double planned_Mins_Per_Batch = 0.0;

	@Override
	public double getPlanned_Mins_Per_Batch()
	{
		if (!isNewRecord() && !loadedFlags.get(52))
		{
			loadRest();
		}

		return planned_Mins_Per_Batch;
	}

	@Override
	public void setPlanned_Mins_Per_Batch(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(52))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Batch, aValue))
		{

			double oldValue = planned_Mins_Per_Batch;
			planned_Mins_Per_Batch = aValue;
			flags.set(52);
			loadedFlags.set(52);
			propertySupport.firePropertyChange("PlannedMinsPerBatch", oldValue,
					planned_Mins_Per_Batch);

		}
	}


	protected double planned_Mins_Per_Item = 0.0;

	@Override
	public double getPlanned_Mins_Per_Item()
	{
		if (!isNewRecord() && !loadedFlags.get(53))
		{
			loadRest();
		}

		return planned_Mins_Per_Item;
	}

	@Override
	public void setPlanned_Mins_Per_Item(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(53))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Item, aValue))
		{

			double oldValue = planned_Mins_Per_Item;
			planned_Mins_Per_Item = aValue;
			flags.set(53);
			loadedFlags.set(53);
			propertySupport.firePropertyChange("PlannedMinsPerItem", oldValue,
					planned_Mins_Per_Item);

		}
	}


	protected double planned_Mins_Per_Unit = 0.0;

	@Override
	public double getPlanned_Mins_Per_Unit()
	{
		if (!isNewRecord() && !loadedFlags.get(54))
		{
			loadRest();
		}

		return planned_Mins_Per_Unit;
	}

	@Override
	public void setPlanned_Mins_Per_Unit(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(54))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Unit, aValue))
		{

			double oldValue = planned_Mins_Per_Unit;
			planned_Mins_Per_Unit = aValue;
			flags.set(54);
			loadedFlags.set(54);
			propertySupport.firePropertyChange("PlannedMinsPerUnit", oldValue,
					planned_Mins_Per_Unit);

		}
	}


	protected double planned_Mins_Per_Case = 0.0;

	@Override
	public double getPlanned_Mins_Per_Case()
	{
		if (!isNewRecord() && !loadedFlags.get(55))
		{
			loadRest();
		}

		return planned_Mins_Per_Case;
	}

	@Override
	public void setPlanned_Mins_Per_Case(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(55))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Case, aValue))
		{

			double oldValue = planned_Mins_Per_Case;
			planned_Mins_Per_Case = aValue;
			flags.set(55);
			loadedFlags.set(55);
			propertySupport.firePropertyChange("PlannedMinsPerCase", oldValue,
					planned_Mins_Per_Case);

		}
	}


	protected double planned_Mins_Per_Pallet = 0.0;

	@Override
	public double getPlanned_Mins_Per_Pallet()
	{
		if (!isNewRecord() && !loadedFlags.get(56))
		{
			loadRest();
		}

		return planned_Mins_Per_Pallet;
	}

	@Override
	public void setPlanned_Mins_Per_Pallet(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(56))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Pallet, aValue))
		{

			double oldValue = planned_Mins_Per_Pallet;
			planned_Mins_Per_Pallet = aValue;
			flags.set(56);
			loadedFlags.set(56);
			propertySupport.firePropertyChange("PlannedMinsPerPallet", oldValue,
					planned_Mins_Per_Pallet);

		}
	}


	protected double planned_Mins_Per_Unit_Wt = 0.0;

	@Override
	public double getPlanned_Mins_Per_Unit_Wt()
	{
		if (!isNewRecord() && !loadedFlags.get(57))
		{
			loadRest();
		}

		return planned_Mins_Per_Unit_Wt;
	}

	@Override
	public void setPlanned_Mins_Per_Unit_Wt(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(57))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Unit_Wt, aValue))
		{

			double oldValue = planned_Mins_Per_Unit_Wt;
			planned_Mins_Per_Unit_Wt = aValue;
			flags.set(57);
			loadedFlags.set(57);
			propertySupport.firePropertyChange("PlannedMinsPerUnitWt", oldValue,
					planned_Mins_Per_Unit_Wt);

		}
	}


	/**
	 * Bit 58 is the highest index used, the last one within the BitSet size of 59.
	 */
	protected double max_Idle_Time_Between_Tasks = 0.0;

	@Override
	public double getMax_Idle_Time_Between_Tasks()
	{
		if (!isNewRecord() && !loadedFlags.get(58))
		{
			loadRest();
		}

		return max_Idle_Time_Between_Tasks;
	}

	@Override
	public void setMax_Idle_Time_Between_Tasks(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(58))
		{
			loadRest();
		}

		if (!equals(max_Idle_Time_Between_Tasks, aValue))
		{

			double oldValue = max_Idle_Time_Between_Tasks;
			max_Idle_Time_Between_Tasks = aValue;
			flags.set(58);
			loadedFlags.set(58);
			propertySupport.firePropertyChange("MaxIdleTimeBetweenTasks", oldValue,
					max_Idle_Time_Between_Tasks);

		}
	}

	/**
	 * Records whether the lookup has run. This is kept separate from the field so that a null
	 * organization, once resolved, is not looked up again.
	 */
	boolean orgCodeFromOrganizationLoaded = false;

	public boolean isOrgCodeFromOrganizationLoaded()
	{
		return orgCodeFromOrganizationLoaded;
	}

	protected YFS_Organization orgCodeFromOrganization;

	/**
	 * Looks up the organization on first call, then returns the cached result even when it is
	 * null.
	 */
	@Override
	public YFS_Organization getOrgCodeFromOrganization()
	{
		if (!orgCodeFromOrganizationLoaded)
		{
			// Runs the lookup at most once per object, unless setOrgCodeFromOrganization resets
			// the cache.
			loadorgCodeFromOrganization();
		}
		return orgCodeFromOrganization;
	}

	/**
	 * Sets the related organization and marks it as loaded.
	 *
	 * @param aValue
	 *            the new object to set
	 */
	public void setOrgCodeFromOrganization(YFS_Organization aValue)
	{
		// Replaces the cache directly, without a lookup or a property change event, and does not
		// touch flags or loadedFlags.
		orgCodeFromOrganization = aValue;
		// Counts as loaded even for null, so the getter will not query again.
		orgCodeFromOrganizationLoaded = true;

	}

	/**
	 * Resolves the organization from this record's organization code. A void code yields null
	 * without a database call.
	 */
	protected void loadorgCodeFromOrganization()
	{
		// An empty or absent code caches null, so repeated getter calls stay cheap.
		if (YFCCommon.isVoid(getOrganization_Code()))
		{
			setOrgCodeFromOrganization(null);
		} else
		{
			// The organization code is passed as a bound parameter of a prepared statement, not
			// inserted into the clause.
			String whereClause = getOrgCodeFromOrganizationWhereClausePS();
			// The code is first adjusted with fixDBStringForPS and then bound as a String
			// parameter named OrganizationCode.
			Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",YFCEntityDBHome
									.fixDBStringForPS(getOrganization_Code()),
							"String") };

			// Whatever the select returns, the setter stores it as the cached organization and
			// marks it loaded.
			setOrgCodeFromOrganization((YFS_Organization) YFS_OrganizationDBHome
					.getInstance()
					.selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

}
