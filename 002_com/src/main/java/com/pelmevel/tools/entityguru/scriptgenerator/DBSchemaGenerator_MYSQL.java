/*
 * Emits MySQL DDL that takes a schema from an old entity repository (which may be absent) to a new
 * one, by overriding the hooks of DBSchemaGenerator. Sequences are kept as rows of one key table,
 * YFS_MYSQL_SEQ_KEY, with one row per sequence. For each entity, generateCreateModifyTable diffs
 * the old and new column lists through an AttributeChangeHandler. The handler fills create and
 * modify buffers, which become one CREATE TABLE or ALTER TABLE. Primary key statements,
 * CHAR-to-VARCHAR2 update queries and index changes through an IndexChangeHandler follow. Type
 * mapping (getDBDataType), column clause text (getAttributeString) and default rendering
 * (getDefaultString) are shared by both paths, and output is split across the base class's writers
 * for creates, alters, drops, keys, indexes and updates.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.dbverify.DbVerifyLogStore;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Procedure;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBSchemaGenerator_MYSQL extends DBSchemaGenerator {

	/**
	 * Read once at class load. Boolean.valueOf on an unset property yields false, so SCI_DOUBLE
	 * columns keep their (size,digits) suffix unless the property is set to "true".
	 */
	private static boolean suppressDoubleSizeAndDecimalDigits = false;
	static {
		suppressDoubleSizeAndDecimalDigits = Boolean.valueOf(System.getProperty("SUPPRESS_MYSQL_DOUBLE_SIZE_AND_DECIMAL_DIGITS"));
		// Clears the base class's sequence-support flag; this class instead writes the key table
		// and one row per sequence into it.
		_supportsSequences = false;
	}
	
	
	@Override
	protected void writeTableKeyDDL() {
		// On an upgrade where the old schema already has the key table, nothing is written, so the
		// table and its seed row are not created twice.
		if (oldRepository != null && oldRepository.hasTableKey())
			return;
		// The new repository is expected to define this sequence; its start value becomes the
		// initial SEQ_NO of the seed row.
		Sequence theSequence = newRepository.getSequenceBySeqName("SEQ_YFS_TABLE_KEY");
		String startsWith = theSequence.getStartwith();
		((PrintWriter) _seqWriter).write("CREATE TABLE `YFS_MYSQL_SEQ_KEY` ("+ EOL);
		((PrintWriter) _seqWriter).write("	`FIELD1` varchar(255) NOT NULL default '',"+ EOL);
		((PrintWriter) _seqWriter).write("	`SEQ_NO` bigint(20) NOT NULL,"+ EOL);
		((PrintWriter) _seqWriter).write("	PRIMARY KEY  (`FIELD1`)"+ EOL);
		// latin1: the key holds table names, and a 255-character utf8mb4 key passes MyISAM's 1000-byte limit
		((PrintWriter) _seqWriter).write(") Engine=MyISAM DEFAULT CHARSET=latin1 MAX_ROWS=1000000000" + _sqlDelimiter + EOL);
		((PrintWriter) _seqWriter).write("INSERT INTO YFS_MYSQL_SEQ_KEY ( FIELD1, SEQ_NO ) values ('SEQ_YFS_TABLE_KEY', " + startsWith + "  )" + EOL);
		((PrintWriter) _seqWriter).write(_sqlDelimiter + EOL + EOL);
	}
	
	@Override
	protected String getSequenceTableDDL(String tableName) {
		// Drops the first four characters to find the sequence name, e.g. "ABC_SEQ_X" gives
		// "SEQ_X"; a name shorter than four characters throws StringIndexOutOfBoundsException.
		String seqName = tableName.substring(4);
		Sequence theSequence = newRepository.getSequenceBySeqName(seqName);
		String startsWith = theSequence.getStartwith();
		
		StringBuffer createTabCommand = new StringBuffer();
		// No table is created per sequence; a row keyed by the full table name, not the stripped
		// sequence name, is added to the shared key table instead.
		createTabCommand.append("INSERT INTO YFS_MYSQL_SEQ_KEY ( FIELD1, SEQ_NO ) values ('" + tableName + "', " + startsWith + ")" + EOL);
		createTabCommand.append(_sqlDelimiter + EOL + EOL);
		
		return createTabCommand.toString();
	}

	protected void generateCreateModifyTextIndices(Entity oldEntity, Entity newEntity) {
		// Text indices are not generated for MySQL.
	}

		
	protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {
		 // A deprecated entity yields nothing: no table, column, key or index statements.
		 if (newEntity.isDeprecated()) {
             return;
         }
        
		String tableName = newEntity.getTableName();
		
		// A new handler per table, so the buffers, first-item flags and update list start empty
		// and nothing carries over from the previous table.
		AttributeChangeHandler ach = new AttributeChangeHandler(); 
		
		ach.tableName = tableName;
		
		// The handler's create, modify and drop callbacks fill its buffers. The same CS option is
		// passed to both list builders so old and new column names are read the same way.
		checkChanges(getColumnList(oldEntity, (String) options.get("CS")),
					getColumnList(newEntity, (String) options.get("CS")), ach);

		// With no old entity, every column is in createBuf, so the whole list becomes a single
		// CREATE TABLE and modifyBuf is not used.
		if(oldEntity == null) {
			wrtCreateTable.write("CREATE TABLE " + tableName + " ("  + EOL);
			wrtCreateTable.write(ach.createBuf.toString());
			wrtCreateTable.write(") Engine=InnoDB MAX_ROWS=1000000000" + _sqlDelimiter + EOL);
			logTableCreationDDLNotice(tableName, "alters");
						 
			// The key is written separately to the primary key writer as an ALTER TABLE. It is
			// only added when the entity declares at least one key column.
			String[] entityPKS = newEntity.getPrimaryKey();
			if(entityPKS != null && entityPKS.length > 0){
				generatePrimaryKey(newEntity);
			}
		}
		else {
			// When neither buffer has content, no ALTER TABLE is written at all.
			if(ach.createBuf.length() > 0
					|| ach.modifyBuf.length() > 0 ) {
				String createBufString = ach.createBuf.toString();
				
				// Each separating comma (at the start of a column's line) becomes ", ADD " so every
				// added column gets its own ADD clause; commas inside a definition, such as "(10,2)", stay.
				createBufString = createBufString.replace("\t\t,", "\t\t, ADD ");

				String modifyBufString = ach.modifyBuf.toString();
		
				if(ach.createBuf.length() > 0
						&& ach.modifyBuf.length() > 0 ) {			
					
					// Modify clauses come first, then ", ADD" before the first added column; later
					// columns already carry ", ADD". E.g. modifyBuf " MODIFY  A INT" and createBuf
					// "\t\tB INT\n\t\t,C INT" give "ALTER TABLE T  MODIFY  A INT , ADD \t\tB
					// INT\n\t\t, ADD C INT".
					wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL);
					
					wrtAlterTable.write(modifyBufString  + " ");
					wrtAlterTable.write("		, ADD " + createBufString   + " ");
					wrtAlterTable.write( _sqlDelimiter + EOL);
					logTableChangeDDLNotice(tableName, ach.createBuf.toString(), false, "alters");
					
				}
				else if(ach.createBuf.length() > 0) {
					// Only additions: a leading ADD for the first column, with the rewritten
					// commas adding the rest.
					wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL);			
					wrtAlterTable.write("		 ADD " + createBufString  + " " + EOL);
					wrtAlterTable.write(" "  );
					wrtAlterTable.write( _sqlDelimiter + EOL);					
					logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true, "alters");
				}
				else if(ach.modifyBuf.length() > 0) {
					wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL );
					wrtAlterTable.write(modifyBufString);
					wrtAlterTable.write(" " );
					wrtAlterTable.write( _sqlDelimiter + EOL);
					logTableChangeDDLNotice(tableName, ach.modifyBuf.toString(), false,"alters");
				}
			}  

			// Create or alter primary key if (re)defined
			String[] oldEntityPKS = oldEntity.getPrimaryKey();
			// Three cases follow: no old key creates one; equal-length keys are compared column by
			// column; different lengths drop and recreate. A new entity with no key columns emits
			// nothing, so an existing key is left as it is.
			String[] newEntityPKS = newEntity.getPrimaryKey();
			
			// 1. Create new PK if necessary (if doesn't exist)
			if((oldEntityPKS == null || oldEntityPKS.length == 0)
					&& (newEntityPKS != null && newEntityPKS.length > 0)){
				generatePrimaryKey(newEntity);
			}
			// 2. Recreate PK if the key columns differ
			else if(oldEntityPKS != null && newEntityPKS != null 
						&& oldEntityPKS.length == newEntityPKS.length){
				for(int i = 0 ; i < oldEntityPKS.length; i++){
					String oldPkayColumn = oldEntityPKS[i].toUpperCase();
					String newPkayColumn = newEntityPKS[i].toUpperCase();
					
					if(oldPkayColumn.equals(newPkayColumn)) 
						continue;
					// Tolerates an old key column spelled with underscores, e.g. old "ORDER_KEY"
					// and new "ORDERKEY" are taken as the same column.
					if(newPkayColumn.equals(oldPkayColumn.replaceAll("_", ""))) /*Check old column is named with _'s*/
						continue;
					
					// The new key name is resolved to its attribute, and that attribute's column
					// name is compared with the uppercased old key column. The first real mismatch
					// drops and recreates the key once and ends the loop.
					Attribute pkColNew = newEntity.getAttribute(newEntityPKS[i]);
					
					String colName = pkColNew.getColumnName();
					
					// compare the new column name with the old key column
					if(!colName.equals(oldPkayColumn)){
						generatePrimaryKey(newEntity, true);
						break;
					}
				}
			}
			else if(oldEntityPKS != null && newEntityPKS != null && newEntityPKS.length > 0
						&& oldEntityPKS.length != newEntityPKS.length){
				generatePrimaryKey(newEntity, true);
			}
		}

		// Write update queries after all the modifications are done.
		if(ach.updateQry.size()>0)
			handleUpdateRtrimQueries(tableName, ach.updateQry);

		// Index changes are diffed after the column, key and update statements, for new and
		// existing tables alike.
		IndexChangeHandler ich = new IndexChangeHandler();
		ich.tableName = newEntity.getTableName();
		checkChanges(getIndexList(oldEntity,((String)options.get("CS"))),
			   getIndexList(newEntity,((String)options.get("CS"))), ich);
	}

	/**
	 * Normalizes the old and new types, sizes and defaults so that representation-only differences
	 * between the stored schema and the model do not count as changes. The adjusted values go to
	 * the base overload, which makes the decision.
	 */
	@Override
	boolean compareAttributes(Attribute attr1, Attribute attr2, boolean ignoreSizeReduced) {
		// Identical attributes need no normalization.
		if(attr1.equals(attr2)) return true;
		
		boolean oldNullable = attr1.isNullable();
		boolean newNullable = attr2.isNullable();

		String oldDBType = attr1.getType();
		// A type read from the live database is already a database type; a type from a model file
		// is mapped first so both sides compare in MySQL terms.
		if(!attr1.isFromDatabase())
			oldDBType = getDBDataType(attr1);
		String newDBType = getDBDataType(attr2);
		String newXMLType = attr2.getType();
		
		String oldDefaultValue = attr1.getDefaultValue();
		String newDefaultValue  = getDefaultString(attr2);

		// The old size is taken without the multibyte flag and the new size with it, matching how
		// the new column would be written.
		int oldSize	= YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr1, "MYSQL");  
		int newSize	= YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr2, "MYSQL", _isMultiByte);  
		int oldDeciDigs = attr1.getDecimalDigits();
		int newDeciDigs = attr2.getDecimalDigits();

		// VARCHAR2 and VARCHAR are treated as one type when comparing.
		if(oldDBType.equals("VARCHAR2")) oldDBType = "VARCHAR";
		// For INT, BIGINT and LONGBLOB targets, the old size is set equal to the new one so that a
		// width difference alone is never a change.
		if((newXMLType.equals("SCI_INT") || newDBType.equals("INT"))
				&& oldDBType.equals("INT")){
			oldSize = newSize;
		}

		if(newXMLType.equals("SCI_LONG") 
				&& oldDBType.equals("BIGINT")){
			oldSize = newSize;
		}

		if(newXMLType.equals("SCI_REGNUMBER") 
				&& oldDBType.equals("BIGINT")){
			oldSize = newSize;
			oldDBType = newDBType;
		}

		if(newXMLType.equals("BLOB") 
				&& oldDBType.equals("LONGBLOB")){
			oldSize = newSize;
		}

		// DATE is treated as equal to DATETIME in type, size and default, since getDBDataType maps
		// every date type to DATETIME.
		if(oldDBType.equals("DATE") 
				&& newDBType.equals("DATETIME")){
			oldSize = newSize;  
			oldDBType = "DATETIME";
			oldDefaultValue = newDefaultValue;
		}
		else if(oldDBType.equals("BIGINT")
				&& newXMLType.equals("AUTO-NUMBER")){
			oldSize = newSize;  
		}
		else if(oldDBType.equals("TIMESTAMP")
				&& newXMLType.equals("SCI_TIMESTAMP")){
			oldSize = newSize;  
			oldDefaultValue = newDefaultValue;
		} 
		else if(oldDBType.equals("DECIMAL")
				&& newXMLType.equals("SCI_NUMERIC")){
			oldDBType = newDBType;  
			if(oldNullable == newNullable){
				if(oldDefaultValue != null && newDefaultValue != null
						&& oldDefaultValue.equals(newDefaultValue))
					oldDefaultValue = newDefaultValue;
				else if(oldDefaultValue == null && newDefaultValue == null)
					oldDefaultValue = newDefaultValue;
			}
		} 
		
		// Both defaults are made uniform through Double, e.g. "0" becomes "0.0", so "0" and "0.0"
		// compare equal. A non-numeric default throws NumberFormatException.
		if(oldDBType.equals("FLOAT")
				&& newXMLType.equals("NUMBER")){
			oldDBType = newDBType;  
			
			if(newDefaultValue != null) {
				newDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(newDefaultValue)));
			}
			if(oldDefaultValue != null) {
				oldDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(oldDefaultValue)));
			}
		} 
		
		// If the field was previously set to Default null, it needs to be set to ' ' if it is a character data type
		if((newXMLType.equals("CHAR")
				|| newXMLType.equals("NCHAR")
				|| newXMLType.equals("VARCHAR2")
				|| newXMLType.equals("NVARCHAR"))
			&& oldDefaultValue == null 
			&& newDefaultValue != null
			&& newDefaultValue.trim().equals("' '")){
			// A character column whose old default was null and whose new default is the quoted
			// blank ' ' is not reported as changed.
			oldDefaultValue = newDefaultValue;
		}
		
		if("DOUBLE".equals(newDBType) && oldDefaultValue!=null)
		{
			// For a DOUBLE target, the old default is cut at its decimal point, e.g. "5.00"
			// becomes "5".
			int dotAt = oldDefaultValue.indexOf(".");
			if(dotAt!=-1)
			{
				oldDefaultValue = oldDefaultValue.substring(0,oldDefaultValue.indexOf("."));
			}
		}
		
        return super.compareAttributes(attr1,attr2, oldDBType, newDBType, oldSize, newSize,
                oldDeciDigs, newDeciDigs, oldNullable, newNullable,
                oldDefaultValue, newDefaultValue, ignoreSizeReduced);
	}

	/**
	 * Collects the column changes for one table. createBuf and modifyBuf hold clause text, with a
	 * leading comma on every item after the first; updateQry holds the columns that need trimming
	 * afterwards.
	 */
	class AttributeChangeHandler implements ChangeHandler {

		public void create(Object colName) {

			// Element 1 is the new attribute; a created column exists only in the new model.
			Attribute[] attrs = getAttribute((String) colName);
			createBuf.append("		");
			if(!firstCreateAdded){
				firstCreateAdded = true;
			}
			else {
				// The comma follows the two leading tabs, forming the "\t\t," pattern that
				// generateCreateModifyTable rewrites to ", ADD " for ALTER TABLE.
				createBuf.append(',');
			}
			createBuf.append(getAttributeString(attrs[1], null));
			
			// For auto number columns, add an explicit auto_increment clause.
			createBuf.append(EOL);
				// An AUTO-NUMBER column also gets its own ALTER TABLE ... auto_increment, written
				// to the sequence writer rather than into the column list.
				if(attrs[1].getType().equals("AUTO-NUMBER")) {
					
					((PrintWriter) _seqWriter).write("ALTER TABLE " + tableName + " modify column " + attrs[1].getColumnName() + " BIGINT NOT NULL auto_increment" + _sqlDelimiter + EOL + EOL);
			}
		}

		public void modify(Object colName) {

			Attribute[] attrs = getAttribute((String) colName);
			// The old type is the raw stored type, while the new one is mapped to MySQL, so "CLOB"
			// and "MEDIUMTEXT" both appear in the checks below.
			String oldDBType =  attrs[0].getType();
			String newDBType = getDBDataType(attrs[1]);
			// We don't modify CLOB, BLOB types
			if(("CLOB".equals(oldDBType)  || "MEDIUMTEXT".equals(oldDBType) ) && ("CLOB".equals(newDBType) || "MEDIUMTEXT".equals(newDBType)))
				return;
			
			if("BLOB".equals(oldDBType)  && "BLOB".equals(newDBType)) 
				return;

			// Ignore oracle and MySql difference in representing the NULL defaults
			if("DATE".equals(oldDBType) && "DATE".equals(newDBType)) {
				String def		= attrs[0].getDefaultValue() == null ? null : attrs[0].getDefaultValue().trim();
				String otDef	= attrs[1].getDefaultValue() == null ? null : attrs[1].getDefaultValue().trim();
				
				if("NULL".equalsIgnoreCase(def))
					def = null;
				if("NULL".equalsIgnoreCase(otDef))
					otDef = null;
				
				boolean bNewNullable = attrs[0].isNullable() ;
				boolean bOldNullable = attrs[1].isNullable() ;
				
				// Skipped when defaults and nullability match, or when an SCI_DATE column gains
				// the sysdate default while nullability is unchanged.
				if( 			
						(YFCCommon.equals(def, otDef) && bNewNullable == bOldNullable )			   
						|| ( "SCI_DATE".equals(attrs[1].getType()) && (def == null && otDef!=null && "sysdate".equals(otDef))
								&& bNewNullable == bOldNullable )
						)
					return;
				
				if(!firstModifyAdded)
					firstModifyAdded = true;
				else 
					modifyBuf.append(',');
				modifyBuf.append(getAttributeString(attrs[1], attrs[0]));
				modifyBuf.append(EOL);
				
				return;
			}
		

			
			// A clause is produced only when the attributes compare as different.
			if (!(compareAttributes(attrs[0], attrs[1])
					|| compareAttributes(attrs[0], attrs[1])
			)) {
				int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "MYSQL");
				int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[1], "MYSQL", _isMultiByte);
				// if the sizes are reduced, skip the change; warn unless it is a timestamp data type conversion
				if(oldSize > newSize){
					if((attrs[0].getType().equals("TIMESTAMP")
							&& (attrs[1].getType().equals("DATETIME")
							|| attrs[1].getType().equals("DATE")
							|| attrs[1].getType().equals("TIME"))			
					)){
						// don't issue any warning
					}
					else{
					wrtDropColumn.write("-- 	Table.Column	" + tableName + "." + attrs[1].getColumnName() + "	 " +
							"REDUCED " + EOL);
					}
					// ignore the changes and don't alter table
				}
				else{
					modifyBuf.append("		");
					if(!firstModifyAdded)
						firstModifyAdded = true;
					else {
						modifyBuf.append(',');
					}
					modifyBuf.append(getAttributeString(attrs[1], attrs[0]));
					modifyBuf.append(EOL);
					
				}
			}

			// A CHAR column turned into VARCHAR2 is queued for the RTRIM update that
			// generateCreateModifyTable writes after the alters.
			String typeOld = attrs[0].getType();
			String typeNew = attrs[1].getType();
			
			if("CHAR".equals(typeOld) && "VARCHAR2".equals(typeNew)) {
				
				updateQry.add(attrs[1].getColumnName());
			}
		}

		public void drop(Object colName) {
			// Each dropped column gets its own ALTER TABLE in the drop-column writer, separate
			// from the create and modify buffers.
			wrtDropColumn.write(" ALTER TABLE " 
					+ tableName 
					+ " DROP COLUMN " + colName + _sqlDelimiter + EOL);
		}

		/**
		 * Returns the pair [old, new] for the column. Either element is null when that repository
		 * lacks the table or column, and the old element is always null without an old repository.
		 */
		private Attribute[] getAttribute(String colName) {
			Attribute[] retVal = new Attribute[2];
			Entity oldE =
				(oldRepository != null) ? oldRepository.getMainEntityByTableName(tableName)
											: null;
			if (oldE != null) {
				retVal[0] =
					oldE.getAttributeByColumnNameIncludingSubclasses(colName);
			}
			Entity newE = newRepository.getMainEntityByTableName(tableName);
			if (newE != null) {
				retVal[1] =
					newE.getAttributeByColumnNameIncludingSubclasses(colName);
			}
			return retVal;
		}

		/**
		 * These flags decide whether a separating comma is needed before the next clause in each
		 * buffer.
		 */
		boolean firstCreateAdded = false;
		boolean firstModifyAdded = false;
		
		/**
		 * Starts every buffer and list empty, so each table's handler begins from nothing.
		 */
		AttributeChangeHandler(){
			createBuf = new StringBuffer();
			modifyBuf = new StringBuffer();
			dropBuf = new StringBuffer();
			updateQry = new ArrayList();
			firstCreateAdded = false;
			firstModifyAdded = false;
		}
		
		String tableName;
		StringBuffer createBuf;
		StringBuffer modifyBuf;
		StringBuffer dropBuf;
		List updateQry;
	}

	/**
	 * Writes one UPDATE that covers all the queued columns, then a commit. E.g. columns A and B
	 * give "UPDATE T SET", "\tA = NVL(RTRIM(A), ' ')", "\t,B = NVL(RTRIM(B), ' ')", then "; " and
	 * commit.
	 */
	protected void handleUpdateRtrimQueries(String tableName, List oList) {

		updateQueries.write("UPDATE " + tableName + " SET " + EOL);
		boolean first = true;
		for(int i=0;i<oList.size() ; i++){
			String fldName = (String) oList.get(i);
			if(!first){
				updateQueries.write("	,");				
			}
			else {
				updateQueries.write("	");
				first = false;
			}
			updateQueries.write(fldName + " = NVL(RTRIM("+fldName+"), ' ')" + EOL);					
		}
		updateQueries.write("; " + EOL + "commit" + _sqlDelimiter + EOL);
	}

	protected String getProcedureCode(Procedure proc) {
		// The procedure's MySQL body is used as it stands.
		return proc.getMySqlProcedure();
	}

	/**
	 * Maps the model type, as resolved by YFCDBSizeUtil for the DT option, to a MySQL type name.
	 * Every unrecognized or null type throws YFCException.
	 */
	protected String getDBDataType(Attribute attr) {
		String type = YFCDBSizeUtil.getDBType(options.get("DT").toString(), attr, "MYSQL");
		String mySqlType = null;
		if("CLOB".equals(type))
			mySqlType = "MEDIUMTEXT";
		else if("BLOB".equals(type) || "LONG RAW".equals(type))
			mySqlType = "LONGBLOB";
		else if("DATETIME".equals(type) || "DATE".equals(type) || "TIMESTAMP".equals(type) || "TIME".equals(type))
			mySqlType = "DATETIME";
		else if("CHAR".equals(type) || "NCHAR".equals(type)) {
			return "CHAR";
		}
		else if("VARCHAR2".equals(type) || "NVARCHAR".equals(type)) {
			return "VARCHAR";
		}
		else if("NUMBER".equals(type) 
				|| "INT".equals(type)
				|| "FLOAT".equals(type)) {

			// Decimal digits decide between floating and integer types, e.g. NUMBER with 2 digits
			// gives FLOAT and NUMBER with 0 gives INT.
			if(attr.getDecimalDigits() > 0) 
				mySqlType="FLOAT";
			else {
				mySqlType="INT";
			}
		}
		else if("AUTO-NUMBER".equals(type)) {
			mySqlType="BIGINT";
		}

		else if("SCI_NUMERIC".equals(type)){
			mySqlType="NUMERIC";  
		}
		else if("SCI_INT".equals(type)){
			mySqlType="INT";  
		}
		else if("SCI_TIMESTAMP".equals(type)){
			mySqlType="TIMESTAMP";  
		}
		else if("SCI_REGNUMBER".equals(type)){
			mySqlType="BIGINT";  
		}
		else if("SCI_LONG".equals(type)){
			mySqlType="BIGINT";  
		}
		else if("DOUBLE".equals(type)) {
			mySqlType="DOUBLE";
		}
		else if("SCI_DOUBLE".equals(type)) 
			return "DOUBLE";
		else if("SCI_DATE".equals(type)) 
			return "DATE";
		else {
			// The message for an unknown type differs depending on whether the type name is
			// registered in the data type repository.
			if(type != null) {
				YFCDataTypeRepository tRepo = YFCDataTypeRepository.getInstance();
				YFCDataTypeRepository.DataType dbDataType = tRepo.getDBDataType(type);
				if(dbDataType!=null) {
					throw new YFCException("Invalid Type specified: " + type +". Define DataType from datatypes.xml or specify a valid Type.");
				}
				else 
					throw new YFCException("Invalid Type specified: " + type);
			}
			else 				
				throw new YFCException("Invalid datatype specified: " + type);
		}
		
		return mySqlType;
	}

	/**
	 * Builds one column clause, "name TYPE(size) [flags] DEFAULT x NULL|NOT NULL". It is used for
	 * new columns (old is null) and for MODIFY clauses (old is the current attribute).
	 */
	protected String getAttributeString(Attribute attribute, Attribute old) {
		try {
			StringBuffer sbuf = new StringBuffer();

			String xmlType1 = YFCDBSizeUtil.getDBType(options.get("DT").toString(), attribute, "MYSQL");
			String dbType1 = getDBDataType(attribute);
			int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attribute, "MYSQL", _isMultiByte);
			int decimalDigits = attribute.getDecimalDigits();
			// When modifying, the larger digit count wins so that precision is never lowered, e.g.
			// old 4 and new 2 keeps 4.
			decimalDigits = (old != null)?Math.max(old.getDecimalDigits(), decimalDigits):decimalDigits;
			
			if(old != null)
				sbuf.append(" MODIFY  " + attribute.getColumnName());
			else			
				sbuf.append(attribute.getColumnName());

			sbuf.append(' ');
			sbuf.append(dbType1);
			// Only numeric and character types get a size suffix. E.g. VARCHAR2 size 40 gives
			// "VARCHAR(40) ", and NUMBER size 15 with 2 digits gives "FLOAT(15,2) ".
			if ("NUMBER".equalsIgnoreCase(xmlType1)
					|| ("SCI_DOUBLE".equalsIgnoreCase(xmlType1) && !suppressDoubleSizeAndDecimalDigits)
					|| "NUMERIC".equalsIgnoreCase(dbType1)
					|| "VARCHAR2".equalsIgnoreCase(xmlType1)
					|| "NVARCHAR".equalsIgnoreCase(xmlType1)
					|| "CHAR".equalsIgnoreCase(xmlType1)
					|| "NCHAR".equalsIgnoreCase(xmlType1)) {
				sbuf.append('(');
				sbuf.append(size);
				if("FLOAT".equals(dbType1)|| "DOUBLE".equals(dbType1) || "NUMERIC".equals(dbType1)){
					sbuf.append(',');
					sbuf.append(decimalDigits);
				}
				sbuf.append(") ");
			}

			if(attribute.getMySQLBinary() ) sbuf.append(" BINARY ");

			if(attribute.getMySQLUTF8() ) sbuf.append(" CHARACTER SET UTF8 COLLATE UTF8_BIN  ");


			String defaultValue = getDefaultString(attribute);
			
			// No default value is written for CLOB columns
			if (!"CLOB".equals(xmlType1)){
				if (YFCCommon.isVoid(defaultValue)){
					// An explicit DEFAULT NULL is written only when a nullable column without a
					// default is modified; a new column relies on the implicit default.
					if(attribute.isNullable() && old!=null) {
						sbuf.append(" DEFAULT NULL ");
					}	
				}
				else {		
					sbuf.append(" DEFAULT " + defaultValue );
				}
				if (attribute.isNullable()) {
					// NULL is left out when the old column was already nullable.
					if(!(old != null && old.isNullable())) {
						sbuf.append(" NULL ");
					}
				}
				else {
					sbuf.append(" NOT NULL ");
				}
			}
			else if (attribute.isNullable()) {
				sbuf.append(" NULL");
			}
			else {
				sbuf.append(" NOT NULL");
			}
			return sbuf.toString();
		}
		catch(YFCException ex) {
			// Adds the entity and attribute names to the error before rethrowing it, so a failure
			// points to the model element.
			Entity e = attribute.getEntity();
			ex.setAttribute("Entity", e.getName());
			ex.setAttribute("Attribute", attribute.getName());
			throw ex;
		}
	}

	/**
	 * Returns the default as SQL text, or null for none. Character defaults are quoted, and date
	 * defaults are replaced.
	 */
	protected String getDefaultString(Attribute attribute) {
		String defVal = attribute.getDefaultValue();
		String type = attribute.getType();

		if(defVal == null )
			return defVal;
		
		defVal = defVal.trim();
		
		// "sysdate" becomes a fixed literal; any other non-null date default becomes a single
		// blank.
		if("DATETIME".equals(type) || "DATE".equals(type) || "TIME".equals(type)) {
			if(defVal != null && defVal.equals("sysdate"))
				return "'1900-01-01 00:00:00.0'";
			
			return " ";
		}
		else if("SCI_DATE".equals(type)){
			// An SCI_DATE default is always returned as an empty string, whatever was set.
			return "";
		}
		else if("CHAR".equals(type) || "NCHAR".equals(type)
				|| "VARCHAR2".equals(type) || "NVARCHAR".equals(type)) {
			// A void character default counts as no default; any other is quoted through
			// addQuotesToDefault.
			if(YFCCommon.isVoid(defVal)) {
				return null;
			}
			else {
				return addQuotesToDefault(defVal);
			}
				

		}

		return defVal;
	}

	protected void generatePrimaryKey(Entity entity) {
		generatePrimaryKey(entity, false);
	}

	/**
	 * Writes ALTER TABLE ... ADD ( CONSTRAINT name PRIMARY KEY (cols) ) to the primary key writer.
	 * The entity must have a non-null key array.
	 */
	protected void generatePrimaryKey(Entity entity, boolean dropOldPkay) {

		String tableName = entity.getTableName();
		String primaryKey = null;
		
		// When redefining, the existing key is dropped first, because MySQL allows only one
		// primary key per table.
		if(dropOldPkay){
			wrtCreatePK.write(EOL + "ALTER TABLE " );
			wrtCreatePK.write(tableName);
			wrtCreatePK.write(" DROP PRIMARY KEY " );
			wrtCreatePK.write("  " + EOL);
			wrtCreatePK.write( _sqlDelimiter + EOL);
		}

		wrtCreatePK.write(EOL + "ALTER TABLE " );
		wrtCreatePK.write(tableName);
		wrtCreatePK.write(" ADD ( CONSTRAINT ");

		// Without an explicit key name, tableName + "_PK" is used, and primaryKey stays null for
		// the log notice.
		if(entity.getPKName() != null)
		{
			wrtCreatePK.write(entity.getPKName());
			primaryKey = entity.getPKName();
		}
		else
			wrtCreatePK.write( tableName + "_PK ");
		
		wrtCreatePK.write(" PRIMARY KEY " + EOL + "\t(");

		String [] pKey = entity.getPrimaryKey();
		for(int i = 0 ; i < pKey.length; i++){

			Attribute pkCol = entity.getAttribute(pKey[i]);	
			String colName = pkCol.getColumnName();

			// Key columns are comma-separated in key order, and each is logged as a separate
			// notice.
			if(i > 0) wrtCreatePK.write(",");
			wrtCreatePK.write(colName);
			
			logPrimaryKeyDDLChangeNotice(tableName, primaryKey,colName);
		}

		wrtCreatePK.write(" ) ");
		
		// On a fresh install, the tablespace comes from the table's IndexTableSpace entry in
		// tableSizeMap; on an upgrade, the single tableSpace field is used.
		if(oldRepository==null) {
			String tSpace = null;
			YFCElement tableElement = null;
			if(tableSizeMap!=null)
				tableElement = (YFCElement)tableSizeMap.get(tableName);
			if(tableElement != null){
				tSpace = tableElement.getAttribute("IndexTableSpace");
				wrtCreatePK.write(YFCCommon.isVoid(tSpace) ? "" : " USING INDEX TABLESPACE " + tSpace + " ");
			}
			
		}
		else {
			wrtCreatePK.write(YFCCommon.isVoid(tableSpace) ? "" : " USING INDEX TABLESPACE " + tableSpace + " ");	
		}
		// The closing parenthesis pairs with the "ADD (" written above.
		wrtCreatePK.write(")" + _sqlDelimiter + EOL);
	}
	
	/**
	 * For each text index name of the entity, writes a rebuild statement to the text index writer.
	 * When the TSIT option is CTXCAT (case-insensitive), nothing is written.
	 */
	public void modifyTextSearchIndex(Entity entity) {
		String tIndexType = (String) options.get("TSIT");
		String indexName = null; 
		ArrayList list = (ArrayList)getTextIndexList(entity); 
		Iterator i = list.iterator();

		while(i.hasNext()){
			indexName = (String) i.next(); 
			if (tIndexType != null && tIndexType.equalsIgnoreCase("CTXCAT")) {
				continue;
			}
			else {
				wrtModifyTextIndex.write( new StringBuilder()
											.append("ALTER INDEX ")
											.append(indexName)
											.append(" ")
											.append("REBUILD PARAMETERS (")
											.append("'SYNC")
											.append("')")
											.append(_sqlDelimiter)
											.append(EOL).toString());
			}
		}
	}

	/**
	 * Applies index differences for one table: created indexes are built, changed ones are dropped
	 * and rebuilt, and removed ones are dropped unless suppressed.
	 */
	class IndexChangeHandler implements ChangeHandler {

		public void create(Object indexKey) {

			Index[] indices = getIndex((String)indexKey);

			createIndex(indices[1]);
		}

		public void modify(Object indexKey) {

			Index[] indices = getIndex((String)indexKey);

			// A changed index is dropped and built again instead of altered in place.
			if(!compareIndexes(indices[0], indices[1])){
				drop(indexKey);
				createIndex(indices[1]);
			}
		}

		public void drop(Object indexKey) {
			String indexName = ((String) indexKey);
			// The index named PRIMARY is the primary key, which generatePrimaryKey handles, so it
			// is never dropped here.
			if (!"PRIMARY".equalsIgnoreCase(indexName))
			{
				Index[] idx = getIndex(indexName);
				
				// When drops are suppressed, an index that no longer exists in the new model is
				// kept in the database.
				if(DBSchemaGenerator._suppressIndexDrops) {
					Index newIndex = idx[1];
					if(newIndex == null) { // index no longer in the model is not dropped
						return;
					}
				} 
				// don't drop index flagged for comparison only
				if(idx[0].isForComparisionOnly())
					return;
				
				StringBuffer sb = new StringBuffer();
				sb.append(EOL);
				sb.append("ALTER TABLE ");
				sb.append(tableName);
				sb.append(" DROP INDEX ");
				sb.append(indexKey);
				sb.append(EOL);
				sb.append(';');
				sb.append(EOL + EOL);
				// Unique indexes go to their own drop writer only when separate indexes are
				// enabled.
				if(idx[0].isUnique() && Utils.isTrue(_seperateIndices))
					wrtDropUniqueIndex.write(sb.toString());
				else 
					wrtDropIndex.write(sb.toString());
			}		
		}

		/**
		 * Returns the pair [old, new] for the index name, with null where that repository lacks
		 * the table or index.
		 */
		private Index[] getIndex(String indName) {
			Index[] retVal = new Index[2];
			Entity oldE =
				(oldRepository != null)
					? oldRepository.getMainEntityByTableName(tableName)
					: null;
			if (oldE != null) {
				retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses(indName);
			}
			Entity newE = newRepository.getMainEntityByTableName(tableName);
			if (newE != null) {
				retVal[1] = newE.getIndexByIndexNameIncludingSubclasses(indName);
			}
			return retVal;
		}
		
		/**
		 * Adds the MySQL sizes of all the index columns and rejects totals over 1024, e.g. 400 +
		 * 400 + 300 = 1100 fails.
		 */
		private boolean validateIndexWillWorkOnMySql(Index index) {
			Attribute[] attrs = index.getAttributes();
			int totalLengthOfIndex = 0;
			for (int j = 0; j < attrs.length; j++) {
				totalLengthOfIndex += YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[j], "MYSQL", _isMultiByte);
			}		
			if(totalLengthOfIndex > 1024)
				return false;
			
			return true;
		}

		private void createIndex(Index index) {

			
			// The checks run in order: suppressed names, comparison-only indexes, then too-long
			// indexes. Each of these emits no statement.
			if(suppressIndexCreation(index.getName()))
				return;
			
			
			if(index.isForComparisionOnly())
				return;
			
			StringBuffer indexVal = new StringBuffer();
			
			if(!validateIndexWillWorkOnMySql(index)){
				// The warning goes to the error stream in offline mode and to the verify log store
				// in online mode.
				if (!onlineMode)
					G11N.printErrString("resources/afc", "WARNING:   The index {1} " +
							"is too long for the engine InnoDB.  Max length for an index should be 1024.",
							new Object[] {index.getName()});
				else
					DbVerifyLogStore.logMessage("WARNING:   The index {1} " +
							"is too long for the engine InnoDB.  Max length for an index should be 1024.",
							new Object[] {index.getName()});
				return;
			}
			indexVal.append("CREATE ");

			if(index.isUnique()) {
				indexVal.append("UNIQUE ");
			}

			String indexName = index.getName();
			// A MySQL-specific name, when set, replaces the model name.
			if(!YFCObject.isVoid(index.getMySqlName()))
				indexName = index.getMySqlName();
			
			String tableName = index.getEntity().getTableName();
			
			indexVal.append(" INDEX " + indexName + 
					" ON "+ " " + tableName + " " + EOL +
			"	( ");
			
			if(index.isUnique() && Utils.isTrue(_seperateIndices))
				logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds" );
			else 
				logIndexChangeDDLNotice(tableName, false, false, indexName, "IndexAdds" );

			Attribute[] attrs = index.getAttributes();
			for (int j = 0; j < attrs.length; j++) {
				if (j > 0) {
					indexVal.append(" ,");
				}

				indexVal.append(attrs[j].getColumnName());

				// Such a column needs a prefix length, capped at 255, e.g. size 300 gives "(255)"
				// and size 100 gives "(100)".
				if(attrs[j].getType().equals("VARCHAR2")  && getDBDataType(attrs[j]).equals("MEDIUMTEXT")) {
					
					int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[j], "MYSQL", _isMultiByte );  
					if(size >= 256)
						size = 255;
					indexVal.append("("+size+")");
				}
			}

			indexVal.append( " )");
			
			// On a fresh install, the tablespace comes from the table entry and PCTFREE from an
			// entry keyed by the index name; on an upgrade, only the tableSpace field is applied.
			if(oldRepository==null)		{
				String tSpace = null;
				YFCElement tableElement = null;
				if(tableSizeMap!=null)
					tableElement = (YFCElement)tableSizeMap.get(index.getEntity().getTableName());
				if(tableElement != null){
					tSpace = tableElement.getAttribute("IndexTableSpace");
					indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
				}
				// Add PCTFREE when it is configured for this index
				if(tableSizeMap!= null && tableSizeMap.containsKey(index.getName())){
					YFCElement iElement = (YFCElement)tableSizeMap.get(index.getName());					
					int pctFree = iElement.getIntAttribute("PCTFree");
					indexVal.append(EOL + " PCTFREE " + pctFree + " ");
					
				}		
			}
			else {
				indexVal.append(YFCCommon.isVoid(tableSpace) ? "" : " TABLESPACE " + tableSpace + " ");
			}

			indexVal.append(_sqlDelimiter + EOL);

			
			// Unique indexes go to their own writer only when separate indexes are enabled,
			// matching the routing of drops.
			if(index.isUnique() && Utils.isTrue(_seperateIndices))
				wrtCreateUniqueIndex.write(indexVal.toString());
			else 
				wrtCreateIndex.write(indexVal.toString());
		}

		String tableName;
	}
	
	/**
	 * Lists the names of the indexes that pass their flag check, each under its MySQL name when
	 * set, else its model name.
	 */
	protected List getIndexList(Entity entity) {
        List retVal = new ArrayList();
        if (entity != null) {
            Iterator i = entity.allIndices().iterator();
            while (i.hasNext()) {
                Index index = (Index) i.next();
                if(!index.getForOracle()) {
                	continue;
                }
                if(!isVoid(index.getMySqlName())) {
                	retVal.add(index.getMySqlName());
        		}
        		else
        			retVal.add(index.getName());
            }
        }
        return retVal;
    }
	
	/**
	 * Same listing, but names are uppercased when isCaseSensitive reads as false, so old and new
	 * names then match regardless of case.
	 */
	protected List getIndexList(Entity entity, String isCaseSensitive) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allIndices().iterator();
			while (i.hasNext()) {
				Index index = (Index) i.next();
                if(!index.getForOracle()) {
                	continue;
                }
				if (Utils.isFalse(isCaseSensitive)){
					if(!isVoid(index.getMySqlName())) {
                		retVal.add(index.getMySqlName().toUpperCase());
            		}
            		else
						retVal.add(index.getName().toUpperCase());
				}
				else {
					if(!isVoid(index.getMySqlName())) {
                		retVal.add(index.getMySqlName());
            		}
            		else
            			retVal.add(index.getName());
				}
			}
		}
		return retVal;
	}

	/**
	 * Sequence table names are uppercased so lists built from different repositories compare
	 * equal.
	 */
	protected List getSequenceTableList(EntityRepository er) {
		List retVal = new ArrayList();
		if (er != null) {
			Iterator i = er.sequenceTableIterator();
			while (i.hasNext()) {
				String sequenceTableName = (String) i.next();
				retVal.add(sequenceTableName.toUpperCase());
			}
		}
		return retVal;
	}

}
