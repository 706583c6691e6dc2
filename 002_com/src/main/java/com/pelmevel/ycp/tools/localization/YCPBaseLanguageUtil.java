package com.pelmevel.ycp.tools.localization;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_Install_DefaultsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Localized_StringsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Nonlocalized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Install_Defaults;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.shared.dbi.YFS_Nonlocalized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Utility class that manages the process of translating strings into the current base locale.
 */
public class YCPBaseLanguageUtil {
	public static class LocaleStruct {
		public String country;
		public String language;
		public String variant;
		public LocaleStruct(String iLanguage, String iCountry, String iVariant) {
			this.country = iCountry;
			this.language = iLanguage;
			this.variant = iVariant;
			if (YFCCommon.isVoid(iLanguage)) {
				throw new IllegalArgumentException("Invalid locale :" + iLanguage + ":" + iCountry + ":" + iVariant + ".");
			}
		}
		public LocaleStruct(String locale) {
			this.language = "";
			this.country = "";
			this.variant = "";
			StringTokenizer st = new StringTokenizer(locale, "_");
			if (st.hasMoreTokens())
				this.language = st.nextToken();
			if (st.hasMoreTokens())
				this.country = st.nextToken();
			if (st.hasMoreTokens())
				this.variant = st.nextToken();
			if (YFCCommon.isVoid(this.language)) {
				throw new IllegalArgumentException("Invalid locale :" + locale + ".");
			}
		}
		public static LocaleStruct getStructOfFrom(YFS_Localized_Strings oLocale) {
			return new LocaleStruct(oLocale.getFrom_Language(), oLocale.getFrom_Country(), oLocale.getFrom_Variant());
		}
		public static LocaleStruct getStructOf(YFS_Localized_Strings oLocale) {
			return new LocaleStruct(oLocale.getLanguage(), oLocale.getCountry(), oLocale.getVariant());
		}
		public static LocaleStruct getStructOf(YFS_Install_Defaults defaults) {
			return new LocaleStruct(defaults.getLanguage(), defaults.getCountry(), defaults.getVariant());
		}
		public static LocaleStruct getStructOf(YFS_Locale locale) {
			return new LocaleStruct(locale.getLanguage(), locale.getCountry(), locale.getVariant());
		}
		@Override
		public String toString() {
			return this.language +
				(YFCCommon.isVoid(this.country) ? "" : "_" + this.country +
					(YFCCommon.isVoid(this.variant) ? "" : "_" + this.variant));
		}
		public boolean equals(LocaleStruct struct) {
			return YFCCommon.equals(this.country, struct.country) &&
					YFCCommon.equals(this.language, struct.language) &&
					YFCCommon.equals(this.variant, struct.variant);
		}
		@Override
		public boolean equals (Object struct) {
			if (struct instanceof LocaleStruct)
				return equals((LocaleStruct)struct);
			return false;
		}
		@Override
		public int hashCode() {
			return Objects.hashCode(this.country) + Objects.hashCode(this.language) + Objects.hashCode(this.variant);
		}
	};

	private static YFS_Install_Defaults cachedDefaults = null;
	private static boolean cachedDefaultsNull = false;
	
	YFS_Install_Defaults getInstallDefaults(YFSContext ctx) {
		return getInstallDefaults(ctx, true);
	}
	private YFS_Install_Defaults getInstallDefaults(YFSContext ctx, boolean validate) {
		// With validate true the database is always read and the cache is neither consulted nor
		// written; with validate false the first result, including "no row", is cached for the
		// life of the JVM.
		if (validate || cachedDefaults == null && !cachedDefaultsNull) { 
			List lst = YFS_Install_DefaultsDBHome.getInstance().listWithWhere(ctx, "", 1);
			YFS_Install_Defaults defaults;
			
			// In validate mode an empty table is not tolerated: lst.get(0) throws rather than
			// returning null.
			if (!validate && lst.size() == 0) {
				defaults = null;
			}
			else {
				defaults = (YFS_Install_Defaults)lst.get(0);
			}
			if (!validate) {
				cachedDefaults = defaults;
				// A separate flag is needed because a cached null is indistinguishable from "not
				// loaded yet"; without it every non-validating call would query again.
				if (defaults == null)
					cachedDefaultsNull = true;
			}
			return defaults;
		}
		else {
			return cachedDefaults;
		}
	}
	
