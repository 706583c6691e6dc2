package com.pelmevel.yfs.dblaypgm;

/**
 * A row of YFS_INTERFACE_DEFAULTS: where a field of a record type sits in a fixed-width interface
 * record (start byte, 1-based, and length), for the interface type named in BUFFER. Filled by
 * YFS_Interface_DefaultsDBHome.
 */
public class YFS_Interface_Defaults {

	String record_type;
	String field_name;
	String field_data_type;
	long field_length_1;
	long field_length_2;
	/**
	 * 1-based. A field starting at 5 with length 3 covers bytes 5 to 7, which is index 4 to 6 in a
	 * Java string.
	 */
	long field_start_byte;
	long field_end_byte;
	String buffer;

	public String getRecord_Type() {
		return record_type;
	}

	public String getField_Name() {
		return field_name;
	}

	public long getField_Length_1() {
		return field_length_1;
	}

	public long getField_Start_Byte() {
		return field_start_byte;
	}
}
