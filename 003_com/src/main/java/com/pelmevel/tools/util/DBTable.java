package com.pelmevel.tools.util;

import java.io.Serializable;
import java.util.List;

/**
 * One table as DBSerializer writes it and DBUnserializer reads it back: its name, its columns'
 * names and JDBC types, and its rows (each row an Object[] of column values in column order).
 */
public class DBTable implements Serializable {
    public String tableName;
    public String[] columnNames;
    public int[] columnTypes;
    /**
     * Raw List: each entry is one Object[] whose length and order match columnNames and
     * columnTypes.
     */
    public List rows;
}
