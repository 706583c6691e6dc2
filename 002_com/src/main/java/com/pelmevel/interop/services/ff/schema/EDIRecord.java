package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.cm.Token;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Arrays;

public class EDIRecord extends YFCObject implements Record, FFErrorConsts, Token, Cloneable {

	private static final YFCLogCategory cat = YFCLogCategory
			.instance(EDIRecord.class.getName());

	/**
	 * Array of fields
	 */
	private EDIField _fields[];

	/**
	 * Unique record name
	 */
	private String _recordName;

	/**
	 * XML Element name for this record.
	 */
	private String _xmlElementName;

	/**
	 * A record Id for this record.
	 */
	private String _recordId;

	/**
	 * Position of the record type identifier field in an EDI Line
	 */
	private int _recordIdPosition;

	private int _mandatoryFieldCount=0;

	public EDIRecord(int numFields) {
		// Every slot starts filled with a blank field, so callers configure fields in place
		// through getFields() instead of assigning new ones.
		_fields = new EDIField[numFields];
		for (int i = 0; i < numFields; i++)
			_fields[i] = new EDIField();
	}

	public EDIRecord.EDIField[] getFields() {
		return _fields;
	}

	public String getId() {
		return _recordName;
	}

	public String getRecordId() {
		return _recordId;
	}

	public void setRecordId(String recordId) {
		_recordId = recordId;
	}

	public String getXMLElementName() {
		return _xmlElementName;
	}

	public void setXMLElementName(String xmlElementName) {
		_xmlElementName = xmlElementName;
	}

	public int getRecordIdPosition() {
		return _recordIdPosition;
	}

	public void setRecordIdPosition(int recordIdPosition){
		_recordIdPosition = recordIdPosition;
	}

	public String getRecordName() {
		return _recordName;
	}

	public void setRecordName(String recordName) {
		_recordName = recordName;
	}

	public int getRecordLength() {
		// The record type identifier is not stored as a field, so a record with 3 fields has
		// length 4.
		return _fields.length + 1; // + 1 for the Line Type identifier
	}

	public int getMandatoryFieldCount() {
		return _mandatoryFieldCount;
	}

	public void setMandatoryFieldCount(int mfc) {
		_mandatoryFieldCount = mfc;
	}

	/**
	 * Create a copy with its own field array; the field objects are shared
	 */
	public Object clone() {
		try {
			EDIRecord that = (EDIRecord) super.clone();
			// Only the array is copied, so reordering the copy's fields (as checkFieldLayout does
			// by sorting) leaves this record's order alone, but setting a value on a shared field
			// is seen by both records.
			that._fields = _fields.clone();
			return that;
		} catch (CloneNotSupportedException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not clone delimited record object"), e);
			cat.fatal(G11N.getString("resources/afc", "Returning null"));
			return null;
		}
	}

	public String dumpToString() {

		StringBuffer buf = new StringBuffer();
		// With a single field the record id goes on the side of the field that matches the
		// positions: field at 1 with id at 2 gives "value,id", and field at 3 with id at 2 gives
		// "id,value". A field on the id position itself falls through to the loop below.
		if (_fields.length == 1) {

			if (_fields[0].getFieldPosition() < _recordIdPosition) {
				return buf.append(_fields[0].getFieldValue()).append(",").append(_recordId).toString();
			}

			if (_fields[0].getFieldPosition() > _recordIdPosition) {
				return buf.append(_recordId).append(",").append(_fields[0].getFieldValue()).toString();
			}
		}
		for (int i = 0; i < _fields.length; i++) {
			// An empty value still emits its comma, so the positions of the fields that follow
			// stay the same in the output.
			if (_fields[i].getFieldPosition() == (_recordIdPosition + 1))
				buf.append(_recordId).append(",").append(isVoid(_fields[i].getFieldValue()) ? "" : _fields[i].getFieldValue())
				.append(",");
			else if (isVoid(_fields[i].getFieldValue()))
				buf.append(",");
			else
				buf.append(_fields[i].getFieldValue()).append(",");

		}
		return buf.toString();
	}

	public YFCElement appendXML(YFCElement parent) {

		YFCElement recordChild = parent.createChild(_xmlElementName);
		for (int i = 0; i < _fields.length; i++) {
			// Empty values produce neither an attribute nor a child element, so an absent field
			// and an empty one give the same XML.
			if (!isVoid(_fields[i].getFieldValue()))
			{
				if (_fields[i].getContainmentType() == EDIField.ATTRIBUTE_TYPE)
					recordChild.setAttribute(_fields[i].getXMLName(), _fields[i]
																			   .getFieldValue().trim());
				else {
					YFCElement fieldElem = recordChild.createChild(_fields[i].getXMLName());
					fieldElem.setNodeValue(_fields[i].getFieldValue().trim());
				}
			}
		}
		return recordChild;
	}

