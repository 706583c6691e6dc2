package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.cm.Token;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Arrays;

public class FFRecord extends YFCObject implements Record, FFErrorConsts, Token, Cloneable {

    private static final YFCLogCategory cat = YFCLogCategory.instance(FFRecord.class.getName());

    /**
     * Default record delimiter found between distinct records.
     */
    public static final char DEFAULT_RECORD_DELIMITER = '\n';


    /**
     * Unique record name
     */
    public String recordName;

    /**
     * XML Element name for this record.
     */
    public String xmlElementName;

    /**
     * A record Id for this record.
     */
    public String recordId;

    /**
     * Array of fields
     */
    public Field fields[];

    /**
     * Start and end positions of the record type identifier in an FF Line
     */
    public int ridStartPos;
    
    public int ridEndPos;

    /**
     * Will the record type identifier be written while echoing?
     */
    public boolean writeRecordId = true;

    /**
     * Pad the output to the full record length?
     */
    public boolean padToRecordLength = false;

    /**
     * Do we allow gaps between fields? Set to false by default
     */
    public boolean allowFieldGaps = false;

		/**
		 * The value is zero when no field of the record is configured otherwise.
		 */
		public int defaultRecordTypePos = 0;

    public FFRecord()
    {
    }
    /**
     * Obtain the Record name
     */
    public String getId()
    {
    	return recordName;
    }
    
    /**
     * Methods to satisfy the Record Interface
     */
    public String getRecordName() {
        return recordName;
    } // End method

    /**
     * Obtain the length of the record, i.e., that computed from the 
     * greatest end position for either the record id or the set of fields
     */
    public int getRecordLength() {
    	// The length is the largest end position among the id and the fields, so positions count
    	// from 1. For example, an id at 1-2 and fields ending at 10 and 7 give 10.
    	int lastPosition = ridEndPos;
    	for (int i = 0; i < fields.length; i++)
    	{
    		if (fields[i].layout.endPos > lastPosition)
    			lastPosition = fields[i].layout.endPos;
    	}
    	return lastPosition;
    }

    /**
     * Create a new object containing exactly the required number of fields
     */
    public FFRecord(int numFields)
    {
    	// The assertion only logs, so the array is still created when numFields is zero or
    	// negative; a negative size then throws when the array is allocated.
    	cat.assertLog(numFields > 0, "Number of fields must be positive");
    	fields = new Field[numFields];
    	for (int i = 0; i < numFields; i++)
    		fields[i] = new Field();
    }

