/*
 * Holds one interface upload row as plain fields with getters and setters, and reads fixed-width
 * fields out of its interface data string. A caller finds a field layout in one of two ways: from
 * a map keyed by record type and then field name, or by scanning a list. Both paths pass the
 * matching layout to one private extractor that cuts the field out of the interface data by
 * character position. The record type is read from a fixed slice of the same string. copyFrom
 * fills this row from another row.
 */
package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;

import java.util.List;
import java.util.Map;

public class YFS_Infc_Upld_Tab_1 {


	String whse;
	String interface_Type;
	YTimestamp tran_Time_Stamp;
	long seq_No;
	/**
	 * Fixed-width text that the extraction methods and getRecordType slice by character position.
	 * It must be non-null before any of them is called, because each one takes its length or a
	 * substring.
	 */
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
                return interface_Data;
        }

        public void setInterface_Data(String aValue) {
            interface_Data = aValue;
        }

        public String getProcessed_Flag() {
                return processed_Flag;
        }

        public void setProcessed_Flag(String aValue) {
            processed_Flag = aValue;
        }

        public String getError_Reason() {
                return error_Reason;
        }

        public void setError_Reason(String aValue) {
            error_Reason = aValue;
        }

        public String getRemote_Host_Id() {
                return remote_Host_Id;
        }

        public void setRemote_Host_Id(String aValue) {
            remote_Host_Id = aValue;
        }

        public YTimestamp getCreate_Time_Stamp() {
                return create_Time_Stamp;
        }

        public void setCreate_Time_Stamp(YTimestamp aValue) {
            create_Time_Stamp = aValue;
        }

        public YTimestamp getModify_Time_Stamp() {
                return modify_Time_Stamp;
        }

        public void setModify_Time_Stamp(YTimestamp aValue) {
            modify_Time_Stamp = aValue;
        }

        public String getUserid() {
                return userid;
        }

        public void setUserid(String aValue) {
            userid = aValue;
        }

        public String getMod_Program_Id() {
                return mod_Program_Id;
        }

        public void setMod_Program_Id(String aValue) {
            mod_Program_Id = aValue;
        }

	public String getValueFromInterfaceData(String sRecordType, String sFieldName, Map oMap)
	{
       		// The map has two levels: record type maps to a map from field name to layout. The
       		// lookup uses the arguments as given, without the trimming the list overload applies.
       		Map fieldMap= (Map)oMap.get(sRecordType);
            	YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults)fieldMap.get(sFieldName);
                // A field name not in the map is printed to standard output and thrown as
                // IllegalArgumentException, so this overload never returns an empty string for an
                // unknown field.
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
		// Scans in list order and returns the first layout whose trimmed record type and trimmed
		// field name both match, so later duplicates are never reached.
		for(int i=0; i<colInterfaceDefaults.size(); i++)
		{
			YFS_Interface_Defaults oInterfaceDefaults = (YFS_Interface_Defaults)colInterfaceDefaults.get(i);
			if( YFCUtils.equals(oInterfaceDefaults.getRecord_Type().trim(), sRecordType.trim()) &&
                  	    YFCUtils.equals(oInterfaceDefaults.getField_Name().trim(), sFieldName.trim()) )
			{
				return getValueFromInterfaceData(oInterfaceDefaults);
			}
		}

		// With no match the result is an empty string, which a caller cannot tell apart from a
		// field that is present but blank.
		return sData;
	}

	private String getValueFromInterfaceData(YFS_Interface_Defaults oInterfaceDefaults)
	{
		String sData = "";
		long lFieldLength = oInterfaceDefaults.getField_Length_1();
		// The start byte counts from 1, so subtracting one gives the zero-based substring index.
		long lStartPos = oInterfaceDefaults.getField_Start_Byte()-1;

		long lDataLength = getInterface_Data().length();

		// A field that starts at or past the end of the data yields an empty string. For example,
		// with 8 characters of data and start byte 9, lStartPos is 8, which is not below 8.
		if(lStartPos < lDataLength)
		{
			// Clamps a field that runs past the end. For example, start byte 3 and length 5 on 6
			// characters of data give start 2 and end 7 > 6. The length drops to 4, and
			// substring(2, 6) returns the last four characters, which are then trimmed.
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
        // Indexes 5 to 10, which are character positions 6 to 11, hold the record type. Data
        // shorter than 11 characters makes substring throw StringIndexOutOfBoundsException.
        return getInterface_Data().substring(5,11).trim();
    }
	/**
	 * Strings are shared and the timestamps cloned; a null timestamp is copied as null.
	 */
	public void copyFrom(YFS_Infc_Upld_Tab_1 anObject) {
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
