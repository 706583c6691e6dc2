/*
 * Compares the entities described in an input XML with the live database and applies the resulting
 * DDL over the caller's JDBC connection. Every public invoke overload leads to the W3C-document
 * form. That form collects table names from the XML, reads those tables from database metadata
 * into one entity repository, loads the XML into a second repository, and passes both to the
 * inherited schema generator. The generated DDL is captured in in-memory writers kept in the
 * shared file-name map. The four DDL buffers are then split into statements and executed in a
 * fixed order. Options, base schema and database type are instance state that each invoke
 * overwrites.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The schema particle synchronizer leverages the schema synchronizer
 * for the entities given in the input xml and executes the generated
 * ddl directly on the given connection.
 */
public class SchemaParticleSynchronizer extends SchemaSynchronizer {

	public static void main(String[] args) throws Exception {
		
	}
	
	/**
	 * Database product name from the connection metadata, passed to the generator and to delimiter
	 * detection.
	 */
	private String _dbType;
	
	/**
	 * Private, so instances come only from getInstance; each instance gets its own empty option
	 * map before invoke adds DT and CS.
	 */
	private SchemaParticleSynchronizer () {
		_options = new HashMap();
	}
	
	/**
	 * Returns a new synchronizer on every call, so callers never share option or schema state.
	 */
	public static SchemaParticleSynchronizer getInstance() {
		return new SchemaParticleSynchronizer();
	}

	public void invoke(
		Connection connection, 
		String schema,
		Document inputXml
	) throws Exception {
		// The dom4j document is serialized to text and reparsed as a W3C document so that all
		// overloads share one implementation; "NONE" means no datatype file.
		String inputXmlString = inputXml.asXML();
		invoke (connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(), "NONE");
	}

	public void invoke(
		Connection connection, 
		String schema,
		Document inputXml,
		String datatypes
	) throws Exception {
		String inputXmlString = inputXml.asXML();
		invoke (connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(), datatypes);
	}

	public void invoke(
		Connection connection, 
		String schema,
		org.w3c.dom.Document inputXml
	) throws Exception {
		invoke (connection, schema, inputXml, "NONE");
	}	
	
