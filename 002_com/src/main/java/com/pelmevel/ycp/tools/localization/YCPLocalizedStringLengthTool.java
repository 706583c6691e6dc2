/*
 * Builds and checks length limits for translatable factory setup strings in one of two modes
 * chosen by the MODE option. GENERATE reads datatype sizes, then entity XML to find which
 * attributes of which entities are marked CanTranslate="Y" with a known size, then walks factory
 * setup XML rows and writes each attribute value with the smallest size that applies to it. CHECK
 * loads that lengths file and a translations file as properties, then writes three lists: keys
 * whose translation is too long, keys with no translation, and translation keys with no length.
 * Parsed options live in static fields that main sets before any instance method runs. The
 * GENERATE stages must run in their fixed order, because each one reads the map the previous stage
 * filled.
 */
package com.pelmevel.ycp.tools.localization;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class YCPLocalizedStringLengthTool {

/**
 * When true, usage throws IllegalStateException instead of calling System.exit(1), so a caller in
 * the same JVM keeps running.
 */
static boolean NEVER_EXIT = false;

/**
 * Option values set once by main and read by the instance methods; null when the option was not
 * passed.
 */
static String _mode = "";
static String _reposDir = "";
static String _dtypesFile = "";
static String _fcDir = "";
static String _lengthsFile = "";
static String _translationsFile = "";
static String _outputFile = "";
/**
 * Stays empty unless VARIABLES_FILE is given, and variable resolution in validate and
 * initializeFcValuesDir happens only when it is non-empty.
 */
static Properties _variables = new Properties();
/**
 * Both missing-list paths default to files in the working directory when their options are absent.
 */
static String _missingTranslationsOutputFile = "";
static String _missingLengthOutputFile = "";

/**
 * Datatype Name mapped to a map holding its "Size" and "Type" strings; the first definition of a
 * name wins.
 */
Map _dtypes = new HashMap();
/**
 * Entity XML name mapped to an ArrayList of maps, each with the keys "Name" (attribute XML name)
 * and "DataSize" (size string taken from _dtypes).
 */
Map _translatableEntities = new HashMap();
/**
 * Subclass entity XMLName mapped to its raw Superclass attribute, filled by mappingEntityNames and
 * merged by updateSuperToSubXml.
 */
Map _subxmlToSuperNameMap = new HashMap();
/**
 * Factory setup attribute value mapped to the smallest DataSize string seen for it; sorted by
 * value.
 */
SortedMap _fcDataMap = new TreeMap();

	/** Logger and category related constants **/
	public static YFCLogCategory   _myLogger = null;

		/**
		 * Prints help and then either exits with status 1 or throws, so it never returns normally
		 * and the code after a usage() call in main does not run.
		 */
		public static void usage() {
			System.out.println("");
			System.out.println("");
			System.out.println("\tThis tool requires two arguments always. They are -MODE and -OUTPUT_FILE");
			System.out.println("\t\t-OUTPUTFILE <filename> must always be given");
			System.out.println("\t\t-MODE can be either 'CHECK' or 'GENERATE'");
			System.out.println("");
			System.out.println("\tIf you use '-MODE GENERATE', you should also pass three more arguments:");
			System.out.println("\t\t-ENTITY_DIR <dirname>, Directory path to the entity xml files");
			System.out.println("\t\t-DTYPES_FILE <filename>, Directory path to the data types xml files");
			System.out.println("\t\t-FC_DIR <dirname>, Directory path to the factory setup xml files");
			System.out.println("");
			System.out.println("\tIf you use '-MODE CHECK', you should also pass two more arguments:");
			System.out.println("\t\t-LENGTHS_FILE <filename>");
			System.out.println("\t\t-TRANSLATIONS_FILE <filename>");
			System.out.println("");
			System.out.println("\tIf you use RI Factory setups, you should also pass one more argument for resolving variables:");
			System.out.println("\t\t-VARIABLES_FILE <filename>");
			System.out.println("");
			System.out.println("");
			System.out.println("Example:  com.pelmevel.ycp.tools.localization.YCPLocalizedStringLengthTool -OUTPUT_FILE lengthsFile.txt -MODE GENERATE -ENTITY_DIR C:/Install/repository/entity -DTYPES_FILE C:/Install/repository/datatypes/datatypes.xml -FC_DIR C:/Install/repository/factorysetup/XMLS");
			System.out.println("Example:  com.pelmevel.ycp.tools.localization.YCPLocalizedStringLengthTool -OUTPUT_FILE discrepancies.txt -MODE CHECK -LENGTHS_FILE lengthsFile.txt -TRANSLATIONS_FILE literals2translate.properties");
			System.out.println("");
					
					if (NEVER_EXIT) {
						throw new IllegalStateException("YCPLocalizedStringLengthTool Exited");
					}
					System.exit(1);
		}

	/**
	 * Reads the options, checks the ones required by the chosen mode, then runs that mode on a
	 * fresh instance; exceptions from the work are printed and main returns normally.
	 */
	public static void main(String[] args) throws Throwable {

		ArgumentParser myArgs = new ArgumentParser(args);

		Map options = myArgs.getOptions();

		_mode = (String) options.get("MODE");
		_reposDir = (String) options.get("ENTITY_DIR");
		_dtypesFile = (String) options.get("DTYPES_FILE");
		_fcDir = (String) options.get("FC_DIR");
		_lengthsFile = (String) options.get("LENGTHS_FILE");
		_translationsFile = (String) options.get("TRANSLATIONS_FILE");
		_outputFile = (String) options.get("OUTPUT_FILE");
		// Loaded before the mode checks, so a VARIABLES_FILE is read even when the mode is
		// invalid.
		_variables = getVariablesPropertiesFile((String) options.get("VARIABLES_FILE"));
		_missingTranslationsOutputFile = (String) options.get("MISSING_TRANSLATION_FILE");
		if (_missingTranslationsOutputFile == null) {
			_missingTranslationsOutputFile = "./MissingTranslation.txt";
		}
		_missingLengthOutputFile = (String) options.get("MISSING_LENGTH_FILE");
		if (_missingLengthOutputFile == null) {
			_missingLengthOutputFile = "./MissingLength.txt";
		}
		
		// Because usage never returns, _mode is non-null once the equalsIgnoreCase checks below
		// are reached; the mode value is compared case-insensitively.
		if (_mode == null) {
			System.out.println("You must provide the 'MODE' option with value either 'Generate' or 'Check'");
			usage();
		} else {
			if (_outputFile == null) {
				System.out.println("You must provide the 'OUTPUT_FILE' option to indicate what file to write to.");
			}
		}
		
		// if mode is generate
		if (_mode.equalsIgnoreCase("GENERATE")) {

			// if any of the arguments are void
			if (	_reposDir == null
				|| _dtypesFile == null
				|| _fcDir == null) {

				System.out.println("ENTITY_DIR, DTYPES_FILE, and FC_DIR are required options when using MODE GENERATE");
				// Any of the three paths missing ends the run here, before an instance is built.
				usage();
			}

			try {
			// The order matters: initializeDTypes fills _dtypes, which
			// initializeTranslatableEntities needs for sizes, whose map in turn decides which rows
			// initializeFcValues reads, and dumpMaxLengths writes the result.
			YCPLocalizedStringLengthTool slt = new YCPLocalizedStringLengthTool();
			slt.initializeDTypes();
			slt.initializeTranslatableEntities();
			slt.initializeFcValues();
			slt.dumpMaxLengths();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (_mode.equalsIgnoreCase("CHECK")) {

			if (	_lengthsFile == null
				|| _translationsFile == null) {

				System.out.println("LENGTHS_FILE and TRANSLATIONS_FILE are required otpions when using MODE CHECK");
				// Either file missing ends the run here.
				usage();
			}

			try {
			YCPLocalizedStringLengthTool slt = new YCPLocalizedStringLengthTool();
			// CHECK needs none of the instance maps; validate works only from the two properties
			// files.
			slt.validate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any MODE other than GENERATE or CHECK, in any letter case, lands here.
			System.out.println("You must provide the 'MODE' option with value either 'Generate' or 'Check'");
			usage();
		}
	}

		/**
		 * Sets the shared static logger that every instance method writes to, so those methods
		 * must only be called on a constructed instance.
		 */
		YCPLocalizedStringLengthTool() {
		
			_myLogger    = YFCLogCategory.instance(this.getClass().getName());

		}

		/* 
		To validate each fc string, determine what attribute it comes from
		and look up the max length of that field
		*/
		private void validate() throws Exception {

		  // Both files go through getPropertiesFromFile, so keys containing spaces are kept whole;
		  // keys in both files are the source strings.
		  Properties lengthProps = getPropertiesFromFile(_lengthsFile);
		  Properties translProps = getPropertiesFromFile(_translationsFile);
		  
		  // All three output files are created or emptied up front, even when nothing ends up
		  // written to them.
		  FileWriter dataTooLongWriter = new FileWriter(_outputFile);
		  FileWriter missingTranslationOutputWriter = new FileWriter(_missingTranslationsOutputFile);
		  FileWriter missingLengthOutputWriter = new FileWriter(_missingLengthOutputFile);
		  
		  //Iterate through the unique translatable strings
		  Set lengthKeys = lengthProps.keySet();
		  // First pass: one entry per source string in the lengths file, whose value is its
		  // allowed length.
		  Iterator iter = lengthKeys.iterator();
		  while (iter.hasNext()) {
		  	String nextFcDataString = (String) iter.next();
		  	String nextFcDataLengthString = lengthProps.getProperty(nextFcDataString);
		  	// The translations file is keyed by the same source string, and its value is the
		  	// translated text.
		  	String nextFcDataTranslation = translProps.getProperty(nextFcDataString);
		  	
		  	if (!_variables.isEmpty()) {
				// Both the length and the translation are resolved against the same variables, so
				// a length written as a variable becomes a number before it is parsed below.
				nextFcDataLengthString = YFCVariableResolver.getResolvedString(nextFcDataLengthString, false, _variables, "#");
				nextFcDataTranslation = YFCVariableResolver.getResolvedString(nextFcDataTranslation, false, _variables, "#");
			}
			
			// With no translation, the key goes to the missing list and no length comparison is
			// made.
			if (nextFcDataTranslation == null) {
				_myLogger.warn("Translation not found for the string '" + nextFcDataString + "'");
				missingTranslationOutputWriter.write(nextFcDataString + "\n");
			} else {
			
		  		// compare its length with that of translation (used in DB)
		  		int lengthOfTranslation = nextFcDataTranslation.length();
	
		  		// compare the length of the string in fc with that of translation (in console repos)
		  		
		  		int nextFcDataLength = Integer.valueOf(nextFcDataLengthString).intValue();
		  		
		  		
		  		// Strict comparison: with a length of "40", a 40-character translation passes and
		  		// a 45-character one is written to the output file.
		  		if (lengthOfTranslation > nextFcDataLength) {
	
		  			_myLogger.info(G11N.getString("resources/afc", "Translation error, length too long ''{1}''", new String[]{nextFcDataString}));
		  			dataTooLongWriter.write(nextFcDataString + "\n");
		  		} // end if too long
			} // end else
		  } // end while loop through fc lengths
		  // The first two writers are finished here; the missing-length writer stays open for the
		  // second pass.
		  dataTooLongWriter.flush();
  		  dataTooLongWriter.close();  
		  missingTranslationOutputWriter.flush();
		  missingTranslationOutputWriter.close();  

		// loop through each translatable string in the extracted file
		// and ensure that it has a length in the lengths file.
		  Set trnsltnsSet = translProps.keySet();
		  // Second pass: each key of the translations file is looked up in the lengths file, and
		  // keys with no length are listed.
		  Iterator iter1 = trnsltnsSet.iterator();
		  while (iter1.hasNext()) {
			String nextFcDataTranslation = (String) iter1.next();
			String inLengthsFile = lengthProps.getProperty(nextFcDataTranslation);
			if (inLengthsFile == null) {
				_myLogger.warn("Length not found for the string '" + nextFcDataTranslation + "'");
				missingLengthOutputWriter.write(nextFcDataTranslation + "\n");
			}
		  }

		  missingLengthOutputWriter.flush();
		  missingLengthOutputWriter.close();  

		} // end validate()

		
		/* load up repository xml and extract maximum string lengths per translatable strings */
		
		private void initializeFcValues() throws Exception  {

			// FC_DIR may list several directories separated by commas; all of them feed the same
			// _fcDataMap.
			if (_fcDir.indexOf(",") != -1) {

				StringTokenizer st = new StringTokenizer(_fcDir, ",");
				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					initializeFcValuesDir(nextToken);
				}
			} else {
				initializeFcValuesDir(_fcDir);
			}


		}

		/**
		 * Walks a directory tree recursively, reads each .xml file, and treats every direct child
		 * of the root element as one data row named by its entity.
		 */
		private void initializeFcValuesDir(String dirName) throws Exception  {

		  File fcDir = new File(dirName);

		  // A missing directory throws with the path attached under FC_DIR, which stops GENERATE
		  // through main's catch.
		  if (!fcDir.exists()) {
		  	YFCException noFcDirException = new YFCException("Factory Setup directory does not exist!");
		  	noFcDirException.setAttribute("FC_DIR", dirName);
		  	throw noFcDirException;
						  }

		  File[] fcXml = fcDir.listFiles();

		  // File order does not change the result, because only the smallest size per value is
		  // kept.
		  for (int i =0; i < fcXml.length; i++) {

		  	File nextXmlFile = fcXml[i];
		  	// Unlike the entity scans, subdirectories are followed here.
		  	if(nextXmlFile.isDirectory()) {
		  		initializeFcValuesDir(nextXmlFile.getAbsolutePath());
			} else {

			if ((nextXmlFile.getName().endsWith(".xml") == true)) {
		  	
		  	_myLogger.info(nextXmlFile.getName());
		  	
                        YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());
                        
                        YFCElement fcDocElement = nextXmlDoc.getDocumentElement();
                        for (Iterator iter = ((YFCNode)fcDocElement).getChildren(); iter.hasNext();) {
                        	YFCNode nextFcDataRow = (YFCNode)iter.next();
                        	String fcEntityName = nextFcDataRow.getNodeName();
                        	// Rows whose element name is not a known translatable entity are
                        	// skipped.
                        	if (_translatableEntities.containsKey(fcEntityName)) {

                        		List entityTranslatableAttrs = (List)_translatableEntities.get(fcEntityName);

                        		for (Iterator attrIter = entityTranslatableAttrs.iterator(); attrIter.hasNext();) {
                        			Map translatableAttrMap = (Map)attrIter.next();
                        			String translatableAttrName = (String)translatableAttrMap.get("Name");
                        			String translatableAttrSize = (String)translatableAttrMap.get("DataSize");

                        			// Each translatable attribute of the entity is read from the
                        			// row; its value becomes the key of _fcDataMap.
                        			String fcDataValue = ((YFCElement)nextFcDataRow).getAttribute(translatableAttrName);

                        			// Values that YFCObject.isVoid reports as void are logged and
                        			// skipped, and the next attribute is processed.
                        			if (YFCObject.isVoid(fcDataValue)) {
                        				_myLogger.error(G11N.getString("resources/afc", "The value for attribute ''{1}'' on entity ''{2}'' in file ''{3}'' is not set for at least one fc data row.", new String[]{translatableAttrName,fcEntityName,nextXmlFile.getName()}));
                        				continue;
                        			}


                        			if (!(_variables.isEmpty())) {
                        				// The resolved text becomes the key, so values that only
                        				// differ before resolution can share a single entry.
                        				fcDataValue = YFCVariableResolver.getResolvedString(fcDataValue, false, _variables, "#");
									}
                        			// if this thing is already in the map, then only replace it if its size is smaller
                        			if (_fcDataMap.containsKey(fcDataValue)) {

                        				// Sizes are compared as integers: "Open" seen with 40,
                        				// then 10, then 64 ends with "10", whereas a string
                        				// comparison would rank "100" below "40".
                        				String smallastSizeSoFar = getSmallestSizeFromFcDataMap(fcDataValue);

                        				// Sizes are stored only for attributes whose datatype is
                        				// known, so neither size is null here.
                        				if (Integer.parseInt(translatableAttrSize) < Integer.parseInt(smallastSizeSoFar)) {
                        					_fcDataMap.put(fcDataValue, translatableAttrSize);
                        				}

                        			} else {
                        				_fcDataMap.put(fcDataValue, translatableAttrSize);
                        			}
                        		}

                        	}




                        }
					  } // end if name has ".xml"
					}

					}

			return;

		  }

		/**
		 * Scans the top-level .xml files of one entity directory and maps each Entity element's
		 * TableName to its XMLName; as a side effect, it records Superclass links in
		 * _subxmlToSuperNameMap.
		 */
		private Map mappingEntityNames(String dirName) {
		Map entityNamesMap = new HashMap();

		  File reposDir = new File(dirName);

		  if (!reposDir.exists()) {
		  	YFCException noReposException = new YFCException("Repository directory does not exist!");
		  	noReposException.setAttribute("ENTITY_DIR", dirName);
		  	throw noReposException;
		  }

		  File[] reposXml = reposDir.listFiles();

		  for (int i =0; i < reposXml.length; i++) {

		  	File nextXmlFile = reposXml[i];

			// Subdirectories are not read.
			if (nextXmlFile.isDirectory()) {
			} else {
			
			
		  	if ((nextXmlFile.getName().endsWith(".xml") == true)) {

				
				YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());

				YFCElement docElement = nextXmlDoc.getDocumentElement();
				
				// Matches Entity elements at any depth below the root.
				YFCNodeList entityNodeList = docElement.getElementsByTagName("Entity");
				
				for (int k = 0; k < entityNodeList.getLength(); k++) {

				 	YFCNode entityNode = entityNodeList.item(k);
				 	
				 	String entityName = ((YFCElement)entityNode).getAttribute("XMLName");
				 	String tableName = ((YFCElement)entityNode).getAttribute("TableName");
					// Only entities with both names are mapped, and a later file with the same
					// TableName overwrites the earlier one.
					if (entityName != null && tableName != null) {
				 		entityNamesMap.put(tableName, entityName);
				 	}
				 	if (((YFCElement)entityNode).hasAttribute("Superclass")) {
				 		_subxmlToSuperNameMap.put(entityName, ((YFCElement)entityNode).getAttribute("Superclass"));
				 	}
				 } // map each entity node's table name to its xml name
		  	} // end; correct kind of file.
		  } // end if not a directory else branch
		  } // end for loop on each of the files
		  

			return entityNamesMap;
		}

		/* load up repository xml and extract maximum string lengths per translatable strings */
		private void initializeTranslatableEntities() throws Exception  {
			
			
			// When the option lists several directories separated by commas, the table-name map
			// grows as each one is read, so a directory can resolve names from itself and from
			// earlier directories but not from later ones; superclass merging runs once, after all
			// of them.
			if (_reposDir.indexOf(",") != -1) {
				StringTokenizer st = new StringTokenizer(_reposDir, ",");
				Map entityNames = new HashMap();
				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					Map moreEntityNames = mappingEntityNames(nextToken);
					entityNames.putAll(moreEntityNames);
					initializeTranslatableEntitiesDir(nextToken, entityNames);
				}
				updateSuperToSubXml();
			
			} else {
				Map entityNames = mappingEntityNames(_reposDir);
				initializeTranslatableEntitiesDir(_reposDir, entityNames);
				updateSuperToSubXml();
			}
		}
		

		
		/**
		 * For each Entity element, works out the entity name and appends its translatable
		 * attributes to that entity's list in _translatableEntities.
		 */
		private void initializeTranslatableEntitiesDir(String dirName, Map entityNames) throws Exception  {

		  File reposDir = new File(dirName);

		  File[] reposXml = reposDir.listFiles();

		  for (int i =0; i < reposXml.length; i++) {

		  	File nextXmlFile = reposXml[i];

			if (nextXmlFile.isDirectory()) {
			} else {
			
			
		  	if ((nextXmlFile.getName().endsWith(".xml") == true)) {

				
                        YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());
                        
                        YFCElement docElement = nextXmlDoc.getDocumentElement();
                        
                        YFCNodeList entityNodeList = docElement.getElementsByTagName("Entity");
                        
                        for (int k = 0; k < entityNodeList.getLength(); k++) {

                        	YFCNode entityNode = entityNodeList.item(k);
                        	
                        	String entityName = ((YFCElement)entityNode).getAttribute("XMLName");
                        	String name = ((YFCElement)entityNode).getAttribute("Name");
                        	String xmlName = ((YFCElement)entityNode).getAttribute("XMLName");
                        	String tableName = ((YFCElement)entityNode).getAttribute("TableName");
                        	// The table-name lookup is used only when both Name and XMLName are
                        	// missing.
                        	if (name == null && xmlName == null) {
                        		entityName = (String)entityNames.get(tableName);
                        	}
                        	
                        	
                        	// With Name present but XMLName missing, the name is taken from Name
                        	// with every underscore removed.
                        	if (entityName == null) {
			  					
                        		_myLogger.warn("Problem getting entity name from XMLName attribute");
			  						
                        		// if no xml name then try to recover from name attribute
                        		// entityName = StringServerButtons_       -> StringServerButtons
                        		// entityName = DTNotificationDefinition_1 -> DTNotificationDefinition1
			  						
			  					
			  				entityName = ((YFCElement)entityNode).getAttribute("Name");

                        		if (entityName != null) {
                        			entityName = entityName.replaceAll("_","");
                        		}
			  					
			  				}
			  					
			  				// ok if still null
			  				if (entityName == null) {
			  					// Such an entity is logged and its attributes are skipped.
			  					_myLogger.error(G11N.getString("resources/afc", "Unrecoverable error getting entity name from file {1}", new String[]{nextXmlFile.getName()}));
                            
			  				} else {
			  		
                        		
                        		YFCNodeList attributesNodeList = ((YFCElement)entityNode).getElementsByTagName("Attribute");

                        		ArrayList translatableAttrs = null;
                        		// Entities met in several files or elements share one list, so
                        		// their attributes are appended to it.
                        		if (_translatableEntities.containsKey(entityName)) {
                        			translatableAttrs = (ArrayList)_translatableEntities.get(entityName);
                        		} else {
                                    translatableAttrs = new ArrayList();
                                    _translatableEntities.put(entityName, translatableAttrs);
                        		}

                        		
                        		for (int j = 0; j < attributesNodeList.getLength(); j++) {

                        			YFCNode attrNode = attributesNodeList.item(j);
                        			String attributeName =  ((YFCElement)attrNode).getAttribute("XMLName");
                        			
                        			// The fallback to Name drops underscores so that it matches
                        			// XML-style names.
                        			if (attributeName == null) {
			  						if (attributeName == null) {
			  							// if no xml name then try to recover from name attribute
			  							attributeName = ((YFCElement)attrNode).getAttribute("Name"); // 'DateTimeReleased '
			  							if (attributeName == null) {
			  								// Only reached when both names are missing, so the
			  								// logged attribute name is null; the attribute is
			  								// skipped.
			  								_myLogger.error(G11N.getString("resources/afc", "Unrecoverable error on entity ''{1}'' attribute xml: ''{2}''", new String[]{entityName, attributeName}));
			  								continue;
			  							}

			  							attributeName = attributeName.replaceAll("_","");
			  							_myLogger.warn("Null xmlname on entity '" +  entityName + "' attribute xml: '" + attributeName + "' recovery succeeded using 'Name' attribute");   
			  						}
                        			} 


                        			String attributeType = ((YFCElement)attrNode).getAttribute("DataType");
                        			// Attributes without a DataType are logged and never
                        			// considered translatable.
                        			if (attributeType == null) {

			  						_myLogger.info(G11N.getString("resources/afc", "Null attribute type on entity ''{1}'' attribute xml: ''{2}''.  The tool probably picked up the primary key or some other wrong thing because it is too indescriminate.", new String[]{entityName, attributeName}));  
			  							
			  					
                        			} else {


                        				// Null when the datatype is unknown, and such attributes
                        				// are skipped by the check just below.
                        				String attributeSize = getDataTypeSize(attributeType);
                        			
                        				// Only the exact value "Y" counts, and a known size is
                        				// also needed.
                        				String attributeCanTranslate = ((YFCElement)attrNode).getAttribute("CanTranslate");
			  					// If the string can be translated ie., is this a literal for translation?
                        				if (attributeCanTranslate != null && attributeCanTranslate.equals("Y") && attributeSize != null) {
                        					// The keys match those read back in
                        					// initializeFcValuesDir.
                        					HashMap translatableAttr = new HashMap();
                        					translatableAttr.put("Name", attributeName);
                        					translatableAttr.put("DataSize", attributeSize);
                        					translatableAttrs.add(translatableAttr);
                        				}
                        			} // endif has attributeType else branch
                        		}
                        	}
                        }
		  	} // end; correct kind of file.
		  } // end if not a directory else branch
		  } // end for loop on each of the files
		  


			return;
		}

		/**
		 * Appends each superclass's translatable attributes to its subclass's list, creating that
		 * list if needed; when the superclass has no list, nothing is stored for the subclass.
		 */
		private void updateSuperToSubXml() {
			for (Iterator iter = _subxmlToSuperNameMap.keySet().iterator(); iter.hasNext();) {
				String entityName = (String)iter.next();
				// Underscores are removed so the superclass name matches names built by the Name
				// fallback.
				String superName = ((String)_subxmlToSuperNameMap.get(entityName)).replaceAll("_","");
		
				ArrayList superTranslatableAttrs = (ArrayList)_translatableEntities.get(superName);
				ArrayList entityTranslatableAttrs = (ArrayList)_translatableEntities.get(entityName);
	
				if (entityTranslatableAttrs == null) {
					entityTranslatableAttrs = new ArrayList();
				}
	
				if (superTranslatableAttrs != null) {
					// An existing subclass list is extended in place, and then stored again under
					// the same key.
					entityTranslatableAttrs.addAll(superTranslatableAttrs);
					_translatableEntities.put(entityName, entityTranslatableAttrs);
				}
				
			}	
		}
		
		
		/**
		 * DTYPES_FILE may list several files separated by commas; all of them feed the same
		 * _dtypes map.
		 */
		private void initializeDTypes() throws Exception  {

			if (_dtypesFile.indexOf(",") != -1) {

				StringTokenizer st = new StringTokenizer(_dtypesFile, ",");
				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					initializeDTypesFile(nextToken);
				}
			} else {
				initializeDTypesFile(_dtypesFile);
			}


		}

		/**
		 * Records every DataType element's Size and Type under its Name; a duplicate name, within
		 * a file or across files, is logged and the first entry kept.
		 */
		private void initializeDTypesFile(String datatypesFile) throws Exception  {

                YFCDocument datatypesDoc = YFCDocument.getDocumentForXMLFile(datatypesFile);
                YFCElement docElement = datatypesDoc.getDocumentElement();

                YFCNodeList dataTypesNodeList = docElement.getElementsByTagName("DataType");
                
                for (int i = 0; i < dataTypesNodeList.getLength(); i++) {
                	YFCNode nextDataTypeNode = dataTypesNodeList.item(i);
                	String dtypeName = ((YFCElement)nextDataTypeNode).getAttribute("Name");
                	String dtypeSize = ((YFCElement)nextDataTypeNode).getAttribute("Size");
                	String dtypeType = ((YFCElement)nextDataTypeNode).getAttribute("Type");
                	HashMap dtypeMap = new HashMap();
                	dtypeMap.put("Size", dtypeSize);
                	dtypeMap.put("Type", dtypeType);
                	if (!_dtypes.containsKey(dtypeName)) {
                		_dtypes.put(dtypeName, dtypeMap);
                	} else {
                		_myLogger.error(G11N.getString("resources/afc", "The dtype {1} exists twice in the datatypes file." , new String[]{dtypeName}));
                	}
                }
			return;
		}
		
		/**
		 * Returns the size string stored for a factory setup value; callers check containsKey
		 * first.
		 */
		private String getSmallestSizeFromFcDataMap(String input) {
		
			try {
				
				return (String)_fcDataMap.get(input);
		
			} catch (Exception e) {

				_myLogger.error(G11N.getString("resources/afc", "Unrecoverable error getting the existing size from the map. The fc data value exists in memory but without a current size. Something went seriously wrong."));
			}
		
			return "";
		}
		
		/**
		 * Returns the Size of a known datatype; an unknown name gives a null map, whose
		 * NullPointerException is caught here, so the result is null.
		 */
		private String getDataTypeSize(String dataTypeName) {

			try {

			Map dtypeMap = (Map)_dtypes.get(dataTypeName);

				return (String)dtypeMap.get("Size");

			} catch (Exception e) {
				return null;
			}

		}

		/**
		 * Copies _fcDataMap into a Properties object and stores it with a comment header; this is
		 * the LENGTHS_FILE format that CHECK mode reads back.
		 */
		private void dumpMaxLengths() throws Exception {

			_myLogger.info(G11N.getString("resources/afc", "Output fc length map to {1}", new String[]{_outputFile}));
			String commentString = G11N.getString("resources/afc", "This file contains all translatable factory setup strings and the length of each.");
			Properties outputProps = new Properties();

		  	for (Iterator iter = _fcDataMap.keySet().iterator(); iter.hasNext(); ) {
		  		String fcDataValue = (String)iter.next();
		  		String fcDataSize = (String)_fcDataMap.get(fcDataValue);
		  		outputProps.put(fcDataValue, fcDataSize);
		  	}
		  	
		  	File of = new File(_outputFile);
		  	
		  	outputProps.store(new FileOutputStream(of), commentString);

		}

	 /**
	  * Reads the file as text, escapes every space, writes the result to a sibling ".tmp" file,
	  * loads that file as properties and deletes it. For example, "Open Order=Commande ouverte"
	  * becomes "Open\ Order=Commande\ ouverte", which loads with the key "Open Order"; an existing
	  * backslash-space is first turned back into a plain space so that it is not escaped twice.
	  * Spaces around "=" therefore become part of the key and value.
	  */
	 Properties getPropertiesFromFile(String filePathAndName) {
	  Properties newPropertyFile = new Properties();
	  
	  try {
	   String propertiesString = readFileContentsToString(filePathAndName);
	   propertiesString = propertiesString.replaceAll("\\\\ "," ");
	   propertiesString = propertiesString.replaceAll("\\\"", "\"");
	   propertiesString = propertiesString.replaceAll("\"", "\\\"");
	   propertiesString = propertiesString.replaceAll(" ", "\\\\ ");
	   // write propertiesString to temp file
	   File tempPropertiesFile = new File(filePathAndName + ".tmp");
	   writeString2File(propertiesString, tempPropertiesFile);
	   FileInputStream in = new FileInputStream(tempPropertiesFile);
	   newPropertyFile.load(in);
	   in.close();
	   
	   // A failed delete is only reported, and the properties already loaded are still returned.
	   if (!tempPropertiesFile.delete()) {
	    System.out.println("Unable to delete: "+ tempPropertiesFile);
	   }
	  } catch (IOException f) {
	   // On read or load failure, whatever was loaded so far is returned, which may be nothing.
	   f.printStackTrace();
	  }
	  
	  return newPropertyFile;
	 }

	 /**
	  * Reads the whole file, character by character, with the platform default charset; an
	  * IOException prints its trace and yields an empty string.
	  */
	 private String readFileContentsToString(String filename) {
		StringBuffer buffer = new StringBuffer();
		
		try {
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read())>-1) {
				buffer.append((char)ch);
			}
			
			in.close();
			return buffer.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}	
	 
	/**
	 * Writes the string with the platform default charset, the same one readFileContentsToString
	 * uses; it returns false on IOException.
	 */
	private boolean writeString2File(String str, File outFile) {
		
		  try {
			FileWriter out = new FileWriter(outFile);
			out.write(str);
			out.close();
			return true;
		
		  } catch (IOException e) {
			e.printStackTrace();
			return false;
		  }
		
		}


	/**
	 * Loads the variables from a classpath resource, adding a leading "/" to relative names so
	 * they resolve from the classpath root; a null name gives an empty Properties, which turns
	 * variable resolution off elsewhere.
	 */
	private static Properties getVariablesPropertiesFile(String variablesFile) {

		Properties oProps = new Properties();
		try {

			if (variablesFile != null) {

				if (!variablesFile.startsWith("/")) {
					oProps.load(YCPLocalizedStringLengthTool.class.getResourceAsStream("/"+variablesFile));
				} else {
					oProps.load(YCPLocalizedStringLengthTool.class.getResourceAsStream(variablesFile));
				}

			}
		} catch (IOException e) {
			// Read errors are rethrown wrapped in YFCException.
			throw new YFCException(e);
		}
		return oProps;
	}




}
