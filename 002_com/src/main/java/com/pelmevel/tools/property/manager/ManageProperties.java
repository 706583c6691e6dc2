/*
 * Command-line tool that reads, edits and bulk-imports property rows stored in the database
 * through YFS_PropertyDBHome. main parses the arguments into the static options map, checks that
 * database property management is enabled, prepares logging, error codes and caching, then hands
 * control to process, which picks one handler from the mode option. Each handler builds a
 * PLTQueryBuilder filter from the options, opens its own YCPContext, and closes it in a finally
 * block; handlers that change data commit before closing. Errors inside a handler are logged as
 * fatal and not rethrown, while missing mandatory arguments end the JVM through System.exit.
 */
package com.pelmevel.tools.property.manager;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.shared.dbclasses.YFS_PropertyDBHome;
import com.pelmevel.shared.dbi.YFS_Property;
import com.pelmevel.shared.dbi.YFS_Property_MetaData;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.property.converter.PropertyConverter;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ManageProperties
{
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(ManageProperties.class);
	/**
	 * Filled once by main from the parsed arguments and read by every instance method afterwards,
	 * so no handler may run before main has set it.
	 */
	private static Map<String, String> _options;
	private static String _mode;

	public static void main(String[] args) throws Exception 
	{
		ArgumentParser parser = new ArgumentParser(args);
		_options = parser.getOptions();
		_mode = _options.get("mode");
		// usage always ends in System.exit, so with no mode the database check, initialization and
		// process never run; the exit code here is -3.
		if (_mode == null) {
		G11N.printErrString("resources/afc","The -mode option is required.");
		usage(-3);
		}
		ManageProperties mgrProp = new ManageProperties();
		// The database check runs before logging and cache setup, so a server without database
		// property management exits with -2 before touching either.
		validateDatabaseSupport();
		initializeLogging();
		YFSInitializer.initializeErrorCodes();
		YCPSystem.initializeCacheManagement();
		mgrProp.process();
	}

	private void process() throws Exception
	{
		// Re-checks the mode even though the branches below already match exact strings; an
		// unknown mode therefore exits through usage instead of silently doing nothing.
		validateMode(_mode);
		if ("list".equals(_mode))
			processList();
		else if("details".equals(_mode))
			processDetails();
		else if("edit".equals(_mode))
			processEdit();
		else if("import".equals(_mode))
			importCustomerOverrides();
	}

	private void processList()
	{
		String category = _options.get("category");

		PLTQueryBuilder pltQry = new PLTQueryBuilder();
		// The always-true clause gives appendAND something to join to, so the category filter can
		// be added or left out without changing the query start.
		pltQry.append(" 1 = 1 ");
		// If category is not null, add the category to the query, else list property names from all categories
		if(!YFCCommon.isStringVoid(category))
		{
			pltQry.appendAND();
			pltQry.appendString("CATEGORY", "=", category);
		}

		YFSContext ctx = null;
		try
		{
			ctx = new YCPContext(
			        ManageProperties.class.getSimpleName(), 
			        ManageProperties.class.getSimpleName());

			// Integer.MAX_VALUE as the row limit means every matching row is loaded in one list.
			List<YFS_Property> propList = YFS_PropertyDBHome.getInstance()
					.listWithWhere(ctx, pltQry, Integer.MAX_VALUE);

			
			YFCDocument propListDoc = YFCDocument.createDocument("PropertyList");
			YFCElement propListElem = propListDoc.getDocumentElement();
			for (Iterator iter = propList.iterator(); iter.hasNext();)
			{
				YFS_Property prop = (YFS_Property) iter.next();
				// For each property construct a child "Property" element with attributes category & base property name
				YFCElement propElem = propListElem.createChild("Property");
				// The category attribute is written only when listing all categories; with a
				// category filter every row shares it, so only names appear.
				if (YFCCommon.isStringVoid(category)) {
					propElem.setAttribute("Category",
							prop.getCategory());
				}
				propElem.setAttribute("PropertyName",
						prop.getBase_Property_Name());
			}
			cat.info(G11N.getString("resources/afc","PropertyList: {1}", new String[] { propListDoc.getString() }));
		}
		catch (Exception ex) {
			cat.fatal(ex);
		}
		finally
		{
			if(ctx != null)
				ctx.close();
		}
	}
	
	/**
	 * Updates the value and comment of exactly one row, chosen by property, category, override
	 * type and, when given, override name. Example: with no -override the type becomes BASE and no
	 * override name is needed; with -override USER and no -overridename the method logs a fatal
	 * message and returns before opening a context.
	 */
	private void processEdit()
	{
		String basePropertyName = getProperty();
		String category = getCategory();
		String propertyOverride =  _options.get("override");
		if(YFCCommon.isStringVoid(propertyOverride))
			propertyOverride = "BASE";
		
		String propertyOverrideName = _options.get("overridename");
		// value is not checked, so a missing -value passes null to setProperty_Value.
		String value = _options.get("value");
		String usercomment = _options.get("usercomment");
		if(YFCCommon.isStringVoid(usercomment))
			usercomment = "";
		
		PLTQueryBuilder pltQry = new PLTQueryBuilder();
		pltQry.appendString("BASE_PROPERTY_NAME","=",basePropertyName);
		pltQry.appendAND();
		pltQry.appendString("CATEGORY","=",category);
		pltQry.appendAND();
		pltQry.appendString("PROPERTY_OVERRIDE", "=", propertyOverride);
		if(!YFCCommon.isStringVoid(propertyOverrideName))
		{
			pltQry.appendAND();
			pltQry.appendString("PROPERTY_OVERRIDE_NAME", "=", propertyOverrideName);		
		}
		else if(YFCCommon.isStringVoid(propertyOverrideName) && !"BASE".equals(propertyOverride))
		{
			cat.fatal(G11N.getString("resources/afc", "PropertyOverrideName cannot be empty/null for propertyOverride {1}",new String[] {propertyOverride}));
			return;
		}
		
		YFSContext ctx = null;
		try
		{
			ctx = new YCPContext(
			        ManageProperties.class.getSimpleName(), 
			        ManageProperties.class.getSimpleName());
			
			// selectWithWhere returns a single row; a null result is reported and the method
			// returns, with the finally block still closing the context.
			YFS_Property prop = YFS_PropertyDBHome.getInstance().selectWithWhere(ctx, pltQry);
			
			if (prop == null) {
				cat.fatal(G11N.getString("resources/afc", "Specified property not found in database"));
				return;
			}

			prop.setProperty_Value(value);
			prop.setUser_Comment(usercomment);
			prop.update();
			// Without this commit the update would be discarded when the context is closed.
			ctx.commit();
			cat.info(G11N.getString("resources/afc", "Property updated successfully"));
		}
		catch(Exception ex)
		{
			cat.fatal(ex);
		}
		finally
		{
			if(ctx != null)
				ctx.close();
		}
	}
	
	/**
	 * Logs a Property document for the BASE row of one property and category, followed by an
	 * Overrides element listing every non-BASE row of the same name and category. Two queries run
	 * on the same context: one for the BASE row, one for the rest.
	 */
	private void processDetails()
	{
		
		String basePropertyName = getProperty();
		String category = getCategory();
		
		PLTQueryBuilder pltQry = new PLTQueryBuilder();
		pltQry.appendString("BASE_PROPERTY_NAME","=",basePropertyName);
		pltQry.appendAND();
		pltQry.appendString("PROPERTY_OVERRIDE", "=", "BASE");
		pltQry.appendAND();
		pltQry.appendString("CATEGORY", "=", category);
		
		YFSContext ctx = null;
		try
		{
			ctx = new YCPContext(
			        ManageProperties.class.getSimpleName(), 
			        ManageProperties.class.getSimpleName());
			
			YFS_Property prop = YFS_PropertyDBHome.getInstance().selectWithWhere(ctx, pltQry);
			
			if (prop == null) {
				cat.fatal(G11N.getString("resources/afc", "Specified property not found in database"));
				return;
			}

			YFCElement overrides = null;

			YFCDocument propDoc = YFCDocument.createDocument("Property");
			YFCElement propElem = propDoc.getDocumentElement();
			// Construct the property Details document to be logged from prop data
			YFS_Property_MetaData metadata = prop.getProperty_Metadata();
			propElem.setAttribute("PropertyName", basePropertyName);
			propElem.setAttribute("Description", metadata.getDescription());
			propElem.setAttribute("Modifiable", metadata.getModifiable());
			propElem.setAttribute("ModifiableAtRuntime", metadata.getModifiable_At_Runtime());
			propElem.setAttribute("PropertyValue", prop.getProperty_Value());

			// Find all the property overrides
			pltQry = new PLTQueryBuilder();
			pltQry.appendString("BASE_PROPERTY_NAME","=",basePropertyName);
			pltQry.appendAND();
			pltQry.appendString("PROPERTY_OVERRIDE", "<>", "BASE");
			pltQry.appendAND();
			pltQry.appendString("CATEGORY", "=", category);

			List<YFS_Property> propOverrideList = YFS_PropertyDBHome
					.getInstance().listWithWhere(ctx, pltQry, Integer.MAX_VALUE);

			// The Overrides element is created only when at least one override row exists, so a
			// property with none produces a document with no Overrides child.
			if (propOverrideList.size() > 0)
				overrides = propElem.createChild("Overrides");
			// For each override, construct an "Override" element in the details document
			if(overrides != null)
			{
				for (YFS_Property property : propOverrideList) {
					YFCElement override = overrides
							.createChild("Override");
					override.setAttribute("PropertyOverride",
							property.getProperty_Override());
					override.setAttribute("PropertyOverrideName",
							property.getProperty_Override_Name());
					override.setAttribute("PropertyValue",
							property.getProperty_Value());
				}
			}

			cat.info(G11N.getString("resources/afc", "PropertyDetails : {1}", new String[] { propDoc.toString() }));
		}
		catch(Exception ex)
		{		
			cat.fatal(ex);
		}
		finally
		{
			if(ctx != null)
				ctx.close();
		}
	}

	/**
	 * Both checks below exit with status 1: the first when -file is absent, the second when it is
	 * present but empty.
	 */
	private void importCustomerOverrides() throws Exception {
		if(!_options.containsKey("file"))
		{
			cat.fatal(G11N.getString("resources/afc","file argument is mandatory"));
			System.exit(1);
		}

		String sCustomerOverrideFile = _options.get("file");
		
		if(YFCCommon.isStringVoid(sCustomerOverrideFile))
		{
			cat.fatal(G11N.getString("resources/afc", "file argument is mandatory"));
			System.exit(1);
		}
		
		File customerOverrideFile = new File(sCustomerOverrideFile);
		importOverideFile(customerOverrideFile);		
	}
	
	/**
	 * Returns the -property option or exits the JVM with status 1, so callers never receive an
	 * empty name.
	 */
	private String getProperty()
	{
		String basePropertyName = _options.get("property");
		if(YFCCommon.isStringVoid(basePropertyName))
		{
			G11N.printErrString("resources/afc","property argument is mandatory");			
			System.exit(1);
		}
		return basePropertyName;
	}

	/**
	 * Same contract as getProperty, for the -category option.
	 */
	private String getCategory()
	{
		String category = _options.get("category");
		if(YFCCommon.isStringVoid(category))
		{
			G11N.printErrString("resources/afc", "category argument is mandatory");
			System.exit(1);
		}
		
		return category;
	}
	
	/**
	 * Loads a java.util.Properties file and imports each entry as a BASE value. Properties is a
	 * Hashtable, so keys are visited in no fixed order.
	 */
	private void importOverideFile(File customerOverrideFile) throws Exception {
		FileInputStream in = new FileInputStream(customerOverrideFile);
		Properties prop = new Properties();
		prop.load(in);
		Enumeration propKeys = prop.keys();

		// Keys are of the form <category>.<property>
		while (propKeys.hasMoreElements()) {
			String key = (String) propKeys.nextElement();
			// The first dot splits the key: "yfs.timeout" gives category "yfs" and property
			// "timeout", and "a.b.c" gives category "a" and property "b.c". A key with no dot
			// makes indexOf return -1, substring throws, and the import stops at that key.
			int index = key.indexOf('.');
			String category = key.substring(0, index);
			int end = key.length();
			String property = key.substring(index + 1, end);
			String value = prop.getProperty(key);
			importOverride(category, property, value);
		}
	}

	/**
	 * Only the BASE row of the property is changed; override rows are left as they are. Every call
	 * opens, commits and closes its own context, so each key is a separate transaction: a failure
	 * is logged and the loop moves on, and keys already imported stay committed.
	 */
	private void importOverride(String category, String basePropertyName, String value) {

		PLTQueryBuilder pltQry = new PLTQueryBuilder();
		pltQry.appendString("BASE_PROPERTY_NAME", "=", basePropertyName);
		pltQry.appendAND();
		pltQry.appendString("PROPERTY_OVERRIDE", "=", "BASE");
		pltQry.appendAND();
		pltQry.appendString("CATEGORY", "=", category);

		// The single -usercomment option is applied to every property imported from the file.
		String usercomment = _options.get("usercomment");
		if (YFCCommon.isStringVoid(usercomment))
			usercomment = "";

		YFSContext ctx = null;
		cat.info(G11N.getString("resources/afc", " importing property {1} belonging to category {2}", 
				new String[]{basePropertyName,category}));
		try {
			ctx = new YCPContext(
			        ManageProperties.class.getSimpleName(), 
			        ManageProperties.class.getSimpleName());

			YFS_Property prop = YFS_PropertyDBHome.getInstance()
					.selectWithWhere(ctx, pltQry);
		
			if (prop == null) {
				cat.fatal(G11N.getString("resources/afc", " property {1} with category {2} not found in database", 
						new String[]{basePropertyName,category}));
				return;
			}
			
			prop.setProperty_Value(value);
			prop.setUser_Comment(usercomment);
			prop.update();
			ctx.commit();
			cat.info(G11N.getString("resources/afc", " successfully imported property {1} with category {2} in database",
					new String[]{basePropertyName,category}));
		}
		catch (Exception ex) {
			cat.info(G11N.getString("resources/afc", " unable to import property {1} with category {2} in database",
					new String[]{basePropertyName,category}));
			cat.fatal(ex);
		}
		finally
		{
			if(ctx != null)
				ctx.close();
		}		
	}

	/**
	 * Validate the -mode option value
	 * on failure exit the execution
	 *
	 * @param mode
	 */
	private void validateMode(String mode) throws Exception
	{
		// Only list, details, edit and import are accepted; any other value, help included, prints
		// the message and usage and exits with -1.
		if(!"list".equals(mode) && !"details".equals(mode) && !"edit".equals(mode) && !"import".equals(mode))
		{
			G11N.printErrString("resources/afc","Valid values for mode is help, list, details, edit and import");
			usage(-1);
		}
	}

	/**
	 * Verifies if the database is setup for property management.
	 * On failure exit the execution.
	 */
	private static void validateDatabaseSupport()
	{
		// Reads the flag from the si_config property group, defaulting to false when it is not
		// set.
		boolean useDBProperty = Manager.getBooleanProperty(
			"si_config", "DATABASE_PROPERTY_MANAGEMENT", 
			false);
		if (!useDBProperty) {
			G11N.printErrString("resources/afc","The script can be used only for database based property management.");
			G11N.printErrString("resources/afc","Ensure that sandbox.cfg property DATABASE_PROPERTY_MANAGEMENT is set true.");
			System.exit(-2);
		}
	}

	/**
	 * Initialize logging.
	 */
	private static void initializeLogging()
	{
		// When the log4j.configuration property is empty, logging keeps its default setup.
		String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
		if(!YFCCommon.isStringVoid(log4jconfig))
			YFCLogManager.configureLogging(PropertyConverter.class.getResource(log4jconfig));
	}

	/**
	 * Display script usage and exit with the given exit code.
	 *
	 * @param exitCode
	 */
	private static void usage(int exitCode)
	{
		G11N.printErrString("resources/afc","Usage:  ManageProperties -mode <help | list | details | edit | import>" +
				" -category <category> -property <propertyname> -override <SERVER | USER>" +
				" -overridename <overridename> -value <value> -file <path to the file>" +
				" -url <url> -user <user> -password <password> -usercomment <usercomment>");
		System.out.println();
		System.out.println(G11N.getString("resources/afc","mode options:"));
		System.out.println(G11N.getString("resources/afc","help:    script usage"));
		System.out.println(G11N.getString("resources/afc","list:    list of properties"));
		System.out.println(G11N.getString("resources/afc","details: property details"));
		System.out.println(G11N.getString("resources/afc","edit:    edit a property"));
		System.out.println(G11N.getString("resources/afc","import:  override a property file"));
		System.out.println();
		System.out.println(G11N.getString("resources/afc","Examples:"));
		System.out.println(G11N.getString("resources/afc","ManageProperties -mode help"));
		System.out.println(G11N.getString("resources/afc","ManageProperties -mode list -category <category>"));
		System.out.println(G11N.getString("resources/afc","ManageProperties -mode details -property <property name> -category <category>"));
		System.out.println(G11N.getString("resources/afc","ManageProperties -mode edit " +
				"-property <property name> -category <category> -override <property override>" +
				" -overridename <property override name> -value <value> -usercomment <usercomment>"));
		System.out.println(G11N.getString("resources/afc","ManageProperties -mode import " +
				"-file < file path> -usercomment <usercomment>"));
		// Every call ends the JVM here; callers rely on this and do not continue after usage.
		System.exit(exitCode);
	}
}