	/**
	 * Retrieve's the default base locale for this system.
	 * @return The default locale if it exists in the system. Otherwise, returns null.
	 */
	public LocaleStruct getBaseLocaleFromSystem(YFSContext ctx) {
		return getBaseLocaleFromSystem(ctx, true);
	}
	public LocaleStruct getBaseLocaleFromSystem(YFSContext ctx, boolean validate) {
		YFS_Install_Defaults defaults = getInstallDefaults(ctx, validate);
		if (defaults == null)
			return null;
		return new LocaleStruct(defaults.getLanguage(), defaults.getCountry(), defaults.getVariant());
	}

	static LocaleStruct getBaseLocale(YFSContext ctx) {
		LocaleStruct ret = new YCPBaseLanguageUtil().getBaseLocaleFromSystem(ctx, false);
		if (ret == null)
			ret = new LocaleStruct("en", "US", "");
		return ret;
	}
	
	private Map _psCache = new HashMap(); // This is a cache of prepared statements. Only one For one YFSContext, one For each sql statement used.
	private YFSContext _storedCtx = null; // This is the YFSContext of the current _psCache
	private PreparedStatement getPreparedStatement(String tableName, YFSContext ctx, String sql) throws SQLException {
		if (_storedCtx == null)
			_storedCtx = ctx;
		// Prepared statements belong to the connection of one context, so a cached statement
		// cannot be reused with another context; the whole cache is dropped and rebuilt for the
		// new one.
		if (_storedCtx != ctx) {
			System.out.println("Only one YCPBaseLanguageUtil should be used per YFSContext.");
			_psCache.clear();
			_storedCtx = ctx;
		}
		// The cache is keyed by the SQL text alone, so two tables sharing the same statement text
		// on different connections would share one entry.
		if (_psCache.containsKey(sql))
			return (PreparedStatement)_psCache.get(sql);
		PreparedStatement stmt = ctx.getConnectionForTable(tableName).prepareStatement(sql);
		_psCache.put(sql, stmt);
		return stmt;
	}
	
