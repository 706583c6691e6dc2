/*
 * Builds the EDI records of a schema from its RecordDefinitions and fills the schema holder with
 * them and with the parser defaults. createAndValidateRecordStructures makes one record per
 * definition and checks its field layout; populateSchemaHolder then reads the records stored in
 * _ediRecords, keys each by its record id and derives the record length bounds.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Validates the schema of an EDI file: a delimited schema whose records are EDI records (fields
 * by position, mandatory or not, with their sizes and defaults).
 */
public class EDIInputSchemaValidator extends DelimitedInputSchemaValidator {

	private EDIRecord[] _ediRecords;

	public EDIInputSchemaValidator(boolean useDTD) throws ParserConfigurationException {
		super(useDTD);
	}

	protected void createAndValidateRecordStructures() throws InvalidSchemaException {
		YFCElement recordDefinitions = _parsedRoot.getChildElement("RecordDefinitions");
		// Every record gets the same record id position, taken once from ParserDefaults.
		int ridPos = _parsedRoot.getChildElement("ParserDefaults").getIntAttribute("RecordIdStartPosition");
		List records = new ArrayList();
		for (Iterator it = recordDefinitions.getChildren(); it.hasNext();) {
			YFCElement recordElem = (YFCElement) it.next();
			YFCNodeList fieldList = recordElem.getElementsByTagName("Field");
			EDIRecord record = new EDIRecord(fieldList.getLength());
			record.setRecordName(recordElem.getAttribute("Name"));
			record.setXMLElementName(recordElem.getAttribute("XMLName"));
			record.setRecordId(recordElem.getAttribute("RecordId"));
			record.setRecordIdPosition(ridPos);
			for (int j = 0; j < fieldList.getLength(); j++) {
				YFCElement f = (YFCElement) fieldList.item(j);
				EDIRecord.EDIField field = record.getFields()[j];
				field.setFieldName(f.getAttribute("Name"));
				field.setXMLName(f.getAttribute("XMLName"));
				// Only the value Element makes a field a child element; any other value, or none,
				// makes it an attribute.
				field.setContainmentType("Element".equals(f.getAttribute("ContainmentType")) ? EDIRecord.EDIField.ELEMENT_TYPE
						: EDIRecord.EDIField.ATTRIBUTE_TYPE);
				field.setFieldPosition(f.getIntAttribute("FieldPosition"));
				field.setIsMandatory(f.getBooleanAttribute("IsMandatory", false));
				field.setMinSize(f.getIntAttribute("MinSize"));
				field.setMaxSize(f.getIntAttribute("MaxSize"));
				field.setDefaultValue(f.getAttribute("DefaultValue"));
			}
			// The layout is checked only after all of the record's fields are set.
			record.checkFieldLayout();
			records.add(record);
		}
		// Records keep the order of their definitions.
		_ediRecords = (EDIRecord[]) records.toArray(new EDIRecord[records.size()]);
	}

	protected void populateSchemaHolder() {
		YFCElement parserDefaults = _parsedRoot.getChildElement("ParserDefaults");
		_schemaHolder.schemaType = SchemaHolder.EDI_SCHEMA;
		_schemaHolder.schemaElement = _parsedRoot;
		_schemaHolder.node = _schemaAST;
		_schemaHolder.setRecordIdStartPosition(parserDefaults.getIntAttribute("RecordIdStartPosition"));
		// With Newline the holder's record delimiter is left as it was; otherwise the attribute's
		// first character is used.
		if (!"Newline".equals(parserDefaults.getAttribute("DefaultRecordDelimiter"))) {
			_schemaHolder.setRecordDelimiter(parserDefaults.getAttribute("DefaultRecordDelimiter").charAt(0));
			_schemaHolder.setRecordDelimiterIsNewLine(false);
		}
		if (!isVoid(parserDefaults.getAttribute("DefaultFieldDelimiter"))) {
			_schemaHolder.setFieldDelimiter(parserDefaults.getAttribute("DefaultFieldDelimiter").charAt(0));
		}
		// The maximum length is the longest record's, so records of 40 and 60 give 60; the minimum
		// is the record id start position.
		int maxLength = 0;
		for (int i = 0; i < _ediRecords.length; i++) {
			_schemaHolder.recordMap.put(_ediRecords[i].getRecordId(), _ediRecords[i]);
			maxLength = Math.max(maxLength, _ediRecords[i].getRecordLength());
		}
		_schemaHolder.setMaxRecordLength(maxLength);
		_schemaHolder.setMinRecordLength(_schemaHolder.getRecordIdStartPosition());
	}
}
