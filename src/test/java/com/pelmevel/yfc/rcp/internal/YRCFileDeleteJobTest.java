/*
 * Checks that a file delete job which cannot reach the server reports the failure through the
 * handler's deleteError callback. The job is scheduled and joined, then the test dispatches
 * display events until the handler has recorded an id.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.IYRCUploadHandler;
import com.pelmevel.yfc.rcp.YRCFileResponse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCFileDeleteJobTest {

	@Test
	void aDeleteThatCannotReachTheServerIsReportedAsADeleteError() throws Exception {
		// Collects the ids passed to deleteError; every other callback of the handler does
		// nothing.
		List<String> errors = new ArrayList<String>();
		IYRCUploadHandler handler = new IYRCUploadHandler() {
			public void uploadStart(String fileName) {
			}
			public void uploadEnd(String fileName, Element outDoc) {
			}
			public void uploadError(String fileName, YRCFileResponse response) {
			}
			public void deleteStart(String fileId) {
			}
			public void deleteEnd(String fileId) {
			}
			public void deleteError(String fileId, YRCFileResponse response) {
				errors.add(fileId);
			}
			public void reset() {
			}
		};
		// No server is configured here, so opening the connection fails with an I/O error.
		YRCFileDeleteJob job = new YRCFileDeleteJob("FileDeleteJob", "/files/report.pdf", handler);
		// The listener, not the job, carries the id U1, so the assertion expects U1 rather than
		// the file path given to the job.
		job.addJobChangeListener(new YRCFileDeleteListener("U1", null, handler));
		job.schedule();
		job.join();
		// join only waits for the job itself. The error is then looked for while display events
		// are dispatched, sleeping 20 ms whenever the queue is empty, for at most 5000 ms.
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 5000;
		while (errors.isEmpty() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		assertEquals(List.of("U1"), errors);
	}
}
