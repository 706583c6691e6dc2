/*
 * Parses relationship elements into one static, shared registry and derives the parent-to-children
 * view from it. Call order matters: parent tables must already be in DBTableContainer, and ignore
 * entries must be added before parseRelationship runs. Abandoned-check tables are read only when
 * getAllReverseRelationships is called.
 */
package com.obbenor.tools.datavalidator;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The relationships of the entity definitions. A RelationShip (or ForeignKey) element of a child
 * entity names its parent entity (ForeignEntity) and maps child attributes (Name or ColumnName)
 * to the parent's (ParentName or ParentColumnName); an Attribute with a Value instead fixes that
 * child column. Relationships the config's IgnoreList names (TableName and ForeignTableName, as
 * the report writes them) are left out. The reverse view, for the abandoned-record scan, holds
 * the single-column Bidirectional relationships of the parents listed in the config's
 * AbandonedCheck (all parents when it lists none).
 */
public class DBRelationshipContainer {

	private static final Logger logger = Logger.getLogger(DBRelationshipContainer.class);

	private static HashMap<DBTable, ArrayList<DBRelationship>> relationships = new HashMap<DBTable, ArrayList<DBRelationship>>();
	private static ArrayList<Element> ignored = new ArrayList<Element>();
	/**
	 * Matched by exact, case-sensitive contains, unlike the equalsIgnoreCase test in isIgnored.
	 */
	private static ArrayList<String> tablesForAbandoned = new ArrayList<String>();

	public static void addRelationshipElementToIgnore(Element el) {
		ignored.add(el);
	}

	public static void addTableToVerifyForAbandoned(String tableName) {
		tablesForAbandoned.add(tableName);
	}

	public static void parseRelationship(Element relEl, DBTable childTable) {
		String parentName = XmlUtils.getAttribute(relEl, "ForeignEntity");
		// Looks up by entity name first, then falls back to ParentTableName; getTable tries the
		// exact name and then its upper case.
		DBTable parent = DBTableContainer.getTableByEntityName(parentName);
		if (parent == null) {
			parent = DBTableContainer.getTable(XmlUtils.getAttribute(relEl, "ParentTableName"));
		}
		if (parent == null) {
			logger.warn("Parent entity " + parentName + " of a relationship of " + childTable.getName() + " is not defined; not checked");
			return;
		}
		if (isIgnored(childTable, parent)) {
			return;
		}
		// DOM getAttribute gives an empty string for a missing Type, so a relationship without
		// Type is not bidirectional.
		DBRelationship rel = new DBRelationship(childTable, parent, "Bidirectional".equals(relEl.getAttribute("Type")));
		for (Element attr : XmlUtils.getChildren(relEl, "Attribute")) {
			DBColumn childCol = column(childTable, attr, "Name", "ColumnName");
			if (childCol == null) {
				logger.warn("Relationship column not found in " + childTable.getName() + ": " + XmlUtils.getString(attr));
				// Returning here drops the whole relationship, including mappings already put,
				// because rel is registered only after the loop.
				return;
			}
			// A Value counts only when both parent attributes are absent; if ParentName is also
			// given, the parent mapping is used and Value is ignored.
			if (attr.hasAttribute("Value") && !attr.hasAttribute("ParentName") && !attr.hasAttribute("ParentColumnName")) {
				rel.getStaticRelationships().put(childCol, attr.getAttribute("Value"));
				continue;
			}
			DBColumn parentCol = column(parent, attr, "ParentName", "ParentColumnName");
			if (parentCol == null) {
				logger.warn("Relationship column not found in " + parent.getName() + ": " + XmlUtils.getString(attr));
				return;
			}
			// Keyed by child column, so two Attributes naming the same child column keep only the
			// last parent column.
			rel.getRelationshipMap().put(childCol, parentCol);
		}
		ArrayList<DBRelationship> list = relationships.get(childTable);
		if (list == null) {
			list = new ArrayList<DBRelationship>();
			relationships.put(childTable, list);
		}
		list.add(rel);
	}

	/**
	 * The attribute-name form wins over the column-name form; with neither present this returns
	 * null, which the caller reports as a missing column.
	 */
	private static DBColumn column(DBTable table, Element attr, String attrName, String columnName) {
		if (attr.hasAttribute(attrName)) {
			return table.getColumnByAttributeName(attr.getAttribute(attrName));
		}
		return attr.hasAttribute(columnName) ? table.getColumn(attr.getAttribute(columnName)) : null;
	}

	private static boolean isIgnored(DBTable child, DBTable parent) {
		for (Element e : ignored) {
			if (child.getName().equalsIgnoreCase(e.getAttribute("TableName"))
					&& parent.getName().equalsIgnoreCase(e.getAttribute("ForeignTableName"))) {
				return true;
			}
		}
		return false;
	}

	public static HashMap<DBTable, ArrayList<DBRelationship>> getAllRelationships() {
		return relationships;
	}

	/**
	 * Rebuilt on each call as parent, then parent column, then child table, then child column. For
	 * example, a bidirectional A.X to P.Y gives reverse[P][Y][A] = X.
	 */
	public static HashMap<DBTable, HashMap<DBColumn, HashMap<DBTable, DBColumn>>> getAllReverseRelationships() {
		HashMap<DBTable, HashMap<DBColumn, HashMap<DBTable, DBColumn>>> reverse = new HashMap<DBTable, HashMap<DBColumn, HashMap<DBTable, DBColumn>>>();
		for (ArrayList<DBRelationship> list : relationships.values()) {
			for (DBRelationship rel : list) {
				DBTable parent = rel.getParentTable();
				// Only column mappings count toward size; static Value entries do not. So one
				// mapped column plus fixed values still qualifies.
				if (!rel.isBidirectional() || rel.getRelationshipMap().size() != 1) {
					continue;
				}
				if (!tablesForAbandoned.isEmpty() && !tablesForAbandoned.contains(parent.getName())) {
					continue;
				}
				DBColumn childCol = rel.getRelationshipMap().keySet().iterator().next();
				DBColumn parentCol = rel.getRelationshipMap().get(childCol);
				HashMap<DBColumn, HashMap<DBTable, DBColumn>> byColumn = reverse.get(parent);
				if (byColumn == null) {
					byColumn = new HashMap<DBColumn, HashMap<DBTable, DBColumn>>();
					reverse.put(parent, byColumn);
				}
				HashMap<DBTable, DBColumn> children = byColumn.get(parentCol);
				if (children == null) {
					children = new HashMap<DBTable, DBColumn>();
					byColumn.put(parentCol, children);
				}
				// If one child table has two qualifying relationships to the same parent column,
				// the later one overwrites the earlier.
				children.put(rel.getChildTable(), childCol);
			}
		}
		return reverse;
	}
}
