/*
 * A database row whose columns are described at runtime by a map from column name to DBColumn,
 * with no generated fields. Values sit in the attrs map keyed by column name. setAttributes parses
 * XML attribute strings into String, Double, Long or YTimestamp according to the column's flags,
 * and passes each one through setAttrForXMLName. That method marks the column's bit in the change
 * flags and fires a property change when the value differs. getXML writes the map back out as an
 * element named after the table, and getPrimaryKey joins the key columns' values with commas.
 */
package com.pelmevel.tools.migrator.custom;

import com.pelmevel.tools.migrator.custom.CustomEntityDBHome.DBColumn;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CustomEntity extends YFCEntity {

	private static YFCLogCategory cat = YFCLogCategory.instance(CustomEntity.class);

	/**
	 * Maps column name to DBColumn; the constructor replaces it, and its size becomes the column
	 * count used by the flag loops.
	 */
	private Map colTypes = new HashMap();
	/**
	 * Columns whose types are unsupported; setAttributes consults it only to choose which
	 * exception to throw for a name missing from colTypes.
	 */
	private Map invalidTypeMap = new HashMap();
	/**
	 * Current values keyed by column name; only setAttrForXMLName and basicReadXML's snapshot
	 * write to it.
	 */
	private Map attrs = new HashMap();

	private int iNumColumns = 0;

	private String sTableName;

	/**
	 * Key column names; their list order is the order of the values in getPrimaryKey.
	 */
	List pkAttrs;

	// -- Member fields --

	BitSet loadedFlags = null;

	@Override
	public BitSet getLoadedFlags() {
		return loadedFlags;
	}

	// One bit per column, set when the column's value has changed.
	BitSet flags = null;

	@Override
	public String getXMLGroup(String xmlName) {
		return sTableName;
	}

	@Override
	public String getTableName() {
		return sTableName;
	}

	public String getTableCode() {
		return sTableName;
	}

	/**
	 * Covers bits 0 to iNumColumns-1 only, so a bit set through a larger col.index is not touched
	 * here.
	 */
	@Override
	public void setFlags(boolean value) {
		for (int i = 0; i < iNumColumns; i++)
			if (!value)
				flags.clear(i);
			else
				flags.set(i);
	}

	@Override
	public void setLoadedFlags(boolean value) {
		for (int i = 0; i < iNumColumns; i++)
			if (!value)
				loadedFlags.clear(i);
			else
				loadedFlags.set(i);
	}

	/**
	 * After setFlags(false), this stays false until setAttrForXMLName stores a value that isEqual
	 * judges different.
	 */
	public boolean hasChanged() {
		for (int i = 0; i < iNumColumns; i++) {
			// Any set change flag means the entity has changed.
			if (flags.get(i))
				return true;
		}
		return false;
	}

	/**
	 * The maps and list are kept as given, so later changes to them by the caller show through
	 * here; the BitSet size is only an initial capacity.
	 */
	public CustomEntity(Map colTypes, Map invalidTypeMap, String tableName, List pks) {
		this.colTypes = colTypes;
		this.invalidTypeMap = invalidTypeMap;
		this.sTableName = tableName;
		this.pkAttrs = pks;
		this.iNumColumns = colTypes.size();
		loadedFlags = new BitSet(iNumColumns);
		flags = new BitSet(iNumColumns);
	}

	@Override
	public Object getAttrForXMLName(String attrName) {
		return attrs.get(attrName);
	}

	@Override
	public Object[] getCompoundPrimaryKey() {
		return null;
	}

	@Override
	public String[] getCompoundPrimaryKeyType() {
		return null;
	}

	/**
	 * Example: key columns ORDER_NO holding "A1" and LINE, a non-double numeric column holding 3,
	 * give "A1,3". A null Double or Long value throws NullPointerException when unboxed, and a
	 * null string appends "null".
	 */
	@Override
	public String getPrimaryKey() {
		StringBuffer retVal = new StringBuffer();
		boolean addComma = false;
		for (Iterator it = pkAttrs.iterator(); it.hasNext();) {
			String pk = (String) it.next();
			if (addComma) {
				retVal.append(",");
			} else {
				addComma = true;
			}
			DBColumn col = (DBColumn) colTypes.get(pk);
			if (col.isString) {
				retVal.append((String) getAttrForXMLName(pk));
			} else if (col.isDate || col.isTimestamp) {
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

	@Override
	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		return getXML(doc, template, sTableName, true);
	}

	public YFCElement getXML(YFCDocument doc, YFCElement template, boolean includeVoidAttrs) {
		return getXML(doc, template, sTableName, includeVoidAttrs);
	}

	/**
	 * The elementName argument is ignored; the element is always named after the table.
	 */
	@Override
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		return getXML(doc, template, sTableName, true);
	}

	/**
	 * Names missing from colTypes are skipped. Output order follows HashMap iteration, and
	 * template is not read. includeVoidAttrs affects only string and clob columns: when true,
	 * values are written as-is; when false, void values are dropped and the rest are trimmed.
	 * Numeric and date values are always written.
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName, boolean includeVoidAttrs) {
		YFCElement retVal = doc.createElement(sTableName);

		for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
			Entry oEnt = (Entry) it.next();
			String attrName = (String) oEnt.getKey();
			Object attrValue = oEnt.getValue();
			DBColumn col = (DBColumn) colTypes.get(attrName);
			if (col == null)
				continue;
			else if (col.isClob || col.isString) {
				if (includeVoidAttrs) {
					retVal.setAttribute(attrName, (String) attrValue);
				} else if (isVoid(attrValue)) {
					continue;
				} else {
					String strValue = ((String) attrValue).trim();
					retVal.setAttribute(attrName, strValue);
				}
			} else if (col.isNumeric) {
				if (col.isDouble) {
					retVal.setAttribute(attrName, (Double) attrValue);
				} else {
					retVal.setAttribute(attrName, (Long) attrValue);
				}
			} else if (col.isDate || col.isTimestamp) {
				retVal.setAttribute(attrName, (YTimestamp) attrValue);
			}
		}

		return retVal;
	}

	@Override
	public boolean isHistory() {
		return false;
	}

	@Override
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}

	/**
	 * The value is stored even when unchanged. The change bit and the listener event happen only
	 * when isEqual reports a difference.
	 */
	@Override
	public void setAttrForXMLName(String attrName, Object o) {
		cat.debug("Setting attribute " + attrName + "to value" + o);
		DBColumn col = (DBColumn) colTypes.get(attrName);
		Object oldVal = attrs.get(attrName);
		attrs.put(attrName, o);
		if (!isEqual(oldVal, o)) {
			cat.debug("Changed property =[" + attrName + "] from [" + oldVal + "] to [" + o + "]");
			flags.set(col.index);
			propertySupport.firePropertyChange(attrName, oldVal, o);
		}
	}

	/**
	 * Two null-like values count as equal, and Doubles go through YFCCommon.equals rather than
	 * Double.equals. Everything else uses the inherited equals.
	 */
	private static boolean isEqual(Object o1, Object o2) {
		if (isNull(o1))
			return isNull(o2);
		else if (isNull(o2))
			return false;
		else if (o1 instanceof Double && o2 instanceof Double)
			return YFCCommon.equals(((Double) o1).doubleValue(),((Double) o2).doubleValue());
		else
			return equals(o1, o2);
	}

	/**
	 * Returns a snapshot taken before this object reads the element. Example: with NAME holding
	 * "a" and the element giving "b", the returned copy keeps "a" and this object holds "b". The
	 * map and BitSets are copied so that the updates made here leave the snapshot untouched. If
	 * cloning fails, null is returned but this object is still updated.
	 */
	@Override
	public final CustomEntity basicReadXML(YFCElement element) {
		CustomEntity retVal = null;
		try {
			retVal = (CustomEntity) this.clone();
			retVal.attrs = new HashMap(attrs);
			retVal.flags = (BitSet) flags.clone();
			retVal.loadedFlags = (BitSet) loadedFlags.clone();
		} catch (CloneNotSupportedException ex) {
			retVal = null;
		}
		this.setAttributes(element);
		return retVal;
	}

	public CustomEntity readXML(YFCElement ele) {
		return this.basicReadXML(ele);
	}

	public Set getXMLAttributeNames() {
		return colTypes.keySet();
	}

	public Set getXMLExtendedAttributeNames() {
		return null;
	}

	CustomEntityDBHome dbHome = null;

	public void setDBHome(CustomEntityDBHome entityDBHome) {
		dbHome = entityDBHome;
	}

	/**
	 * An unknown name throws, either the unsupported-datatype error or "Unknown Attribute", and
	 * attributes already applied in this loop stay applied. Empty numeric or date strings become
	 * null. Examples: "12.5" in a double column becomes 12.5, "7" in another numeric column
	 * becomes Long 7, and "7.0" there throws NumberFormatException.
	 */
	@Override
	public void setAttributes(YFCElement element) {
		Map nodeAttrs = element.getAttributes();
		for (Iterator it = nodeAttrs.entrySet().iterator(); it.hasNext();) {
			Entry oEnt = (Entry) it.next();
			String attrName = (String) oEnt.getKey();
			GenUtils.getVarName(attrName, true, true);
			String attrValue = (String) oEnt.getValue();
			DBColumn col = (DBColumn) colTypes.get(attrName);
			if (col == null) {
				col = (DBColumn) invalidTypeMap.get(attrName);
				if (col != null) {
					YFCException e = new YFCException("DB Column uses unsupported datatype.");
					e.setAttribute("Table", sTableName);
					e.setAttribute("ColumnName", col.colName);
					e.setAttribute("Type", Integer.toString(col.intType));
					throw e;
				} else {
					System.out.println("Unknown attribute for " + sTableName + ": " + attrName + " = " + attrValue);
					YFCException ex = new YFCException("Unknown Attribute");
					ex.setAttribute("Table", sTableName);
					ex.setAttribute("AttrName", attrName);
					ex.setAttribute("AttrValue", attrValue);
					throw ex;
				}
			} else if (col.isClob || col.isString) {
				setAttrForXMLName(attrName, attrValue);
			} else if (col.isNumeric) {
				if (YFCCommon.isVoid(attrValue)) {
					setAttrForXMLName(attrName, null);
				} else if (col.isDouble) {
					setAttrForXMLName(attrName, Double.valueOf(attrValue));
				} else {
					setAttrForXMLName(attrName, Long.valueOf(attrValue));
				}
			} else if (col.isDate || col.isTimestamp) {
				if (YFCCommon.isVoid(attrValue)) {
					setAttrForXMLName(attrName, null);
				} else {
					setAttrForXMLName(attrName, YTimestamp.newTimestamp(attrValue));
				}
			}
		}
	}

	/**
	 * Each entry appears as Key [name] Value [value, in HashMap order.
	 */
	@Override
	public String toString() {
		String retVal = "";
		for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
			Entry oEnt = (Entry) it.next();
			retVal += "Key [" + oEnt.getKey() + "] Value [" + oEnt.getValue();
		}
		return retVal;
	}

	/**
	 * Uses the table name as the element name and writes void string attributes.
	 */
	@Override
	public final YFCElement basicGetXML(YFCDocument aDoc) {
		return getXML(aDoc, null);
	}

	/**
	 * The entity acts as its own lock holder.
	 */
	@Override
	public YFCEntity getLockingEntity() {
		return this;
	}
}
