/*
 * Wraps a keyed entity together with a column-to-value map built from parallel arrays. Its key is
 * the wrapped entity's key, and iterating it yields the column names.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.HashMap;
import java.util.Iterator;

public class Row<E extends YFCKeyedObject> implements YFCKeyedObject, Iterable<String>
{
	private E data;
	
	protected Row(E data, String [] columns, String[] values)
	{
		this.data = data;
		// Loop bounds follow values, so columns must be at least as long. A repeated column keeps
		// the later value.
		for (int i = 0; i < values.length; i++)
		{
			internalMap.put(columns[i], values[i]);
		}
	}
	
	public int getNumColumns()
	{
		return internalMap.size();
	}
	
	public String getValue(String column)
	{
		return internalMap.get(column);
	}
	
	public E getContent()
	{
		return data;
	}

	@Override
	public Object getKey() {
		return data.getKey();
	}

	@Override
	public Iterator<String> iterator() {
		return internalMap.keySet().iterator();
	}
	
	/**
	 * Field initialisers run before the constructor body, so this map already exists when the
	 * constructor fills it.
	 */
	private HashMap<String, String> internalMap = new HashMap<String, String>();
}
