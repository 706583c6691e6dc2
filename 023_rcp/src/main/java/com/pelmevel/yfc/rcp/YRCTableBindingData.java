/*
 * Plain configuration holder for a table binding: source and target bindings, sorting options,
 * theme names for sort indicators and selections, cell editing, column bindings and provider hooks
 * for images, links, colors and tooltips. It holds no logic; each setter stores the given
 * reference and each getter returns it, arrays included. The constructor fills default theme
 * names, and the field initialisers make defaultSort and copySourceModelAttributes true,
 * filterReqd false and sortOrder 1.
 */
package com.pelmevel.yfc.rcp;

public class YRCTableBindingData {
	
	private String sourceBinding;
	private String targetBinding;
	private String name;
	private boolean isSortRequired;
	private String  sortAttributeBinding;
	private String  sortAscendingTheme;
	private String  sortDescendingTheme;
	private IYRCViewerSorter sorter;
	private boolean isCellModifierRequired;
	private IYRCCellModifier cellModifier;
	/**
	 * Stored and returned as the same array reference, so a caller changing its elements changes
	 * this binding.
	 */
	private String[] cellTypes;
	private boolean isKeyNavigationRequired;
	private String tableSelectionTheme;
	private String cursorSelectionTheme;
	/**
	 * Column binding definitions, exposed through setTblClmBindings and getTblClmBindings; the
	 * array is kept by reference.
	 */
	private YRCTblClmBindingData[] tblCol;
	private IYRCTableImageProvider imageProvider;	
	private boolean filterReqd = false;
	private IYRCTableLinkProvider  linkProvider;
	/**
	 * Read and written through getColorProvider and setColorProvider, whose names differ from this
	 * field's spelling.
	 */
	private IYRCTableColorProvider coloProvider ;

	/**
	 * Starts true; only its setter and getter touch it here.
	 */
	private boolean copySourceModelAttributes=true;
	
	private boolean defaultSort =true;
	private IYRCTableTooltipTextProvider tooltipTextProvider;
	/**
	 * Starts at 1 and is the only sort setting besides the attribute binding and themes that
	 * toString prints.
	 */
	private int sortOrder =1;
	 
	public IYRCTableColorProvider getColorProvider() {
		return coloProvider;
	}

	public void setColorProvider(IYRCTableColorProvider colorProvider) {
		this.coloProvider = colorProvider;
	}

	/**
	 * Default theme names are set here so a binding built without further setup still has names
	 * for sort indicators and for table and cursor selection; a setter can replace any of them,
	 * including with null.
	 */
	public YRCTableBindingData() {
		super();
		
		this.sortAscendingTheme  = "SortAscending";  
		this.sortDescendingTheme = "SortDescending";
		this.tableSelectionTheme = "tableSelection";
		this.cursorSelectionTheme = "cursorSelection";
	}
	
	
 
	
	
