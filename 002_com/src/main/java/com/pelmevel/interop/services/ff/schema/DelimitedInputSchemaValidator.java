/*
 * Reads a delimited-file layout schema from _parsedRoot and turns each record definition into a
 * checked DelimitedRecord. It then copies parser defaults, the records and optional file header
 * and trailer details into the shared SchemaHolder. createAndValidateRecordStructures fills
 * _delimitedRecords and rejects gapped or overlapping field positions. populateSchemaHolder then
 * reads that array, so createAndValidateRecordStructures has to run first. Both methods expect
 * _parsedRoot to have ParserDefaults and RecordDefinitions children.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;

/**
 * Validate the delimited schema and also generates an internal structure called schemaholder for use by delimited file parser.
 */
public class DelimitedInputSchemaValidator extends InputSchemaValidator {

  /**
   * Has one entry per child of RecordDefinitions, in document order; it is null until
   * createAndValidateRecordStructures runs.
   */
  private DelimitedRecord[] _delimitedRecords;

  private static YFCLogCategory cat =
      YFCLogCategory.instance(DelimitedInputSchemaValidator.class.getName());

  /* Constructors */

  public DelimitedInputSchemaValidator(boolean useDTD)
      throws ParserConfigurationException {
    super(useDTD);
    setSchemaEntity("delimitedreceiver.xsd");
  }

  /* Accessor / mutator functions */
  public DelimitedRecord[] getDelimitedRecordDefinitions() {
    return _delimitedRecords;
  }

