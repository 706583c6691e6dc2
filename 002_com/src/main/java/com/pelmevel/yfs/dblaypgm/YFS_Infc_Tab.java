/*
 * Holds one row of an interface table: four identifying columns (whse, interface type, transaction
 * timestamp, sequence number), a fixed-width text payload in interface_Data, and status and audit
 * columns. While isPkOnly is true, every getter and setter outside those four identifying columns
 * logs an error but still reads or writes the field. Named fields are cut out of the payload by
 * position, using a YFS_Interface_Defaults entry that supplies a 1-based start byte and a length.
 * The entry is found either through a nested map or by scanning a list.
 */
package com.pelmevel.yfs.dblaypgm;

import com.ibm.sterling.G11N;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.List;
import java.util.Map;

public class YFS_Infc_Tab {

	private static final YFCLogCategory _cat = YFCLogCategory.instance(YFS_Infc_Tab.class);
	
    /**
     * Only a warning switch: when true, the non-identifying accessors log through _cat with a new
     * RuntimeException, so the caller's stack trace appears in the log, and then carry on
     * normally.
     */
    boolean isPkOnly = false;
    /**
     * When non-null, getRecordType returns this instead of parsing the payload; copyFrom carries
     * it across.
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

    /**
     * The error is logged, not thrown, so the value is still returned; the same pattern repeats in
     * each checked accessor below.
     */
    public String getInterface_Data() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return interface_Data;
    }

    public void setInterface_Data(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        interface_Data = aValue;
    }

    public String getProcessed_Flag() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return processed_Flag;
    }

    public void setProcessed_Flag(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        processed_Flag = aValue;
    }

    public String getError_Reason() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return error_Reason;
    }

    public void setError_Reason(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        error_Reason = aValue;
    }

    public String getRemote_Host_Id() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return remote_Host_Id;
    }

    public void setRemote_Host_Id(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        remote_Host_Id = aValue;
    }

    public YTimestamp getCreate_Time_Stamp() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return create_Time_Stamp;
    }

    public void setCreate_Time_Stamp(YTimestamp aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        create_Time_Stamp = aValue;
    }

    public YTimestamp getModify_Time_Stamp() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return modify_Time_Stamp;
    }

    public void setModify_Time_Stamp(YTimestamp aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        modify_Time_Stamp = aValue;
    }

    public String getUserid() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return userid;
    }

    public void setUserid(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        userid = aValue;
    }

    public String getMod_Program_Id() {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        return mod_Program_Id;
    }

    public void setMod_Program_Id(String aValue) {
        if (isPkOnly){
        	_cat.error(G11N.getString("resources/afc","Asking for non-PK column"), new RuntimeException());
        }
        mod_Program_Id = aValue;
    }

    
    
    /**
     * oMap is keyed first by record type and then by field name, with exact key matches and no
     * trimming. A missing record type leaves fieldMap null, so the next get throws
     * NullPointerException. A missing field name prints the key and throws
     * IllegalArgumentException.
     */
    public String getValueFromInterfaceData(String sRecordType, String sFieldName, Map oMap){
		Map fieldMap = (Map) oMap.get(sRecordType);
		YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults) fieldMap.get(sFieldName);

		if (oInterfaceDefaults == null){
			System.out.println("FieldName [" + sRecordType + "." + sFieldName + "]");
			throw new IllegalArgumentException("Field not found: [" + sRecordType + "." + sFieldName + "]");
		}
		return getValueFromInterfaceData(oInterfaceDefaults);
	}
    
     
    /**
     * Trims both sides before comparing, so "HDR " matches "HDR". The first matching entry wins
     * and later duplicates are ignored. If nothing matches, this returns an empty string rather
     * than throwing, unlike the map overload.
     */
    public String getValueFromInterfaceData(String sRecordType, String sFieldName, List colInterfaceDefaults){
		String sData = "";

		for (int i = 0; i < colInterfaceDefaults.size(); i++) {
			YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults) colInterfaceDefaults.get(i);
			if (  YFCUtils.equals(oInterfaceDefaults.getRecord_Type().trim(),sRecordType.trim())
				&&YFCUtils.equals(oInterfaceDefaults.getField_Name().trim(),sFieldName.trim())) {
				return getValueFromInterfaceData(oInterfaceDefaults);
			}
		}
		return sData;
	}
    
    /**
     * Example with payload "ABCDEFGH" (length 8): start byte 3 and length 4 give lStartPos 2 and
     * substring(2,6), which is "CDEF". Start byte 7 and length 4 would end at 10, so the length is
     * clipped to 2 and the result is "GH". Start byte 9 or higher gives lStartPos 8, which is not
     * below 8, so the result is "". Each getInterface_Data call logs when isPkOnly is set.
     */
    private String getValueFromInterfaceData(YFS_Interface_Defaults oInterfaceDefaults){
    	String sData = "";
        long lFieldLength = oInterfaceDefaults.getField_Length_1();

        // Start byte is 1-based
        long lStartPos = oInterfaceDefaults.getField_Start_Byte() - 1;
		long lDataLength = getInterface_Data().length();

        if (lStartPos < lDataLength){
        	// Clip fields that run past the end of the data
        	if (lStartPos + lFieldLength > lDataLength){
		       	lFieldLength = lDataLength - lStartPos;
    	    }

	        sData = getInterface_Data().substring((int) lStartPos, (int) (lStartPos + lFieldLength));
	
    	    if (sData != null){
        		sData = sData.trim();
    		}
    	}
    	
    	return sData;
    }

    /**
     * Without an override, substring(5,11) takes the six characters at 0-based indexes 5 to 10 and
     * trims them. A payload shorter than 11 characters throws StringIndexOutOfBoundsException.
     */
    public String getRecordType() {
    	if (recordType != null){
    		return recordType;
    	}
    	
        // Record type sits at fixed positions 5-10 of the interface data
        return getInterface_Data().substring(5, 11).trim();
    }

/**
 * Reads anObject's fields directly, so it bypasses the isPkOnly logging in the accessors. The
 * three timestamps go through clone(), with null kept as null, while strings and primitives are
 * assigned. isPkOnly and recordType come across as well, so the copy behaves like the source under
 * the accessor checks and in getRecordType.
 */
public void copyFrom(YFS_Infc_Tab anObject){
    
isPkOnly = anObject.isPkOnly;
recordType = anObject.recordType;
whse = anObject.whse;
interface_Type = anObject.interface_Type;
tran_Time_Stamp = anObject.tran_Time_Stamp == null ? null : (YTimestamp) anObject.tran_Time_Stamp.clone();
seq_No = anObject.seq_No;
interface_Data = anObject.interface_Data;
processed_Flag = anObject.processed_Flag;
error_Reason = anObject.error_Reason;
remote_Host_Id = anObject.remote_Host_Id;
create_Time_Stamp = anObject.create_Time_Stamp == null ? null : (YTimestamp) anObject.create_Time_Stamp.clone();
modify_Time_Stamp = anObject.modify_Time_Stamp == null ? null : (YTimestamp) anObject.modify_Time_Stamp.clone();
userid = anObject.userid;
mod_Program_Id = anObject.mod_Program_Id;
}

}
