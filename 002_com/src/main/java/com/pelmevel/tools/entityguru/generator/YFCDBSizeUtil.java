package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

/**
 * Caches one data types document for the whole JVM. The first file loaded is reused for every
 * later call, even when a different file name is passed.
 */
public class YFCDBSizeUtil {

	static YFCDocument _dataTypesDoc = null;
    private static int DB2ColumnLengthLimit = 32672;
    private static int MSSQLVARCHAR2ColumnLengthLimit = 4000;
    private static int MSSQLNVARCHARColumnLengthLimit = 4000;

    private static int ORACLEColumnLengthLimit = 4000;

    static {
        // Only the SQL Server limits can be overridden by system properties. A non-numeric value
        // throws during class initialisation.
        String lengthLimit;
        if (null != (lengthLimit = System.getProperty("MSSQL_VARCHAR2_COLUMN_LENGTH_LIMIT")))
            MSSQLVARCHAR2ColumnLengthLimit = Integer.valueOf(lengthLimit).intValue();

        if (null != (lengthLimit = System.getProperty("MSSQL_NVARCHAR_COLUMN_LENGTH_LIMIT")))
            MSSQLNVARCHARColumnLengthLimit = Integer.valueOf(lengthLimit).intValue();
    }

	public static YFCDocument getDbDataTypesDoc(String dataTypesFile) throws Exception 
	{
		// The file is read only while nothing is cached. setDataTypesDoc replaces the cached
		// document, which also hides any later file name.
		if(_dataTypesDoc == null)
		{
			_dataTypesDoc = new YFCDataTypeManager().getDataTypeXML(dataTypesFile);
		}
		return _dataTypesDoc;
	}
	
	/**
	 * Returns the size of the database (if there is a difference in the size as supported by DB2/Oracle,
	 * else returns the FW size from DB Data Types). 
	 */
	public static int getDBSize(String dataTypesFile, Attribute attribute, String dbType)
	{
		int size =  attribute.getSize();
		
		if(dataTypesFile != null)
		{
			YFCElement eleDBType = null;
			try
			{
				// With "OnlineMode" the document must already be set through setDataTypesDoc.
				// Otherwise the child loop below throws a NullPointerException.
				if (!dataTypesFile.equals("OnlineMode"))
					_dataTypesDoc = getDbDataTypesDoc(dataTypesFile);
			}
			catch(Exception e)
			{
				/*
				 * When the data types file is "NONE", the FW size is returned
				 * instead of failing.
				 */
				if("NONE".equals(dataTypesFile)) {
					return size;
				}
				YFCException yex = new YFCException(e);
				throw yex;
			}
			// The first data type whose Name matches ignoring case wins. The size is overridden
			// only by a DBType child whose Name matches dbType and that carries a Size attribute.
			// In every other case the framework size from the attribute is kept.
			Iterator childNodes = _dataTypesDoc.getDocumentElement().getChildren();
			while(childNodes.hasNext())
			{
				YFCElement child = (YFCElement) childNodes.next();
				if(child.getAttribute("Name").equalsIgnoreCase(attribute.getDataType()))
				{
					eleDBType = child.getChildElement("DBType"); 
					if(eleDBType != null)
					{
						Iterator dbtypes = child.getChildren();
						while(dbtypes.hasNext())
						{
							YFCElement dbCheck = (YFCElement) dbtypes.next();
							if(dbCheck.getAttribute("Name") != null )
							{
								if(dbCheck.getAttribute("Name").equalsIgnoreCase(dbType) && dbCheck.hasAttribute("Size")) 
								{
									size =  dbCheck.getIntAttribute("Size"); 
									break;
								}
							}
						}
					}
					break;
				}
			}

		}
		
		return size;
	}

