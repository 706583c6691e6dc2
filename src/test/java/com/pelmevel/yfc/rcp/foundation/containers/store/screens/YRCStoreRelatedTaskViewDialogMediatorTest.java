/*
 * Checks that the singleton related-task dialog mediator looks task definitions up in the element
 * given to its latest update, not in the one it was created with. Tasks sit inside groups and are
 * found by their ActionId attribute.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCStoreRelatedTaskViewDialogMediatorTest {

	@Test
	void tasksUpdatedBeforeTheDialogOpensAreTheOnesLookedUp() throws Exception {
		YRCStoreRelatedTaskViewDialogMediator mediator = YRCStoreRelatedTaskViewDialogMediator.getInstance();
		mediator.createRelatedTaskDialog(YRCXmlUtils.createFromString(
				"<Tasks><Group><Task ID=\"T1\" ActionId=\"A1\"/></Group></Tasks>").getDocumentElement(), null);
		Element tasks = YRCXmlUtils.createFromString(
				"<Tasks><Group><Task ID=\"T2\" ActionId=\"A2\"/></Group></Tasks>").getDocumentElement();

		// After this update, ActionId A2 must resolve to task T2 from the new element.
		mediator.updateRelatedTaskDialog(tasks);

		assertEquals("T2", mediator.getTaskDefinition("A2").getAttribute("ID"));
	}
}