	/**
	 * Looks up the translation of a string from fromLocale into toLocale. If no direct translation record
	 * is found, the reverse translation records (toLocale to fromLocale) are searched for the string.
	 * Strings registered as nonlocalized are ignored when translating from the base locale.
	 * @param ctx The context to perform database operations in
	 * @param fromLocale The from_locale of the strings table
	 * @param toLocale The to_locale of the strings table
	 * @param fromString The string to translate
	 * @return The translated string. null if no such string is found
	 */
	private String getTranslation(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromString) {
		String qry = "";
		String where = "";
		try {
			String toString = null;
			LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);
			
			// We should only call this function if one of the locales is the base locale.
			if (!baseLocale.equals(fromLocale) && !baseLocale.equals(toLocale))
			{
			}
		
			int dbType = ctx.getDBType("YFS_LOCALIZED_STRINGS");
			String sFromWhere = getFromWhereClause(fromLocale, dbType);
			String sToWhere = getWhereClause(toLocale, dbType);

			// SQL_SERVER needs the description column cast to VARCHAR(4000) before it can be
			// compared with "=", so strings longer than that are compared only on their first 4000
			// characters.
			if (dbType != YFCDatabaseTypes.SQL_SERVER) {
				where = "WHERE " + sFromWhere + " AND " + sToWhere + " AND " +
					" ORIGINAL_DESCRIPTION = ? ";
			}
			else {
				where = "WHERE " + sFromWhere + " AND " + sToWhere + " AND " +
					" CAST (ORIGINAL_DESCRIPTION AS VARCHAR(4000)) = ? ";
			}

			qry = "SELECT LOCALIZED_DESCRIPTION, ORIGINAL_DESCRIPTION FROM YFS_LOCALIZED_STRINGS " + where;
			
			// The nonlocalized set is read in full on every call, so each lookup costs one scan of
			// YFS_NONLOCALIZED_STRINGS.
			HashSet nonlocalizedSet = new HashSet();
			ResultSet rs = getPreparedStatement("YFS_NONLOCALIZED_STRINGS", ctx, "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS").executeQuery();
			while (rs.next())
			{
				nonlocalizedSet.add(rs.getString(1));
			}
			rs.close();

			PreparedStatement stmt = getPreparedStatement("YFS_LOCALIZED_STRINGS", ctx, qry);
			stmt.setString(1, fromString);

			ResultSet res = stmt.executeQuery();
			// Only the first matching row is used; if several rows share the same original, which
			// one wins depends on the database's row order.
			if (res.next()) {
				// A direct hit is discarded when translating from the base locale and its original
				// is registered as nonlocalized; the reverse search then runs.
				if (baseLocale.equals(fromLocale)) {
					if (!nonlocalizedSet.contains(res.getString(2))) {
						toString = res.getString(1);
					}
				} else {
					toString = res.getString(1);
				}
			}
			res.close();
			// Reverse lookup: search records going toLocale to fromLocale whose localized text
			// equals the input, and return their original. For example, with no "en to fr" row for
			// "Car", a "fr to en" row ("Voiture", "Car") yields "Voiture".
			if (toString == null) {
				sFromWhere = getFromWhereClause(toLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS"));
				sToWhere = getWhereClause(fromLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS"));
				where = "WHERE " + sFromWhere + " AND " + sToWhere + " AND " +
					" LOCALIZED_DESCRIPTION = ? ";
				qry = "SELECT ORIGINAL_DESCRIPTION FROM YFS_LOCALIZED_STRINGS " + where;

				nonlocalizedSet = new HashSet();
				rs = getPreparedStatement("YFS_NONLOCALIZED_STRINGS", ctx, "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS").executeQuery();
				while (rs.next())
				{
					nonlocalizedSet.add(rs.getString(1));
				}
				rs.close();
				
				PreparedStatement pstmt = getPreparedStatement("YFS_LOCALIZED_STRINGS", ctx, qry);
				pstmt.setString(1, fromString);

				res = pstmt.executeQuery();
				if (res.next()) {
					// Here column 1 is the returned original, so the nonlocalized filter is
					// applied to the candidate result rather than to the input.
					if (baseLocale.equals(fromLocale)) {
						if (!nonlocalizedSet.contains(res.getString(1))) {
							toString = res.getString(1);
						}
					} else {
						toString = res.getString(1);
					}
				}
				res.close();
			}

			return toString;
		} catch (SQLException sqlex) {
			// The failing SQL text is attached so the error reports which of the two queries
			// failed.
			YFCDBException dbex = YFCEntityDBHome.getYFCException(sqlex, ctx.getDBType("YFS_LOCALIZED_STRINGS"));
			dbex.setSqlStatement(qry);
			throw dbex;
		}
	}
	/**
	 * @param locale The locale. "" and null parts are equivalent
	 * @param dbtype The database type
	 * @return the string to use in the where clause 
	 */
	public String getWhereClause(LocaleStruct locale, int dbtype) {
		return getWhereClause(locale.language, locale.country, locale.variant, dbtype);
	}
	/**
	 * Builds a condition on the target locale columns. A void part matches null, blank, or a
	 * single space, so "" and null parts select the same rows.
	 */
	String getWhereClause(String iLanguage, String iCountry, String iVariant, int dbtype) {
		StringBuffer oBuf = new StringBuffer();

		if (!YFCObject.isVoid(iLanguage)) {
			// Values are embedded as literals with single quotes doubled, for example O'B becomes
			// 'O''B'.
			oBuf.append(" LANGUAGE in('" + iLanguage.replace("'", "''") + "')");
		} else {
			// INFORMIX uses trim(leading from ...) = '' to test for blanks; the others rely
			// on ltrim of a blank string giving null, or compare with a single space.
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf
					.append(" (LANGUAGE is null or trim(leading from LANGUAGE)  = '' )");
			} else {
				oBuf
					.append(" (LANGUAGE is null or ltrim(LANGUAGE) is null or (LANGUAGE = ' ' ))");
			}
		}

		if (!YFCObject.isVoid(iCountry)) {
			oBuf.append(" AND COUNTRY in('" + iCountry.replace("'", "''") + "')");
		} else {
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf
					.append(" AND (COUNTRY is null or trim(leading from COUNTRY)  = '' )");
			} else {
				oBuf
					.append(" AND (COUNTRY is null or ltrim(COUNTRY) is null or (COUNTRY = ' ' ))");
			}
		}