  protected void populateSchemaHolder() {
    // delimited schema type
    _schemaHolder.schemaType = SchemaHolder.DELIMITED_SCHEMA;
    _schemaHolder.schemaElement = _parsedRoot;
    _schemaHolder.node = _schemaAST;

    // recordMap is expected to exist already; this method only adds entries to it.
    cat.assertLog(null != _schemaHolder.recordMap, "Record Map cannot be null here");

    YFCElement parserDefaults = _parsedRoot.getChildElement("ParserDefaults");

    /* Load defaults */
    int ridSpos =
        parserDefaults.getIntAttribute("RecordIdStartPosition");
    // A RecordIdStartPosition of 0 permits only one record definition, as
    // createAndValidateRecordStructure enforces.
    _schemaHolder.setRecordIdStartPosition(ridSpos);

    // a record delimiter other than Newline is set explicitly.
    if (!(parserDefaults.getAttribute("DefaultRecordDelimiter")
        .equals("Newline"))) {
      // Only the first character of the attribute is used, so a value such as "||" acts as "|".
      _schemaHolder
          .setRecordDelimiter(parserDefaults.getAttribute(
              "DefaultRecordDelimiter").charAt(0));
      _schemaHolder.setRecordDelimiterIsNewLine(false);
    }

    // This default, and those below, is applied only when its attribute is non-empty; otherwise
    // the holder keeps its existing value.
    if (!isVoid(parserDefaults.getAttribute("DefaultFieldDelimiter")))
      _schemaHolder.setFieldDelimiter(parserDefaults.getAttribute("DefaultFieldDelimiter")
          .charAt(0));

    if (!isVoid(parserDefaults.getAttribute("DefaultWrapCharacter"))) {
      String wrapChar =
          parserDefaults.getAttribute("DefaultWrapCharacter");
      // The literal NONE turns wrapping off by setting the character to null; any other value
      // contributes its first character.
      if ("NONE".equals(wrapChar))
        _schemaHolder.setWrapCharacter(null);
      else
        _schemaHolder.setWrapCharacter(wrapChar.charAt(0));
    }

    if (!isVoid(parserDefaults.getAttribute("DefaultEscapeCharacter"))) {
      String escapeChar =
          parserDefaults.getAttribute("DefaultEscapeCharacter");
      // The escape character follows the same NONE rule as the wrap character.
      if ("NONE".equals(escapeChar))
        _schemaHolder.setEscapeCharacter(null);
      else
        _schemaHolder.setEscapeCharacter(escapeChar.charAt(0));
    }

    if (!isVoid(parserDefaults.getAttribute("DefaultPadCharacter")))
      _schemaHolder.setDefaultPadCharacter(parserDefaults.getAttribute("DefaultPadCharacter")
          .charAt(0));

    // SkipCarriageReturn is mapped onto the holder's ignore-new-line flag.
    _schemaHolder.setIgnoreNewLine(parserDefaults
        .getBooleanAttribute("SkipCarriageReturn"));

    // default value of SuppressEORFieldDelimiter is false 
    _schemaHolder.setSuppressEORFieldDelimiter(parserDefaults
        .getBooleanAttribute("SuppressEORFieldDelimiter", false));

    /* Load record definitions into the schema holder for use by parser */
    int maxLengthSoFar = 0;
    // Records are keyed by recordId. Record length is the field count, plus one when
    // recordIdPosition is positive; e.g. three fields with ID position 1 give 4. The largest such
    // value becomes the maximum record length.
    for (int i = 0; i < _delimitedRecords.length; i++) {
      _schemaHolder.recordMap.put(
          _delimitedRecords[i].recordId, _delimitedRecords[i]);
      if (_delimitedRecords[i].getRecordLength() > maxLengthSoFar)
        maxLengthSoFar = _delimitedRecords[i].getRecordLength();
    }

    cat.assertLog(maxLengthSoFar > 0, "Max Record Length has to be positive");

    _schemaHolder.setMaxRecordLength(maxLengthSoFar);
    // The minimum record length is taken straight from the record ID start position.
    _schemaHolder.setMinRecordLength(ridSpos);

    // determine if there is file control information.
    if (_parsedRoot.getChildElement("ParserDefaults")
        .getChildElement("FileHeader") != null) {
      YFCElement fileHeaderElem =
          _parsedRoot.getChildElement("ParserDefaults")
              .getChildElement("FileHeader");
      YFCElement fileTrailerElem =
          _parsedRoot.getChildElement("ParserDefaults")
              .getChildElement("FileTrailer");
      _schemaHolder.controlInfo =
          new SchemaHolder.FileControlInfo();
      _schemaHolder.controlInfo.fileHeaderId =
          fileHeaderElem.getAttribute("FileHeaderId");
      _schemaHolder.controlInfo.fileHeaderStartPos =
          fileHeaderElem.getIntAttribute("FileHeaderStartPos");
      _schemaHolder.controlInfo.fileHeaderLength =
          fileHeaderElem.getIntAttribute("FileHeaderLength");
      _schemaHolder.controlInfo.fileTrailerId =
          fileTrailerElem.getAttribute("FileTrailerId");
      _schemaHolder.controlInfo.fileTrailerStartPos =
          fileTrailerElem.getIntAttribute("FileTrailerStartPos");
      _schemaHolder.controlInfo.fileTrailerLength =
          fileTrailerElem.getIntAttribute("FileTrailerLength");
    }
  }

  protected void createAndValidateRecordStructures() throws InvalidSchemaException {
    YFCElement recordDefinitions = _parsedRoot.getChildElement("RecordDefinitions");
    // The first pass counts the children to size the array. Because next() runs before hasNext()
    // is tested, RecordDefinitions is expected to have at least one child.
    Iterator it = recordDefinitions.getChildren();
    // the number of record definitions
    int numRecords=0;
    do
    {
      numRecords++;
      it.next();
    }
    while(it.hasNext());
    // iterate the record definitions again.
    it = recordDefinitions.getChildren();
    // In the second pass each record is built at the index it was counted in, so array order
    // matches document order.
    _delimitedRecords = new DelimitedRecord[numRecords];
    // index of each record in the delimited records array
    int recordCounter=0;
    int i=0;
    while (it.hasNext()) {
    YFCElement item = (YFCElement)it.next();
    createAndValidateRecordStructure(item, recordCounter++);
    i++;
    }
  }

