/*
 * Builds the context menu of a bound SWT table: an optional filter menu, a clear-sort item, a
 * server-sort cascade with Ascending and Descending entries when the owning behavior has
 * pagination data, and an item that copies cell text. A MouseDown listener runs before the menu is
 * used. It sets which items are enabled and stores the clicked column index and cell text in
 * fields that the selection listeners read later. A server sort writes Name and Desc attributes
 * into the Sort element of the pagination input XML, then asks the page navigator to sort. Items
 * are added to the table's existing menu, or to a new one, and that menu is also set on any table
 * cursor stored on the table.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPaginationData;
import com.pelmevel.yfc.rcp.YRCPaginationException;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

public class YRCTableMenuHelper {

	/**
	 * Set by the MouseDown listener from the cell under the pointer and read by the copy item's
	 * selection listener.
	 */
	private String textToCopy;
	/**
	 * Bounds the cell search in the MouseDown listener; it is 0 when the binding has no column
	 * bindings.
	 */
	protected int iTotalNoofClmns;
	/**
	 * Null unless pagination data exists; the MouseDown listener checks this before touching any
	 * server-sort item.
	 */
	MenuItem menuItemServerSort;
	/**
	 * Column under the last MouseDown, or -1 when there is none; the server-sort listeners read it
	 * when an item is chosen.
	 */
	protected int clmIndex;
	private MenuItem menuItemServerSortAscending;
	private MenuItem menuItemServerSortDescending;

	public void createMenu(final Table table, final YRCTableBindingData bindingData,
			final YRCTableModelManager tableModelManager) {
		YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
		iTotalNoofClmns = (data != null) ? data.length : 0;

		// The filter helper is stored on the table under "TableFilterHelper" before its filter
		// menu is built.
		if (bindingData.isFilterReqd()) {
			YRCTableFilterHelper tableFilterHelper = new YRCTableFilterHelper();
			table.setData("TableFilterHelper", tableFilterHelper);
			tableFilterHelper.createFilterMenu(table, tableModelManager);
		}
		createTableMenuItems(table, bindingData);
	}

	private void createTableMenuItems(final Table table, final YRCTableBindingData bindingData) {
		// Without a behavior stored on the owner form, no items are added here, but a filter menu
		// built by createMenu stays.
		final YRCBehavior behavior = (YRCBehavior) YRCInternalUtils.getOwnerForm(table)
				.getData("YRCBehavior");
		if (behavior == null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("behavior is null, could not create menu");
			}
			return;
		}

		MenuItem tMenu = null;
		if (bindingData.isSortRequired()) {
			tMenu = getNewTableMenuItem(table, true);
			// Starts disabled; the MouseDown listener enables it only while the behavior reports a
			// sorted column for this table.
			tMenu.setEnabled(false);
			tMenu.setText(YRCPlatformUI.getString("yrc_ClearTableSort"));
			tMenu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					behavior.clearSort(bindingData.getName());
				}
			});
		}
		// Final copy for the anonymous listener to capture; it is null when sorting is not
		// required.
		final MenuItem menuItemClearSort = tMenu;

		final YRCPaginationData paginationData = behavior.getPaginationData();

		if (paginationData != null) {
			menuItemServerSort = getNewTableMenuItem(table, true, SWT.CASCADE);
			menuItemServerSort.setText(YRCPlatformUI.getString("Server_sort"));
			Menu subMenu = new Menu(menuItemServerSort);
			menuItemServerSort.setMenu(subMenu);

			menuItemServerSortAscending = new MenuItem(subMenu, 0);
			menuItemServerSortAscending.setText(YRCPlatformUI.getString("Ascending"));
			menuItemServerSortAscending.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						// The client-side sort is cleared before the server sort. The attribute
						// and direction are recorded only if performServerSort does not throw, so
						// the next menu open disables the direction already in effect.
						behavior.clearSort(bindingData.getName(), false);
						YRCTblClmBindingData[] tblClmBindings = bindingData.getTblClmBindings();
						performServerSort(table, bindingData, behavior, clmIndex, tblClmBindings, true);
						paginationData.setCurrentServerSortAttribute(tblClmBindings[clmIndex].getServerSortAttribute());
						paginationData.setCurrentServerSortDirectionAscending(true);
					} catch (YRCPaginationException ex) {
						YRCPlatformUI.trace("Server Sort Failed", ex);
					}
				}
			});
			menuItemServerSortDescending = new MenuItem(subMenu, 0);
			menuItemServerSortDescending.setText(YRCPlatformUI.getString("Descending"));
			menuItemServerSortDescending.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						behavior.clearSort(bindingData.getName(), false);
						YRCTblClmBindingData[] tblClmBindings = bindingData.getTblClmBindings();
						performServerSort(table, bindingData, behavior, clmIndex, tblClmBindings, false);
						paginationData.setCurrentServerSortAttribute(tblClmBindings[clmIndex].getServerSortAttribute());
						paginationData.setCurrentServerSortDirectionAscending(false);
					} catch (YRCPaginationException ex) {
						YRCPlatformUI.trace("Server Sort Failed", ex);
					}
				}
			});
		}

		// Menu item that copies the text of the clicked cell
		final MenuItem menuItemCopyColumnText = getNewTableMenuItem(table, true);

		// Runs on every mouse press, so menu state always reflects the last cell clicked.
		Listener menuListener = new Listener() {
			public void handleEvent(Event event) {
				if (table.isDisposed()) {
					return;
				}
				if (menuItemClearSort != null) {
					if (!YRCPlatformUI.isVoid(behavior.getSortedColumn(bindingData.getName()))) {
						menuItemClearSort.setEnabled(true);
					} else {
						menuItemClearSort.setEnabled(false);
					}
				}
				// Disabled first and enabled again only when a cell's text is found, so a click
				// below the last row leaves it disabled.
				menuItemCopyColumnText.setEnabled(false);
				Point pt = new Point(event.x, event.y);
				TableItem item = table.getItem(pt);
				if (item == null) {
					return;
				}
				clmIndex = YRCInternalUtils.getColumnIndex(pt, table);

				if (menuItemServerSort != null) {
					YRCTblClmBindingData[] tblClmBindings = bindingData.getTblClmBindings();
					// Enabled only when the index is within the column bindings and that column
					// has a server sort attribute.
					if (!(clmIndex == -1 || tblClmBindings == null || clmIndex >= tblClmBindings.length || (YRCPlatformUI
							.isVoid(tblClmBindings[clmIndex].getServerSortAttribute())))) {
						menuItemServerSort.setEnabled(true);
					} else {
						menuItemServerSort.setEnabled(false);
					}

					// For example, if this column's attribute equals the current server sort
					// attribute and the direction is ascending, only Descending stays enabled.
					if (clmIndex != -1 && tblClmBindings != null && clmIndex < tblClmBindings.length
							&& YRCPlatformUI.equals(tblClmBindings[clmIndex].getServerSortAttribute(),
							paginationData.getCurrentServerSortAttribute())) {
						if (paginationData.isCurrentServerSortDirectionAscending()) {
							menuItemServerSortAscending.setEnabled(false);
							menuItemServerSortDescending.setEnabled(true);
						} else {
							menuItemServerSortAscending.setEnabled(true);
							menuItemServerSortDescending.setEnabled(false);
						}
					} else {
						menuItemServerSortAscending.setEnabled(true);
						menuItemServerSortDescending.setEnabled(true);
					}
				}

				// iterate all columns to find the one where
				// the point is contained
				for (int i = 0; i < iTotalNoofClmns; i++) {
					if (item.getBounds(i).contains(pt)) {
						textToCopy = item.getText(i);
						break;
					}
				}
				if (!YRCPlatformUI.isVoid(textToCopy)) {
					menuItemCopyColumnText.setEnabled(true);
				}
			}
		};

		table.addListener(SWT.MouseDown, menuListener);
		menuItemCopyColumnText.setText(YRCPlatformUI.getString("copy_column_text"));

		menuItemCopyColumnText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// A new clipboard is opened for each copy and disposed afterwards; empty text
				// clears the clipboard instead.
				Clipboard cb = new Clipboard(Display.getDefault());
				if (!YRCPlatformUI.isVoid(textToCopy)) {
					TextTransfer textTransfer = TextTransfer.getInstance();
					cb.setContents(new Object[] { textToCopy }, new Transfer[] { textTransfer });
				} else {
					cb.clearContents();
				}
				cb.dispose();
			}
		});
	}

	// create menu & return new table menu item
	private MenuItem getNewTableMenuItem(Table table, boolean createSeparator, int style) {
		// A separator is added only when a menu already exists, so the first item of a new menu
		// has none before it.
		Menu menu;
		if (table.getMenu() != null) {
			menu = table.getMenu();
			if (createSeparator) {
				new MenuItem(menu, SWT.SEPARATOR);
			}
		} else {
			menu = new Menu(table);
		}
		table.setMenu(menu);
		// A table cursor stored on the table gets the same menu, so right-clicking through the
		// cursor shows these items too.
		TableCursor cursor = (TableCursor) table.getData("YRCTableCursor");
		if (cursor != null) {
			cursor.setMenu(menu);
		}
		return new MenuItem(menu, style);
	}

	private MenuItem getNewTableMenuItem(Table table, boolean createSeparator) {
		// Style 0 sets no style bit, so SWT makes a plain push item.
		return getNewTableMenuItem(table, createSeparator, 0);
	}

	void performServerSort(Table table, YRCTableBindingData bindingData, YRCBaseBehavior behavior, int clmIndex,
			YRCTblClmBindingData[] tblClmBindings, boolean ascending) throws YRCPaginationException {
		// The target behavior comes from the extension behavior when there is one. Otherwise it
		// comes from the current desktop page, or the wizard's current page, when that page stores
		// a "YRCWizardPageBehavior".
		Composite pnl = YRCDesktopUI.getCurrentPage();
		if (pnl instanceof YRCWizard) {
			pnl = ((YRCWizard) pnl).getCurrentPage();
		}
		if (behavior.getExtensionBehavior() == null) {
			YRCBehavior pageBehavior = (YRCBehavior) pnl.getData("YRCWizardPageBehavior");
			if (null != pageBehavior) {
				behavior = pageBehavior;
			}
		} else {
			behavior = behavior.getExtensionBehavior();
		}

		// A column index out of range, or missing bindings, leaves the XML untouched and sends no
		// sort.
		if (!(clmIndex == -1 || tblClmBindings == null || clmIndex >= tblClmBindings.length)) {
			String sortAttribute = tblClmBindings[clmIndex].getServerSortAttribute();

			YRCPaginationData paginationData = behavior.getPaginationData();
			Element elem = paginationData.getWrapperInputXml().getDocumentElement();
			// Falls back to the API context's input XML when the wrapper document has no root
			// element.
			if (elem == null) {
				elem = paginationData.getApiContext().getInputXml().getDocumentElement();
			}
			// The first child under /Page/API/Input is the input element; if that element has no
			// child, OrderBy and then Sort are created under it.
			Element inputElem = getFirstChild(YRCXmlUtils.getXPathElement(elem, "/Page/API/Input"));
			Element sortElem = getFirstChild(inputElem);
			if (sortElem == null) {
				sortElem = YRCXmlUtils.createChild(YRCXmlUtils.createChild(inputElem, "OrderBy"), "Sort");
			} else {
				sortElem = YRCXmlUtils.getChildElement(sortElem, "Sort", true);
			}

			String name = bindingData.getName();
			// Falls back to the table's "name" data; with no name, the method traces and returns
			// without calling the navigator.
			if (name == null) {
				name = (String) table.getData("name");
			}
			if (name == null) {
				YRCPlatformUI.trace("Table Name is not set. Cannot perform Server Sort ");
				return;
			}
			// A leading "@" is removed, so an attribute of "@ItemID" is written as Name="ItemID";
			// Desc is "N" for ascending and "Y" for descending.
			sortAttribute = sortAttribute.startsWith("@") ? sortAttribute.substring(1) : sortAttribute;
			sortElem.setAttribute("Name", sortAttribute);
			if (ascending) {
				sortElem.setAttribute("Desc", "N");
			} else {
				sortElem.setAttribute("Desc", "Y");
			}
			behavior.getPageNavigator().performSort(paginationData);
		}
	}

	@SuppressWarnings("unchecked")
	private Element getFirstChild(Element elem) {
		// Returns the first element the child iterator yields, or null when the iterator is empty.
		Iterator iterator = YRCXmlUtils.getChildren(elem);
		if (iterator.hasNext()) {
			return (Element) iterator.next();
		}
		return null;
	}
}
