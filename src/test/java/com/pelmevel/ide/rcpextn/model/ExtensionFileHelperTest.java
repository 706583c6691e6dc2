/*
 * Checks that saving all loaded extension files returns false when one file cannot be written: the
 * file is loaded, then replaced by a directory of the same name.
 */
package com.pelmevel.ide.rcpextn.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.rcp.YRCApplication;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileHelperTest {

	@TempDir
	Path dir;

	@Test
	void saveAllReportsAFileThatCouldNotBeWritten() throws Exception {
		Path file = dir.resolve("extn.yuix");
		Files.write(file, "<Forms pluginId=\"com.x.orders\"><Form id=\"ORDER_FORM\"/></Forms>".getBytes("UTF-8"));
		new YRCApplication();
		ExtensionModel model = ExtensionModel.getInstance();
		try {
			assertTrue(model.loadExtnFile(file.toString()));
			Files.delete(file);
			Files.createDirectory(file);

			assertFalse(model.saveAll());
		} finally {
			// The model is a shared instance, so the loaded file is cleared to keep later tests
			// from seeing it.
			model.getExtensionFiles().clear();
		}
	}
}
