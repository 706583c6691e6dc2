/*
 * Holds the message patterns for the flat file error codes, served to lookups through
 * ListResourceBundle's getContents. Each pattern's numbered placeholders are filled by
 * FFResource.msg in argument order, so callers must pass as many arguments as the pattern uses, in
 * the order it uses them. For example, YIF_TOO_MANY_FIELDS_FOR_RECORD with HDR, 5 and 7 yields
 * "Too many fields for record id: HDR. Expected = 5 Found = 7". Codes are looked up by the
 * constant values from FFErrorConsts, so a row keyed by a constant and the constant used by a
 * caller always agree.
 */
package com.pelmevel.interop.services.ff;

import java.util.ListResourceBundle;

/**
 * Implementing FFErrorConsts only brings the code constants into scope, so each row can be keyed
 * by a bare constant name rather than a qualified one.
 */
public class FFResourceBundle extends ListResourceBundle implements FFErrorConsts {
    /**
     * Returns the shared static table itself; ListResourceBundle builds its key lookup from these
     * rows, so every key needs exactly one row.
     */
    public Object[][] getContents() { return contents; }
    /**
     * Each row pairs an error code with its pattern, and leading or trailing spaces in a pattern
     * carry through into the formatted text. MessageFormat treats a single quote as an escape, so
     * any apostrophe added to a pattern must be doubled. Number arguments are formatted for the
     * locale, so a file length of 12345 may appear as 12,345.
     */
    static final Object[][] contents = { 
            { YIF_OVERLAPPING_FIELDS, "Field {0} intersects Field {1} in Record {2} " },
            { YIF_INVALID_FIELD_BOUNDS, "Field {0} has invalid bounds: startPos={1} endPos={2} " },
            { YIF_INVALID_RECORD_TYPE_POS, " Record {0} (startPosition={1}) does not have a valid record type start position" },
            { YIF_EMPTY_RECORD_TYPE, " Record {0} does not have a record type identifier" },
            { YIF_EMPTY_RECORD_FOUND, "No fields exist to match for a record" },
            { YIF_INVALID_FIELD_GAP, "Record {0} should not have a gap   [Field {1}  endPosition={2}] and [Field {3} startPosition={4}]" },
            { YIF_FIELD_OVERLAPS_RECORD_TYPE, "In Record {0}, the field {1}[ startPos={2}, endPos={3}] overlaps record type field {4} [startPos={5}]" },
            { YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD, "In Record {0}, the field {1}[ position={2}] overlaps record type field {3} [position={4}]" },
            { YIF_SCHEMA_CONTAINS_CYCLE, "Schema contains a cycle starting at element: {0} and ending before element: {1}" },
            { YIF_RECORD_ID_TOO_LARGE, "Record Id {0} is too large. Expected Length = {1}" },
            { YIF_RECORD_ID_TOO_SMALL, "Record Id {0} is too small. Expected Length = {1}" },
            { YIF_FIELD_NOT_DEFINED_IN_RECORD, " Field {0} in attribute map does not exist in record {1}" },
            { YIF_TOO_MANY_ATTRIBUTE_MAPS, "Number of attribute maps = {0} in elementMap {1} exceeds the number of fields = {2} in record {3}" },
            { YIF_RECORD_LENGTH_TOO_SMALL, "Too few fields. Min fields = {0} Found = {1}" },
            { YIF_RECORD_LENGTH_TOO_LARGE, "Too many fields. Max fields = {0} Found = {1}" },
            { YIF_TOO_FEW_FIELDS_FOR_RECORD, "Found few fields for record id: {0}. Expected = {1} Found = {2}" },
            { YIF_TOO_MANY_FIELDS_FOR_RECORD, "Too many fields for record id: {0}. Expected = {1} Found = {2}" },
            { YIF_INVALID_RID_BOUNDS,  "RecordIdStartPos: {0} must be less than the RecordIdEndPos: {1}" },
            { YIF_RECORD_ID_NOT_MATCHED,  "Could not match record id: {0} with any  record declared in the schema" },
            { YIF_INCORRECT_RECORD_LENGTH, "Incorrect record length found for record id: {0} . expected length = {1}. actual length = {2}" },
            { YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY_FIELD, "A mandatory field: {0} succeeds an optional field in record: {1}" },
            { YIF_RECORD_TOKEN_NOT_FULLY_MATCHED, "Scanned record name: {0} is not fully matched. Current Token: {1}" },
            { YIF_MAX_OCCURENCE_EXCEEDED, "Number of matches exceeds Max matches for record: {0}" }, 
            { YIF_INCOMPLETE_PREVIOUS_MATCH,  "Record Set preceding scanned record name: {0} is not completely matched." },
            { YIF_INVALID_INCLUDES_PATTERN, "The includes pattern: {0} is not a valid regular expression." },
            { YIF_DIR_DOES_NOT_EXIST, "The specified directory: {0} does not exist." }, 
            { YIF_DIR_IS_NOT_WRITEABLE,  "The specified directory: {0} does not have write permissions." },
            { YIF_FILE_VIOLATES_CONTROL_INFO,"File length: {0} must exceed the sum of the fileHeaderLength:{1} and the fileTrailerLength: {2}"},
            { YIF_FILE_HEADER_DOES_NOT_EXIST, "Expected file header id: {0} is not found" },
            { YIF_FILE_TRAILER_DOES_NOT_EXIST, "Expected file trailer id: {0} is not found" },
            { YIF_FILE_HEADER_DOES_NOT_MATCH, "Expected file header id: <{0}> does not match found: <{1}>" },
            { YIF_FILE_TRAILER_DOES_NOT_MATCH, "Expected file trailer id: <{0}> does not match found: <{1}>" },
            { YIF_UNABLE_TO_BOUND_INPUT_STREAM, "Unable to set the bounds on input stream ScanLength= <{0}> ScanStartPosition=<{1}>" },
            { YIF_IDENTICAL_DIRECTORIES,  "{0} value  is identical to {1} value = {2}" },
            { YIF_INVALID_SYSTEMID, "Invalid system id. Expected = {0} Found = {1}"},
            {YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID, "Multiple record definition is not allowed when there is no record id. RecordIdStartPos: {0}."},
            {YIF_EMPTY_PARSE_STACK,"Parse stack empty when matching: {0}"},
            {YIF_COULD_NOT_MATCH_TOKEN,"Could not find a match for token: {0}"},
            {YIF_INVALID_ESCAPED_CHARACTER,"Token being escaped is invalid: {0}"}
    };
    
}
