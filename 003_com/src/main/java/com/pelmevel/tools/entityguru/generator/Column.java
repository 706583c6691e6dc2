/*
 * Describes one column's handling for an entity type: copying column colNo of a JDBC ResultSet row
 * into an entity, and adding an entity's value to an indexed list.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dblayer.SCIndexedEntityList;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface Column <E extends YFCEntity>
{
	public abstract void setValue(ResultSet rs, E instance, int colNo)
			throws SQLException;

	public abstract void addToList(E aValue, SCIndexedEntityList aList)
			throws SQLException;
}
