package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.ant.TestingContext;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;

public class YantraSQL extends org.apache.tools.ant.taskdefs.SQLExec {
	/**
	 * Onerror "continue" and autocommit are fixed here. The matching setters throw, so a build
	 * file cannot change them.
	 */
	public YantraSQL() {
		SQLExec.OnError onError = new SQLExec.OnError();
		onError.setValue("continue");
		super.setOnerror(onError);
		super.setAutocommit(true);
	}

	public void setAutocommit() {
		throw new BuildException(G11N.getString("resources/afc", "You are not allowed to set autocommit."));
	}

	public void setOnerror(OnError action) {
		throw new BuildException(G11N.getString("resources/afc", "You are not allowed to set onerror."));
	}

	/**
	 * Gets the connection to use for a transaction.
	 * 
	 * @return a JDBC connection to the appropriate data source.
	 * 
	 * @exception BuildException if the connection cannot be obtained.
	 */
	protected Connection getConnection() throws BuildException {
		try {
			Connection conn = TestingContext.getInstance("system", "ysql")
					.getYCPContext().getConnection();
			log(G11N.getString("resources/afc", "Using DB connection:") + conn, Project.MSG_VERBOSE);
			return conn;
		} catch (Exception e) {
			throw new BuildException(e.getMessage(), e, getLocation());
		}
	}

	/**
	 * Executes an SQL statement and commits afterwards when autocommit is on,
	 * also when the statement fails.
	 * 
	 * @param sql
	 *            SQL statement
	 */
	protected void execSQL(String sql, PrintStream out) throws SQLException {
		try {
			// A failed statement is still committed when autocommit is on, and the original error
			// is rethrown afterwards. A failure during that commit replaces the original error
			// with a BuildException.
			super.execSQL(sql, out);
		} catch (Throwable e) {
			try {
				log(G11N.getString("resources/afc", "Should Commit?") + isAutocommit(), Project.MSG_VERBOSE);
				if (isAutocommit()) {
					getConnection().commit();
				}				
			} catch(Exception e1) {
				e1.printStackTrace();
				throw new BuildException(e1.getMessage(), e1, getLocation());
			}
			throw e;
		}		
		try {
			log(G11N.getString("resources/afc", "Should Commit?") + isAutocommit(), Project.MSG_VERBOSE);
			if (isAutocommit()) {
				getConnection().commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e.getMessage(), e, getLocation());
		}
	}
	
	@Override
	public void execute() throws BuildException {
		PrintStream ps = preserveSystemOut();
		try{
			super.execute();
		} finally {
			// Restores the original stream even when execute throws.
			restoreSystemOut(ps);
		}
	}
		
	/**
	 * Replaces System.out with a wrapper whose close only flushes.
	 * 
	 * @return the original System.out
	 */
	private PrintStream preserveSystemOut() {
		PrintStream oldOut = System.out;
		// This wrapper turns close into a flush, so closing the output stream during execute does
		// not close the real System.out.
		PrintStream ps = new PrintStream(System.out) {
			public void close() {
				super.flush();
			}
		};
		System.setOut(ps);
		return oldOut;
	}
		
	/**
	 * Restores system out.
	 */
	private void restoreSystemOut(PrintStream ps){
		System.setOut(ps);
	}
	
}
