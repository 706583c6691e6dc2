/*
 * Models one database table read from a Table XML element. parseXML sets the name, type and
 * history flag, builds columns from Attributes, resolves PrimaryKey entries against those columns
 * and collects relationship elements. parseExtensionXML and parseSubClassXML merge more
 * definitions into an existing instance and skip columns it already has. Columns are keyed by
 * column name and can also be reached by attribute name, and both lookups fall back to
 * case-insensitive matching.
 */
package com.obbenor.tools.datavalidator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.GenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class DBTable {
    /**
     * Raw RelationShip and ForeignKey elements in the order read; each parse appends, so parsing
     * the same element twice stores them twice.
     */
    private ArrayList<Element> relationshipElements = new ArrayList<Element>();

    private String name;
    /**
     * Primary key columns in the order their PrimaryKey entries appear, appended without duplicate
     * checks.
     */
    private ArrayList<DBColumn> primaryColumn = new ArrayList<DBColumn>();
    private String tableType;
    private HashMap<String, DBColumn> columns = new HashMap<String, DBColumn>();
    /**
     * Attribute Name to column name, filled by parseAttributes so key entries and callers can find
     * columns by attribute.
     */
    private HashMap<String, String> attrNameColumnNameMap = new HashMap<String, String>();
    private boolean hasHisotry;

    /**
     * An exact key hit wins; only on a miss are all keys scanned ignoring case, so "event_key"
     * finds "EVENT_KEY", the first such key in HashMap iteration order is returned, and null means
     * no match.
     */
    public DBColumn getColumn(String columnName) {
        if (!columns.containsKey(columnName)) {
            for (String key : columns.keySet()) {
                if (key.equalsIgnoreCase(columnName)) {
                    return columns.get(key);
                }
            }
        }
        return columns.get(columnName);
    }

    /**
     * Resolves the attribute to a column name (exact, then ignoring case), then passes that
     * through getColumn, so both steps tolerate case differences; an unknown attribute gives null.
     */
    public DBColumn getColumnByAttributeName(String attrName) {
        if (!attrNameColumnNameMap.containsKey(attrName)) {
            for (String key : attrNameColumnNameMap.keySet()) {
                if (key.equalsIgnoreCase(attrName)) {
                    return getColumn(attrNameColumnNameMap.get(key));
                }
            }
            return null;
        }
        return getColumn(attrNameColumnNameMap.get(attrName));
    }

    /**
     * Returns the live map, so caller changes affect this table.
     */
    public HashMap<String, DBColumn> getColumns() {
        return columns;
    }

    public void addColumn(DBColumn column) {
        // Only exact-name duplicates are rejected; a name differing only in case is accepted as a
        // separate key.
        if (columns.containsKey(column.getName())) {
            throw new RuntimeException("column with the same name already exists. Name: "+column.getName());    
        }
        columns.put(column.getName(), column);
    }
    
    public ArrayList<DBColumn> getPrimaryColumnList() {
        return primaryColumn;
    }
    public void addtPrimaryColumn(String columnName) {
        // This existence check is exact-case, although getColumn below would also match ignoring
        // case.
        if (!columns.containsKey(columnName)) {
            throw new RuntimeException("Primary key column does not exist. Column Name: "+columnName);    
        }
        primaryColumn.add(getColumn(columnName));
    }
    
    public DBTable(Element el) {
        parseXML(el);
    }

    public DBTable() {
    }

	public String getName() {
        return name;
    }
	public void setName(String name) {
        this.name = name;
    }
	public String getTableType() {
        return tableType;
    }
	public void setTableType(String tableType) {
        this.tableType = tableType;
    }
    @SuppressWarnings("unchecked")
    private void addRelationshipElement(Element el) {
        relationshipElements.add(el);
    }
    
    @SuppressWarnings("unchecked")
    public ArrayList<Element> getRelationshipElementsList() {
        return relationshipElements;
    }
    public void setHasHistory(boolean b) {
        this.hasHisotry = b;
    }
    public boolean hasHistory() {
        return hasHisotry;
    }
    
    @SuppressWarnings("unchecked")
    public void parseXML(Element el) {
        /** <Table TableName="EVENT" TableType="EVENT" HasHistory="y" > **/
        setName(el.getAttribute("TableName"));
        setTableType(el.getAttribute("TableType"));
        // Applied only when present, so a missing attribute keeps the current flag, false on a new
        // table.
        if (el.hasAttribute("HasHistory")) {
            setHasHistory(Utils.isTrue(el.getAttribute("HasHistory")));
        }
        
        // Columns must exist before the key is read, because each key entry is resolved against
        // them and a miss throws.
        parseAttributes(el, false);
        Element primaryKeyEl = XmlUtils.getChildElement(el, "PrimaryKey");
        if (primaryKeyEl!=null) {
            ArrayList<Element> keyElList = XmlUtils.getChildren(primaryKeyEl, "Attribute");
            for (Element keyEl : keyElList) {
                // DOM getAttribute returns an empty string for an absent attribute and isVoid also
                // treats blanks as void, so such entries fall through to ColumnName.
                if (!isVoid(keyEl.getAttribute("Name"))) {
                    DBColumn priCol = null;
                    String temp = keyEl.getAttribute("Name");
                    priCol = getColumnByAttributeName(temp);
                    if (priCol == null) {
                        throw new RuntimeException("Primary key column does not exist. Column Attribute Name: "+temp);
                    }
                    getPrimaryColumnList().add(priCol);
                } else {
                    DBColumn priCol = null;
                    String temp = keyEl.getAttribute("ColumnName");
                    // A ColumnName value is tried as a column name first and then as an attribute
                    // name.
                    priCol = getColumn(temp);
                    if (priCol == null) {
                        priCol = getColumnByAttributeName(temp);
                        if (priCol == null) {
                            throw new RuntimeException("Primary key column does not exist. Column Name: "+temp);
                        }
                    }
                    getPrimaryColumnList().add(priCol);
                }
            }
        }
        parseRelationships(el);
    }
    
    /**
     * Merges into an already parsed table: TableType changes only if given, name and primary key
     * stay, columns already present (matched ignoring case) are skipped, and relationship elements
     * are appended.
     */
    @SuppressWarnings("unchecked")
    public void parseExtensionXML(Element el) {
        /** <Table TableName="EVENT" TableType="STATIC" > **/
        if (el.hasAttribute("TableType")) {
            setTableType(el.getAttribute("TableType"));
        }
        parseAttributes(el, true);
        parseRelationships(el);
    }

    /**
     * Add columns in this table.
     * @param el
     * @param ignoreExisting 
     */
    @SuppressWarnings("unchecked")
    private void parseAttributes(Element el, boolean ignoreExisting) {
        Element attributesEl = XmlUtils.getChildElement(el, "Attributes");
        if (attributesEl!=null) {
            ArrayList<Element> attrElementsList = XmlUtils.getChildren(attributesEl, "Attribute");
            for (Element e : attrElementsList) {
                if (Utils.isTrue(e.getAttribute("Virtual"))) {
                    continue;
                }
                DBColumn col = new DBColumn(e);
                // The skip applies only in merge mode; in a first parse an exact duplicate makes
                // addColumn throw.
                if((getColumn(col.getName())!=null) && (ignoreExisting)) {
                    continue;
                }
                addColumn(col);
                // A blank Name is derived from ColumnName through GenUtils.getVarName and written
                // back onto the DOM element, which changes the caller's document.
                if(isVoid(e.getAttribute("Name"))) {
                    e.setAttribute("Name", GenUtils.getVarName(e.getAttribute("ColumnName"), true));
                }
                // Keyed by the element's Name but valued with the DBColumn's name, the same key
                // used in columns.
                attrNameColumnNameMap.put(e.getAttribute("Name"), col.getName());
            }
        }
    }

    /**
     * Collects the RelationShip elements under RelationShips and the
     * ForeignKey elements under ForeignKeys of the given table element.
     * @param el
     */
    @SuppressWarnings("unchecked")
    private void parseRelationships(Element el) {
        // Both kinds end up in one list, all RelationShip elements before all ForeignKey elements.
        Element relationshipsEl = XmlUtils.getChildElement(el, "RelationShips");
        if (relationshipsEl!=null) {
            ArrayList<Element> relationshipElList = XmlUtils.getChildren(relationshipsEl, "RelationShip");
            for (Element e: relationshipElList) {
                addRelationshipElement(e);
            }
        }
        Element foreignKeyEl = XmlUtils.getChildElement(el, "ForeignKeys");
        if (foreignKeyEl!=null) {
            ArrayList<Element> foreignKeysElList = XmlUtils.getChildren(foreignKeyEl, "ForeignKey");
            for (Element e: foreignKeysElList) {
                addRelationshipElement(e);
            }
        }
    }

    /**
     * Adds only columns not already present; the element's name, type, keys and relationships are
     * not read.
     */
    @SuppressWarnings("unchecked")
    public void parseSubClassXML(Element el) {
        /** <Table TableName="EVENT_EXTN" TableType="EXTNS" > **/
        parseAttributes(el, true);
    }
    
    /**
     * Null, or a String that is empty after trimming, is void; any other object is not.
     */
    public static boolean isVoid(Object o) {
        if (o == null) {
            return true;
        } else
        if (o instanceof String) {
            return ((String)o).trim().length() == 0;
        }
        return false;
    }

}