    public Field getField(String fieldName) {
        for (int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];
            // This throws if any field checked before the match has no name. The first field with
            // a matching name wins.
            if (field.getFieldName().equals(fieldName))
            {
                return field;
            }
        }
        return null;
    }
    
    public Field[] getFields() {
    	return fields;
    }
    
    public String dumpToString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < fields.length; i++)
        {
        	// The id is put in front of the field that starts right after it, so with fixed widths
        	// the id's own columns come out in the right place. An id at the very start (after
        	// position 0) is never written.
        	if (fields[i].layout.startPos == ridEndPos+1)
        		buf.append(recordId).append(fields[i].fieldValue);
        	else
        		buf.append(fields[i].fieldValue);
        }
        return buf.toString();
    }

    public YFCElement appendXML(YFCElement parent)
    {
    	YFCElement recordChild = parent.createChild(xmlElementName);
        for (int i=0;i<fields.length;i++) {
        	// Unlike EDIRecord, every field is emitted, even empty ones, and a null value throws
        	// on trim(). New fields default to attribute containment.
        	if (fields[i].layout.containmentType == Field.FieldLayout.FieldType.ATTRIBUTE_TYPE)
        		recordChild.setAttribute(fields[i].xmlName, fields[i].fieldValue.trim());
        	else
        	{
                YFCElement fieldElem = recordChild.createChild(fields[i].xmlName);
                fieldElem.setNodeValue(fields[i].fieldValue.trim());
        	}
        }
        return recordChild;
    }

    /**
     * Create a copy with its own field array; the field objects are shared
     */
    public Object clone() {
        try {
            FFRecord that = (FFRecord) super.clone();
            // Only the array is copied, so sorting the copy's fields leaves the original's order
            // alone, while the field and layout objects stay shared.
            that.fields = fields.clone();
            return that;
        } catch (CloneNotSupportedException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not clone record object"),e);
            cat.fatal(G11N.getString("resources/afc", "Returning null"));
            return null;
        }
    }
    
    /**
     * Verify that the record id matches the length declared for the record
     * type identifier, then check the field layout.
     */
    public void checkRecordLayout() throws InvalidLayoutException {
        cat.assertLog(!isVoid(recordId), "Record Type Identifier must be non-empty");
        
        // A start position of 0 or less means the record has no positional id, so the length
        // checks are skipped.
        if (ridStartPos > 0)
        {
        	// record id length must be same as length specified in record type location
        	int declaredRidLength = ridEndPos - ridStartPos + 1;
        	if (recordId.length() > declaredRidLength)
        	{
                String msg = FFResource.msg("YIF_RECORD_ID_TOO_LARGE", recordId, new Integer(declaredRidLength));
                throw new InvalidLayoutException("YIF_RECORD_ID_TOO_LARGE", msg);
        	}
        	if (recordId.length() < declaredRidLength)
        	{
                String msg = FFResource.msg("YIF_RECORD_ID_TOO_SMALL", recordId, new Integer(declaredRidLength));
                throw new InvalidLayoutException("YIF_RECORD_ID_TOO_SMALL", msg);
        	}
        	if(isVoid(recordId)){
            	String msg = FFResource.msg("YIF_EMPTY_RECORD_TYPE",recordName);
            	throw new InvalidLayoutException("YIF_EMPTY_RECORD_TYPE", msg);
            }
        }

        // do field specific checks
        checkFieldLayout();
    } // End method

    /**
     * Sort the fields and verify that each has valid bounds and, unless gaps
     * are allowed, that gaps between fields are only filled by the record
     * type identifier. We do not perform any type-specific validation here.
     */
    public void checkFieldLayout() throws InvalidLayoutException {
        // The sort has to come first, because the gap check assumes each field starts after the
        // ones before it.
        Arrays.sort(fields);
        
        Field recordTypeField = new Field();
        recordTypeField.layout.startPos = ridStartPos;
        recordTypeField.layout.endPos = ridEndPos;
        
        int lastEndPosition = 0;
        int endPositionRecord = 0;
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i].layout.startPos < 0 || fields[i].layout.endPos < 0 || fields[i].layout.startPos > fields[i].layout.endPos)
            {
                String msg = FFResource.msg("YIF_INVALID_FIELD_BOUNDS", fields[i].fieldName,
                				new Integer(fields[i].layout.startPos), new Integer(fields[i].layout.endPos));
                throw new InvalidLayoutException("YIF_INVALID_FIELD_BOUNDS", msg);
            }
            if (!allowFieldGaps)
            {
	            // A gap is accepted only when the id range starts at or before the first free
	            // position and reaches at least to the position just before the next field. For
	            // example, fields ending at 4 and starting at 8 need an id that covers positions
	            // 5-7.
	            if ( i > 0 && fields[i].layout.startPos > lastEndPosition + 1)
	            {
	            	// check if the gap can be filled by record type identification
	                if (ridStartPos > lastEndPosition + 1 || ridEndPos < lastEndPosition + 1 ||
	                	ridEndPos < fields[i].layout.startPos - 1)

                {
	                	
	                	Integer f1endPos =  new Integer(fields[endPositionRecord].layout.endPos);
						Integer f2startPos = 	 new Integer(fields[i].layout.startPos);
	                	String msg = FFResource.msg("YIF_INVALID_FIELD_GAP", new Object [] 
	                	                    { recordName, fields[endPositionRecord].fieldName, f1endPos, fields[i].fieldName, f2startPos	});
	                    throw new InvalidLayoutException("YIF_INVALID_FIELD_GAP", msg);
	            }
	            	else
	            	{
	            		if (ridEndPos > lastEndPosition)
	            			lastEndPosition = ridEndPos;
	            		if (fields[i].layout.endPos > lastEndPosition)
	            			lastEndPosition = fields[i].layout.endPos;
	            	}
	            }
	            else
	            {
	            	if (fields[i].layout.endPos > lastEndPosition)
	            		lastEndPosition = fields[i].layout.endPos;
	            }
            }
            // This keeps the index of the field with the greatest end so far, so the gap error
            // names the field the gap actually follows.
            if (fields[i].layout.endPos >= fields[endPositionRecord].layout.endPos)
            	endPositionRecord = i;
	    }
    } // End method
    
    public static class Field implements Comparable {

        /**
         * The name of the field
         */
        public String fieldName;
        
        /**
         * The value of the field
         */
        public String fieldValue;
        
        /**
         * The xml name of the field
         */
        public String xmlName;
    
		/**
		 * Field Layout: start and end position of the field
		 * plus how it is represented and padded.
		 */
	    static public class FieldLayout {
	        public int startPos;
	        public int endPos;
	        public int containmentType = FieldType.ATTRIBUTE_TYPE;
	        public String defaultValue;
	        
	        public int justification = JustificationType.LEFT;
	        
	        public char padCharacter;
	        
			public static interface JustificationType {
				public static final int LEFT = 0;
				public static final int RIGHT = 1;
			}
			
			public static interface FieldType {
				/**
				 * The value of containmentType denoting that this field is
				 * represented by an XML element
				 */
				public final static int ELEMENT_TYPE = 0;
				/**
				 * The value of containmentType denoting that this field is
				 * represented by an XML attribute
				 */
				public final static int ATTRIBUTE_TYPE = 1;
			}
	        
	    }
        
        /**
         * The layout for the field
         */
        public FieldLayout layout = new FieldLayout();

        /**
         * Given the position in the record, compute the length
         */
        public int getFieldLength() {
        	return layout.endPos - layout.startPos + 1;		
        }
        
        /**
         * Get the field name
         */
        public String getFieldName() {
            return fieldName;
        }

        /** 
         * Helper method to assess overlapping of fields
         */
        public boolean intersects(Field that) {
             // Containment in either direction, or either endpoint of this field falling inside
             // the other, counts as an overlap. The endpoints are inclusive, so two fields sharing
             // just one edge position intersect.
             if (this.layout.startPos <= that.layout.startPos && this.layout.endPos >= that.layout.endPos) {
                  return true;
             }
             if (that.layout.startPos <= this.layout.startPos && that.layout.endPos >= this.layout.endPos) {
                  return true;
             }
             return (this.layout.startPos >= that.layout.startPos && this.layout.startPos <= that.layout.endPos) || (this.layout.endPos >= that.layout.startPos && this.layout.endPos <= that.layout.endPos);
        }
        
        public int compareTo(Object thatField) {
            FFRecord.Field that = (FFRecord.Field) thatField;

            // Fields that touch or overlap can compare as less in both directions, so the sort
            // order among them is not well defined. Only fields whose ranges are fully apart are
            // ordered reliably.
            if(this.layout.endPos <= that.layout.startPos){
            	return -1;
            }
            else if (this.layout.startPos >= that.layout.endPos){
            	return 1;
            }
            else {
            	return(this.layout.startPos - that.layout.endPos);
            }
        }
    
    }

}
