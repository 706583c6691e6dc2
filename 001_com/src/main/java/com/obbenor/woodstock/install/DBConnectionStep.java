package com.obbenor.woodstock.install;

import com.obbenor.db.DBUtil;

import java.io.BufferedReader;
import java.sql.Connection;
import java.util.Properties;

/**
 * Tests the connection to the database with the answers given. On success the key is set to
 * "true". On failure a silent install fails; an interactive one offers to enter the database
 * information again (going back the given number of steps) or to cancel. A database the
 * installer brings itself (MySQL without REMOTE_MYSQL=true) and NODB are not tested.
 */
public class DBConnectionStep extends YesNoInquiryStep {

	private int backSteps;
	private boolean silent;

	public DBConnectionStep(BufferedReader in, Properties props, String key, int backSteps, boolean silent) {
		super(in, props, "Database connection", key, "yes",
			"Do you want to enter the database information again?", "(Yes/No) -->", null);
		this.backSteps = backSteps;
		this.silent = silent;
	}

	@Override
	protected String getDefault() {
		// Only the constructor's "yes" is offered, never a stored value, so an empty answer means
		// entering the database information again.
		return defaultValue;
	}

	@Override
	public int doStep() throws Exception {
		String vendor = props.getProperty("DB_VENDOR");
		// A missing vendor, NODB or a bundled MySQL is skipped as a success; the MySQL name is
		// case-sensitive here.
		if (vendor == null || "NODB".equalsIgnoreCase(vendor)
			|| ("MySQL".equals(vendor) && !"true".equalsIgnoreCase(props.getProperty("REMOTE_MYSQL"))))
			return 1;
		DBUtil dbUtil = new DBUtil(props);
		System.out.println("Testing the connection to " + dbUtil.getURL() + " ...");
		try {
			Connection conn = dbUtil.getConnection();
			conn.close();
			// The key records the outcome for later steps and the summary.
			props.put(key, "true");
			System.out.println("The database connection works.");
			return 1;
		} catch (Exception ex) {
			System.out.println("ERROR: unable to connect to the database: " + ex.getMessage());
			// A silent install has nobody to ask, so it fails here.
			if (silent)
				throw new Exception("Unable to connect to the database " + dbUtil.getURL(), ex);
		}
		props.put(key, "false");
		System.out.println();
		System.out.println(question);
		System.out.print(prompt + " ");
		System.out.flush();
		String answer = readAnswer();
		// An empty answer takes "yes" and goes back; the end of input throws from readAnswer.
		if ("no".equals(toYesNo(answer.length() == 0 ? defaultValue : answer)))
			return 0;
		return backSteps;
	}
}
