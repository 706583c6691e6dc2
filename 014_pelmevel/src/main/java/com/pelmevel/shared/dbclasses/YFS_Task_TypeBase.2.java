package com.pelmevel.shared.dbclasses;

import java.util.BitSet;

/**
 * This is a row-backed entity with lazily loaded columns. Each column has a fixed bit index shared
 * by loadedFlags and flags, and getters or setters call loadRest on first access of an unloaded
 * column of an existing record.
 */
@SuppressWarnings({"PMD.MethodArgumentCouldBeFinal","PMD.LinguisticNaming","PMD.ExcessivePublicCount","PMD.CyclomaticComplexity","PMD.LongVariable","PMD.StdCyclomaticComplexity","PMD.NPathComplexity","PMD.NcssMethodCount","PMD.NcssTypeCount","PMD.ExcessiveClassLength","PMD.ExcessiveMethodLength","PMD.ModifiedCyclomaticComplexity","PMD.UselessOverridingMethod","PMD.AbstractClassWithoutAbstractMethod"}) public class YFS_Task_TypeBase extends com.pelmevel.yfc.dblayer.YFCEntity
		implements java.lang.Cloneable,
		com.pelmevel.shared.dbbean.IYFS_Task_Type, com.obbenor.woodstock.util.frame.cache.IObjectSize {

	// Bit i records that field i holds its stored value, either read by loadRest or assigned here.
	// A getter or setter on a record that is not new calls loadRest only while its bit is clear.
	BitSet loadedFlags = new BitSet(49);
	// Bit i records that field i was changed through its setter. Indices 9 to 34 and 36 follow the
	// same per-field numbering as loadedFlags.
	BitSet flags = new BitSet(49);

	// Like the other fields, this is null until it is assigned or filled in by loadRest.
	protected String is_Ad_Hoc_Move = null;

	public void setIs_Ad_Hoc_Move(String aValue) {
		// On a record that is not new, the rest of the row is loaded before comparing. Otherwise
		// the unloaded null would be compared against aValue, and a later loadRest could overwrite
		// the assigned value.
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		// Nothing is marked and no event fires when the value is unchanged, so setting the same
		// value again leaves the record unmodified.
		if (!equals(is_Ad_Hoc_Move, aValue)) {
			String oldValue = is_Ad_Hoc_Move;

			// The value is stored before the bits are set and the event is fired. Listeners
			// reading the bean during the event then see the new value, and a later getter does
			// not reload over it.
			is_Ad_Hoc_Move = aValue;
			flags.set(9);
			loadedFlags.set(9);

			// The event name is the property name without underscores. Listeners depend on these
			// exact strings.
			propertySupport.firePropertyChange("IsAdHocMove", oldValue,
					is_Ad_Hoc_Move);
		}
	}

	protected String allow_Multiple_Users = null;

	// On a record that is not new, the first call loads the rest of the row. New records return
	// the in-memory value directly.
	public String getAllow_Multiple_Users() {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		return (allow_Multiple_Users);
	}

	public void setAllow_Multiple_Users(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		if (!equals(allow_Multiple_Users, aValue)) {
			String oldValue = allow_Multiple_Users;

			allow_Multiple_Users = aValue;
			flags.set(10);
			loadedFlags.set(10);

			propertySupport.firePropertyChange("AllowMultipleUsers", oldValue,
					allow_Multiple_Users);
		}
	}

	protected String source_Task_Suggestion = null;

	public String getSource_Task_Suggestion() {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		return (source_Task_Suggestion);
	}

	public void setSource_Task_Suggestion(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		if (!equals(source_Task_Suggestion, aValue)) {
			String oldValue = source_Task_Suggestion;

			source_Task_Suggestion = aValue;
			flags.set(11);
			loadedFlags.set(11);

			propertySupport.firePropertyChange("SourceTaskSuggestion",
					oldValue, source_Task_Suggestion);
		}
	}

	protected String source_Task_Order_By = null;

	public String getSource_Task_Order_By() {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		return (source_Task_Order_By);
	}

	public void setSource_Task_Order_By(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		if (!equals(source_Task_Order_By, aValue)) {
			String oldValue = source_Task_Order_By;

			source_Task_Order_By = aValue;
			flags.set(12);
			loadedFlags.set(12);

			propertySupport.firePropertyChange("SourceTaskOrderBy", oldValue,
					source_Task_Order_By);
		}
	}

	protected String target_Task_Suggestion = null;

	public String getTarget_Task_Suggestion() {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		return (target_Task_Suggestion);
	}

	public void setTarget_Task_Suggestion(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		if (!equals(target_Task_Suggestion, aValue)) {
			String oldValue = target_Task_Suggestion;

			target_Task_Suggestion = aValue;
			flags.set(13);
			loadedFlags.set(13);

			propertySupport.firePropertyChange("TargetTaskSuggestion",
					oldValue, target_Task_Suggestion);
		}
	}

	protected String target_Task_Order_By = null;

	public String getTarget_Task_Order_By() {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		return (target_Task_Order_By);
	}

	public void setTarget_Task_Order_By(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		if (!equals(target_Task_Order_By, aValue)) {
			String oldValue = target_Task_Order_By;

			target_Task_Order_By = aValue;
			flags.set(14);
			loadedFlags.set(14);

			propertySupport.firePropertyChange("TargetTaskOrderBy", oldValue,
					target_Task_Order_By);
		}
	}

	protected String batch_Required = null;

	public String getBatch_Required() {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		return (batch_Required);
	}

	public void setBatch_Required(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		if (!equals(batch_Required, aValue)) {
			String oldValue = batch_Required;

			batch_Required = aValue;
			flags.set(15);
			loadedFlags.set(15);

			propertySupport.firePropertyChange("BatchRequired", oldValue,
					batch_Required);
		}
	}

	protected String hold_Task_On_Creation = null;

	public String getHold_Task_On_Creation() {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		return (hold_Task_On_Creation);
	}

	public void setHold_Task_On_Creation(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		if (!equals(hold_Task_On_Creation, aValue)) {
			String oldValue = hold_Task_On_Creation;

			hold_Task_On_Creation = aValue;
			flags.set(16);
			loadedFlags.set(16);

			propertySupport.firePropertyChange("HoldTaskOnCreation", oldValue,
					hold_Task_On_Creation);
		}
	}

	protected String batch_Rule_Key = null;

	public String getBatch_Rule_Key() {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		return (batch_Rule_Key);
	}

	public void setBatch_Rule_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		if (!equals(batch_Rule_Key, aValue)) {
			String oldValue = batch_Rule_Key;

			batch_Rule_Key = aValue;
			flags.set(17);
			loadedFlags.set(17);

			propertySupport.firePropertyChange("BatchRuleKey", oldValue,
					batch_Rule_Key);
		}
	}

	// The field starts at 0, so a record that is not new reports 0 only after loadRest has filled
	// it in.
	protected long max_Users_Allowed = 0;

	public long getMax_Users_Allowed() {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		return (max_Users_Allowed);
	}

	public void setMax_Users_Allowed(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		// For this long value, "unchanged" means the stored number is equal to aValue. The default
		// before loading is 0.
		if (!equals(max_Users_Allowed, aValue)) {
			long oldValue = max_Users_Allowed;

			max_Users_Allowed = aValue;
			flags.set(18);
			loadedFlags.set(18);

			propertySupport.firePropertyChange("MaxUsersAllowed", oldValue,
					max_Users_Allowed);
		}
	}

	protected String primary_Task_Reference = null;

	public String getPrimary_Task_Reference() {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		return (primary_Task_Reference);
	}

	public void setPrimary_Task_Reference(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		if (!equals(primary_Task_Reference, aValue)) {
			String oldValue = primary_Task_Reference;

			primary_Task_Reference = aValue;
			flags.set(19);
			loadedFlags.set(19);

			propertySupport.firePropertyChange("PrimaryTaskReference",
					oldValue, primary_Task_Reference);
		}
	}

	protected long standard_Rate = 0;

	// This getter returns the field without calling loadRest, so it is read as it stands even on a
	// record that has not been fully loaded.
	public long getStandard_Rate() {
		return (standard_Rate);
	}

	// This setter never calls loadRest and never sets a bit in flags, only in loadedFlags. The
	// same holds for setStandard_Rate_Uom and setNode_Key. A value set here is kept, but it is not
	// marked as changed the way the other fields are.
	public void setStandard_Rate(long aValue) {
		if (!equals(standard_Rate, aValue)) {
			long oldValue = standard_Rate;

			standard_Rate = aValue;
			loadedFlags.set(20);

			propertySupport.firePropertyChange("StandardRate", oldValue,
					standard_Rate);
		}
	}

	protected String standard_Rate_Uom = null;

	public String getStandard_Rate_Uom() {
		return (standard_Rate_Uom);
	}

	public void setStandard_Rate_Uom(String aValue) {
		if (!equals(standard_Rate_Uom, aValue)) {
			String oldValue = standard_Rate_Uom;

			standard_Rate_Uom = aValue;
			loadedFlags.set(21);

			propertySupport.firePropertyChange("StandardRateUom", oldValue,
					standard_Rate_Uom);
		}
	}

	protected String is_Granularity_Variance = null;

	public String getIs_Granularity_Variance() {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		return (is_Granularity_Variance);
	}

	public void setIs_Granularity_Variance(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		if (!equals(is_Granularity_Variance, aValue)) {
			String oldValue = is_Granularity_Variance;

			is_Granularity_Variance = aValue;
			flags.set(22);
			loadedFlags.set(22);

			propertySupport.firePropertyChange("IsGranularityVariance",
					oldValue, is_Granularity_Variance);
		}
	}

	protected String pick_Into_Outbound_Container = null;

	public String getPick_Into_Outbound_Container() {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		return (pick_Into_Outbound_Container);
	}

	public void setPick_Into_Outbound_Container(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		if (!equals(pick_Into_Outbound_Container, aValue)) {
			String oldValue = pick_Into_Outbound_Container;

			pick_Into_Outbound_Container = aValue;
			flags.set(23);
			loadedFlags.set(23);

			propertySupport.firePropertyChange("PickIntoOutboundContainer",
					oldValue, pick_Into_Outbound_Container);
		}
	}

	protected String pick_Into_Inventory_Container = null;

	public String getPick_Into_Inventory_Container() {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		return (pick_Into_Inventory_Container);
	}

	public void setPick_Into_Inventory_Container(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		if (!equals(pick_Into_Inventory_Container, aValue)) {
			String oldValue = pick_Into_Inventory_Container;

			pick_Into_Inventory_Container = aValue;
			flags.set(24);
			loadedFlags.set(24);

			propertySupport.firePropertyChange("PickIntoInventoryContainer",
					oldValue, pick_Into_Inventory_Container);
		}
	}

	protected String containerization_Scheme = null;

	public String getContainerization_Scheme() {
		if (!isNewRecord() && !loadedFlags.get(25)) {
			loadRest();
		}
		return (containerization_Scheme);
	}

	public void setContainerization_Scheme(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(25)) {
			loadRest();
		}
		if (!equals(containerization_Scheme, aValue)) {
			String oldValue = containerization_Scheme;

			containerization_Scheme = aValue;
			flags.set(25);
			loadedFlags.set(25);

			propertySupport.firePropertyChange("ContainerizationScheme",
					oldValue, containerization_Scheme);
		}
	}

	protected String pick_Strategy = null;

	public String getPick_Strategy() {
		if (!isNewRecord() && !loadedFlags.get(26)) {
			loadRest();
		}
		return (pick_Strategy);
	}

	public void setPick_Strategy(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(26)) {
			loadRest();
		}
		if (!equals(pick_Strategy, aValue)) {
			String oldValue = pick_Strategy;

			pick_Strategy = aValue;
			flags.set(26);
			loadedFlags.set(26);

			propertySupport.firePropertyChange("PickStrategy", oldValue,
					pick_Strategy);
		}
	}

	protected String voice_Work_Flow_Id = null;

	public String getVoice_Work_Flow_Id() {
		if (!isNewRecord() && !loadedFlags.get(27)) {
			loadRest();
		}
		return (voice_Work_Flow_Id);
	}

	public void setVoice_Work_Flow_Id(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(27)) {
			loadRest();
		}
		// This is the only setter shown that compares with equalsForNullable instead of equals.
		// Whether a change is detected, and so whether bit 27 is set and an event fires, follows
		// that comparison.
		if (!equalsForNullable(voice_Work_Flow_Id, aValue)) {
			String oldValue = voice_Work_Flow_Id;

			voice_Work_Flow_Id = aValue;
			flags.set(27);
			loadedFlags.set(27);

			propertySupport.firePropertyChange("VoiceWorkFlowId", oldValue,
					voice_Work_Flow_Id);
		}
	}

	protected long lockid = 0;

	public long getLockid() {
		if (!isNewRecord() && !loadedFlags.get(28)) {
			loadRest();
		}
		return (lockid);
	}

	// Bit 28 goes into flags like the other columns, so a changed lock id is treated as a modified
	// field.
	public void setLockid(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(28)) {
			loadRest();
		}
		if (!equals(lockid, aValue)) {
			long oldValue = lockid;

			lockid = aValue;
			flags.set(28);
			loadedFlags.set(28);

			propertySupport.firePropertyChange("Lockid", oldValue, lockid);
		}
	}

	// This fires a Lockid change from the current lockid to newValue without storing newValue or
	// touching either BitSet. The field keeps its old value until setLockid is called.
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange("Lockid", lockid, newValue);
	}

	protected com.pelmevel.yfc.date.YTimestamp createts = null;

	public com.pelmevel.yfc.date.YTimestamp getCreatets() {
		if (!isNewRecord() && !loadedFlags.get(29)) {
			loadRest();
		}
		return (createts);
	}

	public void setCreatets(com.pelmevel.yfc.date.YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(29)) {
			loadRest();
		}
		if (!equals(createts, aValue)) {
			com.pelmevel.yfc.date.YTimestamp oldValue = createts;

			createts = aValue;
			flags.set(29);
			loadedFlags.set(29);

			propertySupport.firePropertyChange("Createts", oldValue, createts);
		}
	}

	// This overload converts to a YTimestamp through getTime() and delegates. A null argument
	// clears the field through the same path, so the loadRest and flag logic stays in one place.
	public void setCreatets(com.pelmevel.yfc.util.YFCDate aValue) {
		if (aValue == null) {
			// The cast picks the YTimestamp overload. A bare null would be ambiguous between the
			// two setCreatets methods.
			setCreatets((com.pelmevel.yfc.date.YTimestamp) null);
		} else {
			setCreatets(com.pelmevel.yfc.date.YTimestamp.newTimestamp(aValue
					.getTime()));
		}
	}

	protected com.pelmevel.yfc.date.YTimestamp modifyts = null;

	public com.pelmevel.yfc.date.YTimestamp getModifyts() {
		if (!isNewRecord() && !loadedFlags.get(30)) {
			loadRest();
		}
		return (modifyts);
	}

	public void setModifyts(com.pelmevel.yfc.date.YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(30)) {
			loadRest();
		}
		if (!equals(modifyts, aValue)) {
			com.pelmevel.yfc.date.YTimestamp oldValue = modifyts;

			modifyts = aValue;
			flags.set(30);
			loadedFlags.set(30);

			propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
		}
	}

	// This mirrors the setCreatets(YFCDate) overload: the value is converted, then passed to the
	// YTimestamp setter, which sets bit 30.
	public void setModifyts(com.pelmevel.yfc.util.YFCDate aValue) {
		if (aValue == null) {
			// The cast selects the YTimestamp overload, which avoids an ambiguous call.
			setModifyts((com.pelmevel.yfc.date.YTimestamp) null);
		} else {
			setModifyts(com.pelmevel.yfc.date.YTimestamp.newTimestamp(aValue
					.getTime()));
		}
	}

	protected String createuserid = null;

	public String getCreateuserid() {
		if (!isNewRecord() && !loadedFlags.get(31)) {
			loadRest();
		}
		return (createuserid);
	}

	public void setCreateuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(31)) {
			loadRest();
		}
		if (!equals(createuserid, aValue)) {
			String oldValue = createuserid;

			createuserid = aValue;
			flags.set(31);
			loadedFlags.set(31);

			propertySupport.firePropertyChange("Createuserid", oldValue,
					createuserid);
		}
	}

	protected String modifyuserid = null;

	public String getModifyuserid() {
		if (!isNewRecord() && !loadedFlags.get(32)) {
			loadRest();
		}
		return (modifyuserid);
	}

	public void setModifyuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(32)) {
			loadRest();
		}
		if (!equals(modifyuserid, aValue)) {
			String oldValue = modifyuserid;

			modifyuserid = aValue;
			flags.set(32);
			loadedFlags.set(32);

			propertySupport.firePropertyChange("Modifyuserid", oldValue,
					modifyuserid);
		}
	}

	protected String createprogid = null;

	public String getCreateprogid() {
		if (!isNewRecord() && !loadedFlags.get(33)) {
			loadRest();
		}
		return (createprogid);
	}

	public void setCreateprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(33)) {
			loadRest();
		}
		if (!equals(createprogid, aValue)) {
			String oldValue = createprogid;

			createprogid = aValue;
			flags.set(33);
			loadedFlags.set(33);

			propertySupport.firePropertyChange("Createprogid", oldValue,
					createprogid);
		}
	}

	protected String modifyprogid = null;

	public String getModifyprogid() {
		if (!isNewRecord() && !loadedFlags.get(34)) {
			loadRest();
		}
		return (modifyprogid);
	}

	public void setModifyprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(34)) {
			loadRest();
		}
		if (!equals(modifyprogid, aValue)) {
			String oldValue = modifyprogid;

			modifyprogid = aValue;
			flags.set(34);
			loadedFlags.set(34);

			propertySupport.firePropertyChange("Modifyprogid", oldValue,
					modifyprogid);
		}
	}

	protected String node_Key = null;

	// This getter returns the field as it is and never triggers loadRest.
	public String getNode_Key() {
		return (node_Key);
	}

	// Bit 35 is set in loadedFlags only. The event is named "Node" rather than "NodeKey", so
	// listeners must match on that name.
	public void setNode_Key(String aValue) {
		if (!equals(node_Key, aValue)) {
			String oldValue = node_Key;

			node_Key = aValue;
			loadedFlags.set(35);

			propertySupport.firePropertyChange("Node", oldValue, node_Key);
		}
	}

	protected String productivity_Type = null;

	// Bit 36 is checked here. Index 35 is left to node_Key, which is not loaded lazily.
	public String getProductivity_Type() {
		if (!isNewRecord() && !loadedFlags.get(36)) {
			loadRest();
		}
		return (productivity_Type);
	}

}
