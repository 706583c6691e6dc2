package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.yfc.rcp.internal.YRCYfsSystemPropertyManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCPaginationDataTest {

	@BeforeAll
	static void loadServerProperties() throws Exception {
		// the page size property is read when the first pagination data is made
		YRCYfsSystemPropertyManager.getInstance().loadProperties(YRCXmlUtils.createFromString(
				"<Properties><Property key=\"yfs.rcp.ui.pagesize\" value=\"25\"/>"
				+ "<Property key=\"yfs.activity.events.enabled\" value=\"N\"/></Properties>"));
	}

	@Test
	void pageSizeComesFromTheServersPropertyUnlessTheScreenSetsOne() {
		YRCPaginationData data = new YRCPaginationData(IYRCPaginationConstants.YRC_NEXTPAGE_PAGINATION_STRATEGY, null);

		assertEquals(25, data.getPageSize());
		data.setPageSize(10);
		assertEquals(10, data.getPageSize());
		data.setPageSize(0);
		assertEquals(25, data.getPageSize());
	}

	@Test
	void theLastRecordOfAPageIsKeptWithOnlyItsAttributesAndExtn() throws Exception {
		YRCPaginationData data = new YRCPaginationData(IYRCPaginationConstants.YRC_NEXTPAGE_PAGINATION_STRATEGY, null);
		data.setLastRecordForNextStrategy(1, YRCXmlUtils.createFromString(
				"<Order OrderNo=\"O9\"><Extn ExtnPriority=\"1\"/><OrderLines><OrderLine/></OrderLines></Order>").getDocumentElement());

		Element last = data.getLastRecordForNextStrategy(1);
		assertEquals("O9", last.getAttribute("OrderNo"));
		assertEquals("1", YRCXmlUtils.getChildElement(last, "Extn").getAttribute("ExtnPriority"));
		assertNull(YRCXmlUtils.getChildElement(last, "OrderLines"));
		assertNull(data.getLastRecordForNextStrategy(2));
	}
}
