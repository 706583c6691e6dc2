/*
 * Checks that ImexInfcWriter inserts one row per line of newline-separated message data. JDK
 * dynamic proxies stand in for the context, connection and statement. The context hands out the
 * connection, a timestamp, a user id and a sequence number. The connection hands out a statement
 * that records each executeUpdate SQL string and reports one row changed.
 */
package com.pelmevel.interop.services.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImexInfcWriterTest {

	@Test
	void newlineDelimitedSchemaGivesOneRowPerLine() throws Exception {
		List<String> inserts = new ArrayList<>();
		Statement stmt = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Statement.class },
				(p, m, a) -> {
					// Only the SQL text is recorded; every other Statement method returns null.
					if (m.getName().equals("executeUpdate")) { inserts.add((String) a[0]); return 1; }
					return null;
				});
		Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(p, m, a) -> m.getName().equals("createStatement") ? stmt : null);
		YFSContext ctx = (YFSContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { YFSContext.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getConnection": return con;
					case "getDBDate": return YTimestamp.newTimestamp();
					case "getUserId": return "admin";
					// Every call gets 1, so all rows written in one test share that sequence
					// number.
					case "getNextDBSeqNo": return 1L;
					default: return null;
					}
				});

		SchemaHolder holder = new SchemaHolder();
		holder.schemaElement = YFCDocument.getDocumentFor("<Schema><Root Name=\"R\"><Header RecordName=\"H\"/></Root></Schema>").getDocumentElement();
		DBTransportProperties props = new DBTransportProperties();
		props.setWhse("W1");
		props.setInterfaceType("ORD");
		props.setTableType("UPLD");
		props.setSchemaHolder(holder);

		DBServiceMessage message = new DBServiceMessage();
		message.setXMLData("REC1\nREC2");
		message.setSubFlowName("OrderFlow");
		new ImexInfcWriter(ctx, "YFS_INFC_UPLD_TAB1_W1", props).write(message);

		// REC1 and REC2 are on separate lines of the XML data, so exactly two inserts are
		// expected.
		assertEquals(2, inserts.size());
	}
}
