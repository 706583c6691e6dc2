package com.pelmevel.tools.entityguru.scriptgenerator;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Oracle-specific generator: the options map, the repositories, the output writers, the size map
 * and checkChanges come from DBSchemaGenerator, while this class supplies the Oracle type mapping,
 * column clause text, primary key and index DDL, and three ChangeHandler inner classes that share
 * those inherited writers.
 */
public class DBSchemaGenerator_ORACLE extends DBSchemaGenerator
{
        /**
         * Writes nothing for Oracle; primary key DDL is emitted by generatePrimaryKey, which
         * generateCreateModifyTable calls when a key appears or changes.
         */
        @Override
		protected void writeTableKeyDDL(){
        
        }
        
        protected void writeUpdateQueries(Writer updFilesWriter)
                throws IOException
        {
                if (updFilesWriter != null) {
                        writeCopyright(updFilesWriter);
                        updFilesWriter.write(updateQueries.toString());
                }
        }
        
        /**
         * Produces all column, primary key and index DDL for one entity pair, where oldEntity is
         * null for a table that does not exist yet. Deprecated entities return before any diffing,
         * so nothing at all is written for them, not even index changes.
         */
        @Override
		protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {
                if(newEntity.isDeprecated())
                {
                        return;
                }
                String tableName = newEntity.getTableName();
                // The handler collects new column clauses in createBuf, changed ones in modifyBuf
                // and CHAR-to-VARCHAR2 column names in updateQry, while dropped columns go
                // straight to wrtDropColumn. Its tableName must be set before checkChanges because
                // every callback looks attributes up by that name.
                AttributeChangeHandler ach = new AttributeChangeHandler();
                ach.tableName = tableName;
                // The buffers are filled here, so both branches below read a complete column diff;
                // the option CS is passed through unchanged to both column list calls.
                checkChanges(getColumnList(oldEntity,(String)options.get("CS")),getColumnList(newEntity,(String)options.get("CS")), ach);
                if (oldEntity == null) {
                        // New table path: the CREATE TABLE body is exactly the create buffer,
                        // followed by the tablespace and PCTFREE text from getSizingInfo and one
                        // delimiter.
                        wrtCreateTable.write("CREATE TABLE " + tableName + " ("  + EOL);
                        wrtCreateTable.write(ach.createBuf.toString());
                        wrtCreateTable.write(" ) " + getSizingInfo(tableName) + " " + _sqlDelimiter + EOL);
                        logTableCreationDDLNotice (tableName, "alters");
                        boolean done = false;
                        int prevIdx = 0;
                        
                        // Each BLOB column in the create body gets its own ALTER TABLE ... MODIFY
                        // LOB (...) (CACHE) statement. The scan finds each " BLOB " and takes the
                        // last space-separated word of the text between the previous match and
                        // this one as the column name. Example: for a body like "\t\tID NUMBER(10)
                        // NOT NULL \n\t\t,DATA BLOB ...", the last space before the match sits
                        // after NULL, so the word is "\n\t\t,DATA", trimmed to ",DATA", which is
                        // why a leading comma is stripped below.
                        for (int idx = ach.createBuf.toString().indexOf(" BLOB "); idx != -1; idx = ach.createBuf.toString().indexOf(" BLOB ", idx + 6) )
                        {
                        	String line = ach.createBuf.toString().substring(prevIdx, idx).trim();
                            
                            int begColumn = line.lastIndexOf(" ");
                            String columnName = line.substring(begColumn + 1).trim();
                            
                            // hack! Sometimes a ',' gets in the begining of the column name. So remove it
                            if (columnName.startsWith(","))
                            	columnName = columnName.substring(1);
                             
                            wrtCreateTable.write("ALTER TABLE " + tableName + " MODIFY LOB (" + columnName + ") (CACHE)" + _sqlDelimiter + EOL);
                            
                            // The next slice starts at this match, so it begins with " BLOB ..."
                            // and again ends with the following BLOB column's name as its last
                            // word.
                            prevIdx = idx;
                        }
                        
                        // A new table only gets a key constraint when the entity declares at least
                        // one key column, and no drop is written because no old key exists.
                        String[] entityPKS = newEntity.getPrimaryKey();
                        if (entityPKS != null && entityPKS.length > 0) {
                                generatePrimaryKey(newEntity);
                        }
                } else {
                        // Existing table path: one ALTER TABLE is written only when columns were
                        // added or modified, combining an ADD ( ... ) group and a MODIFY ( ... )
                        // group in the same statement with a single trailing delimiter.
                        if ((ach.createBuf.length() > 0) || (ach.modifyBuf.length() > 0)) {
                                boolean first = false;
                                wrtAlterTable.write("ALTER TABLE " + tableName + " "  + EOL);
                                if (ach.createBuf.length() > 0) {
                                        wrtAlterTable.write(" ADD ("  + EOL);
                                        wrtAlterTable.write(ach.createBuf.toString());
                                        wrtAlterTable.write(" )");
                                        logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true,"alters");
                                        first = true;
                                }
                                if (ach.modifyBuf.length() > 0) {
                                        // first is true only when the ADD group was written, so
                                        // the line break separates the two groups only when both
                                        // are present.
                                        if (first) {
                                                wrtAlterTable.write(EOL);
                                        }
                                        wrtAlterTable.write(" MODIFY ("  + EOL);
                                        wrtAlterTable.write(ach.modifyBuf.toString());
                                        wrtAlterTable.write(" )");
                                        logTableChangeDDLNotice(tableName, ach.modifyBuf.toString(), false,"alters");
                                        boolean done = false;
                                        int prevIdx = 0;
                                        
                                        for (int idx = ach.modifyBuf.toString().indexOf(" BLOB "); idx != -1; idx = ach.createBuf.toString().indexOf(" BLOB ", idx + 6) )
                                        {
                                        	// The column name is cut out of the modify text with
                                        	// the same last-word rule and comma stripping as in
                                        	// the create path.
                                        	String line = ach.modifyBuf.toString().substring(prevIdx, idx).trim();
                                            
                                            int begColumn = line.lastIndexOf(" ");
                                            String columnName = line.substring(begColumn + 1).trim();
                                            
                                            // hack! Sometimes a ',' gets in the begining of the column name. So remove it
                                            if (columnName.startsWith(","))
                                            	columnName = columnName.substring(1);
                                             
                                            wrtAlterTable.write("ALTER TABLE " + tableName + " MODIFY LOB (" + columnName + ") (CACHE)" + _sqlDelimiter + EOL);
                                            
                                            prevIdx = idx;
                                        } 
                                }
                                wrtAlterTable.write(_sqlDelimiter + EOL);
                        }
                        // Key changes for an existing table: a key appearing where none existed is
                        // added without a drop, a changed key is dropped with its index and
                        // recreated, and when the new entity declares no key columns no key DDL is
                        // written.
                        String[] oldEntityPKS = oldEntity.getPrimaryKey();
                        String[] newEntityPKS = newEntity.getPrimaryKey();
                        if ((oldEntityPKS == null || oldEntityPKS.length == 0) &&
                                        newEntityPKS != null && newEntityPKS.length > 0) {
                                generatePrimaryKey(newEntity);
                        } else if (oldEntityPKS!= null && newEntityPKS!= null && newEntityPKS.length > 0) {
                                // Same-length keys are compared column by column in order, and the
                                // first real difference triggers one drop-and-recreate followed by
                                // break, so the key is rebuilt at most once. Example: old
                                // "ORDER_KEY" and new "OrderKey" upper-case to "ORDER_KEY" and
                                // "ORDERKEY"; removing underscores from the old one gives
                                // "ORDERKEY", so this pair counts as unchanged.
                                if (oldEntityPKS.length == newEntityPKS.length) {
                                        for (int i = 0; i < oldEntityPKS.length; i++) {
                                                String oldPkayColumn = oldEntityPKS[i].toUpperCase();
                                                String newPkayColumn = newEntityPKS[i].toUpperCase();
                                                if ((oldPkayColumn.equals(newPkayColumn)) || ( newPkayColumn.equals(oldPkayColumn.replaceAll("_", "") ))) {
                                                        continue;
                                                }        
                                                // A key entry may name an attribute whose stored
                                                // column name differs, so the new attribute's column
                                                // name is also checked against the upper-cased old
                                                // entry; each new key name must resolve to an
                                                // attribute for getColumnName to be reached.
                                                Attribute pkColNew=newEntity.getAttribute(newEntityPKS[i]);
                                                String colName=pkColNew.getColumnName();
                                                if (colName.equals(oldPkayColumn)) {
                                                	continue;
                                                }
                                                generatePrimaryKey(newEntity,true);
                                                break;
                                        } 
                                } else {
                                        // A different number of key columns always means the key
                                        // is dropped and recreated.
                                        generatePrimaryKey(newEntity,true);
                                }
                        }
                }                
                // CHAR-to-VARCHAR2 columns recorded by the handler produce one UPDATE for this
                // table in the buffered update script; an empty list writes nothing.
                if(ach.updateQry.size() >0)
                {
                handleUpdateRtrimQueries(tableName, ach.updateQry);
                }