		if (!YFCObject.isVoid(iVariant)) {
			oBuf.append(" AND VARIANT in('" + iVariant.replace("'", "''") + "')");
		} else {
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf
					.append(" AND (VARIANT is null or trim(leading from VARIANT) = '' )");
			}
			else {
				oBuf
					.append(" AND (VARIANT is null or ltrim(VARIANT) is null or (VARIANT = ' ' ))");
			}	
		}

		return oBuf.toString();
	}
	

	/**
	 * @param locale The locale. "" and null parts are equivalent
	 * @param dbtype The database type
	 * @return the string to use in the where clause 
	 */
		public String getFromWhereClause(LocaleStruct locale, int dbtype) {
			return getFromWhereClause(locale.language, locale.country, locale.variant, dbtype);
		}
	/**
	 * Same rules as getWhereClause, applied to the FROM_ source locale columns.
	 */
	String getFromWhereClause(String iLanguage, String iCountry, String iVariant, int dbtype) {
		StringBuffer oBuf = new StringBuffer();

		if (!YFCObject.isVoid(iLanguage)) {
			oBuf.append(" FROM_LANGUAGE in('" + iLanguage.replace("'", "''") + "')");
		} else {
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf.append(" (FROM_LANGUAGE is null or trim(leading from FROM_LANGUAGE) = '' )");
			} else {
				oBuf.append(" (FROM_LANGUAGE is null or ltrim(FROM_LANGUAGE) is null or (FROM_LANGUAGE = ' ' ))");
			}
		}

		if (!YFCObject.isVoid(iCountry)) {
			oBuf.append(" AND FROM_COUNTRY in('" + iCountry.replace("'", "''") + "')");
		} else {
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf.append(" AND (FROM_COUNTRY is null or trim(leading from FROM_COUNTRY) = '' )");
			} else {
				oBuf.append(" AND (FROM_COUNTRY is null or ltrim(FROM_COUNTRY) is null or (FROM_COUNTRY = ' ' ))");
			}
		}

		if (!YFCObject.isVoid(iVariant)) {
			oBuf.append(" AND FROM_VARIANT in('" + iVariant.replace("'", "''") + "')");
		} else {
			if (dbtype == YFCDatabaseTypes.INFORMIX) {
				oBuf.append(" AND (FROM_VARIANT is null or trim(leading from FROM_VARIANT) = '' )");
			} else {
				oBuf.append(" AND (FROM_VARIANT is null or ltrim(FROM_VARIANT) is null or (FROM_VARIANT = ' ' ))");
			}
		}

		return oBuf.toString();
	}
	/**
	 * Adds the string to the YFS_NONLOCALIZED_STRINGS table
	 * @param ctx The context to perform the database operations in
	 * @param value The nonlocalized string to add
	 */
	void addNonlocalizedString(YFSContext ctx, String tableName, String columnName, String value) {
		YFS_Nonlocalized_Strings oNonLocStr = YFS_Nonlocalized_Strings.newInstance(ctx);
		oNonLocStr.setTable_Name(tableName);
		oNonLocStr.setColumn_Name(columnName);
		oNonLocStr.setValue(value);
		oNonLocStr.insert();		
	}

	/**
	 * Attempts to maintain the consistency of the localization model by processing a new translation. This
	 * method creates the translation records in all the appropriate translation schemas.
	 * @param ctx The context to perform database queries in
	 * @param fromLocale The from_locale.
	 * @param toLocale The to_locale.
	 * @param fromStr The from_string of the parameters.
	 * @param toStr The to_string of the parameters.
	 * @return The previous localized description when translating into the base locale, otherwise null
	 */
	public String insertTranslation(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr, String toStr) throws SQLException {
		String ret = null;
		
		// getBaseLocaleFromSystem may return null when no install defaults exist, and the equals
		// calls below would then fail; this method assumes a base locale is configured.
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);

		// Neither locale is the base: the pair is stored directly and also routed through the base
		// locale, so every non-base string stays reachable from the base.
		if (!baseLocale.equals(fromLocale) && !baseLocale.equals(toLocale)) {
			insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);
			String transFromStr = getTranslation(ctx, fromLocale, baseLocale, fromStr);
			if (transFromStr != null) {
				insertOrUpdateTranslation(ctx, baseLocale, toLocale, transFromStr, toStr);
			} else {
				addNonlocalizedString(ctx, "", "", fromStr); // table_name, column_name
				insertOrUpdateTranslation(ctx, baseLocale, toLocale, fromStr, toStr);
				insertTranslationNoUpdate(ctx, baseLocale, fromLocale, fromStr, fromStr);
			}
		}
		else if (fromLocale.equals(toLocale))
		{
			// User wants to redefine the base_language
			// First resolve against the unlocalized strings, then process the implicit translations
			resolveAgainstUnlocalizedStrings(ctx, fromStr, toStr);
			// Arguments are swapped so processImplicitTranslation sees the base locale as its
			// source, as it requires.
			processImplicitTranslation(ctx, toLocale, fromLocale, toStr, fromStr);
		}
		else if (baseLocale.equals(toLocale))
		{
			// Translating into the base locale
	
			resolveAgainstUnlocalizedStrings(ctx, fromStr, toStr);
				// Insert the record
			ret = insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);
				// Insert the reverse record
			insertOrUpdateTranslation(ctx, toLocale, fromLocale, toStr, fromStr);
				// Process the implicits
			processImplicitTranslation(ctx, toLocale, fromLocale, toStr, fromStr);
		}
		else
		{
			// Translating from the base locale
			
			resolveAgainstUnlocalizedStrings(ctx, toStr, fromStr);
				// Insert the record
			insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);
				// Process the implicits
			processImplicitTranslation(ctx, fromLocale, toLocale, fromStr, toStr);
		}

		// Only the "into the base locale" branch sets ret, giving the localized text the base
		// record held before the update.
		return ret;
	}
	
	/**
	 * The purpose of this method is to process a record that comes from a factory setup str_string
	 * @param ctx The context
	 * @param tableName The table in which this string originated
	 * @param columnName The column in which this string originated
	 * @param fromLocale The locale of this string
	 * @param existingStr The string as originating in the factory setup table
	 * @return The actual value that should be inserted in the base_language table of the tableName.columnName combo
	 */
	public String processFactorySetupRecord(YFSContext ctx, String tableName, String columnName, LocaleStruct fromLocale, String existingStr) {
		// The cached, non-validating lookup is used, so a missing defaults row returns null
		// instead of throwing.
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx, false);
		
		// Returned unchanged when no base locale exists yet, when the string is already in the
		// base locale, or when it is empty.
		if (baseLocale == null || baseLocale.equals(fromLocale) || YFCCommon.isVoid(existingStr)) {
			return existingStr; // Do nothing. Means you havent defined a baselanguage yet - or the language you're entering is the base language
		}
		
		String translatedStr = getTranslation(ctx, fromLocale, baseLocale, existingStr);
		
		if (translatedStr != null)	{
			return translatedStr;
		}
		else
		{
			// An untranslatable factory string is recorded with its table and column so a later
			// base-locale rename can rewrite that column in place.
			addNonlocalizedString(ctx, tableName, columnName, existingStr);
			insertTranslationNoUpdate(ctx, baseLocale, fromLocale, existingStr, existingStr);
		}
		return existingStr;
	}
	
	/**
	 * Every nonlocalized entry equal to oldStr is consumed: with a table and column and a changed
	 * text the source column is rewritten first; in all cases the entry is deleted.
	 */
	private void resolveAgainstUnlocalizedStrings(YFSContext ctx, String oldStr, String newBaseStr) throws SQLException {

		LocaleStruct baseLocale = this.getBaseLocaleFromSystem(ctx);

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		if (ctx.getDBType("YFS_NONLOCALIZED_STRINGS") != YFCDatabaseTypes.SQL_SERVER) {
			pltQueryBuilder.appendString("VALUE", "=", oldStr);
		} else {
			pltQueryBuilder.appendString("CAST (VALUE AS VARCHAR(4000))", "=", oldStr);
		}
		
		List nonLocalized = YFS_Nonlocalized_StringsDBHome.getInstance().listWithWhere(ctx,
				pltQueryBuilder, Integer.MAX_VALUE);
		
		Iterator i = nonLocalized.iterator();
		
		while (i.hasNext()) {
			YFS_Nonlocalized_Strings oNonStr = (YFS_Nonlocalized_Strings)i.next();
			String sTable = oNonStr.getTable_Name();
			String sColumn = oNonStr.getColumn_Name();

			if (!YFCCommon.isVoid(sTable) && !YFCCommon.isVoid(sColumn) && !YFCCommon.equals(oldStr, newBaseStr)) {
				updateFactorySetup(ctx, sTable, sColumn, oldStr, newBaseStr);
				oNonStr.delete();
			} else {
				oNonStr.delete();
			}
		}
		
		// Also change any translations which resolve to the original string, otherwise we will have ambiguous translation problem
		if (nonLocalized.size() > 0 && !YFCCommon.equals(newBaseStr, oldStr)) {
			
			PLTQueryBuilder pltQryBuilder = null;
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.append(this.getFromWhereClause(baseLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS")));
			pltQryBuilder.appendAND();
						
			if (ctx.getDBType("YFS_LOCALIZED_STRINGS") != YFCDatabaseTypes.SQL_SERVER) {
				pltQryBuilder.appendString("ORIGINAL_DESCRIPTION", "=", oldStr);
			} else {
				pltQryBuilder.appendString("CAST (ORIGINAL_DESCRIPTION AS VARCHAR(4000))", "=", oldStr);
			}

			List lst = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx,
					pltQryBuilder, Integer.MAX_VALUE);
					
			Iterator i1 = lst.iterator();
			while (i1.hasNext()) {
				YFS_Localized_Strings oLocStr = (YFS_Localized_Strings)i1.next();
				
				// The new original is set before the lookup so the search finds any record already
				// keyed by newBaseStr for this target locale.
				oLocStr.setOriginal_Description(newBaseStr);
				
				YFS_Localized_Strings existing = this.getLocalizedStringsObject(ctx, baseLocale,
											new LocaleStruct(oLocStr.getLanguage(),
														     oLocStr.getCountry(),
														     oLocStr.getVariant()),
														     oLocStr.getOriginal_Description());
				if (existing != null) {
					if(YFCCommon.equals(existing.getLocalized_Description(), oLocStr.getLocalized_Description())){
						// If the translation already exits, no need to update the translation... just delete the current one
						oLocStr.delete();
					}
					else{
						System.out.println("Ambiguous Translation:");
						System.out.println("    Translating: " + oldStr + " TO " + newBaseStr);
						System.out.println("    Existing original: " + existing.getOriginal_Description());
						System.out.println("    Existing localized: " + existing.getLocalized_Description());
						System.out.println("    The new localized: " + oLocStr.getLocalized_Description());
						
						// Just throw this translation away for now - if nobody is translating into this, we can live with this for now.
						// But, if your code relies on duplicating fillings of lb fields and putting in different translations,
							// it will not work.
						oLocStr.delete();
					}
				}
				else {
					// Runs only when no record with the new key exists, so the update cannot
					// create a duplicate.
					oLocStr.update();
				}
				 
			}
		}
	}

	private void updateFactorySetup(YFSContext ctx, String sTable,	String sColumn, String oldStr, String newBaseStr) throws SQLException {
		String updsql;
		PreparedStatement stmt;
		// Table and column names are concatenated into the SQL unquoted; only the values are
		// bound. Every row holding oldStr in that column is changed.
		updsql = "UPDATE " + sTable + " SET " + sColumn + " = ? WHERE " + sColumn + " = ? ";
		stmt = getPreparedStatement(sTable, ctx, updsql);
		stmt.setString(1, newBaseStr);
		stmt.setString(2, oldStr);
		stmt.executeUpdate();
	}

	/**
	 * This method processes a translation from the base locale - it looks at the tables YFS_NONLOCALIZED_STRINGS
	 * and YFS_LOCALIZED_STRINGS, and for every translation from the base locale into toStr whose original is a
	 * nonlocalized string, inserts a translation of that original into fromStr.
	 * @param fromLocale The locale of the from_string, must be the base locale
	 * @param toLocale The locale of the to_string
	 * @param fromStr The from string
	 * @param toStr The to string
	 * @throws SQLException
	 * @throws IllegalArgumentException if fromLocale is not the base locale
	 */
	private void processImplicitTranslation(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr, String toStr) throws SQLException {
		// Validating lookup: this throws when no install defaults exist.
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);

		if (!baseLocale.equals(fromLocale)) {
			throw new IllegalArgumentException("Expecting a translation from the base locale, got: " + fromLocale);
		}
		
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Finds base-locale records whose translation equals toStr; each whose original is still
		// nonlocalized is mapped to fromStr by a base-to-base insertTranslation, which renames
		// that original.
		pltQryBuilder.append(this.getFromWhereClause(fromLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS")));
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("LOCALIZED_DESCRIPTION", "=", toStr);
		
		String nonlocalizedQuery = "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS";
		PreparedStatement stmt = getPreparedStatement("YFS_NONLOCALIZED_STRINGS", ctx, nonlocalizedQuery);
		ResultSet rs = stmt.executeQuery();
		HashSet nonLocalizedSet = new HashSet();
		while (rs.next())
		{
			nonLocalizedSet.add(rs.getString(1));
		}
		rs.close();
					
		List localized = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx,
				pltQryBuilder, Integer.MAX_VALUE);
		
		Iterator i = localized.iterator();
		while (i.hasNext()) {
			YFS_Localized_Strings oLoc = (YFS_Localized_Strings)i.next();
			
			// Fallback on base-langauge - if you're looking to do translations that originate from a string that is unlocalized
			if ( nonLocalizedSet.contains(oLoc.getOriginal_Description()) ) {
				// This recursion re-enters insertTranslation's rename branch, which deletes the
				// nonlocalized entry; that removal keeps the loop from repeating the same work.
				insertTranslation(ctx, fromLocale, fromLocale,  oLoc.getOriginal_Description(), fromStr);
			}
		}
	}

	/**
	 * Inserts without checking for an existing row; a failure with error code YFC0001 is swallowed
	 * so an already existing record is kept unchanged, and any other error is rethrown.
	 */
	void insertTranslationNoUpdate(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr, String toStr) {
		// Identity records (same source and target locale) are refused here and in
		// insertOrUpdateTranslation.
		if (fromLocale.equals(toLocale)) {
			throw new IllegalArgumentException("Should never insert an identity record");
		}
		try {
			insertLocalizedStringRecordNoCheck(ctx, fromLocale, toLocale, fromStr, toStr);
		} catch (YFCException e) {
			if (!"YFC0001".equals(e.getAttribute("ErrorCode"))) {
				throw e;
			}
		}
	}
	
	/**
	 * Updates the localized text of an existing record for the same locales and original,
	 * otherwise inserts one; returns the previous localized text, or null after an insert.
	 */
	private String insertOrUpdateTranslation(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr, String toStr) {
		if (fromLocale.equals(toLocale)) {
			throw new IllegalArgumentException("Should never insert an identity record");
		}
		String ret = null;
		YFS_Localized_Strings obj = getLocalizedStringsObject(ctx, fromLocale, toLocale, fromStr);
		if (obj != null) {
			ret = obj.getLocalized_Description();
			obj.setLocalized_Description(toStr);
			obj.update();
		} else {
			insertLocalizedStringRecordNoCheck(ctx, fromLocale, toLocale, fromStr, toStr);
		} 
		
		return ret;
	}

	private void insertLocalizedStringRecordNoCheck(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr, String toStr) {
		YFS_Localized_Strings obj = YFS_Localized_Strings.newInstance(ctx);
		obj.setFrom_Language(fromLocale.language);
		obj.setFrom_Country(fromLocale.country);
		obj.setFrom_Variant(fromLocale.variant);
		obj.setLanguage(toLocale.language);
		obj.setCountry(toLocale.country);
		obj.setVariant(toLocale.variant);
		obj.setOriginal_Description(fromStr);
		obj.setLocalized_Description(toStr);
		obj.insert();
	}

	/**
	 * Unlike the where-clause builders, this matches locale parts with plain equality, so a void
	 * part here does not match null or blank-padded columns the same way.
	 */
	private YFS_Localized_Strings getLocalizedStringsObject(YFSContext ctx, LocaleStruct fromLocale,
			LocaleStruct toLocale, String fromStr) {
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("FROM_LANGUAGE", "=", fromLocale.language);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("FROM_COUNTRY", "=", fromLocale.country);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("FROM_VARIANT", "=", fromLocale.variant);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("LANGUAGE", "=", toLocale.language);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("COUNTRY", "=", toLocale.country);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("VARIANT", "=", toLocale.variant);
		pltQryBuilder.appendAND();
		if (ctx.getDBType("YFS_LOCALIZED_STRINGS") != YFCDatabaseTypes.SQL_SERVER) {
			pltQryBuilder.appendString("ORIGINAL_DESCRIPTION", "=", fromStr);
		} else {
			pltQryBuilder.appendString("CAST (ORIGINAL_DESCRIPTION AS VARCHAR(4000))", "=", fromStr);
		}

		pltQryBuilder.appendCloseParenthesis();
		// selectWithWhere is expected to yield at most one record for this full key.
		YFS_Localized_Strings obj = YFS_Localized_StringsDBHome
				.getInstance().selectWithWhere(ctx, pltQryBuilder);
		return obj;
	}

	/**
	 * Returns the connections to the colonies where the given table exists
	 * 
	 * @param ctx
	 * @param tableName
	 * @return Array of Connection objects
	 */
	public Connection[] getConnectionsForTable(YFSContext ctx, String tableName) {
		// With colonies enabled, each colony is made current in a pushed pool-resolver partition
		// so getConnectionForTable resolves to that colony's connection; the partition is always
		// popped, even on failure.
		if (ColonyUtil.isEnabled()) {
			// A set is used because several colonies may resolve to the same connection, which
			// must appear only once.
			Set<Connection> connSet = new HashSet<Connection>();
			String partitionId = null;
			for (Colony colony : ColonyConfig.getInstance().getColonyList(ctx)) {
				partitionId = ctx.getPoolResolver().pushPartition("getConnectionsForTable");
				try {
					ctx.getPoolResolver().addFact("ColonyId", colony.getColonyId());
					connSet.add(ctx.getConnectionForTable(tableName));
				} finally {
					ctx.getPoolResolver().popPartition(partitionId);
				}
			}
			return connSet.toArray(new Connection[connSet.size()]);
		}
		else {
			return new Connection[]{ctx.getConnectionForTable(tableName)};
		}
	}
}
