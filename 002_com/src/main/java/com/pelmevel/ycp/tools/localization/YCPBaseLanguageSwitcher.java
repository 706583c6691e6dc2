/*
 * Switches the installation's base locale by rewriting stored text from the old base language to
 * the new one. changeBaseLocale first checks that the install is still on en/US or has no locale
 * and that the target locale exists. It then builds an old-to-new text map from existing localized
 * strings, which every later translation step reads. Next it rewrites graph and sub-flow XML,
 * every translatable entity column and the remaining localized strings. Last, it records the new
 * locale in the install defaults. loadFactorySetupUpdates reuses the same column walk, but with a
 * caller-supplied replacement map.
 */
package com.pelmevel.ycp.tools.localization;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Install_DefaultsDBHome;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Localized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.shared.dbi.YFS_Install_Defaults;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil.LocaleStruct;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class YCPBaseLanguageSwitcher {
	
	/**
	 * Used only by getEntityRepository, and only when no repository was passed in, to build the
	 * entity model on first need.
	 */
	private File _entityDir;
	private File _dataTypesFile;
	private EntityRepository _entityRepository;
	
	private YCPBaseLanguageUtil _util;
	
	/**
	 * Maps each old-base description to its new-base description. It stays null until
	 * processBaseLocalizedStrings runs, so translateOldBaseToNewBase must not be called before
	 * that.
	 */
	private Map _oldToNewTranslation;
	
	/**
	 * When true, each phase of changeBaseLocale prints a timestamp to stdout.
	 */
	private static boolean __showTimers = true;

	/**
	 * The entity repository is loaded lazily from entityDir, after the data types in dataTypesFile
	 * have been parsed.
	 */
	public YCPBaseLanguageSwitcher(File entityDir, File dataTypesFile) {
		_entityDir = entityDir;
		_dataTypesFile = dataTypesFile;
		_util = new YCPBaseLanguageUtil();
	}
	
	/**
	 * The given repository is used as is, so the lazy load in getEntityRepository is never
	 * reached.
	 */
	public YCPBaseLanguageSwitcher(EntityRepository repos) {
		_entityRepository = repos;
		_util = new YCPBaseLanguageUtil();
	}
	
	public void changeBaseLocale(YFSContext ctx, LocaleStruct toLocale) throws IOException, SAXException, SQLException {
		validateOneSwitch(ctx, toLocale);
		validateToLocale(ctx, toLocale);
		
		YFS_Install_Defaults defaults = _util.getInstallDefaults(ctx);
		LocaleStruct fromLocale = LocaleStruct.getStructOf(defaults);
		
		// Switching to the locale that is already the base is rejected before any data is touched.
		if (fromLocale.equals(toLocale))
			throw new RuntimeException("The current locale is already set to "+toLocale);

		if (__showTimers)
			System.out.println("START:" + YTimestamp.newTimestamp(System.currentTimeMillis()));

		// Must run first, because it fills _oldToNewTranslation, which the graph, sub-flow,
		// factory-setup and other-string steps all read.
		processBaseLocalizedStrings(ctx, toLocale, fromLocale);
		processGraphUI(ctx);
		processSubFlow(ctx);
		
		if (__showTimers)
			System.out.println("TranslatableColumns: " + YTimestamp.newTimestamp(System.currentTimeMillis()));
		
		Map tableMap = new HashMap();
		Map pkMap = new HashMap();
		
		getTranslatableColumns(tableMap, pkMap);
		
		if (__showTimers)
			System.out.println("FactorySetup: " + YTimestamp.newTimestamp(System.currentTimeMillis()));

		// Each column value is trimmed and looked up in the old-to-new map. A miss is logged,
		// except for YFS_ERROR_CAUSE_ACTION, and recorded as nonlocalized. Returning null leaves
		// the row unchanged.
		translateFactorySetup(ctx, tableMap, pkMap, new FactorySetupTranslator() {

			public String updateRecord(YFSContext ctx, String oldLiteral, String tableName, String columnName) {
				String newLiteral = null;
				// Null or void values yield null, so no update and no nonlocalized record is made.
				if (!YFCCommon.isVoid(oldLiteral)) {
					newLiteral = translateOldBaseToNewBase(oldLiteral.trim());
					if (newLiteral == null) {
						if (!"YFS_ERROR_CAUSE_ACTION".equals(tableName)) {
							System.out.println("Translation missing");
							System.out.println("     Column: " + tableName + "->" + columnName);
							System.out.println("    Literal: " + oldLiteral);
							System.out.println();
						}

						_util.addNonlocalizedString(ctx, tableName, columnName, oldLiteral);
					}
				}
				return newLiteral;
			}
			
		});
		
		if (__showTimers)
			System.out.println("EverythingElse: " + YTimestamp.newTimestamp(System.currentTimeMillis()));

		// Runs after the base map exists, so the existing translations can be re-keyed to new-base
		// originals.
		processOtherLocalizedStrings(ctx, fromLocale, toLocale);

		// The defaults row is re-read for update and written only after every earlier step has
		// returned. If an earlier step throws, the stored locale stays old and validateOneSwitch
		// still accepts it.
		defaults = YFS_Install_DefaultsDBHome.getInstance().selectWithPKForUpd(ctx, defaults.getInstall_Defaults_Key());		
		defaults.setLanguage(toLocale.language);
		defaults.setCountry(toLocale.country);
		defaults.setVariant(toLocale.variant);
		defaults.update();
		
		if (__showTimers)
			System.out.println("Finished: " + YTimestamp.newTimestamp(System.currentTimeMillis()));
	}
	
	/**
	 * Iterates every YFS_GRAPH_UI row and hands its XML to processGraphXML, which updates the row
	 * through the same connection while this result set is still open.
	 */
	private void processGraphUI(YFSContext ctx) throws IOException, SAXException, SQLException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			con = ctx.getConnectionForTable("YFS_GRAPH_UI");
			
			ps = con.prepareCall("select GRAPH_XML, GRAPH_UI_KEY from YFS_GRAPH_UI");
			ps.execute();
			
			rs = ps.getResultSet();
			while(rs.next()){
				String nextXml = rs.getString("GRAPH_XML");
				// JDBC column-label lookup is case-insensitive, so this matches GRAPH_UI_KEY.
				String nextKey = rs.getString("Graph_UI_KEY");
				processGraphXML(nextXml, nextKey, con);
			}

		}
		finally {
			if (rs != null) rs.close();
			if (ps != null) ps.close();
		}
		
	}
	
	/**
	 * Replaces the Text attribute of each Node element that has an exact, untrimmed match in the
	 * base map and leaves the others as they are. The row is written back even if nothing changed.
	 */
	private void processGraphXML(String input, String key, Connection con)throws IOException, SAXException, SQLException{

		YFCDocument doc = YFCDocument.parse(input);
		YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");

		for(YFCElement temp: nList){
			temp.getAttribute("Type");
			String text = temp.getAttribute("Text");
			if(text != null){
				text = translateOldBaseToNewBase(text);
				if(text != null)
					temp.setAttribute("Text", text);
			}
		}	
		PreparedStatement updateStatement = null;

		String updateString = "update YFS_GRAPH_UI set GRAPH_XML = ? where GRAPH_UI_KEY = ?";

		updateStatement = con.prepareStatement(updateString);
		
		updateStatement.setString(1, doc.getString());
		updateStatement.setString(2, key);

		updateStatement.executeUpdate();
		
		updateStatement.close();
	}
	
	/**
	 * Same pattern as processGraphUI, applied to YFS_SUB_FLOW configuration XML.
	 */
	private void processSubFlow(YFSContext ctx) throws IOException, SAXException, SQLException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			con = ctx.getConnectionForTable("YFS_SUB_FLOW");
			
			ps = con.prepareCall("select CONFIG_XML, SUB_FLOW_KEY from YFS_SUB_FLOW");
			ps.execute();
			
			rs = ps.getResultSet();
			while(rs.next()){
				String nextXml = rs.getString("CONFIG_XML");
				String nextKey = rs.getString("SUB_FLOW_KEY");
				processSubFlowXML(nextXml, nextKey, con);
			}

		}
		finally {
			if (rs != null) rs.close();
			if (ps != null) ps.close();
		}
		
	}
	
	/**
	 * Same as processGraphXML, except that the NodeText attribute is translated instead of Text.
	 */
	private void processSubFlowXML(String input, String key, Connection con)throws IOException, SAXException, SQLException{

		YFCDocument doc = YFCDocument.parse(input);
		YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");

		for(YFCElement temp: nList){
			String text = temp.getAttribute("NodeText");
			if(text != null){
				text = translateOldBaseToNewBase(text);
				if(text != null)
					temp.setAttribute("NodeText", text);
			}
		}	
		PreparedStatement updateStatement = null;

		String updateString = "update YFS_SUB_FLOW set CONFIG_XML = ? where SUB_FLOW_KEY = ?";

		updateStatement = con.prepareStatement(updateString);
		
		updateStatement.setString(1, doc.getString());
		updateStatement.setString(2, key);

		updateStatement.executeUpdate();
		
		updateStatement.close();
	}
	
	/**
	 * Re-keys translations whose original is in the old base so that their original becomes the
	 * new-base text. Each row keeps its own target locale.
	 */
	private void processOtherLocalizedStrings(YFSContext ctx, LocaleStruct oldBaseLocale, LocaleStruct newBaseLocale) {

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.append(_util.getFromWhereClause(oldBaseLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS")));
		
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendOpenParenthesis();
		// The OR group drops only rows whose language, country and variant all equal the new base.
		// For example, with new base fr/FR/empty, a fr/FR row is skipped but a fr/CA row is kept.
		pltQueryBuilder.appendString("LANGUAGE", "<>", newBaseLocale.language);
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("COUNTRY", "<>", newBaseLocale.country);
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("VARIANT", "<>", newBaseLocale.variant);
		pltQueryBuilder.appendCloseParenthesis();

		List lst = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
		Iterator i = lst.iterator();
		while (i.hasNext()) {
			YFS_Localized_Strings existing = (YFS_Localized_Strings) i.next();
			
			LocaleStruct toLocale = LocaleStruct.getStructOf(existing);

			String translation = translateOldBaseToNewBase(existing.getOriginal_Description());
			// With no new-base equivalent, the old text itself becomes the original. One row keeps
			// the target-locale translation, and a second row maps the text to itself for the old
			// base locale, so it still shows there.
			if (translation == null) {
				_util.addNonlocalizedString(ctx, "", "", existing.getOriginal_Description());
				_util.insertTranslationNoUpdate(ctx, newBaseLocale, toLocale, existing.getOriginal_Description(), existing.getLocalized_Description());
				_util.insertTranslationNoUpdate(ctx, newBaseLocale, oldBaseLocale, existing.getOriginal_Description(), existing.getOriginal_Description());
			} else {
				_util.insertTranslationNoUpdate(ctx, newBaseLocale, toLocale, translation, existing.getLocalized_Description());
			}
		}
	}
	
	/**
	 * Reads old-base-to-new-base translations. Each row both fills the old-to-new map and inserts
	 * the reverse translation, from new base back to old base, so old-base users still see their
	 * text.
	 */
	private void processBaseLocalizedStrings(YFSContext ctx, LocaleStruct toLocale, LocaleStruct fromLocale) {

		HashSet addedItems = new HashSet();
		
		HashMap translations = new HashMap();
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.append(_util.getFromWhereClause(fromLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS")));
		
		pltQueryBuilder.appendAND();
		pltQueryBuilder.append(_util.getWhereClause(toLocale, ctx.getDBType("YFS_LOCALIZED_STRINGS")));
		
		List lst = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
		Iterator i = lst.iterator();
		while (i.hasNext()) {
			YFS_Localized_Strings baseToNew = (YFS_Localized_Strings) i.next();

			// Done before the duplicate check, so every original gets a mapping. If the same
			// original appears twice, the later row wins.
			translations.put(baseToNew.getOriginal_Description(), baseToNew.getLocalized_Description());
			// Only the first original for a given new text is inserted in reverse. For example, if
			// "Cancel" and "Abort" both map to "Annuler", both keys enter the map, but only the
			// first one iterated becomes the reverse translation of "Annuler".
			if (!addedItems.add(baseToNew.getLocalized_Description()))
				continue;
			
			_util.insertTranslationNoUpdate(ctx, toLocale, fromLocale, baseToNew.getLocalized_Description(), baseToNew.getOriginal_Description());
			
		}
		
		setTranslation(translations);
	}


	/**
	 * For each connection of each table, runs one SELECT per translatable column on an updatable,
	 * forward-only cursor and updates rows in place. A table with three such columns is therefore
	 * scanned three times per connection.
	 */
	private void translateFactorySetup(YFSContext ctx, Map tableMap, Map pkMap, FactorySetupTranslator translator) 
	throws SQLException {
		Exception savedException = null;
		Iterator tables = tableMap.keySet().iterator();
		while (tables.hasNext()) {
			String tableName = (String) tables.next();
			List columnList = (List) tableMap.get(tableName);
			String pkColumn = (String) pkMap.get(tableName);
			
			if (columnList.isEmpty())
				continue;
			
			for (Connection conn : _util.getConnectionsForTable(ctx, tableName)) {
				Iterator columns = columnList.iterator();
				while (columns.hasNext()) {
					String columnName = (String) columns.next();
					String sql = "SELECT " + pkColumn + ", " + columnName + " FROM " + tableName;
					Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					ResultSet rs = stmt.executeQuery(sql);
					while (rs.next()) {
						// Column 2 is the translatable value and column 1 is the primary key,
						// matching the SELECT order.
						String oldLiteral = rs.getString(2);
						String newLiteral = null;
						try {
							newLiteral = translator.updateRecord(ctx, oldLiteral, tableName, columnName);
						}	
						catch (RuntimeException e) {
							// Only the first translator failure is kept. newLiteral stays null for
							// that row, so it is skipped and the scan continues.
							if (savedException == null)
								savedException = e;
						}
						try{
							if (newLiteral != null) {
								rs.updateString(2, newLiteral);
								rs.updateRow();	
								// Audited only after updateRow succeeds, keyed by the primary key
								// value read from column 1.
								generateAudit(ctx, tableName, columnName, oldLiteral, newLiteral, pkColumn,rs.getString(1));
	
							}
						} catch (SQLException e) {		
							// Saved even when the error is handled below, so a value-too-large
							// error still makes the method throw once every table has been
							// processed.
							savedException = e;
							int dbType = ctx.getDBType(tableName);
							// Error codes for "value too large for column" per database type
							if ((dbType == YFCDatabaseTypes.DB2 && -302 == e.getErrorCode()) ||
									(dbType == YFCDatabaseTypes.ORACLE && 12899 == e.getErrorCode()) ||
									(dbType == YFCDatabaseTypes.SQL_SERVER && 8152 == e.getErrorCode())) {
								// The column size comes from the entity model and is used only for
								// the log message. The too-long translated text is recorded as
								// nonlocalized.
								Entity entity = getEntityRepository().getMainEntityByTableName(tableName);
								Attribute attr = entity.getAttributeByColumnName(columnName);
								int colsize = attr.getSize();

								System.out.println("Translation is too large for column, max size = " + colsize);
								System.out.println("     Column: " + tableName + "->" + columnName);
								System.out.println("   Original: " + oldLiteral);
								System.out.println(" Translated: " + newLiteral);
								System.out.println();

								_util.addNonlocalizedString(ctx, tableName, columnName, newLiteral);
							}
							else
								throw e;
						}
					}
					rs.close();
					stmt.close();
				}
			}
		}
		// The saved error is rethrown with its own type after all tables are done. A later
		// SQLException replaces an earlier saved exception.
		if (savedException != null) {
			if (savedException instanceof SQLException)
				throw (SQLException) savedException;
			else if (savedException instanceof RuntimeException)
				throw (RuntimeException) savedException;
			else
				throw new RuntimeException(savedException);
		}
	}

	/**
	 * A null return from updateRecord leaves the stored value unchanged.
	 */
	private interface FactorySetupTranslator {

		public String updateRecord(YFSContext ctx, String oldLiteral, String tableName, String columnName);
		
	}
	
	private void setTranslation(Map translation) {
		_oldToNewTranslation = translation;
	}
	
	/**
	 * Exact-key lookup with no trimming. Returns null when there is no mapping.
	 */
	private String translateOldBaseToNewBase(String oldBase) {
		return (String) _oldToNewTranslation.get(oldBase);
	}

	/**
	 * Data types are parsed into the shared YFCDataTypeRepository before entities load. A parse
	 * failure is only printed, and loading still proceeds.
	 */
	private EntityRepository getEntityRepository()
	{
		if (_entityRepository == null)
		{
			if(_dataTypesFile != null)
			{
				try 
				{
					YFCDataTypeRepository.getInstance().parse(new YFCDataTypeManager().getDataTypeXML(_dataTypesFile.getAbsolutePath()).getDocumentElement());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				System.out.println("Data Types file name not passed");
			}
			_entityRepository = EntityRepository.getEntityRepositoryFor(_entityDir.getAbsolutePath());
		}
		return _entityRepository;
	}

	/**
	 * Fills tableMap with each table's translatable column names and pkMap with the column of the
	 * entity's first primary-key attribute. When entities share a table, the last one's key column
	 * wins in pkMap.
	 */
	private void getTranslatableColumns(Map tableMap, Map pkMap) {
		// Get collection of entities and check for translatable columns
		EntityRepository entityRepository = getEntityRepository();
		Iterator i = entityRepository.getEntityNames();
		while (i.hasNext()) {
			String entityName = (String) i.next();
			Entity entity = entityRepository.getEntity(entityName);
			String tableName = entity.getTableName();
			
			String pkAttrName = entity.getPrimaryKey()[0];
			pkMap.put(tableName, entity.getAttribute(pkAttrName).getColumnName());

			Iterator j = entity.attributeIterator();
			while (j.hasNext()) {
				Attribute attribute = (Attribute) j.next();
				String columnName = attribute.getColumnName();
				if (attribute.isTranslatable()) {
					if (tableMap.containsKey(tableName)) {
						ArrayList al = (ArrayList) tableMap.get(tableName);
						// The duplicate check is used only when there is no superclass, or when a
						// subclass maps to table YFS_ plus its superclass name. For example,
						// superclass X on table YFS_X de-duplicates, while other subclasses append
						// unconditionally.
						if ((!entity.isSubclass() || !tableName.equalsIgnoreCase("YFS_" + entity.getSuperclass()))
								&& entity.getSuperclass() != null)
							al.add(columnName);
						else if (!al.contains(columnName))
							al.add(columnName);
					} else {
						ArrayList al = new ArrayList();
						al.add(columnName);
						tableMap.put(tableName, al);
					}
				}
			}
		}
	}

	/**
	 * Passes only when the defaults are exactly en/US with a void variant, or have all three
	 * fields void. Any other stored locale means a switch has already happened.
	 */
	private void validateOneSwitch(YFSContext ctx, LocaleStruct toLocale) {
		YFS_Install_Defaults defaults = _util.getInstallDefaults(ctx);
		if ((YFCCommon.equals("en", defaults.getLanguage())
				&& YFCCommon.equals("US", defaults.getCountry()) && YFCCommon
				.isVoid(defaults.getVariant()))
				|| (YFCCommon.isVoid(defaults.getLanguage())
						&& YFCCommon.isVoid(defaults.getCountry()) && YFCCommon
						.isVoid(defaults.getVariant())))
			return;
		else
			throw new RuntimeException("Base language has already been switched once");
	}

	/**
	 * Requires at least one YFS_LOCALE row matching toLocale. The fetch is capped at one row,
	 * since only existence matters.
	 */
	private void validateToLocale(YFSContext ctx, LocaleStruct toLocale) {
		_util.getWhereClause(toLocale, ctx.getDBType("YFS_LOCALE"));
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.append(_util.getWhereClause(toLocale, ctx.getDBType("YFS_LOCALE")));
		
		List localeList = YFS_LocaleDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, 1);
		if (localeList.size() < 1)
			throw new RuntimeException("Locale not found: "+toLocale);
	}

	/**
	 * Applies a caller map of trimmed old literal to replacement across every translatable column.
	 * It does not read the base map, so it can run without changeBaseLocale. Misses are neither
	 * logged nor recorded.
	 */
	public void loadFactorySetupUpdates(YFSContext ctx, final Map fsUpdates) 
	throws SQLException {
		
		Map tableMap = new HashMap();
		Map pkMap = new HashMap();
		
		getTranslatableColumns(tableMap, pkMap);

		translateFactorySetup(ctx, tableMap, pkMap, new FactorySetupTranslator() {

			// A null return for a null value or an unmapped literal leaves the row untouched.
			public String updateRecord(YFSContext ctx, String oldLiteral, String tableName, String columnName) {
				if (oldLiteral == null)
					return null;
				
				return (String) fsUpdates.get(oldLiteral.trim());
			}
			
		});
	}
	
	/**
	 * Inserts one YFS_Audit UPDATE row, whose XML holds a single ID and a single changed
	 * attribute. It is skipped only when audit.required is set and Utils.isTrue rejects it; if the
	 * property is absent, the audit is written.
	 */
	private void generateAudit(YFSContext ctx, String tableName, String Column, String oldLiteral, String newLiteral, String primaryKey, String primaryKeyValue){
		String auditReq = System.getProperty("audit.required");
		if(auditReq != null){
			if (!(Utils.isTrue(auditReq)))
				return;
		}
		
		YFCDocument auditDetail = YFCDocument.createDocument("AuditDetail");
		YFCElement eAuditDetail = auditDetail.getDocumentElement();
		eAuditDetail.setAttribute("AuditType", tableName);
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id = null;
			
		id = ids.createChild("ID");
		id.setAttribute("Name", primaryKey);
		id.setAttribute("Value", primaryKeyValue);
		id.setAttribute("DataType", "class java.lang.String");
		
		YFCElement attributes = eAuditDetail.createChild("Attributes");
		
		YFCElement attribute = attributes.createChild("Attribute");
		attribute.setAttribute("OldValue", oldLiteral);
		attribute.setAttribute("NewValue", newLiteral);
		attribute.setAttribute("DataType", "class java.lang.String");
		attribute.setAttribute("Name", Column);
		
		YFS_Audit oAudit = YFS_Audit.newInstance(ctx);
		YFCElement eAuditXML = YFCDocument.createDocument("Audit").getDocumentElement();
		oAudit.readXML(eAuditXML);
		oAudit.setTable_Name(tableName);
		oAudit.setTable_Key(primaryKeyValue);
		String sTxnId = ctx.getTxnID();
		// A transaction ID is assigned only if the context lacks one, so later audits in the same
		// context reuse it as their audit context ID.
		if(YFCCommon.isVoid(sTxnId)){
			ctx.setTxnID(ctx.getNextTxnID());
			sTxnId = ctx.getTxnID();
		}
		oAudit.setAudit_Context_Id(ctx.getTxnID());
		oAudit.setOperation("UPDATE");
		oAudit.setAudit_Xml(eAuditDetail.toString());
		
	
		oAudit.insert();
	}

}
