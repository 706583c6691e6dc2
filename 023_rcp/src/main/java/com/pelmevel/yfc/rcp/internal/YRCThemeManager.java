/*
 * Keeps one shared registry of themes keyed by their id and answers font, color, image, audio and
 * size lookups from the current theme. Plugins register a base name and a pluginId, but nothing is
 * parsed until setCurrentTheme first runs on a UI thread. That call records the theme id and loads
 * each registered .ythm file whose root id matches it. It then layers locale files onto the same
 * theme, trying language, then country, then variant. Registrations made while loading is under
 * way are queued and loaded afterwards, and each getter returns a fixed fallback when no theme is
 * current.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;

public class YRCThemeManager { 

	/**
	 * Created eagerly, so every caller of getInstance shares this one registry.
	 */
	private static YRCThemeManager _instance = new YRCThemeManager();
	/**
	 * Maps a theme id, taken from a document's root id attribute, to its YRCTheme; getTheme is the
	 * only place that adds entries.
	 */
	private Map themes;
	/**
	 * Set only on the first setCurrentTheme call that runs on a UI thread; every lookup goes
	 * through this id.
	 */
	private String currentThemeId;
	/**
	 * ThemeDefs registered while no load is running; setCurrentTheme walks them once.
	 */
	private List themeDefs ;
	
	public static YRCThemeManager getInstance() {
	 	return _instance;
	}
	
	/**
	* Smiley-themeentries
	* */
	private static ArrayList smileyThemeEntries = new ArrayList();
	
	private YRCThemeManager() {
		themes = new HashMap();
		themeDefs = new ArrayList();
	}
	
	/**
	 * Merges the base document into its theme, then loads locale variants from the user locale.
	 * For base name "app" and locale fr_CA it loads app_fr, then app_fr_CA; the variant is empty,
	 * so it stops there. Each later part is tried only if the earlier one is non-empty.
	 */
	void loadTheme(String baseName,String pluginId, Class cls,Class yrcPluginCls, Document doc ){
		YRCTheme theme = getTheme(doc);
		if ( theme != null ) {
			YRCPlatformUI.trace("loading theme",baseName);
			theme.loadTheme(doc.getDocumentElement(), pluginId);
		}
		if ( !YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getLanguage()) ) {
			// baseName is reassigned on purpose, so each step adds to the name built by the step
			// before.
			baseName = baseName + "_"+YRCI18NUtils.getUserLocale().getLanguage();
			loadTheme(baseName,pluginId,cls,yrcPluginCls);
			if ( !YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getCountry()) ) {
				baseName = baseName + "_"+YRCI18NUtils.getUserLocale().getCountry();
				loadTheme(baseName,pluginId,cls,yrcPluginCls);
				if ( !YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getVariant()) ) {
					baseName = baseName + "_"+YRCI18NUtils.getUserLocale().getVariant();
					loadTheme(baseName,pluginId,cls,yrcPluginCls);
				}else{
					return;
				}
			}else{
				return;
			}
		}else{
			return;
		}		
	}	
		
	/**
	 * Reads "/<baseName>.ythm" from the registering plugin's classpath only, with no fallback
	 * plugin. It returns null when the file is missing, after tracing it and, in debug mode,
	 * showing an error.
	 */
	private Document loadDocument(Class cls, Class yrcPluginCls, String pluginId, String baseName){		
		Document doc = YRCXmlUtils.createFromStream(cls.getResourceAsStream("/"+baseName+".ythm"));
		if ( doc == null ){
			YRCPlatformUI.trace("The registered theme file not found. \nFile name: "
					+ baseName
					+ "\nThe pluginId is: "
					+ pluginId);
			if (YRCPlatformUI.isDebugMode())
			{
				YRCPlatformUI.showError("ThemeNotFound",
					"ThemeNotFoundMessageKey",new String[]{baseName+".ythm", pluginId});
			}
		}
		return doc;
	}
	
	/**
	 * Falls back to the com.pelmevel.yfc.rcp plugin when the registering plugin lacks the file, and
	 * switches pluginId so entries resolve against that plugin. A file missing from both is only
	 * traced.
	 */
	private void loadTheme(String baseName,String pluginId, Class cls,Class yrcPluginCls) {
		YRCPlatformUI.trace("Loading theme : " + baseName);
		Document doc = YRCXmlUtils.createFromStream(cls.getResourceAsStream("/"+baseName+".ythm"));
		if ( doc == null ){
			pluginId = "com.pelmevel.yfc.rcp";
			YRCPlatformUI.trace("The theme file is not found in the plugin. \nFile name: "
					+ baseName
					+ "\nThe pluginId is: "
					+ pluginId +"\nloading the file from the resources.jar");
			doc = YRCXmlUtils.createFromStream(yrcPluginCls.getResourceAsStream("/"+baseName+".ythm"));
		}
		if ( doc == null ){
			YRCPlatformUI.trace("The theme file is not found. \nFile name: "
					+ baseName 
					+ "\nThe pluginId is: "+pluginId);
		}else{
			// The theme is chosen by this document's own root id, which is not checked against
			// currentThemeId here.
			YRCTheme theme = getTheme(doc);
			if ( theme != null ) {
				theme.loadTheme(doc.getDocumentElement(), pluginId);
			}
		}	
	}
	
	/**
	 * Volatile so registerTheme sees whether loadThemes is running and queues into themeDefsTemp
	 * instead of themeDefs.
	 */
	private volatile boolean loadingInProgress = false;
	
	/**
	 * Throws a RuntimeException for a pluginId with no registered plugin class. Documents whose
	 * root id differs from currentThemeId are parsed and then dropped, so they never reach the
	 * themes map.
	 */
	private void loadThemes(List themes) {
		loadingInProgress = true;
		Iterator iter = themes.iterator();
		while (iter.hasNext())
		{
			ThemeDef def = (ThemeDef) iter.next();
			Class cls = YRCPlatformUI.getPluginClass(def.pluginId);
			if ( cls == null ) {
				throw new RuntimeException(
					YRCPlatformUI.getFormattedString("plugin_not_registered",def.pluginId));
			}
			Class yrcPluginCls = YRCPlatformUI.getPluginClass("com.pelmevel.yfc.rcp");
			Document doc = loadDocument(cls, yrcPluginCls, def.pluginId, def.baseName);
			if ( doc != null ){
				String id = doc.getDocumentElement().getAttribute("id");
				if ( id != null && id.equals(currentThemeId)) {
					loadTheme(def.baseName,def.pluginId, cls,yrcPluginCls, doc);
				}
			}
		}
		loadingInProgress = false;
		// The queue is copied and cleared before recursing, so registrations made during that pass
		// queue again; this repeats until a pass adds none.
		if (themeDefsTemp.size()>0) {
			List t = new ArrayList();
			t.addAll(themeDefsTemp);
			themeDefsTemp.clear();
			loadThemes(t);
		}
	}
	
	private List themeDefsTemp = new ArrayList();
	
	/**
	 * Registrations are not de-duplicated, so the same pair registered twice is loaded twice.
	 * setCurrentTheme reads themeDefs only on its first effective call, so pairs added after that
	 * are stored but not loaded here.
	 */
	public void registerTheme(String baseName,String pluginId){
		ThemeDef e = new ThemeDef(baseName,pluginId);
		if ( loadingInProgress ) {
			themeDefsTemp.add(e);
		}else{
			themeDefs.add(e);
		}
	}
	
	/**
	 * Get-or-create: returns null for a null document or a void id, and otherwise the existing
	 * theme for that id, which later files then override entry by entry.
	 */
	private YRCTheme getTheme(Document doc) {
		YRCTheme theme = null;
		if ( doc == null ) {
			YRCPlatformUI.trace("Theme doc is null.");
			return null;
		}
		String id = YRCXmlUtils.getAttribute(doc.getDocumentElement(),"id");
		if ( YRCPlatformUI.isVoid(id)) {
			YRCPlatformUI.trace("Theme id attribute is mandatory. Ignoring.");
			return null;
		}
		theme = (YRCTheme) themes.get(id);
		if ( theme == null ) {
			YRCPlatformUI.trace("Theme with id:" +id+ " not there. Creating.");
			theme = new YRCTheme(id);
			themes.put(id,theme);
		}else{
			YRCPlatformUI.trace("Theme with id:" + id +" already there. Overriding.");
		}
		return theme;
	}
	
	
	
	/**
	 * Like the other getters, this delegates to the current theme and returns null before a
	 * current theme has been loaded.
	 */
	public Font getFont(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getFont(themeEntry);
		}
		return null;
	}
	
	Font getTableLinkUnderlinedFont(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getTableLinkUnderlinedFont(themeEntry);
		}
		return null;
	}

	
	public Color getBackgroundColor(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getBackgroundColor(themeEntry);
		}
		return null;
	}
	
	public Color getForegroundColor(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getForegroundColor(themeEntry);
		}
		return null;
	}
	
	public Image getImage(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getImage(themeEntry);
		}
		return null;		
	}
	
	public YRCAudioFile getAudioFile(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getAudioFile(themeEntry);
		}
		return null;		
	}

	
	public int getPixelMultipier(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getPixelMultipier(themeEntry);
		}
		return 7; // default value when no theme is current
	}
		
	/**
	 * Null until setCurrentTheme has run and a document with that id has been loaded.
	 */
	public YRCTheme getCurrentTheme() {
		return (YRCTheme)themes.get(currentThemeId);
	}
	
	public void setCurrentTheme(String themeId) {
		// findDisplay returns null off a UI thread, so such calls are ignored after a trace.
		if(Display.findDisplay(Thread.currentThread())== null){
			YRCPlatformUI.trace("setCurrentTheme: Not being called from the current UI Thread.");
			return;
		}
		YRCPlatformUI.trace("Setting current theme start: ",themeId);
		// Only the first id takes effect; later calls, even with a different id, only trace and
		// load nothing.
		if ( currentThemeId == null ) {
			currentThemeId = themeId;
			loadThemes(themeDefs);
		}
		YRCPlatformUI.trace("Setting current theme completed: ",themeId);
	}

	
	/**
	 * Returns a new list, so callers may change it; the order follows HashMap iteration and is
	 * unspecified.
	 */
	public List getRegisteredThemeIds() {
		List ids = new ArrayList();
		Iterator itr = themes.keySet().iterator();
		while(itr.hasNext()) {
			ids.add(itr.next());
		}
		return ids;
	}
	
	/**
	 * -1 means no current theme, for both height and width.
	 */
	public int getHeight(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getHeight(themeEntry);
		}
		return -1;
	}
	
	public int getWidth(String themeEntry) {
		YRCTheme currentTheme = getCurrentTheme();
		if ( currentTheme != null ) {
			return currentTheme.getWidth(themeEntry);
		}
		return -1;
	}

	/**
	 * One pending registration: the resource base name and the plugin whose classpath holds the
	 * file.
	 */
	private class ThemeDef{
		
		String baseName;
		String pluginId;
		
		public ThemeDef(String baseName,String pluginId) {
			this.baseName = baseName;
			this.pluginId = pluginId;
		}
		
	}

	/**
	* Returns the list of theme entries that relate to smiley icons.
	*/
	public ArrayList getSmileyThemeEntries() {
		return smileyThemeEntries;
	}

	/**
	 * The static list is shared by the whole JVM; contains keeps entries unique at a linear cost
	 * per add.
	 */
	public void addToSmileyThemeEntryList(String themeEntry) {
		if( !smileyThemeEntries.contains(themeEntry) ){
			smileyThemeEntries.add(themeEntry);
		}
	}
}
