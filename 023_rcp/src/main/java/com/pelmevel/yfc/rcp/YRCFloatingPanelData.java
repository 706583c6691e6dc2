package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFloatingPanelDefaultValues;

import org.eclipse.swt.widgets.Composite;

/**
 * Holds the settings for one floating panel. Position values from YRCFloatingPanelDefaultValues
 * take precedence over those set here.
 */
public class YRCFloatingPanelData extends YRCFloatingPanelDefaultValues{

	String title="";
	int x;
	int y;
	int width;
	int height;
	String url;
	boolean showHelpAssistance=true;
	boolean showCloseButton=true;
	String theme="FloatingPanel";
	String closeIconTheme="FloatingPanelCloseIcon";
	boolean horizontalScrollBar=false;
	String helpAssistantImage ="";

	IYRCFloatingPanelContent floatingPanelContentProvider=null;
	/**
	 * A YRCFloatingPanelContent provider should be specified for creation of Floating Panel content
	 * @param floatingPanelContentProvider Instance of IYRCFloatingPanelContent
	 */
	public void setFloatingPanelContent(IYRCFloatingPanelContent floatingPanelContentProvider)
	{
		this.floatingPanelContentProvider = floatingPanelContentProvider;
	}
	/**
	 * 
	 * @return floatingPanelContentProvider  Instance of IYRCFloatingPanelContent which is used for providing
	 * content for the Floating Panel
	 */
	public IYRCFloatingPanelContent getFloatingPanelContent()
	{
		return floatingPanelContentProvider;
	}

	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public boolean canShowCloseButton() {
		return showCloseButton;
	}
	public void showCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}
	public boolean canShowHelpAssistance() {
		return showHelpAssistance;
	}
	public void showHelpAssistance(boolean showHelpAssistance) {
		this.showHelpAssistance = showHelpAssistance;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// The title is passed through YRCPlatformUI.getString before it is stored, so callers pass
		// a key or raw text, not a value that is already resolved.
		this.title = YRCPlatformUI.getString(title);
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getX() {
		// A positive default X overrides the stored x; the stored value is used only when the
		// default is zero or negative. For example, a default of 40 with x set to 10 gives 40.
		return getDefaultX()<=0?x:getDefaultX();
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		// Same rule as getX: a positive default Y wins over the stored y.
		return getDefaultY()<=0?y:getDefaultY();
	}
	public void setY(int y) {
		this.y = y;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getCloseIconTheme() {
		return closeIconTheme;
	}
	public void setCloseIconTheme(String closeIconTheme) {
		this.closeIconTheme = closeIconTheme;
	}
	public boolean canShowHorizontalScrollBar() {
		return horizontalScrollBar;
	}
	public void showHorizontalScrollBar(boolean horizontalScrollBar) {
		this.horizontalScrollBar = horizontalScrollBar;
	}
    public String getHelpAssistantImage() {
		return helpAssistantImage;
	}
	/**
	 * Returns the value it was given, so the call can be used inline.
	 */
	public String setHelpAssistantImage(String helpAssistantImage) {
		this.helpAssistantImage = helpAssistantImage;
		return helpAssistantImage;
	}
	/**
	 * Interface that should be implemented by all classes responsible for creating Floating Panel content
	 */
	public interface IYRCFloatingPanelContent {
		/**
		 * Implementation of this method should create the composite that has the content for the Floating Panel
		 * @param toolbar  This is the container for the Floating Panel
		 */
		void createFloatingPanelContent(Composite toolbar);
	}

}
