/*
 * Compares an old and a new entity repository and produces SQL scripts that move a database schema
 * from the first to the second. generateAlterDBScripts reads the static options, stores both
 * repositories, opens the output writers through initializeOutputStreams, and then runs
 * checkChanges over sequence (or sequence table) names and table names. Each run uses a
 * ChangeHandler that buffers statements into shared StringWriter fields, with subclasses supplying
 * the database-specific DDL through the abstract methods. writeOutput then copies every buffer to
 * its writer and closes it, so it must run after all change handling. The options map, the SQL
 * delimiter and several flags are static and shared by every instance.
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
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for DB script generation.
 */
public abstract class DBSchemaGenerator extends YFCObject {
    /**
     * Static, so it applies to every generator. When true, checkChanges compares names in upper
     * case and generateAlterDBScripts tells both repositories to ignore table name case.
     */
    static boolean _completelyIgnoreCaseDuringCheckChanges = false;
    
    /**
     * Chooses DbVerifyLogStore.logMessage over G11N.printErrString for every message; only
     * setOptions sets it, and only when the OnlineMode option is "true".
     */
    protected boolean onlineMode = false;

    /**
     * Writes the static flag, so the setting reaches all instances, including ones created
     * earlier.
     */
    public void setCompletelyIgnoreCaseDuringCheckChanges(boolean ignore) {
        _completelyIgnoreCaseDuringCheckChanges = ignore;
    }

    /**
     * Decides in generateAlterDBScripts whether sequences or sequence tables are compared; true
     * unless changed.
     */
    static boolean _supportsSequences = true;

    static boolean _suppressIndexDrops = false;


    static {
    	String suppressIndexDrops = System.getProperty("SUPPRESS_INDEX_DROPS");
    	// Boolean.valueOf gives true only for "true" in any case; an absent property gives false.
    	_suppressIndexDrops = Boolean.valueOf(suppressIndexDrops);
    }

    /**
     * Platform line separator, also used as the prefix that puts the delimiter on its own line.
     */
    protected static final String EOL = System.getProperty("line.separator");

    protected static String _sqlDelimiter = ";";

    // The delimiter may be overridden by a system property; it always starts on a new line
    static {
        // A sql.delimiter system property replaces the default, e.g. "GO" becomes EOL + "GO";
        // setOptions can still override it later with the SqlDelimiter option.
        String overridedelim = System.getProperty("sql.delimiter");
        if (overridedelim != null) {
            _sqlDelimiter = overridedelim;
        } else if (_sqlDelimiter == null) {
            _sqlDelimiter = ";";
        }
        _sqlDelimiter = EOL + _sqlDelimiter;
    }

    protected static Map options = new HashMap();

    /** Multi-byte (unicode) support flag.
     */
    protected String _isMultiByte = "";
    /** This attribute is used to know whether Indexes should be written to separate files or not.
     */
    protected String _seperateIndices = "";
    /**
     * Enabled only by the log.ddl system property in generateAlterDBScripts; every log...Notice
     * method returns without output while it is false.
     */
    protected boolean _logDDLChangeNotices = false;
    /**
     * Set when the output directory entry is a String, meaning the caller supplied StringWriters
     * instead of a directory.
     */
    private boolean _inMemory = false;


    /**
     * Replaces the static map for all instances. onlineMode is only ever switched on here, never
     * back off, and a SqlDelimiter option gets the same EOL prefix as the system property. A null
     * map is stored as is, and the later option reads call get on it directly.
     */
    public void setOptions(Map oMap) {
        DBSchemaGenerator.options = oMap;
        if (this.options != null) {
            if (this.options.get("OnlineMode") != null) {
                if (this.options.get("OnlineMode").equals("true")) {
                    this.onlineMode = true;
                }
            }
            if (this.options.get("SqlDelimiter") != null) {
                _sqlDelimiter = (String) this.options.get("SqlDelimiter");
                _sqlDelimiter = EOL + _sqlDelimiter;
            }
        }
    }


    /**
     * Called by TableChangeHandler with a null old entity for a new table, and with both entities
     * for a table present on both sides.
     */
    protected abstract void generateCreateModifyTable(Entity oldEntity,
            Entity newEntity);

    /**
     * Same calling pattern as generateCreateModifyTable; invoked only when at least one side has
     * text indices.
     */
    protected abstract void generateCreateModifyTextIndices(Entity oldEntity,
            Entity newEntity);

    protected abstract String getAttributeString(Attribute oldAttr, Attribute newAttr);

    protected abstract String getDBDataType(Attribute oAttribute);

    /**
     * Invoked by writeOutput only when a sequence writer exists, just before the sequence buffer
     * is written out.
     */
    protected abstract void writeTableKeyDDL();

    /**
     * The index comparison passes ignoreSizeReduced true; every other path through the overloads
     * below passes false.
     */
    abstract boolean compareAttributes(Attribute myCol, Attribute othCol, boolean ignoreSizeReduced);


