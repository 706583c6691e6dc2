/*
 * Checks that sorting a paginated list with no rows still sends the behavior's API call with the
 * pagination data's own context, and that it leaves the wrapper input's ReferenceData element
 * empty. A real SWT shell hosts the table that the pagination data needs. The anonymous behavior
 * only records the context it is handed.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCPaginationNavigatorTest {

	@Test
	void sortingAnEmptyListCallsTheCommandWithoutReferenceRows() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			// A first argument of 0 and a table with no items mean there is no row to take
			// reference values from.
			YRCPaginationData data = new YRCPaginationData(0, new Table(shell, SWT.NONE));
			data.setApiContext(new YRCApiContext());
			data.setWrapperInputXml(YRCXmlUtils.createFromString("<Page/>"));
			data.setPageSetToken("T1");
			// A one-slot array lets the anonymous class store the context it receives, because a
			// captured local variable cannot be assigned from inside it.
			YRCApiContext[] called = new YRCApiContext[1];
			new YRCPaginationNavigator(new YRCBaseBehavior() {
				protected void callApi(YRCApiContext ctx) {
					called[0] = ctx;
				}
				public String getFieldValue(String fieldName) {
					return null;
				}
				public void setFieldValue(String fieldName, Object value) {
				}
				public void setFieldInError(String fieldName, YRCValidationResponse response) {
				}
				public boolean hasError() {
					return false;
				}
				public void showError() {
				}
			}).performSort(data);

			// The check is for the same instance: the navigator passes the data's context through
			// to callApi.
			assertSame(data.getApiContext(), called[0]);
			// The element is dereferenced at once, so the sort must also create ReferenceData, not
			// just leave it empty.
			Element refData = YRCXmlUtils.getChildElement(data.getWrapperInputXml().getDocumentElement(), "ReferenceData");
			assertFalse(refData.hasChildNodes());
		} finally {
			// Disposing in finally frees the shell and its table even when an assertion fails.
			shell.dispose();
		}
	}
}