	public void invoke(
			Connection connection, 
			String schema,
			org.w3c.dom.Document inputXml,
			String datatypes
	) throws Exception {
		
		// DT holds the datatype file path, or "NONE".
		_options.put("DT", datatypes);
		
		// CS becomes Y when the product name contains MySQL or Microsoft, and N otherwise.
		if (supportMixedObjectNames(connection)) {
			this.addOption("CS", "Y"); // MUST RUN CASE SENSITIVE
		}
		else {
			this.addOption("CS", "N");
		}
		if(datatypes != null && !"NONE".equals(datatypes))
		{
			// datatypes is a file path; its root element is parsed into the process-wide datatype
			// repository before any comparison starts.
			YFCDataTypeRepository.getInstance().parse(YFCDocument.getDocumentFor(new File(datatypes)).getDocumentElement());
		}
		
		
		if (connection == null) throw new Exception(
			G11N.getString("resources/afc","Null connection provided to SchemaParticleSynchronizer.")
		);	
        if (inputXml == null) throw new Exception(
            G11N.getString("resources/afc","Null inputXml provided to SchemaParticleSynchronizer")
        );
        if (schema == null) throw new Exception(
            G11N.getString("resources/afc","Null schema provided to SchemaParticleSynchronizer")
        );
        
        long startMillis = System.currentTimeMillis();
        
        // These are JVM-wide system properties, so they stay set after invoke returns.
        System.setProperty("DBVerify", "Y");
        System.setProperty("sql.delimiter", ";");
        
        if (_debug) {
        	printDatedMessage("SchemaParticleSynchronizer invoked!");
        	printDatedMessage("\tUser:  " + connection.getMetaData().getUserName());
        	printDatedMessage("\tSchema:  " + schema);
        	printDatedMessage("\tDriver:  " + 
        			connection.getMetaData().getDriverName() + 
        			connection.getMetaData().getDriverVersion()
        		);
        	printDatedMessage("\tURL:  " + connection.getMetaData().getURL());
        }	
		
		
		_baseSchema = schema;
		_dbType = connection.getMetaData().getDatabaseProductName();
        
		// Uses the same product-name test as the CS option; it decides whether table names keep
		// their case.
		boolean mixedCaseObjectNames = supportMixedObjectNames(connection);
        
        //Need to create an Entity Repository which just contains the list of
        //entities to sync, so that we can use that list to query for the app
        //database structure.
        //
        // Parse the XML for the list.
        Element docElement = inputXml.getDocumentElement();
        // getElementsByTagName searches all descendants, and only the first Entities element is
        // used; a document with none is rejected.
        NodeList entitiesNodes = docElement.getElementsByTagName("Entities");
        if (entitiesNodes == null || entitiesNodes.getLength() == 0) throw new Exception(
            G11N.getString("resources/afc","Invalid entity xml provided to SubSchemaSynchronizer...")
        );
        
        Element entitiesElement = (Element) entitiesNodes.item(0);
        NodeList entityNodes = entitiesElement.getElementsByTagName("Entity");
        List<String> tableNames = new ArrayList<String>();
        
        for (int i=0; i<entityNodes.getLength(); i++) {
            Element nextEntity = (Element) entityNodes.item(i);
            // Names are upper-cased unless the database keeps mixed-case names; in that case the
            // name stays as written and the entity gets MixedCaseTableName=Y. The flag is written
            // into inputXml itself, before _xmlEntityRepository is loaded from it, so that
            // repository sees it too. Example: "yfs_Order" becomes "YFS_ORDER" on a product
            // without mixed-case support but stays "yfs_Order" on MySQL.
            String nextTableName = nextEntity.getAttribute("TableName").toUpperCase();
            if (mixedCaseObjectNames) {
                nextTableName = nextEntity.getAttribute("TableName");
                nextEntity.setAttribute("MixedCaseTableName", "Y");
            }
            
            tableNames.add(nextTableName);
        }
        
        //Create an EntityRepository using this list
        EntityRepository databaseRepos = new EntityRepository(true);
        // Metadata is read only for the collected table names, so the database repository holds
        // just the tables being synchronized.
        YFCDocument dbDocument = getMetaDataDocumentFromDatabase(
        		connection, 
        		_dbType,
        		databaseRepos, 
        		tableNames, 
        		mixedCaseObjectNames
        );
        databaseRepos.processXML(dbDocument);
        databaseRepos.hasTableKey(true);
        
        if (_debug) {
        	try {
	        	// Debug only: the reverse-engineered XML is written to the temp directory under a
	        	// name stamped with milliseconds; any failure here only prints a warning.
	        	String filename = System.getProperty("java.io.tmpdir") + 
		            File.separator + 
		            "reverse_" +
		            System.currentTimeMillis() +
		            ".xml";
	        	PrintWriter dmmy = new PrintWriter(
	        		new FileOutputStream(filename)
	        	);
	        	dmmy.print(dbDocument.getString());
	        	dmmy.flush();
	        	dmmy.close();
        	}
        	catch (Exception e) {
        		printDatedMessage(G11N.getString("resources/afc","WARNING: Unable to produce reverse xml!"));
        	}
        }
		
		//Load the _xmlEntityRepository
		_xmlEntityRepository = new EntityRepository();
		_xmlEntityRepository.processXML(
			YFCDocument.getDocumentFor(inputXml)
		);
		
        // Rebuilt on every invoke so each run starts with empty writers; the execution loop below
        // reads its DDL from the writers created here.
        initializeOutputStreams();
		invokeSchemaGenerator(databaseRepos, connection, _dbType);
		
		// Only these four buffers are executed, in this order: index drops before table changes,
		// and index adds after them. The other writers in the map are not executed here.
		String fileNames[] = new String[] {
			"IndexDrops",
			"TableChanges",
			"IndexAdds",
			"Sequences"
		}; 
		
		int i = fileNames.length;
		for(int j=0; j<i; j++) 
        {
			String fileName = fileNames[j];
            StringWriter sw = (StringWriter)_fileNameMap.get(fileName);
            String sqlText = sw.toString();
			// Each buffer is split into lines, and lines accumulate into one statement until a
			// line that foundSQLDelimiter accepts. That line ends the statement and is not
			// appended to it. Example: "ALTER TABLE T", "ADD C INT", ";" runs as "ALTER TABLE T
			// ADD C INT ". Lines after the last delimiter are never executed.
			StringTokenizer st = new StringTokenizer(sqlText,"\n");
            StringBuffer nextStatement = new StringBuffer ();
            PreparedStatement ps = null;
            
            while(st.hasMoreTokens())
            {
                // The trailing space keeps words on adjacent lines apart once they are joined.
                String nextLine = st.nextToken().trim() + " ";
                
                if (foundSQLDelimiter (nextLine, _dbType)) {
                    {
                        // Removes every occurrence of the delimiter in the collected text, not
                        // only a trailing one.
                        String toRun = nextStatement.toString().replace(_sqlDelimiter, "");
                        if(toRun.startsWith("-- ")) {
						      //********the autogenerated SQL for seq contains commented section 
							  // like:-- CREATE SEQUENCE ...
						      // thus it has parsing error ., safe thing to disable the execution for those
						      // commented items
                              nextStatement = new StringBuffer (); //nothing need be executed.
                              continue;
                        }  
						
                        if (_debug) {
                            printDatedMessage(G11N.getString("resources/afc","Executing DDL: \n\t")+toRun);
                        }
                                                
                        try 
                        {
                            // Nothing runs when _applyDDL is off, and blank statements are
                            // skipped, so a dry run only prints the DDL when debug is on.
                            if (_applyDDL && !"".equals(toRun.trim()))
                            {
                                ps = connection.prepareStatement(toRun);
                                ps.execute();
                            }
                        }
                        catch (Exception e) 
                        {
                            // With _continueOnError false, the first failing statement is printed
                            // and rethrown, which stops the remaining DDL; otherwise it is logged
                            // and the next statement runs.
                            if (_continueOnError == false) {
                                printDatedMessage(G11N.getString("resources/afc","WARNING: DDL failed."));
                                printDatedMessage("'" + toRun + "'");
                                throw e;
                            } else {
                                printDatedMessage(G11N.getString("resources/afc","WARNING: DDL failed."));
                                printDatedMessage(toRun);
                            }
                        }
                        finally
                        {
                            // Closed after each statement, whether it ran or failed.
                            if(ps != null)
                            	ps.close();
                        }
                    }
                    
                    //reset the statement and continue on..
                    nextStatement = new StringBuffer ();
                }
                else {
                    nextStatement.append(nextLine);
                }
            }
        }	
		printDatedMessage(
			G11N.getString("resources/afc","SchemaParticleSynchronizer completed ... took ") + 
			(System.currentTimeMillis() - startMillis) + 
			" milliseconds "
		);
	}
    /**
     * Keys are buffer names; OutputDirectory holds the marker "IN-MEMORY" instead of a path, and
     * every other entry is a StringWriter.
     */
    private void initializeOutputStreams() 
    {
        _fileNameMap = new HashMap();
        _fileNameMap.put("OutputDirectory","IN-MEMORY");
        _fileNameMap.put("TableChanges", new StringWriter());
        _fileNameMap.put("DropList", new StringWriter());
        _fileNameMap.put("IndexAdds", new StringWriter());
        _fileNameMap.put("IndexDrops", new StringWriter());
        _fileNameMap.put("Updates", new StringWriter());
        
        _fileNameMap.put("TextIndexAdds", new StringWriter());
        _fileNameMap.put("TextIndexDrops", new StringWriter());
        _fileNameMap.put("TextIndexUpdates", new StringWriter());
        _fileNameMap.put("TextIndexModifications", new StringWriter());
        _fileNameMap.put("Sequences", new StringWriter());
    }
	
	protected String getSchema() throws Exception
	{
		return _baseSchema;
	}
	protected String getCatalog() throws Exception
	{
		return null;
	}
	protected String getSqlServerProcedureOwner() throws Exception
	{
		return null;
	}
	/**
	 * Substring test on the product name: "Microsoft SQL Server" or "MySQL" give true, and every
	 * other product gives false.
	 */
	boolean supportMixedObjectNames (Connection conn) throws SQLException {    
        String productName = conn.getMetaData().getDatabaseProductName(); 
             
        if (productName.indexOf ("MySQL") != -1) {
            return true;    
        }        
		else if (productName.indexOf("Microsoft") != -1) {
			return true;
		}
		return false;         
    }	
    
	/**
	 * _username is inherited state; nothing in this class assigns it.
	 */
	protected String getCurrentUsername() throws Exception
	{
		return _username;
	}	
}
