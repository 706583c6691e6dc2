package com.pelmevel.ycp.page;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A list sorted by its output template: the sequence in each sort attribute, not the attribute's
 * place on the element, gives the order of the sort keys.
 */
class YCPSortManagerTest {

	@Test
	void sortKeysFollowTheirSequence() throws Exception {
		// Customer comes first on the element but has sequence 2, so Priority sorts first. Sorted
		// by Customer, order 1 would lead; sorted by Priority, order 2 leads.
		YFCDocument template = YFCDocument.parse("<Template><OrderList><Order Customer=\"ASC:2:STRING\" Priority=\"ASC:1:NUMBER\"/></OrderList></Template>");
		YFCDocument list = YFCDocument.parse("<OrderList><Order OrderNo=\"1\" Customer=\"A\" Priority=\"2\"/>"
				+ "<Order OrderNo=\"2\" Customer=\"B\" Priority=\"1\"/></OrderList>");
		YCPSortManager mgr = new YCPSortManager();
		mgr.sortDocument(ULocale.US, mgr.parseGroupsFromTemplate(ULocale.US, template.getDocumentElement()), list);

		List<String> orderNos = new ArrayList<String>();
		for (YFCElement order : list.getDocumentElement().getChildren()) {
			orderNos.add(order.getAttribute("OrderNo"));
		}
		assertEquals(List.of("2", "1"), orderNos);
	}
}
