/*
 * Reads annotated .properties files from an input directory, turns each documented property into a
 * PropertyMetadata XML element, and loads those elements into the database. Properties marked as
 * not database-supported go into a generated filesystem.properties file instead. main runs the
 * steps in a fixed order: argument handling and validation, parsing plain files and then *_ext
 * extension files, running the external converter classes, dumping PropertyList.xml, writing
 * filesystem.properties, and finally the database load. The steps share propertyListElem and
 * fileSystemPropertiesList. Parsing is a line-driven state machine that keeps the current file
 * block in PropertyFileHolder and the current property block in PropertyHolder.
 */
package com.pelmevel.tools.property.converter;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class PropertyConverter {

	private static final YFCLogCategory cat = YFCLogCategory
			.instance(PropertyConverter.class);
	
	
	/**
	 * Generated in inputDir by generateFileSystemPropertiesFile; readPropertiesFiles skips a file
	 * of this name so the tool never parses its own output.
	 */
	private static final String FILE_SYSTEM_PROPERTIES_FILE="filesystem.properties";
	
	/**
	 * Base name of the dumped XML; dumpPropertyListXML appends ".xml".
	 */
	private static final String PROPERTY_LIST_XML="PropertyList";
	
	/**
	 * Root element name of propertyListElem, and also the child element that
	 * processExtnConverterClass looks for in a converter's output.
	 */
	private static final String DATABASE_PROPERTIES = "DatabaseProperties";
	/**
	 * Child of the root that holds PropertyFileMetaData entries; created only on first use.
	 */
	private static final String PROPERTY_FILES = "PropertyFiles";
	
	/**
	 * Optional XML in inputDir that maps property file names to converter classes; files listed
	 * there are not parsed line by line.
	 */
	private static final String EXTN_CONVERTER_XML="extnConverter.xml";
	
	/**
	 * Static, keyed by bare file name with the converter class name as value; filled by
	 * loadExtnConverterXML before the directory scan so the scan can skip these files.
	 */
	private static Map<String, String> extnConverterMap = new HashMap<String, String>();
	/**
	 * Same as extnConverterMap, but only for names that contain ".properties_" and end with
	 * "_ext". These are kept apart so they are run after the plain converter files.
	 */
	private static Map<String, String> extnConverterMapForExtnFiles = new HashMap<String, String>();
	
	

	/**
	 * Taken from the inputDir option; doDirectoryValidations rejects the run if it is missing or
	 * does not exist.
	 */
	private String inputDir;

	/**
	 * When false, loadPropertiesInDB forces the audit.required system property to "false" for the
	 * duration of the load.
	 */
	private boolean auditProperties = false;

	/**
	 * Set from the errorMode JVM system property. When true, a failed database insert is rethrown
	 * and PropertyHolder is told to fail on exceptions.
	 */
	private boolean bErrorMode = false;
	
	
	/**
	 * Group name mapped to its extension files in directory-listing order. Filled during the scan
	 * and processed only after every plain file.
	 */
	private Map<String, List<File>> extnGroupPropertiesMap = new HashMap<String, List<File>>();

	/**
	 * Lines for filesystem.properties: a group name when a whole file is not database-supported,
	 * "group.property" for single properties, and names returned by converters.
	 * processPropertiesFile also checks it, so once a group is listed here its remaining lines are
	 * ignored.
	 */
	private List<String> fileSystemPropertiesList = new ArrayList<String>();

	
	/**
	 * Open only inside generateFileSystemPropertiesFile; writePreDefinedFileSystemProperties
	 * writes through it and so must be called only from there.
	 */
	private BufferedWriter bufwriter = null;
	
	/**
	 * DatabaseProperties root that collects one PropertyMetadata child per accepted property, plus
	 * the optional PropertyFiles child.
	 */
	private YFCElement propertyListElem = YFCDocument.createDocument(DATABASE_PROPERTIES).getDocumentElement();
	
	private YFCElement propertyFileListElem=null;
	
	
	/**
	 * Comma splitter for PROPERTY_PERMISSIBLE_VALUES lists.
	 */
	private static Pattern permissibleValuesPat = Pattern.compile(",");

	// always written to filesystem.properties in addition to the collected entries
	private static final String[] preDefinedFileSystemProperties = { "logService", "si_config", "sqlMessages",
			"jdbcService", "jdbcServiceCustomer", "yfs.yfs.logall" };

	/**
	 * Each step depends on state left by the previous one, so the order below must be kept.
	 */
	public static void main(String[] args) throws Exception {
		
		PropertyConverter obj=new PropertyConverter();
		// Validates the environment and loads the converter map; the directory scan needs that map
		// to know which files to skip.
		obj.handleArguments(args);
		
		obj.readPropertiesFiles();
		// Converter output is appended after the properties parsed from files.
		obj.processExtnConverterFiles();
		
		obj.dumpPropertyListXML();
		
		// Runs after all parsing, so the file holds every group and property collected so far.
		obj.generateFileSystemPropertiesFile();
		
		// Runs last, so PropertyList.xml and filesystem.properties are already written if the
		// database load fails.
		obj.loadPropertiesInDB();
	}

	/**
	 * Reads command-line options into fields and prepares the runtime. inputDir is read first
	 * because directory validation and loadExtnConverterXML both build paths from it.
	 */
	void handleArguments(String[] args) throws Exception {
		ArgumentParser parser = new ArgumentParser(args);

		Map<String, String> _options = parser.getOptions();
		if (_options.containsKey("inputDir")) {
			this.inputDir = _options.get("inputDir");
		}
		// Throws unless database property management is enabled or the validateDBPropMgmt option
		// is "N".
		this.validateDBPropMgmt(_options);

		this.doDirectoryValidations();
		
		this.initializeLogging(_options);

		YFSInitializer.initializeErrorCodes();
		// Cache management is initialised only when loadCache is given and Utils.isTrue accepts
		// its value.
		if (_options.containsKey("loadCache")) {
			String cache = _options.get("loadCache");
			if (Utils.isTrue(cache)) {
				YCPSystem.initializeCacheManagement();
			}
		}
		
		
		
		// Must run before readPropertiesFiles so converter-handled files are excluded from line
		// parsing.
		this.loadExtnConverterXML();
		

		if (_options.containsKey("audit")) {
			String audit = _options.get("audit");
			if (Utils.isTrue(audit)) {
				this.auditProperties = true;
			}
		}

		// Taken from a JVM system property, not from the command-line options; only "Y" or "true"
		// turn it on.
		String errorMode = System.getProperty("errorMode");
		if (errorMode != null
				&& ("Y".equals(errorMode) || "true".equals(errorMode))) {
			bErrorMode = true;
		}

		PropertyHolder.getInstance().setFailOnException(bErrorMode);
	}

	/**
	 * Sends each PropertyMetadata child of the root to doManage, reusing one template element for
	 * every call. A failure is logged, and the loop moves on to the next element unless bErrorMode
	 * is set. Everything is committed once after the loop; the context is closed and the audit
	 * setting restored in finally.
	 */
	private void loadPropertiesInDB() throws Exception {
		
		YCPEntityApi api=YCPEntityApi.getInstance();
		
		YFCDocument templateDoc=YFCDocument.createDocument("PropertyMetadata");
		YFCElement templateElem=templateDoc.getDocumentElement();
		
		/*
		<PropertyMetadata BasePropertyName="" Category=""/>
		*/
		templateElem.setAttribute("BasePropertyName","");
		templateElem.setAttribute("Category","");
		// Saved before the override so finally can put it back. If it was unset to begin with, the
		// forced "false" stays in place after the method.
		String systemAuditProp=System.getProperty("audit.required");
		if(!auditProperties){
			System.setProperty("audit.required","false");
		}
		
		YCPContext ctx=null;
		cat.debug(" loading properties : "+propertyListElem);
		try{
			
			ctx=new YCPContext("PropertyLoader","PropertyLoader");
			/*
			<DatabaseProperties>
				<PropertyMetadata BasePropertyName="" Category="">
					<PropertyList>					
					</PropertyList>
				</PropertyMetadata>
			</DatabaseProperties>
			*/
						
			for(YFCElement propElem : propertyListElem.getChildren("PropertyMetadata")){
				try{
					YFCDocument outDoc=YFCDocument.createDocument("PropertyMetadata");
					api.doManage(ctx,"PropertyMetadata",propElem,outDoc,templateElem);	
				}catch(Exception ex){					
					cat.fatal(G11N.getString("resources/afc",
							"Error loading property in database : {1}", new String[] { propElem.getString() }));					
					cat.fatal(ex);
					// In error mode the first failure leaves the loop, so commit is skipped;
					// finally still closes the context.
					if(bErrorMode){
						throw ex;
					}
				}
			}
			// One commit for all elements, so without error mode the successful inserts are kept
			// even if others failed.
			ctx.commit();			
		}finally{
			if(ctx!=null){
				ctx.close();
			}
			if(systemAuditProp!=null){
				System.setProperty("audit.required",systemAuditProp);	
			}
		}		
	}

	
	/**
	 * Serializes the whole root document, including PropertyFiles, to inputDir/PropertyList.xml.
	 * For example, inputDir "/opt/props" gives "/opt/props/PropertyList.xml".
	 */
	void dumpPropertyListXML() throws Exception{
		
		if(!YFCCommon.isStringVoid(inputDir)){
			cat.debug(G11N.getString("resources/afc",
					"generating PropertyList.xml file in directory : {1}", new String[] { inputDir }));
			
			StringBuilder builder=new StringBuilder();
			builder.append(inputDir);
			builder.append(File.separator);
			builder.append(PROPERTY_LIST_XML);
			builder.append(".xml");			
			
			String outXMLFilePath = builder.toString();
			File outXMLFile = new File(outXMLFilePath);
			FileOutputStream out=new FileOutputStream(outXMLFile);
			
			propertyListElem.getOwnerDocument().serialize(out);
		}
	}
	
	
	/**
	 * Scans only the top level of inputDir and skips subdirectories. Reserved and
	 * converter-handled names are skipped. A name ending in ".properties" is parsed at once, with
	 * the text before the first ".properties" as the group. A name such as
	 * "yfs.properties_site_ext" is queued under group "yfs". Any other name is ignored. Extension
	 * files are parsed after the loop.
	 */
	@SuppressWarnings({ "static-access", "unchecked" })
	void readPropertiesFiles() throws Exception {
		String groupName = null;

		File propertiesDir = new File(this.inputDir);
		if (!propertiesDir.exists()) {
			throw new Exception(G11N.getString("resources/afc",
					"Properties dir does not exist"));
		}

		File[] propertiesFiles = propertiesDir.listFiles();

		// listFiles returns null when the path is not a directory or cannot be read.
		if (propertiesFiles == null) {
			throw new Exception(G11N.getString("resources/afc",
					"properties files not found"));
		}

		for (File propertiesFile : propertiesFiles) {

			if (propertiesFile.isDirectory()) {
				continue;
			}

			String propertiesFileName = propertiesFile.getName();

			// Reserved names are never parsed; filesystem.properties is this tool's own output.
			if ("customer_overrides.properties".equals(propertiesFileName)
					|| "filesystem.properties".equals(propertiesFileName)
					|| "safestart.properties".equals(propertiesFileName)
					|| this.extnConverterMap.containsKey(propertiesFileName)
					|| this.extnConverterMapForExtnFiles.containsKey(propertiesFileName)
					) {
				continue;
			}

			if (!propertiesFileName.endsWith(".properties")) {

				if (propertiesFileName.contains(".properties_")
						&& propertiesFileName.endsWith("_ext")) {

					int indexProperties = propertiesFileName
							.indexOf(".properties");

					groupName = propertiesFileName.substring(0,
							indexProperties);

					this.addToExtnPropertiesMap(groupName, propertiesFile);
				}

			} else {

				int indexProperties = propertiesFileName.indexOf(".properties");
				groupName = propertiesFileName.substring(0, indexProperties);

				this.processPropertiesFile(groupName, propertiesFile);

			}
		}

		// Groups are visited in HashMap order, so the order between groups is not fixed.
		this.processExtnPropertiesFile();
	}

	
	
		
	/**
	 * Runs only in documentation mode. It builds a PropertyFileMetaData element whose LinkName
	 * replaces ".properties" with ".html", so "yfs.properties" becomes "yfs.html".
	 */
	private void createXML(PropertyFile propFile) {
		if(!PropertyDocumenter.isInvokedForDoc()){
			return;
		}
		YFCDocument propertyFileMetaDoc=YFCDocument.createDocument("PropertyFileMetaData");
		YFCElement propFileMetaElem=propertyFileMetaDoc.getDocumentElement();
		
		/*<PropertyFileMetaData Name="" InName="" LinkName="" Description="">
		</PropertyFileMetaData>*/
		
		
		String linkName = propFile.getPropertyFileName().replace(".properties", ".html");
		propFileMetaElem.setAttribute("Name", propFile.getPropertyFileName());
		propFileMetaElem.setAttribute("InName", propFile.getPropertyInFileName());
		propFileMetaElem.setAttribute("LinkName", linkName);
		propFileMetaElem.setAttribute("Description", propFile.getDescription());
		
		this.appendPropertyFileToPropertyFileList(propFileMetaElem);
		
	}
	
	/**
	 * Creates the PropertyFiles child on first use, so the root has it only if at least one file
	 * block was completed in documentation mode.
	 */
	private void appendPropertyFileToPropertyFileList(YFCElement propertyElem){
		
		if(propertyFileListElem==null){
			propertyFileListElem=propertyListElem.createChild(PROPERTY_FILES);
		}
		
		propertyFileListElem.importNode(propertyElem);
		
	}
	
	/**
	 * Turns a finished property into a PropertyMetadata element. A property that is not
	 * database-supported is dropped unless in documentation mode. A blank base name always drops
	 * it; a blank category drops it outside documentation mode. Extended properties get only the
	 * identifying attributes and none of the modifiable, override, description, type or
	 * permissible-values attributes.
	 */
	private void createXML(Property prop) {
		if(!prop.getIsDatabaseSupported() && !PropertyDocumenter.isInvokedForDoc()){
			return;
		}
		
		if(YFCCommon.isStringVoid(prop.getBasePropertyName())){
			cat.warn(G11N.getString("resources/afc",
					" unable to resolve property : {1} belonging to category {2}", new String[] {
							prop.getBasePropertyName(),
							prop.getCategory(),
							}));
			return;
		}
		
		if(YFCCommon.isStringVoid(prop.getCategory()) && !PropertyDocumenter.isInvokedForDoc()){
			cat.warn(G11N.getString("resources/afc",
					" unable to resolve property : {1} belonging to category {2}", new String[] {
							prop.getBasePropertyName(),
							prop.getCategory(),
							}));
			return;
		}
		
		YFCDocument propertyMetaDoc=YFCDocument.createDocument("PropertyMetadata");
		YFCElement propMetaElem=propertyMetaDoc.getDocumentElement();
		
		String propertyName=prop.getBasePropertyName().trim();
		
		String category=prop.getCategory();
		
		propMetaElem.setAttribute("Category",category);
		
		String propGroup=prop.getPropertyGroup();
		// Group falls back to the category; for example, a property with no PROPERTY_GROUP in
		// group "yfs" gets Group="yfs".
		if ((propGroup == null) || (propGroup.equals("")))
				propMetaElem.setAttribute("Group",category);
		else
			propMetaElem.setAttribute("Group",propGroup);
		
		propMetaElem.setAttribute("BasePropertyName",propertyName);
		
		propMetaElem.setAttribute("DatabaseSupport",prop.getIsDatabaseSupported());

		// Set by processLine when a file detail block was read earlier in the same file.
		if(prop.getFileReference() != null) {
			propMetaElem.setAttribute("PropertyFileReference",prop.getFileReference().getPropertyFileName());
		}
		if(!prop.getIsExtendedProperty()){
			propMetaElem.setAttribute("Modifiable",prop.getModifiable());
			propMetaElem.setAttribute("ModifiableAtRuntime",prop.getModifiableAtRuntime());
			propMetaElem.setAttribute("ServerOverride", prop.getServerOverride());
			propMetaElem.setAttribute("UserOverride", prop.getUserOverride());
			propMetaElem.setAttribute("Description", prop.getDescription());
			propMetaElem.setAttribute("DataType", prop.getPropertyType());
			propMetaElem.setAttribute("PermissibleValues", this.getPermissibleValuesForProperty(prop));
		}
		
	
		
		// Every property gets a single BASE override entry; FactoryValue is added only when the
		// parsed value is not blank.
		YFCElement propListElem=propMetaElem.createChild("PropertyList");
		// Add factory property
		YFCElement propElem=propListElem.createChild("Property");
		propElem.setAttribute("PropertyOverride","BASE");
		
		String propValue=prop.getPropertyValue();
		if(!YFCCommon.isStringVoid(propValue)){
			propElem.setAttribute("FactoryValue",propValue);
		}
	
		
		if(YFCCommon.isStringVoid(propValue) &&  !YFCCommon.isStringVoid(propertyName)){
			cat.debug(
					G11N.getString("resources/afc",
							"value is blank for property : {1}",
							new String[] { propertyName }));
		}
		
		this.appendPropertyToPropertyList(propMetaElem);
		
	}

	private void appendPropertyToPropertyList(YFCElement propertyElem){
		
		propertyListElem.importNode(propertyElem);		
	}
	
	/**
	 * Dispatches one trimmed line according to the current parse state, and earlier checks take
	 * priority. While a file detail block is open, lines feed the file metadata. With no open
	 * property, only a file-level DATABASE_SUPPORT tag matters. Inside a property, lines before
	 * PROPERTY_NAME are ignored. The remaining tags and name=value lines then fill the Property
	 * until PROPERTY_END.
	 */
	private void processLine(String trimTmpLine, String groupName)
			throws Exception {
				
		if (trimTmpLine.startsWith("## PROPERTY_FILE_DETAIL_START")) {
			PropertyFileHolder.getInstance().initializePropertyFile();
			return;
		}
		
		PropertyFile fileObj = PropertyFileHolder.getInstance()
		.getCurrentPropertyFile();
		
		if(fileObj!=null && !fileObj.isComplete()){
			if (trimTmpLine.startsWith("## PROPERTY_FILE_NAME")) {
				// Keeps the first word after the first colon; "## PROPERTY_FILE_NAME:
				// yfs.properties (core)" yields "yfs.properties".
				int index = trimTmpLine.indexOf(":");
				String value = trimTmpLine.substring(index + 1).trim();
				if(value.indexOf(" ")!=-1){
					value = value.substring(0,value.indexOf(" "));
				}
				fileObj.setPropertyFileName(value.trim());
			}
			else if (trimTmpLine.startsWith("## PROPERTY_IN_FILE_NAME")) {
				int index = trimTmpLine.indexOf(":");
				String value = trimTmpLine.substring(index + 1).trim();
				if(value.indexOf(" ")!=-1){
					value = value.substring(0,value.indexOf(" "));
				}
				fileObj.setPropertyInFileName(value.trim());
			}
			else if (!trimTmpLine.startsWith("## PROPERTY_FILE_DESCRIPTION")){
				if(trimTmpLine.startsWith("## PROPERTY_FILE_DETAIL_END")){
					fileObj.setComplete();
					this.createXML(fileObj);
				}
				else
					fileObj.addDescription(trimTmpLine.replaceAll("#","").trim()+" ");
			}
			// While the block is open, no line reaches the property handling below.
			return;
		}
		
		if (trimTmpLine.startsWith("## PROPERTY_START")) {
			PropertyHolder.getInstance().initializeProperty();
			return;
		}
				
		Property obj = PropertyHolder.getInstance().getCurrentProp();
		if (obj == null) {
			// A file-level "N" adds the bare group name, which makes processPropertiesFile ignore
			// the rest of this group's lines, including its extension files. A missing value
			// counts as "Y".
			if(trimTmpLine.startsWith("## DATABASE_SUPPORT:")) {
				int index = trimTmpLine.indexOf(":");
				String value = trimTmpLine.substring(index + 1);
				if (YFCCommon.isStringVoid(value)) {
					cat.debug(G11N.getString("resources/afc",
							"Value for DATABASE_SUPPORT tag not specified for file...setting to Y"));
					value = "Y";
				} else{
					value = value.trim();
				}
				if ("N".equals(value)) {
					cat.debug(G11N.getString("resources/afc", 
							" file {1} is not database supported", new String[] { fileObj != null ? fileObj.getPropertyFileName() : groupName }));
					this.addToFileSystemList(groupName, null);
				}
			}
			return;
		}
		
		// Links the property to the file block from earlier in the same file; the file block is
		// cleared when the file ends.
		if(fileObj!=null){
			obj.setFileReference(fileObj);
		}

		// The category is always the group derived from the file name, whatever the file contents
		// say.
		if(trimTmpLine.startsWith("## PROPERTY_NAME:")){
			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			obj.setBasePropertyName(value.trim());
			obj.setCategory(groupName);
			obj.setPropertyNameTagSpecified(true);
			return;
		}
		
		// Tags must follow PROPERTY_NAME; anything earlier is dropped, except PROPERTY_END, which
		// still closes the property.
		if(!obj.isPropertyNameTagSpecified() && !trimTmpLine.startsWith("## PROPERTY_END")){
			return;
		}
		
	
		
		if (trimTmpLine.startsWith("## PROPERTY_GROUP:")) {

					int index = trimTmpLine.indexOf(":");
					String value = trimTmpLine.substring(index + 1);
					obj.setPropertyGroup(value.trim());
					return;
		}
		
		if(trimTmpLine.startsWith("## DATABASE_SUPPORT:")){

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for DATABASE_SUPPORT tag not specified...setting to Y"));
				value = "Y";
			} else{
				value = value.trim();
			}
			// A per-property "N" adds "group.name"; group "yfs" and name "a.b" give "yfs.a.b".
			if ("N".equals(value)) {
				obj.setIsDatabaseSupported(false);
				cat.debug(G11N.getString("resources/afc", "group is : {1} prop is : {2}",new String[]{groupName ,obj.getBasePropertyName()}));
				this.addToFileSystemList(groupName, obj.getBasePropertyName());
			}
			return;
		}
		
		if (trimTmpLine.startsWith("## EXTENDED_PROPERTY:")) {

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for EXTENDED_PROPERTY tag not specified...setting to N"));
				value = "N";
			} else{
				value = value.trim();
			}
			// Marks the property so that the next line not handled above is read as its name=value
			// declaration.
			if ("Y".equals(value)) {
				obj.setIsExtendedProperty(true);
				obj.setReadPropertyExtension(true);
			}
			return;
		}
		
		// This check comes before the PROPERTY_END check, so the declaration line is consumed here
		// even if it does not look like one.
		if(obj.getIsExtendedProperty() && obj.getReadPropertyExtension()){
			this.processPropertyNameValueDeclaration(obj, groupName, trimTmpLine);						
			obj.setReadPropertyExtension(false);
			return;
		}
		
		// The property is recorded only if PROPERTY_NAME was given and its declared name matched;
		// otherwise it is only logged.
		if (trimTmpLine.startsWith("## PROPERTY_END")) {
			PropertyHolder.getInstance().terminateProperty();
			if(obj.isPropertyNameTagSpecified()){
							
				if (obj.isPropertyNameMismatch()) {
					cat.warn(G11N.getString("resources/afc", 
							"Property name does not match with PROPERTY_NAME tag for property {1} ..Ignoring the property", new String[] { obj.getBasePropertyName() }));
				} else{
					this.createXML(obj);
				}
			}
			else {
				cat.warn(G11N.getString("resources/afc", 
								"PROPERTY_NAME tag not specified..Ignoring the property"));
			}
			return;
		}

		// After PROPERTY_DESCRIPTION, every following line starting with "##" and not handled
		// above becomes description text. The first line without "##" ends the description and is
		// then parsed normally below.
		if(obj.getReadPropertyDesc()){
			if(trimTmpLine.startsWith("##")){
				int index = trimTmpLine.indexOf("##");
				String value = trimTmpLine.substring(index + 2);
				obj.appendDescription(" "+value.trim());
				return;
			}
			else{	
				obj.setReadPropertyDesc(false);
			}
		}
		
		// MODIFIABLE defaults to "Y"; the other flag tags below default to "N".
		if (trimTmpLine.startsWith("## MODIFIABLE:")) {

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for MODIFIABLE tag not specified...setting to Y"));
				value = "Y";
			} else{
				value = value.trim();
			}
			obj.setModifiable(value);
		}
		
		else if (trimTmpLine.startsWith("## MODIFIABLE_AT_RUNTIME:")) {

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for MODIFIABLE_AT_RUNTIME tag not specified...setting to N"));
				value = "N";
			} else{
				value = value.trim();
			}
			obj.setModifiableAtRuntime(value);
		}
		
		else if (trimTmpLine.startsWith("## SERVER_OVERRIDE:")) {

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for MODIFIABLE_AT_RUNTIME tag not specified...setting to N"));
				value = "N";
			} else{
				value = value.trim();
			}
			obj.setServerOverride(value);
		}
		
		else if (trimTmpLine.startsWith("## USER_OVERRIDE:")) {

			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value)) {
				cat.debug(G11N.getString("resources/afc",
						"Value for USER_OVERRIDE tag not specified...setting to N"));
				value = "N";
			} else{
				value = value.trim();
			}
			obj.setUserOverride(value);
		}
		
		else if (trimTmpLine.startsWith("## PROPERTY_TYPE:")) {
	
			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value) ) {
				cat.debug(G11N.getString("resources/afc",
						"Value for PROPERTY_TYPE tag not specified"));
			}
			else{
				obj.setPropertyType(value.trim());
			}
		}
		
		else if (trimTmpLine.startsWith("## PROPERTY_PERMISSIBLE_VALUES:")) {
	
			int index = trimTmpLine.indexOf(":");
			String value = trimTmpLine.substring(index + 1);
			if (YFCCommon.isStringVoid(value) ) {
				cat.debug(G11N.getString("resources/afc",
						"Value for PROPERTY_PERMISSIBLE_VALUES tag not specified"));
			}
			else{
				this.setPermissibleValues(value.trim(),obj);
			}
		}
		
		else if (trimTmpLine.startsWith("## PROPERTY_DESCRIPTION")) {
			obj.setReadPropertyDesc(true);
		}

		else {
			// Lines that match no tag are tried as name=value declarations; comment lines are
			// filtered out there.
			this.processPropertyNameValueDeclaration(obj, groupName, trimTmpLine);
		}

	}

	/**
	 * Feeds each non-blank trimmed line to processLine unless the group is already listed for the
	 * file system. Clearing the file block at the end stops it from carrying into the next file.
	 */
	private void processPropertiesFile(String groupName, File propertiesFile)
			throws Exception {

		G11N.printString("resources/afc", "processing file {1}", new String[]{ propertiesFile.getName()});

		// No charset is given, so the platform default encoding is used.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(propertiesFile)));

		String tmpLine = reader.readLine();

		while (tmpLine != null) {

			if (!YFCCommon.isStringVoid(tmpLine)) {
				
				String trimTmpLine = tmpLine.trim();

				if (trimTmpLine.length() > 0
						&& !this.fileSystemPropertiesList.contains(groupName)) {
					this.processLine(trimTmpLine, groupName);
				}

			}

			tmpLine = reader.readLine();
		}
		
		PropertyFileHolder.getInstance().clearCurrentPropertyFile();

	}

	/**
	 * Runs after all plain files, so a group marked file-system-only by its base file also skips
	 * its extension files.
	 */
	private void processExtnPropertiesFile() throws Exception {

		cat.debug(G11N.getString("resources/afc", "processing properties extensions"));

		Set<Map.Entry<String, List<File>>> extnGrpSet = this.extnGroupPropertiesMap
				.entrySet();

		for (Map.Entry<String, List<File>> mapEntry : extnGrpSet) {

			String groupName = mapEntry.getKey();
			List<File> extnPropertiesFileList = mapEntry.getValue();

			for (File propertiesFile : extnPropertiesFileList) {

				this.processPropertiesFile(groupName, propertiesFile);
			}
		}

	}

	/**
	 * Appends to the group's list, creating it on first sight; files keep directory-listing order.
	 */
	private void addToExtnPropertiesMap(String groupName, File extnPropertiesFile) {

		cat.debug(G11N.getString("resources/afc",
				"adding extension file : {1}", new String[] { extnPropertiesFile.getName() }));

		if (!this.extnGroupPropertiesMap.containsKey(groupName)) {

			List<File> extnFileList = new ArrayList<File>();
			extnFileList.add(extnPropertiesFile);

			this.extnGroupPropertiesMap.put(groupName, extnFileList);
		} else {

			List<File> extnFileList = this.extnGroupPropertiesMap.get(groupName);
			extnFileList.add(extnPropertiesFile);
		}

	}

	/**
	 * Ignores the line if either of its first two characters is '#'. Otherwise the name is the
	 * text before the first '=' and the value is the rest. The name must equal the PROPERTY_NAME
	 * already set, or the property is flagged as a mismatch and later dropped. For example, with
	 * base name "a.b", the line "a.b=10" sets value "10".
	 */
	private void processPropertyNameValueDeclaration(Property obj,
			String groupName, String trimTmpLine) {
		// first two chars specify if we need to process this line

		char firstChar = trimTmpLine.charAt(0);
		char secondChar = trimTmpLine.length() > 1 ? trimTmpLine.charAt(1) : firstChar;

		if ('#' == firstChar || '#' == secondChar) {
			return;
		}

		String name = "";
		String value = "";

		try {

			// With no '=', indexOf gives -1 and substring throws, so the catch below handles that
			// line.
			int equalsIndex = trimTmpLine.indexOf("=");
			name = trimTmpLine.substring(0, equalsIndex);
			value = trimTmpLine.substring(equalsIndex + 1);

		} catch (Exception ex) {

			cat.warn(G11N.getString("resources/afc",
					" unable to process line {1}", new String[] { trimTmpLine }));
			return;
		}

		if (!YFCCommon.isStringVoid(name)
				&& !YFCCommon.isStringVoid(groupName)) {
			String existingName = obj.getBasePropertyName();
			if(!YFCCommon.equals(existingName, name, false)){
				obj.setPropertyNameMismatch(true);
				return;				
			}
			
			obj.setBasePropertyName(name);			
			obj.setPropertyValue(value);
			obj.setCategory(groupName);
		}
	}

	/**
	 * Overwrites inputDir/filesystem.properties with a header, the collected entries in insertion
	 * order, and then the predefined names.
	 */
	void generateFileSystemPropertiesFile() throws Exception {

		if (!YFCCommon.isStringVoid(this.inputDir)) {

			String fileSystemProperties = this.inputDir + File.separator
					+ FILE_SYSTEM_PROPERTIES_FILE;

			File fileSystemFile = new File(fileSystemProperties);

			OutputStreamWriter writer = new FileWriter(fileSystemFile);
			bufwriter = new BufferedWriter(writer);

			bufwriter
					.write(G11N.getString("resources/afc","## NOTE: THIS IS A GENERATED FILE. DO NOT MODIFY THE CONTENTS."));
			bufwriter.newLine();

			for (String forbidden : this.fileSystemPropertiesList) {

				bufwriter.write(forbidden);
				bufwriter.newLine();
			}

			this.writePreDefinedFileSystemProperties();

			bufwriter.flush();
			bufwriter.close();
		}
	}

	/**
	 * A null property adds the group alone; otherwise "group.property" is added. Both skip
	 * duplicates by a list lookup.
	 */
	private void addToFileSystemList(String groupName, String property) {

		if (property == null) {

			if (!this.fileSystemPropertiesList.contains(groupName)) {

				cat.debug("adding group " + groupName + " to file system list");
				
				this.fileSystemPropertiesList.add(groupName);
			}
		} else {

			String groupPropCombo = groupName + "." + property;

			if (!this.fileSystemPropertiesList.contains(groupPropCombo)) {

				cat.debug(G11N.getString("resources/afc", "adding property {1} to file system list", new String[] { groupPropCombo }));
				this.fileSystemPropertiesList.add(groupPropCombo);
			}
		}
	}

	/**
	 * inputDir is mandatory and must exist on disk.
	 */
	private void doDirectoryValidations() throws Exception{
		
		if(YFCCommon.isStringVoid(this.inputDir)){
			throw new Exception(G11N.getString("resources/afc", "Input directory is mandatory"));
		}
		
		File inputDirectory=new File(this.inputDir);
		
		if(!inputDirectory.exists()){
			throw new Exception(G11N.getString("resources/afc", "Input directory not found"));
		}
	}
	
	/**
	 * Returns a Values XML string with one Value child per entry, stored as a single attribute
	 * value; an empty list gives only the Values element.
	 */
	private String getPermissibleValuesForProperty(Property prop){
		
		List<String> permissibleValues=prop.getPermissibleValues();
		/*<Values>
			<Value Name=""/>
		</Values>*/
		
		YFCDocument valDoc=YFCDocument.createDocument("Values");
		YFCElement valElem=valDoc.getDocumentElement();
		
		for(String val:permissibleValues){
			YFCElement elem=valElem.createChild("Value");
			elem.setAttribute("Name",val);			
		}
		
		return valElem.toString();
		
	}
	
	/**
	 * A missing file only logs a warning. Each File child needs both Name and Class, or it is
	 * skipped. Names matching the extension pattern go to the extension map, and all others go to
	 * the plain map.
	 */
	private void loadExtnConverterXML() throws Exception {
		
		String extnConverterFilePath=this.inputDir+File.separator+EXTN_CONVERTER_XML;
		
		File extnConverterXMLFile=new File(extnConverterFilePath);
		if(!extnConverterXMLFile.exists()){
			cat.warn(G11N.getString("resources/afc",
					"{1} file not found", new String[] { EXTN_CONVERTER_XML }));

			
		}else{
			cat.debug(G11N.getString("resources/afc",
					"processing {1} file", new String[] { EXTN_CONVERTER_XML }));
			
			YFCDocument doc=YFCDocument.getDocumentFor(extnConverterXMLFile);
			YFCElement elem=doc.getDocumentElement();
			for(YFCElement extn : elem.getChildren("File")){
				String fileName=extn.getAttribute("Name");
				String className=extn.getAttribute("Class");
				if(YFCCommon.isStringVoid(fileName) || YFCCommon.isStringVoid(className)){
					cat.warn(G11N.getString("resources/afc",
							" invalid Name/Class attribute in {1} file : {2}  {3}", new String[] { EXTN_CONVERTER_XML,fileName,className }));
					continue;
				}
				if(fileName.contains(".properties_") && fileName.endsWith("_ext")){
					extnConverterMapForExtnFiles.put(fileName,className);
				}
				else{
					extnConverterMap.put(fileName,className);
				}
			}
		}
	}
	
	/**
	 * Runs every plain converter before the extension converters, passing each the full path under
	 * inputDir.
	 */
	void processExtnConverterFiles() throws Exception{
		
		Set<Map.Entry<String, String>> entrySet=extnConverterMap.entrySet();
		for(Map.Entry<String, String> entry:entrySet){
			String className=entry.getValue();
			String fileName=this.inputDir+File.separator+entry.getKey();			
			this.processExtnConverterClass(fileName,className);
		}
		
		entrySet=extnConverterMapForExtnFiles.entrySet();
		for(Map.Entry<String, String> entry:entrySet){
			String className=entry.getValue();
			String fileName=this.inputDir+File.separator+entry.getKey();
			this.processExtnConverterClass(fileName,className);
		}
		
	}
	
	/**
	 * Loads the class by name and creates it with its no-argument constructor; it must implement
	 * IPropertyConverter. From the returned document, PropertyMetadata elements under the
	 * DatabaseProperties child join the root, and Property names under FileSystemProperties join
	 * the file-system list.
	 */
	@SuppressWarnings("unchecked")
	private void processExtnConverterClass(String fileName, String className) throws Exception {
		
		Class cls=Class.forName(className);
		
		IPropertyConverter obj=(IPropertyConverter) cls.newInstance();
		
		YFCDocument out=obj.processPropertiesFile(fileName);
		YFCElement elem=out.getDocumentElement();
		YFCElement databaseProperties=elem.getChildElement(DATABASE_PROPERTIES);
		if(databaseProperties!=null){
			for(YFCElement propertyMeta : databaseProperties.getChildren("PropertyMetadata")){				
				this.appendPropertyToPropertyList(propertyMeta);
			}
		}
		YFCElement fileSystemProperties=elem.getChildElement("FileSystemProperties");
		if(fileSystemProperties!=null){
			for(YFCElement property : fileSystemProperties.getChildren("Property")){
				String propName=property.getAttribute("Name");
				if(!YFCCommon.isStringVoid(propName)){
					this.fileSystemPropertiesList.add(propName);
				}
			}
		}
		
	}
	
	/**
	 * Writes each predefined name on its own line through the writer opened by the caller.
	 */
	private void writePreDefinedFileSystemProperties() throws Exception {
		
		int size = preDefinedFileSystemProperties.length;
		for(int i=0; i<size; i++){			
			String vendor = preDefinedFileSystemProperties[i] ;
			bufwriter.write(vendor);
			bufwriter.newLine();
		}	
	}
	
	/**
	 * Splitting with limit 0 drops trailing empty pieces, so "A, B,,C," yields "A", "B", "" and
	 * "C" after trimming.
	 */
	private void setPermissibleValues(String value,Property obj) {
		
		String[] permissibleValues=permissibleValuesPat.split(value,0);
		for(int i=0;i<permissibleValues.length;i++){
			String permissibleValue=permissibleValues[i];
			obj.addToPermissibleValues(permissibleValue.trim());		
		}
		
	}
	
	/**
	 * Skipped when the option is exactly "N". Otherwise DATABASE_PROPERTY_MANAGEMENT from
	 * si_config must be true, with false as the default when it is unset, or the run is aborted.
	 */
	private void validateDBPropMgmt(Map _options) throws Exception {
		String validateDBPropMgmt = null;
		if (_options.containsKey("validateDBPropMgmt")) {

			validateDBPropMgmt = (String) _options.get("validateDBPropMgmt");
		}
		if (validateDBPropMgmt != null) {
			if ("N".equals(validateDBPropMgmt)) {
				// if validateDBPropMgmt set to N, this check will be ignored
				return;
			}
		}
		boolean useDBProperty = Manager.getBooleanProperty(
				"si_config", "DATABASE_PROPERTY_MANAGEMENT",
				false);
		if (!useDBProperty) {
			Exception ex = new Exception(
					G11N
							.getString("resources/afc","The script can be used only for database based property management"));
			throw ex;
		}
	}
	
	/**
	 * Reconfigures logging only when the logging option is true and log4j.configuration is set;
	 * the resource is resolved relative to this class.
	 */
	private void initializeLogging(Map<String, String> _options){
		
		if(_options.containsKey("logging")){
			String logging=_options.get("logging");
			if(Utils.isTrue(logging)){
				
				String log4jconfig=Manager.getProperty("yfs","log4j.configuration");
				
				if(!YFCCommon.isStringVoid(log4jconfig)){
					
					YFCLogManager.configureLogging(PropertyConverter.class.getResource(log4jconfig));
				}				
			}
		}
	}
	
	
}