	/**
	 * Returns the DB Type of the object
	 * @return DB Type
	 */
	public static String getDBType(String dataTypesFile, Attribute attribute, String dbType) {
		
		String type = attribute.getType(); 
		
		if(dataTypesFile != null){
	
			YFCElement eleDBType = null;
			try{
				// Unlike getDBSize, this method has no "OnlineMode" bypass. The file name is
				// always passed to getDbDataTypesDoc, so it works only when a document is already
				// cached.
				_dataTypesDoc = getDbDataTypesDoc(dataTypesFile);
			}
			catch(Exception e){
				if("NONE".equals(dataTypesFile)) {
					return type;
				}
				YFCException yex = new YFCException(e);
				throw yex;
			}
			Iterator childNodes = _dataTypesDoc.getDocumentElement().getChildren();
			while(childNodes.hasNext()){
				
				YFCElement child = (YFCElement) childNodes.next();
				if(child.getAttribute("Name").equalsIgnoreCase(attribute.getDataType())){
					
					eleDBType = child.getChildElement("DBType"); 
					if(eleDBType != null)
					{
						Iterator dbtypes = child.getChildren();
						while(dbtypes.hasNext()){
							
							YFCElement dbCheck = (YFCElement) dbtypes.next();
							if(dbCheck.getAttribute("Name") != null ){
								
								if(dbCheck.getAttribute("Name").equalsIgnoreCase(dbType) && dbCheck.hasAttribute("Type")){
									type =  dbCheck.getAttribute("Type");
									break;
								}
							}
						}
					}
					break;
				}
			}
		}
		return type;
		
	}
	
	/**
	 * Returns the size of the database column. Character type sizes are multiplied
	 * by 4 if multibyte is set to true, and the result is capped at the DB2 and
	 * SQL Server column length limits.
	 */
	public static int getDBSize(String dataTypesFile, Attribute attribute, String dbType, String isMultiByte)
	{
		// The resolved per-database size is computed first, and the multibyte factor is applied to
		// it. For example, a DB2 VARCHAR of 100 becomes 400 and is then checked against the 32672
		// limit.
		int size =  getDBSize(dataTypesFile, attribute, dbType);
		
		String type = attribute.getType();
		if(attribute.isMultibyteResized() && Utils.isTrue(isMultiByte)){

			if (dbType.equalsIgnoreCase("DB2")){

				// Any type containing "CHAR" also contains "VARCHAR", so this test matches all
				// character types.
				if (type.contains("VARCHAR") || type.contains("CHAR"))
					size = size * 4;
			}
			else if ( dbType.equalsIgnoreCase("SQLSERVER")){

				if (type.contains("CHAR") || type.contains("VARCHAR") || type.contains("TEXT") || type.contains("NCHAR") || type.contains("NVARCHAR") || type.contains("NTEXT")){
					size = size * 4;
				}

			}

		}

		// BLOB columns are not capped. Note that this comparison uses the resolved database type,
		// while the SQL Server checks below use the attribute's own type.
		if (dbType.equalsIgnoreCase("DB2") &&
				!"BLOB".equals(getDBType(dataTypesFile, attribute, dbType))&& size > DB2ColumnLengthLimit)
			size = DB2ColumnLengthLimit;

		// Only the first applicable cap is applied. A VARCHAR2 over its limit is never tested
		// against the NVARCHAR limit.
		if("SQLSERVER".equalsIgnoreCase(dbType))
			if ( (size > MSSQLVARCHAR2ColumnLengthLimit) && "VARCHAR2".equals(type))
				size = MSSQLVARCHAR2ColumnLengthLimit;
			else 
				if ( (size > MSSQLNVARCHARColumnLengthLimit) && "NVARCHAR".equals(type))
					size = MSSQLNVARCHARColumnLengthLimit;

		return size;
	}
	
    /**
     * Oracle sizing ignores the multibyte flag. The Oracle cap of 4000 applies to every type,
     * including the non-character types.
     */
    public static int getDBSize(String dataTypesFile, String dbType, String sOracleNLSLengthSemantic, Attribute attribute, String type)
    {
        int size = getDBSize(dataTypesFile, attribute, dbType);
        
        // In Oracle, NLS_LENGTH_SEMANTICS can be set to either "BYTE" or "CHAR". When 
        // it is set to "CHAR", the length of VARCHAR2 and CHAR types is multiplied by 4.
        if("CHAR".equalsIgnoreCase(sOracleNLSLengthSemantic))
            if (type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("CHAR"))
                size = size * 4;
        
        if (size > ORACLEColumnLengthLimit){
            size = ORACLEColumnLengthLimit;
        }
        
        return size;
    }
    
    public static void setDataTypesDoc(YFCDocument dataTypesDoc)
    {
        _dataTypesDoc = dataTypesDoc;
    }
}
