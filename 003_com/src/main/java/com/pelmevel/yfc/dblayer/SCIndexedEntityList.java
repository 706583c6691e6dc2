package com.pelmevel.yfc.dblayer;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

/**
 * A List that also keeps per-column value indexes of its entities, and listens for property
 * changes to keep them current.
 */
public interface SCIndexedEntityList<E extends YFCEntity> extends List<E>, PropertyChangeListener {
	/**
	 * Sets the columns to index.
	 * @param columnSet
	 */
	public void setColumnsToIndex(Set<String> columnSet);
	
	/**
	 * If indexDBObject == true, the object is added and indexed,
	 * otherwise it is only added to the list.
	 * @param obj
	 * @param indexDBObject
	 */
	public void add(E obj, boolean indexDBObject);
	
	/**
	 * Adds to indexed data only, if the column is indexed.
	 * The object is not added to the list.
	 * @param colXMLAttr
	 * @param colValue
	 * @param obj
	 */
	public void add(String colXMLAttr, String colValue, E obj);
	
	/**
	 * Returns an unmodifiable list of the entities indexed under the given column value.
	 * @param colXMLAttr
	 * @param colValue
	 * @return
	 */
	public List<E> getList(String colXMLAttr, String colValue);
	
	/**
	 * True only for columns in the set given to setColumnsToIndex.
	 */
	public boolean isIndexed(String colXMLAttr);
}
