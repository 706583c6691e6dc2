package com.pelmevel.tools.migrator;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.ibm.icu.util.Calendar;
import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Runs the SQLMigrate entries under SQLMigrateList in order, marking each Completed so that a
 * restart skips the ones already done.
 */
public class SQLMigrator extends DefaultMigratorImpl {

    /**
     * Method migrate.
     * @see Migrator#migrate(YFSContext, YFCElement)
     */
    public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
        if (getMigrationStatus(eRestartInfo)) {
            return;
        }
        // A restart info without a SQLMigrateList child fails here with a null reference.
        YFCElement eSQLMigrateList = eRestartInfo.getChildElement("SQLMigrateList");
        YFCElement eSQLMigrate;
        for (Iterator i = eSQLMigrateList.getChildren(); i.hasNext();) {
            eSQLMigrate = (YFCElement) i.next();
            processSQLMigrate(oEnv, eSQLMigrate);
        }
        setMigrationStatus(true, eRestartInfo);
        commit(oEnv);
    }

    protected void processSQLMigrate(YFSContext oEnv, YFCElement eSQLMigrate) throws Exception {
        if (eSQLMigrate.getBooleanAttribute("Completed")) {
            return;
        }
        System.out.println("Processing: " + eSQLMigrate.getAttribute("Description"));
        // dbType is compared with 1 to 6 below to choose the statement or task element for each
        // database.
        int dbType = YFCCommon.getDBType(oEnv.getConnection());
        boolean bDoUpdate = true;
        boolean bSuccess = true;
        // Only SQL_SERVER and DB2 can replace the default update with a task element; other types
        // always run doUpdate.
        if (dbType == YFCDatabaseTypes.SQL_SERVER) {
            YFCElement eTask = eSQLMigrate.getChildElement("SQLSERVERTask");
            if (eTask != null) {
                //Does not perform default update since a task is present
                bDoUpdate = false;
                //Handle the task and return the success of the handling.
                bSuccess = executeTask(oEnv, eTask);
            }
        } else if (dbType == YFCDatabaseTypes.DB2) {
            YFCElement eTask = eSQLMigrate.getChildElement("DB2Task");
            if (eTask != null) {
                //Does not perform default update since a task is present
                bDoUpdate = false;
                //Handle the task and return the success of the handling.
                bSuccess = executeTask(oEnv, eTask);
            }
        }

        // When a task ran, Completed follows the task's own status; the default update sets
        // success only after it returns without throwing.
        if (bDoUpdate) {
            doUpdate(oEnv, dbType, eSQLMigrate);
            bSuccess = true;
        }
        //If we successfuly performed every request then flag this call as completed so that
        //we can restart from this point if need be (done upon failures)
        if (bSuccess) {
            eSQLMigrate.setAttribute("Completed", true);
        }
        // Committing after each entry persists its Completed flag, so a later failure does not
        // undo earlier entries.
        commit(oEnv);
    }

    /**
     * Takes the statement element for dbType and falls back to SQLStatement; for dbType 1 with a
     * positive commit count it adds a row limit, so CommitCount 500 adds " WHERE ROWNUM <= 500",
     * or " AND ROWNUM <= 500" when the text already holds WHERE.
     */
    private StringBuffer getSQLClause(YFSContext oEnv, int dbType, YFCElement eSQLMigrate, long lCommitCount)
            throws Exception {
        StringBuffer buff = new StringBuffer(200);

        YFCElement eStatement = null;
        if (dbType == YFCDatabaseTypes.ORACLE) {
            eStatement = eSQLMigrate.getChildElement("SQLStatement");
        } else if (dbType == YFCDatabaseTypes.SQL_SERVER) {
            eStatement = eSQLMigrate.getChildElement("SQLSERVERSQLStatement");
            if (eStatement == null) {
                //If the SQLSERVERSQLStatement was not specified then we will 
                //assume that generic ANSI Compliant SQL is being used.
                eStatement = eSQLMigrate.getChildElement("SQLStatement");
            }
        } else if (dbType == YFCDatabaseTypes.DB2) {
            eStatement = eSQLMigrate.getChildElement("DB2SQLStatement");
            if (eStatement == null) {
                //If the DB2SQLStatement was not specified then we will 
                //assume that generic ANSI Compliant SQL is being used.
                eStatement = eSQLMigrate.getChildElement("SQLStatement");
            }
        }else if (dbType == YFCDatabaseTypes.MYSQL){
            eStatement = eSQLMigrate.getChildElement("MYSQL2SQLStatement");
            if (eStatement == null) {
                //If the MYSQL2SQLStatement was not specified then we will 
                //assume that generic ANSI Compliant SQL is being used.
                eStatement = eSQLMigrate.getChildElement("SQLStatement");
            }        
        }else if (dbType == YFCDatabaseTypes.INFORMIX){
            eStatement = eSQLMigrate.getChildElement("INFORMIXSQLStatement");
            if (eStatement == null) {
                //If the INFORMIXSQLStatement was not specified then we will 
                //assume that generic ANSI Compliant SQL is being used.
                eStatement = eSQLMigrate.getChildElement("SQLStatement");
            }        
        }else if (dbType == YFCDatabaseTypes.DB2_ISERIES){
            eStatement = eSQLMigrate.getChildElement("DB2ISeriesSQLStatement");
            if (eStatement == null) {
                //If the DB2ISeriesSQLStatement was not specified then we will 
                //assume that generic ANSI Compliant SQL is being used.
                eStatement = eSQLMigrate.getChildElement("SQLStatement");
            }        
        }
        // An unknown dbType, or no SQLStatement at all, leaves eStatement null and this line
        // throws.
        buff.append(eStatement.getNodeValue());

        //Limit the number of rows per statement to the commit count
        if ((lCommitCount > 0) && (dbType == YFCDatabaseTypes.ORACLE)) {
            // The check is a plain substring test over the whole statement, so WHERE inside a
            // subquery or a literal also counts.
            if (buff.toString().toUpperCase().indexOf("WHERE") == -1) {
                buff.append(" WHERE ROWNUM <= " + new Long(lCommitCount).toString());
            } else {
                buff.append(" AND ROWNUM <= " + new Long(lCommitCount).toString());
            }
        }
        return buff;
    }

    /**
     * Reruns the statement in batches until one updates fewer rows than CommitCount; a count of
     * zero or less runs it only once.
     */
    private void doUpdate(YFSContext oEnv, int dbType, YFCElement eSQLMigrate) throws Exception {
        boolean bMoreRecords;
        long lNumRecords;
        long lCommitCount = eSQLMigrate.getLongAttribute("CommitCount");
        bMoreRecords = true;
        long lTotalRecords = 0;
        while (bMoreRecords) {
            PreparedStatement oStmt = null;
            StringBuffer oStringBuffer = getSQLClause(oEnv, dbType, eSQLMigrate, lCommitCount);
            try {
                oStmt = oEnv.getConnection().prepareCall(oStringBuffer.toString());
                if (YFCLogUtil.isVerboseEnabled()) {
                    cat.verbose("Executing SQL : " + oStringBuffer);
                }
                cat.beginTimer("Executing SQL");
                lNumRecords = oStmt.executeUpdate();
                cat.endTimer("Finished Executing SQL");
                if (YFCLogUtil.isVerboseEnabled()) {
                    cat.verbose("Executing SQL : " + oStringBuffer);
                } //end-if
                // With CommitCount 500, batches of 500 and 500 then 120 stop after the third,
                // giving 1120 in total.
                if ((lCommitCount <= 0) || (lNumRecords < lCommitCount)) {
                    bMoreRecords = false;
                }
                lTotalRecords += lNumRecords;
                appendStatistics("NumRecordsProcessed", lTotalRecords);
                commit(oEnv);
            } catch (SQLException ex) {
                // The SQL error is wrapped with the statement text and the open work rolled back
                // before rethrowing; batches already committed stay.
                YFCDBException oDbEx = YFCEntityDBHome.getYFCException(ex, dbType);
                oDbEx.setSqlStatement(oStringBuffer.toString());
                oEnv.rollback();
                throw oDbEx;
            } finally {
                YFCEntityDBHome.closeStatement(oStmt);
            }
        }
    }

    //Executes a task against a given DBMS
	private boolean executeTask(YFSContext oEnv, YFCElement eTask) throws Exception {
        //Get the class that should perform this migration.
		Class c = getTaskClass(eTask.getAttribute("Class"));

        //Validate that the class has an interface of Migrator.
		validate(c);

        //Set the program id to the name of the class being executed.
		oEnv.setProgID(basename(c.getName()));

        //This flag dictates if the element was processed correctly and fully.
        boolean bMigrationStatus = true;
        
        //First get the restart info from the task so that we can persist the state.
		YFCElement eRestartInfo = eTask.getChildElement("TaskInfo");
        //Check to see if the child exists.  If not then create it.
		if (eRestartInfo == null) {
			// A missing TaskInfo child is created so the task has restart state to record progress
			// in.
			eRestartInfo = eTask.createChild("TaskInfo");
		} //end-if

        //Copy the completed flag and the commit count from the parent element
        //over to the task's restart info.
		YFCElement parent = eTask.getParentElement();
		// Completed is always copied from the parent, but CommitCount only when TaskInfo has none,
		// so a saved value wins on restart.
		if (parent.hasAttribute("Completed")) {
			eRestartInfo.setAttribute("Completed", parent.getAttribute("Completed"));
		} //end-if
        
		if (parent.hasAttribute("CommitCount") && !eRestartInfo.hasAttribute("CommitCount")) {
			eRestartInfo.setAttribute("CommitCount", parent.getAttribute("CommitCount"));
		} //end-if

        //Call the class's empty constructor for the callMigrator to be called.
		Migrator m = (Migrator) c.newInstance();
		// Only DefaultMigratorImpl subclasses get the restart file and the task document's root
		// element.
		if (m instanceof DefaultMigratorImpl) {
			DefaultMigratorImpl impl = (DefaultMigratorImpl) m;
			impl.setRestartFile(getRestartFile());
			impl.setTaskXML(eTask.getOwnerDocument().getDocumentElement());
		} //end-if
        // Go ahead and call migrate and then process any statistics information.
		bMigrationStatus = callMigrator(m, oEnv, eRestartInfo, eTask.getAttribute("Description"));
		return bMigrationStatus;
	} //end-method

    /* This method calls/invokes the instance of Migrator that was intialized
     * in the call executeTask.
     * We then call migrate on the class.
     * Note if the migrator has previously completed, this call is skipped.
     * After having called migrate for the element we then dump out the statistical
     * information and error messages.
     * After logging we then ask the migrator, did you finish?
     */
	private boolean callMigrator(Migrator m, YFSContext oEnv, YFCElement eRestartInfo, String sDesc) throws Exception {
		// The status is read again after migrate, so a migrator that returns without marking
		// itself completed reports false.
		if (!m.getMigrationStatus(eRestartInfo)) {
			cat.info(G11N.getString("resources/afc", "Task Name : {1}", new String[]{sDesc}));
			m.migrate(oEnv, eRestartInfo);
		} //end-if
		appendError(m.getErrors());
		dumpAllInfo(m.getStatistics(), sDesc);
		return m.getMigrationStatus(eRestartInfo);
	} //end-method

    /* This method first loads the class by the name given in the task.
     * If that fails, it looks in the migration package given by the
     * yfs.migrator.package property to find the class.
     */
	private Class getTaskClass(String className) throws Exception {
		// A failure on the name as given is retried once with the yfs.migrator.package prefix; the
		// second failure is thrown.
		try {
			return Class.forName(className);
		} catch (Exception ex) {
			return Class.forName(getProperty("yfs.migrator.package") + "." + className);
		} //end-try-catch
	} //end-method

    /* This method really checks to see if a Class implments the interface com.pelmevel.tools.migrator.Migrator.
     */
	private void validate(Class c) throws Exception {
		Class[] cInterface = c.getInterfaces();
		for (int i = 0; i < cInterface.length; i++) {
			if (cInterface[i] == Migrator.class) {
				return;
			} //end-if
		} //end-for
		if (c.getSuperclass() != null) {
			try {
				validate(c.getSuperclass());
				return;
			} catch (Exception e) {
				throw new Exception("Class " + c.getName() + " does not implement Migrator");
			} //end-try-catch
		} //end-if
		throw new Exception("Class " + c.getName() + " does not implement Migrator");
	} //end-method

	private void dumpAllInfo(YFCDocument statsDoc, String sDesc) throws Exception {
		dumpStats(statsDoc, sDesc);
		dumpRestartInfo();
	} //end-method

    /* This method takes the YFCDocument that was retrieved from the
     * Migrator's getStatistics method call and appends it to the statistics
     * file in the log directory, with the additional attributes Ended and TaskName.
     */
	private void dumpStats(YFCDocument statsDoc, String sDesc) {
		YFCDocument docStatistics = statsDoc;
		try {
			PrintStream p = null;
			// The statistics file is opened in append mode, so each task adds a block and earlier
			// runs are kept.
			p = new PrintStream(new FileOutputStream(getLogDir() + getProperty("yfs.migrator.statistics.file"), true));
			YFCElement stats = docStatistics.getDocumentElement();
			if (stats != null) {
				stats.setAttribute("Ended", Calendar.getInstance().getTime().toString());
				stats.setAttribute("TaskName", sDesc);
				
				Document tmpDoc = docStatistics.getDocument();
				StringWriter swr = new StringWriter();
				OutputFormat format = new OutputFormat();
				format.setIndenting(true);
				format.setOmitXMLDeclaration(true);
				XMLSerializer serializer = new XMLSerializer(swr, format);
				serializer.serialize(tmpDoc);				
				p.println(swr.toString());
			} //end-if
			p.close();
		} catch (Exception ex) {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose(docStatistics.getString());
			}
			cat.error(ex);
		} //end-try-catch
	} //end-method

	private static YFCLogCategory cat = YFCLogCategory.instance(SQLMigrator.class);
} //end-class
