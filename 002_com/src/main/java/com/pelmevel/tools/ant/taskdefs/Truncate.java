/*
 * Ant task that removes every row of the table named by the required table attribute, using the
 * connection TestingContext gives for that table, and then commits. Setting truncateFlag to false
 * turns execute into a no-op.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.TestingContext;

import java.sql.SQLException;
import java.sql.Statement;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class Truncate extends Task {
	private String table;
	private boolean truncateFlag = true;

	public void setTable(String s) {
		table = s;
	}

	public void setTruncateFlag(boolean b) {
		truncateFlag = b;
	}

	public void execute() throws BuildException {
		if (table == null) {
			throw new BuildException(G11N.getString("resources/afc", "Attribute table missing"), getLocation());
		}

		if (truncateFlag) {
			try {
				// Any failure, including SQLException, reaches the build as a BuildException with
				// this task's location.
				truncateTable(TestingContext.getInstance("yantra", table), table);
			} catch (Exception e) {
				throw new BuildException(e, getLocation());
			}
		}
	}

	public void truncateTable(TestingContext testingContext, String t) throws Exception {
		Statement stmt;
		YFSContext oEnv = testingContext.getYCPContext();
		try {
			log(G11N.getString("resources/afc", "truncating:") + t, Project.MSG_VERBOSE);
			stmt = oEnv.getConnectionForTable(t).createStatement();
			// A DELETE is used rather than TRUNCATE, so the affected row count can be logged; the
			// table name is put into the SQL text as given.
			log((stmt.executeUpdate("delete from " + t)) + " Records deleted.", Project.MSG_VERBOSE);
			stmt.close();
			// The commit goes through the testing context after the statement is closed.
			testingContext.commit();
		} catch (SQLException sqlex) {
			throw new BuildException(sqlex.getMessage(), sqlex, getLocation());
		}
	}
}
