/*
 * Builds a JFace TableViewer over an SWT Table from binding data stored on the table under string
 * keys, then wires column creation, sorting, tooltips, link clicks and optional keyboard
 * navigation around it. createTableViewerCursor is the entry point: it creates or reuses columns,
 * attaches content and label providers, applies a default sort, and adds mouse hover and mouse
 * down listeners that route to link and tooltip providers. It writes a "YRCTableRecreated" marker
 * on the table so that later calls for the same table return early. The static setTableImages
 * picks column header images from filter and sort state and keeps that state in two static fields
 * shared by every table. The static getTooltipText is the tooltip resolution used by the hover
 * listener.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.IYRCViewerSorter;
import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCExtendedTableTooltipTextProvider;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

/**
 * This class is used for internal implementation purposes and should not be
 * directly used.
 */
public class YRCTableNavigationHelper {

	/**
	 * Static, so shared by every table and every instance. setTableImages writes it and the two
	 * image helpers read it; -1 means no column gets a sort image.
	 */
	private static int lastSortedColumn = 0;
	/**
	 * Copied from the sorter by setTableImages; the value 1 selects the up or ascending images and
	 * any other value selects the down or descending ones.
	 */
	private static int sortOrder;
	/**
	 * Created only when key navigation is required; the mouse-down listener reports each left
	 * click to it.
	 */
	private YRCTableNavigationController tableNavigationcontroller;
	/**
	 * Read by handleTootltipProvider from inside the hover listener to resolve cell error
	 * messages.
	 */
	private YRCScreenHandler screenHandler;
	/**
	 * Becomes true once a navigation controller exists; the mouse-down listener then moves the
	 * cursor selection but does not call linkSelected itself.
	 */
	private boolean fireLinkSelectedFromCursor = false;

