/*
 * Defines the error code strings for the flat file service, grouped by schema definition, record
 * ids, positional and EDI parsing, file control information, and directory or configuration
 * checks. Each code is a key into FFResourceBundle, whose patterns FFResource formats with
 * arguments, and FFResourceBundle implements this interface so it can use the names unqualified.
 * Every value equals its constant name except YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY_FIELD,
 * whose value drops the final word, so lookups must go through the constant, not the name text.
 */
package com.pelmevel.interop.services.ff;

/**
 * This interface defines the error codes which are specific to the Flat file service.
 * 
 */
public interface FFErrorConsts {
    //Schema definition related.
    public static final String YIF_SCHEMA_XML_NOT_FOUND = "YIF_SCHEMA_XML_NOT_FOUND";
    public static final String YIF_OVERLAPPING_FIELDS = "YIF_OVERLAPPING_FIELDS";
    /**
     * Its pattern takes the field name, start and end, for example Qty, 10, 5 giving "Field Qty
     * has invalid bounds: startPos=10 endPos=5".
     */
    public static final String YIF_INVALID_FIELD_BOUNDS = "YIF_INVALID_FIELD_BOUNDS";
    public static final String YIF_INVALID_RECORD_TYPE_POS = "YIF_INVALID_RECORD_TYPE_POS";
    public static final String YIF_EMPTY_RECORD_TYPE = "YIF_EMPTY_RECORD_TYPE";
    public static final String YIF_EMPTY_RECORD_FOUND = "YIF_EMPTY_RECORD_FOUND";
    public static final String YIF_INVALID_FIELD_GAP = "YIF_INVALID_FIELD_GAP";
    public static final String YIF_FIELD_OVERLAPS_RECORD_TYPE = "YIF_FIELD_OVERLAPS_RECORD_TYPE";
    public static final String YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD = "YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD";
    /**
     * Formatted with two element names: where the cycle starts and the element it ends before.
     */
    public static final String YIF_SCHEMA_CONTAINS_CYCLE = "YIF_SCHEMA_CONTAINS_CYCLE";
    
    //Record Id related
    public static final String YIF_RECORD_ID_TOO_LARGE = "YIF_RECORD_ID_TOO_LARGE";
    public static final String YIF_RECORD_ID_TOO_SMALL = "YIF_RECORD_ID_TOO_SMALL";
    public static final String YIF_FIELD_NOT_DEFINED_IN_RECORD = "YIF_FIELD_NOT_DEFINED_IN_RECORD";
    public static final String YIF_TOO_MANY_ATTRIBUTE_MAPS = "YIF_TOO_MANY_ATTRIBUTE_MAPS";
    /**
     * Its pattern requires the record id start position to be below the end position; a start of 5
     * with an end of 3 matches this case.
     */
    public static final String YIF_INVALID_RID_BOUNDS = "YIF_INVALID_RID_BOUNDS";
    public static final String YIF_RECORD_ID_NOT_MATCHED = "YIF_RECORD_ID_NOT_MATCHED";

    //Used by POSITIONAL data file format
    public static final String YIF_RECORD_ID_NOT_FOUND = "YIF_RECORD_ID_NOT_FOUND";
    /**
     * Its pattern takes the record id, the expected length and the actual length, in that order.
     */
    public static final String YIF_INCORRECT_RECORD_LENGTH = "YIF_INCORRECT_RECORD_LENGTH";

    //Used by EDI format
    public static final String YIF_RECORD_LENGTH_TOO_SMALL = "YIF_RECORD_LENGTH_TOO_SMALL";
    public static final String YIF_TOO_FEW_FIELDS_FOR_RECORD = "YIF_TOO_FEW_FIELDS_FOR_RECORD";
    public static final String YIF_TOO_MANY_FIELDS_FOR_RECORD = "YIF_TOO_MANY_FIELDS_FOR_RECORD";
    public static final String YIF_RECORD_LENGTH_TOO_LARGE = "YIF_RECORD_LENGTH_TOO_LARGE";
    public static final String YIF_RECORD_TOKEN_NOT_FULLY_MATCHED = "YIF_RECORD_TOKEN_NOT_FULLY_MATCHED";
    public static final String YIF_INCOMPLETE_PREVIOUS_MATCH = "YIF_INCOMPLETE_PREVIOUS_MATCH";
    public static final String YIF_MAX_OCCURENCE_EXCEEDED = "YIF_MAX_OCCURENCE_EXCEEDED";
    public static final String YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY_FIELD = "YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY";
    /**
     * The only argument its pattern takes is the record id start position.
     */
    public static final String YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID = "YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID";
    public static final String YIF_EMPTY_PARSE_STACK = "YIF_EMPTY_PARSE_STACK";
    public static final String YIF_COULD_NOT_MATCH_TOKEN = "YIF_COULD_NOT_MATCH_TOKEN";
    public static final String YIF_INVALID_ESCAPED_CHARACTER = "YIF_INVALID_ESCAPED_CHARACTER";
    
    //Used by file.
    public static final String YIF_FILE_VIOLATES_CONTROL_INFO = "YIF_FILE_VIOLATES_CONTROL_INFO";
    public static final String YIF_FILE_HEADER_DOES_NOT_EXIST = "YIF_FILE_HEADER_DOES_NOT_EXIST";
    public static final String YIF_FILE_TRAILER_DOES_NOT_EXIST = "YIF_FILE_TRAILER_DOES_NOT_EXIST";
    public static final String YIF_FILE_HEADER_DOES_NOT_MATCH = "YIF_FILE_HEADER_DOES_NOT_MATCH";
    public static final String YIF_FILE_TRAILER_DOES_NOT_MATCH = "YIF_FILE_TRAILER_DOES_NOT_MATCH";
    /**
     * Formatted with the scan length first and the scan start position second.
     */
    public static final String YIF_UNABLE_TO_BOUND_INPUT_STREAM = "YIF_UNABLE_TO_BOUND_INPUT_STREAM";

    public static final String YIF_INVALID_INCLUDES_PATTERN = "YIF_INVALID_INCLUDES_PATTERN";        
    //Dir related.
    public static final String YIF_DIR_DOES_NOT_EXIST = "YIF_DIR_DOES_NOT_EXIST";
    public static final String YIF_DIR_IS_NOT_WRITEABLE = "YIF_DIR_IS_NOT_WRITEABLE";
    public static final String YIF_INVALID_CONFIG = "YIF_INVALID_CONFIG";
    /**
     * Takes three arguments: two setting names and the value they share.
     */
    public static final String YIF_IDENTICAL_DIRECTORIES = "YIF_IDENTICAL_DIRECTORIES";
    public static final String YIF_INVALID_SYSTEMID = "YIF_INVALID_SYSTEMID";
    public static final String YIF_UNSUPPORTED_ENCODING = "YIF_UNSUPPORTED_ENCODING";


 
}
