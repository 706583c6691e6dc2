/*
 * Generates database backup and restore scripts, plus SQL delete scripts, for a chosen set of
 * tables from the command line. main checks the options and works out the entity-repository and
 * data-type paths, then builds one generator. Its process method loads the data types, picks table
 * names from the entity repository, sorts them and passes them to the Windows branch, the Linux
 * branch or both. Each branch pairs an output file name with a DbBackupScriptWriter for Oracle
 * and/or DB2. writeDbScript drives that writer in a fixed order: header, one command per table,
 * trailer. Restore writers also carry a delete script name, and writeDbScript writes that SQL file
 * beside the restore script, which runs it before loading data.
 */
package com.pelmevel.tools.devtools;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is utility to get the DataBase Backup Script based on the options
 * provided by the user.
 */
public class DbBackupScriptGenerator {
    /**
     * Absolute path of the directory that receives every generated file; set once by the
     * constructor and joined with bare file names in writeDbScript.
     */
    private String _outDir;
    /**
     * Absolute path handed to EntityRepository.getEntityRepositoryFor when process loads the
     * entities.
     */
    private String _reposDir;
    /**
     * Absolute path of the data type XML parsed at the start of process.
     */
    private String _dataTypesFile;
    /**
     * Trimmed -db value; Windows and Linux compare it, ignoring case, with Oracle, db2 and All, so
     * any other value writes no scripts at all.
     */
    private String _dbType;
    /**
     * Trimmed -os value; process tests its lower-case form for containing windows or all, while
     * writeHeader compares the whole value against Windows and Linux.
     */
    private String _osType;
    /**
     * Trimmed -t value; it selects the tables and, lower-cased, forms the middle of every output
     * file name, e.g. Transaction gives backup_transaction_db2.sh.
     */
    private String _tableType;

    /**
     * Entry point. Every failed check calls printUsage, which ends the JVM, so code after a failed
     * check never runs. Required options are -o, -os, -db and -t, plus either -b or both -DT and
     * -ED. Example: -b /opt/app -o out -os Linux -db Oracle -t All reads entities from
     * /opt/app/database/entities and data types from /opt/app/template/api/YFSDataTypes.xml.
     */
    public static void main(String[] args) throws Exception {
        // first make sure that there are command line args
        if (args.length == 0) {
            // With no arguments the usage text is printed and the process exits before any
            // parsing.
            printUsage();
        }

        // make sure valid options are passed in
        ArgumentParser argParser = new ArgumentParser(args);
        // Options come back from ArgumentParser as a name-to-value map; the checks below only test
        // which names are present.
        Map<String, String> options = argParser.getOptions();
        // Any option name outside this set stops the run with an error line and the usage text;
        // names are looked up exactly as the map holds them.
        validateOptions(options, new HashSet<String>(Arrays.asList(new String[] { "b", "o", "os", "db", "h", "DT", "ED", "t", "useEntityType" })));

        // -h takes precedence: it prints usage and exits even when all other options are valid.
        if (options.containsKey("h")) {
            printUsage();
        }

        // Each required option is checked on its own, and the first missing one ends the run.
        if (!options.containsKey("o")) {
            printUsage();
        }
        if (!options.containsKey("os")) {
            printUsage();
        }
        if (!options.containsKey("db")) {
            printUsage();
        }

        if (!options.containsKey("t")) {
            printUsage();
        }

        // The base directory is needed only to derive the repository and data type paths, so it
        // may be left out when -DT and -ED both give them directly. With just one of the two, -b
        // is still required for the other. This keeps baseDir non-null wherever it is used below.
        if (!options.containsKey("b") && (!options.containsKey("DT") || !options.containsKey("ED"))) {
            printUsage();
        }

        // base path
        File baseDir = options.containsKey("b") ? new File(options.get("b")) : null;
        // output path
        File outDir = new File(options.get("o"));

        // entity repository path
        File repos;
        // An explicit -ED takes precedence over the path derived from -b.
        if (options.containsKey("ED")) {
            repos = new File(options.get("ED"));
        } else {
            // Reached only when -ED is absent, which the check above allows only when -b was
            // given.
            repos = new File(baseDir, "database" + File.separator + "entities");
        }

        // data type file name
        File dataTypes;
        // An explicit -DT likewise overrides the default data type file under the base directory.
        if (options.containsKey("DT")) {
            dataTypes = new File(options.get("DT"));
        } else {
            // Default location of the data type file relative to the base directory, built with
            // the platform separator.
            dataTypes = new File(baseDir, "template" + File.separator + "api" + File.separator + "YFSDataTypes.xml");
        }

        // The constructor turns all three paths into absolute paths and trims the three type
        // strings, so a relative -o value is resolved against the current working directory at
        // this point.
        DbBackupScriptGenerator generator = new DbBackupScriptGenerator(outDir, repos, dataTypes, options.get("db"), options
            .get("os"), options.get("t"));
        // The entity-type switch is optional and defaults to false; its text is read through
        // Utils.isTrue, and it changes how process chooses tables.
        if (options.containsKey("useEntityType"))
            generator.setUseEntityType(Utils.isTrue(options.get("useEntityType")));
        // process writes all the script files; an IOException or a parse failure propagates out of
        // main.
        generator.process();
    }

    /**
     * Prints the option summary and ends the JVM with exit status 0, also when it is called for an
     * error; every caller relies on it never returning.
     */
    private static void printUsage() {
        System.out.println("Usage:");
        System.out.println("         java com.pelmevel.tools.devtools.DbBackupScriptGenerator <options>");
        System.out.println("         Options: ");
        System.out.println("         -h                   : Print this message and exit");
        System.out.println("         -b <FileName>        : Install Base, your YFS_HOME");
        System.out.println("         -o <OutputDir>       : Output Directory");
        System.out.println("         -os <OS Type>        : Operating System Linux/Windows/All");
        System.out.println("         -db <DB Type>        : DataBase Type Oracle/DB2/ALL");
        System.out.println("         -t <table Type>      : table Type Configuration/transaction/All");
        System.out.println("         [-DT <Datatypefile>] : Path to YFSDataTypes.xml");
        System.exit(0);
    }

