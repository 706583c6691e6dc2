/*
 * Runs the condition executer against a local database. Each test recreates YFS_CONDITION through
 * its own JDBC connection, opens the executer's session from the same settings, pushes rule XML,
 * and then reads the table directly to compare. The executer is driven through static calls on one
 * session: createStatement has to come before a push or a query, closeConnection(true) commits and
 * closeConnection(false) discards. row() closes and reopens that session so the other connection
 * can see the pushed rows. The last test also creates the process type and organization tables
 * that the lookup reads.
 */
package com.pelmevel.ide.greex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.greex.rule.model.ConditionKeyModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Pushing greex rules into YFS_CONDITION and pulling them back (MariaDB, the MySQL path).
 */
class ConditionExecuterTest {

	/**
	 * One URL serves both the test's own connection and the executer's settings, so both work on
	 * one database.
	 */
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";

	/**
	 * The test's own connection, opened for each test and used to create, read and drop tables
	 * outside the executer's session.
	 */
	Connection db;

	/**
	 * The settings the executer's session is opened from, kept so that row() and the tests can
	 * reopen the session after a close.
	 */
	YDEJdbcConnection conn;

	@BeforeEach
	void createTables() throws Exception {
		db = DriverManager.getConnection(URL, "root", "");
		try (Statement st = db.createStatement()) {
			st.execute("DROP TABLE IF EXISTS YFS_CONDITION");
			// MODIFYTS fills itself on insert and update, which is what gives the pulled key a
			// modified time above zero.
			st.execute("CREATE TABLE YFS_CONDITION (CONDITION_KEY CHAR(24) NOT NULL PRIMARY KEY, CONDITION_ID VARCHAR(40),"
					+ " CONDITION_NAME VARCHAR(100), CONDITION_VALUE TEXT, RETURN_TYPE VARCHAR(40), TYPE VARCHAR(40),"
					+ " OWNER_KEY CHAR(24), PROCESS_TYPE_KEY CHAR(24), GROUP_ID VARCHAR(40), CREATEUSERID VARCHAR(40),"
					+ " MODIFYUSERID VARCHAR(40), CREATEPROGID VARCHAR(40), MODIFYPROGID VARCHAR(40),"
					+ " MODIFYTS TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP)");
		}
		conn = new YDEJdbcConnection();
		conn.setDriver("org.mariadb.jdbc.Driver");
		conn.setUrl(URL);
		conn.setUserid("root");
		conn.setPasswd("");
		// The executer's session must be open before any push.
		ConditionExecuter.createStatement(conn);
	}

	@AfterEach
	void close() throws Exception {
		// Ends the executer's session with a commit before its table is dropped through the other
		// connection.
		ConditionExecuter.closeConnection(true);
		try (Statement st = db.createStatement()) {
			st.execute("DROP TABLE YFS_CONDITION");
		}
		db.close();
	}

	static void push(String rule, String conditionKey, String conditionId) throws Exception {
		// Every push uses the same process type and owner, so only the key, the ID and the rule
		// vary between tests.
		ConditionExecuter.executeCondition(YDEXmlUtils.createFromString(rule), conditionKey, "ORDER_FULFILLMENT", "DEFAULT", conditionId);
	}

