package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.cm.Token;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Arrays;

/**
 * Contains field definitions, class type, id and ownership details of a record section.
 */
public class DelimitedRecord
		extends YFCObject
		implements Record, FFErrorConsts, Token, Cloneable {

  /**
   * One line of a delimited file: the record ID and the ordered fields, positioned around the
   * record ID slot.
   */
  private static final YFCLogCategory cat =
      YFCLogCategory.instance(DelimitedRecord.class.getName());

  public static final char DEFAULT_RECORD_DELIMITER = '\n';

  /**
   * The position/offset of the record type attribute.
   * If set to zero, means default.
   */
  public int defaultRecordTypePos = 0;

  public String recordName;
  public String xmlElementName;
  public String recordId;
  public boolean writeRecordId = true;
  // the offset in the fields array where the record Id needs to be written.
  public int recordIdPosition;
  public DelimitedField[] fields;

  /* Constructors */
  public DelimitedRecord(int numFields) {
    // Schema checks
    cat.assertLog((numFields>0),"Number of fields must be positive");
    // Every slot is filled up front, because populateField writes into fields[i] without creating
    // it.
    fields = new DelimitedField[numFields];
    for (int i = 0 ; i < numFields ; i++) {
      fields[i] = new DelimitedField();
    }
  }

  /*
   *  (non-Javadoc)
   *
   * @see com.pelmevel.interop.services.ff.cm.Token#getId()
   */
  public String getId() {
      return recordName;
  }

  /*
   *  (non-Javadoc)
   *
   * @see com.pelmevel.interop.services.ff.schema.Record#getRecordName()
   */
  public String getRecordName() {
    return recordName;
  }

  /**
   *
   * @return record length, number of fields plus the record id spec offset if
   *  positive.
   */
  public int getRecordLength() {
    int recordLength = 0;
    if (recordIdPosition > 0)
          recordLength = 1;

    recordLength = recordLength + fields.length;
    return recordLength;
  }

  public DelimitedField getField(String fieldName) {
      for (int i = 0 ; i < fields.length ; i++) {
    DelimitedField field = fields[i];
    if (field.getFieldName().equals(fieldName))
        return field;
      }
      return null;
  }

  public DelimitedField[] getFields() {
      return fields;
  }

  public String dumpToString() {
    StringBuffer buf = new StringBuffer();
    // With a single field, the record ID goes on whichever side the field's position is not on.
    if (fields.length == 1) {
      if(fields[0].layout.position < recordIdPosition)
        return buf.append(fields[0].fieldValue).append(",").append(recordId).toString();
      else if (fields[0].layout.position > recordIdPosition)
        return buf.append(recordId).append(",").append(fields[0].fieldValue).toString();
    }
    for(int i=0; i<fields.length; i++) {
      // The record ID is written just before the field whose position follows recordIdPosition.
      if (fields[i].layout.position == (recordIdPosition + 1))
        buf.append(recordId).append(",").append(fields[i].fieldValue).append(",");
      else
        buf.append(fields[i].fieldValue).append(",");
    }
    return buf.toString();
  }

  /*
   *  (non-Javadoc)
   *
   * @see com.pelmevel.interop.services.ff.cm.Token#appendXML()
   */
  public YFCElement appendXML(YFCElement parent) {
    /*
     * Generate and return XML from this Record onwards.
     */
    YFCElement recordChild = parent.createChild(xmlElementName);
    for (int i = 0 ; i < fields.length ; i++) {
      // Values are trimmed, so padding never reaches the XML. fieldValue must be non-null.
      if (fields[i].layout.containmentType == DelimitedField.DelimitedFieldLayout.FieldType.ATTRIBUTE_TYPE)
        recordChild.setAttribute(fields[i].xmlName, fields[i].fieldValue.trim());
      else {
              YFCElement fieldElem = recordChild.createChild(fields[i].xmlName);
        fieldElem.setNodeValue(fields[i].fieldValue.trim());
      }
    }
    return recordChild;
  }

  public Object clone() {
      try {
    DelimitedRecord that = (DelimitedRecord)super.clone();
    // Only the array is copied. The DelimitedField objects are shared with the original.
    that.fields = fields.clone();
    return that;
      } catch (CloneNotSupportedException e) {
    /* This shouldn't happen, since we are Cloneable */
    cat.fatal(G11N.getString("resources/afc", "Could not clone delimited record object"), e);
    cat.fatal(G11N.getString("resources/afc", "Returning null"));
      }
      return null;
  }

  /**
   * Ensures that the fields in this record do not overlap with each other and with the record Id spec block if any.
   */
  public void checkFieldLayout() throws InvalidLayoutException {

    // Sorting first makes neighbouring entries adjacent positions, which the gap checks rely on.
    Arrays.sort(fields);
    if(fields.length == 1) {
        // A single field must sit right next to the record ID. For example, ID position 3 allows a
        // field at 2 or 4 only.
        final int gap = fields[0].layout.position - recordIdPosition;
        switch(gap) {
            case 1:
            case -1:
          break;

            default:
          final Integer f1Pos = new Integer(fields[0].layout.position);
          final Integer ridPos = new Integer(recordIdPosition);

          final String msg = FFResource.msg("YIF_INVALID_FIELD_GAP",
          new Object[] { recordName, fields[0].fieldName, f1Pos,
                  recordId, ridPos });
          throw new InvalidLayoutException("YIF_INVALID_FIELD_GAP", msg);
        }
      }

      // Checking for case where a Field intersects with the recordId position.
      for (int i=0 ; i < fields.length ; i++) {
        if (i!= fields.length-1){
          final int gap = fields[i + 1].layout.position - fields[i].layout.position;
          final Integer f1Pos = new Integer(fields[i].layout.position);
          final Integer f2Pos = new Integer(fields[i + 1].layout.position);
    final Integer ridPos = new Integer(recordIdPosition);

          if(f1Pos.equals(ridPos)){
      final String msg = FFResource.msg("YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD",
              new Object[] { recordName, fields[i].fieldName, f1Pos,
              recordId, ridPos });
      throw new InvalidLayoutException("YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD", msg);
          }
          if(f2Pos.equals(ridPos)){
      final String msg = FFResource.msg("YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD",
              new Object[] { recordName, fields[i+1].fieldName, f2Pos,
              recordId, ridPos });
      throw new InvalidLayoutException("YIF_FIELD_OVERLAPS_RECORD_TYPE", msg);
          }
          // A gap larger than 1 between neighbours is allowed only when the record ID fills it
          // exactly. For example, fields at 2 and 4 are allowed with the ID at 3.
          if( gap != 1) {
            /* These are bad. */
            final String msg = FFResource.msg("YIF_INVALID_FIELD_GAP",
              new Object[] { recordName, fields[i].fieldName, f1Pos,
                  fields[i + 1].fieldName, f2Pos });

            if ( recordIdPosition != (fields[i].layout.position + 1)) {
              throw new InvalidLayoutException("YIF_INVALID_FIELD_GAP", msg);
            }
            if (recordIdPosition != (fields[i+1].layout.position - 1))
              throw new InvalidLayoutException("YIF_INVALID_FIELD_GAP", msg);
          }

        }
    }
  }

  /**
   * Layout class for delimited file parser configuration.
   */
   public static class DelimitedRecordLayout {
    public int recordIdPosition;
  public char defaultRecordDelimiter;
  public char defaultFieldDelimiter;
    public char defaultPadCharacter = ' ';
    public boolean ignoreNewLine = true;
  public boolean recordDelimiterIsNewLine = true;
    public char defaultWrapCharacter = '\"';
    public char defaultEscapeCharacter = '\\';
  }

  /**
   * Contains the fields that describe an individual field of the record section of the delimited file - field name, value, xmlname,
   * field layout. field layout contains further information.
   *
   */
  public static class DelimitedField implements Comparable {
    public String fieldName;
    public String fieldValue;
    public String xmlName;
    public DelimitedFieldLayout layout = new DelimitedFieldLayout();

    /**
     * Field layout holds information on the relative position of field in the section - field placement, containment type,
     * default value, justification, padCharacter.
     *
     */
    public static class DelimitedFieldLayout {
    public int position;
    public int containmentType = FieldType.ATTRIBUTE_TYPE;
    public String defaultValue;
      public int justification = JustificationType.LEFT;
      public char padCharacter;

      public static interface JustificationType {
      public static final int LEFT = 0;
      public static final int RIGHT = 1;
      }
      public interface FieldType {
        int ELEMENT_TYPE = 0 ;
        int ATTRIBUTE_TYPE = 1;
      }
    }

    public int getFieldPosition() {
       return layout.position;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean intersects(DelimitedField that) {
        return (this.layout.position == that.layout.position);
    }

    public int compareTo(Object thatField) {
      DelimitedField that = (DelimitedField)thatField;
      // This never returns 0, so fields with equal positions are never treated as equal when
      // sorting. Position clashes are left to checkFieldLayout.
      if(this.layout.position <= that.layout.position) return -1;
      else return 1;
    }

  }
}
