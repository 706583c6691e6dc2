/*
 * Reads the localized-string rows that match the base locale's where clause and groups each row's
 * original-to-localized description pair under a locale key. It hands the resulting map of maps to
 * YFCI18NDBUtils, together with the base locale string. init opens its own context and fills the
 * static map through addToGlobalMap and getLocaleName. The map and the language, country and
 * variant fields are static and are never cleared, so a second init adds to or overwrites what the
 * first stored.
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

    private static String       country = "";
    private static String       language = "";
    private static String       variant = "";
    private static HashMap      i18nDBGlobalMap = new HashMap();

    /**
     * If any exception occurs, it is printed and swallowed, and neither loadLocalizedStrings nor
     * setBaseLocaleStr runs; the context is closed in every case.
     */
    public static void init() {

        // get the data for the base locale from the YFS_Localized_Strings table

        YFSContext ctx = null;
        try {
            YFS_Localized_Strings currentLocalizedString = null;
            List localizedStringsList = null;
            String originalDescription = "";
            String localizedDescription = "";
            String currentLocale = "";

            ctx = new YCPContext("YFS", "YFS");
            YCPBaseLanguageUtil langUtil = new YCPBaseLanguageUtil();
            YCPBaseLanguageUtil.LocaleStruct baseLocale = langUtil.getBaseLocaleFromSystem(ctx);

            PLTQueryBuilder pltQueryBuilder = null;

            pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.append(
                    langUtil.getFromWhereClause(baseLocale, 
                                                ctx.getDBType(YFS_Localized_StringsDBHome.getInstance())));        
            // Integer.MAX_VALUE as the row limit fetches every matching row.
            localizedStringsList =  YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);

            // A null or empty result skips the loop, but the map is still passed on, possibly
            // empty.
            if(YFCObject.isVoid(localizedStringsList) == false) {
                for(int i=0;i<localizedStringsList.size();i++) {
                    currentLocalizedString = (YFS_Localized_Strings) localizedStringsList.get(i);
                    language = currentLocalizedString.getLanguage();
                    country = currentLocalizedString.getCountry();
                    variant = currentLocalizedString.getVariant();
                    originalDescription = currentLocalizedString.getOriginal_Description();
                    localizedDescription = currentLocalizedString.getLocalized_Description();

                    // write the data to a hashmap
                    // the keys will be the locale
                    // the data will be a hashmap of original description to localized description

                    currentLocale = getLocaleName(language, country, variant);
                    // A row with an empty language yields an empty locale key and is dropped by
                    // addToGlobalMap.
                    addToGlobalMap(currentLocale, originalDescription, localizedDescription);
                }
            }
            
            // pass the hashmap to a method in YFCI18NDBUtils

            YFCI18NDBUtils.loadLocalizedStrings(i18nDBGlobalMap);

            YFCI18NDBUtils.setBaseLocaleStr(baseLocale.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
        	if(ctx != null) {
        		ctx.close();
        	}
        }
    }

    /**
     * An empty locale or empty original description adds nothing, and a repeated original
     * description for a locale keeps the last row's text. A new inner map is stored only once a
     * pair goes into it, so a locale whose rows all lack an original description gets no entry.
     */
    private static void addToGlobalMap(String locale, String originalDescription, String localizedDescription) {
        HashMap currentLocaleMap = null;
        if(YFCObject.isVoid(locale) == false) {
            currentLocaleMap = (HashMap) i18nDBGlobalMap.get(locale);
            if(currentLocaleMap == null) {
                // this means this is a new locale that does not exist in the hashmap yet
                currentLocaleMap = new HashMap();
            }

            if(YFCObject.isVoid(originalDescription) == false) {
                currentLocaleMap.put(originalDescription, localizedDescription);
                i18nDBGlobalMap.put(locale, currentLocaleMap);
            }
        }
    }

    // creates a name for the current locale
    // the name format is: language_country_variant

    private static String getLocaleName(String language, String country, String variant) {
        String localName = "";

        // Each part is appended only when every earlier part is non-empty: ("en","US","") gives
        // "en_US", ("en","","X") gives "en", and an empty language gives "".
        if(YFCObject.isVoid(language) == false) {
            localName = language;
            if(YFCObject.isVoid(country) == false) {
                localName += "_" + country;
                if(YFCObject.isVoid(variant) == false) {
                    localName += "_" + variant;
                }
            }
        }
        return localName;
    }

}