	/**
	 * This method creates TableViewer for the Table taking the TableColumn and
	 * Datasource into consideration.
	 * 
	 * @param singleTable
	 * @param sourceBinding
	 * @param modelManager
	 * @param tableModelManager
	 * @param screenHandler
	 */
	void createTableViewerCursor(final Table singleTable,
			String sourceBinding, YRCModelManager modelManager,
			YRCTableModelManager tableModelManager, YRCScreenHandler screenHandler) {
		// Assigned before the early return, so a repeat call still updates the handler that the
		// existing hover listener reads.
		this.screenHandler = screenHandler;
		YRCTableBindingData data = (YRCTableBindingData) singleTable
				.getData("YRCTableBindingDefination");
		// May be null; every later use of extnData is null-checked.
		YRCExtendedTableBindingData extnData = screenHandler
				.getExtendedTableBindingData(data.getName());
		String alreadyRecreated = (String) singleTable
				.getData("YRCTableRecreated");
		// The marker is written only at the end of a full build. Without this check a second call
		// would register the mouse listeners again.
		if (!YRCPlatformUI.isVoid(alreadyRecreated)) {
			return;
		}
		// Columns are built first so that sortDefaultTableColumn can find them through the binding
		// data stored on each column.
		createTableColumns(singleTable, sourceBinding, tableModelManager,
				screenHandler);
		TableViewer viewer = new TableViewer(singleTable);
		viewer.setContentProvider(new YRCXmlContentProvider(sourceBinding,
				singleTable, tableModelManager, modelManager));

		viewer.setLabelProvider(new YRCLabelProvider(singleTable, modelManager,
				tableModelManager, screenHandler));
		viewer.setInput(null);
		// Stored so that column header click listeners can fetch the viewer from the table and
		// refresh it.
		singleTable.setData("YRCTableViewer", viewer);

		// The sorter comes from table data and is installed only when the table flag is "Y".
		if ("Y".equals(singleTable
				.getData("YRCTableSortRequired"))) {

			// if there is a sort required then set the sorter if specified
			IYRCViewerSorter sorter = (IYRCViewerSorter) singleTable
					.getData("YRCTableSorter");
			viewer.setSorter(sorter);

			if (data.isDefaultSort()) {
				// sort on default sort column.
				sortDefaultTableColumn(singleTable, data, viewer, sorter);
			}
		}

		YRCTblClmBindingData[] tblClmData = data.getTblClmBindings();

		// Both flags only ever move from false to true. If the table has no column bindings,
		// neither listener is added, even when a table-level tooltip provider exists.
		boolean isTableLinkRequired = false;
		boolean isTableTooltipRequired = false;

		for (int i = 0; i < tblClmData.length; i++) {
			if (tblClmData[i] != null && tblClmData[i].isLinkReqd()
					&& !isTableLinkRequired) {
				isTableLinkRequired = true;
			}

			// A table-level provider or an extension tooltip provider sets the flag on the first
			// iteration, whatever the column's own settings are.
			if (!isTableTooltipRequired
					&& ((tblClmData[i] != null && !YRCPlatformUI.isVoid(tblClmData[i]
							.getTooltipBinding()))
							|| !YRCPlatformUI.isVoid(data.getTooltipTextProvider()) || (extnData != null && extnData
							.getTooltipTextProvider() != null))) {
				isTableTooltipRequired = true;
			}
		}

		// The hover listener serves both the hand cursor for links and the tooltips, so either
		// flag is enough to add it.
		if (isTableLinkRequired || isTableTooltipRequired) {
			IYRCTableLinkProvider linkProvider = data.getLinkProvider();
			YRCExtendedTableLinkProvider extnLinkProvider = null;
			YRCExtendedTableTooltipTextProvider extnTooltipTextProvider = null;
			if (extnData != null) {
				extnLinkProvider = extnData.getLinkProvider();
				extnTooltipTextProvider = extnData.getTooltipTextProvider();
			}
			// The listeners loop over this count and assume that binding index i matches table
			// column i.
			int iTotalNoofClmns = data.getTblClmBindings().length;
			addMouseHoverListener(singleTable, data, linkProvider,
					extnLinkProvider, extnTooltipTextProvider,
					iTotalNoofClmns, isTableTooltipRequired);
			
			// Click handling also needs a provider; a link column with no provider gets only the
			// hover cursor logic.
			if (isTableLinkRequired &&
					(linkProvider != null || extnLinkProvider != null)) {
				addMouseDownListener(singleTable, data, linkProvider,
						extnLinkProvider, iTotalNoofClmns);
			}
		}

		// Navigation needs both the flag and cell types; creating the controller also switches
		// mouse-down link firing off.
		if (data.isKeyNavigationRequired() && data.getCellTypes() != null) {
			tableNavigationcontroller = new YRCTableNavigationController(
					singleTable, viewer, screenHandler);
			setTableNavigationcontroller(tableNavigationcontroller);
			fireLinkSelectedFromCursor = true;
		}

		if (data.isCellModifierRequired() && data.getCellTypes() != null) {
			// Column properties follow binding order, so the cell modifier sees each column's
			// attribute binding as its property name.
			String[] columnProperties = new String[tblClmData.length];
			for (int i = 0; i < tblClmData.length; i++) {
				columnProperties[i] = tblClmData[i].getAttributeBinding();
			}
			viewer.setColumnProperties(columnProperties);
			data.getCellModifier().setViewer(viewer);
		}

		// Written last so that a build that stops partway is not treated as already done.
		singleTable.setData("YRCTableRecreated",
				"Y");
	}

	/**
	 * Sort the table using the default sort column.
	 * 
	 * @param singleTable
	 * @param data
	 * @param viewer
	 * @param sorter
	 */
	private void sortDefaultTableColumn(final Table singleTable,
			YRCTableBindingData data, TableViewer viewer, IYRCViewerSorter sorter) {
		// The column is chosen in two passes: first the column whose attribute binding equals the
		// configured sort attribute, then the first column marked "Y" for sorting. For example,
		// with no match and flags N, Y, Y, column 1 is used.
		TableColumn defaultColumn = null;
		TableColumn[] cols = singleTable.getColumns();
		String defaultAttribute = data.getSortAttributeBinding();

		if (!YRCPlatformUI.isVoid(defaultAttribute)) {
			for (int i = 0; i < singleTable.getColumnCount(); i++)
				if (defaultAttribute.equals(cols[i]
						.getData("YRCTableAttributeBinding"))) {
					defaultColumn = cols[i];
					break;
				}
		}

		if (defaultColumn == null) {
			for (int i = 0; i < singleTable.getColumnCount(); i++)
				if ("Y"
						.equals(cols[i]
								.getData("YRCTableColumnSortRequired"))) {
					defaultColumn = cols[i];
					break;
				}
		}

		if (defaultColumn != null) {
			String sortingField = null;
			// The sort binding takes precedence over the attribute binding, which is the same rule
			// the header click listener uses.
			if (defaultColumn
					.getData("TableSortBinding") != null) {
				sortingField = (String) defaultColumn
						.getData("TableSortBinding");
			} else {
				sortingField = (String) defaultColumn
						.getData("YRCTableAttributeBinding");
			}

			// An empty field leaves the current order alone; otherwise the sorter switches field,
			// marks the header image and the viewer reorders.
			if (!YRCPlatformUI.isVoid(sortingField)) {
				sorter.setSortingField(sortingField);
				sorter.setSortedImage(sortingField, singleTable, defaultColumn);
				viewer.refresh();
			}
		}
	}