  /*
   * Builds and validates the delimited record structure for one record
   * definition element.
   */
  protected void createAndValidateRecordStructure(
      YFCElement recordElem, int i) throws InvalidSchemaException {
      YFCElement parserDefaults =
      _parsedRoot.getChildElement("ParserDefaults");
      // Re-read for every record, so each DelimitedRecord stores the shared ID position.
      int ridStartPos = parserDefaults.getIntAttribute("RecordIdStartPosition");
      // The record is sized by its Field elements, and all field slots are created empty before
      // any of them is filled.
      YFCNodeList fieldChildren = recordElem.getElementsByTagName("Field");
      // check if there are more then one children but no record id.
      // if ridStartPos = 0 and i > 0 then above checks fail 
      if (YFCObject.equals(ridStartPos, 0L) && i > 0) {
          // With position 0, the first definition (index 0) passes and any second one throws; e.g.
          // two definitions with RecordIdStartPosition 0 fail at index 1.
          String msg = FFResource.msg("YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID", parserDefaults.getAttribute("RecordIdStartPosition"));
          throw new InvalidLayoutException("YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID", msg);
      }
      _delimitedRecords[i] = new DelimitedRecord(fieldChildren.getLength());
      // get the record name.
      _delimitedRecords[i].recordName = recordElem.getAttribute("Name");
      _delimitedRecords[i].xmlElementName = recordElem.getAttribute("XMLName");
      _delimitedRecords[i].recordId = recordElem.getAttribute("RecordId");
      _delimitedRecords[i].recordIdPosition = ridStartPos;
      // WriteRecordId is true when the attribute is absent.
      _delimitedRecords[i].writeRecordId = recordElem.getBooleanAttribute("WriteRecordId", true);
      // Now populate the fields field by field
      int fieldCounter = 0;
      for (int j = 0; j < fieldChildren.getLength(); j++) {
    YFCNode item = fieldChildren.item(j);
    // element nodes only
    if (item.getNodeType() == Node.ELEMENT_NODE)
        populateField(_delimitedRecords[i], (YFCElement) item, fieldCounter++);
      }
    // Sorts fields by FieldPosition and throws InvalidLayoutException if a field sits on the
    // record ID position, or if two neighbouring fields are not consecutive and the gap between
    // them is not exactly the ID slot. For example, fields at 1 and 3 pass with ID position 2 and
    // fail with ID position 5. A single field must sit directly before or after the ID position.
    _delimitedRecords[i].checkFieldLayout();
  }
  /*
   * Retrieves and populates the field attribute for any delimited record
   * instance
   */
  protected void populateField(DelimitedRecord record,
                    YFCElement fieldElement, int i) {

        // Fills the pre-created field at slot i, which follows element order; sorting by position
        // happens later, in checkFieldLayout.
        record.fields[i].fieldName = fieldElement.getAttribute("Name");
        // Only the exact value Element makes the field a child element; any other value, including
        // an empty one, maps to an attribute.
        if(fieldElement.getAttribute("ContainmentType").equals("Element"))
            record.fields[i].layout.containmentType = DelimitedRecord.DelimitedField.DelimitedFieldLayout.FieldType.ELEMENT_TYPE;
        else
            record.fields[i].layout.containmentType = DelimitedRecord.DelimitedField.DelimitedFieldLayout.FieldType.ATTRIBUTE_TYPE;
                record.fields[i].xmlName = fieldElement.getAttribute("XMLName");
            record.fields[i].layout.position = fieldElement.getIntAttribute("FieldPosition");
        // Likewise, only Right selects right justification; every other value gives left.
        if (fieldElement.getAttribute("Justification").equals("Right"))
                record.fields[i].layout.justification = DelimitedRecord.DelimitedField.DelimitedFieldLayout.JustificationType.RIGHT;
        else
                record.fields[i].layout.justification = DelimitedRecord.DelimitedField.DelimitedFieldLayout.JustificationType.LEFT;
    }

} // End class
