/*
 * Package-private desktop-mode window initializer. It supplies a float ratio and view id arrays
 * for each region: search, info, top and right regions also have default lists, and the footer has
 * none. It also supplies the default editor id and input.
 */
package com.pelmevel.yfc.rcp;

/**
 * Interface for desktop mode
 */
interface IYRCDesktopWindowInitializer extends IYRCWindowInitializer {

	public float getSearchViewsRatio();
	public String[] getSearchViews();
	public String[] getDefaultSearchViews();

	public float getInfoViewsRatio();
	public String[] getInformationViews();
	public String[] getDefaultInfoViews();

	public float getFooterViewsRatio();
	public String[] getFooterViews();

	
	public float getTopViewsRatio();
	public String[] getTopViews();
	public String[] getDefaultTopViews();

	public String getDefaultEditorID();

	public YRCXmlEditorInput getDefaultEditorInput();

	public float getRightViewsRatio();
	
	public String[] getRightViews();
	public String[] getDefaultRightViews();

	
	
}
