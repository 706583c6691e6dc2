/*
 * Turns one XML element into one delimited text line using the schema's delimited records. The
 * element's tag picks the record, and each field's value lands at its 1-based position in a slot
 * array. The slots are then joined with the field delimiter.
 */
package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.schema.DelimitedRecord;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Writes an element whose name is the XML name of a delimited record as that record: the record
 * id and the fields' attribute (or child element) values at their positions, separated by the
 * field delimiter; a value holding the delimiter is wrapped in the wrap character.
 */
public class XMLToDelimitedTranslator extends XMLToFileTranslator {
    private final SchemaHolder _holder;

    public XMLToDelimitedTranslator(SchemaHolder holder) {
        _holder = holder;
    }

    /**
     * The first record whose XML element name equals the tag wins; the result is null when none
     * matches.
     */
    private DelimitedRecord recordFor(YFCElement element) {
        for (Iterator it = _holder.getRecordMap().values().iterator(); it.hasNext();) {
            DelimitedRecord rec = (DelimitedRecord) it.next();
            if (element.getTagName().equals(rec.xmlElementName)) {
                return rec;
            }
        }
        return null;
    }

    public boolean transformationExistsForElement(YFCElement element) {
        return recordFor(element) != null;
    }

    /**
     * Callers check transformationExistsForElement first, since rec is null for an element no
     * record matches.
     */
    public String transformElementToRecord(YFCElement element) {
        DelimitedRecord rec = recordFor(element);
        // Positions are 1-based, so slot 0 stays unused and the array is one longer than the
        // record length. A position no field sets becomes an empty value.
        String[] values = new String[rec.getRecordLength() + 1];
        if (rec.writeRecordId && rec.recordIdPosition > 0) {
            values[rec.recordIdPosition] = rec.recordId;
        }
        for (int i = 0; i < rec.fields.length; i++) {
            DelimitedRecord.DelimitedField f = rec.fields[i];
            String value;
            if (f.layout.containmentType == DelimitedRecord.DelimitedField.DelimitedFieldLayout.FieldType.ATTRIBUTE_TYPE) {
                value = element.getAttribute(f.xmlName);
            } else {
                YFCElement child = element.getChildElement(f.xmlName);
                value = child == null ? null : child.getNodeValue();
            }
            if (isVoid(value)) {
                value = f.layout.defaultValue == null ? "" : f.layout.defaultValue;
            }
            values[f.layout.position] = value;
        }
        char delim = _holder.getFieldDelimiter();
        Character wrap = _holder.getWrapCharacter();
        StringBuffer sb = new StringBuffer();
        // Example with delimiter ',' and wrap '"': slots A, B,C and an empty one give A,"B,C",
        // and, unless the end-of-record delimiter is suppressed, a final comma makes A,"B,C",,.
        for (int i = 1; i < values.length; i++) {
            if (i > 1) {
                sb.append(delim);
            }
            String v = values[i] == null ? "" : values[i];
            if (wrap != null && v.indexOf(delim) >= 0) {
                sb.append(wrap.charValue()).append(v).append(wrap.charValue());
            } else {
                sb.append(v);
            }
        }
        if (!_holder.getSuppressEORFieldDelimiter()) {
            sb.append(delim);
        }
        return sb.toString();
    }
}
