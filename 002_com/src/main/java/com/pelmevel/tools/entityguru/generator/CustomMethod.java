package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom finder of an entity's DB home (element Method Name= Type="select"|"list"
 * WhereClause=): the where clause is a MessageFormat pattern whose {0}, {1}... are the Param
 * children (Name, Type, ColumnName) in order.
 */
public class CustomMethod {

	/**
	 * One argument of the finder.
	 */
	public static class Param {
		private final String name;
		private final String type;
		private final String columnName;

		Param(String name, String type, String columnName) {
			this.name = name;
			this.type = type;
			this.columnName = columnName;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getColumnName() {
			return columnName;
		}
	}

	private final String name;
	private final String type;
	private final String whereClause;
	/**
	 * The position in this list is the placeholder number: the first Param fills {0}, the second
	 * {1}.
	 */
	private final List<Param> params = new ArrayList<Param>();

	public CustomMethod(Entity entity, YFCElement method) {
		name = method.getAttribute("Name");
		type = method.getAttribute("Type");
		whereClause = method.getAttribute("WhereClause");
		for (YFCElement p : method.getChildren("Param")) {
			String pName = p.getAttribute("Name");
			String column = p.getAttribute("ColumnName");
			// Without a ColumnName, a parameter named after an attribute takes that attribute's
			// column. Any other parameter takes its own name as the column.
			if (column == null || column.length() == 0) {
				// a parameter named after an attribute defaults to its column
				Attribute attr = entity.getAttribute(pName);
				column = attr == null ? pName : attr.getColumnName();
			}
			params.add(new Param(pName, p.getAttribute("Type"), column));
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public List getParams() {
		return params;
	}
}
