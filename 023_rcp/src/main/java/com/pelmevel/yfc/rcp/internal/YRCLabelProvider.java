/*
 * Renders each cell of an SWT table whose rows are XML Elements, supplying text, image,
 * background, foreground and font from the column binding metadata stored on the table. The
 * constructor reads the binding definition from the table's "YRCTableBindingDefination" data,
 * looks up extended binding data by table name and caches its link, color and image providers.
 * Text goes from primary or secondary binding through single, multiple or resource-key lookup,
 * then editor mapping, type formatting, localization and currency. Colors and fonts first check a
 * per-cell error theme in the table's "tableErrorMap", then extended providers, then the table's
 * link and color providers.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDefaultServerImageProvider;
import com.pelmevel.yfc.rcp.IYRCTableColorProvider;
import com.pelmevel.yfc.rcp.IYRCTableImageProvider;
import com.pelmevel.yfc.rcp.IYRCTableImageURLProvider;
import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCDynamicComboBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableColorProvider;
import com.pelmevel.yfc.rcp.YRCExtendedTableImageProvider;
import com.pelmevel.yfc.rcp.YRCExtendedTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

/**
 * Serves as the JFace table label, color and font provider; every callback indexes the column
 * bindings with the viewer's columnIndex, so bindings must be ordered like the table's columns.
 */