    /**
     * Walks the option names and stops the program at the first one missing from valid, printing
     * it as name=value before the usage text; an empty map passes.
     */
    private static void validateOptions(Map<String, String> options, Set<String> valid) {
        Iterator<String> i = options.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            if (!valid.contains(key)) {
                System.out.println("Invalid option: " + key + "=" + options.get(key));
                System.out.println();
                printUsage();
            }
        }
    }

    /**
     * Package-private constructor used by main. It stores strings rather than File objects, so
     * later code joins file names to _outDir with new File(parent, child). Every argument is
     * dereferenced here, so none may be null.
     */
    DbBackupScriptGenerator(File outDir, File reposDir, File dataTypesFile, String dbType, String osType, String tableType) {
        _outDir = outDir.getAbsolutePath();
        _reposDir = reposDir.getAbsolutePath();
        _dataTypesFile = dataTypesFile.getAbsolutePath();
        // Trimming lets a value such as " Oracle " still match the equalsIgnoreCase tests in
        // Windows and Linux.
        _dbType = dbType.trim();
        _osType = osType.trim();
        _tableType = tableType.trim();
    }

    // false by default
    private boolean _useEntityType = false;

    /**
     * set to true to get the backup and restore script based on the entity type
     * of each entity.
     */
    public void setUseEntityType(boolean b) {
        _useEntityType = b;
    }

    /**
     * Runs the whole generation: parse the data types into the shared YFCDataTypeRepository
     * instance, load the entity repository, choose and sort table names, then write the Windows
     * set, the Linux set or both. Tables are chosen by supported table types unless useEntityType
     * is set or the type is ALL; otherwise they are chosen by entity type. Example: useEntityType
     * false with -t Configuration calls getFilteredTables, while useEntityType true with -t
     * Configuration calls getConfigurationTables.
     */
    void process() throws Exception {
        // load the data type definitions
        YFCDataTypeRepository.getInstance().parse(new YFCDataTypeManager().getDataTypeXML(_dataTypesFile).getDocumentElement());

        // The repository is looked up by its absolute directory path; each table-collecting method
        // below accepts a null result and then returns an empty list.
        EntityRepository repos = EntityRepository.getEntityRepositoryFor(_reposDir);

        List<String> tables = null;
        // entity type not used and table type other than All: filter by supported table types
        if ((!_useEntityType) && !"ALL".equalsIgnoreCase(_tableType)) {
            // With useEntityType off, every -t value other than ALL ends up here and is not
            // checked against a fixed list; a value no entity supports gives an empty list, and
            // the scripts then hold only headers and trailers.
            tables = getFilteredTables(repos, _tableType);
        } else {  // select by entity type: "transaction", "configuration", "all" or "shared"
            // With useEntityType on, or with ALL, only these four values (ignoring case) are
            // accepted. Anything else ends the run through printUsage, so tables is never null
            // when it is sorted.
            if (_tableType.equalsIgnoreCase("TRANSACTION")) {
                tables = getTransationTables(repos);
            } else if (_tableType.equalsIgnoreCase("CONFIGURATION")) {
                tables = getConfigurationTables(repos);
            } else if (_tableType.equalsIgnoreCase("ALL")) {
                // ALL reaches this branch whether or not useEntityType is set, and it takes every
                // table that is not a view.
                tables = getTables(repos, "ALL");
            } else if (_tableType.equalsIgnoreCase("SHARED")) {
                // SHARED collects the tables whose entity type names both kinds, in either order.
                tables = getTables(repos, "SHARED");
            } else {
                printUsage();
            }
        }
        // sort them
        Collections.sort(tables);

        // The sort just done, in natural String order, fixes the order of the table commands and
        // of the delete statements, so the backup, restore and delete files list tables
        // identically. A value containing windows in any case writes .cmd files, one containing
        // all writes both sets, and any other value, e.g. Linux, writes .sh files only.
        if (_osType.toLowerCase().contains("windows")) {
            Windows(tables, _tableType);
        } else if (_osType.toLowerCase().contains("all")) {
            // In the all case the Windows set is written first. Both sets use the same
            // delete_*.sql names, so the Linux pass rewrites those files with identical content.
            Windows(tables, _tableType);
            Linux(tables, _tableType);
        } else {
            Linux(tables, _tableType);
        }

    }

    /**
     * Writes the .cmd backup and restore scripts for Oracle, DB2 or both, depending on _dbType,
     * and gives each restore writer the matching delete_<type>_<db>.sql name. Example: -t
     * Configuration -db All gives backup_configuration_oracle.cmd,
     * restore_configuration_oracle.cmd and delete_configuration_oracle.sql, then the same three
     * for db2.
     */
    private void Windows(List<String> tables, String tableType) throws Exception {
        if (_dbType.equalsIgnoreCase("Oracle") || _dbType.equalsIgnoreCase("All")) {
            writeDbScript("backup_" + _tableType.toLowerCase() + "_oracle.cmd", new OracleBackupScriptWriter(), tables);
            // The delete script name is the only link between the two files: the restore header
            // runs it through sqlplus, and writeDbScript creates it under exactly this name in the
            // output directory.
            writeDbScript("restore_" + _tableType.toLowerCase() + "_oracle.cmd", new OracleRestoreScriptWriter("delete_" + _tableType.toLowerCase().toLowerCase() + "_oracle.sql"), tables);
        }

        // A value of All satisfies both tests, so the Oracle files are written first and then the
        // DB2 files.
        if (_dbType.equalsIgnoreCase("db2") || _dbType.equalsIgnoreCase("All")) {
            writeDbScript("backup_" + _tableType.toLowerCase() + "_db2.cmd", new DB2BackupScriptWriter(), tables);
            writeDbScript("restore_" + _tableType.toLowerCase() + "_db2.cmd", new DB2RestoreScriptWriter("delete_" + _tableType.toLowerCase() + "_db2.sql"), tables);
        }

    }

    /**
     * Counterpart of Windows that writes .sh files with the Linux writer classes. The delete
     * scripts keep the same .sql names as on Windows because their SQL does not depend on the
     * shell.
     */
    private void Linux(List<String> tables, String tableType) throws Exception {
        if (_dbType.equalsIgnoreCase("Oracle") || _dbType.equalsIgnoreCase("All")) {
            writeDbScript("backup_" + _tableType.toLowerCase() + "_oracle.sh", new OracleBackupScriptWriterLinux(), tables);
            writeDbScript("restore_" + _tableType.toLowerCase() + "_oracle.sh", new OracleRestoreScriptWriterLinux("delete_" + _tableType.toLowerCase() + "_oracle.sql"), tables);
        }
        if (_dbType.equalsIgnoreCase("db2") || _dbType.equalsIgnoreCase("All")) {
            writeDbScript("backup_" + _tableType.toLowerCase() + "_db2.sh", new DB2BackupScriptWriterLinux(), tables);
            writeDbScript("restore_" + _tableType.toLowerCase() + "_db2.sh", new DB2RestoreScriptWriterLinux("delete_" + _tableType.toLowerCase() + "_db2.sql"), tables);
        }

    }

    /**
     * This method will fetch all tables with Configuration entity
     * 
     * @param er
     */
    private List<String> getConfigurationTables(EntityRepository er) {
        // Collects table names, not entity names, in the order the repository iterates them;
        // process sorts the result afterwards. A null repository gives an empty list.
        List<String> retVal = new ArrayList<String>();

        if (er != null) {
            Iterator<String> i = er.getEntityNames();
            while (i.hasNext()) {
                String Name = i.next();
                Entity ent = er.getEntity(Name);
                // Views are skipped in every selection method, so no export or load command is
                // ever written for a view.
                if (ent.isView())
                    continue;
                String tabName = ent.getTableName();
                String tabType = ent.getEntityType();
                // Only entities whose type equals CONFIGURATION under YFCCommon.equals are kept;
                // the combined types such as TRANSACTION/CONFIGURATION are matched separately by
                // getTables under SHARED.
                if (YFCCommon.equals("CONFIGURATION", tabType)) {
                    retVal.add(tabName);
                }
            }
        }
        return retVal;
    }

    /**
     * This method will fetch all tables with TRANSACTION entity
     */
    private List<String> getTransationTables(EntityRepository er) {
        // Same walk as getConfigurationTables, keeping the tables of entities whose type is
        // TRANSACTION.
        List<String> retVal = new ArrayList<String>();

        if (er != null) {
            Iterator<String> i = er.getEntityNames();
            while (i.hasNext()) {
                String Name = i.next();
                Entity ent = er.getEntity(Name);
                if (ent.isView())
                    continue;
                String tabName = ent.getTableName();
                String tabType = ent.getEntityType();
                if (YFCCommon.equals("TRANSACTION", tabType)) {
                    retVal.add(tabName);
                }
            }
        }
        return retVal;
    }

    /**
     * get all tables for "ALL", or only the shared ones for "SHARED", i.e.
     * those whose entity type is TRANSACTION/CONFIGURATION or
     * CONFIGURATION/TRANSACTION.
     */
    private List getTables(EntityRepository er, String tblType) {
        // Uses raw List and Iterator types, so each entity name is cast to String. For ALL it adds
        // every table that is not a view, and for SHARED only the combined types. Any other
        // tblType gives an empty list, though process passes only ALL or SHARED.
        List retVal = new ArrayList();

        if (er != null) {
            Iterator i = er.getEntityNames();
            while (i.hasNext()) {
                String Name = (String) i.next();
                Entity ent = er.getEntity(Name);
                if (ent.isView())
                    continue;
                String tabName = ent.getTableName();
                String tabType = ent.getEntityType();
                // The SHARED test comes first; for ALL it fails on its first operand and the else
                // branch adds the table.
                if (tblType.equalsIgnoreCase("SHARED")
                        && (YFCCommon.equals("TRANSACTION/CONFIGURATION", tabType) || YFCCommon.equals("CONFIGURATION/TRANSACTION", tabType))) {
                    retVal.add(tabName);
                } else if (tblType.equalsIgnoreCase("ALL")) {
                    retVal.add(tabName);
                }

            }

        }
        return retVal;
    }

    /** Gets a list of tables for which an export or load command has to be executed */
    private List<String> getFilteredTables(EntityRepository er, String tableType) {
        // An entity qualifies when any of its supported table types equals tableType once both are
        // upper-cased, e.g. tableType configuration matches a supported type Configuration.
        List<String> retVal = new ArrayList<String>();

        if (er != null) {
            Iterator<String> i = er.getEntityNames();
            while (i.hasNext()) {
                String Name = i.next();
                Entity ent = er.getEntity(Name);

                if (ent.isView())
                    continue;

                String tabName = ent.getTableName();

                // The supported table types are iterated directly, so getSupportedTableTypes must
                // return a non-null collection for every entity that is not a view.
                for (String type : ent.getSupportedTableTypes()) {
                    if (YFCCommon.equals(tableType.toUpperCase(), type.toUpperCase())) {
                        retVal.add(tabName);
                        // Stopping at the first match means an entity's table is added at most
                        // once, even when its list repeats the requested type.
                        break;
                    }
                }

            }
        }
        return retVal;
    }

    /**
     * Writes out the scripts for backup and restore
     * 
     * @throws IOException
     */
    private void writeDbScript(String filename, DbBackupScriptWriter scriptWriter, List<String> tables) throws IOException {
        // Produces one script file and, for restore writers, its delete script, both in _outDir;
        // FileWriter replaces any existing file of the same name. Every writer relies on the call
        // order header, table commands, trailer: the header sets and checks the connection
        // variables the table commands use, and the trailer closes the connection or defines the
        // jump targets.
        File outFile = new File(_outDir, filename);
        PrintWriter out = new PrintWriter(new FileWriter(outFile));
        writeHeader(out);
        scriptWriter.printHeaderText(out);
        // Tables are written in list order, which is the sorted order from process.
        Iterator<String> i = tables.iterator();
        while (i.hasNext()) {
            scriptWriter.printTableCommand(out, i.next());
        }
        scriptWriter.printTrailerText(out);
        // Closing flushes and releases the script file before the delete script is opened.
        out.close();

        // create delete script if required
        if (scriptWriter instanceof DbRestoreScriptWriter) {
            // Only restore writers carry a delete script name; backup writers skip this block.
            DbRestoreScriptWriter restoreWriter = (DbRestoreScriptWriter) scriptWriter;
            // Written beside the restore script, where the restore header refers to it by bare
            // file name.
            File outDelFile = new File(_outDir, restoreWriter.getDeleteScriptName());
            out = new PrintWriter(new FileWriter(outDelFile));
            writeSQLHeader(out);
            Iterator<String> i1 = tables.iterator();
            while (i1.hasNext()) {
                // Same table order as the load commands. Each writer chooses the statement form,
                // e.g. truncate table T; for Oracle, or delete from T followed by commit for DB2.
                restoreWriter.printTruncateCommand(out, i1.next());
            }
            // quit ends the SQL tool's session after the last statement; it is added for every
            // restore writer.
            out.println("quit");
            out.close();
        }
    }

    private void writeHeader(PrintWriter writer) {
        if (this._osType.equalsIgnoreCase("Windows")) {
            writer.println("@REM Copyright 2007, Acme Tools Ltd. All rights reserved.");
        } else if (this._osType.equalsIgnoreCase("Linux")) {
            writer.println("# Copyright 2007, Acme Tools Ltd. All rights reserved.");
        }
        writer.println();
    }

    /**
     * Delete scripts always start with the SQL -- comment form, whatever the OS.
     */
    private void writeSQLHeader(PrintWriter writer) {

        writer.println("-- Copyright 2007, Acme Tools Ltd. All rights reserved.");
        writer.println();
    }

    /**
     * Windows batch backup for Oracle. The user fills in CONNECTION_PARAMS, the header jumps to an
     * error label when it is empty, and each table becomes an exp call that writes <table>.dmp
     * into the current directory.
     */
    private class OracleBackupScriptWriter implements DbBackupScriptWriter {

        public void printHeaderText(PrintWriter out) {
            out.println("REM Copy and customize this script for your installation as required");
            out.println("REM Specify the complete oracle connection details in the CONNECTION_PARAMS variable below");
            out.println("REM The format of the connection details is user/password@service where service is the service name");
            out.println("REM as setup in your tnsnames.ora");
            out.println();
            // Written with no value for the user to complete, as the REM lines above it ask.
            out.println("set CONNECTION_PARAMS=");
            out.println();
            // set with no value leaves the variable undefined, and batch expands an undefined
            // %VAR% to nothing, so the test becomes "" == "" and control jumps to the error label.
            out.println("if \"\" == \"%CONNECTION_PARAMS%\" goto CONNECTION_PARAMS_ERR");
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            // Example: table ORDERS becomes exp USERID=%CONNECTION_PARAMS% TABLES=ORDERS
            // FILE=ORDERS.dmp.
            out.print("exp USERID=%CONNECTION_PARAMS% TABLES=");
            out.print(tableName);
            out.print(" FILE=");
            out.print(tableName);
            out.println(".dmp");
        }

        /**
         * goto END skips the error label on the normal path; the label itself falls through to
         * :END after printing its message.
         */
        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":CONNECTION_PARAMS_ERR");
            writer.println("@ECHO CONNECTION_PARAMS_ERR not set!");
            writer.println();
            writer.println(":END");
        }
    }

    /**
     * Windows batch restore for Oracle. After the connection check it runs the delete script
     * through sqlplus to empty the tables, then imports each <table>.dmp written by the backup
     * script. Files are named by table only, so both scripts must run in the same directory.
     */
    private class OracleRestoreScriptWriter implements DbRestoreScriptWriter {

        /**
         * Name of the delete script, fixed at construction; writeDbScript creates a file with
         * exactly this name.
         */
        private String _deleteScriptName;

        OracleRestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter out) {
            out.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("REM Specify the complete database connection details in the CONNECTION_PARAMS variable below");
            out.println("REM The format of the connection details is user/password@service where service is the service name");
            out.println("REM as setup in your tnsnames.ora");
            out.println();
            out.println();
            out.println("set CONNECTION_PARAMS=");
            out.println();
            out.println("if \"\" == \"%CONNECTION_PARAMS%\" goto CONNECTION_PARAMS_ERR");
            out.println();
            // imp with IGNORE=Y inserts into existing tables, so emptying them first keeps old
            // rows from staying alongside the imported ones.
            out.println("sqlplus %CONNECTION_PARAMS% @" + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            // Example: table ORDERS becomes imp USERID=%CONNECTION_PARAMS% TABLES=ORDERS
            // FILE=ORDERS.dmp IGNORE=Y.
            out.print("imp USERID=%CONNECTION_PARAMS% TABLES=");
            out.print(tableName);
            out.print(" FILE=");
            out.print(tableName);
            out.print(".dmp");
            // IGNORE=Y lets imp go on when a table already exists, which is the case here because
            // the tables are only truncated and not dropped.
            out.println(" IGNORE=Y");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // One truncate statement per table for sqlplus; the trailing semicolon ends each
            // statement.
            out.println("truncate table " + tableName + ";");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":CONNECTION_PARAMS_ERR");
            writer.println("@ECHO CONNECTION_PARAMS_ERR not set!");
            writer.println();
            writer.println(":END");
        }

    }

    /**
     * Windows batch backup for MySQL. Four variables are filled in and checked, then mysqldump
     * writes each table's rows as complete INSERT statements to <table>.sql.
     */
    private class MySQLBackupScriptWriter implements DbBackupScriptWriter {

        public void printHeaderText(PrintWriter writer) {
            writer.println("REM Copy and customize this script for your installation as required");
            writer.println("REM Specify the complete mysql connection details in variables below");
            writer.println();
            writer.println("set USER=");
            writer.println("set PASSWORD=");
            writer.println("set DATABASE=");
            writer.println("set PORT=");
            writer.println();
            writer.println("if \"\" == \"%USER%\" goto USER_ERR");
            writer.println("if \"\" == \"%PASSWORD%\" goto PASSWORD_ERR");
            writer.println("if \"\" == \"%DATABASE%\" goto DATABASE_ERR");
            writer.println("if \"\" == \"%PORT%\" goto PORT_ERR");
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            // Both the socket name and the port come from PORT, e.g. PORT=3306 gives
            // --socket=mysql.3306.sock --port=3306.
            writer.print("mysqldump --socket=mysql.%PORT%.sock --port=%PORT%");
            writer.print(" --user=%USER% --password=%PASSWORD% --complete-insert %DATABASE% ");
            writer.print(tableName);
            writer.print(" >");
            writer.print(tableName);
            writer.println(".sql");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ERR not set!");
            writer.println();
            writer.println(":PASSWORD_ERR");
            writer.println("@ECHO PASSWORD_ERR not set!");
            writer.println();
            writer.println(":DATABASE_ERR");
            writer.println("@ECHO DATABASE_ERR not set!");
            writer.println();
            writer.println(":PORT_ERR");
            writer.println("@ECHO PORT_ERR not set!");
            writer.println();
            writer.println(":END");
        }

    }

    /**
     * Windows batch restore for MySQL. The header runs the delete script through the mysql client,
     * and each table command feeds <table>.sql back through the same client.
     */
    private class MySQLRestoreScriptWriter implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        MySQLRestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter writer) {
            writer.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            writer.println("REM Specify the complete database connection details in variables below");
            writer.println();
            writer.println("set USER=");
            writer.println("set PASSWORD=");
            writer.println("set DATABASE=");
            writer.println("set PORT=");
            writer.println();
            writer.println("if \"\" == \"%USER%\" goto USER_ERR");
            writer.println("if \"\" == \"%PASSWORD%\" goto PASSWORD_ERR");
            writer.println("if \"\" == \"%DATABASE%\" goto DATABASE_ERR");
            writer.println("if \"\" == \"%PORT%\" goto PORT_ERR");
            writer.println();
            // Uses the same connection arguments as the table commands below, so the deletes and
            // the reloads reach the same database.
            writer.print("mysql --socket=mysql.%PORT%.sock --port=%PORT%");
            writer.print(" --user=%USER% --password=%PASSWORD% %DATABASE% ");
            writer.println("@" + getDeleteScriptName());
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            writer.print("mysql --socket=mysql.%PORT%.sock --port=%PORT%");
            writer.print(" --user=%USER% --password=%PASSWORD% %DATABASE% <");
            writer.print(tableName);
            writer.print(".sql");

        }

        public void printTruncateCommand(PrintWriter writer, String tableName) {
            writer.println("truncate table " + tableName + ";");

        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ERR not set!");
            writer.println();
            writer.println(":PASSWORD_ERR");
            writer.println("@ECHO PASSWORD_ERR not set!");
            writer.println();
            writer.println(":DATABASE_ERR");
            writer.println("@ECHO DATABASE_ERR not set!");
            writer.println();
            writer.println(":PORT_ERR");
            writer.println("@ECHO PORT_ERR not set!");
            writer.println();
            writer.println(":END");
        }

    }

    /**
     * Windows batch backup for ISeries that writes the same db2 command line calls as
     * DB2BackupScriptWriter: connect, export each table to IXF, then connect reset.
     */
    private class ISeriesBackupScriptWriter implements DbBackupScriptWriter {

        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("REM Copy and customize this script for your installation as required");
            out.println("REM Specify the ISeries connection details in the following three parameters");
            out.println();
            out.println("REM Specify the ISeries user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the ISeries password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the ISeries database resides");
            out.println("set SERVER=");
            out.println();
            out.println("if \"\"  == \"%USER_ID%\" goto USER_ERR");
            out.println("if \"\"  == \"%PASSWORD%\" goto PWD_ERR");
            out.println("if \"\"  == \"%SERVER%\" goto SERVER_ERR");
            out.println();
            // Every export line that follows uses the connection opened here, and the trailer
            // releases it.
            out.println("db2 \"connect to %SERVER% user %USER_ID% using %PASSWORD%\"");
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("export to ");
            out.print(tableName);
            out.print(".ixf of ixf lobfile ");
            out.print(tableName);
            out.print(".out ");
            out.print("select * from ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * Each error label ends with goto END, so only its own message prints before the script
         * stops.
         */
        public void printTrailerText(PrintWriter writer) {
            writer.print("db2 \"");
            writer.print("connect reset");
            writer.print("\"");
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ID not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":PWD_ERR");
            writer.println("@ECHO PASSWORD not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":SERVER_ERR");
            writer.println("@ECHO SERVER not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":END");
            writer.println();
        }

    }

    /**
     * Windows batch restore for ISeries, matching DB2RestoreScriptWriter: connect, run the delete
     * script, LOAD each table, then reset the connection.
     */
    private class ISeriesRestoreScriptWriter implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        ISeriesRestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("REM Specify the ISeries connection details in the following three parameters");
            out.println();
            out.println("REM Specify the ISeries user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the ISeries password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the ISeries database resides");
            out.println("set SERVER=");
            out.println();
            out.println("if \"\"  == \"%USER_ID%\" goto USER_ERR");
            out.println("if \"\"  == \"%PASSWORD%\" goto PWD_ERR");
            out.println("if \"\"  == \"%SERVER%\" goto SERVER_ERR");
            out.println();
            out.println("db2 \"connect to %SERVER% user %USER_ID% using %PASSWORD%\"");
            out.println();
            // The delete file runs inside the connection opened just above, before any LOAD line.
            out.println("db2 -v -f " + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("LOAD from ");
            out.print(tableName);
            // Reads the <table>.ixf file that the export step of the backup script wrote.
            out.print(".ixf of ixf savecount 1000 REPLACE into ");
            out.print(tableName);
            out.println("\"");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // Written without semicolons, one statement per line, which is how the db2 command
            // line reads a -f file by default; each delete is committed on its own.
            out.println("delete from " + tableName);
            out.println("commit");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.print("db2 \"");
            writer.print("connect reset");
            writer.print("\"");
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ID not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":PWD_ERR");
            writer.println("@ECHO PASSWORD not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":SERVER_ERR");
            writer.println("@ECHO SERVER not set!");
            writer.println("goto END");
            writer.println();
            writer.println(":END");
            writer.println();
        }

    }

    /**
     * Windows batch backup that unloads each table with onunload into <table>.dump; its variable
     * setup and checks are the same as MySQLBackupScriptWriter's.
     */
    private class InformixBackupScriptWriter implements DbBackupScriptWriter {

        public void printHeaderText(PrintWriter writer) {
            writer.println("REM Copy and customize this script for your installation as required");
            writer.println("REM Specify the complete mysql connection details in variables below");
            writer.println();
            writer.println("set USER=");
            writer.println("set PASSWORD=");
            writer.println("set DATABASE=");
            writer.println("set PORT=");
            writer.println();
            writer.println("if \"\" == \"%USER%\" goto USER_ERR");
            writer.println("if \"\" == \"%PASSWORD%\" goto PASSWORD_ERR");
            writer.println("if \"\" == \"%DATABASE%\" goto DATABASE_ERR");
            writer.println("if \"\" == \"%PORT%\" goto PORT_ERR");
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            // The dump file is created empty before onunload is given it through -t.
            writer.print("touch ");
            writer.print(tableName);
            writer.print(".dump");
            writer.println();
            // The output of echo is piped into onunload's standard input.
            writer.print("echo | onunload -t ");
            writer.print(tableName);
            writer.print(".dump ");
            writer.print("%DATABASE%:%USER.%");
            writer.print(tableName);
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ERR not set!");
            writer.println();
            writer.println(":PASSWORD_ERR");
            writer.println("@ECHO PASSWORD_ERR not set!");
            writer.println();
            writer.println(":DATABASE_ERR");
            writer.println("@ECHO DATABASE_ERR not set!");
            writer.println();
            writer.println(":PORT_ERR");
            writer.println("@ECHO PORT_ERR not set!");
            writer.println();
            writer.println(":END");
        }

    }

    /**
     * Windows batch restore for Informix. dbaccess runs the delete script against DATABASE, then
     * onload reads each <table>.dump.
     */
    private class InformixRestoreScriptWriter implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        InformixRestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter writer) {
            writer.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            writer.println("REM Specify the complete database connection details in variables below");
            writer.println();
            writer.println("set USER=");
            writer.println("set PASSWORD=");
            writer.println("set DATABASE=");
            writer.println("set PORT=");
            writer.println();
            writer.println("if \"\" == \"%USER%\" goto USER_ERR");
            writer.println("if \"\" == \"%PASSWORD%\" goto PASSWORD_ERR");
            writer.println("if \"\" == \"%DATABASE%\" goto DATABASE_ERR");
            writer.println("if \"\" == \"%PORT%\" goto PORT_ERR");
            writer.println();
            writer.print("dbaccess -e %DATABASE% ");
            writer.println("@" + getDeleteScriptName());
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            writer.print("echo | onload -t ");
            writer.print(tableName);
            writer.print(".dump ");
            writer.print("%DATABASE%:%USER.%");
            writer.print(tableName);

        }

        public void printTruncateCommand(PrintWriter writer, String tableName) {
            writer.println("truncate table " + tableName + ";");

        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
            writer.println("goto END");
            writer.println();
            writer.println(":USER_ERR");
            writer.println("@ECHO USER_ERR not set!");
            writer.println();
            writer.println(":PASSWORD_ERR");
            writer.println("@ECHO PASSWORD_ERR not set!");
            writer.println();
            writer.println(":DATABASE_ERR");
            writer.println("@ECHO DATABASE_ERR not set!");
            writer.println();
            writer.println(":PORT_ERR");
            writer.println("@ECHO PORT_ERR not set!");
            writer.println();
            writer.println(":END");
        }

    }

    /**
     * Windows batch backup for SQL Server. Three variables are set, and each table is exported
     * with bcp out to <table>.dmp. The header has no empty-value checks and the trailer writes
     * nothing, so the script has no labels.
     */
    private class SqlServerBackupScriptWriter implements DbBackupScriptWriter {

        public void printHeaderText(PrintWriter out) {
            out.println("REM Copy and customize this script for your installation as required");
            out.println("REM Specify the SQL SERVER connection details in the following three parameters");
            out.println();
            out.println("REM Specify the SQL SERVER user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the SQL SERVER password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the SQL SERVER database resides");
            out.println("set SERVER=");
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("bcp ");
            out.print(tableName);
            out.print(" out ");
            out.print(tableName);
            // -N selects bcp's Unicode native format; the restore writer passes the same flag so
            // bcp in reads the file back in that format.
            out.println(".dmp -U %USER_ID% -P %PASSWORD% -S %SERVER% -N");
        }

        public void printTrailerText(PrintWriter writer) {
        }

    }

    /**
     * Windows batch restore for SQL Server. osql runs the delete script, then bcp in reloads each
     * <table>.dmp.
     */
    private class SqlServerRestoreScriptWriter implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        SqlServerRestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter out) {
            out.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("REM Specify the SQL SERVER connection details in the following three parameters");
            out.println();
            out.println("REM Specify the SQL SERVER user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the SQL SERVER password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the SQL SERVER database resides");
            out.println("set SERVER=");
            out.println();
            // -i gives osql the delete script as its input file, and it runs before any bcp in
            // line.
            out.println("osql -U %USER_ID% -P %PASSWORD% -S %SERVER% -i " + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("bcp ");
            out.print(tableName);
            out.print(" in ");
            out.print(tableName);
            out.println(".dmp -U %USER_ID% -P %PASSWORD% -S %SERVER% -N");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // GO after each truncate ends the batch for osql, so each table is truncated in its
            // own batch.
            out.println("truncate table " + tableName);
            out.println("GO");
        }

        public void printTrailerText(PrintWriter writer) {
        }

    }

    /**
     * Writes Windows scripts that export the data of every table through the
     * db2 export utility.
     */
    private class DB2BackupScriptWriter implements DbBackupScriptWriter {

        /**
         * Header layout: three connection variables, three empty checks with their own labels,
         * then a db2 connect that all later lines run inside.
         */
        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("REM This script is designed to work with the DB2 CLP 8.2");
            out.println();
            out.println("REM Copy and customize this script for your installation as required");
            out.println("REM Specify the DB2 connection details in the following three parameters");
            out.println();
            out.println("REM Specify the DB2 user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the DB2 password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the DB2 database resides");
            out.println("set SERVER=");
            out.println();
            // Each empty variable jumps to its own label in the trailer, e.g. an empty PASSWORD
            // goes to :PWD_ERR and prints PASSWORD not set!.
            out.println("if \"\"  == \"%USER_ID%\" goto USER_ERR");
            out.println("if \"\"  == \"%PASSWORD%\" goto PWD_ERR");
            out.println("if \"\"  == \"%SERVER%\" goto SERVER_ERR");
            out.println();
            out.println("db2 \"connect to %SERVER% user %USER_ID% using %PASSWORD%\"");
            out.println();
        }

        /**
         * Example for ORDERS: db2 "export to ORDERS.ixf of ixf lobfile ORDERS.out select * from
         * ORDERS"; large object values go to separate files based on the lobfile name instead of
         * into the IXF file.
         */
        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("export to ");
            out.print(tableName);
            out.print(".ixf of ixf lobfile ");
            out.print(tableName);
            out.print(".out ");
            out.print("select * from ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * connect reset ends the connection from the header before the jump past the error labels.
         */
        public void printTrailerText(PrintWriter out) {
            out.print("db2 \"");
            out.print("connect reset");
            out.print("\"");
            out.println();
            out.println("goto END");
            out.println();
            out.println(":USER_ERR");
            out.println("@ECHO USER_ID not set!");
            out.println("goto END");
            out.println();
            out.println(":PWD_ERR");
            out.println("@ECHO PASSWORD not set!");
            out.println("goto END");
            out.println();
            out.println(":SERVER_ERR");
            out.println("@ECHO SERVER not set!");
            out.println("goto END");
            out.println();
            out.println(":END");
            out.println();
        }

    }

    /**
     * Writes Windows scripts for restoring the data dumped using
     * DB2BackupScriptWriter. The tables are emptied through the delete script
     * and then reloaded from the exported files with the db2 LOAD utility. All
     * the tables should exist in the database to which the data is being
     * loaded.
     */
    private class DB2RestoreScriptWriter implements DbRestoreScriptWriter {

        /**
         * Delete script name; it is also the argument of db2 -v -f in the header.
         */
        private String _deleteScriptName;

        DB2RestoreScriptWriter(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("REM This script is designed to work with the DB2 CLP 8.2");
            out.println();
            out.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("REM Specify the DB2 connection details in the following three parameters");
            out.println();
            out.println("REM Specify the DB2 user id to connect to the database");
            out.println("set USER_ID=");
            out.println();
            out.println("REM Specify the DB2 password to connect to the database");
            out.println("set PASSWORD=");
            out.println();
            out.println("REM Specify the host name or IP address where the DB2 database resides");
            out.println("set SERVER=");
            out.println();
            out.println("if \"\"  == \"%USER_ID%\" goto USER_ERR");
            out.println("if \"\"  == \"%PASSWORD%\" goto PWD_ERR");
            out.println("if \"\"  == \"%SERVER%\" goto SERVER_ERR");
            out.println();
            out.println("db2 \"connect to %SERVER% user %USER_ID% using %PASSWORD%\"");
            out.println();
            // -v echoes each statement and -f reads the statements from the named file, so the
            // deletes finish before any LOAD below.
            out.println("db2 -v -f " + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("LOAD from ");
            out.print(tableName);
            // savecount 1000 makes LOAD set a consistency point every 1000 rows, and REPLACE
            // removes existing rows in the target table before loading.
            out.print(".ixf of ixf savecount 1000 REPLACE into ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * delete from and commit for each table, with no semicolons, because the db2 -f call reads
         * one statement per line.
         */
        public void printTruncateCommand(PrintWriter out, String tableName) {
            out.println("delete from " + tableName);
            out.println("commit");
        }

        /**
         * Same reset and error labels as the backup trailer, so both DB2 batch scripts end the
         * same way.
         */
        public void printTrailerText(PrintWriter out) {
            out.print("db2 \"");
            out.print("connect reset");
            out.print("\"");
            out.println();
            out.println("goto END");
            out.println();
            out.println(":USER_ERR");
            out.println("@ECHO USER_ID not set!");
            out.println("goto END");
            out.println();
            out.println(":PWD_ERR");
            out.println("@ECHO PASSWORD not set!");
            out.println("goto END");
            out.println();
            out.println(":SERVER_ERR");
            out.println("@ECHO SERVER not set!");
            out.println("goto END");
            out.println();
            out.println(":END");
            out.println();
        }

    }

    /*-------------------------------Linux-------------------*/

    private class OracleBackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell form of the Oracle backup: # comments, export in place of set, and an if [ -z ]
         * test that exits with status 1 when CONNECTION_PARAMS is empty, so no error labels or
         * trailer jumps are needed.
         */
        public void printHeaderText(PrintWriter out) {
            out.println("# Copy and customize this script for your installation as required");
            out.println("# Specify the complete oracle connection details in the CONNECTION_PARAMS variable below");
            out.println("# The format of the connection details is user/password@service where service is the service name");
            out.println("# as setup in your tnsnames.ora");
            out.println();
            out.println("export CONNECTION_PARAMS=");
            out.println();
            // test -z is true for an empty value, so an unfilled CONNECTION_PARAMS prints the
            // error and exits before any exp line runs.
            out.println("if [ -z \"$CONNECTION_PARAMS\" ]; then");
            out.println("echo \"Connection Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            // Same exp call as the batch writer, with $CONNECTION_PARAMS in place of
            // %CONNECTION_PARAMS%.
            out.print("exp USERID=$CONNECTION_PARAMS TABLES=");
            out.print(tableName);
            out.print(" FILE=");
            out.print(tableName);
            out.println(".dmp");
        }

        /**
         * Only a blank line, because the early exit in the header takes the place of the batch
         * goto and labels.
         */
        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    /**
     * Linux shell version of the Oracle restore. Its header checks the connection and runs the
     * delete script through sqlplus, and then it prints the imp commands for each table.
     */
    private class OracleRestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        OracleRestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        public void printHeaderText(PrintWriter out) {
            out.println("# Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("# Specify the complete database connection details in the CONNECTION_PARAMS variable below");
            out.println("# The format of the connection details is user/password@service where service is the service name");
            out.println("# as setup in your tnsnames.ora");
            out.println();
            out.println();
            out.println("export CONNECTION_PARAMS=");
            out.println();
            out.println("if [ -z \"$CONNECTION_PARAMS\" ]; then");
            out.println("echo \"Connection Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            // Reached only after the empty check passes; sqlplus then empties every table before
            // the imp lines run.
            out.println("sqlplus $CONNECTION_PARAMS @" + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            // Reads the same <table>.dmp names that the Linux Oracle backup writes.
            out.print("imp USERID=$CONNECTION_PARAMS TABLES=");
            out.print(tableName);
            out.print(" FILE=");
            out.print(tableName);
            out.print(".dmp");
            out.println(" IGNORE=Y");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // Same truncate statements as the batch Oracle restore; both forms write the same
            // delete file name.
            out.println("truncate table " + tableName + ";");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    /*------------------Interfaces--------------*/

    private interface DbRestoreScriptWriter extends DbBackupScriptWriter {

        /**
         * Writes the statements that empty one table; writeDbScript calls it once per table into
         * the delete file, after the restore script itself has been closed.
         */
        void printTruncateCommand(PrintWriter out, String tableName);

        /**
         * File name, relative to the output directory, under which writeDbScript creates the
         * delete script and which the restore header runs.
         */
        String getDeleteScriptName();
    }

    /**
     * Contract driven by writeDbScript: printHeaderText once, printTableCommand once per sorted
     * table, then printTrailerText once, all on the same PrintWriter, which the caller opens and
     * closes.
     */
    private interface DbBackupScriptWriter {
        /**
         * Opens the script with the connection settings, their checks and, for restores, the call
         * to the delete script.
         */
        void printHeaderText(PrintWriter out);

        /**
         * Writes the export or load command for one table.
         */
        void printTableCommand(PrintWriter out, String tableName);

        /**
         * Closes the script after the last table; it may write nothing, as the SQL Server writers
         * do.
         */
        void printTrailerText(PrintWriter out);
    }

    /* -------------mysql ----------------- */
    private class MySQLBackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell backup for MySQL with four exported variables, each checked with if [ -z ] and an
         * exit with status 1 when it is empty.
         */
        public void printHeaderText(PrintWriter writer) {
            writer.println("# Copy and customize this script for your installation as required");
            writer.println("# Specify the complete mysql connection details in variables below");
            writer.println();
            writer.println("export USER=");
            writer.println("export PASSWORD=");
            writer.println("export DATABASE=");
            writer.println("export PORT=");
            writer.println();
            writer.println("if [ -z \"$USER\" ]; then");
            writer.println("echo \"USER Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PASSWORD\" ]; then");
            writer.println("echo \"PASSWORD Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$DATABASE\" ]; then");
            writer.println("echo \"DATABASE Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PORT\" ]; then");
            writer.println("echo \"PORT Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            // Same socket and port derivation as the batch writer, using $PORT, e.g. PORT=3306
            // gives mysql.3306.sock.
            writer.print("mysqldump --socket=mysql.$PORT.sock --port=$PORT");
            writer.print(" --user=$USER --password=$PASSWORD --complete-insert $DATABASE ");
            writer.print(tableName);
            writer.println(" >");
            writer.print(tableName);
            writer.print(".sql");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    private class MySQLRestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        MySQLRestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        /**
         * Shell restore header for MySQL: after the four checks, the mysql client runs the delete
         * script, and the table lines then read each <table>.sql back.
         */
        public void printHeaderText(PrintWriter writer) {
            writer.println("# Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            writer.println("# Specify the complete database connection details in variables below");
            writer.println();
            writer.println("export USER=");
            writer.println("export PASSWORD=");
            writer.println("export DATABASE=");
            writer.println("export PORT=");
            writer.println();
            writer.println("if [ -z \"$USER\" ]; then");
            writer.println("echo \"USER Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PASSWORD\" ]; then");
            writer.println("echo \"PASSWORD Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$DATABASE\" ]; then");
            writer.println("echo \"DATABASE Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PORT\" ]; then");
            writer.println("echo \"PORT Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.print("mysql --socket=mysql.$PORT.sock --port=$PORT");
            writer.print(" --user=$USER --password=$PASSWORD $DATABASE ");
            writer.println("@" + getDeleteScriptName());
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            writer.print("mysql --socket=mysql.$PORT.sock --port=$PORT");
            writer.print(" --user=$USER --password=$PASSWORD $DATABASE <");
            writer.print(tableName);
            writer.print(".sql");

        }

        public void printTruncateCommand(PrintWriter writer, String tableName) {
            writer.println("truncate table " + tableName + ";");

        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    /* ----------------------iseries-------------- */

    private class ISeriesBackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell backup for ISeries that writes the same db2 export commands as the DB2 shell
         * writer, after checks that exit with status 1.
         */
        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("# Copy and customize this script for your installation as required");
            out.println("# Specify the ISeries connection details in the following three parameters");
            out.println();
            out.println("# Specify the ISeries user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the ISeries password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the ISeries database resides");
            out.println("export SERVER=");
            out.println();
            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            // The export lines run on the connection opened here, and the trailer resets it.
            out.println("db2 \"connect to $SERVER user $USER_ID using $PASSWORD\"");
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("export to ");
            out.print(tableName);
            out.print(".ixf of ixf lobfile ");
            out.print(tableName);
            out.print(".out ");
            out.print("select * from ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * Ends the connection; no labels follow because a failed check has already exited.
         */
        public void printTrailerText(PrintWriter writer) {
            writer.print("db2 \"");
            writer.print("connect reset");
            writer.print("\"");
            writer.println();
        }

    }

    private class ISeriesRestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        ISeriesRestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        /**
         * Shell restore header for ISeries: connect, then run the delete script with db2 -v -f
         * before the LOAD lines with REPLACE.
         */
        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("# Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("# Specify the ISeries connection details in the following three parameters");
            out.println();
            out.println("# Specify the ISeries user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the ISeries password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the ISeries database resides");
            out.println("export SERVER=");
            out.println();
            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("db2 \"connect to $SERVER user $USER_ID using $PASSWORD\"");
            out.println();
            out.println("db2 -v -f " + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("LOAD from ");
            out.print(tableName);
            out.print(".ixf of ixf savecount 1000 REPLACE into ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * Same delete and commit per line as the batch ISeries restore.
         */
        public void printTruncateCommand(PrintWriter out, String tableName) {
            out.println("delete from " + tableName);
            out.println("commit");
        }

        public void printTrailerText(PrintWriter writer) {
            writer.print("db2 \"");
            writer.print("connect reset");
            writer.print("\"");
            writer.println();
        }

    }

    /*---------------------informix-----------------*/
    private class InformixBackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell backup for Informix. After four checked variables, each table gets a touch of
         * <table>.dump and an onunload call naming $DATABASE:$USER.<table>.
         */
        public void printHeaderText(PrintWriter writer) {
            writer.println("# Copy and customize this script for your installation as required");
            writer.println("# Specify the complete Sconnection details in variables below");
            writer.println();
            writer.println("export USER=");
            writer.println("export PASSWORD=");
            writer.println("export DATABASE=");
            writer.println("export PORT=");
            writer.println();

            writer.println("if [ -z \"$USER\" ]; then");
            writer.println("echo \"USER Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PASSWORD\" ]; then");
            writer.println("echo \"PASSWORD Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$DATABASE\" ]; then");
            writer.println("echo \"DATABASE Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PORT\" ]; then");
            writer.println("echo \"PORT Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            writer.print("touch ");
            writer.print(tableName);
            writer.print(".dump");
            writer.println();
            writer.print("echo | onunload -t ");
            writer.print(tableName);
            writer.print(".dump ");
            // The table is qualified as database:owner.table, e.g. DATABASE=sales, USER=app and
            // table ORDERS give sales:app.ORDERS.
            writer.print("$DATABASE:$USER.");
            writer.print(tableName);
        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    private class InformixRestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        InformixRestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        /**
         * Shell restore header for Informix: after the four checks, dbaccess runs the delete
         * script against $DATABASE, and each table line then runs onload on <table>.dump.
         */
        public void printHeaderText(PrintWriter writer) {
            writer.println("REM Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            writer.println("REM Specify the complete database connection details in variables below");
            writer.println();
            writer.println("export USER=");
            writer.println("export PASSWORD=");
            writer.println("export DATABASE=");
            writer.println("export PORT=");
            writer.println();

            writer.println("if [ -z \"$USER\" ]; then");
            writer.println("echo \"USER Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PASSWORD\" ]; then");
            writer.println("echo \"PASSWORD Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$DATABASE\" ]; then");
            writer.println("echo \"DATABASE Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.println("if [ -z \"$PORT\" ]; then");
            writer.println("echo \"PORT Params Error\"");
            writer.println("exit 1;");
            writer.println("fi");
            writer.println();
            writer.print("dbaccess -e $DATABASE ");
            writer.println("@" + getDeleteScriptName());
            writer.println();
        }

        public void printTableCommand(PrintWriter writer, String tableName) {
            writer.print("echo | onload -t ");
            writer.print(tableName);
            writer.print(".dump ");
            // Same database:owner.table qualification as the shell backup, so onload writes into
            // the table the backup unloaded.
            writer.print("$DATABASE:$USER.");
            writer.print(tableName);

        }

        /**
         * A truncate statement ended by a semicolon, one per table, for dbaccess to run from the
         * delete file.
         */
        public void printTruncateCommand(PrintWriter writer, String tableName) {
            writer.println("truncate table " + tableName + ";");

        }

        public void printTrailerText(PrintWriter writer) {
            writer.println();
        }

    }

    /*---------------------sqlserver-----------------*/

    private class SqlServerBackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell backup for SQL Server. Unlike the batch version, its header checks all three
         * variables and exits with status 1 when one is empty; each table is then exported with
         * bcp out.
         */
        public void printHeaderText(PrintWriter out) {
            out.println("# Copy and customize this script for your installation as required");
            out.println("# Specify the SQL SERVER connection details in the following three parameters");
            out.println();
            out.println("# Specify the SQL SERVER user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the SQL SERVER password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the SQL SERVER database resides");
            out.println("export SERVER=");
            out.println();
            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
        }

        /**
         * Example: table ORDERS gives bcp ORDERS out ORDERS.dmp -U $USER_ID -P $PASSWORD -S
         * $SERVER -N.
         */
        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("bcp ");
            out.print(tableName);
            out.print(" out ");
            out.print(tableName);
            out.println(".dmp -U $USER_ID -P $PASSWORD -S $SERVER -N");
        }

        public void printTrailerText(PrintWriter writer) {
        }

    }

    private class SqlServerRestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        SqlServerRestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        /**
         * Shell restore header for SQL Server: after the three checks, osql runs the delete
         * script, and the bcp in lines then reload each <table>.dmp with the same -N format.
         */
        public void printHeaderText(PrintWriter out) {
            out.println("# Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("# Specify the SQL SERVER connection details in the following three parameters");
            out.println();
            out.println("# Specify the SQL SERVER user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the SQL SERVER password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the SQL SERVER database resides");
            out.println("export SERVER=");
            out.println();

            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("osql -U $USER_ID -P $PASSWORD -S $SERVER -i " + getDeleteScriptName());
            out.println();
        }

        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("bcp ");
            out.print(tableName);
            out.print(" in ");
            out.print(tableName);
            out.println(".dmp -U $USER_ID -P $PASSWORD -S $SERVER -N");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // GO puts each truncate into its own osql batch.
            out.println("truncate table " + tableName);
            out.println("GO");
        }

        public void printTrailerText(PrintWriter writer) {
        }

    }

    /*-----------DB2 ----------------------*/

    private class DB2BackupScriptWriterLinux implements DbBackupScriptWriter {

        /**
         * Shell backup for DB2, written by Linux when -db is db2 or All: checks that exit with
         * status 1, then db2 connect, one export per table and connect reset.
         */
        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("# This script is designed to work with the DB2 CLP 8.2");
            out.println();
            out.println("# Copy and customize this script for your installation as required");
            out.println("# Specify the DB2 connection details in the following three parameters");
            out.println();
            out.println("# Specify the DB2 user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the DB2 password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the DB2 database resides");
            out.println("export SERVER=");
            out.println();
            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("db2 \"connect to $SERVER user $USER_ID using $PASSWORD\"");
            out.println();
        }

        /**
         * Writes <table>.ixf plus large-object files based on <table>.out into the directory the
         * script runs from; the restore script loads from the same names.
         */
        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("export to ");
            out.print(tableName);
            out.print(".ixf of ixf lobfile ");
            out.print(tableName);
            out.print(".out ");
            out.print("select * from ");
            out.print(tableName);
            out.println("\"");
        }

        /**
         * Resets the connection opened in the header.
         */
        public void printTrailerText(PrintWriter out) {
            out.print("db2 \"");
            out.print("connect reset");
            out.print("\"");
        }

    }

    private class DB2RestoreScriptWriterLinux implements DbRestoreScriptWriter {

        private String _deleteScriptName;

        DB2RestoreScriptWriterLinux(String fileName) {
            this._deleteScriptName = fileName;
        }

        public String getDeleteScriptName() {
            return _deleteScriptName;
        }

        /**
         * Shell restore header for DB2, written by Linux: after the checks it connects and runs
         * the delete script before the LOAD lines.
         */
        public void printHeaderText(PrintWriter out) {
            out.println();
            out.println("# This script is designed to work with the DB2 CLP 8.2");
            out.println();
            out.println("# Copy and customize this script and the " + getDeleteScriptName() + " script for your installation as required");
            out.println("# Specify the DB2 connection details in the following three parameters");
            out.println();
            out.println("# Specify the DB2 user id to connect to the database");
            out.println("export USER_ID=");
            out.println();
            out.println("# Specify the DB2 password to connect to the database");
            out.println("export PASSWORD=");
            out.println();
            out.println("# Specify the host name or IP address where the DB2 database resides");
            out.println("export SERVER=");
            out.println();

            out.println("if [ -z \"$USER_ID\" ]; then");
            out.println("echo \"USER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$PASSWORD\" ]; then");
            out.println("echo \"PASSWORD Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("if [ -z \"$SERVER\" ]; then");
            out.println("echo \"SERVER Params Error\"");
            out.println("exit 1;");
            out.println("fi");
            out.println();
            out.println("db2 \"connect to $SERVER user $USER_ID using $PASSWORD\"");
            out.println();
            // Runs the delete file inside the connection just opened, so the deletes and the later
            // loads go to the same database.
            out.println("db2 -v -f " + getDeleteScriptName());
            out.println();
        }

        /**
         * Example for ORDERS: db2 "LOAD from ORDERS.ixf of ixf savecount 1000 REPLACE into
         * ORDERS".
         */
        public void printTableCommand(PrintWriter out, String tableName) {
            out.print("db2 \"");
            out.print("LOAD from ");
            out.print(tableName);
            out.print(".ixf of ixf savecount 1000 REPLACE into ");
            out.print(tableName);
            out.println("\"");
        }

        public void printTruncateCommand(PrintWriter out, String tableName) {
            // delete and commit per line, as in the batch DB2 restore, because db2 -f reads one
            // statement per line.
            out.println("delete from " + tableName);
            out.println("commit");
        }

        /**
         * Closes the DB2 session from the header; no error labels follow because the empty checks
         * exit the shell directly.
         */
        public void printTrailerText(PrintWriter out) {
            out.print("db2 \"");
            out.print("connect reset");
            out.print("\"");
        }

    }

}
