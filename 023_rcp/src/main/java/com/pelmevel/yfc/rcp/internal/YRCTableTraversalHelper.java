package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This is a helper class which provides capabilities of traversing the table
 * cells only for editable cells, i.e it will skip non editable cells. This will
 * also be able to get the first editable cell position.
 */
public class YRCTableTraversalHelper {

	/**
	 * Cells are handled as {row, column} pairs, where the column is the model index and not the
	 * display position.
	 */
	private Table table;

	private TableCursor cursor;

	/**
	 * Reset on every call to createCellLinkerMap, so a column move puts the position back at the
	 * default cell.
	 */
	int[] currentRowColumn;

	/**
	 * Keys are "cellLinkerMap" followed by a model column index, e.g. "cellLinkerMap2" for column
	 * 2.
	 */
	HashMap cellLinkerMap = null;

	int[] defaultRowColumn;

	private static final String CELL_LINKER = "cellLinkerMap";

	/**
	 * The table must already carry its "YRCTableBindingDefination" data, since the map is built
	 * right away.
	 */
	public YRCTableTraversalHelper(Table table, TableCursor cursor) {
		this.table = table;
		this.cursor = cursor;
		createCellLinkerMap(table);
		addTableColumnMoveListener(table);
	}

	/**
	 * Only columns present when the helper is built get the listener, so columns added later never
	 * trigger a rebuild.
	 */
	private void addTableColumnMoveListener(final Table table) {
		
		TableColumn[] cols = table.getColumns();
		/*
		 * As we have column re-ordering enabled, it is possible that the
		 * end-user may change the column order. So change the cached views
		 * after column moves, so that the traversal is in the order in which
		 * cells are displayed.
		 */
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				createCellLinkerMap(table);
			}
		};
		for (int i = 0; i < cols.length; i++) {
			cols[i].addListener(SWT.Move, listener);
		}
	}

	/**
	 * Throws NullPointerException if the table has no binding data. If the cell types are null,
	 * the map stays empty, the default cell is never set, and the lookups return column 0.
	 */
	private void createCellLinkerMap(Table table) {
		
	
		/*
		 * Get the list of cells (by index) which are editable. Create a map
		 * which stores, for each column, the info of its previous and next
		 * editable cells in display order.
		 */
		cellLinkerMap = new HashMap();

		YRCTableBindingData bindingData = (YRCTableBindingData) table
				.getData("YRCTableBindingDefination");
		String[] cellTypes = bindingData.getCellTypes();

		if (cellTypes != null) {
			
			// The display order from getColumnOrder is applied, so the linkers walk columns in the
			// order on screen. For an order {2,0,1}, display slot 0 holds the type of column 2.
			String[] displayCellTypes = getCellTypesInDisplayOrder(cellTypes,
					table);
			int firstEditableCellIndex = getFirstEditableCellIndex(cellTypes);
			int lastEditableCellIndex = getLastEditableCellIndex(cellTypes);
			setDefaultRowColumn(firstEditableCellIndex);

			// Linkers are keyed by model index even though they are built from display-ordered
			// types.
			for (int i = 0; i < cellTypes.length; i++) {
				cellLinkerMap.put(CELL_LINKER + i, new CellLinker(
						displayCellTypes, i, firstEditableCellIndex,
						lastEditableCellIndex));
			}

		}

	}

	/**
	 * Walks display slots from right to left and returns the model index of the rightmost editable
	 * column. Returns 0 when no column is editable.
	 */
	private int getLastEditableCellIndex(String[] cellTypes) {
		int[] displayOrder = table.getColumnOrder();
		for (int i = cellTypes.length - 1; i >= 0; i--) {
			if (!YRCPlatformUI.isVoid(cellTypes[displayOrder[i]])) {
				return displayOrder[i];
			}
		}
		return 0;
	}

	/**
	 * Returns the model index of the leftmost editable column on screen, or 0 when none is
	 * editable.
	 */
	private int getFirstEditableCellIndex(String[] cellTypes) {
		int[] displayOrder = table.getColumnOrder();
		for (int i = 0; i < cellTypes.length; i++) {
			if (!YRCPlatformUI.isVoid(cellTypes[displayOrder[i]])) 
			{
				return displayOrder[i];
			}
		}
		return 0;
	}

	/**
	 * Assumes cellTypes has one entry per table column. A longer array leaves its tail null, and a
	 * shorter one throws ArrayIndexOutOfBoundsException.
	 */
	private String[] getCellTypesInDisplayOrder(String[] cellTypes, Table table) {
		String[] displayCellTypes = new String[cellTypes.length];
		int[] displayOrder = table.getColumnOrder();
		for (int i = 0; i < displayOrder.length; i++) {
			displayCellTypes[i] = cellTypes[displayOrder[i]];
		}
		return displayCellTypes;
	}

	/**
	 * Inner Class to cache the prev, cur, next editable cell indexes and other
	 * info for a particular cell.
	 */
	public class CellLinker {

		int currentColumn;

		int previousColumn;

		int nextColumn;

		boolean isLastColumn = false;

		boolean isFirstColumn = false;

		public CellLinker(String[] displayCellTypes, int currentColumn,
				int firstEditableCellIndex, int lastEditableCellIndex) {
			setCurrentColumn(currentColumn);

			setPreviousColumn(findPreviousColumn(displayCellTypes,
					currentColumn));
			setNextColumn(findNextColumn(displayCellTypes, currentColumn));

			// The order matters: the neighbour columns are worked out before the first and last
			// flags.
			if (firstEditableCellIndex == currentColumn) {
				setFirstColumn(true);
			}

			// A column that sits to the right of the last editable column on screen is also marked
			// last. Moving forward from it then wraps to the next row, the same as from the true
			// last column.
			if (lastEditableCellIndex == currentColumn) {
				setLastColumn(true);
			} else {
				
				int lastColumnDisplayOrder = findCurrentColumnInDisplayOrder(lastEditableCellIndex);
				int currentColumnDisplayOrder = findCurrentColumnInDisplayOrder(currentColumn);
				
				if(currentColumnDisplayOrder > lastColumnDisplayOrder)
					setLastColumn(true);
			}

		}

		/**
		 * Looks right of the current display slot first, then wraps to the left end. If no other
		 * column is editable, the current column is returned, so traversal stays put.
		 */
		private int findNextColumn(String[] displayCellTypes, int currentColumn) {

			int[] displayOrder = table.getColumnOrder();

			int noOfCells = displayCellTypes.length;

			int currentDisplayColumnIndex = findCurrentColumnInDisplayOrder(currentColumn);

			// A non-editable current column is never returned by this loop or the next one; only
			// other editable slots are.
			for (int i = currentDisplayColumnIndex + 1; i < noOfCells; i++) {
				if (!YRCPlatformUI.isVoid(displayCellTypes[i])) {
					return displayOrder[i];
				}
			}

			for (int i = 0; i < currentDisplayColumnIndex; i++) {
				if (!YRCPlatformUI.isVoid(displayCellTypes[i])) {
					return displayOrder[i];
				}
			}
			return currentColumn;
		}

		/**
		 * The name says current column, but this maps any model index to its display slot. An
		 * index not found in the order is returned unchanged.
		 */
		private int findCurrentColumnInDisplayOrder(int currentColumn) {
			
			int[] displayOrder = table.getColumnOrder();
			
			for (int i = 0; i < displayOrder.length; i++) {
				if (displayOrder[i] == currentColumn)
					return i;
			}

			return currentColumn;
		}

		/**
		 * This mirrors findNextColumn: it looks left of the current slot first, then wraps to the
		 * right end.
		 */
		private int findPreviousColumn(String[] displayCellTypes,
				int currentColumn) {

			int[] displayOrder = table.getColumnOrder();

			int noOfCells = displayCellTypes.length;

			int currentDisplayColumnIndex = findCurrentColumnInDisplayOrder(currentColumn);

			for (int i = currentDisplayColumnIndex - 1; i >= 0; i--) {
				if (!YRCPlatformUI.isVoid(displayCellTypes[i])) {
					return displayOrder[i];
				}
			}

			for (int i = noOfCells - 1; i > currentDisplayColumnIndex; i--) {
				if (!YRCPlatformUI.isVoid(displayCellTypes[i])) {
					return displayOrder[i];
				}
			}
			return currentColumn;
		}

		/**
		 * @return Returns the currentColumn.
		 */
		public int getCurrentColumn() {
			return currentColumn;
		}

		/**
		 * @param currentColumn
		 *            The currentColumn to set.
		 */
		public void setCurrentColumn(int currentColumn) {
			this.currentColumn = currentColumn;
		}

		/**
		 * @return Returns the nextColumn.
		 */
		public int getNextColumn() {
			return nextColumn;
		}

		/**
		 * @param nextColumn
		 *            The nextColumn to set.
		 */
		public void setNextColumn(int nextColumn) {
			this.nextColumn = nextColumn;
		}

		/**
		 * @return Returns the previousColumn.
		 */
		public int getPreviousColumn() {
			return previousColumn;
		}

		/**
		 * @param previousColumn
		 *            The previousColumn to set.
		 */
		public void setPreviousColumn(int previousColumn) {
			this.previousColumn = previousColumn;
		}

		/**
		 * @return Returns the isFirstColumn.
		 */
		public boolean isFirstColumn() {
			return isFirstColumn;
		}

		/**
		 * @param isFirstColumn
		 *            The isFirstColumn to set.
		 */
		public void setFirstColumn(boolean isFirstColumn) {
			this.isFirstColumn = isFirstColumn;
		}

		/**
		 * @return Returns the isLastColumn.
		 */
		public boolean isLastColumn() {
			return isLastColumn;
		}

		/**
		 * @param isLastColumn
		 *            The isLastColumn to set.
		 */
		public void setLastColumn(boolean isLastColumn) {
			this.isLastColumn = isLastColumn;
		}

	}

	/**
	 * The default editable row/column position
	 * 
	 * @param i -
	 *            the first editable cell position
	 */
	private void setDefaultRowColumn(int i) {
		// The default is row 0 at the first editable column, e.g. {0, 3} when column 3 is the
		// leftmost editable cell.
		defaultRowColumn = new int[] { 0, i };
		currentRowColumn = new int[2];
		currentRowColumn[0] = defaultRowColumn[0];
		currentRowColumn[1] = defaultRowColumn[1];
	}

	/**
	 * Returns the default editable row/column
	 * 
	 * @return Default editable row/column
	 */
	public int[] getDefaultEditableRowColumn() {
		return defaultRowColumn;
	}

	/**
	 * @param cell -
	 *            current row/column
	 * 
	 * @return int[] - next editable row/column
	 */
	public int[] getNextEditableRowColumn(int[] cell) {

		// The caller's array is kept as the current position, but it is replaced before return and
		// never changed in place.
		setCurrentRowColumn(cell);

		int newColumn = getNextColumn();
		int newRow = currentRowColumn[0];

		if (isLastColumn()) {
			// With an empty table, row 0 becomes row 1, because 0+1 never equals an item count of
			// 0.
			if (newRow + 1 == table.getItemCount()) {
				newRow = 0;
			} else {
				newRow++;
			}
		}
		currentRowColumn = new int[] { newRow, newColumn };
		return currentRowColumn;
	}

	private int getNextColumn() {
		// An unknown column, such as one beyond the cell types, falls back to column 0 and is
		// treated as neither first nor last.
		if (cellLinkerMap.get(CELL_LINKER + currentRowColumn[1]) != null) {
			CellLinker linker = (CellLinker) cellLinkerMap.get(CELL_LINKER
					+ currentRowColumn[1]);
			return linker.getNextColumn();
		} else
			return 0;
	}

	private boolean isLastColumn() {
		if (cellLinkerMap.get(CELL_LINKER + currentRowColumn[1]) != null) {
			CellLinker linker = (CellLinker) cellLinkerMap.get(CELL_LINKER
					+ currentRowColumn[1]);
			return linker.isLastColumn();
		} else
			return false;
	}

	private boolean isFirstColumn() {
		if (cellLinkerMap.get(CELL_LINKER + currentRowColumn[1]) != null) {
			CellLinker linker = (CellLinker) cellLinkerMap.get(CELL_LINKER
					+ currentRowColumn[1]);
			return linker.isFirstColumn();
		} else
			return false;
	}

	private int getPreviousColumn() {
		if (cellLinkerMap.get(CELL_LINKER + currentRowColumn[1]) != null) {
			CellLinker linker = (CellLinker) cellLinkerMap.get(CELL_LINKER
					+ currentRowColumn[1]);
			return linker.getPreviousColumn();
		} else
			return 0;
	}

	/**
	 * With no cursor row, the cursor is moved to the default cell. This needs defaultRowColumn to
	 * have been set, which only happens when cell types exist.
	 */
	private void setCurrentRowColumn() {
		if (cursor.getRow() != null)
			currentRowColumn = new int[] { table.indexOf(cursor.getRow()),
					cursor.getColumn() };
		else {
			cursor.setSelection(defaultRowColumn[0], defaultRowColumn[1]);
			currentRowColumn[0] = defaultRowColumn[0];
			currentRowColumn[1] = defaultRowColumn[1];
		}

	}

	private void setCurrentRowColumn(int[] cell) {
		currentRowColumn = cell;
	}

	/**
	 * Moves to the previous editable column and goes up one row when leaving the first editable
	 * column. From row 0 it wraps to the last row.
	 */
	public int[] getPreviousEditableRowColumn(int[] cell) {
		setCurrentRowColumn(cell);
		int newColumn = getPreviousColumn();
		int newRow = currentRowColumn[0];

		if (isFirstColumn()) {
			// A row out of range resets to row 0 rather than wrapping.
			if (newRow >= table.getItemCount() || newRow < 0) {
				newRow = 0;
			} else if (newRow == 0) {
				newRow = table.getItemCount() - 1;
			} else {
				newRow--;
			}
		}
		currentRowColumn = new int[] { newRow, newColumn };

		return currentRowColumn;
	}

	/**
	 * Keeps the column and moves down one row, wrapping from the last row back to row 0.
	 */
	public int[] getNextEditableRow(int[] cell) {
		
		setCurrentRowColumn(cell);
		int newRow = currentRowColumn[0];

		if (newRow + 1 == table.getItemCount()) {
			newRow = 0;
		} else {
			newRow++;
		}

		currentRowColumn = new int[] { newRow, currentRowColumn[1] };

		return currentRowColumn;
	}

}
