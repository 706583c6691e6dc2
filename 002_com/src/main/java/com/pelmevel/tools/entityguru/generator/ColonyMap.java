package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/**
 * The colony map of an entity (element ColonyMap): rows of the entity are mapped to their colony
 * under MapType, keyed by Attribute (by default the entity's primary key); ColonyReference names
 * the attribute that holds a reference to the colony, when the entity has one.
 */
public class ColonyMap {

	private final String mapType;
	private final String colonyReference;
	private final Attribute attribute;

	public ColonyMap(Entity entity, YFCElement element) {
		mapType = element.getAttribute("MapType");
		String ref = element.getAttribute("ColonyReference");
		// An empty ColonyReference is stored as null, so callers test null only.
		colonyReference = (ref == null || ref.length() == 0) ? null : ref;
		String attrName = element.getAttribute("Attribute");
		if (attrName == null || attrName.length() == 0) {
			// With a composite primary key, only the first key attribute is used.
			String[] pk = entity.getPrimaryKey();
			attrName = (pk != null && pk.length > 0) ? pk[0] : null;
		}
		attribute = attrName == null ? null : entity.getAttribute(attrName);
		// Also reached when there is no Attribute and no primary key; the exception then carries a
		// null Attribute.
		if (attribute == null) {
			YFCException ex = new YFCException("Colony map attribute not found in table definition");
			ex.setAttribute("Table name", entity.getTableName());
			ex.setAttribute("Attribute", attrName);
			throw ex;
		}
	}

	public String getMapType() {
		return mapType;
	}

	public String getColonyReference() {
		return colonyReference;
	}

	public Attribute getAttribute() {
		return attribute;
	}
}
