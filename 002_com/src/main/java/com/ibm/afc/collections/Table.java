/*
 * Stores rows, each pairing a keyed entity with named string columns, in a YFSEntityHolder and
 * indexes each row under every column/value pair. get by column and value reads that index
 * directly. andGet and orGet build an expression string and pass it to the holder's parser.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.List;

public class Table<E extends YFCKeyedObject>
{
	private String [] columns;
	private String name;
	
	public Table(String name, String [] columns)
	{
		this.name = name;
		this.columns = columns;
		this.internalTable = new YFSEntityHolder<Row<E>>();
	}
	
	public String getName()
	{
		return name;
	}
	
	public Row<E> add (E data, String[] values)
	{
		Row<E> row = new Row<E>(data, columns, values);
		// The index key is the row key, which is data's key. Adding another entity with the same
		// key replaces the stored row, but the old row's column values stay indexed under that
		// key.
		for (int i = 0; i < values.length; i++)
		{
			internalTable.put(row, columns[i], values[i]);
		}
		return row;
	}
	
	/**
	 * Joins column=value terms with " & "; each value's quotes are escaped for the expression
	 * string.
	 */
	public List<Row<E>> andGet(String[] columns, String[] values)
	{
		// Columns {a,b} with values {x,y} give 'a'='x' & 'b'='y'; values must be at least as long
		// as columns.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < columns.length; i++)
		{
			builder.append("'").append(columns[i]).append("'=").append("'").append(YFSExpressionParser.formatString(values[i])).append("'");
			if (i < columns.length -1)
			{
				builder.append(" & ");
			}
		}
		return internalTable.select(builder.toString());
	}
	
	public List<Row<E>> orGet(String[] columns, String[] values)
	{
		// Same term form as andGet, joined with " | " so that any matching column selects the row.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < columns.length; i++)
		{
			builder.append("'").append(columns[i]).append("'=").append("'").append(YFSExpressionParser.formatString(values[i])).append("'");
			if (i < columns.length -1)
			{
				builder.append(" | ");
			}
		}
		return internalTable.select(builder.toString());
	}
	
	public List<Row<E>> get(String column, String value)
	{
		return internalTable.selectWithKey(column, value);
	}
	
	public List<Row<E>> get(String query)
	{
		return internalTable.select(query);
	}
	
	private YFSEntityHolder<Row<E>> internalTable;
}
