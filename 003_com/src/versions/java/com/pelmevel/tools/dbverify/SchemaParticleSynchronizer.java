/*
 * Compares the entity definitions in an XML document with the live tables behind a JDBC connection
 * and runs the resulting DDL on that connection. The invoke overloads accept dom4j or W3C
 * documents and funnel into the four-argument W3C form. That form records options, optionally
 * loads a data type file, collects the table names of all Entity elements, reads those tables'
 * metadata into one EntityRepository and the XML into another, and calls the inherited
 * invokeSchemaGenerator. The generator works against in-memory StringWriters set up by
 * initializeOutputStreams, and four of them are split into statements and executed in a fixed
 * order.
 */
package com.pelmevel.tools.dbverify;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaParticleSynchronizer extends SchemaSynchronizer{

	
    private String _dbType;
	

    public static void main(String[] args) throws Exception{
    	setDebug(true);
        // Each name below selects a JDBC driver class, a connection and a schema owner; with only
        // DERBY listed, only that branch runs.
        String[] dbs = new String[]{"DERBY"};

    	
    	for (String database : dbs) {
			
    			
					
				String schema = null;
		
				Connection connection = null;
				if ("SOLIDDB".equals(database)) {
					Class.forName("solid.jdbc.SolidDriver");
					connection = DriverManager.getConnection("jdbc:solid://203.0.113.10:2315", "dba", "<password>");
					schema = "DBA";
				} else if ("SQLSERVER".equals(database)) {
					Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					connection = DriverManager.getConnection("jdbc:sqlserver://203.0.113.11:1433;DatabaseName=devuser;SelectMethod=cursor", "devuser", "<password>");
					schema = "dbo";
				} else if ("DB2".equals(database)) {
					Class.forName("com.ibm.db2.jcc.DB2Driver");
					connection = DriverManager.getConnection("jdbc:db2://203.0.113.12:50000/DB2_95:useJDBC4ColumnNameAndLabelSemantics=2;", "devuser", "<password>");
					schema = "DEVUSER";
				} else if ("ORACLE".equals(database)) {
					Class.forName("oracle.jdbc.driver.OracleDriver");
					connection = DriverManager.getConnection("jdbc:oracle:thin:@203.0.113.13:1521:orcl11", "devuser", "<password>");
					schema = "DEVUSER";
				} else if ("MYSQL".equals(database)) {
					Class.forName("com.mysql.jdbc.Driver");
					connection = DriverManager.getConnection("jdbc:mysql://203.0.113.14:3306/einvoicing", "einv", "<password>");
					schema = "woodstock";
				} else if ("INFORMIX".equals(database)) {
					
				} else if ("DERBY".equals(database)) {
					Class.forName("org.apache.derby.jdbc.ClientDriver");
					connection = DriverManager.getConnection("jdbc:derby://localhost:1527/firstdb", "dba", "<password>");
					schema = "DBA";
				}

			
			SAXReader  saxReader = new SAXReader();
			
			// The entity XML is read with dom4j and passed with a data types file path, which the
			// four-argument invoke parses before comparing.
			Document dom4jDoc = saxReader.read(new File("/home/devuser/litterbox/ISLANDGARDENS/install/repository/entity/ycp_tables.xml"));
			
		
			SchemaParticleSynchronizer spc = SchemaParticleSynchronizer.getInstance();
			setDebug(true);
			
			spc.invoke(connection, schema, dom4jDoc,"/home/devuser/litterbox/HEATHROW/install_db2/repository/datatypes/datatypes.xml");
    		System.out.println();			
			System.out.println();
			System.out.println();
    	}
	    	
    
    }
    
    /**
     * getInstance calls this on every call, so each caller gets its own options map and output
     * writers.
     */
    private SchemaParticleSynchronizer(){
    	this._options = new HashMap();
    }
    
    public static SchemaParticleSynchronizer getInstance(){
    	return new SchemaParticleSynchronizer();
    }
    
	/**
	 * dom4j input is serialized to a string and reparsed as a W3C document; "NONE" as the data
	 * types value skips loading a data type file.
	 */
	public void invoke(Connection connection, String schema, Document inputXml) throws Exception{
		String inputXmlString = inputXml.asXML();
		invoke(connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(),"NONE");
	}

	public void invoke(Connection connection, String schema, Document inputXml, String datatypes) throws Exception{
		String inputXmlString = inputXml.asXML();
		invoke(connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(),datatypes);
	}
	
	public void invoke(Connection connection, String schema, org.w3c.dom.Document inputXml) throws Exception{
		invoke(connection, schema, inputXml, "NONE");
	}	

	/**
	 * All other overloads end here.
	 */
	public void invoke(Connection connection, String schema, org.w3c.dom.Document inputXml, String datatypes) throws Exception{
	    // Records the data types path under DT, and records CS as Y when the product name contains
	    // MySQL or Microsoft and as N otherwise.
	    _options.put("DT", datatypes);
	    if(supportMixedObjectNames(connection)){
			 addOption("CS", "Y");
	    }else{
			 addOption("CS", "N");
	    }
		
		// A null path or "NONE" skips this step; any other value must name a readable data type
		// XML file, which is parsed into the repository from YFCDataTypeRepository.getInstance().
		if(datatypes != null && !("NONE".equals(datatypes))){
			YFCDataTypeRepository.getInstance().parse(YFCDocument.getDocumentFor(new File(datatypes)).getDocumentElement());
		}

		if(connection == null){
			throw new Exception("Null connection provided to SchemaParticleSynchronizer.");
		}
		if(inputXml == null){
			throw new Exception("Null inputXml provided to SchemaParticleSynchronizer");
		}
		if(schema == null){
			throw new Exception("Null schema provided to SchemaParticleSynchronizer");
		}
		long startMillis = System.currentTimeMillis();
		
		// System properties apply to the whole JVM, so these stay set after this call returns.
		System.setProperty("DBVerify", "Y");
		System.setProperty("sql.delimiter", ";");
		if(_debug){
			printDatedMessage("SchemaParticleSynchronizer invoked!");
			printDatedMessage("\tUser:  " + connection.getMetaData().getUserName());
			printDatedMessage("\tSchema:  " + schema);
			printDatedMessage("\tDriver:  " + connection.getMetaData().getDriverName() + connection.getMetaData().getDriverVersion());
			printDatedMessage("\tURL:  " + connection.getMetaData().getURL());
		}
	
		_baseSchema = schema;
		// The product name is kept for invokeSchemaGenerator and for the delimiter checks in the
		// execution loop.
		_dbType = connection.getMetaData().getDatabaseProductName();
		
		boolean mixedCaseObjectNames = supportMixedObjectNames(connection);
		
		Element docElement = (Element)inputXml.getDocumentElement();
		NodeList entitiesNodes = docElement.getElementsByTagName("Entities");
		if(entitiesNodes == null){
			throw new Exception("Invalid entity xml provided to SubSchemaSynchronizer...");
		}
		// Only the first Entities element is used, and Entity elements are collected from it at
		// any depth.
		Element entitiesElement = (Element)entitiesNodes.item(0);		
		NodeList entityNodes = entitiesElement.getElementsByTagName("Entity");
		
		List<String> tableNames = new ArrayList<String>();
		for(int i=0; i < entityNodes.getLength(); i++){
			
			Element nextEntity = (Element)entityNodes.item(i);
			// Names are upper-cased unless the server keeps mixed case; for example, TableName
			// yfs_order becomes YFS_ORDER on Derby but stays yfs_order on MySQL, where the entity
			// is also marked MixedCaseTableName=Y.
			String nextTableName = nextEntity.getAttribute("TableName").toUpperCase();
			if(mixedCaseObjectNames){
				nextTableName = nextEntity.getAttribute("TableName");
				nextEntity.setAttribute("MixedCaseTableName", "Y");
			}
			tableNames.add(nextTableName);			
		}
		
		EntityRepository databaseRepos = new EntityRepository(true);
		// Reads the current database metadata for just the listed tables, giving the existing side
		// of the comparison.
		YFCDocument dbDocument = getMetaDataDocumentFromDatabase(connection, _dbType, databaseRepos, tableNames, mixedCaseObjectNames);
		
		databaseRepos.processXML(dbDocument);
		
		databaseRepos.hasTableKey(true);

	 	// In debug mode the reverse-engineered XML is written to the temp directory as reverse_
	 	// followed by the current milliseconds and .xml; a write failure only logs a warning.
	 	if(_debug){
			try{
				String filename = System.getProperty("java.io.tmpdir")+File.separator+"reverse_"+System.currentTimeMillis()+".xml";
				PrintWriter dmmy = new PrintWriter(new FileOutputStream(filename));
		 		dmmy.print(dbDocument.getString());
		 		dmmy.flush();
		 		dmmy.close();
			}catch(Exception e){
				printDatedMessage("WARNING:  Unable to produce reverse xml!");
			}
		}
		
		_xmlEntityRepository = new EntityRepository();
		// The input XML becomes the target repository held in the inherited _xmlEntityRepository
		// field, set before invokeSchemaGenerator runs.
		_xmlEntityRepository.processXML(YFCDocument.getDocumentFor(inputXml));

		
		// Fresh writers for each call; the loop after invokeSchemaGenerator reads four of them
		// back.
		initializeOutputStreams();
		
		invokeSchemaGenerator(databaseRepos, connection, _dbType);

		// Executed in this order: index drops, table changes, index adds, then sequences;
		// DropList, Updates and the text index writers are not read here.
		String[] fileNames = new String[]{"IndexDrops", "TableChanges", "IndexAdds", "Sequences"};

		for(String fileName : fileNames){
			StringWriter sw = (StringWriter)_fileNameMap.get(fileName);
			String sqlText = sw.toString();
			StringTokenizer st = new StringTokenizer(sqlText, "\n");

			StringBuffer nextStatement = new StringBuffer();
			PreparedStatement ps = null;
		     
			while(st.hasMoreTokens()) {
				// Each line is trimmed and given a trailing space, so a statement spread over
				// several lines joins into one string; the delimiter line itself is not added.
				String nextLine = st.nextToken().trim() + " ";
				if(foundSQLDelimiter(nextLine, _dbType)) {
					
					// When foundSQLDelimiter reports a delimiter, the buffered text is run with
					// every occurrence of _sqlDelimiter removed.
					String toRun = nextStatement.toString().replace(_sqlDelimiter,"");
					// The whole buffered statement is discarded when its text begins with "-- ".
					if(toRun.startsWith("-- ")) { //filter out all comments
						nextStatement = new StringBuffer();
						continue;
					}						
					
					if(_debug){
						printDatedMessage("Executing DDL: \n\t" + toRun);
					}
					try{
						// Runs only when _applyDDL is set and the text is not blank; otherwise the
						// statement is only logged in debug mode.
						if(_applyDDL && !"".equals(toRun.trim())){
							ps = connection.prepareStatement(toRun);
							ps.execute();
						}						
					}catch(Exception e){

						// With _continueOnError set, the failure is logged and the next statement
						// runs; without it, the exception ends invoke.
						if(!_continueOnError){
							printDatedMessage("WARNING:  DDL failed.");
							printDatedMessage("'"+toRun+"'");
							throw e;
						}else{
							printDatedMessage("WARNING:  DDL failed.");
							printDatedMessage(toRun);
						}						
					}finally{
						if(ps != null){
							ps.close();
						}
					}
					// The buffer is reset after each delimiter, whether the statement ran, was
					// skipped or failed.
					nextStatement = new StringBuffer();

				} else {
					nextStatement.append(nextLine);
				}
			}
		}
    	
    	printDatedMessage("SchemaParticleSynchronizer completed ... took " + ((System.currentTimeMillis()) - startMillis) + " milliseconds ");    	

	}
	
	private void initializeOutputStreams(){
		
		// OutputDirectory is set to IN-MEMORY and each output name gets its own StringWriter; the
		// execution loop casts four of these entries to StringWriter.
		_fileNameMap = new HashMap();
		_fileNameMap.put("OutputDirectory", "IN-MEMORY");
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

	
	@Override
	protected String getSchema() throws Exception {
		// The schema is the one passed to invoke; no catalog or SQL Server procedure owner is
		// supplied.
		return _baseSchema;
	}

	@Override
	protected String getCatalog() throws Exception {
		return null;
	}

	@Override
	protected String getSqlServerProcedureOwner() throws Exception {
		return null;
	}

	/**
	 * Matches on substrings of the product name, so names containing MySQL or Microsoft return
	 * true and any other product, Derby included, returns false.
	 */
	boolean supportMixedObjectNames(Connection conn) throws SQLException {
		String productName = conn.getMetaData().getDatabaseProductName();
		if(productName.indexOf("MySQL") != -1){
			return true;
		}else if(productName.indexOf("Microsoft") != -1){
			return true;
		}
		
		return false;
	}
    
}
