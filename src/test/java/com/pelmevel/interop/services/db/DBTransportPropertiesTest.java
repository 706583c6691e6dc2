package com.pelmevel.interop.services.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.jupiter.api.Test;

/**
 * The database transport's properties as a flow row's link gives them: a receiver of the export
 * table reads only rows in status 00 (and its own selector), polls every PollingFrequency seconds;
 * an interface table named by its type and warehouse.
 */
class DBTransportPropertiesTest {

	/**
	 * Builds a DB link with the given properties, a server and exception handling, and gets its
	 * properties for the flow OrderExport.
	 */
	private static DBTransportProperties props(String isReceiver, String properties) throws Exception {
		String link = "<Link LinkId=\"1\" FromNode=\"1\" ToNode=\"2\" TransportType=\"DB\" IsReceiver=\"" + isReceiver + "\">"
				+ properties + "<Server ServerType=\"00\" Name=\"IntServer2\"/><ExceptionHandling Reprocess=\"Y\"/></Link>";
		YIFUILink uiLink = YIFUIApi.getYIFUILink(YFCDocument.getDocumentFor(link).getDocumentElement());
		return (DBTransportProperties) TransportPropsFactory.instance().getTransportProps("DB", uiLink, "OrderExport");
	}

	@Test
	void exportReceiverSelectsNewRowsAndInterfaceTableIsNamedByWarehouse() throws Exception {
		DBTransportProperties export = props("Y",
				"<Properties TableName=\"YFS_EXPORT\" Threads=\"1\" PollingFrequency=\"5\" MessageSelector=\"FLOW_NAME = 'OrderExport'\"/>");
		// The status clause comes first and the configured selector follows after AND; the double
		// space is part of the expected text.
		assertEquals(" WHERE STATUS = '00'  AND FLOW_NAME = 'OrderExport'", export.getMessageSelector());
		// PollingFrequency is in seconds and the interval in milliseconds: 5 becomes 5000.
		assertEquals(5000, export.getPollingInterval());
		assertEquals("YFS_EXPORT", export.getTableName());

		// Without TableName the table is named from TableType and Whse: UPLD and W1 give
		// YFS_INFC_UPLD_TAB1_W1.
		DBTransportProperties upload = props("Y", "<Properties TableType=\"UPLD\" Whse=\"W1\" Threads=\"2\"/>");
		assertEquals("YFS_INFC_UPLD_TAB1_W1", upload.getTableName());
		assertEquals(2, upload.getNumThreads());
	}
}