    /**
     * The writer map from initializeOutputStreams, also used by getSqlFileNameFromMap to look up
     * file names; null until that call.
     */
    Map _fileNames = null;
    /**
     * Statement buffers filled by the handlers and subclass hooks while changes are checked.
     * writeOutput sends the drop table and drop column buffers to the drops writer and the create,
     * alter, primary key and index buffers to the alters or index writers.
     */
    StringWriter wrtDropColumn = new StringWriter();
    StringWriter wrtDropTable = new StringWriter();
    StringWriter wrtCreateTable = new StringWriter();
    StringWriter wrtAlterTable = new StringWriter();
    StringWriter wrtCreatePK = new StringWriter();
    StringWriter wrtDropIndex = new StringWriter();
    StringWriter wrtCreateIndex = new StringWriter();
    StringWriter wrtDropUniqueIndex = new StringWriter();
    StringWriter wrtCreateUniqueIndex = new StringWriter();
    StringWriter wrtCreateSeq = new StringWriter();
    /**
     * Flushed to _updFilesWriter by writeUpdateQueries.
     */
    StringWriter updateQueries = new StringWriter();

    /**
     * Flushed by writeTextIndexOutput, each to its own writer.
     */
    StringWriter wrtDropTextIndex = new StringWriter();
    StringWriter wrtCreateTextIndex = new StringWriter();
    StringWriter wrtUpdateTextIndex = new StringWriter();
    StringWriter wrtModifyTextIndex = new StringWriter();
    /**
     * Opened by initializeOutputStreams; a writer left null makes writeOutput either route its
     * content into the alters writer or skip it.
     */
    Writer _alterTablesFile = null;
    Writer _droppedObjectsCommentsOnlyFile = null;
    Writer _seqWriter = null;
    Writer _updFilesWriter = null;
    Writer _indexDropFile = null;
    Writer _indexCreateFile = null;
    Writer _textIndexDropFile = null;
    Writer _textIndexCreateFile = null;
    Writer _textIndexUpdateFile = null;
    Writer _textIndexModifyFile = null;
    Writer _uniqueIndexCreateFile = null;
    Writer _uniqueIndexDropFile = null;

    
    /**
     * Set by generateAlterDBScripts; the handlers resolve names back to entities, procedures and
     * sequences through these.
     */
    EntityRepository oldRepository = null;
    EntityRepository newRepository = null;
    /**
     * Table name to its size element, built only when generateAlterDBScripts receives a size
     * element.
     */
    Map tableSizeMap = null;
    String tableSpace = null;
    protected Set _printedSet = new HashSet();

    /**
     * Requires exact size equality, because ignoreSizeReduced is false.
     */
    boolean compareAttributes(Attribute myCol, Attribute othCol) {
        return (compareAttributes(myCol, othCol, false));
    }