                // Indices are diffed after all column and key DDL, with IndexChangeHandler writing
                // create and drop statements directly to the index writers.
                IndexChangeHandler ich = new IndexChangeHandler();
                ich.tableName = newEntity.getTableName();
                checkChanges(getIndexList(oldEntity,(String)options.get("CS")),getIndexList(newEntity,(String)options.get("CS")),ich);
        }

        /**
         * Builds one UPDATE that trims trailing blanks from every listed column, mapping a NULL
         * result (what Oracle's RTRIM gives for an all-blank value) to a single space, then adds a
         * commit. Example: columns A and B on table T give "UPDATE T SET", "\tA = NVL(RTRIM(A), '
         * ')", "\t,B = NVL(RTRIM(B), ' ')", then the delimiter and commit.
         */
        protected void handleUpdateRtrimQueries(String tableName, List oList)
        {
	 	updateQueries.write("UPDATE " + tableName + " SET " + EOL);
	 	boolean first = true;
		for(int i =0; i < oList.size(); i++)
                {
                	String fldName = (String)oList.get(i);
			// The first item gets only a tab and later ones a tab plus a leading comma, so the SET
			// list is comma separated with no trailing comma.
			if(!first)
                	{
                		updateQueries.write("\t,");
                	}
			else
			{
				updateQueries.write("\t");
				first = false;	
			}
			updateQueries.write(fldName + " = NVL(RTRIM(" + fldName + "), ' ')" + EOL);
			
		}
		updateQueries.write(_sqlDelimiter + EOL + "commit" + _sqlDelimiter + EOL);
        }
        /**
         * Returns the storage text appended to CREATE TABLE: an optional TABLESPACE clause and,
         * when tableSizeMap has an entry for the table, a PCTFREE line. A non-blank TableSpace in
         * that entry overrides the generator-wide tableSpace. Example: an entry with PCTFree "10"
         * and no TableSpace, with tableSpace "DATA", gives " TABLESPACE DATA  PCTFREE 10  " plus
         * EOL; no entry and a blank tableSpace give an empty string.
         */
        protected String getSizingInfo (String tableName)
        {
                YFCElement sizeElm = tableSizeMap == null ? null : (YFCElement) tableSizeMap.get(tableName);
                String retVal = "";

                String tSpace = tableSpace;
				if (sizeElm != null) {
	                String pctFree = sizeElm.getAttribute("PCTFree");
	                String tmp = sizeElm.getAttribute("TableSpace");                
	                tSpace = YFCCommon.isVoid(tmp) ? tableSpace : tmp;
                	retVal = " PCTFREE " + pctFree + "  " + EOL;                
	    }
                
                retVal = YFCCommon.isVoid(tSpace) ? retVal : " TABLESPACE " +  tSpace + " " + retVal;
                return retVal;
        }

        /**
         * Maps a repository type name to the Oracle column type used in DDL. Any type not listed
         * raises YFCException: a null type gets one message, and an unlisted name gets a longer
         * message when the data type repository returns an entry for it and a shorter one when it
         * does not.
         */
        @Override
        protected String getDBDataType(Attribute attr)
        {
                String type = attr.getType();
                String oracleType = null;
                if ("CLOB".equals(type)) {
                        oracleType = "CLOB";
                } else if ("BLOB".equals(type)) {
                        // BLOB becomes BLOB only when option ORACLE_USE_BLOB is "true", ignoring
                        // case and surrounding spaces; any other value or no value yields LONG
                        // RAW.
                        String useBlob = (String)options.get("ORACLE_USE_BLOB");
                        if( useBlob != null && useBlob.trim().equalsIgnoreCase("true"))
                                oracleType = "BLOB";
                        else
                                oracleType = "LONG RAW";
                } else if ("SCI_TIMESTAMP".equals(type) ) { 
                        oracleType = "TIMESTAMP";
                } else if ("SCI_DATE".equals(type)) {
                        oracleType = "DATE";
                } else if ("SCI_DATE".equals(type) ) {
                        oracleType = "DATE";
                } else if ("DATETIME".equals(type) && attr.getConsiderOracleDateTimeAsTimeStamp()) { 
                        oracleType = "TIMESTAMP";
                } else if ("SCI_INT".equals(type) ) {
                        oracleType = "INT";
                } else if ("SCI_NUMERIC".equals(type) ) {
                        oracleType = "NUMERIC";
                } else if ("TIME".equals(type) || "DATETIME".equals(type) || "DATE".equals(type) ) {
                        oracleType = "DATE";
                } else if ("NVARCHAR".equals(type) || "VARCHAR2".equals(type) ) {
                        oracleType = "VARCHAR2";
                } else if ("NCHAR".equals(type) || "CHAR".equals(type) ) {
                        oracleType = "CHAR";
                } else if ("AUTO-NUMBER".equals(type) ) {
                        oracleType =  "NUMBER";
                } else if ("SCI_LONG".equals(type) ){
                        oracleType =  "NUMBER";
                } else if ("SCI_REGNUMBER".equals(type)) {
                        oracleType =  "NUMBER";
                } else if("NUMBER".equals(type)) {
                        oracleType =  "NUMBER";
                } else if("SCI_DOUBLE".equals(type)){
                    // FLOAT returns at once; getAttributeString and compareAttributes both treat
                    // FLOAT specially when handling decimal digits.
                    return "FLOAT";
                } else {
                	if(type != null){
                		YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(type);
                		if(dbDataType != null)
                			throw new YFCException("Invalid Type specified: "+ type +". Define DataType from datatypes.xml or specify a valid Type.");
                		else	
                			throw new YFCException("Invalid Type specified: "+  type );
                	}
                	else{
                	    throw new YFCException("Invalid DataType specified: "+ type );	
                	}
                }
                return oracleType;
        }


        /**
         * The two-argument form always includes the type and size in the clause.
         */
        @Override
        protected String getAttributeString(Attribute a, Attribute old) {
        	return getAttributeString(a, old, false);
        }
        
        //When skip_col_type is set, the data type and size are left out of the column clause.
        protected String getAttributeString(Attribute a, Attribute old, boolean skip_col_type)
        {
         // Builds one column clause: the column name, then unless skipped the Oracle type and
         // size, then an optional DEFAULT and a NULL or NOT NULL. old is null for a new column;
         // when given, defaults and nullability are written only when they differ from the old
         // attribute, so the same text serves both ADD and MODIFY.
         try {
                StringBuffer sbuf = new StringBuffer();
                // Resolving the type first means an unknown type fails before anything is
                // appended, and the catch below adds entity and attribute names to that exception.
                String newDBType = getDBDataType(a);
                String newXmlType = a.getType();
                String oldDBType = null;
                boolean bConsiderOracleDateTimeAsTimeStamp = a.getConsiderOracleDateTimeAsTimeStamp();
                if (old != null){
                        oldDBType = old.getType();
                }
                
                int decimalDigits = a.getDecimalDigits();
                // On MODIFY the scale never shrinks, because the larger of the old and new decimal
                // digits is used. Example: old 3 and new 2 give a scale of 3.
                decimalDigits = old==null ? decimalDigits : Math.max(old.getDecimalDigits(),decimalDigits);
                sbuf.append(a.getColumnName());
                sbuf.append(' ');        
                
                if(!skip_col_type){
                	sbuf.append(newDBType);                	
                
	                // The listed integer-like types, dates, timestamps and LOB types get no size
	                // in parentheses, so only the bare type name is appended.
	                if ( ("SCI_REGNUMBER".equals(newXmlType) || "SCI_TIMESTAMP".equals(newXmlType) ||
	                                "SCI_LONG".equals(newXmlType) || "SCI_INT".equals(newXmlType) ||
	                                "AUTO-NUMBER".equals(newXmlType) || "DATE".equals(newDBType) ||
	                                ("DATETIME".equals(newXmlType) && bConsiderOracleDateTimeAsTimeStamp ) ||
	                                "CLOB".equals(newDBType) || "LONG RAW".equals(newDBType) || "BLOB".equals(newDBType)
	                ) ) 
	                {         
	                } else {
	                        sbuf.append('(');                
	                        // The size comes from YFCDBSizeUtil for the data type set in option
	                        // DT. A scale is added for NUMERIC always, and for other types only
	                        // when it is positive and the type is not FLOAT. Example: NUMERIC of
	                        // size 10 and scale 0 gives "NUMERIC(10,0) ", while NUMBER of size 10
	                        // and scale 0 gives "NUMBER(10) ".
	                        sbuf.append(YFCDBSizeUtil.getDBSize(options.get("DT").toString(), a, "ORACLE"));         
	                        if ( "NUMERIC".equals(newDBType) || (decimalDigits > 0 && !"FLOAT".equals(newDBType)) ) {
	                                sbuf.append(',');                                       
	                                sbuf.append(decimalDigits);                             
	                        }
	                        sbuf.append(')');
	                        sbuf.append(' ');                                       
	                }        
                }
                
                sbuf.append(" ");                
          
                //
                // for new tables, follow the standard procedure. Only change will be to add NOT NULL constraints
                // if required.
                //
                if ( ("SCI_TIMESTAMP".equals(newXmlType) || "SCI_INT".equals(newXmlType) ||
                                "SCI_NUMERIC".equals(newXmlType) || "AUTO-NUMBER".equals(newXmlType) ||
                                "DATE".equals(newDBType)|| "NUMBER".equals(newDBType) || 
                                ("DATETIME".equals(newXmlType) && bConsiderOracleDateTimeAsTimeStamp ) ||
                                "CHAR".equals(newDBType) || "NCHAR".equals(newDBType) ||         
                                "VARCHAR2".equals(newDBType) || "NVARCHAR".equals(newDBType) ||        
                                "BLOB".equals(newDBType) || "NUMERIC".equals(newDBType) || "CLOB".equals(newXmlType) ||
                                "FLOAT".equals(newDBType)
                        ) ) 
                {                       
                        // Only the types in the condition above get DEFAULT and nullability text;
                        // LONG RAW, for example, is not among them and gets neither. A new column
                        // writes a DEFAULT only for a non-blank default, and an existing one
                        // whenever the untrimmed old and new defaults differ, with null read as
                        // empty.
                        boolean defaultChanged = false;
                        if( old == null )        {
                                if( ! YFCCommon.isVoid(a.getDefaultValue()) )
                                        defaultChanged = true;
                        }
                        else {
                                String oldDefault = old.getDefaultValue()!=null?old.getDefaultValue():"";
                                String newDefault = a.getDefaultValue()!=null?a.getDefaultValue():"";
                                if(!oldDefault.equals(newDefault))
                                        defaultChanged = true;
                        }
                        if( defaultChanged ) {
                                // if no value is specified, we will need to specify the default as
                                // NULL so that in case the attribute default value is changed from
                                // a non NULL value to a NULL value, we would be able to correctly
                                // do this.
                                if(YFCCommon.isVoid(a.getDefaultValue())) {
                                        sbuf.append(" DEFAULT NULL");
                                } else if("BLOB".equals(newDBType)) {
                                        // BLOB defaults are wrapped in TO_BLOB('...') around the
                                        // text from getDefaultString.
                                        sbuf.append(" DEFAULT TO_BLOB(\'"+getDefaultString(a.getDefaultValue(),newDBType)+"\') ");
                                } else {
                                        sbuf.append(" DEFAULT "+getDefaultString(a.getDefaultValue(),newDBType)+" ");
                                }
                        }                        
                        if (a.isNullable()){
                                //add "NULL" to DDL only for a new column or when the old column was created with "NOT NULL"
                                if ((old != null) &&  old.isNullable()) {
                                        //no need for null
                                } else {
                                        sbuf.append(" NULL ");
                                }
                        } else { 
                                // NOT NULL is written for a new column or for one that was
                                // nullable before; a column that stays NOT NULL gets no
                                // nullability text.
                                if (old == null) {
                                        sbuf.append(" NOT NULL ");
                                } else if (old.isNullable()) {
                                        sbuf.append(" NOT NULL ");
                                } else {
                                        //Attribute nullability didn't change.
                                        //no need for null constraint now
                                }
                        }
                }                        
                return sbuf.toString();
         } catch(YFCException ex){                
                // The entity and attribute names are attached to the exception so the caller can
                // report which column carried the bad type; the same exception object is rethrown.
                Entity e = a.getEntity();
                ex.setAttribute("Entity", e.getName());
                ex.setAttribute("Attribute", a.getName());
                throw ex;
         }
        }

        /**
         * Converts a default into Oracle literal text for the given Oracle type; null passes
         * through, other values are trimmed first. For DATE, sysdate passes unchanged in any case,
         * HIGH_DATE and LOW_DATE become fixed TO_DATE literals, and other values are wrapped in
         * TO_DATE with a mask chosen by length. CHAR and VARCHAR2 defaults are quoted by
         * addQuotesToDefault, and every other type is returned as trimmed text.
         */
        protected String getDefaultString(String defVal, String type) {
                if(defVal == null)
                        return defVal;
                defVal = defVal.trim();
                if ("DATE".equals(type)) {
                        if ("sysdate".equalsIgnoreCase(defVal))                
                                return defVal;
                        if ("HIGH_DATE".equalsIgnoreCase(defVal))                
                                return "TO_DATE('25000101', 'YYYYMMDD')";
                        if ("LOW_DATE".equalsIgnoreCase(defVal))                
                                return "TO_DATE('19000101', 'YYYYMMDD')";                        
                        // Length decides the mask: a value of up to 8 characters uses YYYYMMDD,
                        // while a 14-digit value exceeds 8 and uses YYYYMMDDHH24MISS.
                        if ((defVal.length() > 8)) {        
                                return "TO_DATE('" + defVal + "','YYYYMMDDHH24MISS')";                
                        }
                        return "TO_DATE('" + defVal + "','YYYYMMDD')";        
                } else if ("CHAR".equals(type) || "VARCHAR2".equals(type)) {
                     return addQuotesToDefault(defVal);
                } else {
                        return defVal;
                }
        }        
        
        /**
         * Quotes a default for a CLOB column unless it already starts and ends with a single
         * quote; defVal must not be null. Example: abc becomes 'abc', while 'abc' is returned as
         * is.
         */
        protected String getDefaultStringForClob(String defVal) {
            String newDefVal = defVal.trim();
            
            if(newDefVal.startsWith("\'") && newDefVal.endsWith("\'"))
            	return newDefVal;
            else
            	return "\'"+newDefVal+"\'";
        }        
  
  
        /**
         * Adds a key without dropping anything; used for new tables and for tables whose old
         * entity had no key.
         */
        protected void generatePrimaryKey(Entity entity) {
        	generatePrimaryKey(entity, false);
        }
        
        /**
         * Writes ALTER TABLE ... ADD ( CONSTRAINT name PRIMARY KEY (cols) ... ) to wrtCreatePK,
         * preceded, when dropOldPkay is set, by DROP PRIMARY KEY DROP INDEX so the old key's index
         * goes with it. The constraint takes the entity's PK name, or tableName_PK when none is
         * set.
         */
        protected void generatePrimaryKey(Entity entity, boolean dropOldPkay) {
                String tableName = entity.getTableName();
                String primaryKey = null;
                if (dropOldPkay) {
                	wrtCreatePK.write(EOL+"ALTER TABLE ");
	                wrtCreatePK.write(tableName);
	                wrtCreatePK.write(" DROP PRIMARY KEY DROP INDEX");
	                wrtCreatePK.write("  " + EOL);       
	                wrtCreatePK.write(_sqlDelimiter + EOL);
                } 
                wrtCreatePK.write(EOL+"ALTER TABLE ");
                wrtCreatePK.write(tableName);
                wrtCreatePK.write(" ADD ( CONSTRAINT ");        
                if(entity.getPKName()!=null) {
                    wrtCreatePK.write(entity.getPKName());      
                    primaryKey = entity.getPKName();
                }
                else 
                   wrtCreatePK.write( tableName + "_PK ");      
                wrtCreatePK.write(" PRIMARY KEY " + EOL + "\t(");
                // Key names are resolved to attributes so the DDL lists stored column names, and
                // each column gets its own change notice; primaryKey stays null in those notices
                // when the default constraint name is used.
                String[] pKey = entity.getPrimaryKey();
                for(int i = 0; i < pKey.length; i++){
                        Attribute pkCol = entity.getAttribute(pKey[i]);
                        String colName = pkCol.getColumnName();
                        if (i > 0) {
                                wrtCreatePK.write(",");
                        } 
                        wrtCreatePK.write(colName);
                        logPrimaryKeyDDLChangeNotice( tableName, primaryKey, colName );
                }
                wrtCreatePK.write(" ) ");
                
                // With no old repository the index tablespace comes from the table's
                // IndexTableSpace entry in tableSizeMap; when an old repository is present the
                // generator-wide tableSpace is used. In both cases a blank value adds no clause.
                if(oldRepository==null){        
                    YFCElement tableElement = null;
                    if(tableSizeMap != null)
                            tableElement = (YFCElement) tableSizeMap.get(tableName);
                    if (tableElement != null) {
                        String tSpace = tableElement.getAttribute("IndexTableSpace");
                        wrtCreatePK.write(YFCCommon.isVoid(tSpace) ? "" : " USING INDEX TABLESPACE " + tSpace + " ");
                    }
                }
                else{
                   wrtCreatePK.write(YFCCommon.isVoid(tableSpace) ? "" : " USING INDEX TABLESPACE " + tableSpace + " ");                           
                }        
                wrtCreatePK.write(") " + _sqlDelimiter + EOL);        
        }
                     
         /**
          * Diffs text search indices by upper-cased name through TextIndexChangeHandler, then
          * queues SYNC rebuilds for the new entity's indices through modifyTextSearchIndex.
          */
         @Override
        protected void generateCreateModifyTextIndices(Entity oldEntity,
                         Entity newEntity) {
                 TextIndexChangeHandler tich = new TextIndexChangeHandler();
                 tich.tableName = newEntity.getTableName();
                 checkChanges(getTextIndexList(oldEntity),
                                 getTextIndexList(newEntity), tich);
                 modifyTextSearchIndex(newEntity);
         }   
        
		/**
		 * Decides whether an existing column (attr1) already matches its new definition (attr2),
		 * true meaning no MODIFY is needed. Before delegating to the base comparison it aligns
		 * types, sizes, scales and defaults so that the cases listed below compare as equal.
		 */
		@Override
		protected boolean compareAttributes(Attribute attr1, Attribute attr2,
				boolean ignoreSizeReduced) {
			boolean compareEqualsIgnColAttr = attr1.equalsIgnoreColumnCase(
					attr2, true);
			// Even when the attributes match, a DATE column whose new DATETIME definition asks for
			// timestamps must be modified, so false is returned.
			if (compareEqualsIgnColAttr) {
	            if ("DATETIME".equalsIgnoreCase(attr2.getType()) && attr2.getConsiderOracleDateTimeAsTimeStamp() && "DATE".equalsIgnoreCase(attr1.getType()) ) {
	                return false;
	            }
	            return true;
			}
			String oldDBType = attr1.getType();
			// A column read from the database already carries its Oracle type; one from a
			// repository carries a repository type and is mapped first.
			if ((!attr1.isFromDatabase())) {
				oldDBType = getDBDataType(attr1);
			}
			String newXmlType = attr2.getType();
			boolean ConsiderOracleDateTimeAsTimeStamp = attr2
					.getConsiderOracleDateTimeAsTimeStamp();
			String newDBType = getDBDataType(attr2);
			int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(),
					attr1, "ORACLE");
			// The new size is computed with option ORACLE_NLS_LENGTH_SEMANTICS and the mapped
			// type, the old one without them.
			int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(),
					"ORACLE", (String)options.get("ORACLE_NLS_LENGTH_SEMANTICS"), attr2, getDBDataType(attr2));
			int oldDeciDigs = attr1.getDecimalDigits();
			int newDeciDigs = attr2.getDecimalDigits();
			boolean oldNullable = attr1.isNullable();
			boolean newNullable = attr2.isNullable();
			String oldDefaultValue = (attr1.getDefaultValue()) == null ? null
					: (attr1.getDefaultValue()).trim();
			String newDefaultValue = (attr2.getDefaultValue()) == null ? null
					: (attr2.getDefaultValue()).trim();

			/*
			 * As oracle treats char datatype columns in 'default value' clause. So we
			 * need to put the quotes around the value in order to match it against Entity Repository definition.
			 */
			if (oldDBType.equalsIgnoreCase("CHAR")
					|| oldDBType.equalsIgnoreCase("VARCHAR2")) {
				if (oldDefaultValue != null) {
					oldDefaultValue = addQuotesToDefault(oldDefaultValue);
				}
				if (newDefaultValue != null) {
					newDefaultValue = addQuotesToDefault(newDefaultValue);
				}
			}
			
			// A NUMBER column moving to SCI_INT takes the new type and size, so only scale,
			// nullability and default can still differ.
			if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_INT")) {
				oldDBType = newDBType;
				oldSize = newSize;
			}
			// For SCI_LONG, type and size are aligned when the old size is at least 22 or the new
			// size is non-zero. Example: an old NUMBER of size 10 with a new size of 0 keeps its
			// own values, so that size difference reaches the base comparison.
			if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_LONG") && (oldSize >= 22 || newSize != 0)) {
				// if old is NUMBER and new is SCI_LONG, ignore size change.
				oldDBType = newDBType;
				oldSize = newSize;
			}		
			// Only the type is aligned here; oldSize keeps its own value and is passed on as it
			// is.
			if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_NUMERIC")) {
				// if old is NUMBER and new is SCI_NUMERIC, ignore size change.
				oldDBType = newDBType;
			}
			// This test sees oldDBType after the earlier replacements; when the old type contains
			// TIMESTAMP and the new definition asks for timestamps, size and scale are copied from
			// the new side.
			if (oldDBType!=null && oldDBType.toUpperCase().contains("TIMESTAMP") && ConsiderOracleDateTimeAsTimeStamp ) {
				// ignore  size change.
				oldDBType = newDBType;
				oldSize = newSize;
				oldDeciDigs = newDeciDigs;
			}
			
			//if old default value is null 
			if(oldDefaultValue != null && oldDefaultValue.trim().equalsIgnoreCase("NULL"))
			{
				// The text NULL in any case counts as no default, so it matches a repository entry
				// with none.
				oldDefaultValue =  null;
			}
			//if new default value is null 
			if(newDefaultValue != null && newDefaultValue.trim().equalsIgnoreCase("NULL"))
			{
				newDefaultValue =  null;
			}
			
			//decimal digits are not compared for FLOAT columns
			if("FLOAT".equals(newDBType)) {
			    newDeciDigs = oldDeciDigs;
			}
			
			return super.compareAttributes(attr1, attr2, oldDBType, newDBType,
					oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable,
					newNullable, oldDefaultValue, newDefaultValue, ignoreSizeReduced);
		}    
        
        /**
         * Collects the column diff for one table during a single generateCreateModifyTable call.
         * The first-added flags put a comma before every entry except the first in each buffer.
         */
        class AttributeChangeHandler implements ChangeHandler{
                String tableName;
                StringBuffer createBuf = new StringBuffer();
                StringBuffer modifyBuf = new StringBuffer();
                StringBuffer dropBuf = new StringBuffer();
	        /**
	         * Column names whose type moves from CHAR to VARCHAR2, later turned into RTRIM updates
	         * by handleUpdateRtrimQueries.
	         */
	        List updateQry = new ArrayList();
                boolean firstCreateAdded = false, firstModifyAdded = false;

                /**
                 * Called for a column present only in the new entity, so attrs[1] must be
                 * non-null. Each clause is indented with two tabs, and later entries carry their
                 * comma after the tabs, which is the comma the BLOB scan strips.
                 */
                @Override
                public void create(Object o)
                {
                        Attribute[] attrs = getAttribute((String)o);
                        createBuf.append("\t\t");
                        if (!firstCreateAdded) {
                                firstCreateAdded = true;
                        } else {
                                createBuf.append(',');
                        }
                        createBuf.append(getAttributeString(attrs[1],null));
                        createBuf.append(EOL);
                        //Write Sequence and Trigger DDLs when a new column is added to an existing table.
                        if(attrs[1].getType().equals("AUTO-NUMBER"))
                        {
                            // Creating Sequence and Triggers
                            String columnName = attrs[1].getColumnName();
                            // An AUTO-NUMBER column also gets tableName_SEQUENCE and a BEFORE
                            // INSERT trigger that fills the column from its NEXTVAL, both written
                            // to _seqWriter, which must be a PrintWriter; nothing is written when
                            // the old repository's sequence list already holds that name.
                            String sequenceName = tableName + "_SEQUENCE";
                            String triggerName = tableName + "_TRIGGER";
                            List seqList = getSequenceList(oldRepository);
                            if (!seqList.contains(sequenceName)) {
                                    PrintWriter _w = (PrintWriter) _seqWriter;
                                    _w.write(EOL+"CREATE SEQUENCE  "+sequenceName +"  INCREMENT BY 1 START WITH 1 NOMAXVALUE" + _sqlDelimiter + EOL);
                                    _w.write(EOL+"CREATE OR REPLACE TRIGGER " +triggerName  + " BEFORE INSERT ON " +tableName + " FOR EACH ROW BEGIN SELECT "+sequenceName + ".NEXTVAL INTO :NEW." + columnName + " FROM DUAL; END; "+ EOL + _sqlDelimiter +EOL);
                            }
                        }
                }

                /**
                 * Called for a column present in both entities. Unchanged LOB kinds return with
                 * nothing written, and a move into BLOB from any other type throws YFCException
                 * YFS10199 carrying entity, attribute and both types. Otherwise one of three
                 * branches decides what to write, and the CHAR-to-VARCHAR2 check at the end runs
                 * after it.
                 */
                @Override
                public void modify(Object o)
                {
                        Attribute[] attrs = getAttribute((String)o);
                        // oldDBType is the old attribute's own type as stored, while newDBType is
                        // mapped through getDBDataType, so the tests below compare against Oracle
                        // names such as DATE, CLOB and BLOB.
                        String oldDBType = attrs[0].getType();
                        String newDBType = getDBDataType(attrs[1]);
                        String newXmlType = attrs[1].getType();
                        boolean bConsiderOracleDateTimeAsTimeStamp = attrs[1].getConsiderOracleDateTimeAsTimeStamp();
                        // A CLOB replacing a LONG or CLOB column produces no DDL and no RTRIM
                        // entry.
                        if ("CLOB".equals(newDBType) && ("LONG".equals(oldDBType) || "CLOB".equals(oldDBType))) {
                                return;
                        }
                        if ("BLOB".equals(newDBType)) {
                                if ("BLOB".equals(oldDBType))
                                        return;
                        } else if ("LONG RAW".equals(newDBType)) {
                                if ("LONG RAW".equals(oldDBType))
                                        return;
                        }
                        if ("BLOB".equals(newDBType)) {
                                if (!"BLOB".equals(oldDBType)) {
                                        YFCException ex = new YFCException("YFS10199", "Invalid alteration of datatype");
                                        ex.setAttribute("Entity", attrs[1].getEntity().getName());
                                        ex.setAttribute("Attribute", attrs[1].getName());
                                        ex.setAttribute("oldDBType", oldDBType);
                                        ex.setAttribute("newDBType", newDBType);
                                        throw ex;
                                }
                        }
                        if("AUTO-NUMBER".equalsIgnoreCase(newXmlType))
                        {
                                String columnName = attrs[1].getColumnName();
                                String sequenceName = tableName + "_SEQUENCE";
                                String triggerName = tableName + "_TRIGGER";
                                List seqList = getSequenceList(oldRepository);
                        }
                        // Oracle treats 'sysdate' and 'sysdate ' as different values so
                        // false DDL change notice is generated.
                        if ("DATE".equals(newDBType) && "DATE".equals(oldDBType)) {
                            // For two DATE columns only the trimmed default, with the text NULL
                            // read as none, and nullability decide whether a clause is written;
                            // size and type are not compared.
                            String def = (attrs[0].getDefaultValue())==null ? null : (attrs[0].getDefaultValue()).trim();
                            String otDef = (attrs[1].getDefaultValue())==null ? null : (attrs[1].getDefaultValue()).trim();
                            if ("NULL".equalsIgnoreCase(def))
                            	def=null;
                            if ("NULL".equalsIgnoreCase(otDef))
                            	otDef=null;
                            boolean bNewNullable=attrs[0].isNullable();
                            boolean bOldNullable=attrs[1].isNullable();
                            if (!YFCCommon.equals(def, otDef) || bNewNullable!=bOldNullable) {
                                if (!firstModifyAdded) {
                                        firstModifyAdded=true;
                                } else {
                                        modifyBuf.append(',');
                                }
                                modifyBuf.append(getAttributeString(attrs[1],attrs[0]));
                                modifyBuf.append(EOL);
                            }                            
                      // If the size of a field is reduced for any datatype i.e not meant for Oracle only, we would not want it altered at all.
                      // Since any way the update query would fail for it and we do not want the table to be blown up.
                      // Also this is at the end so if its required to be handled for a particular datatype in a different way, it can be taken care much before this.
                      } 
                      else if (oldDBType.equalsIgnoreCase(newDBType) && 
                        	   YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "ORACLE") > YFCDBSizeUtil.getDBSize(options.get("DT").toString(), "ORACLE", (String)options.get("ORACLE_NLS_LENGTH_SEMANTICS"),attrs[1], getDBDataType(attrs[1])) &&
                        	   //make exception for LONG and SCI_INT, both maps to NUMBER and size = 0
                        	  !( YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[1], "ORACLE") == 0 &&
                        	   newXmlType.equalsIgnoreCase("SCI_LONG") )) {
                                // A column that would shrink under the same Oracle type is never
                                // resized: the drop-column script gets a commented REDUCED line,
                                // and only a nullability change is written, with type and size
                                // left out. A new size of 0 for SCI_LONG is exempt and goes on to
                                // the general comparison. Example: VARCHAR2 of 100 becoming 50
                                // writes the REDUCED note and, if nullability is unchanged, no
                                // MODIFY at all.
                                if (attrs[0].getType().equals("NUMBER")
                                	&& (attrs[1].getType().equals("SCI_LONG") || attrs[1].getType().equals("SCI_INT")))
                                {
                                	wrtDropColumn.write("-- " + "\tTable.Column\t"
											+ tableName + "." + attrs[1].getColumnName() + "\t "
											+ "REDUCED and IGNORED" + EOL);
                                }
                                else
                                {
                                	wrtDropColumn.write("-- " + "\tTable.Column\t"
                                			+ tableName + "." + attrs[1].getColumnName() + "\t "
                                			+ "REDUCED " + EOL);                                		
                                }

                                String oldDefault = attrs[0].getDefaultValue();
                              
                                // we will need to convert the default to null's if we find
                                // none since oracle stores values this way.
                                if (oldDefault == null)
                                       oldDefault = "null";

                                String newDefault = attrs[1].getDefaultValue();
                                if (newDefault == null)
                                       newDefault = "null";

                                // we will need to know if the old column was NOT NULL, are we
                                // changing this to NULL and vice versa.
                                boolean oldNull = attrs[0].isNullable();
                                boolean newNull = attrs[1].isNullable();

                                // since the NULL constraint needs to be changed separately, write it
                                // into the file
                                if (oldNull != newNull) {
                                	// skip_col_type is true so the clause carries only the column
                                	// name plus any default and nullability text.
                                	modifyBuf.append("\t\t");
                                    
                                	if (!firstModifyAdded) {
                                		firstModifyAdded = true;
                                	} else {
                                		modifyBuf.append(',');
                                	}

                                	modifyBuf.append(getAttributeString(attrs[1], attrs[0], true));
                                	modifyBuf.append(EOL);
                                }
                        }
                        else if (!compareAttributes(attrs[0], attrs[1]) )
                        {
                                // Any remaining case writes a full clause with type and size only
                                // when compareAttributes reports a difference.
                                modifyBuf.append("\t\t");
                                if (!firstModifyAdded) {
                                        firstModifyAdded = true;
                                } else {
                                        modifyBuf.append(',');
                                }
                                modifyBuf.append(getAttributeString(attrs[1], attrs[0]));
                                modifyBuf.append(EOL);
                        }
		
			//If the attribute type is changed from CHAR to VARCHAR2, then we need 
			//removing the spaces from the exisitng data.
			//Building a string with concat of attribute names, to get the rtrim 
			//uodate query
			String typeOld = attrs[0].getType();
			String typeNew = attrs[1].getType();
			
			if(("CHAR").equals(typeOld)&&("VARCHAR2").equals(typeNew))
			{
				// Only the exact pair CHAR to VARCHAR2, by repository type, is recorded; other
				// type moves add nothing to the update script.
				updateQry.add(attrs[1].getColumnName());
				
			}
                }

                /**
                 * Writes DROP COLUMN immediately to wrtDropColumn instead of a buffer, so drops
                 * never join the ALTER TABLE that the caller assembles; o is the column name
                 * supplied by checkChanges.
                 */
                @Override
                public void drop(Object o)
                {
                        wrtDropColumn.write(" ALTER TABLE "+ tableName +" DROP COLUMN "+o+_sqlDelimiter+EOL);
                }

                /**
                 * Returns the old attribute at index 0 and the new one at index 1 for a column
                 * name, including subclass attributes; either slot is null when its repository,
                 * main entity or column is missing.
                 */
                private Attribute[] getAttribute(String colName)
                {
                        Attribute[] retVal = new Attribute[2];
                        Entity oldE = (oldRepository==null) ? null : oldRepository.getMainEntityByTableName(tableName);
                        if(oldE != null)
                                retVal[0] = oldE.getAttributeByColumnNameIncludingSubclasses(colName);
                        Entity newE = newRepository.getMainEntityByTableName(tableName);
                        if(newE != null)
                                retVal[1] = newE.getAttributeByColumnNameIncludingSubclasses(colName);
                        return retVal;
                }
        }

        /**
         * Writes index DDL for one table directly to the index writers, sending unique indices to
         * separate writers when _seperateIndices is "Y" in any case.
         */
        class IndexChangeHandler implements ChangeHandler
        {
                String tableName;

                @Override
                public void create(Object o)
                {
                        Index[] indices = getIndex((String)o);
                        createIndex(indices[1]);
                }

                @Override
                public void modify(Object o)
                {
                        // A changed index is replaced by a drop followed by a create rather than
                        // altered in place.
                        Index[] indices = getIndex((String)o);
                        if (!compareIndexes(indices[0], indices[1]))
                        {
                                drop(o);
                                createIndex(indices[1]);
                        }
                }

                @Override
                public void drop(Object o)
                {
                        // With _suppressIndexDrops set, an index still defined in the new
                        // repository is left in place and only indices removed from it are
                        // dropped. The old index decides which writer gets the statement, so it
                        // must exist in the old repository.
                        String indexName = (String)o;
                        if (_suppressIndexDrops) {
                                Index newIndex = getIndex((String)o)[1];
                                // Drop the index only if it has been deleted in the
                                // entity repository
                                if (newIndex == null) {
                                        return;
                                }
                        }
						if (getIndex((String)o)[0].isUnique() && _seperateIndices.equalsIgnoreCase("Y"))
							wrtDropUniqueIndex.write("DROP INDEX "+indexName+_sqlDelimiter+EOL);
						else
							wrtDropIndex.write("DROP INDEX "+indexName+_sqlDelimiter+EOL);
                }

                private Index[] getIndex(String indName)
                {
                        Index[] retVal = new Index[2];
                        Entity oldE = (oldRepository==null) ? null : oldRepository.getMainEntityByTableName(tableName);
                        if(oldE != null)
                        {
                                retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses(indName);
                        }
                        Entity newE = newRepository.getMainEntityByTableName(tableName);
                        if(newE != null)
                        {
                                retVal[1] = newE.getIndexByIndexNameIncludingSubclasses(indName);
                        }
                        return retVal;
                }

                /**
                 * Builds CREATE [UNIQUE] INDEX name ON table (cols), applying the same tablespace
                 * rule as primary keys and adding PCTFREE when tableSizeMap has an entry under the
                 * index name; suppressIndexCreation can veto an index by name before anything is
                 * written or logged.
                 */
                private void createIndex(Index index)
                {
                        if(suppressIndexCreation(index.getName()))
                        {
                                return;
                        }
                        StringBuffer indexVal = new StringBuffer();
                        indexVal.append("CREATE ");
                        if(index.isUnique()) {
                                indexVal.append("UNIQUE ");
                        }
                        
                        String indexName = index.getName();
                        // The table name comes from the index's own entity and shadows the handler
                        // field inside this method.
                        String tableName = index.getEntity().getTableName();
                        indexVal.append("INDEX " + indexName + " ON  " + tableName + " " + EOL + "\t( ");
                        
                        Attribute[] attrs = index.getAttributes();
                        for(int j = 0; j < attrs.length; j++)
                        {
                                if (j > 0)
                                {
                                        indexVal.append(" ,");
                                }
                                indexVal.append(attrs[j].getColumnName());
                        }
                        indexVal.append(" )");
								
							if (index.isUnique() && _seperateIndices.equalsIgnoreCase("Y"))
                            {
                                    logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds");
                            }
                            else
                            {
                                    logIndexChangeDDLNotice(tableName, false, false, indexName, "IndexAdds");                   
                            }
                        if(oldRepository==null){                                   
                            YFCElement tableElement = null;
                            if(tableSizeMap != null)
                                    tableElement = (YFCElement) tableSizeMap.get((index.getEntity()).getTableName());
                            if (tableElement != null) {
                                String tSpace = tableElement.getAttribute("IndexTableSpace");
                                indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
                            }
                            
                            // tableSizeMap is looked up both by table names and by index names, so
                            // an index's own entry supplies its PCTFree.
                            if (tableSizeMap != null && tableSizeMap.containsKey(index.getName())) {
                                YFCElement iElement = (YFCElement) tableSizeMap.get(index.getName());
                                int pctFree = iElement.getIntAttribute("PCTFree");
                                indexVal.append(EOL + " PCTFREE " + pctFree + " ");
                            }
                        }
                        else{
                            indexVal.append(YFCCommon.isVoid(tableSpace) ? ""
                                                : " TABLESPACE " + tableSpace + " ");                           
                        }
                        indexVal.append(_sqlDelimiter + " " + EOL);

						if (index.isUnique() && _seperateIndices.equalsIgnoreCase("Y"))
							wrtCreateUniqueIndex.write(indexVal.toString());
						else
							wrtCreateIndex.write(indexVal.toString());
                }
        }

        /**
         * Handles Oracle Text indices for one table. tIndexType is read from option TSIT when the
         * handler is created and is replaced by CTXCAT on the first create or update unless it is
         * CONTEXT.
         */
        class TextIndexChangeHandler implements ChangeHandler {
                private String tableName;
                private String tIndexType = (String)options.get("TSIT");

                @Override
                public void create(Object obj) {
                        String indexName = (String)obj;
                        TSIndex tIndex=getTextSearchIndex(indexName);
                        createTextSearchIndex(tIndex);
                }

                @Override
                public void modify(Object obj) {
                        String indexName = (String)obj;
                        // Any change reported for a text index leads to a full rebuild; no finer
                        // comparison is made.
                        TSIndex tIndex=getTextSearchIndex(indexName);
                        updateTextSearchIndex(tIndex);
                }

                @Override
                public void drop(Object obj) {
                        String indexName = (String)obj;
                        TSIndex tIndex=getTextSearchIndex(indexName);
                        dropTextSearchIndex(tIndex);
                }

                /**
                 * Looks in the new entity first and falls back to the old one, so indices that
                 * exist only in the old repository can still be dropped; the new main entity must
                 * exist.
                 */
                public TSIndex getTextSearchIndex(String indexName) {
                        TSIndex tIndex=null;
                        Entity newEntity = newRepository.getMainEntityByTableName(tableName);
                        tIndex=newEntity.getTextIndexByIndexName(indexName, true);
                        if(tIndex==null) {
                           Entity oldEntity = oldRepository.getMainEntityByTableName(tableName);
                           tIndex= oldEntity.getTextIndexByIndexName(indexName, true);
                        }
                        return tIndex;
                }

                /**
                 * Only the first attribute of the text index is indexed, and the name is
                 * upper-cased to match the names from getTextIndexList.
                 */
                private void createTextSearchIndex(Index tIndex) {
                         if (tIndexType == null || (!tIndexType.equalsIgnoreCase("CONTEXT")) )
                                 tIndexType = "CTXCAT";
                         wrtCreateTextIndex.write("CREATE ");
                         String indexName = (tIndex.getName()).toUpperCase();
                         String tableName = (tIndex.getEntity()).getTableName();
                         wrtCreateTextIndex.write(" INDEX " + indexName
                                         + " ON  " + tableName + " " + EOL + "\t( ");
                         logIndexChangeDDLNotice(tableName, true, false, indexName, "TextIndexAdds");
                         Attribute[] attrs = tIndex.getAttributes();
                         wrtCreateTextIndex.write(attrs[0].getColumnName());
                         wrtCreateTextIndex.write(" )");
                         wrtCreateTextIndex.write(" INDEXTYPE IS CTXSYS."
                                         + tIndexType.toUpperCase() + "");
                         wrtCreateTextIndex.write(_sqlDelimiter + EOL);
                }

                /**
                 * An update is a drop followed by a full recreate, both written to
                 * wrtUpdateTextIndex in that order.
                 */
                private void updateTextSearchIndex(Index tIndex) {
                        wrtUpdateTextIndex.write("DROP INDEX  "+((tIndex.getName()).toUpperCase())+_sqlDelimiter+EOL);
                        if (tIndexType == null || (!tIndexType.equalsIgnoreCase("CONTEXT")) )
                         tIndexType = "CTXCAT";
                        wrtUpdateTextIndex.write("CREATE ");
                        String indexName = (tIndex.getName()).toUpperCase();
                        String tableName = (tIndex.getEntity()).getTableName();
                        wrtUpdateTextIndex.write(" INDEX " + indexName
                                        + " ON  " + tableName + " " + EOL + "\t( ");
                        Attribute[] attrs = tIndex.getAttributes();
                        wrtUpdateTextIndex.write(attrs[0].getColumnName());
                        wrtUpdateTextIndex.write(" )");
                        wrtUpdateTextIndex.write(" INDEXTYPE IS CTXSYS."
                                        + tIndexType.toUpperCase() + "");
                        wrtUpdateTextIndex.write(_sqlDelimiter + EOL);
                }

                private void dropTextSearchIndex(Index tIndex) {
                        wrtDropTextIndex.write("DROP INDEX  "+((tIndex.getName()).toUpperCase())+_sqlDelimiter+EOL);
                }
        }
        
        /**
         * Names are upper-cased so the diff and the later lookups use one case; a null entity
         * yields an empty list.
         */
        @Override
        protected List getTextIndexList(Entity entity) {
            List retVal = new ArrayList();
            if(entity != null) {
                Iterator i = entity.allTextIndices().iterator();
                while(i.hasNext()) {
                    TSIndex tIndex = (TSIndex) i.next();
                    retVal.add((tIndex.getName()).toUpperCase());
                }
            }
            return retVal;
        }
        
        /**
         * Builds CREATE SEQUENCE with the increment, start, maximum, minimum and cache size from
         * the Sequence; CYCLE is always written and ORDER only when hasOrder is true.
         */
        @Override
        protected String getSequenceDDL(Sequence oSeq){

            StringBuffer retVal = new StringBuffer();
            retVal.append("CREATE SEQUENCE " + oSeq.getName() + EOL);
            retVal.append("INCREMENT BY " + oSeq.getIncrement() + " START WITH "+ oSeq.getStartwith() + EOL);
            retVal.append("MAXVALUE " + oSeq.getMaxvalue() + "  MINVALUE " + oSeq.getMinvalue() + EOL);
            retVal.append("CYCLE " + EOL);
            retVal.append("CACHE "+ oSeq.getCachesize()+ " ");
            if(oSeq.hasOrder()){
                 retVal.append(" ORDER ");                
            }
            retVal.append(" " + _sqlDelimiter + EOL+EOL);
             
                             
            return retVal.toString();
        }
        
        
        /**
         * Reads option TSIT directly rather than from a handler, and casts the result of
         * getTextIndexList to ArrayList, which that method's own implementation satisfies; any
         * type other than CONTEXT writes nothing.
         */
        public void modifyTextSearchIndex(Entity entity) {
            String tIndexType = (String)options.get("TSIT");
            
            ArrayList list = (ArrayList)getTextIndexList(entity);
            Iterator i = list.iterator();
            while(i.hasNext())
            {
                String indexName = (String) i.next();
                
                // A CONTEXT index does not refresh on DML, so a SYNC rebuild is queued for every
                // text index only when the type is CONTEXT.
                if (tIndexType != null && tIndexType.equalsIgnoreCase("CONTEXT"))
                {
                    wrtModifyTextIndex.write("ALTER INDEX "+indexName+" "
                                    +"REBUILD PARAMETERS ('SYNC')"+_sqlDelimiter+EOL);
                }
            }
        }        

}
