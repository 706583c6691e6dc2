/*
 * Holds the values of one record of a table whose columns are described at runtime: a map from
 * attribute name to DBColumn gives each column's type and bit index, values live in a map keyed by
 * attribute name, and one bit set marks changed columns while another marks loaded ones. Values
 * arrive as strings from XML or as typed objects; setAttrForXMLName converts strings by column
 * type, and it sets a change bit and fires a property change only when the value differs. getXML
 * writes the values out as an element named after the table, and basicReadXML returns a snapshot
 * taken before applying new values.
 */
package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomEntity extends YFCEntity implements Cloneable {

    private static YFCLogCategory cat = YFCLogCategory.instance(CustomEntity.class);
    /**
     * maps attribute names to their column descriptions
     * 
     */
    private Map colTypes = new HashMap();

    private Map oldAttrs = new HashMap();
    private Map attrs = new HashMap();
    /**
     * Taken from the column map's size at construction; setFlags, setLoadedFlags and hasChanged
     * cover only bits 0 to this value minus one.
     */
    private int iNumColumns = 0;
    private String sTableName;
    // these attribute are primary keys for this table
    List pkAttrs; // this is a list of String attribute names
    CustomEntityDBHome dbHome = null;

    /**
     * One flag per column telling whether it has been loaded.
     */
    BitSet loadedFlags = null;

    @Override
    public BitSet getLoadedFlags() {
        return loadedFlags;
    }

    /**
     * One bit per column index, set when that column's value changes and read by hasChanged.
     */
    BitSet flags = null;

    @Override
    public String getXMLGroup(String xmlName) {
        return  sTableName;
    }

    /*
     * Sets all the flags according to "value" parameter
     */
    @Override
    public void setFlags(boolean value) {
        for (int i = 0; i < iNumColumns; i++) {
            if (value == false) {
                flags.clear(i);
            } else {
                flags.set(i);
            }
        }
    }

    @Override
    public void setLoadedFlags(boolean value) {
        for (int i = 0; i < iNumColumns; i++) {
            if (value == false) {
                loadedFlags.clear(i);
            } else {
                loadedFlags.set(i);
            }
        }
    }

    public boolean hasChanged() {
        for (int i = 0; i < iNumColumns; i++) {
            if (flags.get(i) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both bit sets start empty, so a new entity reports no changes and no loaded columns.
     */
    public CustomEntity(Map colTypes, String tableName, List pks) {
        this.colTypes = colTypes;
        this.sTableName = tableName;
        this.pkAttrs = pks;

        this.iNumColumns = colTypes.size();
        this.loadedFlags = new BitSet(iNumColumns);
        this.flags = new BitSet(iNumColumns);
    }

    public Object getAttrForXMLName(String attrName) {
        return attrs.get(attrName);
    }

    public Object[] getCompoundPrimaryKey() {
        // not supported
        return null;
    }

    public String[] getCompoundPrimaryKeyType() {
        // not supported
        return null;
    }

    /**
     * Joins key values with commas in the order of pkAttrs; e.g. a key ItemID = "A1" and a Long
     * key Seq = 3 give A1,3. The double check comes before the numeric one, so a double column is
     * never cast to Long; a key column of none of these types adds only its separator.
     */
    public String getPrimaryKey() {
        StringBuffer retVal = new StringBuffer();
        boolean addComma = false;
        for (Iterator it = this.pkAttrs.iterator(); it.hasNext();) {
            String pk = (String) it.next();
            if (addComma) {
                retVal.append(",");
            } else {
                addComma = true;
            }
            CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn) colTypes.get(pk);
            if (col.isString) {
                retVal.append((String) getAttrForXMLName(pk));
            } else if (col.isDate) {
                retVal.append(getAttrForXMLName(pk));
            } else if (col.isDouble) {
                Double dbl = (Double) getAttrForXMLName(pk);
                retVal.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
            } else if (col.isNumeric) {
                Long lng = (Long) getAttrForXMLName(pk);
                retVal.append("" + lng.longValue());
            }
        }
        return retVal.toString();
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc, template, this.sTableName, true);
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template, boolean includeVoidAttrs) {
        return getXML(doc, template, this.sTableName, includeVoidAttrs);
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
        return getXML(doc, template, this.sTableName, true);
    }

    /**
     * Only attributes that hold a value and have a column description are written, each with the
     * typed setAttribute overload for its column kind; a column of no listed type is not written.
     * When includeVoidAttrs is false, void strings are left out and the rest are trimmed.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName, boolean includeVoidAttrs) {
        YFCElement retVal = doc.createElement(this.sTableName);
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry oEnt = (Map.Entry) it.next();
            String attrName = (String) oEnt.getKey();
            Object attrValue = oEnt.getValue();
            CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn) colTypes.get(attrName);
            if (col == null) {
                continue; // this shouldnt happen
            }
            if (col.isClob || col.isString) {
                if (includeVoidAttrs) {
                    retVal.setAttribute(attrName, (String) attrValue);
                } else {
                    if (isVoid(attrValue) == false) {
                        retVal.setAttribute(attrName, ((String) attrValue).trim());
                    }
                }
            } else if (col.isNumeric) {
                if (col.isDouble) {
                    retVal.setAttribute(attrName, (Double) attrValue);
                } else {
                    retVal.setAttribute(attrName, (Long) attrValue);
                }
            } else if (col.isDate) {
                retVal.setAttribute(attrName, (YTimestamp) attrValue);
            }
        }
        return retVal;
    }

    public boolean isHistory() {
        return false;
    }

    public void setAttrForXMLName(String attrName, Object value) {
        cat.debug("Setting attribute " + attrName + "to value" + value);
        CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn) colTypes.get(attrName);
        Object oldVal = attrs.get(attrName);
        // Only strings bound for non-text columns are converted; typed values, and values for
        // names without a column, are stored as given.
        if (value instanceof String) {
            if (col != null && !col.isString && !col.isClob) {
                String val = (String) value;
                value = getValueFromString(attrName, val, col);

            }
        }
        attrs.put(attrName, value);
        // Storing a value that isEqual finds equal to the current one sets no flag and fires no
        // event, so hasChanged reflects only real changes.
        if (isEqual(oldVal, value) == false) {
            cat.debug("Changed property =[" + attrName + "] from [" + oldVal + "] to [" + value + "]");
            flags.set(col.index);
            propertySupport.firePropertyChange(attrName, oldVal, value);
        }
    }

    /**
     * Two values that isNull reports as null count as equal and one such value as unequal; Doubles
     * go through YFCCommon.equals on their primitive values, anything else through the
     * two-argument equals.
     */
    private static boolean isEqual(Object o1, Object o2) {
        if (isNull(o1)) {
            return isNull(o2);
        }
        if (isNull(o2)) {
            return false;
        }
        if (o1 instanceof Double && o2 instanceof Double) {
            return YFCCommon.equals(((Double) o1).doubleValue(), ((Double) o2).doubleValue());
        } else {
          return(equals(o1, o2));
        }
    }

    /**
     * Returns a clone of this entity as it was, then sets this entity's attributes from the element.
     * 
     * @param element
     */
    public final CustomEntity basicReadXML(YFCElement element) {
        CustomEntity retVal = null;
        try {
            // The clone gets its own attribute map and flag sets, so it keeps the values held
            // before the call below. If cloning fails, null is returned, but the
            // attributes are still set.
            retVal = (CustomEntity) clone();
            retVal.attrs = new HashMap(attrs);
            retVal.flags = (BitSet) flags.clone();
            retVal.loadedFlags = (BitSet) loadedFlags.clone();
        } catch (CloneNotSupportedException ex) {
            retVal = null;
        }
        // Changes made here set bits only in this entity's flags, since the clone got its own copy
        // above.
        setAttributes(element);
        return retVal;
    }

    /**
     * Returns the snapshot from before the update, not this entity.
     */
    public CustomEntity readXML(YFCElement ele) {
        return basicReadXML(ele);
    }

    public Set getXMLAttributeNames() {
        // The set is the column map's key set, so it names every described column whether or not
        // it holds a value.
        return colTypes.keySet();
    }

    public Set getXMLExtendedAttributeNames() {
        return null;
    }

    public void setDBHome(CustomEntityDBHome entityDBHome) {
        dbHome = entityDBHome;
    }

    /**
     * Attributes with no column, or with a column whose type is not known, are skipped; each other
     * value is converted first, so setAttrForXMLName receives typed values for numeric and date
     * columns.
     */
    public void setAttributes(YFCElement element) {
        Map nodeAttrs = element.getAttributes();
        for (Iterator it = nodeAttrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry oEnt = (Map.Entry) it.next();
            String attrName = (String) oEnt.getKey();
            String attrValue = (String) oEnt.getValue();
            CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn) colTypes.get(attrName);
            if (col == null || col.knownType == false) {
                continue;
            }
            Object val = getValueFromString(attrName, attrValue, col);
            setAttrForXMLName(attrName, val);
        }
    }

    /**
     * Text columns keep the string, void strings for numeric or date columns become null, and
     * otherwise Double.valueOf, Long.valueOf or YTimestamp.newTimestamp parse it; a non-numeric
     * string for a numeric column throws NumberFormatException. A column of no listed type gets
     * the string back.
     */
    private Object getValueFromString(String attrName, String attrValue, CustomEntityDBHome.DBColumn col) {
        if (col.isClob || col.isString) {
            return attrValue;
        } else if (col.isNumeric) {
            if (YFCCommon.isVoid(attrValue)) {
                return null;
            }
            if (col.isDouble) {
                return Double.valueOf(attrValue);
            } else {
                return Long.valueOf(attrValue);
            }
        } else if (col.isDate) {
            if (YFCCommon.isVoid(attrValue)) {
                return null;
            }
            return YTimestamp.newTimestamp(attrValue);
        }
        return attrValue;
    }

    public String toString() {
        String retVal = "";
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry oEnt = (Map.Entry) it.next();
            retVal += "Key [" + oEnt.getKey() + "] Value [" + oEnt.getValue();
        }
        return retVal;
    }

    /**
     * Create this entity as XML object.
     */
    public final YFCElement basicGetXML(YFCDocument aDoc) {
        return getXML(aDoc, null);
    }

    /**
     * basicReadXML replaces the attribute map and both bit sets on the result, so the copy shares
     * none of them with this entity.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the entity table name
     */

    public String getTableName() {
        return sTableName;
    }

    public String getEntityMetaName() {
        return sTableName;
    }

    public static Map getAttributeGroupMap() {
        return null;
    }

    public static Map getExtendAttributeGroupMap() {
        return null;
    }

    @Override
    public YFCEntity getLockingEntity() {
        return this;
    }

    @Override
    public YFCEntity getParentDataSecurityEntity(String parentOrganizationEntityName) {
        return null;
    }
}