	/**
	 * Sort the fields by position, count the mandatory ones and verify that no
	 * field sits on the record type identifier position and that a gap between
	 * fields is only left for the record type identifier. We do not perform any
	 * type-specific validation here.
	 */
	public void checkFieldLayout() throws InvalidLayoutException {
		
		// Sorting puts the fields in position order, which the gap check and the
		// optional-before-mandatory check below both rely on, and the sort stays in effect for
		// dumpToString afterwards.
		Arrays.sort(_fields);
		for(int i = 0; i < _fields.length; i++)
		{
			// The count is added to, not reset, so calling this method twice on one record doubles
			// the mandatory count.
			if (_fields[i].getIsMandatory())
				_mandatoryFieldCount++;

			// Pairs are checked as (i, i+1), so the last field is only checked as the second
			// member of a pair. A record with a single field skips every position and gap check.
			if (i != _fields.length - 1)
			{
				int gap = _fields[i + 1].getFieldPosition() - _fields[i].getFieldPosition();
				Integer f1Pos = new Integer(_fields[i].getFieldPosition());
				Integer f2Pos = new Integer(_fields[i + 1].getFieldPosition());
				Integer ridPos =  new Integer(_recordIdPosition);

				//Field Position Delimiter
				if(f1Pos.equals(ridPos)){
					String msg = FFResource.msg("YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD", new Object [] { _recordName, _fields[i].getFieldName(), f1Pos, _recordId, ridPos	});
					throw new InvalidLayoutException(
							"YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD", msg);
				} else if (f2Pos.equals(ridPos)){
					String msg = FFResource.msg("YIF_FIELD_OVERLAPS_RECORD_TYPE_FIELD", new Object [] { _recordName, _fields[i + 1].getFieldName(), f2Pos, _recordId, ridPos	});
					throw new InvalidLayoutException(
							"YIF_FIELD_OVERLAPS_RECORD_TYPE", msg);
				}

				// A gap of more than one is allowed only when the record id position lies right
				// after the first field and right before the second, i.e. the gap is exactly 2 and
				// the id fills it.
				if (gap > 1)
				{
					String msg = FFResource.msg("YIF_INVALID_FIELD_GAP", new Object [] 
					                                                                 { _recordName, _fields[i].getFieldName(), f1Pos, _fields[i+1].getFieldName(), f2Pos	});
					if (_recordIdPosition != _fields[i].getFieldPosition() + 1 )
						throw new InvalidLayoutException(
								"YIF_INVALID_FIELD_GAP", msg);
					else if (_recordIdPosition != _fields[i + 1].getFieldPosition() - 1 )
						throw new InvalidLayoutException(
								"YIF_INVALID_FIELD_GAP", msg);
				}

			}

		}
		
		// Verify that no optional field precedes a mandatory field
		boolean optionalFieldFound = false;
		// Mandatory fields must form a prefix of the sorted list. For example, mandatory,
		// mandatory, optional passes, while mandatory, optional, mandatory fails on the third
		// field.
		for (int i = 0; i < _fields.length; i++) {
			if(!_fields[i].getIsMandatory())
			{
				optionalFieldFound = true;			
			}
			if(_fields[i].getIsMandatory() && optionalFieldFound)
			{			
				String msg = FFResource.msg("YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY", _fields[i].getFieldName(), _recordName);
				throw new InvalidLayoutException("YIF_EDI_OPTIONAL_FIELD_PRECEDES_MANDATORY", msg);
			}
		}
	}


	// Static Inner class for EDI Field

	public static class EDIField implements Comparable{
		private String _fieldName;

		/**
		 * The value of the field
		 */
		private String _fieldValue;

		/**
		 * The xml name of the field
		 */
		private String _xmlName;

		/**
		 * See {@link #ELEMENT_TYPE} {@link #ATTRIBUTE_TYPE}
		 */
		private int _containmentType;

		/**
		 * Position of the EDIField in the record
		 */
		private int _position;

		/**
		 * Default value for the field
		 */
		private String _defaultValue;

		/**
		 * Mandatory field
		 */
		private boolean _isMandatory = true;

		/**
		 * min size of the field
		 */
		private int _minSize;
		/**
		 * max size of the field
		 */
		private int _maxSize;

		/**
		 * The value of containmentType that can be passed to
		 * {@link #setContainmentType(int)} to denote that this EDIField is represented by
		 * an XML element
		 */
		final public static int ELEMENT_TYPE = 0;

		/**
		 * The value of containmentType that can be passed to
		 * {@link #setContainmentType(int)} to denote that this field is represented by
		 * an XML attribute
		 */
		final public static int ATTRIBUTE_TYPE = 1;


		public void setContainmentType(int ctype) {
			_containmentType = ctype;
		}

		public int getContainmentType() {
			return _containmentType;
		}

		public void setXMLName(String xmlName) {
			_xmlName = xmlName;
		}

		public String getXMLName() {
			return _xmlName;
		}

		public void setFieldName(String fieldName) {
			_fieldName = fieldName;
		}

		public String getFieldName() {
			return _fieldName;
		}

		public void setFieldValue(String fieldValue) {
			_fieldValue = fieldValue;
		}

		public String getFieldValue() {
			return _fieldValue;
		}

		public void setFieldPosition(int fieldPosition)
		{
			_position=fieldPosition;
		}

		public int getFieldPosition()
		{
			return _position;
		}

		public void setIsMandatory(boolean b) {
			_isMandatory = b;
		}

		public boolean getIsMandatory() {
			return _isMandatory;
		}

		public void setMinSize(int minSize)
		{
			_minSize=minSize;
		}

		public int getMinSize()
		{
			return _minSize;
		}

		public void setMaxSize(int maxSize)
		{
			_maxSize=maxSize;
		}

		public int getMaxSize()
		{
			return _maxSize;
		}

		public void setDefaultValue(String defaultValue) {
			_defaultValue = defaultValue;
		}

		public String getDefaultValue() {
			return _defaultValue;
		}

		public boolean intersects(EDIField that) {
			//Two EDI fields intersect when they share the same position
			return ( _position == that.getFieldPosition() );
		}

		public int compareTo(Object thatField) {
			EDIRecord.EDIField that = (EDIRecord.EDIField) thatField;

			// Ties return -1 in both directions, so two fields on the same position have no stable
			// order. Such a pair is caught as an overlap only if it lands on the record id
			// position.
			if (getFieldPosition() <= that.getFieldPosition()) 
				return -1;
			else
				return 1;
		}


	}
}
