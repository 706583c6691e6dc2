package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCDate;
import java.util.BitSet;

/*
 * Getter and setter pairs of the task record. Each accessor loads the rest of
 * the record on demand; each setter compares the new value with the current
 * one and records the change in the flag sets.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable,
		IYFS_Task, IObjectSize {

	// =========================================================================
	// Instance member variables.
	// =========================================================================
	BitSet loadedFlags = new BitSet (106); 

	/**
	 * Works with loadedFlags and uses the same index for each field. A bit in loadedFlags means
	 * the field holds a loaded or assigned value. A bit here means a setter changed the field. In
	 * this part each field owns one index from 9 to 40. Its getter, its setter and both flag sets
	 * must all use that index, or the field is loaded or marked changed under another column. A
	 * BitSet grows as needed, so 106 only sets the starting capacity.
	 */
	BitSet flags = new BitSet(106);

	protected String is_Summary_Task = null;

	@Override
	public void setIs_Summary_Task(final String aValue) {
		// Load before comparing. On a stored record whose field is not loaded yet, the field still
		// holds its default. The comparison below would then test against that default instead of
		// the stored value. A new record has nothing to load and skips this step.
		if ((!isNewRecord()) && (!loadedFlags.get(9))) {
			loadRest();
		}
		// Setting an equal value does nothing: no flag, no event. None of these setters ever
		// clears a flag bit. A value changed and then set back to the stored one still counts as
		// changed.
		if (!equals(this.is_Summary_Task, aValue)) {
			// Taken before the assignment so the event reports the previous value.
			final String oldValue = this.is_Summary_Task;
			this.is_Summary_Task = aValue;
			flags.set(9);
			// Marking the field loaded as well means later getters and setters of this field no
			// longer call loadRest.
			loadedFlags.set(9);
			// Fired last, once the field and both flags are updated, so listeners that read the
			// record see the new value. Listeners match on the property name, which is the field
			// name without underscores, e.g. "IsSummaryTask" for is_Summary_Task.
			propertySupport.firePropertyChange(
					"IsSummaryTask", oldValue,
					this.is_Summary_Task);
		}
	}

	protected String source_Location_Id = null;

	@Override
	public String getSource_Location_Id() {
		// Every getter follows this rule. On a stored record, reading a field that is not loaded
		// calls loadRest first. On a new record it returns the value last set, or the default
		// (null, 0 or 0D) if none was set.
		if ((!isNewRecord()) && (!loadedFlags.get(10))) {
			loadRest();
		}
		return (source_Location_Id);
	}

	@Override
	public void setSource_Location_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(10))) {
			loadRest();
		}
		if (!equals(this.source_Location_Id, aValue)) {
			final String oldValue = this.source_Location_Id;
			this.source_Location_Id = aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(
					"SourceLocationId", oldValue,
					this.source_Location_Id);
		}
	}

	protected String source_Zone_Id = null;

	@Override
	public String getSource_Zone_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(11))) {
			loadRest();
		}
		return (source_Zone_Id);
	}

	@Override
	public void setSource_Zone_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(11))) {
			loadRest();
		}
		if (!equals(this.source_Zone_Id, aValue)) {
			final String oldValue = this.source_Zone_Id;
			this.source_Zone_Id = aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(
					"SourceZoneId", oldValue,
					this.source_Zone_Id);
		}
	}

	protected long source_Aisle = 0;

	@Override
	public long getSource_Aisle() {
		if ((!isNewRecord()) && (!loadedFlags.get(12))) {
			loadRest();
		}
		return (source_Aisle);
	}

	@Override
	public void setSource_Aisle(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(12))) {
			loadRest();
		}
		// Numeric fields show why the load above matters. On an unloaded stored record
		// source_Aisle is still 0. Without loadRest, setting 0 would compare equal to that default
		// and set no flag, even if the stored aisle is 5.
		if (!equals(this.source_Aisle, aValue)) {
			final long oldValue = this.source_Aisle;
			this.source_Aisle = aValue;
			flags.set(12);
			loadedFlags.set(12);
			propertySupport.firePropertyChange(
					"SourceAisle", oldValue,
					this.source_Aisle);
		}
	}

	protected String target_Location_Id = null;

	@Override
	public String getTarget_Location_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(13))) {
			loadRest();
		}
		return (target_Location_Id);
	}

	@Override
	public void setTarget_Location_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(13))) {
			loadRest();
		}
		if (!equals(this.target_Location_Id, aValue)) {
			final String oldValue = this.target_Location_Id;
			this.target_Location_Id = aValue;
			flags.set(13);
			loadedFlags.set(13);
			propertySupport.firePropertyChange(
					"TargetLocationId", oldValue,
					this.target_Location_Id);
		}
	}

	protected String target_Zone_Id = null;

	@Override
	public String getTarget_Zone_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(14))) {
			loadRest();
		}
		return (target_Zone_Id);
	}

	@Override
	public void setTarget_Zone_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(14))) {
			loadRest();
		}
		if (!equals(this.target_Zone_Id, aValue)) {
			final String oldValue = this.target_Zone_Id;
			this.target_Zone_Id = aValue;
			flags.set(14);
			loadedFlags.set(14);
			propertySupport.firePropertyChange(
					"TargetZoneId", oldValue,
					this.target_Zone_Id);
		}
	}

	protected long target_Aisle = 0;

	@Override
	public long getTarget_Aisle() {
		if ((!isNewRecord()) && (!loadedFlags.get(15))) {
			loadRest();
		}
		return (target_Aisle);
	}

	@Override
	public void setTarget_Aisle(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(15))) {
			loadRest();
		}
		if (!equals(this.target_Aisle, aValue)) {
			final long oldValue = this.target_Aisle;
			this.target_Aisle = aValue;
			flags.set(15);
			loadedFlags.set(15);
			propertySupport.firePropertyChange(
					"TargetAisle", oldValue,
					this.target_Aisle);
		}
	}

	protected long source_Sort_Sequence = 0;

	@Override
	public long getSource_Sort_Sequence() {
		if ((!isNewRecord()) && (!loadedFlags.get(16))) {
			loadRest();
		}
		return (source_Sort_Sequence);
	}

	@Override
	public void setSource_Sort_Sequence(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(16))) {
			loadRest();
		}
		if (!equals(this.source_Sort_Sequence, aValue)) {
			final long oldValue = this.source_Sort_Sequence;
			this.source_Sort_Sequence = aValue;
			flags.set(16);
			loadedFlags.set(16);
			propertySupport.firePropertyChange(
					"SourceSortSequence", oldValue,
					this.source_Sort_Sequence);
		}
	}

	protected long target_Sort_Sequence = 0;

	@Override
	public long getTarget_Sort_Sequence() {
		if ((!isNewRecord()) && (!loadedFlags.get(17))) {
			loadRest();
		}
		return (target_Sort_Sequence);
	}

	@Override
	public void setTarget_Sort_Sequence(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(17))) {
			loadRest();
		}
		if (!equals(this.target_Sort_Sequence, aValue)) {
			final long oldValue = this.target_Sort_Sequence;
			this.target_Sort_Sequence = aValue;
			flags.set(17);
			loadedFlags.set(17);
			propertySupport.firePropertyChange(
					"TargetSortSequence", oldValue,
					this.target_Sort_Sequence);
		}
	}

	protected long task_Priority = 0;

	@Override
	public long getTask_Priority() {
		if ((!isNewRecord()) && (!loadedFlags.get(18))) {
			loadRest();
		}
		return (task_Priority);
	}

	@Override
	public void setTask_Priority(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(18))) {
			loadRest();
		}
		if (!equals(this.task_Priority, aValue)) {
			final long oldValue = this.task_Priority;
			this.task_Priority = aValue;
			flags.set(18);
			loadedFlags.set(18);
			propertySupport.firePropertyChange(
					"TaskPriority", oldValue,
					this.task_Priority);
		}
	}

	protected YTimestamp finish_No_Later_Than = null;

	@Override
	public YTimestamp getFinish_No_Later_Than() {
		if ((!isNewRecord()) && (!loadedFlags.get(19))) {
			loadRest();
		}
		return (finish_No_Later_Than);
	}

	@Override
	public void setFinish_No_Later_Than(final YTimestamp aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(19))) {
			loadRest();
		}
		if (!equals(this.finish_No_Later_Than, aValue)) {
			final YTimestamp oldValue = this.finish_No_Later_Than;
			this.finish_No_Later_Than = aValue;
			flags.set(19);
			loadedFlags.set(19);
			propertySupport.firePropertyChange(
					"FinishNoLaterThan", oldValue,
					this.finish_No_Later_Than);
		}
	}

	/**
	 * YFCDate overload. It passes through the YTimestamp setter, so loading, the change flag and
	 * the event all work as there.
	 */
	public void setFinish_No_Later_Than(final YFCDate aValue) {
		if (aValue == null) {
			// The cast selects the YTimestamp overload; a bare null would fit both setters and not
			// compile.
			setFinish_No_Later_Than((YTimestamp) null);
		} else {
			setFinish_No_Later_Than(YTimestamp.newTimestamp(aValue.getTime()));
		}
	}

	protected YTimestamp start_No_Earlier_Than = null;

	@Override
	public YTimestamp getStart_No_Earlier_Than() {
		if ((!isNewRecord()) && (!loadedFlags.get(20))) {
			loadRest();
		}
		return (start_No_Earlier_Than);
	}

	@Override
	public void setStart_No_Earlier_Than(final YTimestamp aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(20))) {
			loadRest();
		}
		if (!equals(this.start_No_Earlier_Than, aValue)) {
			final YTimestamp oldValue = this.start_No_Earlier_Than;
			this.start_No_Earlier_Than = aValue;
			flags.set(20);
			loadedFlags.set(20);
			propertySupport.firePropertyChange(
					"StartNoEarlierThan", oldValue,
					this.start_No_Earlier_Than);
		}
	}

	/**
	 * Same null handling and delegation as the YFCDate overload of setFinish_No_Later_Than.
	 */
	public void setStart_No_Earlier_Than(final YFCDate aValue) {
		if (aValue == null) {
			setStart_No_Earlier_Than((YTimestamp) null);
		} else {
			setStart_No_Earlier_Than(YTimestamp.newTimestamp(aValue.getTime()));
		}
	}

	protected String assigned_To_User_Id = null;

	@Override
	public String getAssigned_To_User_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(21))) {
			loadRest();
		}
		return (assigned_To_User_Id);
	}

	@Override
	public void setAssigned_To_User_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(21))) {
			loadRest();
		}
		if (!equals(this.assigned_To_User_Id, aValue)) {
			final String oldValue = this.assigned_To_User_Id;
			this.assigned_To_User_Id = aValue;
			flags.set(21);
			loadedFlags.set(21);
			propertySupport.firePropertyChange(
					"AssignedToUserId", oldValue,
					this.assigned_To_User_Id);
		}
	}

	protected String manually_Assigned_User_Id = null;

	@Override
	public String getManually_Assigned_User_Id() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(22))) {
			loadRest();
		}
		return (manually_Assigned_User_Id);
	}

	@Override
	public void setManually_Assigned_User_Id(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(22))) {
			loadRest();
		}
		if (!equals(this.manually_Assigned_User_Id, aValue)) {
			final String oldValue = this.manually_Assigned_User_Id;
			this.manually_Assigned_User_Id = aValue;
			flags.set(22);
			loadedFlags.set(22);
			propertySupport.firePropertyChange(
					"ManuallyAssignedUserId",
					oldValue, this.manually_Assigned_User_Id);
		}
	}

	protected String item_Id = null;

	@Override
	public String getItem_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(23))) {
			loadRest();
		}
		return (item_Id);
	}

	@Override
	public void setItem_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(23))) {
			loadRest();
		}
		if (!equals(this.item_Id, aValue)) {
			final String oldValue = this.item_Id;
			this.item_Id = aValue;
			flags.set(23);
			loadedFlags.set(23);
			propertySupport.firePropertyChange(
					"ItemId", oldValue, this.item_Id);
		}
	}

	protected String product_Class = null;

	@Override
	public String getProduct_Class() {
		if ((!isNewRecord()) && (!loadedFlags.get(24))) {
			loadRest();
		}
		return (product_Class);
	}

	@Override
	public void setProduct_Class(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(24))) {
			loadRest();
		}
		if (!equals(this.product_Class, aValue)) {
			final String oldValue = this.product_Class;
			this.product_Class = aValue;
			flags.set(24);
			loadedFlags.set(24);
			propertySupport.firePropertyChange(
					"ProductClass", oldValue,
					this.product_Class);
		}
	}

	protected String unit_Of_Measure = null;

	@Override
	public String getUnit_Of_Measure() {
		if ((!isNewRecord()) && (!loadedFlags.get(25))) {
			loadRest();
		}
		return (unit_Of_Measure);
	}

	@Override
	public void setUnit_Of_Measure(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(25))) {
			loadRest();
		}
		if (!equals(this.unit_Of_Measure, aValue)) {
			final String oldValue = this.unit_Of_Measure;
			this.unit_Of_Measure = aValue;
			flags.set(25);
			loadedFlags.set(25);
			propertySupport.firePropertyChange(
					"UnitOfMeasure", oldValue,
					this.unit_Of_Measure);
		}
	}

	protected String item_Classification1 = null;

	@Override
	public String getItem_Classification1() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(26))) {
			loadRest();
		}
		return (item_Classification1);
	}

	@Override
	public void setItem_Classification1(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(26))) {
			loadRest();
		}
		if (!equals(this.item_Classification1, aValue)) {
			final String oldValue = this.item_Classification1;
			this.item_Classification1 = aValue;
			flags.set(26);
			loadedFlags.set(26);
			propertySupport.firePropertyChange(
					"ItemClassification1", oldValue,
					this.item_Classification1);
		}
	}

	protected String item_Classification2 = null;

	@Override
	public String getItem_Classification2() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(27))) {
			loadRest();
		}
		return (item_Classification2);
	}

	@Override
	public void setItem_Classification2(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(27))) {
			loadRest();
		}
		if (!equals(this.item_Classification2, aValue)) {
			final String oldValue = this.item_Classification2;
			this.item_Classification2 = aValue;
			flags.set(27);
			loadedFlags.set(27);
			propertySupport.firePropertyChange(
					"ItemClassification2", oldValue,
					this.item_Classification2);
		}
	}

	protected String item_Classification3 = null;

	@Override
	public String getItem_Classification3() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(28))) {
			loadRest();
		}
		return (item_Classification3);
	}

	@Override
	public void setItem_Classification3(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(28))) {
			loadRest();
		}
		if (!equals(this.item_Classification3, aValue)) {
			final String oldValue = this.item_Classification3;
			this.item_Classification3 = aValue;
			flags.set(28);
			loadedFlags.set(28);
			propertySupport.firePropertyChange(
					"ItemClassification3", oldValue,
					this.item_Classification3);
		}
	}

	protected String source_LPN_No = null;

	@Override
	public String getSource_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(29))) {
			loadRest();
		}
		return (source_LPN_No);
	}

	@Override
	public void setSource_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(29))) {
			loadRest();
		}
		if (!equals(this.source_LPN_No, aValue)) {
			final String oldValue = this.source_LPN_No;
			this.source_LPN_No = aValue;
			flags.set(29);
			loadedFlags.set(29);
			propertySupport.firePropertyChange(
					"SourceLPNNo", oldValue,
					this.source_LPN_No);
		}
	}

	protected String source_LPN_Type = null;

	@Override
	public String getSource_LPN_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(30))) {
			loadRest();
		}
		return (source_LPN_Type);
	}

	@Override
	public void setSource_LPN_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(30))) {
			loadRest();
		}
		if (!equals(this.source_LPN_Type, aValue)) {
			final String oldValue = this.source_LPN_Type;
			this.source_LPN_Type = aValue;
			flags.set(30);
			loadedFlags.set(30);
			propertySupport.firePropertyChange(
					"SourceLPNType", oldValue,
					this.source_LPN_Type);
		}
	}

	protected String target_LPN_No = null;

	@Override
	public String getTarget_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(31))) {
			loadRest();
		}
		return (target_LPN_No);
	}

	@Override
	public void setTarget_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(31))) {
			loadRest();
		}
		if (!equals(this.target_LPN_No, aValue)) {
			final String oldValue = this.target_LPN_No;
			this.target_LPN_No = aValue;
			flags.set(31);
			loadedFlags.set(31);
			propertySupport.firePropertyChange(
					"TargetLPNNo", oldValue,
					this.target_LPN_No);
		}
	}

	protected String suggested_LPN_No = null;

	@Override
	public String getSuggested_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(32))) {
			loadRest();
		}
		return (suggested_LPN_No);
	}

	@Override
	public void setSuggested_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(32))) {
			loadRest();
		}
		// Unlike the other setters here, this one compares with equalsForNullable, not equals.
		// Keep that call when editing; it decides when SuggestedLPNNo counts as changed and fires
		// an event.
		if (!equalsForNullable(this.suggested_LPN_No, aValue)) {
			final String oldValue = this.suggested_LPN_No;
			this.suggested_LPN_No = aValue;
			flags.set(32);
			loadedFlags.set(32);
			propertySupport.firePropertyChange(
					"SuggestedLPNNo", oldValue,
					this.suggested_LPN_No);
		}
	}

	protected String target_LPN_Type = null;

	@Override
	public String getTarget_LPN_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(33))) {
			loadRest();
		}
		return (target_LPN_Type);
	}

	@Override
	public void setTarget_LPN_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(33))) {
			loadRest();
		}
		if (!equals(this.target_LPN_Type, aValue)) {
			final String oldValue = this.target_LPN_Type;
			this.target_LPN_Type = aValue;
			flags.set(33);
			loadedFlags.set(33);
			propertySupport.firePropertyChange(
					"TargetLPNType", oldValue,
					this.target_LPN_Type);
		}
	}

	protected String tag_Number = null;

	@Override
	public String getTag_Number() {
		if ((!isNewRecord()) && (!loadedFlags.get(34))) {
			loadRest();
		}
		return (tag_Number);
	}

	@Override
	public void setTag_Number(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(34))) {
			loadRest();
		}
		if (!equals(this.tag_Number, aValue)) {
			final String oldValue = this.tag_Number;
			this.tag_Number = aValue;
			flags.set(34);
			loadedFlags.set(34);
			propertySupport.firePropertyChange(
					"TagNumber", oldValue,
					this.tag_Number);
		}
	}

	protected String serial_No = null;

	@Override
	public String getSerial_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(35))) {
			loadRest();
		}
		return (serial_No);
	}

	@Override
	public void setSerial_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(35))) {
			loadRest();
		}
		if (!equals(this.serial_No, aValue)) {
			final String oldValue = this.serial_No;
			this.serial_No = aValue;
			flags.set(35);
			loadedFlags.set(35);
			propertySupport.firePropertyChange(
					"SerialNo", oldValue, this.serial_No);
		}
	}

	protected String segment_Type = null;

	@Override
	public String getSegment_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(36))) {
			loadRest();
		}
		return (segment_Type);
	}

	@Override
	public void setSegment_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(36))) {
			loadRest();
		}
		if (!equals(this.segment_Type, aValue)) {
			final String oldValue = this.segment_Type;
			this.segment_Type = aValue;
			flags.set(36);
			loadedFlags.set(36);
			propertySupport.firePropertyChange(
					"SegmentType", oldValue,
					this.segment_Type);
		}
	}

	protected String segment = null;

	@Override
	public String getSegment() {
		if ((!isNewRecord()) && (!loadedFlags.get(37))) {
			loadRest();
		}
		return (segment);
	}

	@Override
	public void setSegment(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(37))) {
			loadRest();
		}
		if (!equals(this.segment, aValue)) {
			final String oldValue = this.segment;
			this.segment = aValue;
			flags.set(37);
			loadedFlags.set(37);
			propertySupport.firePropertyChange(
					"Segment", oldValue, this.segment);
		}
	}

	protected String inventory_Status = null;

	@Override
	public String getInventory_Status() {
		if ((!isNewRecord()) && (!loadedFlags.get(38))) {
			loadRest();
		}
		return (inventory_Status);
	}

	@Override
	public void setInventory_Status(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(38))) {
			loadRest();
		}
		if (!equals(this.inventory_Status, aValue)) {
			final String oldValue = this.inventory_Status;
			this.inventory_Status = aValue;
			flags.set(38);
			loadedFlags.set(38);
			propertySupport.firePropertyChange(
					"InventoryStatus", oldValue,
					this.inventory_Status);
		}
	}

	protected double quantity = 0D;

	@Override
	public double getQuantity() {
		if ((!isNewRecord()) && (!loadedFlags.get(39))) {
			loadRest();
		}
		return (quantity);
	}

	@Override
	public void setQuantity(final double aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(39))) {
			loadRest();
		}
		if (!equals(this.quantity, aValue)) {
			final double oldValue = this.quantity;
			this.quantity = aValue;
			flags.set(39);
			loadedFlags.set(39);
			propertySupport.firePropertyChange(
					"Quantity", oldValue, this.quantity);
		}
	}

	protected double over_Picked_Quantity = 0D;

	@Override
	public double getOver_Picked_Quantity() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(40))) {
			loadRest();
		}
		return (over_Picked_Quantity);
	}

}
