/*
 * Compares the column definitions that a live database reports through JDBC metadata with an
 * entity repository, and writes the mismatches to upgrade_diff.xml in the entities directory. The
 * constructor parses the options and sets a system property. validateOptions stops the process if
 * any required option is empty. generate then parses the data type file into the
 * YFCDataTypeRepository singleton, builds the repository, connects, builds the document and writes
 * it. getEntityDocument lists the tables and maps each one to its main entity. handleColumns
 * normalizes each table's column types into Attr records, and compareandUpdateElement turns the
 * differing ones into MisMatch elements. By default only CHAR and VARCHAR2 columns are reported;
 * -ALL widens this to every column.
 */
package com.pelmevel.tools.entityguru.reports;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpgradeXMLGenerator {
  private Map    options = null ;
  /**
   * Filled by getConnection and then used as the schema pattern by the metadata queries, so
   * getConnection must run before getEntityDocument.
   */
  private String jdbcUser = null ;

  /**
   * Set from -ALL. It both keeps non-character columns in handleColumns and lets IgnoredAttribute
   * elements be written.
   */
  private boolean bGenerateAllDiff = false;

  public UpgradeXMLGenerator(String args[]) {
    ArgumentParser parser =  new ArgumentParser(args) ;
    options = parser.getOptions();
    // Set for the whole JVM as soon as the generator is constructed, before any repository is
    // built.
    System.setProperty("com.pelmevel.yfc.upgradediff" , "Y") ;
  }

  public static void main(String args[]) throws Exception {
    UpgradeXMLGenerator oUpg = new UpgradeXMLGenerator(args);
    oUpg.validateOptions();
    oUpg.generate() ;
  }


  private void validateOptions() {
    String entitiesDir  = (String) options.get("ED") ;
    String dataTypeFile = (String) options.get("DT") ;
    String user = (String) options.get("U") ;
    String passwd = (String) options.get("P") ;
    String driver = (String) options.get("D") ;
    String url = (String) options.get("URL");
    String alldiff = (String) options.get("ALL");
    if(Utils.isTrue(alldiff)){
    	bGenerateAllDiff = true;
    }
    // Every option except -ALL is required. An empty one prints the usage text and ends the JVM
    // with status -1 instead of throwing.
    if( YFCCommon.isVoid(entitiesDir)  || YFCCommon.isVoid(dataTypeFile) ||
        YFCCommon.isVoid(user) || YFCCommon.isVoid(passwd) ||
        YFCCommon.isVoid(driver)|| YFCCommon.isVoid(url) ) {
      System.out.println("Usage :") ;
      System.out.println("java com.pelmevel.tools.entityguru.reports.UpgradeXMLGenerator " +
                         "-ED <Entities dir> -DT <Location of YFSDataTypes.xml> -U <User> -P <passwd>" +
                         " -D <jdbc driver> -URL <jdbc url>") ;
      System.exit(-1) ;
    }
  }

  private void generate() throws Exception {
    String entitiesDir  = (String) options.get("ED") ;
    String dataTypeFile = (String) options.get("DT") ;
    if(dataTypeFile != null)  {
       YFCDocument oDoc = new YFCDataTypeManager().getDataTypeXML(dataTypeFile);
       com.pelmevel.yfc.util.YFCDataTypeRepository.getInstance().parse(oDoc.getDocumentElement());
    }
    else
      throw new YFCException("Template attribute not specified") ;

    // The repository is built only after the data type file has been parsed into the singleton.
    EntityRepository oRepos = EntityRepository.getEntityRepositoryForScriptGen(entitiesDir) ;
    Connection conn = getConnection() ;
    System.out.println("Comparing columns....") ;
    YFCDocument aDoc = getEntityDocument(conn, oRepos);
    writeToFile(aDoc, entitiesDir) ;
    System.out.println("Done...") ;
  }

  private Connection getConnection()  {
    String jdbcUrl = (String) options.get("URL");
    jdbcUser = (String) options.get("U");
    String jdbcPassword = (String) options.get("P") ;
    String jdbcDriver = (String) options.get("D") ;
    try{
      System.out.println("Verifying database connection...") ;
      System.out.println("Connecting to [" +  jdbcUser + "] on [" + jdbcUrl + "]") ;
      // Loads the driver class so that it can register itself with DriverManager before the
      // connection is requested.
      Class.forName(jdbcDriver) ;
      Connection conn = DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword) ;
      System.out.println("Database connection verified...") ;
      return conn;
    }
    catch(SQLException ex) {
      // Checked connection failures are wrapped in YFCException, so generate only sees an
      // unchecked failure.
      throw new YFCException(ex,"Database connection parameters incorrect") ;
    }
    catch(ClassNotFoundException ex)  {
      throw new YFCException(ex,"Driver missing.....") ;
    }

  }

  private void writeToFile(YFCDocument aDoc, String entitiesDir) throws Exception {
    // The output always lands in the entities directory under a fixed name, replacing any earlier
    // file.
    String scriptFileName =  entitiesDir + File.separator + "upgrade_diff.xml" ;
    File oFile = new File(scriptFileName) ;
    FileWriter oWriter = new FileWriter(oFile) ;
    aDoc.serialize(oWriter,true);
    oWriter.close();
  }

  private YFCDocument getEntityDocument(Connection conn, EntityRepository repos)  throws Exception  {
    YFCDocument aDoc = YFCDocument.createDocument("DBSchema") ;
    YFCElement root = aDoc.createElement("Entities");
    aDoc.getDocumentElement().appendChild(root) ;
    DatabaseMetaData dbmd = conn.getMetaData();
    String dbProdName = dbmd.getDatabaseProductName();
    aDoc.getDocumentElement().setAttribute("Database", dbProdName);
    ResultSet rs = null ;
    // SQL Server is queried with no schema filter. Other databases are filtered by the upper-cased
    // user, so user "sterling" searches schema "STERLING". Only type TABLE is requested, so views
    // are excluded.
    if("Microsoft SQL Server".equals(dbProdName )) {
        rs = dbmd.getTables(null, null, null, new String[]{"TABLE"});
    } else {
        rs = dbmd.getTables(null, jdbcUser.toUpperCase(), null, new String[]{"TABLE"});
    }
    while(rs.next())  {
      String tableName = rs.getString("TABLE_NAME");
      // YFS_SEQ_KEY is skipped on SQL Server only.
      if( "YFS_SEQ_KEY".equals(tableName.toUpperCase()) &&
           "Microsoft SQL Server".equals(dbProdName) )
          continue ;

      Entity oEntity = repos.getMainEntityByTableName(tableName);
      // A table with no main entity in the repository produces no output.
      if(oEntity == null)
          continue ;//table is possibly not part of release
      handleColumns(dbmd, tableName, root, oEntity);
    }
    rs.close() ;
    return aDoc ;
  }

  private void  handleColumns(DatabaseMetaData dbmd, String tableName, YFCElement parent, Entity oEntity)  throws Exception {
    ResultSet rs1 = null ;
    String dbProdName = dbmd.getDatabaseProductName() ;
    if("Microsoft SQL Server".equals(dbProdName))
      rs1 = dbmd.getColumns(null, null, tableName, null) ;
    else
      rs1 = dbmd.getColumns(null, jdbcUser.toUpperCase(), tableName, null) ;

    List oList = new ArrayList() ;
    while(rs1.next())
    {
      String colName    = rs1.getString("COLUMN_NAME");
      // These two columns of YFS_TRAN_LOCN_ATTRS are left out of the comparison.
      if( (tableName.equalsIgnoreCase("YFS_TRAN_LOCN_ATTRS")) &&
           ( ("COMPUTED_WT_DIFF".equalsIgnoreCase(colName)) || ("COMPUTED_VOL_DIFF".equalsIgnoreCase(colName)) ) ) {
       //These columns are not compared
        continue ;
      }

      String type = rs1.getString("TYPE_NAME");
      int    size = rs1.getInt("COLUMN_SIZE");
      int    decimalDigits = rs1.getInt("DECIMAL_DIGITS") ;;
      String defaultValue = rs1.getString("COLUMN_DEF");
      String nullable = rs1.getString("IS_NULLABLE");
      // Maps database type names onto the repository's names. For example, "varchar" becomes
      // VARCHAR2, "datetime" becomes DATE with size forced to 7, and TEXT and LONG become CLOB.
      // CHAR and any unlisted type pass through upper-cased.
      type = type.toUpperCase() ;
      if("NUMERIC".equals(type)) {
        type = "NUMBER" ;
      }
      else if("VARCHAR".equals(type)) {
        type = "VARCHAR2" ;
      }
      else if("TEXT".equals(type) || "CLOB".equals(type)) {
        type = "CLOB" ;
      }
      else if("DATETIME".equalsIgnoreCase(type)) {
        type = "DATE" ;
        size = 7 ;
      }
      else if("CHAR".equals(type))  {
      }
      else if("LONG".equals(type)) {
        type = "CLOB" ;
      }

      
      // Without -ALL, only character columns reach the comparison. For example, a NUMBER column is
      // dropped here.
      if("VARCHAR2".equals(type) || "CHAR".equals(type) ||bGenerateAllDiff)
	  {
            Attr attr = new Attr(colName, type, size ) ;
	        oList.add(attr);
	  }
    }
    rs1.close() ;

    compareandUpdateElement(parent, oEntity, oList) ;
  }

  /**
   * Any pairing of DATE, DATETIME and TIME counts as equal whatever the sizes. Otherwise both type
   * and size must match exactly, so VARCHAR2 of size 40 against an expected VARCHAR2 of size 24 is
   * a mismatch.
   */
  private boolean attributesEqual(Attr oAttr, Attribute attr) {
    if( ("DATE".equals(oAttr.type) || "DATETIME".equals(oAttr.type) || "TIME".equals(oAttr.type)) && ("DATE".equals(attr.getType()) || "DATETIME".equals(attr.getType()) || "TIME".equals(attr.getType())))
      return true ;

    if(oAttr.type.equals(attr.getType()) && ( oAttr.size == attr.getSize())) {
      return true ;
    }
    return false ;
  }

  private void  compareandUpdateElement(YFCElement parent, Entity entity, List list) {
    YFCElement mismatch = null ;
      for(int i=0; i < list.size(); i++) {
      Attr oAttr = (Attr) list.get(i) ;
      // Columns are matched by column name. A column the entity does not define is skipped.
      Attribute attr = entity.getAttributeByColumnName(oAttr.name) ;
      if(attr == null)
          continue ;
      if(!attributesEqual(oAttr, attr))
        {
		    String nodeName = null;
			// A difference is classed as Attribute only when both the found and the expected types
			// are character types. Any other pairing, such as a found VARCHAR2 against an expected
			// NUMBER, becomes IgnoredAttribute.
			if     ( (  "CHAR".equals(oAttr.type)     || "VARCHAR2".equals(oAttr.type))  &&
		         (  "CHAR".equals(attr.getType())    || "VARCHAR2".equals(attr.getType())  ||
			        "NCHAR".equals(attr.getType())   || "NVARCHAR".equals(attr.getType()) ) )
			{
			    nodeName = "Attribute";
			}
			else
			{
				nodeName = "IgnoredAttribute";
			}

		// IgnoredAttribute entries are written only with -ALL. Without it, they can only come from
		// a character column whose expected type is not a character type.
		if(bGenerateAllDiff || (nodeName.equals("IgnoredAttribute") == false)){
	        // The MisMatch element is created lazily, once per table, so tables with no written
	        // differences leave no element behind.
	        if(mismatch == null) {
	            YFCElement tableElm = parent.createChild("MisMatch") ;
	            tableElm.setAttribute("TableName", entity.getTableName()) ;
	            mismatch = tableElm.createChild("Attributes") ;
	        }

        	YFCElement attrElm = mismatch.createChild(nodeName) ;
        	attrElm.setAttribute("ColName",     oAttr.name) ;
        	attrElm.setAttribute("ExpectedType", attr.getType()) ;
        	attrElm.setAttribute("FoundType",    oAttr.type) ;
        	attrElm.setAttribute("ExpectedSize", attr.getSize()) ;
        	attrElm.setAttribute("FoundSize",     oAttr.size) ;
          }
        }
	}
  }

  /**
   * Holds one database column after its type has been normalized. Its size is -1 until the
   * constructor sets it.
   */
  private static class Attr {
    String name = null ;
    String type = null ;
    int size    = -1 ;

    Attr(String name, String type , int size ) {
      this.name     = name ;
      this.type     = type ;
      this.size     = size ;
    }

  }
}
