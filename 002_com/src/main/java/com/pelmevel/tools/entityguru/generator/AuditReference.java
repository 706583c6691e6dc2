package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes that identify a row of the entity in its audit records (element
 * AuditReferences, one child per attribute, by Name or by ColumnName), in order.
 */
public class AuditReference {

	private final Attribute[] attributes;

	public AuditReference(Entity entity, YFCElement element) {
		List<Attribute> list = new ArrayList<Attribute>();
		// The children's order is kept in the array. An element with no children gives an empty
		// array.
		for (YFCElement ref : element.getChildren()) {
			String name = ref.getAttribute("Name");
			// A non-empty Name wins, and ColumnName is used only when Name is missing or empty.
			Attribute attr = (name != null && name.length() > 0) ? entity.getAttribute(name)
					: entity.getAttributeByColumnName(ref.getAttribute("ColumnName"));
			// One unresolved reference fails the whole entity, reporting both Name and ColumnName.
			if (attr == null) {
				YFCException ex = new YFCException("Audit reference not found in table definition");
				ex.setAttribute("Table name", entity.getTableName());
				ex.setAttribute("Name", name);
				ex.setAttribute("ColumnName", ref.getAttribute("ColumnName"));
				throw ex;
			}
			list.add(attr);
		}
		attributes = list.toArray(new Attribute[list.size()]);
	}

	public Attribute[] getAttributes() {
		return attributes;
	}
}
