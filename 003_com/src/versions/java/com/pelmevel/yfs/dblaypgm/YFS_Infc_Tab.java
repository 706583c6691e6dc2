/*
 * Holds one interface table row with getters and setters, a key-only mode, and the same
 * fixed-width field extraction as the upload row. When isPkOnly is set, each accessor for a
 * non-key column logs an error, but it still reads or writes the field. The accessors for whse,
 * interface type, transaction timestamp and sequence number skip that check. Field lookups go
 * through a map or a list of layouts to one private extractor that slices interface data through
 * its getter, so in key-only mode an extraction also logs. getRecordType prefers a cached value
 * over slicing the data, and copyFrom carries both the flag and the cache.
 */
package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.List;
import java.util.Map;

public class YFS_Infc_Tab {
    /**
     * One logger shared by all instances, used only for the key-only column warnings.
     */
    private static final YFCLogCategory _cat = YFCLogCategory.instance(YFS_Infc_Tab.class);

    /**
     * When true, the row holds only its key columns. The non-key accessors below log on use but do
     * not block it.
     */
    boolean isPkOnly=false;
    /**
     * Cached record type that getRecordType returns whenever it is non-null. Null means the record
     * type is sliced from interface data on each call.
     */
    String recordType = null;

    String whse;
    String interface_Type;
    YTimestamp tran_Time_Stamp;
    long seq_No;
    String interface_Data;
    String processed_Flag;
    String error_Reason;
    String remote_Host_Id;
    YTimestamp create_Time_Stamp;
    YTimestamp modify_Time_Stamp;
    String userid;
    String mod_Program_Id;

    public String getWhse() {
            return whse;
    }

    public void setWhse(String aValue) {
        whse = aValue;
    }

    public String getInterface_Type() {
            return interface_Type;
    }

    public void setInterface_Type(String aValue) {
        interface_Type = aValue;
    }

    public YTimestamp getTran_Time_Stamp() {
            return tran_Time_Stamp;
    }

    public void setTran_Time_Stamp(YTimestamp aValue) {
        tran_Time_Stamp = aValue;
    }

    public long getSeq_No() {
            return seq_No;
    }

    public void setSeq_No(long aValue) {
        seq_No = aValue;
    }

