package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

import java.util.List;

/**
 * A database sequence of the entity repository (element Sequence: Name, Increment, Startwith,
 * Minvalue, Maxvalue, Cachesize, Order, and its table types as for entities).
 */
public class Sequence extends YFCXMLAwareSupport {

	/**
	 * The numeric settings are kept as the strings read, not parsed.
	 */
	private String name;
	private String increment;
	private String startwith;
	private String minvalue;
	private String maxvalue;
	private String cachesize;
	private boolean order;
	private List<String> tableTypes;

	public Sequence(YFCElement element) {
		// The fields are filled by readXML; table types are parsed separately, the same way as for
		// entities.
		readXML(element);
		tableTypes = Entity.parseTableTypes(element);
	}

	/**
	 * Applies an extension's definition of this sequence: the values it gives replace these, and
	 * its table types are added.
	 */
	public void handleExtension(YFCElement element) {
		readXML(element);
		// Table types are merged without duplicates, with existing ones kept first; an extension
		// never removes one.
		for (String tableType : Entity.parseTableTypes(element)) {
			if (!tableTypes.contains(tableType)) {
				tableTypes.add(tableType);
			}
		}
	}

	public String[] getSupportedTableTypes() {
		// The array is new, so changing it does not alter the sequence's list.
		return tableTypes.toArray(new String[tableTypes.size()]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	public String getStartwith() {
		return startwith;
	}

	public void setStartwith(String startwith) {
		this.startwith = startwith;
	}

	public String getMinvalue() {
		return minvalue;
	}

	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	public String getMaxvalue() {
		return maxvalue;
	}

	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	public String getCachesize() {
		return cachesize;
	}

	public void setCachesize(String cachesize) {
		this.cachesize = cachesize;
	}

	public boolean hasOrder() {
		return order;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}
}
