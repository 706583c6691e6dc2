package com.pelmevel.yfc.rcp;

/**
 * YRCExtendedTableLinkProvider handles links for the Extended table. A sample of link tag is shown below 
 * <a href="/dispatch" key="1" context="link" isExtended"yes" extendedTheme="MyLinkTheme"></a>
 * Themes may be specified in yrccolors_ext.xml with the following requirements. 
 * The user passes the theme name for the link in a theme key. The theme name that is returned should be
 * exactly the same as the one starting with name="THEME.YRC.<THEME_NAME>". The keys for links are defined in 
 * YRCColorConstants and must start with color.list. A sample link theme(MyLinkTheme) looks like as shown below
 * <eclipse.Theme name="THEME.YRC.MyLinkTheme">
 * <li>
 * <key>color.list.link_NORMAL_FOREGROUND</key>
 * <value>
 * <String>#f3f3f3</String>
 * </value>
 * </li>
 * <li>
 * <key>color.list.link_MOUSEHOVER_FOREGROUND</key>
 * <value>
 * <String>#f34f3f</String>
 * </value>
 * </li>
 * </eclipse.Theme>
 */
public abstract class YRCExtendedTableLinkProvider {
    /**
     * These four codes come in two pairs: 1 and 2 answer getStrategy, and 3 and 4 are returned by
     * linkSelected2.
     */
    public static final int DO_NOT_OVERRIDE_APPLICATION_COLUMNS = 1;
    public static final int OVERRIDE_APPLICATION_COLUMNS = 2;
    public static final int DO_NOT_CALL_DEFAULT_LINK_SELECTED = 3;
    public static final int CALL_DEFAULT_LINK_SELECTED = 4;
    
    /**
     * Themes can be specified in yrccolors_ext.xml. The theme name that is
     * returned should be exactly the same as the one starting with
     * name="THEME.YRC.<THEME_NAME>", without the "THEME.YRC." prefix.
     * e.g. for <eclipse.Theme name="THEME.YRC.MyLinkTheme"> only MyLinkTheme
     * should be returned.
     * 
     * @param element
     *            the row element.
     * @param column
     *            the column.
     * @return the name of the link theme.
     */
    public abstract String getLinkTheme(Object element, String column);


    /**
     * This method is called when the link is selected.    
     * 
     * @param element
     *            Element for which the link needs to be marked.
     * @param property
     *            
     */
    public abstract void linkSelected(Object element, String property);
    /**
     * This method is called when the link is selected. If the call back is present, this would be 
     * called in preference to the linkSelected(). By default it calls linkSelected() and
     * returns CALL_DEFAULT_LINK_SELECTED.
     * 
     * @param element
     *            Element for which the link needs to be marked.
     * @param property
     *            
     * Returns int indicating the strategy to be adopted for the call back
     */
    public int linkSelected2(Object element, String property) {
    	// The default handles the click itself, then still asks for the default link handling;
    	// subclasses that override this and return DO_NOT_CALL_DEFAULT_LINK_SELECTED stop it.
    	linkSelected(element, property);
    	return CALL_DEFAULT_LINK_SELECTED;
    }
    
    /**
     * Returns whether the links of the application columns are overridden.
     * By default returns DO_NOT_OVERRIDE_APPLICATION_COLUMNS.
     * 
     * @param element
     *            Element for which the link needs to be marked.
     * @param property
     *            
     * Returns int indicating the strategy to be adopted
     */
    public int getStrategy(Object element, String property) {
    	// By default application columns keep their own links; return OVERRIDE_APPLICATION_COLUMNS
    	// to take them over.
    	return DO_NOT_OVERRIDE_APPLICATION_COLUMNS;
    }
}