    public String getInterface_Data() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return interface_Data;
    }

    public void setInterface_Data(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        interface_Data = aValue;
    }

    public String getProcessed_Flag() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return processed_Flag;
    }

    public void setProcessed_Flag(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        processed_Flag = aValue;
    }

    public String getError_Reason() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return error_Reason;
    }

    public void setError_Reason(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        error_Reason = aValue;
    }

    public String getRemote_Host_Id() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return remote_Host_Id;
    }

    public void setRemote_Host_Id(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        remote_Host_Id = aValue;
    }

    public YTimestamp getCreate_Time_Stamp() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return create_Time_Stamp;
    }

    public void setCreate_Time_Stamp(YTimestamp aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        create_Time_Stamp = aValue;
    }

    public YTimestamp getModify_Time_Stamp() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return modify_Time_Stamp;
    }

    public void setModify_Time_Stamp(YTimestamp aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        modify_Time_Stamp = aValue;
    }

    public String getUserid() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return userid;
    }

    public void setUserid(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        userid = aValue;
    }

    public String getMod_Program_Id() {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
            return mod_Program_Id;
    }

    public void setMod_Program_Id(String aValue) {
            if(isPkOnly)
                        _cat.error("Asking for non-PK column", new RuntimeException());
        mod_Program_Id = aValue;
    }

    public String getValueFromInterfaceData(String sRecordType, String sFieldName, Map oMap)
    {
              // The map has two levels: record type maps to a map from field name to layout. It is
              // keyed by the untrimmed arguments, unlike the list overload, which trims both
              // sides.
              Map fieldMap= (Map)oMap.get(sRecordType);
                YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults)fieldMap.get(sFieldName);
                // An unknown field is printed to standard output and thrown as
                // IllegalArgumentException rather than returned as an empty string.
                if(oInterfaceDefaults == null)
                {
                    System.out.println("FieldName ["+sRecordType+"."+sFieldName+"]");
                        throw new IllegalArgumentException("Field not found: ["+sRecordType+"."+sFieldName+"]");
                }

        return getValueFromInterfaceData(oInterfaceDefaults);
    }

    public String getValueFromInterfaceData(String sRecordType, String sFieldName, List colInterfaceDefaults)
    {

        String sData = "";
        // The first layout whose trimmed record type and field name match wins. With no match the
        // method returns an empty string, the same result as a blank field.
        for(int i=0; i<colInterfaceDefaults.size(); i++)
        {
            YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults)colInterfaceDefaults.get(i);
            if( YFCUtils.equals(oInterfaceDefaults.getRecord_Type().trim(), sRecordType.trim()) &&
                  YFCUtils.equals(oInterfaceDefaults.getField_Name().trim(), sFieldName.trim()) )
            {
                return getValueFromInterfaceData(oInterfaceDefaults);
            }
        }

        return sData;
    }

    private String getValueFromInterfaceData(YFS_Interface_Defaults oInterfaceDefaults)
    {
        String sData = "";
        long lFieldLength = oInterfaceDefaults.getField_Length_1();
        // The start byte counts from 1, so minus one gives the zero-based substring index.
        long lStartPos = oInterfaceDefaults.getField_Start_Byte()-1;

        // Reads through the getter, so in key-only mode each extraction logs the non-key warning
        // twice: once here and once for the substring below.
        long lDataLength = getInterface_Data().length();

        // A start at or past the end of the data returns an empty string. For example, 8
        // characters of data and start byte 9 give lStartPos 8, which is not below 8.
        if(lStartPos < lDataLength)
        {
            // Clamps an overrunning field. For example, start byte 4 and length 10 on 8 characters
            // of data give start 3 and end 13 > 8. The length becomes 5, and substring(3, 8) is
            // taken and then trimmed.
            if ((lStartPos+lFieldLength) > lDataLength)
               lFieldLength = lDataLength - lStartPos;
            sData = getInterface_Data().substring((int)lStartPos, (int)(lStartPos+lFieldLength));
            if(sData != null)
                sData = sData.trim();

        }

        return sData;
    }

    public String getRecordType()
    {
        // The cached value wins even if interface data has changed since it was set.
        if (recordType!=null)
            return recordType;

        // Reads indexes 5 to 10 and trims them. Data shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and in key-only mode this getter call also logs.
        return getInterface_Data().substring(5,11).trim();
    }
    /**
     * Copies the key-only flag and cached record type as well. The three timestamps are cloned so
     * the copies do not share timestamp instances; a null timestamp is copied as null.
     */
    public void copyFrom(YFS_Infc_Tab anObject) {
        isPkOnly=anObject.isPkOnly;
        recordType = anObject.recordType;

        this.whse = anObject.whse;
        this.interface_Type = anObject.interface_Type;
        this.tran_Time_Stamp = anObject.tran_Time_Stamp == null ? null : (YTimestamp)anObject.tran_Time_Stamp.clone();
        this.seq_No = anObject.seq_No;
        this.interface_Data = anObject.interface_Data;
        this.processed_Flag = anObject.processed_Flag;
        this.error_Reason = anObject.error_Reason;
        this.remote_Host_Id = anObject.remote_Host_Id;
        this.create_Time_Stamp = anObject.create_Time_Stamp == null ? null : (YTimestamp)anObject.create_Time_Stamp.clone();
        this.modify_Time_Stamp = anObject.modify_Time_Stamp == null ? null : (YTimestamp)anObject.modify_Time_Stamp.clone();
        this.userid = anObject.userid;
        this.mod_Program_Id = anObject.mod_Program_Id;
    }
}