public class YRCLabelProvider extends LabelProvider
		implements ITableFontProvider, ITableLabelProvider, ITableColorProvider {

	private Table tableControl = null;
	/**
	 * Read once in the constructor; the public getColumnText re-reads it from the table instead of
	 * using this field.
	 */
	private YRCTableBindingData data = null;
	private YRCModelManager modelManager = null;
	private YRCTableModelManager tableModelManager = null;
	private YRCScreenHandler screenHandler;
	/**
	 * These three extended providers stay null unless extended binding data is registered for the
	 * table name.
	 */
	private YRCExtendedTableLinkProvider extendedLinkProvider;
	private YRCExtendedTableBindingData extendedData;
	private YRCExtendedTableColorProvider extendedColorProvider;
	private YRCExtendedTableImageProvider extendedImageProvider;

	public YRCLabelProvider(final Table tableObj, final YRCModelManager modelManager,
			final YRCTableModelManager tableModelManager, YRCScreenHandler screenHandler) {

		tableControl = tableObj;
		this.modelManager = modelManager;
		this.tableModelManager = tableModelManager;
		this.screenHandler = screenHandler;
		// The table must already carry its binding definition under this key, because its name is
		// read on the next line.
		data = (YRCTableBindingData) tableControl.getData("YRCTableBindingDefination");
		extendedData = screenHandler.getExtendedTableBindingData(data.getName());
		if (!YRCPlatformUI.isVoid(data) && extendedData != null) {
			extendedLinkProvider = extendedData.getLinkProvider();
			extendedColorProvider = extendedData.getColorProvider();
			extendedImageProvider = extendedData.getImageProvider();
		}
	}

	/**
	 * Tries a server image first, then an extended or table image theme; hidden columns never get
	 * an image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		IYRCTableImageProvider imageProvider = data.getImageProvider();
		String theme = null;
		final YRCTblClmBindingData columnData = data.getTblClmBindings()[columnIndex];

		if (!columnData.isVisible()) {
			return null;
		}
		// A server image that is not yet cached comes back null, so a theme image may be shown
		// until the server image arrives.
		if ((columnData.getImageServerConfigName() != null) || (columnData.getImageUrlProvider() != null)) {
			final Image serverImage = getServerImage(element, columnIndex, columnData);
			if (!YRCPlatformUI.isVoid(serverImage)) {
				return serverImage;
			}
		}
		// Extended columns only use the extended image provider, and only when the column is
		// advanced; the table image provider is never asked for them.
		if (columnData.isExtendedColumn()) {
			if (columnData.isAdvanced() && !YRCPlatformUI.isVoid(extendedImageProvider)) {
				theme = extendedImageProvider.getImageThemeForColumn(element, columnData.getAttributeBinding());
				if (!YRCPlatformUI.isVoid(theme)) {
					return YRCPlatformUI.getImage(theme);
				}
			}
			return null;
		} else if (!YRCPlatformUI.isVoid(imageProvider)) {

			// The extended provider is asked by attribute binding and wins when it returns a
			// theme; otherwise the table provider is asked by column index.
			if (extendedImageProvider != null) {
				theme = extendedImageProvider.getImageThemeForColumn(element, columnData.getAttributeBinding());
			}
			if (YRCPlatformUI.isVoid(theme)) {
				theme = imageProvider.getImageThemeForColumn(element, columnIndex);
			}

			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCPlatformUI.getImage(theme);
			}
			return null;
		}
		return null;
	}

	/**
	 * Two sources are tried in order: a URL from the column's image URL provider, then a value
	 * read from the row combined with an image server config name. A null result means no image or
	 * an image still being fetched.
	 */
	private Image getServerImage(Object element, int columnIndex, final YRCTblClmBindingData columnData) {
		// The row's TableItem is needed so the repository can track which items show each cached
		// image.
		final TableItem item = YRCInternalUtils.getTableItem(tableControl, element);
		final String attributeBinding;
		final String sourceBindied;
		String imageServerConfigName = null;
		String attributeVal = null;

		IYRCTableImageURLProvider imageProvider = columnData.getImageUrlProvider();

		if (!YRCPlatformUI.isVoid(imageProvider)) {
			String imageUrl = imageProvider.getImageUrlForColumn(element);
			if (!YRCPlatformUI.isVoid(imageUrl)) {
				Image img = YRCResourceRepository.getInstance().getCachedServerImage(imageUrl, null);
				// On a cache miss the repository is asked to fetch the image for this cell at the
				// provider's size, and null is returned for now.
				if (img == null) {
					YRCResourceRepository.getInstance().applyServerImageToControl(element, imageUrl, tableControl,
							columnIndex, imageProvider.getImageWidth(), imageProvider.getImageHeight());
					return null;
				} else {
					// Register the table item against the image URL
					YRCResourceRepository.getInstance().addControlToImageReferenceMap(imageUrl, item);

					// Cleanup image reference from map upon table item disposal
					final String finalURL = imageUrl;
					// Each call registers another dispose listener on the item, paired with the
					// reference added above.
					item.addDisposeListener(new DisposeListener() {
						public void widgetDisposed(DisposeEvent e) {
							YRCResourceRepository.getInstance().removeControlFromImageReferenceMap(finalURL, item);
						}
					});
					int width = imageProvider.getImageWidth();
					int height = imageProvider.getImageHeight();
					// A width or height of -1 means use the image at its own size; only when both
					// are given is a sized copy asked from the cache, e.g. 16 and 16 give a 16x16
					// variant, 16 and -1 give the original.
					if (width != -1 && height != -1) {
						return YRCResourceRepository.getInstance()
								.getCachedServerImage(imageUrl, width, height, img);
					} else {
						return img;
					}
				}
			}
		}

		imageServerConfigName = columnData.getImageServerConfigName();
		if (YRCPlatformUI.isVoid(imageServerConfigName))
			return null;
		sourceBindied = columnData.getSourceBinding();
		attributeBinding = columnData.getAttributeBinding();
		// The repository maps the configured name to a valid one; if that yields nothing, the
		// check below returns null.
		imageServerConfigName = YRCResourceRepository.getInstance().getValidConfigName(imageServerConfigName);

		// With a source binding the value is read from the secondary element linked to the row; no
		// such element means no image.
		if (!YRCPlatformUI.isVoid(sourceBindied)) {
			final Element secondaryElement = tableModelManager.getElementForSecondaryBinding((Element) element,
					columnData);
			if (secondaryElement == null) {
				return null;
			}
			attributeVal = getTargetAttribute(secondaryElement, attributeBinding, columnIndex);
		} else {
			attributeVal = getTargetAttribute(element, attributeBinding, columnIndex);
		}

		// No image is produced when the config name or the row's value is empty.
		if (YRCPlatformUI.isVoid(imageServerConfigName) || YRCPlatformUI.isVoid(attributeVal)) {
			return null;
		}

		if (YRCPlatformUI.isVoid(attributeVal)) {
			attributeVal = "";
		}

		// The reference key joins value and config name, e.g. value "ABC" with config "PRODUCT"
		// gives "ABCPRODUCT".
		final String imageKey = attributeVal.concat(imageServerConfigName);

		// A default theme from this provider takes precedence over the server image and is checked
		// before the cache.
		IYRCDefaultServerImageProvider defaultServerImageProvider = columnData.getDefaultServerImageProvider();
		if (defaultServerImageProvider != null) {
			String imageTheme = defaultServerImageProvider.getImageTheme(element);
			if (!YRCPlatformUI.isVoid(imageTheme)) {
				return YRCPlatformUI.getImage(imageTheme);
			}
		}

		// Cached by value and config name; on a miss a fetch is started and null returned, and on
		// a hit the item is registered under imageKey and unregistered when it is disposed.
		Image img = YRCResourceRepository.getInstance().getCachedServerImage(attributeVal, imageServerConfigName);
		if (img == null) {
			YRCResourceRepository.getInstance().applyServerImageToControl(element, attributeVal, imageServerConfigName,
					tableControl, columnIndex);
			return null;
		}
		// populate map
		YRCResourceRepository.getInstance().addControlToImageReferenceMap(imageKey, item);
		// Remove map entry on table item disposal
		item.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				YRCResourceRepository.getInstance().removeControlFromImageReferenceMap(imageKey, item);
			}
		});
		return img;
	}

	public String getColumnText(Object element, int columnIndex) {

		// The column carries its own binding data keys, "YRCTableAttributeBinding" and
		// "YRCRepeatingElementName", read below.
		TableColumn column = tableControl.getColumn(columnIndex);
		YRCTableBindingData data = (YRCTableBindingData) tableControl.getData("YRCTableBindingDefination");
		YRCTblClmBindingData colData = data.getTblClmBindings()[columnIndex];
		// Columns marked to ignore text get null, so the viewer shows no text.
		if (colData.isIgnoreText()) {
			return null;
		}
		// A column label provider bypasses all binding, formatting and currency handling; the
		// value comes from the table model manager's cache.
		if (!YRCPlatformUI.isVoid(colData.getLabelProvider())) {
			return tableModelManager.get$CacheDynamicValue(element, colData);
		}
		boolean isDBLocalized = data.getTblClmBindings()[columnIndex].isDbLocaliseReqd();
		String attributeBinding = (String) column.getData("YRCTableAttributeBinding");
		String repeatingElementName = (String) column.getData("YRCRepeatingElementName");
		String columnText = "";
		// Without a source binding the row element itself is read; otherwise the value comes from
		// the secondary element.
		if (YRCPlatformUI.isVoid(colData.getSourceBinding())) {
			columnText = getColumnText(element, columnIndex, data, colData, isDBLocalized, attributeBinding,
					repeatingElementName);
		} else {
			columnText = getColumnTextForSecondaryBinding(element, columnIndex, colData, isDBLocalized,
					attributeBinding);
		}
		return columnText;
	}

	/**
	 * The repeating element name is the last element of the source binding, used to make the
	 * currency XPath relative; a missing secondary element gives "".
	 */
	private String getColumnTextForSecondaryBinding(Object parent, int columnIndex, YRCTblClmBindingData colData,
			boolean isDBLocalized, String attributeBinding) {
		String columnText = "";
		String columnSourceBinding = colData.getSourceBinding();
		String repeatingElementName = YRCModelManager.getLastElementName(columnSourceBinding);

		Element secondaryElement = tableModelManager.getElementForSecondaryBinding((Element) parent, colData);
		if (secondaryElement != null) {
			columnText = getColumnText(secondaryElement, columnIndex, data, colData, isDBLocalized, attributeBinding,
					repeatingElementName);
		}
		return columnText;
	}

	/**
	 * Chooses between multiple bindings, a single binding or a static key, then appends currency
	 * information.
	 */
	private String getColumnText(Object element, int columnIndex, YRCTableBindingData data,
			YRCTblClmBindingData colData, boolean isDBLocalized, String attributeBinding,
			String repeatingElementName) {

		// A binding that splits into more than one part is rendered through the column key as a
		// format.
		ArrayList attributeBindings = YRCModelManager.splitMultipleBindings(attributeBinding);
		String columnText = "";

		if (attributeBindings.size() > 1) {
			columnText = getColumnTextForMultipleBinding(element, colData, attributeBindings, columnIndex);
		} else if (!YRCPlatformUI.isVoid(attributeBinding)) {
			columnText = getColumnTextFromBinding(element, columnIndex, data, colData, isDBLocalized, attributeBinding);
		} else if (!YRCPlatformUI.isVoid(colData.getKey())) {
			// With no attribute binding, the column key is looked up as a plain resource string in
			// the screen's plugin.
			columnText = YRCPlatformUI.getString(colData.getKey(), screenHandler.getPluginId());
		}

		// Add Currency Symbol if configured
		if (!YRCPlatformUI.isVoid(columnText) && !YRCPlatformUI.isVoid(colData.getCurrencyXPath())) {
			// Currency is added only to non-empty text when the column names a currency XPath.
			columnText = getColumnTextWithCurrencySymbol(element, colData, repeatingElementName, columnText);
		}
		return columnText;
	}

	/**
	 * Order: raw value, error check, data type formatting, editor mapping, key formatting, then
	 * database localization.
	 */
	private String getColumnTextFromBinding(Object element, int columnIndex, YRCTableBindingData data,
			YRCTblClmBindingData colData, boolean isDBLocalized, String attributeBinding) {

		String errorOrWarningTheme;
		String columnText = getTargetAttribute(element, attributeBinding, columnIndex);
		errorOrWarningTheme = checkAndGetCellErrorTheme(tableControl, element, columnIndex);

		// Cells in error show the raw value without formatting
		if (!YRCPlatformUI.isVoid(errorOrWarningTheme)) {
			// Editor mapping still runs for cells in error, so combo codes are shown as their
			// display text.
			return getColumnTextFromEditor(element, columnIndex, data, colData, attributeBinding, columnText);
		}
		// Formatting is skipped for empty values and for columns without a data type.
		YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(colData);
		if (dataType != null && !YRCPlatformUI.isVoid(columnText)) {
			columnText = dataType.formatDataForType(columnText);
		}
		columnText = getColumnTextFromEditor(element, columnIndex, data, colData, attributeBinding, columnText);

		// The key is used as a format string with the value as its argument, in the screen's
		// plugin.
		if (!YRCPlatformUI.isVoid(colData.getKey())) {
			columnText = YRCPlatformUI.getFormattedString(colData.getKey(), columnText, screenHandler.getPluginId());
		}
		// Database localization runs last, on the already formatted text.
		if (isDBLocalized) {
			columnText = YRCPlatformUI.getDBString(columnText);
		}

		return columnText;
	}

	private String getColumnTextWithCurrencySymbol(Object element, YRCTblClmBindingData colData,
			String repeatingElementName, String targetattribute) {
		String currencyXPath = colData.getCurrencyXPath();
		if (YRCPlatformUI.isVoid(currencyXPath) || YRCPlatformUI.isVoid(targetattribute)) {
			return targetattribute;
		}

		// A repeating currency XPath is made relative to the repeating element and evaluated on
		// the row; otherwise it is evaluated on the model named by the XPath's namespace.
		if (colData.isCurrencyXPathRepeating()) {
			currencyXPath = YRCModelManager.handleRelativeBinding(colData.getCurrencyXPath(), repeatingElementName);
			targetattribute = modelManager.getValueWithCurrencyInfo((Element) element, currencyXPath, targetattribute);
		} else {
			String bindingNameSpace = YRCModelManager.getBindingNamespace(currencyXPath);
			Element temp = modelManager.getModel(bindingNameSpace);
			targetattribute = modelManager.getValueWithCurrencyInfo(temp, currencyXPath, targetattribute);
		}
		return targetattribute;
	}

	/**
	 * Adjusts text for cell editors: combo cells show the combo's display text for the stored
	 * code, check box cells show nothing, other cells keep the text as passed in.
	 */
	private String getColumnTextFromEditor(Object element, int columnIndex, YRCTableBindingData data,
			YRCTblClmBindingData colData, String attributeBinding, String columnText) {
		if (data.getCellTypes() != null && !YRCPlatformUI.isVoid(data.getCellTypes()[columnIndex])) {
			if (YRCPlatformUI.equals(data.getCellTypes()[columnIndex], "YRCComboBoxCellEditor")) {
				// The passed-in text is replaced by the raw attribute value, since the combo's map
				// is keyed by code.
				columnText = getTargetAttribute(element, attributeBinding, columnIndex);
				// The combo for a column is stored on the table under the CCombo class name
				// followed by the attribute binding.
				if (tableControl.getData(CCombo.class.getName() + colData.getAttributeBinding()) != null) {
					CCombo combo = (CCombo) tableControl
							.getData(CCombo.class.getName() + colData.getAttributeBinding());
					// Dynamic combos have their options rebuilt from a model supplied for this row
					// before the lookup.
					if (combo.getData("YRCComboBindingDefination") instanceof YRCDynamicComboBindingData) {
						YRCDynamicComboBindingData dynamicData = (YRCDynamicComboBindingData) combo
								.getData("YRCComboBindingDefination");
						if (dynamicData.getComboContentProvider() != null) {
							Element inputModel = dynamicData.getComboContentProvider().getModel((Element) element,
									colData.getAttributeBinding());
							modelManager.updateCComboOptionsFromModel(combo, inputModel);
						}
					}
					// The code-to-index map must be present once the combo has items; it maps a
					// code string to an index string, e.g. code "A" to "2" shows combo item 2.
					if (combo.getItems().length > 0) {
						HashMap codeValueMap = (HashMap) combo
								.getData("YRCCodeValueToIndexMap");
						String comboIndex = (String) codeValueMap.get(columnText);
						if (!YRCPlatformUI.isVoid(comboIndex)) {
							// The index string is parsed as an integer, so a non-numeric entry
							// throws NumberFormatException.
							columnText = combo.getItem(new Integer(comboIndex));
						}
					}
				}
			} else if (YRCPlatformUI.equals(data.getCellTypes()[columnIndex], "YRCCheckBoxCellEditor")) {
				// Check box columns show no text.
				columnText = "";
			}
		}
		return columnText;
	}

	private String getColumnTextForMultipleBinding(Object element, YRCTblClmBindingData colData,
			ArrayList attributeBindings, int columnIndex) {

		String columnText;
		// Multiple bindings need a key to combine their values; without one the cell shows the
		// "multipleSourceBindingKeyError" message.
		if (YRCPlatformUI.isVoid(colData.getKey())) {
			columnText = YRCPlatformUI.getString("multipleSourceBindingKeyError"); //$NON-NLS-1$
		} else {
			String[] multipleValues = getValuesForMultipleSource((Element) element, attributeBindings, columnIndex);
			if (multipleValues != null && multipleValues.length > 0) {
				// The values are passed to the key's format in the same order as the bindings.
				columnText = YRCPlatformUI.getFormattedString(colData.getKey(), multipleValues,
						screenHandler.getPluginId());
			} else {
				columnText = "";
			}
		}
		return columnText;
	}

	/**
	 * Builds one entry per binding, each formatted by the data type derived from its own binding;
	 * empty values become "".
	 */
	private String[] getValuesForMultipleSource(Element element, ArrayList attributeBindings, int columnIndex) {
		String columnText;
		String[] multipleValues = new String[attributeBindings.size()];
		for (int i = 0; i < attributeBindings.size(); i++) {

			YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding((String) attributeBindings.get(i));
			columnText = getTargetAttribute(element, (String) attributeBindings.get(i), columnIndex);

			if (!YRCPlatformUI.isVoid(columnText)) {
				if (dataType != null && columnText != null) {
					multipleValues[i] = dataType.formatDataForType(columnText);
				} else {
					multipleValues[i] = columnText;
				}
			} else {
				multipleValues[i] = "";
			}

		}
		return multipleValues;
	}

	/**
	 * Order: debug-mode name checks, cell error theme, debug-mode data type check, then extended
	 * and table color providers.
	 */
	public Color getBackground(Object element, int columnIndex) {

		final IYRCTableColorProvider colorProvider = data.getColorProvider();
		String theme = null;
		final YRCTblClmBindingData colData = data.getTblClmBindings()[columnIndex];

		// In debug mode a missing table or column name sets a tooltip on the whole table and
		// paints the cell with the "ControlNameNotFound" color.
		if (YRCPlatformUI.isDebugMode()) {

			if (YRCPlatformUI.isVoid(data.getName())) {
				tableControl.setToolTipText(YRCPlatformUI.getString("TableNameNotSet")); //$NON-NLS-1$

				return YRCThemeManager.getInstance().getBackgroundColor("ControlNameNotFound"); //$NON-NLS-1$

			} else if (YRCPlatformUI.isVoid(colData.getName())) {
				tableControl.setToolTipText(YRCPlatformUI.getString("ColumnNameNotSet")); //$NON-NLS-1$
				return YRCThemeManager.getInstance().getBackgroundColor("ControlNameNotFound"); //$NON-NLS-1$
			}
		}

		String errorOrWarningTheme = checkAndGetCellErrorTheme(tableControl, element, columnIndex);

		if (!YRCPlatformUI.isVoid(errorOrWarningTheme)) {
			return YRCThemeManager.getInstance().getBackgroundColor(errorOrWarningTheme);
		}
		// Only fails in debug mode; see isValidDataType.
		if (!isValidDataType(columnIndex)) {
			return YRCThemeManager.getInstance().getBackgroundColor("ControlDatatypeNotFound"); //$NON-NLS-1$
		}
		// Extended columns only use the extended color provider, and only when advanced.
		if (colData.isExtendedColumn()) {
			if (colData.isAdvanced() && !YRCPlatformUI.isVoid(extendedColorProvider)) {
				theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
			}
			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCThemeManager.getInstance().getBackgroundColor(theme);
			}
			return null;
		} else if (!YRCPlatformUI.isVoid(colorProvider) || extendedColorProvider != null) {

			// The extended provider is asked by attribute binding first; the table provider by
			// column index only when that gives no theme.
			if (extendedColorProvider != null) {
				theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
			}
			if (YRCPlatformUI.isVoid(theme) && colorProvider != null) {
				theme = colorProvider.getColorTheme(element, columnIndex);
			}

			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCThemeManager.getInstance().getBackgroundColor(theme);
			}
			return null;
		} else {
			return null;
		}

	}

	// In debug mode, a column without a data type is only valid when it is a check box column
	private boolean isValidDataType(int columnIndex) {
		// Outside debug mode every column passes; columns that ignore text or have a label
		// provider pass even without a data type.
		if (YRCPlatformUI.isDebugMode()) {

			final YRCTblClmBindingData colData = data.getTblClmBindings()[columnIndex];

			YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(colData);
			if (YRCPlatformUI.isVoid(dataType) && !colData.isIgnoreText() && colData.getLabelProvider() == null) {
				if (data.getCellTypes() == null) {
					return false;
				} else if (!YRCPlatformUI.equals(data.getCellTypes()[columnIndex], "YRCCheckBoxCellEditor")) {
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Public and static so other code can look up a cell's error or warning theme; the key is the
	 * string of the element's hash code plus the column index, e.g. 1000 and column 3 give "1003".
	 * Values that are not Strings are ignored.
	 */
	public static String checkAndGetCellErrorTheme(Table tableControl, Object element, int columnIndex) {
		String theme;
		if (tableControl.getData("tableErrorMap") != null) { //$NON-NLS-1$
			Object errorValue = ((HashMap) tableControl.getData("tableErrorMap")) //$NON-NLS-1$
					.get(Integer.toString(element.hashCode() + columnIndex));
			if (errorValue != null && errorValue instanceof String) {
				theme = (String) errorValue;
				return theme;
			}
		}
		return null;
	}

	/**
	 * Order: cell error theme, extended column, link column, then color providers.
	 */
	public Color getForeground(Object element, int columnIndex) {

		final IYRCTableColorProvider colorProvider = data.getColorProvider();
		final IYRCTableLinkProvider linkProvider = data.getLinkProvider();
		String theme = null;
		String errorOrWarningTheme = checkAndGetCellErrorTheme(tableControl, element, columnIndex);
		if (!YRCPlatformUI.isVoid(errorOrWarningTheme)) {
			return YRCThemeManager.getInstance().getForegroundColor(errorOrWarningTheme);
		}
		final YRCTblClmBindingData colData = data.getTblClmBindings()[columnIndex];

		if (colData.isExtendedColumn()) {
			// Advanced linked extended columns use the extended link theme; any other extended
			// column uses the extended color theme when that provider exists.
			if (colData.isAdvanced() && colData.isLinkReqd() && extendedLinkProvider != null) {
				theme = extendedLinkProvider.getLinkTheme(element, colData.getAttributeBinding());
			} else if (extendedColorProvider != null) {
				theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
			}
			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCThemeManager.getInstance().getForegroundColor(theme);
			}
		} else if (!YRCPlatformUI.isVoid(linkProvider) && !YRCPlatformUI.isVoid(colData) && colData.isLinkReqd()) {
			// When the extended link provider's getStrategy returns 2 for this cell, its link
			// theme replaces the table link provider's.
			if (extendedLinkProvider != null
					&& extendedLinkProvider.getStrategy(element,
							colData.getAttributeBinding()) == 2) {
				theme = extendedLinkProvider.getLinkTheme(element, colData.getAttributeBinding());
			} else {
				theme = linkProvider.getLinkTheme(element, columnIndex);
			}
			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCThemeManager.getInstance().getForegroundColor(theme);
			}
		}

		else if (!YRCPlatformUI.isVoid(colorProvider) || extendedColorProvider != null) {

			// Unlike the branches above, the theme manager is called here even when no theme was
			// found.
			if (extendedColorProvider != null) {
				theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
			}
			if (YRCPlatformUI.isVoid(theme) && colorProvider != null) {
				theme = colorProvider.getColorTheme(element, columnIndex);
			}
			return YRCThemeManager.getInstance().getForegroundColor(theme);
		} else

		{
			return null;
		}

		// Reached when an extended or link branch found no theme.
		return null;

	}

	/**
	 * Mirrors getForeground, except that link themes resolve to an underlined table link font.
	 */
	public Font getFont(Object element, int columnIndex) {
		final IYRCTableColorProvider colorProvider = data.getColorProvider();
		final IYRCTableLinkProvider linkProvider = data.getLinkProvider();
		String theme = null;
		String errorOrWarningTheme = checkAndGetCellErrorTheme(tableControl, element, columnIndex);
		if (!YRCPlatformUI.isVoid(errorOrWarningTheme)) {
			return YRCThemeManager.getInstance().getFont(errorOrWarningTheme);
		}

		final YRCTblClmBindingData colData = data.getTblClmBindings()[columnIndex];
		if (colData.isExtendedColumn()) {
			// The advanced-and-linked test here differs from getForeground only in order;
			// otherwise the extended color theme chooses the font.
			if (colData.isAdvanced() && !YRCPlatformUI.isVoid(extendedLinkProvider) && colData.isLinkReqd()) {
				theme = extendedLinkProvider.getLinkTheme(element, colData.getAttributeBinding());
				if (!YRCPlatformUI.isVoid(theme)) {
					return YRCThemeManager.getInstance().getTableLinkUnderlinedFont(theme);
				}
			} else {
				if (!YRCPlatformUI.isVoid(extendedColorProvider)) {
					theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
					if (!YRCPlatformUI.isVoid(theme)) {
						return YRCThemeManager.getInstance().getFont(theme);
					}
				}
			}
		}

		else if (!YRCPlatformUI.isVoid(linkProvider) && !YRCPlatformUI.isVoid(colData) && colData.isLinkReqd()) {
			// Same strategy rule as in getForeground: a result of 2 lets the extended link
			// provider choose the theme.
			if (extendedLinkProvider != null
					&& extendedLinkProvider.getStrategy(element,
							colData.getAttributeBinding()) == 2) {
				theme = extendedLinkProvider.getLinkTheme(element, colData.getAttributeBinding());
			} else {
				theme = linkProvider.getLinkTheme(element, columnIndex);
			}
			if (!YRCPlatformUI.isVoid(theme)) {
				return YRCThemeManager.getInstance().getTableLinkUnderlinedFont(theme);
			}
		} else

		if (!YRCPlatformUI.isVoid(colorProvider) || extendedColorProvider != null) {

			// Extended color theme first, then the table color provider by column index.
			if (extendedColorProvider != null) {
				theme = extendedColorProvider.getColorTheme(element, colData.getAttributeBinding());
			}
			if (YRCPlatformUI.isVoid(theme) && colorProvider != null) {
				theme = colorProvider.getColorTheme(element, columnIndex);
			}

			return YRCThemeManager.getInstance().getFont(theme);
		} else {
			return null;
		}

		return null;
	}

	/**
	 * The row must be an Element; the binding is made relative to its node name before the
	 * attribute value is read.
	 */
	private String getTargetAttribute(Object element, String attributeBinding, int columnIndex) {

		final String nodeName = ((Element) element).getNodeName();
		final String relativeAttributeName = YRCModelManager.handleRelativeBinding(attributeBinding, nodeName);

		return YRCModelManager.getTargetAttribute((Element) element, relativeAttributeName);

	}

}