	/**
	 * Returns the seven selected columns of one row as strings and fails with the key as its
	 * message when no row exists; the key is pasted into the SQL, so it must not contain a quote.
	 */
	List<String> row(String conditionKey) throws Exception {
		// the pushes are seen once the session commits, as the wizard ends it
		ConditionExecuter.closeConnection(true);
		ConditionExecuter.createStatement(conn);
		List<String> row = new ArrayList<>();
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT CONDITION_ID, CONDITION_NAME, RETURN_TYPE, TYPE, OWNER_KEY, PROCESS_TYPE_KEY,"
						+ " CONDITION_VALUE FROM YFS_CONDITION WHERE CONDITION_KEY='" + conditionKey + "'")) {
			assertTrue(rs.next(), conditionKey);
			// Columns are read in select order, so list index 6 holds CONDITION_VALUE.
			for (int i = 1; i <= 7; i++) {
				row.add(rs.getString(i));
			}
		}
		return row;
	}

	@Test
	void pushesANewRuleAndPullsItBack() throws Exception {
		push("<GreexRule name=\"Free Shipping\" returnType=\"String\"><If/></GreexRule>", "free.shipping", "");

		assertTrue(ConditionExecuter.isSuccess());
		List<String> row = row("free.shipping");
		// without a condition ID the key is the ID, and the rule XML carries it
		assertEquals(List.of("free.shipping", "Free Shipping", "String", "ADVANCED_XML", "DEFAULT", "ORDER_FULFILLMENT"), row.subList(0, 6));
		assertEquals("free.shipping", YDEXmlUtils.createFromString(row.get(6)).getDocumentElement().getAttribute("id"));

		// Maps each stored row's key model to its rule XML; one push gives one entry.
		Map pulled = ConditionExecuter.getConditionsMap();
		assertEquals(1, pulled.size());
		ConditionKeyModel key = (ConditionKeyModel) pulled.keySet().iterator().next();
		// The key column is fixed-width CHAR(24), so the key is trimmed before comparing.
		assertEquals("free.shipping", key.getConditionKey().trim());
		assertTrue(key.getModifiedTime() > 0);
		assertEquals(row.get(6), pulled.get(key));
	}

	@Test
	void pushingAnExistingKeyUpdatesItsRule() throws Exception {
		push("<GreexRule name=\"Free Shipping\"><If/></GreexRule>", "free.shipping", "");
		// The second push uses the same key with a new ID, FS-2, so it should update the existing
		// row and not add a second one.
		push("<GreexRule name=\"Renamed\"><Else note=\"customer's choice\"/></GreexRule>", "free.shipping", "FS-2");

		assertTrue(ConditionExecuter.isSuccess());
		List<String> row = row("free.shipping");
		// the ID and value change, the name stays as first pushed; without returnType the column
		// says Boolean and the XML String
		assertEquals(List.of("FS-2", "Free Shipping", "Boolean"), row.subList(0, 3));
		org.w3c.dom.Element rule = YDEXmlUtils.createFromString(row.get(6)).getDocumentElement();
		assertEquals("String", rule.getAttribute("returnType"));
		assertEquals("customer's choice", ((org.w3c.dom.Element) rule.getElementsByTagName("Else").item(0)).getAttribute("note"));
		// A single entry confirms that the second push updated rather than inserted.
		assertEquals(1, ConditionExecuter.getConditionsMap().size());
	}

	@Test
	void closingWithoutCommitKeepsNoPush() throws Exception {
		push("<GreexRule name=\"Free Shipping\"><If/></GreexRule>", "free.shipping", "");

		// Closing with false discards the uncommitted push, so the reopened session pulls no rows.
		ConditionExecuter.closeConnection(false);
		ConditionExecuter.createStatement(conn);

		assertEquals(0, ConditionExecuter.getConditionsMap().size());
	}

	@Test
	void readsProcessTypesOwnersAndConditionIds() throws Exception {
		try (Statement st = db.createStatement()) {
			st.execute("DROP TABLE IF EXISTS YFS_PROCESS_TYPE");
			st.execute("DROP TABLE IF EXISTS YFS_ORGANIZATION");
			st.execute("CREATE TABLE YFS_PROCESS_TYPE (PROCESS_TYPE_KEY CHAR(24) NOT NULL PRIMARY KEY)");
			st.execute("CREATE TABLE YFS_ORGANIZATION (ORGANIZATION_KEY CHAR(24) NOT NULL PRIMARY KEY)");
			st.execute("INSERT INTO YFS_PROCESS_TYPE VALUES ('ORDER_FULFILLMENT')");
			st.execute("INSERT INTO YFS_ORGANIZATION VALUES ('DEFAULT')");
		}
		try {
			// The push gives a condition ID, FS-1, so the ID list has a value to return.
			push("<GreexRule><If/></GreexRule>", "free.shipping", "FS-1");
			List processTypes = new ArrayList(), owners = new ArrayList(), keys = new ArrayList(), ids = new ArrayList();

			ConditionExecuter.getInformationFromDatabase(processTypes, owners, keys, ids);
			// the wizard page ends its session right after the query
			ConditionExecuter.closeConnection(false);
			ConditionExecuter.createStatement(conn);

			assertEquals(List.of("ORDER_FULFILLMENT"), processTypes);
			assertEquals(List.of("DEFAULT"), owners);
			assertEquals(List.of("free.shipping"), keys);
			// Each ID entry joins the condition ID, the process type key and the owner key with no
			// separator: "FS-1" + "ORDER_FULFILLMENT" + "DEFAULT".
			assertEquals(List.of("FS-1ORDER_FULFILLMENTDEFAULT"), ids);
		} finally {
			// The lookup tables are dropped in finally so that a failure does not leave them
			// behind; YFS_CONDITION is dropped by close().
			try (Statement st = db.createStatement()) {
				st.execute("DROP TABLE YFS_PROCESS_TYPE");
				st.execute("DROP TABLE YFS_ORGANIZATION");
			}
		}
	}
}