	/**
	 * @param tableControl
	 * @param sourceBinding
	 * @param tableModelManager
	 * @param screenHandler
	 */
	private void createTableColumns(final Table tableControl,
			String sourceBinding, YRCTableModelManager tableModelManager,
			final YRCScreenHandler screenHandler) {
		// Existing columns are reused by position: binding i maps to column i while i is below
		// this count, and the remaining bindings get new columns. Old columns beyond the binding
		// count are left as they are.
		final int oldColumnsCount = tableControl.getColumnCount();
		int index = 0;
		YRCTableBindingData bindingData = (YRCTableBindingData) tableControl
				.getData("YRCTableBindingDefination");

		YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
		// Null bindings give zero columns, and then only the saved column order step runs.
		int iTotalNoofClmns = data != null ? data.length : 0;
		// The last element name of the table's source binding becomes the default repeating
		// element for every column.
		String repeatingElementName = YRCModelManager
				.getLastElementName(sourceBinding);

		for (int i = 0; i < iTotalNoofClmns; i++) {
			String singleAttribute = data[i].getAttributeBinding();
			String filterBinding = data[i].getFilterBinding();
			String sortBinding = data[i].getSortBinding();
			String columnName = "";
			boolean columnSortRequired = false;

			columnName = data[i].getColumnBinding();
			columnSortRequired = data[i].isSortRequired();

			YRCPlatformUI.trace("Creating column for " + singleAttribute
					+ " name " + columnName + " with sort "
					+ columnSortRequired);

			final TableColumn singleColumn;

			if (index < oldColumnsCount) {
				singleColumn = tableControl.getColumn(index);
				
				
				// For a reused column, invisibility can only turn resizing off. A hidden column
				// collapses to width 0 unless the extension handler shows hidden controls; a
				// visible one keeps the user's width unless an extension width is configured.
				if (singleColumn.getResizable()) {
					singleColumn.setResizable(data[i].isVisible());
				}

				// Reusing columns so will retain older width set by the user
				if (!data[i].isVisible() && !YRCUIExtensionHandler.showHiddenAndDisabledControls) {
					singleColumn.setWidth(0);
				} else {
					// Setting the columns width if its configured
					YRCTblClmFieldExtension tblFieldextension = (YRCTblClmFieldExtension) YRCUIExtensionHandler
							.getFieldExtension(screenHandler.getFormId(), data[i].getName());
					
					if (tblFieldextension != null) {
						try {
							// A negative width is ignored and a non-numeric width is traced and
							// skipped; the resizable setting is still applied afterwards.
							if (!YRCPlatformUI.isVoid(tblFieldextension.getWidth())) {
								int width = Integer.parseInt(tblFieldextension
										.getWidth());
								if (width >= 0)
									singleColumn.setWidth(width);
							}

						} catch (NumberFormatException e) {
							YRCPlatformUI
							.trace("Error while parsing column width: "
									+ tblFieldextension
											.getWidth(),
									e);
						}
						setColumnResizable(singleColumn, tblFieldextension);
					}
				}

			}

			
			else {
				int style = SWT.LEFT;
				String attributeBinding = data[i].getAttributeBinding();
				
				// The type is derived from the attribute binding. Numeric, date, time and datetime
				// columns are right-aligned; unknown or other types stay left-aligned.
				final YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(attributeBinding);
				if(dataType != null) {
				if (dataType.isNumericType() || dataType.isTimeType() || dataType.isDateType() || dataType.isDateTimeType()) {
					style = SWT.RIGHT;
				}
				}
				singleColumn = new TableColumn(tableControl, style);
				YRCTblClmFieldExtension tblFieldextension = (YRCTblClmFieldExtension) YRCUIExtensionHandler
						.getFieldExtension(screenHandler.getFormId(), data[i].getName());

				// A new visible column takes the extension width or else 50 pixels. A hidden
				// column gets width 0 so that it stays in the layout without showing.
				if (data[i].isVisible()) {
					if (tblFieldextension != null && !YRCPlatformUI.isVoid(tblFieldextension.getWidth())) {

						singleColumn.setWidth(Integer
								.parseInt(tblFieldextension.getWidth()));

					} else {
						// Default width of column is 50
						singleColumn.setWidth(50);
					}
				} else {
					// If the columns visiblility is set to false also there is
					// no column defined
					// we are hiding the table column using the width property
					// so that
					// we don't alter the table layout
					singleColumn.setWidth(0);
				}
				if (tblFieldextension != null) {
					setColumnResizable(singleColumn, tblFieldextension);
				}
			}
			
			
			// From here on the settings apply to both reused and new columns.
			singleColumn.setMoveable(data[i].isMovable());

			if (!YRCPlatformUI.isVoid(columnName)) {

				singleColumn.setText(columnName);
			}

			singleColumn.setData(
					"YRCTableAttributeBinding",
					singleAttribute);
			
			// A column with its own source binding gets that binding's last element name instead
			// of the table's.
			if(YRCPlatformUI.isVoid(data[i].getSourceBinding())) {
				singleColumn.setData(
						"YRCRepeatingElementName",
						repeatingElementName);
			} else {
				String secondaryBinding = data[i].getSourceBinding();
				String secondaryRepeatingElementName = YRCModelManager.getLastElementName(secondaryBinding);
				singleColumn.setData(
						"YRCRepeatingElementName",
						secondaryRepeatingElementName);				
			}
			
			// Stored as "Y" or "N"; sortDefaultTableColumn reads it in its fallback pass.
			singleColumn.setData(
					"YRCTableColumnSortRequired",
					columnSortRequired ? "Y"
							: "N");
			singleColumn.setData("TableColumnFilterBinding",
					filterBinding);
			singleColumn.setData("TableSortBinding",
					sortBinding);

			if (YRCPlatformUI.isDebugMode()) {
				if (!YRCPlatformUI.isVoid(data[i].getDataType())) {
					YRCPlatformUI.trace(
							"Warning explicit data type should be avoided",
							data[i].getDataType());
				}
			}

			// This applies to an image column whose named server and the "IMAGE" server are both
			// unconfigured, whose text is ignored and which has no URL provider. It is collapsed
			// and its binding is marked invisible, so the hover listener also skips it.
			if(!YRCPlatformUI.isVoid(data[i].getImageServerConfigName()) && 
					!YRCConfigManager.isServerConfigured(data[i].getImageServerConfigName()) 
					&& !YRCConfigManager.isServerConfigured("IMAGE")
					&& data[i].isIgnoreText() 
					&& data[i].getImageUrlProvider() == null){
				singleColumn.setWidth(0);
				data[i].setVisible(false);
				singleColumn.setResizable(false);
			}

			if (columnSortRequired) {
				// The sorter and viewer are read from table data when the header is clicked, not
				// when the listener is added, so a sorter installed later is still used.
				singleColumn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						IYRCViewerSorter viewerSorter = (IYRCViewerSorter) tableControl
								.getData("YRCTableSorter");
						String sortingField;
						if (singleColumn
								.getData("TableSortBinding") != null) {
							sortingField = (String) singleColumn
									.getData("TableSortBinding");
						} else {
							sortingField = (String) singleColumn
									.getData("YRCTableAttributeBinding");
						}
						if (YRCPlatformUI.isVoid(sortingField) || YRCPlatformUI.isVoid(viewerSorter))
							return;

						viewerSorter.setSortingField(sortingField);
						viewerSorter.setSortedImage(sortingField, tableControl,
								singleColumn);

						TableViewer viewer = (TableViewer) tableControl
								.getData("YRCTableViewer");
						viewer.refresh();
					}
				});
			}

			// index advances with i, so reuse compares the binding position against the old column
			// count.
			index++;
		}

		// Restore the columns order those are configured earlier
		int[] columnOrder = (int[]) tableControl
				.getData("YRCTableColumnOrder");
		// Applied after all columns exist, because SWT requires the order array length to equal
		// the column count.
		if (columnOrder != null) {
			tableControl.setColumnOrder(columnOrder);
		}
	}

	/**
	 * @param singleColumn
	 * @param tblFieldextension
	 */
	private void setColumnResizable(final TableColumn singleColumn,
			YRCTblClmFieldExtension tblFieldextension) {
		// The value "undefined" keeps the column's current resizable state; any other value is
		// converted with YRCXmlUtils.getBoolean.
		String resizeable = tblFieldextension.isResizeable();
		if (!"undefined".equals(resizeable)) {
			singleColumn.setResizable(YRCXmlUtils
					.getBoolean(resizeable));
		}
	}

	/**
	 * @param table
	 */
	public static void setTableImages(final Table table) {

		// Entry i of the filter list is applied to column i.
		ArrayList filterObjectList = (ArrayList) table
				.getData("YRCFilterList");
		YRCTableBindingData bindingData = (YRCTableBindingData) table
				.getData("YRCTableBindingDefination");
		YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
		String theme = null;
		IYRCViewerSorter sorter = (IYRCViewerSorter) table
				.getData("YRCTableSorter");

		// Without a sorter no column shows a sort image. With a sorter but no stored index,
		// lastSortedColumn keeps whatever value an earlier call left.
		if (YRCPlatformUI.isVoid(sorter)) {
			lastSortedColumn = -1;
		} else {
			sortOrder = sorter.getSortOrder();
			if (table.getData("YRCLastSortedColumnIndex") != null) {
				lastSortedColumn = (Integer) table
						.getData("YRCLastSortedColumnIndex");
			}
		}

		// For each column check that if that column is in filter list then display filteredImage as per  
		// User specified criteria.

		if (filterObjectList != null) {
			for (int i = 0; i < filterObjectList.size(); i++) {

				YRCFilterPanelModel panelModel = (YRCFilterPanelModel) filterObjectList.get(i);
				// For example, with column 2 sorted, sortOrder 1 and filter text present, column 2
				// gets "FilterSortUp", while column 3 with filter text gets "TableFilterHot".
				if (!YRCPlatformUI.isVoid(panelModel.getTextBoxInput())) {
					if (lastSortedColumn == i) {
						if (sortOrder == 1) {
							theme = "FilterSortUp";
						} else {
							theme = "FilterSortDown";
						}
					} else {
						theme = "TableFilterHot";
					}
				} else {
					// A column without filter text gets an image based on whether the table
					// supports filtering.
					if (bindingData.isFilterReqd()) {
						theme = setTableNoFilterImage(data, i);
					} else {
						theme = setTableSortImage(data, i);
					}
				}
				table.getColumn(i).setImage(YRCPlatformUI.getImage(theme));
			}
		} else {

			// Without a filter list, every table column is covered by the two helpers.
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (bindingData.isFilterReqd()) {
					theme = setTableNoFilterImage(data, i);
				} else {
					theme = setTableSortImage(data, i);
				}


				table.getColumn(i).setImage(
						YRCPlatformUI.getImage(theme));
			}

		}
	}

	/**
	 * Only the last sorted column gets an image theme; every other column gets null.
	 */
	private static String setTableSortImage(YRCTblClmBindingData[] data, int i) {
		String theme;
		if (lastSortedColumn == i) {
			if (sortOrder == 1) {
				theme = "SortAscending";
			} else {
				theme = "SortDescending";
			}
		} else {
			theme = null;
		}
		return theme;
	}

	/**
	 * A sorted filterable column gets the NoFilter sort variant, and a sorted column without
	 * filtering gets the plain sort theme. An unsorted filterable column gets "TableFilter", and
	 * any other column gets null.
	 */
	private static String setTableNoFilterImage(YRCTblClmBindingData[] data,
			int i) {
		String theme;
		if (lastSortedColumn == i) {
			if (sortOrder == 1) {
				if (data[i].isFilterReqd()) {
					theme = "SortUpNoFilter";
				} else {
					theme = "SortAscending";
				}
			} else {
				if (data[i].isFilterReqd()) {
					theme = "SortDownNoFilter";
				} else {
					theme = "SortDescending";
				}
			}
		} else {
			if (data[i].isFilterReqd()) {
				theme = "TableFilter";
			} else {
				theme = null;
			}
		}
		return theme;
	}

	/**
	 * @param singleTable
	 * @param data
	 * @param linkProvider
	 * @param extnLinkProvider
	 * @param extnTooltipTextProvider
	 * @param iTotalNoofClmns
	 * @param isTableTooltipRequired
	 */
	private void addMouseHoverListener(final Table singleTable,
			final YRCTableBindingData data, final IYRCTableLinkProvider linkProvider,
			final YRCExtendedTableLinkProvider extnLinkProvider, final YRCExtendedTableTooltipTextProvider extnTooltipTextProvider,
			final int iTotalNoofClmns, final boolean isTableTooltipRequired) {
		// On hover, the first visible binding column whose cell bounds contain the pointer decides
		// both the cursor and the tooltip.
		singleTable.addListener(SWT.MouseHover, new Listener() {
			public void handleEvent(Event event) {

				// Cleared on every hover so a previous cell's tooltip does not stay on a cell that
				// sets none.
				singleTable.setToolTipText("");
				Point pt = new Point(event.x, event.y);

				TableItem item = singleTable.getItem(pt);

				boolean cursorIsSet = false;
				if (item != null) {

					for (int i = 0; i < iTotalNoofClmns; i++) {
						YRCTblClmBindingData clmBindingData = data
								.getTblClmBindings()[i];
						if (item.getBounds(i).contains(pt) && clmBindingData.isVisible()) {
							// in addition to link theme check the link type.
							if (clmBindingData.isLinkReqd()) {
								cursorIsSet = setCursorForTableLink(singleTable, linkProvider, extnLinkProvider, item, cursorIsSet, i, clmBindingData);
							}

							handleTootltipProvider(singleTable, data,
									extnTooltipTextProvider, item, i,
									clmBindingData);
							break;
						}
					}
				}
				// Restores the default cursor whenever the pointer is not over an active link.
				if (!cursorIsSet) {
					singleTable.setCursor(null);
				}
			}

			// Sets the hand cursor when the chosen provider returns a non-empty link theme. An
			// advanced extended column asks the extension provider. A regular column asks the
			// extension provider when its strategy is 2, and otherwise the base provider by column
			// index. An extended column that is not advanced never gets the hand cursor.
			private boolean setCursorForTableLink(final Table singleTable,
					final IYRCTableLinkProvider linkProvider,
					final YRCExtendedTableLinkProvider extnLinkProvider,
					final TableItem item, boolean cursorIsSet, final int i,
					final YRCTblClmBindingData clmBindingData) {
				if (clmBindingData.isExtendedColumn()
						&& clmBindingData.isAdvanced()) {
					if(!YRCPlatformUI.isVoid(extnLinkProvider) && !YRCPlatformUI.isVoid(extnLinkProvider.getLinkTheme(item.getData(), clmBindingData
							.getAttributeBinding()))){
						singleTable
						.setCursor(YRCPlatformUI
								.getCursor(SWT.CURSOR_HAND));
						cursorIsSet = true;
					}
				} else {
					if (!clmBindingData.isExtendedColumn()) {
						if(extnLinkProvider !=null && extnLinkProvider.getStrategy(item.getData(), clmBindingData
								.getAttributeBinding()) == 2 ){
							String theme=extnLinkProvider.getLinkTheme(item.getData(), clmBindingData
									.getAttributeBinding());
							if(!YRCPlatformUI.isVoid(theme)){
							singleTable.setCursor(YRCPlatformUI
									.getCursor(SWT.CURSOR_HAND));
							cursorIsSet = true;
							}
						}
						else if (linkProvider != null
								&& !YRCPlatformUI.isVoid(linkProvider.getLinkTheme(
										item.getData(), i))) {
							singleTable.setCursor(YRCPlatformUI
									.getCursor(SWT.CURSOR_HAND));
							cursorIsSet = true;
						}
					}
				}
				return cursorIsSet;
			}
		});
	}

	/**
	 * @param singleTable
	 * @param data
	 * @param extnTooltipTextProvider 
	 * @param item
	 * @param colIndex
	 * @param clmBindingData 
	 */
	private void handleTootltipProvider(final Table singleTable,
			YRCTableBindingData data, YRCExtendedTableTooltipTextProvider extnTooltipTextProvider, final TableItem item,
			int colIndex, YRCTblClmBindingData clmBindingData)  {

		// With no column binding, no table provider and no extension provider that applies, the
		// cell's own text is shown when it is not blank.
		if (YRCPlatformUI.isVoid(clmBindingData.getTooltipBinding())
				&& YRCPlatformUI.isVoid(data.getTooltipTextProvider())
				&& (!clmBindingData.isAdvanced() || extnTooltipTextProvider == null)) {

			if (item.getText(colIndex).trim().length() != 0) {

				singleTable.setToolTipText(item.getText(colIndex));
			}
		} else {
			// A blank result leaves the tooltip cleared.
			String tooltipText = getTooltipText(singleTable, item, data,
					clmBindingData, colIndex, extnTooltipTextProvider, screenHandler);
			if (tooltipText.trim().length() != 0) {
				singleTable.setToolTipText(tooltipText);
			}

		}
	}

	/**
	 * @param singleTable
	 * @param item
	 * @param data
	 * @param columnData 
	 * @param colIndex
	 * @param extnTooltipTextProvider 
	 * @param screenHandler 
	 */
	static String getTooltipText(final Table singleTable, final TableItem item,
			YRCTableBindingData data, YRCTblClmBindingData columnData, 
			int colIndex, YRCExtendedTableTooltipTextProvider extnTooltipTextProvider, final YRCScreenHandler screenHandler) {

		// Only in debug mode report missing table or column names as the
		// tooltip.
		if (YRCPlatformUI.isDebugMode()) {
			// In debug mode, missing table or column names are reported before any error message
			// or tooltip lookup.
			if (YRCPlatformUI.isVoid(data.getName())) {
				return YRCPlatformUI.getString("TableNameNotSet");
			}
			if (YRCPlatformUI.isVoid(columnData.getName())) {
				return YRCPlatformUI.getString("ColumnNameNotSet");
			}
		}

		// Check if any error present for a particular label Cell.
		String errorMessage = getErrorMessage(singleTable, item, colIndex,
				columnData, screenHandler);
		// A cell error message takes precedence over every tooltip source.
		if (!YRCPlatformUI.isVoid(errorMessage)) {
			return errorMessage;
		}
		Element element = (Element) item.getData();

		String tooltipText = null;
		// The column tooltip binding is an XPath evaluated as a string against the row element. A
		// tooltip key formats that text, or is used alone when the text is empty.
		if (!YRCPlatformUI.isVoid(columnData.getTooltipBinding())) {
			// If tooltip Binding is available we show tooltip from the tooltip
			// binding.
			String tooltipBinding = columnData.getTooltipBinding();

			if (!YRCPlatformUI.isVoid(tooltipBinding)) {
				// first have to fetch the tooltip from xpath binding
				tooltipText = (String) YRCXPathUtils.evaluate(element,
						tooltipBinding, XPathConstants.STRING);
			}

			// check if tooltip key is specified, then is so construct the
			// tooltip from the key
			// and tooltip text
			String tooltipKey = columnData.getTooltipKey();
			if (!YRCPlatformUI.isVoid(tooltipKey)) {
				if (!YRCPlatformUI.isVoid(tooltipText)) {
					tooltipText = YRCPlatformUI.getFormattedString(tooltipKey,
							tooltipText);

				} else {
					// if tooltip xpath text is not available then use the
					// tooltip key alone
					tooltipText = YRCPlatformUI.getString(tooltipKey);
				}
			}
		} else {
			// If tooltip binding is not available
			if (columnData.isAdvanced()) {
				// Advanced columns ask the extension provider with null as the current text.
				// Regular non-extended columns ask the table provider, and extended non-advanced
				// columns get nothing here.
				if (extnTooltipTextProvider != null) {
					tooltipText = extnTooltipTextProvider.getText(element,
							columnData.getAttributeBinding(), null);
				}
			} else if (!columnData.isExtendedColumn()
					&& data.getTooltipTextProvider() != null) {
				tooltipText = data.getTooltipTextProvider().getText(element,
						columnData.getAttributeBinding());
			}
		}
		
		// For non-advanced columns, the extension provider may replace the result; it receives the
		// current text, and an empty answer keeps that text.
		if (!columnData.isAdvanced()) {
			if (extnTooltipTextProvider != null) {
				String extnTooltip = extnTooltipTextProvider.getText(element,
						columnData.getAttributeBinding(), tooltipText);
				if (!YRCPlatformUI.isVoid(extnTooltip)) {
					tooltipText = extnTooltip;
				}
			}
		}

		// The "yrc_noTooltipKey" value suppresses the tooltip; an empty result falls back to the
		// cell text.
		if ("yrc_noTooltipKey".equals(tooltipText)) {
			tooltipText = "";
		} else if (YRCPlatformUI.isVoid(tooltipText)) {
			tooltipText = item.getText(colIndex);
		}

		// Guarantees a non-null result, because handleTootltipProvider trims it without checking.
		if (tooltipText == null) {
			tooltipText = "";
		}

		return tooltipText;
	}

	/**
	 * @param table
	 * @param item
	 * @param colIndex
	 * @param columnData
	 * @param screenHandler 
	 * @return
	 */
	private static String getErrorMessage(Table table, TableItem item,
			int colIndex, YRCTblClmBindingData columnData, YRCScreenHandler screenHandler) {

		Object errorsData = table
				.getData("tableErrorMap");
		if (errorsData != null) {
			if (errorsData instanceof Map) {
				Map errorsMap = (Map) errorsData;
				// The key is the row data's hash code plus the column index, added as integers
				// before conversion to a string. For example, hash 1000 and column 3 give "1003".
				Object errorTheme = errorsMap.get(Integer.toString(item
						.getData().hashCode()
						+ colIndex));

				// The message text comes from the screen handler; a missing map, a non-Map value,
				// no entry or no handler all return null.
				if (!YRCPlatformUI.isVoid(errorTheme) && screenHandler != null) {
					return screenHandler.getErrorMessage(table, item, columnData.getAttributeBinding());
				} 
			}
		}

		return null;
	}

	/**
	 * @param singleTable
	 * @param data
	 * @param linkProvider
	 * @param extnLinkProvider
	 * @param iTotalNoofClmns
	 */
	private void addMouseDownListener(final Table singleTable,
			final YRCTableBindingData data, final IYRCTableLinkProvider linkProvider,
			final YRCExtendedTableLinkProvider extnLinkProvider, final int iTotalNoofClmns) {
		singleTable.addListener(SWT.MouseDown, new Listener() {

			public void handleEvent(Event event) {

				// Ignore events on a disposed table.
				if(singleTable.isDisposed()) {
					return;
				}
				
				//Support for link only for single click.
				if(event.button != 1) {
					return;
				}

				// Reported for every left click, before any link hit test and whether or not a
				// link is hit.
				if (tableNavigationcontroller != null) {

					tableNavigationcontroller.setMouseDownOccured(true);
				}
				// Rows are scanned from the top visible one onward, and the scan stops if the
				// table is disposed. The first link cell containing the point ends the handler.
				Point pt = new Point(event.x, event.y);

				// Find the link cell under the mouse among the visible rows
				for (int index = singleTable.getTopIndex(); !singleTable
						.isDisposed()
						&& index < singleTable.getItemCount(); index++) {
					TableItem item = singleTable.getItem(index);

					for (int i = 0; i < iTotalNoofClmns; i++) {
						YRCTblClmBindingData clmBindingData = data
								.getTblClmBindings()[i];
						// Only link columns are hit-tested; other columns never end the scan.
						if (clmBindingData.isLinkReqd()) {
							Rectangle rect = item.getBounds(i);
							if (rect.contains(pt)) {
								// For extended columns, only advanced ones with an extension
								// provider and a non-empty theme react.
								if(clmBindingData.isExtendedColumn()) {
									if (clmBindingData.isAdvanced() && !YRCPlatformUI.isVoid(extnLinkProvider)) {
										if (!YRCPlatformUI.isVoid(extnLinkProvider.getLinkTheme(item.getData(),
												clmBindingData.getAttributeBinding()))) {

											TableCursor cursor = (TableCursor) singleTable
													.getData("YRCTableCursor");
											// The table cursor is moved to the clicked cell before
											// any link call.
											if (cursor != null) {
												cursor.setSelection(item, i);
											}

											if (!fireLinkSelectedFromCursor)
												extnLinkProvider.linkSelected(
														item.getData(),
														clmBindingData.getAttributeBinding());
										}
									}
								} else {
									// The provider choice follows the same order as
									// setCursorForTableLink, so only cells that show the hand
									// cursor respond to clicks.
									if (extnLinkProvider != null && extnLinkProvider.getStrategy(item.getData(),
											clmBindingData.getAttributeBinding()) == 2) {
										if (!YRCPlatformUI.isVoid(extnLinkProvider.getLinkTheme(item.getData(),
												clmBindingData.getAttributeBinding()))) {

											TableCursor cursor = (TableCursor) singleTable
													.getData("YRCTableCursor");
											if (cursor != null) {
												cursor.setSelection(item, i);
											}

											// As on the cursor path, the default provider runs only
											// when linkSelected2 returns 4.
											if (!fireLinkSelectedFromCursor
													&& extnLinkProvider.linkSelected2(item.getData(),
															clmBindingData.getAttributeBinding()) == 4
													&& linkProvider != null)
												linkProvider.linkSelected(item.getData(), i);
										}
									} else if (linkProvider != null && !YRCPlatformUI.isVoid(linkProvider.getLinkTheme(
											item.getData(), i))) {

										TableCursor cursor = (TableCursor) singleTable
												.getData("YRCTableCursor");
										if (cursor != null) {
											cursor.setSelection(item, i);
										}

										if (!fireLinkSelectedFromCursor)
											linkProvider.linkSelected(item
													.getData(), i);
									}
								}
								// Returns on the first containing link cell even when no provider
								// fired, so overlapping cells in later rows are never checked.
								return;
							}
						}
					}
				}
			}
		});
	}

	public YRCTableNavigationController getTableNavigationcontroller() {
		return tableNavigationcontroller;
	}

	/**
	 * Called from createTableViewerCursor. A controller set here receives the mouse-down
	 * notifications, but setting one here does not change fireLinkSelectedFromCursor.
	 */
	public void setTableNavigationcontroller(
			YRCTableNavigationController tableNavigationcontroller) {
		this.tableNavigationcontroller = tableNavigationcontroller;
	}

}
