package com.obbenor.tools.datavalidator;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The tables of the entity definitions, by table name and by entity name. An Entity element
 * with a Name defines a table; one with only a TableName extends that table; one with a
 * Superclass adds its columns to its superclass's table. Extensions and subclasses whose table
 * has not been read (yet) wait as orphans, by table or superclass name.
 */
public class DBTableContainer {

	/**
	 * Keyed by the name DBTable gives. getTable also tries the upper-cased name.
	 */
	private static HashMap<String, DBTable> tables = new HashMap<String, DBTable>();
	/**
	 * A subclass entity maps to its superclass's table.
	 */
	private static HashMap<String, DBTable> tablesByEntityName = new HashMap<String, DBTable>();
	private static HashMap<String, ArrayList<Element>> orphanExtensions = new HashMap<String, ArrayList<Element>>();
	private static HashMap<String, ArrayList<Element>> orphanSubClasses = new HashMap<String, ArrayList<Element>>();

	/**
	 * Superclass is checked before Name, so an entity with both is a subclass, not a table of its
	 * own.
	 */
	public static void parseEntity(Element el) {
		String superclass = XmlUtils.getAttribute(el, "Superclass");
		String name = XmlUtils.getAttribute(el, "Name");
		String tableName = XmlUtils.getAttribute(el, "TableName");
		if (!DBTable.isVoid(superclass)) {
			DBTable table = tablesByEntityName.get(superclass);
			if (table == null) {
				add(orphanSubClasses, superclass, el);
			} else {
				addSubClass(table, el);
			}
		} else if (DBTable.isVoid(name)) {
			DBTable table = getTable(tableName);
			if (table == null) {
				// The extension waits under its TableName as written. It is drained only when a
				// defined table's name equals that name exactly.
				add(orphanExtensions, tableName, el);
			} else {
				table.parseExtensionXML(el);
			}
		} else {
			DBTable table = new DBTable(el);
			tables.put(table.getName(), table);
			tablesByEntityName.put(name, table);
			// Entities read before their table are applied now, extensions before subclasses.
			ArrayList<Element> waiting = orphanExtensions.remove(table.getName());
			if (waiting != null) {
				for (Element e : waiting) {
					table.parseExtensionXML(e);
				}
			}
			waiting = orphanSubClasses.remove(name);
			if (waiting != null) {
				for (Element e : waiting) {
					addSubClass(table, e);
				}
			}
		}
	}

	private static void addSubClass(DBTable table, Element el) {
		table.parseSubClassXML(el);
		String name = XmlUtils.getAttribute(el, "Name");
		if (DBTable.isVoid(name)) {
			return;
		}
		// Registering the subclass's name lets its own subclasses attach to the same table, at any
		// depth.
		tablesByEntityName.put(name, table);
		ArrayList<Element> waiting = orphanSubClasses.remove(name);
		if (waiting != null) {
			for (Element e : waiting) {
				addSubClass(table, e);
			}
		}
	}

	private static void add(HashMap<String, ArrayList<Element>> map, String key, Element el) {
		ArrayList<Element> list = map.get(key);
		if (list == null) {
			list = new ArrayList<Element>();
			map.put(key, list);
		}
		list.add(el);
	}

	public static HashMap<String, DBTable> getTables() {
		return tables;
	}

	public static DBTable getTable(String tableName) {
		if (tableName == null) {
			return null;
		}
		DBTable t = tables.get(tableName);
		return t != null ? t : tables.get(tableName.toUpperCase());
	}

	public static DBTable getTableByEntityName(String entityName) {
		return entityName == null ? null : tablesByEntityName.get(entityName);
	}

	/**
	 * Entries stay here until a table of that name is defined.
	 */
	public static HashMap<String, ArrayList<Element>> getOrphanExtesnions() {
		return orphanExtensions;
	}

	/**
	 * Entries stay here until an entity of that superclass name is registered.
	 */
	public static HashMap<String, ArrayList<Element>> getOrphanSubClasses() {
		return orphanSubClasses;
	}
}
