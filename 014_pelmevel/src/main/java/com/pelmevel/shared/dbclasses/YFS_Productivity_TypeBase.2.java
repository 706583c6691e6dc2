package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCDate;
import java.util.BitSet;

/*
 * Property accessors for the productivity type's allowed-minutes, lock, audit and
 * computed-date fields, each of which lazily loads the rest of the record before
 * reading or writing.
 */
public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type,
    IObjectSize {
  
  /**
   * Bit i marks field i as already in memory, so its accessors skip loadRest(); the shown fields
   * use indexes 9 to 35, and a new record never consults these bits.
   */
  BitSet loadedFlags = new BitSet(59);
  
  /**
   * Bit i marks field i as changed since the record was read, kept apart from loadedFlags because
   * a field can be loaded without being modified.
   */
  BitSet flags = new BitSet(59);
  protected String equipment_Type = null;

  
  public void setEquipment_Type(String aValue) {
    // A stored record whose field is not yet loaded first pulls in the rest of the row, so the old
    // value compared and reported below is the stored one and not the Java default.
    if ( !isNewRecord() && ! loadedFlags.get(9) )
      loadRest();
    
    // Setting the value a field already holds is a no-op: no dirty bit is set and no change event
    // fires, so listeners only hear real changes.
    if ( !equals(equipment_Type, aValue) ) {
      String oldValue = equipment_Type;
      equipment_Type = aValue;
      // The dirty bit is set before the event fires, so a listener that inspects the flags already
      // sees this field as modified.
      flags.set(9);
      // A value written here counts as loaded, so later reads never run loadRest() for this field
      // and never replace the assigned value with the stored one.
      loadedFlags.set(9);
      propertySupport.firePropertyChange("EquipmentType", oldValue,
          equipment_Type);
    }
  }
  /**
   * Defaults to 0.0 until loaded or set; a read on a new record returns 0.0 without touching
   * storage.
   */
  protected double allowed_Mins_Per_Target_Locn = 0.0;

  
  /**
   * On a stored record whose bit 10 is clear this triggers loadRest() before returning, so even a
   * plain read can cost a round trip.
   */
  public double getAllowed_Mins_Per_Target_Locn() {
    if ( !isNewRecord() && ! loadedFlags.get(10) )
      loadRest();
    
    return allowed_Mins_Per_Target_Locn;
  }
  
  public void setAllowed_Mins_Per_Target_Locn(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(10) )
      loadRest();
    
    // Comparison goes through the inherited equals helper; with doubles, values that differ only
    // in the last bits count as a change and mark the field dirty.
    if ( !equals(allowed_Mins_Per_Target_Locn, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Locn;
      allowed_Mins_Per_Target_Locn = aValue;
      flags.set(10);
      loadedFlags.set(10);
      propertySupport.firePropertyChange("AllowedMinsPerTargetLocn", oldValue,
          allowed_Mins_Per_Target_Locn);
    }
  }
  protected double allowed_Mins_Per_Source_Level = 0.0;

  
  public double getAllowed_Mins_Per_Source_Level() {
    if ( !isNewRecord() && ! loadedFlags.get(11) )
      loadRest();
    
    return allowed_Mins_Per_Source_Level;
  }
  
  public void setAllowed_Mins_Per_Source_Level(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(11) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Source_Level, aValue) ) {
      double oldValue = allowed_Mins_Per_Source_Level;
      allowed_Mins_Per_Source_Level = aValue;
      flags.set(11);
      loadedFlags.set(11);
      propertySupport.firePropertyChange("AllowedMinsPerSourceLevel", oldValue,
          allowed_Mins_Per_Source_Level);
    }
  }
  protected double allowed_Mins_Per_Target_Level = 0.0;

  
  public double getAllowed_Mins_Per_Target_Level() {
    if ( !isNewRecord() && ! loadedFlags.get(12) )
      loadRest();
    
    return allowed_Mins_Per_Target_Level;
  }
  
  public void setAllowed_Mins_Per_Target_Level(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(12) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Target_Level, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Level;
      allowed_Mins_Per_Target_Level = aValue;
      flags.set(12);
      loadedFlags.set(12);
      propertySupport.firePropertyChange("AllowedMinsPerTargetLevel", oldValue,
          allowed_Mins_Per_Target_Level);
    }
  }
  protected double allowed_Mins_Per_Task = 0.0;

  
  public double getAllowed_Mins_Per_Task() {
    if ( !isNewRecord() && ! loadedFlags.get(13) )
      loadRest();
    
    return allowed_Mins_Per_Task;
  }
  
  public void setAllowed_Mins_Per_Task(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(13) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Task, aValue) ) {
      double oldValue = allowed_Mins_Per_Task;
      allowed_Mins_Per_Task = aValue;
      flags.set(13);
      loadedFlags.set(13);
      propertySupport.firePropertyChange("AllowedMinsPerTask", oldValue,
          allowed_Mins_Per_Task);
    }
  }
  protected double allowed_Mins_Per_Case = 0.0;

  
  public double getAllowed_Mins_Per_Case() {
    if ( !isNewRecord() && ! loadedFlags.get(14) )
      loadRest();
    
    return allowed_Mins_Per_Case;
  }
  
  public void setAllowed_Mins_Per_Case(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(14) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Case, aValue) ) {
      double oldValue = allowed_Mins_Per_Case;
      allowed_Mins_Per_Case = aValue;
      flags.set(14);
      loadedFlags.set(14);
      propertySupport.firePropertyChange("AllowedMinsPerCase", oldValue,
          allowed_Mins_Per_Case);
    }
  }
  protected double allowed_Mins_Per_Pallet = 0.0;

  
  public double getAllowed_Mins_Per_Pallet() {
    if ( !isNewRecord() && ! loadedFlags.get(15) )
      loadRest();
    
    return allowed_Mins_Per_Pallet;
  }
  
  public void setAllowed_Mins_Per_Pallet(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(15) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Pallet, aValue) ) {
      double oldValue = allowed_Mins_Per_Pallet;
      allowed_Mins_Per_Pallet = aValue;
      flags.set(15);
      loadedFlags.set(15);
      propertySupport.firePropertyChange("AllowedMinsPerPallet", oldValue,
          allowed_Mins_Per_Pallet);
    }
  }
  protected double allowed_Mins_Per_Unit = 0.0;

  
  public double getAllowed_Mins_Per_Unit() {
    if ( !isNewRecord() && ! loadedFlags.get(16) )
      loadRest();
    
    return allowed_Mins_Per_Unit;
  }
  
  public void setAllowed_Mins_Per_Unit(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(16) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Unit, aValue) ) {
      double oldValue = allowed_Mins_Per_Unit;
      allowed_Mins_Per_Unit = aValue;
      flags.set(16);
      loadedFlags.set(16);
      propertySupport.firePropertyChange("AllowedMinsPerUnit", oldValue,
          allowed_Mins_Per_Unit);
    }
  }
  protected double allowed_Mins_Per_Source_Aisle = 0.0;

  
  public double getAllowed_Mins_Per_Source_Aisle() {
    if ( !isNewRecord() && ! loadedFlags.get(17) )
      loadRest();
    
    return allowed_Mins_Per_Source_Aisle;
  }
  
  public void setAllowed_Mins_Per_Source_Aisle(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(17) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Source_Aisle, aValue) ) {
      double oldValue = allowed_Mins_Per_Source_Aisle;
      allowed_Mins_Per_Source_Aisle = aValue;
      flags.set(17);
      loadedFlags.set(17);
      propertySupport.firePropertyChange("AllowedMinsPerSourceAisle", oldValue,
          allowed_Mins_Per_Source_Aisle);
    }
  }
  protected double allowed_Mins_Per_Target_Aisle = 0.0;

  
  public double getAllowed_Mins_Per_Target_Aisle() {
    if ( !isNewRecord() && ! loadedFlags.get(18) )
      loadRest();
    
    return allowed_Mins_Per_Target_Aisle;
  }
  
  public void setAllowed_Mins_Per_Target_Aisle(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(18) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Target_Aisle, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Aisle;
      allowed_Mins_Per_Target_Aisle = aValue;
      flags.set(18);
      loadedFlags.set(18);
      propertySupport.firePropertyChange("AllowedMinsPerTargetAisle", oldValue,
          allowed_Mins_Per_Target_Aisle);
    }
  }
  protected double allowed_Mins_Per_Item = 0.0;

  
  public double getAllowed_Mins_Per_Item() {
    if ( !isNewRecord() && ! loadedFlags.get(19) )
      loadRest();
    
    return allowed_Mins_Per_Item;
  }
  
  public void setAllowed_Mins_Per_Item(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(19) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Item, aValue) ) {
      double oldValue = allowed_Mins_Per_Item;
      allowed_Mins_Per_Item = aValue;
      flags.set(19);
      loadedFlags.set(19);
      propertySupport.firePropertyChange("AllowedMinsPerItem", oldValue,
          allowed_Mins_Per_Item);
    }
  }
  protected double allowed_Mins_Constant = 0.0;

  
  public double getAllowed_Mins_Constant() {
    if ( !isNewRecord() && ! loadedFlags.get(20) )
      loadRest();
    
    return allowed_Mins_Constant;
  }
  
  public void setAllowed_Mins_Constant(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(20) )
      loadRest();
    
    if ( !equals(allowed_Mins_Constant, aValue) ) {
      double oldValue = allowed_Mins_Constant;
      allowed_Mins_Constant = aValue;
      flags.set(20);
      loadedFlags.set(20);
      propertySupport.firePropertyChange("AllowedMinsConstant", oldValue,
          allowed_Mins_Constant);
    }
  }
  /**
   * Starts at 0L for a new record; for a stored record it holds whatever loadRest() reads for this
   * field.
   */
  protected long lockid = 0L;

  
  public long getLockid() {
    if ( !isNewRecord() && ! loadedFlags.get(21) )
      loadRest();
    
    return lockid;
  }
  
  /**
   * Unlike fireLockIdChange, this setter marks the lock id dirty and loaded, so an assigned value
   * is treated like any other modified field.
   */
  public void setLockid(long aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(21) )
      loadRest();
    
    if ( !equals(lockid, aValue) ) {
      long oldValue = lockid;
      lockid = aValue;
      flags.set(21);
      loadedFlags.set(21);
      propertySupport.firePropertyChange("Lockid", oldValue, lockid);
    }
  }
  
  /**
   * Fires a Lockid change from the current lockid to newValue without assigning the field or
   * touching flags; the caller must update lockid itself if the stored value should follow, and no
   * loadRest() runs first, so on an unloaded record the reported old value may be 0L.
   */
  void fireLockIdChange(long newValue) {
    propertySupport.firePropertyChange("Lockid", lockid, newValue);
  }
  /**
   * Null until set or loaded; a new record reports null.
   */
  protected YTimestamp createts = null;

  
  public YTimestamp getCreatets() {
    if ( !isNewRecord() && ! loadedFlags.get(22) )
      loadRest();
    
    return createts;
  }
  
  public void setCreatets(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(22) )
      loadRest();
    
    if ( !equals(createts, aValue) ) {
      YTimestamp oldValue = createts;
      createts = aValue;
      flags.set(22);
      loadedFlags.set(22);
      propertySupport.firePropertyChange("Createts", oldValue, createts);
    }
  }
  
  /**
   * A null date clears the timestamp through the YTimestamp overload; otherwise it is rebuilt from
   * the date's getTime(), so the same loading, dirty-marking and event rules apply as for a direct
   * YTimestamp.
   */
  public void setCreatets(YFCDate aValue) {
    if ( aValue == null )
      setCreatets((YTimestamp) null);
    else
      setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
  }
  protected YTimestamp modifyts = null;

  
  public YTimestamp getModifyts() {
    if ( !isNewRecord() && ! loadedFlags.get(23) )
      loadRest();
    
    return modifyts;
  }
  
  public void setModifyts(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(23) )
      loadRest();
    
    if ( !equals(modifyts, aValue) ) {
      YTimestamp oldValue = modifyts;
      modifyts = aValue;
      flags.set(23);
      loadedFlags.set(23);
      propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
    }
  }
  
  /**
   * Same conversion as the YFCDate overload of setCreatets: null clears, anything else goes
   * through getTime() into a new YTimestamp.
   */
  public void setModifyts(YFCDate aValue) {
    if ( aValue == null )
      setModifyts((YTimestamp) null);
    else
      setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
  }
  protected String createuserid = null;

  
  public String getCreateuserid() {
    if ( !isNewRecord() && ! loadedFlags.get(24) )
      loadRest();
    
    return createuserid;
  }
  
  public void setCreateuserid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(24) )
      loadRest();
    
    if ( !equals(createuserid, aValue) ) {
      String oldValue = createuserid;
      createuserid = aValue;
      flags.set(24);
      loadedFlags.set(24);
      propertySupport.firePropertyChange("Createuserid", oldValue,
          createuserid);
    }
  }
  protected String modifyuserid = null;

  
  public String getModifyuserid() {
    if ( !isNewRecord() && ! loadedFlags.get(25) )
      loadRest();
    
    return modifyuserid;
  }
  
  public void setModifyuserid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(25) )
      loadRest();
    
    if ( !equals(modifyuserid, aValue) ) {
      String oldValue = modifyuserid;
      modifyuserid = aValue;
      flags.set(25);
      loadedFlags.set(25);
      propertySupport.firePropertyChange("Modifyuserid", oldValue,
          modifyuserid);
    }
  }
  protected String createprogid = null;

  
  public String getCreateprogid() {
    if ( !isNewRecord() && ! loadedFlags.get(26) )
      loadRest();
    
    return createprogid;
  }
  
  public void setCreateprogid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(26) )
      loadRest();
    
    if ( !equals(createprogid, aValue) ) {
      String oldValue = createprogid;
      createprogid = aValue;
      flags.set(26);
      loadedFlags.set(26);
      propertySupport.firePropertyChange("Createprogid", oldValue,
          createprogid);
    }
  }
  protected String modifyprogid = null;

  
  public String getModifyprogid() {
    if ( !isNewRecord() && ! loadedFlags.get(27) )
      loadRest();
    
    return modifyprogid;
  }
  
  public void setModifyprogid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(27) )
      loadRest();
    
    if ( !equals(modifyprogid, aValue) ) {
      String oldValue = modifyprogid;
      modifyprogid = aValue;
      flags.set(27);
      loadedFlags.set(27);
      propertySupport.firePropertyChange("Modifyprogid", oldValue,
          modifyprogid);
    }
  }
  /**
   * Bit 28; null until loaded or set, like the other timestamp fields.
   */
  protected YTimestamp computed_Sam_Date = null;

  
  public YTimestamp getComputed_Sam_Date() {
    if ( !isNewRecord() && ! loadedFlags.get(28) )
      loadRest();
    
    return computed_Sam_Date;
  }
  
  public void setComputed_Sam_Date(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(28) )
      loadRest();
    
    if ( !equals(computed_Sam_Date, aValue) ) {
      YTimestamp oldValue = computed_Sam_Date;
      computed_Sam_Date = aValue;
      flags.set(28);
      loadedFlags.set(28);
      propertySupport.firePropertyChange("ComputedSamDate", oldValue,
          computed_Sam_Date);
    }
  }
  
  /**
   * Null clears the computed date; otherwise the date becomes a new YTimestamp via getTime() and
   * goes through the full setter with its load, compare and event steps.
   */
  public void setComputed_Sam_Date(YFCDate aValue) {
    if ( aValue == null )
      setComputed_Sam_Date((YTimestamp) null);
    else
      setComputed_Sam_Date(YTimestamp.newTimestamp(aValue.getTime()));
  }
  /**
   * The is_ flag fields hold raw strings as given; nothing here checks or normalizes their
   * content, and each uses its own bit from 29 upward.
   */
  protected String is_Allowed_Mins_Per_Source_Locn_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Source_Locn_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(29) )
      loadRest();
    
    return is_Allowed_Mins_Per_Source_Locn_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Source_Locn_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(29) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Source_Locn_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Source_Locn_Appl;
      is_Allowed_Mins_Per_Source_Locn_Appl = aValue;
      flags.set(29);
      loadedFlags.set(29);
      // The event name drops the underscores of the field name and is what listeners match on, so
      // it must stay in step with the property name they expect.
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerSourceLocnAppl", oldValue,
          is_Allowed_Mins_Per_Source_Locn_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Weight_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Weight_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(30) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Weight_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Unit_Weight_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(30) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Weight_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Weight_Appl;
      is_Allowed_Mins_Per_Unit_Weight_Appl = aValue;
      flags.set(30);
      loadedFlags.set(30);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitWeightAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Weight_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(31) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
  }
  
  /**
   * Same pattern as the other flag setters, using bit 31.
   */
  public void setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(
      String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(31) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl,
        aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
      is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = aValue;
      flags.set(31);
      loadedFlags.set(31);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitHorizontalDistanceAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(32) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(32) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
      is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = aValue;
      flags.set(32);
      loadedFlags.set(32);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitVerticalDistanceAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Target_Locn_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Target_Locn_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(33) )
      loadRest();
    
    return is_Allowed_Mins_Per_Target_Locn_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Target_Locn_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(33) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Target_Locn_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Target_Locn_Appl;
      is_Allowed_Mins_Per_Target_Locn_Appl = aValue;
      flags.set(33);
      loadedFlags.set(33);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerTargetLocnAppl", oldValue,
          is_Allowed_Mins_Per_Target_Locn_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Source_Level_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Source_Level_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(34) )
      loadRest();
    
    return is_Allowed_Mins_Per_Source_Level_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Source_Level_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(34) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Source_Level_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Source_Level_Appl;
      is_Allowed_Mins_Per_Source_Level_Appl = aValue;
      flags.set(34);
      loadedFlags.set(34);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerSourceLevelAppl", oldValue,
          is_Allowed_Mins_Per_Source_Level_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Target_Level_Appl = null;

  
  /**
   * Uses bit 35, the highest index in use here, well inside the 59 bits the BitSets are sized for.
   */
  public String getIs_Allowed_Mins_Per_Target_Level_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(35) )
      loadRest();
    
    return is_Allowed_Mins_Per_Target_Level_Appl;
  }
  
}
