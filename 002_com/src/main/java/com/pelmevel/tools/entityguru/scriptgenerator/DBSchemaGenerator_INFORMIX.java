/*
 * Generates Informix DDL from an old and a new entity definition: CREATE or ALTER TABLE text,
 * primary key constraints, indexes, sequences, and UPDATE statements that trim columns changing
 * from CHAR to VARCHAR2. generateCreateModifyTable drives each entity. It passes the old and new
 * column lists to checkChanges with an AttributeChangeHandler, whose buffers collect ADD and
 * MODIFY text that is then written out. It then handles the primary key, queues trim updates and
 * passes the index lists to checkChanges with an IndexChangeHandler. getDBDataType,
 * getAttributeString and getDefaultString turn one attribute into Informix column text, and
 * compareAttributes uses them to decide whether a column changed.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class DBSchemaGenerator_INFORMIX extends DBSchemaGenerator {

    /**
     * Instance field initializers run right after super(), so _indexMaxLength is already 389 here.
     * A numeric INFORMIX_MAX_INDEX_BYTES replaces it, and a non-numeric value prints a warning and
     * keeps 389.
     */
    public DBSchemaGenerator_INFORMIX() {
        super();
        
        // Allow a system property to over-ride the index max length 
        String maxIndexLengthDefine = System.getProperty("INFORMIX_MAX_INDEX_BYTES");
        if (maxIndexLengthDefine != null) {           
            try {
                _indexMaxLength = Integer.parseInt(maxIndexLengthDefine);   
                G11N.printErrString("resources/afc","Override indexMaxLength to {1}", new Object[] {Integer.valueOf(_indexMaxLength)});           
            }
            catch(Exception e){
                G11N.printErrString("resources/afc","WARNING:  Invalid value for INFORMIX_MAX_INDEX_BYTES.  Should be a number.");            
            }
        }   
    }

    /**
     * The _indexMaxLength for this database.  This is in bytes.
     */
    private int _indexMaxLength = 389;


    /**
     * Primary keys are written by generatePrimaryKey as ALTER TABLE statements instead, so no key
     * DDL is needed at this point.
     */
    @Override
    protected void writeTableKeyDDL() {
        // Nothing to do for Informix
    }

    /**
     * ALL the text indices are disabled
     */
    @Override
    protected void generateCreateModifyTextIndices(Entity oldEntity, Entity newEntity) {
        return;
    }

    /**
     * Writes the update queries into file
     * 
     * @param updFilesWriter
     * @throws IOException
     */
    protected void writeUpdateQueries(Writer updFilesWriter) throws IOException {
        if (updFilesWriter != null) {
            writeCopyright(updFilesWriter);
            updFilesWriter.write(updateQueries.toString());
        }
    }

    @Override
    protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {
        
        // Returning here skips the table, primary key, trim update and index DDL for a deprecated
        // entity.
        if (newEntity.isDeprecated()){
            return;
        }
       
        String tableName = newEntity.getTableName();
        // tableName must be set before checkChanges, because the handler's getAttribute looks up
        // the old and new entities by this name.
        AttributeChangeHandler ach = new AttributeChangeHandler();
        ach.tableName = tableName;

        // Do table changes
        checkChanges(this.getColumnList(oldEntity, (String) options.get("CS")), this.getColumnList(newEntity, (String) options.get("CS")), ach);

        // A null old entity means the table is new, so every column definition collected in
        // createBuf goes into one CREATE TABLE with row-level locking.
        if (oldEntity == null) {
            wrtCreateTable.write("CREATE TABLE " + tableName + " (" + EOL);

            wrtCreateTable.write(ach.createBuf.toString());
            wrtCreateTable.write(" ) lock mode row " + _sqlDelimiter + EOL + EOL);
            
            logTableCreationDDLNotice(tableName,"alters");
        }
        else {

            // ADD and MODIFY are separate ALTER TABLE statements, each written only when its
            // buffer has text. These end with a literal ";" rather than _sqlDelimiter.
            if (ach.createBuf.length() > 0) {
                wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL);
                wrtAlterTable.write(" ADD (" + EOL);
                wrtAlterTable.write(ach.createBuf.toString());
                wrtAlterTable.write(" )");
                wrtAlterTable.write(";" + EOL);
                logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true, "alters");
            }

            if (ach.modifyBuf.length() > 0) {
                wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL);
                wrtAlterTable.write(" MODIFY (" + EOL);
                wrtAlterTable.write(ach.modifyBuf.toString());
                wrtAlterTable.write(" )");
                wrtAlterTable.write(";" + EOL);
                
                logTableChangeDDLNotice(tableName, ach.modifyBuf.toString(), false, "alters");
            }
        }       
        
        // Runs for both new and existing tables and writes only to wrtCreatePK, apart from the
        // column DDL above.
        generatePrimaryKey(oldEntity,newEntity);
        
        // Check if any update query is needed

        if (ach.updateQry.size() > 0)
            handleUpdateRtrimQueries(tableName, ach.updateQry);

        // Index changes use their own handler, which writes directly to the index writers instead
        // of buffering.
        IndexChangeHandler ich = new IndexChangeHandler();
        ich.tableName = newEntity.getTableName();
        
        // Do Index changes
        checkChanges(getIndexList(oldEntity, (String) options.get("CS")), getIndexList(newEntity, (String) options.get("CS")), ich);

    }

    /**
     * Writes an update query that trims the given columns of the table
     * 
     * @param tableName
     * @param oList
     *            the column names to update
     */
    protected void handleUpdateRtrimQueries(String tableName, List oList) {  
        // The caller passes only a non-empty list. For columns A and B this yields "UPDATE T SET",
        // then a tab and "A = NVL(TRIM(A), ' ')", then a tab and ",B = NVL(TRIM(B), ' ')".
        updateQueries.write("UPDATE " + tableName + " SET " + EOL);
        // The first column gets a bare tab and each later column gets a tab followed by a comma,
        // so the SET list has no leading comma.
        boolean first = true;
        for (int i = 0; i < oList.size(); i++) {
            String fldName = (String) oList.get(i);
            if (!first)
                updateQueries.write("	,");
            else {
                updateQueries.write("	");
                first = false;
            }
            // Each listed column is set to the trimmed value of itself, or a blank when nothing is
            // left. The statement ends with a delimiter and is followed by a commit.
            updateQueries.write(fldName + " = NVL(TRIM(" + fldName + "), ' ')" + EOL);
        }
        updateQueries.write(_sqlDelimiter + EOL + "commit" + _sqlDelimiter + EOL);

    }

    /**
     * Returns Informix specific sizing information for the table
     * 
     * @param tableName
     * @return the string with sizing information
     */

    protected String getSizingInfo(String tableName) {
        // tableSizeMap may be null, which gives no sizing element. A per-table TableSpace replaces
        // the generator-wide tableSpace only when non-void, and PCTFREE appears only when a sizing
        // element exists. For example, PCTFree "10" with no table TableSpace and tableSpace "TS1"
        // gives " TABLESPACE TS1  PCTFREE 10  " followed by EOL.
        YFCElement sizeElm = tableSizeMap == null ? null : (YFCElement) tableSizeMap.get(tableName);
        String retVal = "";
        String tSpace = tableSpace;

        if (sizeElm != null) {
            String pctFree = sizeElm.getAttribute("PCTFree");
            String tmp = sizeElm.getAttribute("TableSpace");
            tSpace = YFCCommon.isVoid(tmp) ? tableSpace : tmp;
            retVal = " PCTFREE " + pctFree + "  " + EOL;
        }
        retVal = YFCCommon.isVoid(tSpace) ? retVal : " TABLESPACE " + tSpace + " " + retVal;
        return retVal;
    }

    /**
     * Returns the Informix datatype for an attribute
     * 
     * @param a
     *            is the attribute whose database is needed
     * @return the database type of the attribute
     */
    @Override
    protected String getDBDataType(Attribute a) {

        // Maps each supported entity type to an Informix type by exact string match. Several
        // entity types share one target: all four date and time types become DATETIME YEAR TO
        // FRACTION, and SCI_LONG and SCI_REGNUMBER both become INT8.
        String type = a.getType();
        String databaseDataType = null;

        if ("CLOB".equals(type)) {
            databaseDataType = "TEXT";
        }
        else if ("BLOB".equals(type)) {
            databaseDataType = "BLOB";

        }
        else if ("DATETIME".equals(type) || "DATE".equals(type) || "SCI_TIMESTAMP".equals(type) || "TIME".equals(type)) {
            databaseDataType = "DATETIME YEAR TO FRACTION";

        }
        else if ("NVARCHAR".equals(type) || "VARCHAR2".equals(type)) {
            databaseDataType = "VARCHAR";

        }
        else if ("NCHAR".equals(type) || "CHAR".equals(type)) {
            databaseDataType = "CHAR";

        }
        else if ("NUMBER".equals(type)) {
            databaseDataType = "NUMERIC";

        }
        else if ("AUTO-NUMBER".equals(type)) {
            databaseDataType = "SERIAL8";

        }
        else if ("SCI_INT".equals(type)) {
            databaseDataType = "INT";
        }
        else if ("SCI_NUMERIC".equals(type)) {
            databaseDataType = "NUMERIC";
        }

        else if ("SCI_LONG".equals(type)) {
            databaseDataType = "INT8";

        }
        else if ("SCI_REGNUMBER".equals(type)) {
            databaseDataType = "INT8";
        }
        else {
            // Every unmatched type throws. The message for a non-null type depends on whether the
            // datatype repository knows it, and a null type gets the generic message.
            if (type != null) {

                YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(type);

                if (dbDataType != null)
                    throw new YFCException("Invalid Type specified: " + type + ". Define DataType from datatypes.xml or specify a valid Type.");
                else
                    throw new YFCException("Invalid Type specified: " + type);
             
            }
            throw new YFCException("Invalid datatype specified: "+type);
           
        }

        // VARCHAR columns above 255 bytes become LVARCHAR, so 300 bytes gives LVARCHAR while 255
        // stays VARCHAR. The "DT" option must be present, because toString is called on it.
        if (databaseDataType.equals("VARCHAR") && YFCDBSizeUtil.getDBSize(options.get("DT").toString(), a, "INFORMIX",_isMultiByte) > 255) {
            databaseDataType = "LVARCHAR";
        }
        return databaseDataType;
    }

    /**
     * Returns the attribute string formatted properly
     * 
     * @param a
     *            attribute whose formatted string is to be returned
     * @param old
     *            The old attribute value, if there is one.
     * @return the formatted string
     */
    @Override
    protected String getAttributeString(Attribute a, Attribute old) {
        try {
            StringBuffer sbuf = new StringBuffer();

            String Type = a.getType();

            // Size and type are computed first. A YFCException from either is caught below and
            // tagged with the entity and attribute names.
            int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), a, "INFORMIX",_isMultiByte);
            String newDBType = getDBDataType(a);
            String newXmlType = a.getType();
            int decimalDigits = a.getDecimalDigits();
            sbuf.append(a.getColumnName());
            sbuf.append(' ');

            sbuf.append(newDBType);

            // BLOB's do not have sizes!
            if (!newDBType.startsWith("DATETIME YEAR") && !("INT8").equals(newDBType) && !("TEXT").equals(newDBType) && !("BLOB").equals(newDBType) && !"SCI_LONG".equals(newXmlType)
                    && !"SCI_INT".equals(newXmlType)) {
                sbuf.append('(');
                sbuf.append(size);
                if (decimalDigits > 0) {
                    sbuf.append(',');
                    sbuf.append(decimalDigits);
                } else {
                    if ("NUMERIC".equals(newDBType)) {
                        sbuf.append(',');
                        sbuf.append(decimalDigits);
                    }

                }
                sbuf.append(") ");

            }

            // A TEXT column gets NOT NULL only when a default is set, and the default value itself
            // is not written.
            if (("TEXT").equals(newDBType)) {

                if (!YFCCommon.isVoid(a.getDefaultValue())) {
                    sbuf.append(" NOT NULL");
                }

            }
            else if (newXmlType.startsWith("SCI_REGNUMBER") || (newDBType.startsWith("DATETIME YEAR")) || ("NUMERIC").equals(newDBType) || ("DECIMAL").equals(newDBType)
                    || ("CHAR").equals(newDBType) || ("LVARCHAR").equals(newDBType) || ("VARCHAR").equals(newDBType) || ("BLOB").equals(newDBType) || "SCI_LONG".equals(newXmlType)
                    || "SCI_INT".equals(newXmlType)) {
                // A nullable column with no default gets "DEFAULT NULL" only when an old attribute
                // is passed, which AttributeChangeHandler.modify does and create does not. SERIAL8
                // and INT8 from other entity types match neither branch, so they get no null or
                // default clause.
                if (a.isNullable()) {
                    if (YFCCommon.isVoid(a.getDefaultValue())) {
                        if (old != null) {
                            sbuf.append(" DEFAULT NULL");
                        }
                    }
                    else {
                        sbuf.append(" DEFAULT " + getDefaultString(a));
                    }

                }
                else {
                    if (YFCCommon.isVoid(a.getDefaultValue())) {
                        sbuf.append(" NOT NULL ");
                    }
                    else {
                        sbuf.append(" DEFAULT " + getDefaultString(a) + " NOT NULL");
                    }
                }
            }

            return sbuf.toString();
        } catch (YFCException ex) {
            // The exception is rethrown after the entity and attribute names are attached, so the
            // caller's error identifies the failing column.
            Entity e = a.getEntity();
            ex.setAttribute("Entity", e.getName());
            ex.setAttribute("Attribute", a.getName());
            throw ex;
        }
    }

    /**
     * Returns the default as Informix SQL text, or null when no default is set. The value is
     * trimmed before any case is chosen.
     */
    protected String getDefaultString(Attribute attr) {
        String defVal = attr.getDefaultValue();
        String xmlType = attr.getType();
        // The result is discarded. The call still throws YFCException for a type with no Informix
        // mapping before any default is built.
        getDBDataType(attr);

        if (defVal == null)
            return defVal;
        defVal = defVal.trim();
        // For date types, "sysdate" in any case becomes CURRENT YEAR TO FRACTION, and the two
        // fixed eight-digit dates become DATETIME literals. Any other date default is returned
        // trimmed but otherwise unchanged.
        if (("SCI_TIMESTAMP").equals(xmlType) || ("TIMESTAMP").equals(xmlType) || ("DATE").equals(xmlType) || ("DATETIME").equals(xmlType) || ("TIME").equals(xmlType)) {
            if (defVal != null && "sysdate".equalsIgnoreCase(defVal.trim())) {
                return "CURRENT YEAR TO FRACTION";
            }
            else if ("25000101".equalsIgnoreCase(defVal))
                return "DATETIME (2500-1-1 00:00:00.000) YEAR TO FRACTION";
            else if ("19000101".equalsIgnoreCase(defVal))
                return "DATETIME (1900-1-1 00:00:00.000) YEAR TO FRACTION";

        }

        else if ("CHAR".equals(xmlType) || "NCHAR".equals(xmlType) || "VARCHAR2".equals(xmlType) || "NVARCHAR".equals(xmlType)) {

            // Character types get their default quoted by addQuotesToDefault, and all other
            // non-date types fall through and are returned trimmed.
            return addQuotesToDefault(defVal);
        }
        else if ("BLOB".equals(xmlType) || ("TEXT").equals("TYPE")) {
            // A BLOB default is always replaced by the literal NULL.
            defVal = "NULL";

        }
        return defVal;

    }

    /**
     * Returns the Informix Sequence ddl
     * 
     * @param oSeq
     * @return sequence DDL as String
     */
    @Override
    protected String getSequenceDDL(Sequence oSeq) {

        // Builds one CREATE SEQUENCE statement that always includes CYCLE, and adds ORDER only
        // when the sequence asks for it. Name S, increment 1, start 1, max 999, min 1 and cache 20
        // give "CREATE SEQUENCE S / INCREMENT BY 1 START 1 / MAXVALUE 999  MINVALUE 1 / CYCLE /
        // CACHE 20", one part per line, then the delimiter.
        StringBuffer retVal = new StringBuffer();
        retVal.append("CREATE SEQUENCE " + oSeq.getName() + EOL);
        retVal.append("INCREMENT BY " + oSeq.getIncrement() + " START " + oSeq.getStartwith() + EOL);
        retVal.append("MAXVALUE " + oSeq.getMaxvalue() + "  MINVALUE " + oSeq.getMinvalue() + EOL);
        retVal.append("CYCLE " + EOL);
        retVal.append("CACHE " + oSeq.getCachesize() + " ");
        if (oSeq.hasOrder())
            retVal.append(" ORDER ");
        retVal.append(_sqlDelimiter + EOL + EOL);
        return retVal.toString();

    }
    
    protected void generatePrimaryKey(Entity oldEntity, Entity newEntity){        
        // A new table always gets a key when columns exist. For an existing table the old key is
        // kept unless the checks below find a change.
        boolean createNewPkay = true;
        
        if (oldEntity != null) {
            createNewPkay = false; // assume the same primary key as old
            String[] oldEntityPKS = oldEntity.getPrimaryKey();
            String[] newEntityPKS = newEntity.getPrimaryKey();
            
            boolean dropOldPkay = false;
            
            //If the old primary key does not exist, and 
            //there is a new primary key, then we will create the new one.
            if( (oldEntityPKS == null || oldEntityPKS.length == 0) && 
                 (newEntityPKS != null && newEntityPKS.length > 0) ) {
                createNewPkay = true;
            }            
            else if( oldEntityPKS != null && newEntityPKS != null ) {
                
                // the number of primary key columns changed
                if (oldEntityPKS.length != newEntityPKS.length) {
                    dropOldPkay = true;
                    createNewPkay = true;
                }
                else {
                    for (int i = 0; i < oldEntityPKS.length; i++) {
                        String oldPkayColumn = oldEntityPKS[i].toUpperCase();
                        String newPkayColumn = newEntityPKS[i].toUpperCase();
                        
                        // Names are compared upper-cased and position by position, so reordering
                        // the same columns counts as a change.
                        if (!(oldPkayColumn.equals(newPkayColumn))) {
                           
                            // Names that differ only by underscores are treated as the same column
                            if( newPkayColumn.equals(oldPkayColumn.replaceAll("_","")) ) {
                                continue;
                            }
                            
                            // As a last check, the new attribute's column name is compared exactly
                            // against the upper-cased old key name. A mismatch drops and
                            // re-creates the key, and the loop stops.
                            Attribute pkColNew = newEntity.getAttribute(newEntityPKS[i]);
                            String colName = pkColNew.getColumnName();
                            
                            if (!colName.equals(oldPkayColumn)) {
                                dropOldPkay = true;
                                createNewPkay = true;
                                break;
                            }
                        }
                    }
                }     
            }   
            
            // The drop uses the old entity's constraint name and is written before the suppression
            // check, so a suppressed key can still be dropped but is never created.
            if ( dropOldPkay ) {
                wrtCreatePK.write(EOL + "ALTER TABLE ");
                wrtCreatePK.write(newEntity.getTableName());
                wrtCreatePK.write(" DROP CONSTRAINT  " + oldEntity.getPKName());
                wrtCreatePK.write("  " + EOL);               
                wrtCreatePK.write(";" + EOL);
            }
        }        
        
        if (newEntity.getSuppressInformixPrimaryKey()) {                      
            G11N.printErrString("resources/afc","WARNING:  Primary key suppressed through entity xml for table {1}", new Object[] {newEntity.getTableName()});            
            return;
        }

        if ( createNewPkay == false ) {
            return;
        }
               
        String tableName = newEntity.getTableName();
        String primaryKey = null;

        String[] pkayCols = newEntity.getPrimaryKey();
        
        // Nothing is written when the new entity has no key columns, even when an old key was
        // dropped above.
        if (pkayCols == null || pkayCols.length == 0) {
            return;
        }
                
        wrtCreatePK.write(EOL + "ALTER TABLE ");
        wrtCreatePK.write(tableName);
        wrtCreatePK.write(" ADD CONSTRAINT PRIMARY KEY (  ");

        // Columns are written comma-separated in key order, and one notice is logged for each
        // column.
        for (int i = 0; i < pkayCols.length; i++) {

            Attribute pkCol = newEntity.getAttribute(pkayCols[i]);
            if (i > 0) {
                wrtCreatePK.write(",");
            }            
      
            wrtCreatePK.write(pkCol.getColumnName());

            logPrimaryKeyDDLChangeNotice(tableName, newEntity.getPKName(), pkCol.getColumnName());
        }
       
        // The constraint takes the entity's PK name, or tableName_PK when there is none. Table T
        // with columns A and B gives "ALTER TABLE T ADD CONSTRAINT PRIMARY KEY (  A,B) CONSTRAINT
        // T_PK  ;".
        wrtCreatePK.write(") CONSTRAINT ");
        if (newEntity.getPKName() != null) {
            wrtCreatePK.write(newEntity.getPKName());
            primaryKey = newEntity.getPKName();
        }
        else
            wrtCreatePK.write(tableName + "_PK ");

        wrtCreatePK.write(" ;" + EOL);
    }



    /**
     * Where the old type and the new entity type are known equivalents, the old values are
     * replaced by the new ones. The superclass comparison then sees no difference in those fields,
     * while the fields left alone are still compared.
     */
    @Override
    boolean compareAttributes(Attribute attr1, Attribute attr2, boolean ignoreSizeReduced) {
        if (attr1.equals(attr2))
            return true;

        String oldDefaultValue = attr1.getDefaultValue();
        // The old default is the raw value, but the new default goes through getDefaultString, so
        // the new one may be quoted or converted to a DATETIME expression.
        String newDefaultValue = getDefaultString(attr2);

        boolean oldNullable = attr1.isNullable();
        boolean newNullable = attr2.isNullable();

        String oldDBType = attr1.getType();
        // An attribute read from the database already holds a database type. Only a model
        // attribute is mapped through getDBDataType.
        if (!attr1.isFromDatabase())
            oldDBType = getDBDataType(attr1);
        String newXMLType = attr2.getType();
        String newDBType = getDBDataType(attr2);
        // The old size is computed without the multibyte flag and the new size with it.
        int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr1, "INFORMIX");        
        int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr2, "INFORMIX",_isMultiByte);        
        int oldDeciDigs = attr1.getDecimalDigits();
        int newDeciDigs = attr2.getDecimalDigits();

        // VARCHAR2 or LVARCHAR moving to NVARCHAR or VARCHAR2 counts as the same type, but sizes
        // are still compared.
        if ((oldDBType.equals("VARCHAR2") || oldDBType.equals("LVARCHAR")) && (newXMLType.equals("NVARCHAR") || newXMLType.equals("VARCHAR2"))) {
            oldDBType = newDBType;
        }
        if (new String("CHAR").equals(oldDBType) && new String("NCHAR").equals(newXMLType)) {
            oldDBType = newDBType;

        }

        // An old CLOB column is reported unchanged whatever its new definition is.
        if (new String("CLOB").equals(oldDBType)) {

            return true;
        }
        // A DATE column moving to a date-like type equalizes type, size and default, so only
        // nullability and scale can still differ.
        if (new String("DATE").equals(oldDBType) && (new String("SCI_TIMESTAMP").equals(newXMLType) || new String("DATETIME").equals(newXMLType) || new String("DATE").equals(newXMLType))) {

            oldDefaultValue = newDefaultValue;
            oldDBType = newDBType;
            oldSize = newSize;
        }

        if (new String("INT").equals(oldDBType) && new String("SCI_INT").equals(newXMLType)) {
            oldDBType = newDBType;
            oldSize = newSize;
            oldDeciDigs = newDeciDigs;

        }
        if (new String("INT8").equals(oldDBType) && new String("SCI_LONG").equals(newXMLType)) {
            oldDBType = newDBType;
            oldSize = newSize;

        }
        if (new String("INT8").equals(oldDBType) && new String("SCI_REGNUMBER").equals(newXMLType)) {
            oldDBType = newDBType;
            oldSize = newSize;

        }
        // Both defaults are normalized through Double, so "0" and "0.00" both become "0.0". A
        // non-numeric default would throw NumberFormatException.
        if (new String("DECIMAL").equals(oldDBType) && new String("NUMBER").equals(newXMLType)) {
            oldDBType = newDBType;
            if (newDefaultValue != null) {
                newDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(newDefaultValue)));
            }
            if (oldDefaultValue != null) {
                oldDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(oldDefaultValue)));
            }
        }

        if (new String("DECIMAL").equals(oldDBType) && new String("SCI_NUMERIC").equals(newXMLType)) {
            oldDBType = newDBType;

        }

        // BLOB sizes are ignored, so a BLOB column never differs by size.
        if (new String("BLOB").equals(oldDBType) && new String("BLOB").equals(newXMLType)) {
            oldSize = newSize;

        }

        // SERIAL8 to AUTO-NUMBER also copies the new nullability onto the old one, so nullability
        // cannot cause a change either.
        if (new String("SERIAL8").equals(oldDBType) && new String("AUTO-NUMBER").equals(newXMLType)) {
            oldDBType = newDBType;
            oldSize = newSize;
            if (newDefaultValue != null) {
                newDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(newDefaultValue)));
            }
            if (oldDefaultValue != null) {
                oldDefaultValue = String.valueOf(Double.parseDouble(String.valueOf(oldDefaultValue)));
            }
            oldNullable = newNullable;
        }

        if (new String("DECIMAL").equals(oldDBType) && new String("SCI_NUMBERIC").equals(newXMLType)) {
            oldDBType = newDBType;

        }
        // A new default of a quoted single blank is treated as no default when the old attribute
        // had none.
        if (oldDefaultValue == null && newDefaultValue != null && newDefaultValue.trim().equals("' '")) {
            newDefaultValue = oldDefaultValue;

        }
        // The superclass comparison receives the original attributes plus the normalized values.
        return super.compareAttributes(attr1, attr2, oldDBType, newDBType, oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable, newNullable, oldDefaultValue, newDefaultValue,
                ignoreSizeReduced);

    }

    /**
     * Collects column DDL for one table across the create, modify and drop callbacks. The buffers
     * are read by generateCreateModifyTable once checkChanges finishes.
     */
    class AttributeChangeHandler implements ChangeHandler {
        String tableName;

        /**
         * Comma-separated column definitions used for either CREATE TABLE or ALTER TABLE ADD.
         */
        StringBuffer createBuf = new StringBuffer();

        StringBuffer modifyBuf = new StringBuffer();

        StringBuffer dropBuf = new StringBuffer();

        /**
         * Column names whose type moves from CHAR to VARCHAR2, later turned into trim updates.
         */
        List updateQry = new ArrayList();

        /**
         * These flags put a comma before every definition except the first in each buffer.
         */
        boolean firstCreateAdded = false;

        boolean firstModifyAdded = false;

        @Override
        public void create(Object o) {
            // Only the new attribute is used. null is passed as the old one, so nullable columns
            // with no default get no DEFAULT NULL clause.
            Attribute[] attrs = getAttribute((String) o);

            createBuf.append("		");
            if (!firstCreateAdded)
                firstCreateAdded = true;
            else
                createBuf.append(',');

            createBuf.append(getAttributeString(attrs[1], null));

            createBuf.append(EOL);
        }

        @Override
        public void modify(Object o) {
            Attribute[] attrs = getAttribute((String) o);
            
            // A column whose old size exceeds its new size is never modified. Instead a "--
            // Table.Column T.C REDUCED" line is written to wrtDropColumn. A changed column that
            // does not shrink is appended with the old attribute passed along.
            if (!compareAttributes(attrs[0], attrs[1])) {
                if ( YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "INFORMIX") > YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[1], "INFORMIX",_isMultiByte))  {
                     wrtDropColumn.write( 
                            "-- " + "	Table.Column	" + tableName + "." + attrs[1].getColumnName()+"	 " +"REDUCED "+ EOL);                    
                    
                }
                else if (!compareAttributes(attrs[0], attrs[1])) {

                    modifyBuf.append("		");
                    if (!firstModifyAdded)
                        firstModifyAdded = true;
                    else
                        modifyBuf.append(',');

                    modifyBuf.append(getAttributeString(attrs[1], attrs[0]));
                    modifyBuf.append(EOL);
                }
            }

                // The CHAR to VARCHAR2 check sits outside the comparison, so such a column is
                // queued for trimming even when it compares as unchanged.
                String typeOld = attrs[0].getType();
                String typeNew = attrs[1].getType();

                if ("CHAR".equals(typeOld) && "VARCHAR2".equals(typeNew)) {
                    updateQry.add(attrs[1].getColumnName());

                }
            
        }

        @Override
        public void drop(Object o) {
            
            // Drops are written straight to wrtDropColumn, one statement per column, and are not
            // buffered.
            wrtDropColumn.write( "  ALTER TABLE " + tableName + " DROP COLUMN " + o + _sqlDelimiter + EOL);

        }

        /**
         * @param colName
         *            the column name
         * @return an Attribute[2], where [0] is the old attribute for that column (or null if none exists), and
         *         [1] is the new attribute associate with that column (or null if none exists
         */
        private Attribute[] getAttribute(String colName) {
            // When oldRepository is null, as in first-time generation, slot 0 is always null.
            Attribute[] retVal = new Attribute[2];

            Entity oldE = (oldRepository == null) ? null : oldRepository.getMainEntityByTableName(tableName);
            if (oldE != null) {
                retVal[0] = oldE.getAttributeByColumnNameIncludingSubclasses(colName);
            }

            Entity newE = newRepository.getMainEntityByTableName(tableName);
            if (newE != null) {

                retVal[1] = newE.getAttributeByColumnNameIncludingSubclasses(colName);
            }

            return retVal;

        }

    }

    class IndexChangeHandler implements ChangeHandler {
        String tableName;

        @Override
        public void create(Object o) {
            Index[] indices = getIndex((String) o);
            createIndex(indices[1]);

        }

        @Override
        public void modify(Object o) {
            Index[] indices = getIndex((String) o);
            // Any difference between old and new index definitions is handled by dropping the
            // index and creating it again.
            if (!compareIndexes(indices[0], indices[1])) {
                drop(o);
                createIndex(indices[1]);
            }
        }

        @Override
        public void drop(Object o) {
            String indexName = (String) o;

            // With drop suppression on, a drop is skipped only when the new model has no index of
            // that name. The drop before re-creating a changed index still happens.
            if (_suppressIndexDrops) {
                Index newIndex = getIndex((String) o)[1];
                if (newIndex == null)
                    return;
            }

            // Unique indexes go to their own drop writer when separate indices are enabled. This
            // reads the old index, which must exist.
            if (getIndex((String) o)[0].isUnique() && Utils.isTrue(_seperateIndices)) {
                wrtDropUniqueIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);

            }
            else
                wrtDropIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);

        }

        /**
         * @param indName
         *            the index name
         * @return an Index[2], where [0] is the old index with that name (or null if none exists), and
         *         [1] is the new index with that name (or null if none exists)
         */
        private Index[] getIndex(String indName) {
            Index[] retVal = new Index[2];

            Entity oldE = (oldRepository == null) ? null : oldRepository.getMainEntityByTableName(tableName);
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
         * Rejects, with a warning, an index suppressed in the entity model, one with more than 16
         * columns, or one whose summed byte sizes exceed _indexMaxLength. For example, columns of
         * 40, 100 and 255 bytes total 395, which is more than the default 389.
         */
        private boolean validateIndexWillWorkOnInformix(Index index){

            if (index.getSuppressInformix()) {
                G11N.printErrString("resources/afc","WARNING:  Index suppressed through entity xml for index {1}", new Object[] {index.getName()});
                
                return false;
            }
            
            Attribute[] attrs = index.getAttributes();
            int totalLengthOfIndex = 0;
            
            if (attrs.length > 16) {
                G11N.printErrString("resources/afc","WARNING:   The index {1} is too wide for Informix.  The maximum number of parts and index can have is 16.", new Object[] {index.getName()});                
                return false;
            } 
            
            String firstName = attrs[0].getName();
               
            for ( int j = 0; j < attrs.length; j++ ) {
                totalLengthOfIndex += YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[j], "INFORMIX",_isMultiByte);                
            }
            
            if ( totalLengthOfIndex > _indexMaxLength ) {
                G11N.printErrString("resources/afc","WARNING:   The index {1} is too wide for Informix.  Max width for an index should be {2} bytes.", new Object[] {index.getName(),_indexMaxLength});
                return false;
            }
            
            return true;
        }

        /**
         * Rejected or creation-suppressed indexes produce neither DDL nor a log notice.
         */
        private void createIndex(Index index) {

            if (validateIndexWillWorkOnInformix(index) == false)
                return;
            
            if ( suppressIndexCreation(index.getName()) ) {
                return;
            }

            StringBuffer indexVal = new StringBuffer();
            indexVal.append("CREATE ");
            if (index.isUnique()) {
                indexVal.append("UNIQUE ");
            }

            String indexName = index.getName();
            String tableName = index.getEntity().getTableName();
            // The column list follows the form "( A ,B )" in index order.
            indexVal.append(" INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( ");
            Attribute[] attrs = index.getAttributes();
            for (int j = 0; j < attrs.length; j++) {
                if (j > 0) {
                    indexVal.append(" ,");
                }
                indexVal.append(attrs[j].getColumnName());
            }

            indexVal.append(" )");

            if (index.isUnique() && Utils.isTrue(_seperateIndices)) {
                logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds");
            }
            else
                logIndexChangeDDLNotice(tableName, false, true, indexName, "IndexAdds");

            // Tablespace and PCTFREE come from the size map only when there is no old repository.
            // Otherwise only the generator-wide tableSpace is appended.
            if (oldRepository == null) {

                YFCElement tableElement = null;
                if (tableSizeMap != null) {
                    tableElement = (YFCElement) tableSizeMap.get(index.getEntity().getTableName());
                }
                if (tableElement != null) {
                    String tSpace = tableElement.getAttribute("IndexTableSpace");
                    indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
                }

                // Index PCTFREE is looked up in the same map, keyed by the index name rather than
                // the table name.
                if ((tableSizeMap != null) && (tableSizeMap.containsKey(index.getName()))) {
                    YFCElement iElement = (YFCElement) tableSizeMap.get(index.getName());
                    int pctFree = iElement.getIntAttribute("PCTFree");
                    indexVal.append(EOL + " PCTFREE " + pctFree + " ");

                }

            }
            else
                indexVal.append(YFCCommon.isVoid(tableSpace) ? "" : " TABLESPACE " + tableSpace + " ");

            indexVal.append(_sqlDelimiter + EOL);

            // The writer chosen here matches the notice category logged above, so unique indexes
            // are separated consistently.
            if (index.isUnique() && Utils.isTrue(_seperateIndices))
                wrtCreateUniqueIndex.write(indexVal.toString());
            else
                wrtCreateIndex.write(indexVal.toString());
        }

    }

}
