package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A record of a flat file, filled from a scanned line against its definition in the schema.
 */
public interface Record {

	String getRecordName();

	/**
	 * EDIInputSchemaValidator takes the largest of these as the schema's maximum record length.
	 */
	int getRecordLength();

	/** The record as the text it was read from. */
	String dumpToString();

	/** Appends the record's element (its fields as attributes or child elements) to the parent. */
	YFCElement appendXML(YFCElement parent);
}
