/*
 * Checks that a category yields only tasks that were loaded into the manager, in the category's
 * order, and skips an id that has no loaded task. The manager's lists are static, so state set
 * here stays for other tests that use the same ids.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCRelatedTasksManagerTest {

	@Test
	void aCategoryTaskThatWasNeverLoadedIsLeftOut() {
		ArrayList groups = new ArrayList();
		groups.add(new YRCRelatedTasksGroup("RT_G", "RT_G", 1));
		// The group exists before any task that names it through groupId is added.
		YRCRelatedTasksManager.setRelatedTaskGroupsList(groups);
		YRCRelatedTasksManager.getRelatedTasks("RT_EDITOR");
		for (String id : new String[] {"RT_A", "RT_B"}) {
			Element task = YRCXmlUtils.createFromString("<task id='" + id + "' groupId='RT_G' categoryId='RT_C'/>")
					.getDocumentElement();
			YRCRelatedTasksManager.addRelatedTaskToList("RT_EDITOR", new YRCRelatedTask(task));
		}
		YRCRelatedTasksManager.addRelatedTaskCategoriesToList(new YRCRelatedTasksCategory(YRCXmlUtils
				.createFromString("<category id='RT_C'><task id='RT_A'/><task id='RT_GONE'/><task id='RT_B'/></category>")
				.getDocumentElement()));

		List ids = new ArrayList();
		// Looking up by RT_A yields its category's loaded tasks in category order; RT_GONE, which
		// was never added, is absent.
		for (Object task : YRCRelatedTasksManager.getRelatedTasks("RT_A")) {
			ids.add(((YRCRelatedTask) task).getId());
		}
		assertEquals(List.of("RT_A", "RT_B"), ids);
	}
}
