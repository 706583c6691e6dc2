/*
 * Looks up one locale-specific row of an entity for a given key and display locale.
 * getLocalizedRecord fetches the rows whose LANGUAGE equals the locale's language and whose key
 * column equals the key, then passes that list to getEntityFromList. That method looks for a row
 * matching the locale exactly. If none matches, it retries on the same list without the variant
 * and then without the country, so it returns the most specific row available, or null.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;

public class YFCEntityLocaleUtil {

	private static String className= YFCEntityLocaleUtil.class.getName();
	private static YFCLogCategory cat=YFCLogCategory.instance(className);
	
	/**
	 * Returns null when no row has the requested language and key; the locale string is split into
	 * language, country and variant by LocaleStruct.
	 */
	public static YFCEntity getLocalizedRecord(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String primaryKeyColumn, String primaryKey, String displayLocalizedFieldInLocale) {
		
		cat.debug("Calling locale table with DisplayLocalizedFieldInLocale : "+displayLocalizedFieldInLocale);
		
		new YCPBaseLanguageUtil();
		YCPBaseLanguageUtil.LocaleStruct baseLocale=new YCPBaseLanguageUtil.LocaleStruct(displayLocalizedFieldInLocale);
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		// Filtering only on language keeps every country and variant of that language in the list,
		// so the fallback steps need no second query.
		pltQueryBuilder.appendString("LANGUAGE", "=", baseLocale.language);
		pltQueryBuilder.appendAND().appendString(primaryKeyColumn, "=", primaryKey);
		
		YFCEntity entity=null;
        ArrayList aList = new ArrayList();
        entityDBHome.listEntitiesWithWhereClause(ctx, pltQueryBuilder, aList, Integer.MAX_VALUE, null);
        if (aList.size() > 0)
        {
            entity = getEntityFromList(aList, baseLocale);
        }
        return entity;
    }

    private static  YFCEntity getEntityFromList(ArrayList list, YCPBaseLanguageUtil.LocaleStruct baseLocale)
    {
     YFCEntity entity=null;
     // Missing locale parts become empty strings so equalsIgnoreCase never runs on a null receiver
     // and the isVoid checks choose the match level.
     String variant=(baseLocale.variant == null ? "" : baseLocale.variant);
			
	 String country=(baseLocale.country == null ? "" : baseLocale.country);
			
	 String language=(baseLocale.language == null ? "" : baseLocale.language);
			
     // Each level requires the row's less specific fields to be empty; when several rows match,
     // the last one in the list wins.
     for(int i=0;i<list.size();i++){
			
      YFCEntity tmp=(YFCEntity)list.get(i);
			
	  if(!YFCCommon.isVoid(variant)){
				
	   if(language.equalsIgnoreCase((String)tmp.getAttrForXMLName("Language")) && country.equalsIgnoreCase((String)tmp.getAttrForXMLName("Country")) && variant.equalsIgnoreCase((String)tmp.getAttrForXMLName("Variant")))
		 			entity=tmp;
		 } else if(!YFCCommon.isVoid(country)){
					
		 			if(language.equalsIgnoreCase((String)tmp.getAttrForXMLName("Language")) && country.equalsIgnoreCase((String)tmp.getAttrForXMLName("Country")) && YFCCommon.isStringVoid((String)tmp.getAttrForXMLName("Variant")))
		 				entity=tmp;
			}else if(language.equalsIgnoreCase((String)tmp.getAttrForXMLName("Language")) && YFCCommon.isStringVoid((String)tmp.getAttrForXMLName("Country")) && YFCCommon.isStringVoid((String)tmp.getAttrForXMLName("Variant"))){
		 					entity=tmp;
			}
	   }
	   // Example: for fr_CA_X with no fr/CA/X row, the search reruns with fr_CA, then with fr
	   // alone; a miss at language level returns null because no branch recurses further.
	   if(YFCObject.isVoid(entity)){
	    cat.debug("No record found in locale list");
	    if(!YFCCommon.isVoid(variant)){
	     String newDisplayLocalizedFieldInLocale=language+"_"+country;
	     cat.debug("DisplayLocalizedFieldInLocale after removing variant : "+newDisplayLocalizedFieldInLocale);
	     entity=getEntityFromList(list , new YCPBaseLanguageUtil.LocaleStruct(newDisplayLocalizedFieldInLocale));
	    } else if(!YFCCommon.isVoid(country)){
	   			String newDisplayLocalizedFieldInLocale=language;
	   			cat.debug("DisplayLocalizedFieldInLocale after removing country : "+newDisplayLocalizedFieldInLocale);
	   			entity=getEntityFromList(list , new YCPBaseLanguageUtil.LocaleStruct(newDisplayLocalizedFieldInLocale));
	    }
	   }
	   return entity;
	 }
}