	public boolean isSortRequired() {
		return isSortRequired;
	}
	
	
	public void setSortRequired(boolean isSortRequired) {
		this.isSortRequired = isSortRequired;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getSortAscendingTheme() {
		return sortAscendingTheme;
	}
	
	
	public void setSortAscendingTheme(String sortAscendingTheme) {
		this.sortAscendingTheme = sortAscendingTheme;
	}
	
	
	public String getSortDescendingTheme() {
		return sortDescendingTheme;
	}
	
	
	public void setSortDescendingTheme(String sortDescendingTheme) {
		this.sortDescendingTheme = sortDescendingTheme;
	}
	
	
	public String getSourceBinding() {
		return sourceBinding;
	}
	
	
	public void setSourceBinding(String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}
	
	
	public String getTargetBinding() {
		return targetBinding;
	}
	
	
	public void setTargetBinding(String targetBinding) {
		this.targetBinding = targetBinding;
	}


	public IYRCViewerSorter getSorter() {
		return sorter;
	}


	public void setSorter(IYRCViewerSorter sorter) {
		this.sorter = sorter;
	}


	public String getSortAttributeBinding() {
		return sortAttributeBinding;
	}


	public void setSortAttributeBinding(String sortAttributeBinding) {
		this.sortAttributeBinding = sortAttributeBinding;
	}

	
	public String[] getCellTypes() {
		return cellTypes;
	}


	public void setCellTypes(String[] cellType) {
		this.cellTypes = cellType;
	}


	public IYRCCellModifier getCellModifier() {
		return cellModifier;
	}


	public void setCellModifier(IYRCCellModifier cellModifier) {
		this.cellModifier = cellModifier;
	}


	public boolean isCellModifierRequired() {
		return isCellModifierRequired;
	}


	public void setCellModifierRequired(boolean isCellModifierRequired) {
		this.isCellModifierRequired = isCellModifierRequired;
	}
	
	
	
	/**
	 * @return Returns the isKeyNavigationRequired.
	 */
	public boolean isKeyNavigationRequired() {
		return isKeyNavigationRequired;
	}
	
	
	/**
	 * @param isKeyNavigationRequired The isKeyNavigationRequired to set.
	 */
	public void setKeyNavigationRequired(boolean isKeyNavigationRequired) {
		this.isKeyNavigationRequired = isKeyNavigationRequired;
	}
	
 	/**
 	 * Reads cursorSelectionTheme; the accessor names drop the word "Theme" used by the field and
 	 * the sort accessors.
 	 */
 	public String getCursorSelection() {
 		return cursorSelectionTheme;
 	}

 	public void setCursorSelection(String cursorSelection) {
 		this.cursorSelectionTheme = cursorSelection;
 	}

 	/**
 	 * Reads tableSelectionTheme, which defaults to "tableSelection" from the constructor.
 	 */
 	public String getTableSelection() {
 		return tableSelectionTheme;
 	}

 	public void setTableSelection(String tableSelection) {
 		this.tableSelectionTheme = tableSelection;
 	}

 	
	public void setTblClmBindings(YRCTblClmBindingData[] tblCol) {
		this.tblCol = tblCol;
	}
	
	public YRCTblClmBindingData[] getTblClmBindings() {
		return tblCol;
	}
	public IYRCTableImageProvider getImageProvider() {
		return imageProvider;
	}


	public void setImageProvider(IYRCTableImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}
	
	
	public boolean isFilterReqd() {
		return filterReqd;
	}

	
	public void setFilterReqd(boolean filterReqd) {
		this.filterReqd = filterReqd;
	}

	
	public IYRCTableLinkProvider getLinkProvider() {
		return linkProvider;
	}
	
	
	public void setLinkProvider(IYRCTableLinkProvider linkProvider) {
		this.linkProvider = linkProvider;
	}
	public void setCopySourceModelAttributes(
			boolean copySourceModelAttributes) {
		this.copySourceModelAttributes = copySourceModelAttributes;
	}
	public boolean isCopySourceModelAttributes() {
		return copySourceModelAttributes;
	}

	public IYRCTableTooltipTextProvider getTooltipTextProvider() {
		return tooltipTextProvider;
	}

	public void setTooltipTextProvider(
			IYRCTableTooltipTextProvider tooltipTextProvider) {
		this.tooltipTextProvider = tooltipTextProvider;
	}

	public boolean isDefaultSort() {
		return defaultSort;
	}
	public void setDefaultSort(boolean defaultSort) {
		this.defaultSort = defaultSort;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int order) {
		this.sortOrder = order;
	}

	/**
	 * Prints only the name, the source, target and sort attribute bindings, both sort themes and
	 * the sort order; providers, column bindings, selection themes and the boolean flags are left
	 * out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("Table binding definition: \n");
		sb.append("Name: " + this.getName() + "\n");
		sb.append("Source Binding: " + this.getSourceBinding() + "\n");
		sb.append("Target Binding: " + this.getTargetBinding() + "\n");
		sb.append("Sort Attribute BInding: " + this.getSortAttributeBinding() + "\n");
		sb.append("Sort Ascending Theme: " + this.getSortAscendingTheme() + "\n");
		sb.append("Sort Descending Theme: " + this.getSortDescendingTheme() + "\n");
		sb.append("Sort Order: " + this.getSortOrder() + "\n");

		
		
		return sb.toString();
	}
	 
}
