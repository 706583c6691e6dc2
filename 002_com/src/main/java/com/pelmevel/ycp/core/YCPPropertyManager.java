/*
 * A single shared instance answers GetProperty requests built from an input document's
 * PropertyName, Category and GetMetaData attributes. A non-null metadata result from the property
 * helper is returned as is. Otherwise a value is taken from the version, theme resources, default
 * pool settings or system properties and returned as the PropertyValue attribute of a new
 * GetProperty document.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.propmgmt.helper.YCPPropertyHelper;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

public class YCPPropertyManager {

	/**
	 * Created eagerly in the static block, so getInstance never returns null.
	 */
	private static YCPPropertyManager _instance;
	private static YFCLogCategory cat;

	static {
		_instance = new YCPPropertyManager();
		cat = YFCLogCategory
				.instance("com.pelmevel.ycp.core.YCPPropertyManager");
	}

	private YCPPropertyManager() {

	}

	public static void main(String[] args) throws Exception {

	}

	public static YCPPropertyManager getInstance() {
		return _instance;
	}

	public YFCDocument getProperty(YFSContext oEnv, YFCDocument inDoc) {
		return getProperty(oEnv, oEnv.getYFCLocale(), inDoc);
	}

	public YFCDocument getProperty(YFCLocale oLcl, YFCDocument inDoc) {
		return getProperty(null, oLcl, inDoc);
	}

	public YFCDocument getProperty(YFSContext oEnv, YFCLocale oLcl,
			YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		String sPropertyName = root.getAttribute("PropertyName");
		boolean showMetadata = root.getBooleanAttribute("GetMetaData");
		String category = root.getAttribute("Category");
		
		// A blank category becomes a single space before the metadata lookup.
		if(YFCCommon.isStringVoid(category)) {
			category=" ";
		}
		
		
		YFCDocument docFromDB = YCPPropertyHelper.getPropertyHelper().getPropertyMetaDataForAPI(oEnv, category, sPropertyName, showMetadata);
		
		if(docFromDB != null){
			return docFromDB;
		}
		
		
		// A void property name leaves this empty string as the returned value.
		String sPropertyValue = "";
		if (!YFCObject.isVoid(sPropertyName)) {
			if (YFCObject.equals("yfs.application.version", sPropertyName)) {
				sPropertyValue = YFSSystem.getVersion();
			} else if (sPropertyName.indexOf("yantra.theme") != -1) {
				sPropertyValue = getTheme(oLcl, sPropertyName);
			} else if (sPropertyName.indexOf("yfs.dblogin") != -1) {
				// Values come from the default dbPool, read under keys of the form pool name plus
				// ".user", ".url" or ".driver". A dblogin name matching none of the branches keeps
				// the empty value.
				DBProps p = Manager.getDBProperties();
				String poolName = Manager.getProperty("dbPool");
				String poolType = ConnectionService.getInstance().getDBType()
						.toLowerCase();
				if (YFCObject.equals("yfs.dblogin.dbtype", sPropertyName)) {
					sPropertyValue = poolType;
				} else if (YFCObject.equals("yfs.dblogin.userid",
						sPropertyName)) {
					sPropertyValue = p.getProperty(poolName + ".user");
				} else if (YFCObject.equals("yfs.dblogin.jdbcurl",
						sPropertyName)) {
					sPropertyValue = p.getProperty(poolName + ".url");
				} else if (YFCObject.equals("yfs.dblogin.driverclass",
						sPropertyName)) {
					sPropertyValue = p.getProperty(poolName + ".driver");
				}
			} else if (YFCObject.equals("yfs.dblogin.password", sPropertyName)) {
				if (YFCObject.equals("yfc.dbcache.classes", sPropertyName)) {
				}
			} else {
				// The fallback reads the system property directly; its result is passed through
				// even if it is null.
				sPropertyValue = YFSSystem.getProperty(sPropertyName);
			}
		}

		YFCDocument retDoc = YFCDocument.createDocument("GetProperty");
		YFCElement retRoot = retDoc.getDocumentElement();
		retRoot.setAttribute("PropertyValue", sPropertyValue);
		return retDoc;
	}

	/**
	 * Uses the text after the last dot as the theme name. Example: "yantra.theme.blue" with locale
	 * en_US tries blue_en_US, then blue_en, then blue and returns the first resource found.
	 * Without a locale, only the bare name is tried; if nothing is found, the result is "".
	 */
	private String getTheme(YFCLocale oLcl, String themeName) {
		cat.debug("In GetTheme " + themeName);
		String theme = themeName.substring(themeName.lastIndexOf(".") + 1);
		cat.debug("Theme is " + theme);
		String themeFile = theme;
		if (oLcl != null) {
			themeFile = theme + "_" + oLcl.getLanguage() + "_"
					+ oLcl.getCountry();
			YFCDocument oDoc = YCPTemplateManager.getInstance()
					.getResourceTemplate(null, themeFile, null, null);
			if (oDoc != null)
				return oDoc.getString();
			themeFile = theme + "_" + oLcl.getLanguage();
			oDoc = YCPTemplateManager.getInstance().getResourceTemplate(null,
					themeFile, null, null);
			if (oDoc != null)
				return oDoc.getString();

		}
		YFCDocument oDoc = YCPTemplateManager.getInstance().getResourceTemplate(
				null, theme, null, null);
		if (oDoc != null)
			return oDoc.getString();
		return "";
	}

}
