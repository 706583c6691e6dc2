/*
 * Builds the XML description of one conflicting record for display, comparing the record's current
 * attributes with the changes its audit wanted to apply. createModifiedAttributes gathers current
 * values from the table proxy into a scratch element, then walks the audit's Attribute entries. It
 * classifies each entry as unchanged, changed or conflicting, writes one child per attribute onto
 * results and adds summary attributes. AttrData holds the per-attribute state, and ChangeType
 * supplies the child tag written for each class. Found values are run through
 * AuditDataHelper.formAttribute, so they are formatted by the audit's DataType before comparison.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConflictHelper 
{
    /**
     * Each constant carries the tag name of the child element written for attributes in that
     * class.
     */
    private enum ChangeType 
    {
        CHANGED("ChangedAttribute"),
        UNCHANGED("Attribute"),
        CONFLICT("ConflictAttribute");
        
        private final String tagName;
        ChangeType(String tagName)
        {
            this.tagName = tagName;
        }
    }
    
    /**
     * Hash, equality and ordering use only the name, so two entries with the same name count as
     * one.
     */
    private static final class AttrData implements Comparable<AttrData>
    {
        ChangeType type;
        String name;
        String expectedOldValue;
        String foundOldValue;
        String newValue;
        
        /**
         * Built from an element carrying Name and Value, and starts out as UNCHANGED.
         */
        AttrData(YFCElement elem)
        {
            this.name = elem.getAttribute("Name");
            this.foundOldValue = elem.getAttribute("Value");
            this.type = ChangeType.UNCHANGED;
        }
        AttrData(String name)
        {
            this.name = name;
        }
        
        @Override
        public int hashCode()
        {
            return name.hashCode();
        }
        
        @Override
        public boolean equals(Object o)
        {
            if(o == null) return false;
            return name.equals(((AttrData)o).name);
        }
        
        public int compareTo(AttrData o)
        {
            return name.compareTo(o.name);
        }
        
        public void appendToXML(YFCElement results)
        {
            YFCElement elem = results.createChild(type.tagName);
            elem.setAttribute("Name", name);
            // Unchanged attributes write only Value. Changed and conflicting ones write the found,
            // expected and new values side by side.
            if((type == ChangeType.UNCHANGED))
            {
                elem.setAttribute("Value", foundOldValue);
            }
            else
            {
                elem.setAttribute("OldValue", foundOldValue);
                elem.setAttribute("ExpectedOldValue", expectedOldValue);
                elem.setAttribute("NewValue", newValue);
            }
        }
    }
    
    public static void createModifiedAttributes(YFCElement results, ConfigRecordNode rec, String tableName, Set<String> ignoreColSet)
    {
        // The record must be a ConfigRecordConflictNode; any other node fails with a
        // ClassCastException.
        ConfigRecordConflictNode node = (ConfigRecordConflictNode) rec;
        Conflict c = node.getConflict();
        boolean isMissingRecord = (c.getType() == Conflict.ConflictType.RECORD_DOES_NOT_EXIST);
        YFCDocument tmpDoc = YFCDocument.createDocument("Temporary");
        YFCElement tmpElem = tmpDoc.getDocumentElement();
        
        // With no current record no attributes are gathered, so every audit attribute is added
        // below as a new entry.
        if(rec.getRecord() != null)
        {
            String checkPointId = null;
            if(c.getType() == Conflict.ConflictType.RECORD_CHANGED)
            {
                // A RECORD_CHANGED conflict reads values at the "BeforeConflict" checkpoint; other
                // conflict types pass a null checkpoint.
                checkPointId = "BeforeConflict";
            }
            ConfigDBUtils.getDBProxyForTable(tableName).createModifiedAttributes(tmpElem, true, tableName, ignoreColSet, rec.getRecord().loadEntityForRead(), checkPointId);
        }
        
        // Insertion order fixes the output order: current attributes first, in proxy order, then
        // audit-only attributes in audit order.
        Map<String,AttrData> attrMap = new LinkedHashMap<String,AttrData>();
        
        for(YFCElement eAttr : tmpElem.getChildren())
        {
            // OldValue is copied into Value so the AttrData constructor takes the old value as the
            // found value.
            if(eAttr.hasAttribute("OldValue"))
            {
                eAttr.setAttribute("Value", eAttr.getAttribute("OldValue"));
            }
            AttrData data = new AttrData(eAttr);
            attrMap.put(data.name, data);
        }
        
        YFCElement eAttrs = c.getAudit().getChildElement("Attributes");
        
        for(YFCElement eAuditAttr : eAttrs.getChildren("Attribute"))
        {
            String name = eAuditAttr.getAttribute("Name");
            AttrData attr = attrMap.get(name);
            // An attribute missing from the current record stays UNCHANGED unless the whole record
            // is missing. An attribute that is present becomes CHANGED. For example, found "A",
            // expected "A", new "B" stays CHANGED, while found "C" makes it CONFLICT below.
            if(attr == null)
            {
                attr = new AttrData(eAuditAttr);
                attrMap.put(name, attr);
                if(isMissingRecord)
                {
                    attr.type = ChangeType.CHANGED;
                }
            }
            else
            {
                attr.type = ChangeType.CHANGED;
            }
            attr.newValue = AuditDataChanges.getValue(tmpDoc, eAuditAttr, "NewValue");
            attr.foundOldValue = getFormattedValue(tmpDoc, eAuditAttr, attr.foundOldValue);
            // An audit entry without OldValue is always marked CONFLICT, whatever type it had
            // before.
            if(!eAuditAttr.hasAttribute("OldValue"))
            {
                attr.expectedOldValue = null;
                attr.type = ChangeType.CONFLICT;
            }
            else
            {
                attr.expectedOldValue = AuditDataChanges.getValue(tmpDoc, eAuditAttr, "OldValue");
                if(attr.type == ChangeType.CHANGED && !YFCCommon.equals(attr.expectedOldValue, attr.foundOldValue))
                {
                    attr.type = ChangeType.CONFLICT;
                }
            }
        }
        
        for(AttrData attr : attrMap.values())
        {
            attr.appendToXML(results);
        }
        
        results.setAttribute("DisplayName", c.getPK());
        results.setAttribute("TableName", tableName);
        results.setAttribute("ConflictType", c.getType().toString());
        results.setAttribute("ConflictDescription", c.getType().getReason());
        // SkippedChanges is written only when at least one change was ignored.
        if(c.getIgnoredChangeCount() > 0)
        {
            results.setAttribute("SkippedChanges", c.getIgnoredChangeCount());
        }
        // __ID__ ties this result back to the record node it describes.
        results.setAttribute("__ID__", rec.getID());
    }
    
    private static String getFormattedValue(YFCDocument tmpDoc, YFCElement eAudit, String val)
    {
        // A void value is returned as is, with no DataType conversion.
        if(YFCCommon.isVoid(val))
        {
            return val;
        }
        // The audit element is imported into the scratch document, so the original is untouched.
        // formAttribute then reads TestValue and writes the converted value under the fixed name
        // TestName, which is read back as text.
        YFCElement tmpAudit = tmpDoc.importNode(eAudit, true);
        tmpAudit.setAttribute("TestValue", val);
        tmpAudit.setAttribute("Name", "TestName");
        AuditDataHelper.formAttribute(tmpAudit, tmpAudit, "TestValue");
        return tmpAudit.getAttribute("TestName");
    }
}