    /**
     * Every name in oldSet is sent to modify if newSet also holds it and to drop otherwise; only
     * then are names found only in newSet sent to create. Example: old [A, B], new [B, C] gives
     * drop A, modify B, create C, in that order. Membership uses Collection.contains, and a name
     * repeated in oldSet is handled once per occurrence.
     */
    protected void checkChanges(Collection oldSet, Collection newSet,
            ChangeHandler ch) {
        // In case-insensitive mode both collections are copied in upper case, so "Yfs_Order" and
        // "YFS_ORDER" count as the same name; the elements must be Strings for the casts to
        // succeed.
        if (_completelyIgnoreCaseDuringCheckChanges) {
            List<String> copy = new ArrayList<String>();
            Object array[] = oldSet.toArray();
            for (Object name : array) {
                copy.add(((String) name).toUpperCase());
            }
            oldSet = copy;
            copy = new ArrayList<String>();
            array = newSet.toArray();
            for (Object name : array) {
                copy.add(((String) name).toUpperCase());
            }
            newSet = copy;
        }
        Iterator i = oldSet.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (newSet.contains(o)) {
                ch.modify(o);
            } else {
                ch.drop(o);
            }
        }
        i = newSet.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (!oldSet.contains(o)) {
                ch.create(o);
                if (ch instanceof DBSchemaGenerator_DB2.TextIndexChangeHandler) {
                    // Newly created text indices also get a drop statement
                    ch.drop(o);
                }
            }
        }

    }

    
    /**
     * Same comparison with ignoreSizeReduced false, so any size difference counts as a change.
     */
    boolean compareAttributes(Attribute attr1, Attribute attr2,
            String oldType, String newDBType, 
            int oldSize, int newSize, int oldDeciDigs, 
            int newDeciDigs, boolean oldNullable, 
            boolean newNullable, String oldDefaultValue, 
            String newDefaultValue) {
        return (compareAttributes(attr1, attr2, oldType, newDBType, 
                oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable, 
                newNullable, oldDefaultValue, newDefaultValue, false));
    }
    

    boolean compareAttributes(Attribute attr1, Attribute attr2,
            String oldType, String newDBType,
            int oldSize, int newSize,
            int oldDeciDigs, int newDeciDigs,
            boolean oldNullable, boolean newNullable,
            String oldDefaultValue, String newDefaultValue,
            boolean ignoreSizeReduced) {


        // Equal only if the types match exactly, the sizes match (or, with ignoreSizeReduced, the
        // old size is at least the new one), the decimal digits and nullability match, and the
        // defaults are both null or equal after trimming, ignoring case. Example: old size 40, new
        // size 20 matches only with ignoreSizeReduced; "'N'" and " 'n' " match, while null and ""
        // do not.
        boolean returnValue = oldType.equals(newDBType)
                && (oldSize == newSize || (ignoreSizeReduced && oldSize >= newSize))
                && oldDeciDigs == newDeciDigs && oldNullable == newNullable
                && (((oldDefaultValue == null) && (newDefaultValue == null)) || 
                        ((oldDefaultValue != null) && (newDefaultValue != null) 
                                && ((oldDefaultValue.trim().equalsIgnoreCase(newDefaultValue.trim())))));

        return returnValue;
    }


    /**
     * Default hooks return empty text, so unless a subclass overrides them the sequence and
     * procedure handlers add nothing to the sequence buffer.
     */
    protected String getSequenceTableDDL(String tableName) {
        return "";
    }


    protected String getProcedureCode(Procedure proc) {
        return "";
    }


    protected String getSequenceDDL(Sequence seq) { 
        return "";
    }


    /**
     * Looks the key up in the writer map and falls back to the key plus ".sql" when the entry is
     * void, e.g. "alters" becomes "alters.sql". It needs _fileNames, so it only works after
     * initializeOutputStreams; the log methods use it to name the file in their messages.
     */
    String getSqlFileNameFromMap(String key) {
        String returnValue = (String) _fileNames.get(key);
        if (YFCCommon.isVoid(returnValue)) {
            returnValue = key + ".sql";
        }
        return returnValue;
    }


    /**
     * The steps run in a fixed order: read the options, store the repositories, open the writers,
     * compare sequences, compare tables, report invalid tables, then write everything. The
     * handlers only fill buffers, so nothing reaches the writers before writeOutput.
     */
    public void generateAlterDBScripts(EntityRepository oldDB, 
            EntityRepository newDB, 
            String tSpace, 
            YFCElement sizeElement, 
            Map writers) throws IOException {
        if (_completelyIgnoreCaseDuringCheckChanges) {
            oldDB.setIgnoreTableNameCase(true);
            newDB.setIgnoreTableNameCase(true);
        }
        // Set the multi-byte support flag, which indicates whether unicode support is needed or not.
        if (DBSchemaGenerator.options.get("MULTIBYTESUPPORT") != null)
            this._isMultiByte = (String) (DBSchemaGenerator.options.get("MULTIBYTESUPPORT"));

        if (DBSchemaGenerator.options.get("MULTIBYTESUPPORT") != null)
            this._isMultiByte = (String) (DBSchemaGenerator.options.get("MULTIBYTESUPPORT"));
            
        // Unique indexes can be written to separate files as well
        if (DBSchemaGenerator.options.get("seperateIndices") != null)
            this._seperateIndices = (String) (DBSchemaGenerator.options.get("seperateIndices"));
            
        // Any value other than "true" in any case, or an absent property, leaves DDL notices off.
        String logDDLProp = System.getProperty("log.ddl");
        if (logDDLProp != null && Boolean.valueOf(logDDLProp))
            this._logDDLChangeNotices = true;  
            
        // Read after MULTIBYTESUPPORT, so when both options are present Dmultibyte wins.
        if (DBSchemaGenerator.options.get("Dmultibyte") != null)
            this._isMultiByte = (String) (DBSchemaGenerator.options.get("Dmultibyte"));
            
       

        this.tableSpace = tSpace;
        if (sizeElement != null) {
            this.tableSizeMap = this.getTableSizeMap(sizeElement);
        }
        this.oldRepository = oldDB;
        this.newRepository = newDB;
        initializeOutputStreams(writers);
        // Sequence objects are compared when the database supports them; otherwise only the
        // sequence table names are compared, and only new ones produce DDL.
        if (_supportsSequences) {
            List oldSequences = getSequenceList(oldRepository);
            List newSequences = getSequenceList(newRepository);
            checkChanges(oldSequences, newSequences, new SequenceChangeHandler());
        } else {
            List oldSequenceTables = this.getSequenceTableList(oldDB);
            List newSequenceTables = this.getSequenceTableList(newDB);
            checkChanges(oldSequenceTables, newSequenceTables, new DBSchemaGenerator.SequenceTableChangeHandler());
        }
        // Only valid, non-view entities that pass the ET filter take part in the create, modify
        // and drop comparison.
        List oldTableNames = getTableList(oldRepository, true);
        List newTableNames = getTableList(newRepository, true);
        checkChanges(oldTableNames, newTableNames, new TableChangeHandler());

        // Generate In-Valid Table changes.
        List badTableNames = getTableList(oldRepository, false);
        // Compared against an empty list, so every invalid table name reaches drop, which reports
        // it and writes a commented line instead of DDL.
        checkChanges(badTableNames, new ArrayList(), new DBSchemaGenerator.InvalidTableChangeHandler());



        // Must come last, because every handler above only buffers its statements.
        writeOutput();
    }


    /**
     * The type of the OutputDirectory entry picks the mode. A String means the map already holds
     * StringWriters under keys such as TableChanges and DropList. A File means one file is created
     * in that directory per output. _fileNames is assigned first because getSqlFileNameFromMap
     * reads it while the files are being named.
     */
    protected void initializeOutputStreams(Map writers) throws IOException {
        this._fileNames = writers;
        Object outputDirectoryObject = writers.get("OutputDirectory");
        // The in-memory branch never sets the unique index writers, so writeOutput routes unique
        // index statements by the seperateIndices option alone.
        if (outputDirectoryObject instanceof String) {
            _inMemory = true;
            _alterTablesFile = (StringWriter) writers.get("TableChanges");
            _droppedObjectsCommentsOnlyFile = (StringWriter) writers.get("DropList");
            this._indexCreateFile = (StringWriter) writers.get("IndexAdds");
            this._indexDropFile = (StringWriter) writers.get("IndexDrops");
            this._updFilesWriter = (StringWriter) writers.get("Updates");
            this._textIndexCreateFile = (StringWriter) writers.get("TextIndexAdds");
            this._textIndexDropFile = (StringWriter) writers.get("TextIndexDrops");
            this._textIndexUpdateFile = (StringWriter) writers.get("TextIndexUpdates");
            this._textIndexModifyFile = (StringWriter) writers.get("TextIndexModifications");
            _seqWriter = (StringWriter) writers.get("Sequences");
        } else {
            // FileOutputStream creates or truncates each file. The sequence file name is taken
            // straight from the map, while the other names go through getSqlFileNameFromMap and
            // fall back to key.sql.
            File outDir = (File) writers.get("OutputDirectory");
            _seqWriter =
                new PrintWriter(new FileOutputStream(
                        new File((File) writers.get("OutputDirectory"), (String) writers.get("Sequences"))));
            _alterTablesFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("alters"))));
             _droppedObjectsCommentsOnlyFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("drops"))));
            this._indexCreateFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("IndexAdds"))));
            this._indexDropFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("IndexDrops"))));
            this._updFilesWriter =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UpdateQueries"))));
            this._textIndexCreateFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexAdds"))));
            this._textIndexDropFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexDrops"))));
            this._textIndexUpdateFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexUpdates"))));


            this._textIndexModifyFile =
                new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexModify"))));
            
            // Unique indexes go to separate files as well
            if (Utils.isTrue(this._seperateIndices)) {
                this._uniqueIndexCreateFile =
                    new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UniqueIndexAdds"))));
                this._uniqueIndexDropFile =
                    new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UniqueIndexDrops"))));
            }


        }
    }


    protected void writeCopyright(Writer pw) throws IOException {
        if (!"true".equals(DBSchemaGenerator.options.get("COPYRIGHT")))
            return;
        if (_printedSet.add(pw)) {
            pw.write("-- Copyright 2007, Example Software, Inc. All rights reserved. " + EOL + EOL);
        }
    }


    protected void writeUpdateQueries() throws IOException {
        writeCopyright(_updFilesWriter);
        _updFilesWriter.write(this.updateQueries.toString());
    }



    /**
     * Later children with the same TableName replace earlier ones in the map.
     */
    protected Map getTableSizeMap(YFCElement sizeElement) {
        Map retVal = new HashMap();
        Iterator i = sizeElement.getChildren();
        while (i.hasNext()) {
            YFCElement table = (YFCElement) i.next();
            String name = table.getAttribute("TableName");
            retVal.put(name, table);
        }
        return retVal;
    }


    protected void writeSequencesOutput()
    throws IOException {
        writeCopyright(_seqWriter);
        _seqWriter.write(wrtCreateSeq.toString());
    }


    /**
     * The alters writer receives, in order, table creates, alters, primary keys, then index drops
     * and creates unless they have their own writers. Each separate writer is closed right after
     * it is written.
     */
    protected void writeOutput()
    throws IOException {
        writeCopyright(_alterTablesFile);
        _alterTablesFile.write(wrtCreateTable.toString());
        _alterTablesFile.write(wrtAlterTable.toString());
        _alterTablesFile.write(wrtCreatePK.toString());

        if (_indexDropFile == null) {
            _alterTablesFile.write(wrtDropIndex.toString());
        } else {
            writeCopyright(_indexDropFile);
            _indexDropFile.write(wrtDropIndex.toString());
            _indexDropFile.close();
        }
        
        // With no unique-index writer the drops go into the alters writer only when
        // seperateIndices is true; otherwise this buffer is not written anywhere here.
        if (_uniqueIndexDropFile == null) {
            // Unique index drops go to the alters file when indices are kept separate
            if (Utils.isTrue(this._seperateIndices)) {
                _alterTablesFile.write(wrtDropUniqueIndex.toString());
            }
        } else {
            writeCopyright(_uniqueIndexDropFile);
            _uniqueIndexDropFile.write(wrtDropUniqueIndex.toString());
            _uniqueIndexDropFile.close();
        }				

        if (_indexCreateFile == null) {
            _alterTablesFile.write(wrtCreateIndex.toString());
        } else {
            writeCopyright(_indexCreateFile);
            _indexCreateFile.write(wrtCreateIndex.toString());
            _indexCreateFile.close();
        }
        if (_uniqueIndexCreateFile == null) {
            // Unique index creates go to the alters file when indices are kept separate
            if (Utils.isTrue(this._seperateIndices)) {
                _alterTablesFile.write(wrtCreateUniqueIndex.toString());
            }
        } else {
            writeCopyright(_uniqueIndexCreateFile);
            _uniqueIndexCreateFile.write(wrtCreateUniqueIndex.toString());
            _uniqueIndexCreateFile.close();
        }

        // Present in both modes, since the drops writer is opened in file mode and taken from the
        // map in memory mode.
        if (_droppedObjectsCommentsOnlyFile != null) {
            this.writeDropOutput();
            _droppedObjectsCommentsOnlyFile.close();

        }


        if (_seqWriter != null) {
            writeTableKeyDDL();
            writeSequencesOutput();
            _seqWriter.close();
        }

        // The in-memory branch maps Updates, so in both modes this runs whenever the writer map
        // supplied a writer.
        if (this._updFilesWriter != null) {
            this.writeUpdateQueries();
            this._updFilesWriter.close();
        }

        // Text index related output
        writeTextIndexOutput();

        // Close the alters file last, as it contains the create table and create index statements
        _alterTablesFile.close();
    }


    /**
     * Each of the four text index writers is checked and closed independently, so a missing one
     * only skips its own buffer.
     */
    protected void writeTextIndexOutput() throws IOException {
        if (_textIndexDropFile != null) {
            writeCopyright(_textIndexDropFile);
            _textIndexDropFile.write(this.wrtDropTextIndex.toString());
            _textIndexDropFile.close();
        }
        if (_textIndexCreateFile != null) {
            writeCopyright(_textIndexCreateFile);
            _textIndexCreateFile.write(this.wrtCreateTextIndex.toString());
            _textIndexCreateFile.close();
        }
        if (_textIndexUpdateFile != null) {
            writeCopyright(_textIndexUpdateFile);
            _textIndexUpdateFile.write(this.wrtUpdateTextIndex.toString());
            _textIndexUpdateFile.close();
        }
        if (_textIndexModifyFile != null) {
            writeCopyright(_textIndexModifyFile);
            _textIndexModifyFile.write(this.wrtModifyTextIndex.toString());
            _textIndexModifyFile.close();
        }
    }


    /**
     * With no M option every entity qualifies; otherwise the entity's module must equal the
     * option, ignoring case.
     */
    protected boolean isEntityBelongsToModule(Entity aEntity) {
        if (!DBSchemaGenerator.options.containsKey("M"))
            return true;
        else {
            String module = (String) DBSchemaGenerator.options.get("M");

            if (aEntity.getModule().equalsIgnoreCase(module))
                return true;
            else
                return false;
        }
    }



    /**
     * Table drops come before column drops, each followed by a blank line, and an empty buffer
     * writes nothing.
     */
    protected void writeDropOutput()
    throws IOException {
        writeCopyright(_droppedObjectsCommentsOnlyFile);
        if (!YFCCommon.isVoid(wrtDropTable.toString())) {
            _droppedObjectsCommentsOnlyFile.write(wrtDropTable.toString());
            _droppedObjectsCommentsOnlyFile.write(EOL + EOL);
        }
        if (!YFCCommon.isVoid(wrtDropColumn.toString())) {
            _droppedObjectsCommentsOnlyFile.write(wrtDropColumn.toString());
            _droppedObjectsCommentsOnlyFile.write(EOL + EOL);
        }
    }

    /**
     * Indexes match only when they have the same column count and, position by position, the same
     * column names ignoring case and attributes that pass the size-tolerant comparison. Example:
     * (ORDER_NO size 40) against (order_no size 30) matches if the other properties agree, but
     * reordered columns never match.
     */
    private boolean compareAttributes(Index ind1, Index ind2) {
        Attribute[] my = ind1.getAttributes();
        Attribute[] oth = ind2.getAttributes();
        if (my.length != oth.length) {
            return false;
        }
        boolean retVal = true;
        Attribute myCol;
        Attribute othCol;
        for (int i = 0; retVal && i < my.length; i++) {
            myCol = my[i];
            othCol = oth[i];
            if (!myCol.getColumnName().equalsIgnoreCase(othCol.getColumnName()))
                return false;
            if (!compareAttributes(myCol, othCol, true))
                return false;
        }
        return retVal;
    }


    /**
     * Uniqueness must also agree, so a unique and a non-unique index on the same columns differ.
     */
    public boolean compareIndexes(Index ind1, Index ind2) {
        return ((ind1.isUnique() == ind2.isUnique()) && compareAttributes(
                ind1, ind2));
    }


    /**
     * Skips views, applies the ET filter, and keeps each table name once even when several
     * entities map to the same table. The flag chooses valid or invalid entities, and a null
     * repository yields an empty list.
     */
    protected List getTableList(EntityRepository er, boolean returnValidEntities) {
        List retVal = new ArrayList();
        String tabName;
        if (er != null) {
            Iterator i = er.getEntityNames();
            String Name;
            Entity ent;
            while (i.hasNext()) {
                Name = (String) i.next();
                ent = er.getEntity(Name);
                if (ent.isView())
                    continue;
                if (isHistoryOrNonHistory(ent)) {
                    tabName = ent.getTableName();
                    if (!retVal.contains(tabName)) {
                        if (returnValidEntities && ent.isValid()) {
                            retVal.add(tabName);
                        } else if ((!returnValidEntities) && !ent.isValid()) {
                            retVal.add(tabName);
                        }
                    }
                }
            }
        }
        return retVal;
    }



    /**
     * Returns the repository's sequence table names in iteration order; a null repository yields
     * an empty list.
     */
    protected List getSequenceTableList(EntityRepository er) {
        List retVal = new ArrayList();
        if (er != null) {
            Iterator i = er.sequenceTableIterator();
            while (i.hasNext()) {
                String oSequenceTableName = (String) i.next();
                retVal.add(oSequenceTableName);
            }
        }
        return retVal;
    }


    /**
     * Collects procedure names so they can be passed to checkChanges; a null repository yields an
     * empty list.
     */
    protected List getProcedureList(EntityRepository er) {
        List retVal = new ArrayList();
        if (er != null) {
            Iterator i = er.procedureIterator();
            while (i.hasNext()) {
                Procedure oProc = (Procedure) i.next();
                String name = oProc.getName();
                retVal.add(name);
            }
        }
        return retVal;
    }


    /**
     * Collects sequence names in iteration order; a null repository yields an empty list.
     */
    protected List getSequenceList(EntityRepository er) {
        List retVal = new ArrayList();
        if (er != null) {
            Iterator i = er.sequenceIterator();
            while (i.hasNext()) {
                Sequence oSeq = (Sequence) i.next();
                String name = oSeq.getName();
                retVal.add(name);
            }
        }
        return retVal;
    }


    /**
     * Columns without a column name and virtual columns are left out, so only physical columns are
     * compared.
     */
    protected List getColumnList(Entity entity) {
        List retVal = new ArrayList();
        Attribute attr;
        if (entity != null) {
            Iterator i = entity.allAttributes().iterator();
            while (i.hasNext()) {
                attr = (Attribute) i.next();
                // skip virtual columns
                if ((attr.getColumnName() != null) && (!attr.isVirtual())) {
                    retVal.add(attr.getColumnName());
                }
            }
        }
        return retVal;
    }


    /**
     * Names are upper-cased only when Utils.isFalse reports the flag false; otherwise they keep
     * their case.
     */
    protected List getColumnList(Entity entity, String isCaseSensitive) {
        List retVal = new ArrayList();
        Attribute attr;
        if (entity != null) {
            Iterator i = entity.allAttributes().iterator();
            while (i.hasNext()) {
                attr = (Attribute) i.next();
                if ((attr.getColumnName() != null) && (!attr.isVirtual())) {
                    if (Utils.isFalse(isCaseSensitive))
                        retVal.add(attr.getColumnName().toUpperCase());
                    else
                        retVal.add(attr.getColumnName());
                }
            }
        }
        return retVal;
    }


    /**
     * Only indices whose getForOracle returns true are listed, optionally upper-cased like the
     * columns.
     */
    protected List getIndexList(Entity entity, String isCaseSensitive) {
        List retVal = new ArrayList();
        Index index;
        if (entity != null) {
            Iterator i = entity.allIndices().iterator();
            while (i.hasNext()) {
                index = (Index) i.next();

                if (index.getForOracle()) {
                    if (Utils.isFalse(isCaseSensitive))
                        retVal.add(index.getName().toUpperCase());
                    else
                        retVal.add(index.getName());
                }
            }
        }
        return retVal;
    }


    /**
     * Same filter as the overload above, with names kept in their original case.
     */
    protected List getIndexList(Entity entity) {
        List retVal = new ArrayList();
        Index index;
        if (entity != null) {
            Iterator i = entity.allIndices().iterator();
            while (i.hasNext()) {
                index = (Index) i.next();

                if (index.getForOracle()) {
                    retVal.add(index.getName());
                }

            }
        }
        return retVal;
    }


    // Get list of text indices on an entity
    protected List getTextIndexList(Entity entity) {
        // No filter is applied, and names keep their original case.
        List retVal = new ArrayList();
        TSIndex tIndex;
        if (entity != null) {
            Iterator i = entity.allTextIndices().iterator();
            while (i.hasNext()) {
                tIndex = (TSIndex) i.next();
                retVal.add(tIndex.getName());
            }
        }
        return retVal;
    }


    /**
     * A value already wrapped in single quotes is returned untouched, without trimming. Any other
     * value containing a quote raises a YFCException carrying the value; otherwise the value is
     * trimmed and quoted, e.g. " N " becomes "'N'" and an empty string becomes "''".
     */
    protected String addQuotesToDefault(String defVal) {
        if (defVal.startsWith("'") && defVal.endsWith("'"))
            return defVal;
        if (defVal.indexOf("'") != -1) {
            YFCException ex = new YFCException("Invalid default value");
            ex.setAttribute("DefaultValue", defVal);
            throw ex;
        }
        return ("'" + defVal.trim() + "'");
    }

    /**
     * ET "H" keeps only history entities, "NH" only non-history ones, and an absent or any other
     * value keeps all.
     */
    protected boolean isHistoryOrNonHistory(Entity aEntity) {
        if (!DBSchemaGenerator.options.containsKey("ET"))
            return true;
        else {
            String histroyOrNonHistory = (String) DBSchemaGenerator.options.get("ET");;
            if (histroyOrNonHistory != null) {
                if (histroyOrNonHistory.equalsIgnoreCase("H"))
                    return aEntity.isHistory();
                else if (histroyOrNonHistory.equalsIgnoreCase("NH"))
                    return !aEntity.isHistory();
            }
        }
        return true;
    }


    /**
     * Callbacks driven by checkChanges, one call per name, receiving the name as an Object.
     */
    protected interface ChangeHandler {

        public void create(Object o);


        public void drop(Object o);


        public void modify(Object o);
    }


    /**
     * Only drop does anything: it reports the table and records a commented line, so the drops
     * output names the table without executable DDL.
     */
    class InvalidTableChangeHandler implements ChangeHandler {
        public InvalidTableChangeHandler() {}


        public void create(Object o) {}


        public void modify(Object o) {}


        public void drop(Object o) {
            if (!onlineMode) {
                G11N.printErrString("resources/afc",
                        "The table {1} in your schema cannot be compared to existing entities!!",
                        new Object[] { o });
            } else {
                DbVerifyLogStore.logMessage("The table {1} in your schema cannot be compared to existing entities!!",
                        new Object[] { o });
            }
            wrtDropTable.write("-- UNABLE TO PARSE TABLE " + o + DBSchemaGenerator._sqlDelimiter + EOL);
        }
    }




    class TableChangeHandler implements ChangeHandler {
        public TableChangeHandler() {}


        /**
         * A void name raises an exception. Tables outside the M module are skipped, and the
         * remaining ones are created from the new entity alone, followed by their text indices
         * when the new entity has any.
         */
        public void create(Object o) {
            String tableName = (String) o;
            if (YFCCommon.isVoid(tableName)) {
                YFCException ex = new YFCException("Table name not specified : ");
                throw ex;
            }

            if (!(isEntityBelongsToModule(newRepository.getMainEntityByTableName(tableName))))
                return;

            generateCreateModifyTable(null, newRepository.getMainEntityByTableName(tableName));

            //Check text index on the table
            if (newRepository.getMainEntityByTableName(tableName).getTextIndexSize() > 0)
                generateCreateModifyTextIndices(null, newRepository.getMainEntityByTableName(tableName));
        }


        /**
         * The module test uses the new entity. Text indices are regenerated when either side has
         * any, so indices removed from the new definition still reach the subclass.
         */
        public void modify(Object o) {
            String tableName = (String) o;
            if (YFCCommon.isVoid(tableName)) {
                YFCException ex = new YFCException("Table name not specified : ");
                throw ex;
            }

            if (!(isEntityBelongsToModule(newRepository.getMainEntityByTableName(tableName))))
                return;

            generateCreateModifyTable(oldRepository.getMainEntityByTableName(tableName) , newRepository.getMainEntityByTableName(tableName));

            //Check text index on the table
            if ((newRepository.getMainEntityByTableName(tableName).getTextIndexSize() > 0)
                    || (oldRepository.getMainEntityByTableName(tableName).getTextIndexSize() > 0)) {
                generateCreateModifyTextIndices(oldRepository.getMainEntityByTableName(tableName), newRepository.getMainEntityByTableName(tableName));
            }
        }


        /**
         * Only the exact value "Y" comments the statement out. The output looks like DROP TABLE
         * name, then EOL plus the delimiter, then EOL.
         */
        public void drop(Object o) { 
            String dropProp = System.getProperty("COMMENT_DROP_STATEMENTS");
            if ("Y".equals(dropProp))
            {
              wrtDropTable.write("-- DROP TABLE " + o + _sqlDelimiter + EOL);
            }
            else 
            {
              wrtDropTable.write("DROP TABLE " + o + _sqlDelimiter + EOL);
            }
        }
    }



    /**
     * Only creation matters here: new sequence table names append their DDL, while modified or
     * removed ones produce nothing.
     */
    class SequenceTableChangeHandler implements ChangeHandler {
        public SequenceTableChangeHandler() {
        }							


        public void create(Object o) {
            this.createSequenceTable((String)o);
        }
        
        
        public void modify(Object o) {
        }
        
        public void drop(Object o) {
        }		
        
        		
        private void createSequenceTable(String tableName) {
            if (tableName == null){
                return ;
            }
            wrtCreateSeq.append(getSequenceTableDDL(tableName));
        }
    }

    
    /**
     * create writes the procedure code followed by GO. modify compares the whitespace-normalized
     * SQL Server text on both sides and, when it differs, writes a DROP PROCEDURE followed by the
     * normalized new code and GO.
     */
    class ProcedureChangeHandler implements ChangeHandler {
        public ProcedureChangeHandler() {
        }	
        public void create(Object o) {
            String procName = (String)o;
            createProcedure(newRepository.getProcedureByProcName(procName));
        }
        
        
        public void modify(Object o) {
            Procedure newProc = newRepository.getProcedureByProcName((String)o);
            Procedure oldProc = oldRepository.getProcedureByProcName((String)o);

            String oldCode = this.removeWhiteSpace(oldProc.getSqlServerProcedure().trim());
            String newCode = this.removeWhiteSpace(newProc.getSqlServerProcedure().trim());
            
            if (!oldCode.equals(newCode)) {
                wrtCreateSeq.write("DROP PROCEDURE " + o + DBSchemaGenerator.EOL + DBSchemaGenerator._sqlDelimiter);
                wrtCreateSeq.write(DBSchemaGenerator.EOL + DBSchemaGenerator.EOL + newCode +DBSchemaGenerator.EOL + " GO " + DBSchemaGenerator.EOL + DBSchemaGenerator.EOL);
            }

        }
        
        
        public void drop(Object obj) {
            
        }	
        		
        		
        private void createProcedure(Procedure oProc) {
            if (oProc == null) {
                return ;
            }
            wrtCreateSeq.write(getProcedureCode(oProc) + EOL + " GO " + EOL + EOL);
        }

        
        /**
         * Tabs and CRLF pairs become spaces, while lone newlines stay. The loop is needed because
         * one non-overlapping replaceAll pass only halves a run of spaces, e.g. four spaces become
         * two and then one.
         */
        private String removeWhiteSpace(String inputValue) {
            
            //Replacing tabs with spaces
            String returnValue = inputValue.replaceAll("\t"," ");
            //Removing carriage returns
            returnValue = returnValue.replaceAll("\r\n"," ");
            //Collapsing repeated spaces
            while (returnValue.indexOf("  ") != -1) {
                returnValue = returnValue.replaceAll("  "," ");
            }
            
            return returnValue;
        }
    }
    
    
    /**
     * Only new sequences produce DDL; a name with no matching sequence in the new repository is
     * skipped.
     */
    class SequenceChangeHandler implements ChangeHandler {
        public SequenceChangeHandler() {
        }							


        public void create(Object o) {
            String seqName = (String)o;
            this.createSequence(newRepository.getSequenceBySeqName(seqName));
        }
        
        
        public void modify(Object o) {
        }
        
        public void drop(Object o) {
        }		
        
        		
        private void createSequence(Sequence oSeq) {
            if (oSeq == null) {
                return ;
            }
            wrtCreateSeq.write(getSequenceDDL(oSeq));
        }
    }
    
     /**
      * Prints nothing unless DDL notices are on. Otherwise it prints a missing or modified header
      * for the table, then a second message with the change text and the resolved file name for
      * fileTag.
      */
     public void logTableChangeDDLNotice(String tableName,String changeText,boolean isMissing, String fileTag) {
        if (!_logDDLChangeNotices)
            return;
        if (isMissing) {
            if (!onlineMode)
                G11N.printErrString("resources/afc",
                    "[Table {1} column name(s) is missing:",
                    new Object[] { tableName });
            else 
                DbVerifyLogStore.logMessage("[Table {1} column name(s) is missing:",
                    new Object[] { tableName });
        }
        else{
            if (!onlineMode)
                G11N.printErrString("resources/afc",
                    "[Table {1} column name(s) is modified:",
                    new Object[] { tableName });
            else
                DbVerifyLogStore.logMessage("[Table {1} column name(s) is modified:",
                    new Object[] { tableName });
        }

        if (!onlineMode)
            G11N.printErrString("resources/afc",
               "{1}.  See {2} to correct.]", 
                new Object[] { changeText, getSqlFileNameFromMap(fileTag)});
       else
            DbVerifyLogStore.logMessage("{1}.  See {2} to correct.]", 
                new Object[] { changeText, getSqlFileNameFromMap(fileTag)});
    
     }
    
     /**
      * The file name comes from getSqlFileNameFromMap, so an unmapped tag is reported as tag.sql.
      */
     public void logTableCreationDDLNotice(String tableName, String fileTag) {
       if (_logDDLChangeNotices) {
            if (!onlineMode)
                G11N.printErrString("resources/afc", "[Table {1} is missing.  See {2} to correct.] ",new Object[] {tableName, getSqlFileNameFromMap(fileTag)}); 
            else
                DbVerifyLogStore.logMessage("[Table {1} is missing.  See {2} to correct.] ",new Object[] {tableName, getSqlFileNameFromMap(fileTag)});
        }
     }
    
    /**
     * The unique flag takes precedence over the text flag, so an index marked both is reported as
     * unique.
     */
    public void logIndexChangeDDLNotice(String tableName, 
    boolean isText, 
    boolean isUnique, 
    String objectName, 
    String fileTag) { 
        if (_logDDLChangeNotices) {
           if (isUnique){
                if (!onlineMode) 
                    G11N.printErrString("resources/afc", "[Table {1} has missing/changed unique index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});
                else
                    DbVerifyLogStore.logMessage("[Table {1} has missing/changed unique index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});
            }
           else if (isText){ 
                if (!onlineMode) 
                    G11N.printErrString("resources/afc", "[Table {1} has missing/changed text index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});
                else
                     DbVerifyLogStore.logMessage("[Table {1} has missing/changed text index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});

            }
           else {
                if (!onlineMode)
                    G11N.printErrString("resources/afc", "[Table {1} has missing/changed index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});
                else
                    DbVerifyLogStore.logMessage("[Table {1} has missing/changed index {2}.  See {3} to see DDL used to correct.]",new Object[] {tableName, objectName, getSqlFileNameFromMap(fileTag)});
            }
        } 

        
    }
        
    /**
     * Reported only when DDL notices are on, with no file reference because the key DDL has none
     * here.
     */
    public void logPrimaryKeyDDLChangeNotice(String tableName, String pkName, String colName) {
        if (_logDDLChangeNotices) {
            if (!onlineMode)
                G11N.printErrString("resources/afc", "[Table {1} is missing Primary Key {2} on {3} ]",new Object[] {tableName, pkName, colName});
        else
                DbVerifyLogStore.logMessage("[Table {1} is missing Primary Key {2} on {3} ]",new Object[] {tableName, pkName, colName});
        }
    }
    /**
     * Index names whose creation is suppressed, read once into static state shared by all
     * instances.
     */
    static List<String> indexCreateSuppressList = new ArrayList<String>();
    static boolean indexCreateSuppressListLoaded = false;
    /**
     * The list is loaded on first call from the file named by INDEXES_NOT_CREATED, one name per
     * line, with empty lines skipped and no trimming. The match is exact and case-sensitive.
     */
    protected static boolean suppressIndexCreation(String indexName) {
    	try {
    	if (!indexCreateSuppressListLoaded) {
    		// Set before reading, so a missing or failing file is never retried and a partly read
    		// list stays as loaded.
    		indexCreateSuppressListLoaded = true;
    		String suppressionFile = System.getProperty("INDEXES_NOT_CREATED");
    		if (suppressionFile != null) {
    			File theFile = new File(suppressionFile);
    			if (theFile != null && theFile.exists() && theFile.isFile()) {
    				BufferedReader reader = new BufferedReader(new FileReader(theFile));
    				String line = null;
    				while( (line = reader.readLine()) != null) {
    					if (line != null && !"".equals(line))
    						indexCreateSuppressList.add(line);
    				}
    				reader.close();
    			}
    		}
    	}
    	return indexCreateSuppressList.contains(indexName);
    	} catch (Exception e) {
    		// Any failure while loading or checking counts as not suppressed.
    		return false;
    	}
    }
    
            }
