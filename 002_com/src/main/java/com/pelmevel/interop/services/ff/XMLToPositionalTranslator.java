/*
 * Turns one XML element into one fixed-width text line using the schema's positional records. The
 * tag picks the record, and the line starts filled with the default pad character. The record id
 * and each field are then written into their 1-based start..end columns.
 */
package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.schema.FFRecord;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Writes an element whose name is the XML name of a positional record as that record: the
 * record id at its positions, each field's attribute (or child element) value padded to its
 * positions, left or right justified.
 */
public class XMLToPositionalTranslator extends XMLToFileTranslator {
    private final SchemaHolder _holder;

    public XMLToPositionalTranslator(SchemaHolder holder) {
        _holder = holder;
    }

    private FFRecord recordFor(YFCElement element) {
        for (Iterator it = _holder.getRecordMap().values().iterator(); it.hasNext();) {
            FFRecord rec = (FFRecord) it.next();
            if (element.getTagName().equals(rec.xmlElementName)) {
                return rec;
            }
        }
        return null;
    }

    public boolean transformationExistsForElement(YFCElement element) {
        return recordFor(element) != null;
    }

    public String transformElementToRecord(YFCElement element) {
        FFRecord rec = recordFor(element);
        // Columns that no field covers keep the default pad character.
        char[] line = new char[rec.getRecordLength()];
        java.util.Arrays.fill(line, _holder.getDefaultPadCharacter());
        // The record id is written only when requested and given a start position above zero, and
        // it is always left justified.
        if (rec.writeRecordId && rec.ridStartPos > 0) {
            put(line, rec.recordId, rec.ridStartPos, rec.ridEndPos, FFRecord.Field.FieldLayout.JustificationType.LEFT,
                    _holder.getDefaultPadCharacter());
        }
        // Fields are written in array order, so where two column ranges overlap, the later field's
        // value wins.
        for (int i = 0; i < rec.fields.length; i++) {
            FFRecord.Field f = rec.fields[i];
            String value;
            if (f.layout.containmentType == FFRecord.Field.FieldLayout.FieldType.ATTRIBUTE_TYPE) {
                value = element.getAttribute(f.xmlName);
            } else {
                YFCElement child = element.getChildElement(f.xmlName);
                value = child == null ? null : child.getNodeValue();
            }
            if (isVoid(value)) {
                value = f.layout.defaultValue == null ? "" : f.layout.defaultValue;
            }
            // A field pad of char 0 means none was set, so the schema's default pad is used.
            char pad = f.layout.padCharacter != 0 ? f.layout.padCharacter : _holder.getDefaultPadCharacter();
            put(line, value, f.layout.startPos, f.layout.endPos, f.layout.justification, pad);
        }
        return new String(line);
    }

    /** Places the value at the 1-based positions start..end, cut or padded to that length. */
    private static void put(char[] line, String value, int start, int end, int justification, char pad) {
        // Example: start 5 and end 8 give len 4. "AB" right justified with pad '0' gets offset 2
        // and fills indexes 4..7 with "00AB", while "ABCDEF" is cut to "ABCD". Start and end must
        // lie within 1..record length.
        int len = end - start + 1;
        if (value.length() > len) {
            value = value.substring(0, len);
        }
        int offset = justification == FFRecord.Field.FieldLayout.JustificationType.RIGHT ? len - value.length() : 0;
        for (int i = 0; i < len; i++) {
            line[start - 1 + i] = pad;
        }
        value.getChars(0, value.length(), line, start - 1 + offset);
    }
}
