/*
 * Loads localized strings from the database for the base locale and hands them to YFCI18NDBUtils
 * as a map from locale name to a map of original to localized text. init opens a YCPContext,
 * builds the where clause from the base locale, reads all matching rows, groups them by locale and
 * then sets the base locale string. The map is static and never cleared, so a second init call
 * adds to and overwrites the entries already there. Errors are printed and swallowed, and the
 * context is always closed.
 */
package com.pelmevel.ycp.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_Localized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.util.YFCI18NDBUtils;

import java.util.HashMap;
import java.util.List;

public class LocalizedStringsLoader {
	
	/**
	 * These fields hold the values of the last row read and are overwritten on each pass.
	 */
	private static String country = "";
	private static String language = "";
	private static String variant = "";
	private static HashMap i18nDBGlobalMap = new HashMap();
	
	
	public static void init() {
		
		YFSContext ctx = null;		
		try {
			
			YFS_Localized_Strings currentLocalizedString = null;
			List localizedStringsList = null;
			String originalDescription = "";
			String localizedDescription = "";
			String currentLocale = "";
			
			ctx = new YCPContext("YFS", "YFS");
			
			
			YCPBaseLanguageUtil langUtil=new YCPBaseLanguageUtil();
			YCPBaseLanguageUtil.LocaleStruct baseLocale = langUtil.getBaseLocaleFromSystem(ctx);
			PLTQueryBuilder pltQueryBuilder = null; 
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.append(langUtil.getFromWhereClause(baseLocale,ctx.getDBType()));
			// Passing Integer.MAX_VALUE as the limit reads every matching row.
			localizedStringsList = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
			
			if (!YFCObject.isVoid(localizedStringsList)) {
				for (int i=0;i<localizedStringsList.size();i++) {
					currentLocalizedString = (YFS_Localized_Strings) localizedStringsList.get(i);
					language = currentLocalizedString.getLanguage();
					country = currentLocalizedString.getCountry();
					variant = currentLocalizedString.getVariant();
					originalDescription = currentLocalizedString.getOriginal_Description();
					localizedDescription = currentLocalizedString.getLocalized_Description();
					currentLocale = LocalizedStringsLoader.getLocaleName(language, country, variant);
					addToGlobalMap(currentLocale, originalDescription, localizedDescription);
				}
			}
			
			YFCI18NDBUtils.loadLocalizedStrings(i18nDBGlobalMap);

			YFCI18NDBUtils.setBaseLocaleStr(baseLocale.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(ctx != null){
				ctx.close();
			}
		}
		
		
	}
	
	/**
	 * Rows with an empty locale or empty original text are skipped; a repeated original within the
	 * same locale replaces the earlier translation.
	 */
	private static void addToGlobalMap(String locale, String originalDescription, String localizedDescription) {
		HashMap currentLocaleMap = null;
		
		if (!YFCObject.isVoid(locale)) {
			currentLocaleMap = (HashMap) i18nDBGlobalMap.get(locale);
			if (currentLocaleMap == null) {
				currentLocaleMap = new HashMap();
			}
			if (!YFCObject.isVoid(originalDescription)) {
				currentLocaleMap.put(originalDescription, localizedDescription);
				// The locale map is stored again on each add, which is also what registers a newly
				// created one.
				i18nDBGlobalMap.put(locale, currentLocaleMap);
			}
		}
		
	}
	
	/**
	 * Joins the non-empty parts with underscores, but each part counts only if the one before it
	 * is present. For example, ("fr","CA","X") gives "fr_CA_X", ("fr","","X") gives "fr", and an
	 * empty language gives "".
	 */
	private static String getLocaleName (String language, String country, String variant) {
		String localName = "";
		if(!YFCObject.isVoid(language)) {
			localName = language;
			if (!YFCObject.isVoid(country)) {
				localName = localName + "_" + country;
				if (!YFCObject.isVoid(variant)) {
					localName = localName + "_" + variant;
				}
			}
		}
		
		return localName;
	}
	
	

}
