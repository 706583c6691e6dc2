/*
 * Loads two extension files that share a file name but sit in different folders, and checks that
 * each keeps only the form it declares, so forms read from one file never appear in the other.
 */
package com.pelmevel.ide.rcpextn.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileTest {

	@TempDir
	Path dir;

	/**
	 * Writes a minimal extension file with one plug-in ID and one form to folder/extn.ycml inside
	 * the temporary directory; load() must run before the children or forms are read.
	 */
	ExtensionFile load(String folder, String pluginId, String formId) throws Exception {
		Path file = Files.createDirectories(dir.resolve(folder)).resolve("extn.ycml");
		Files.write(file, ("<Extensions pluginId=\"" + pluginId + "\"><Form id=\"" + formId + "\"/></Extensions>").getBytes("UTF-8"));
		ExtensionFile extensionFile = new ExtensionFile(file.toString());
		extensionFile.load();
		return extensionFile;
	}

	@Test
	void sameNamedFilesInTwoFoldersKeepTheirOwnForms() throws Exception {
		ExtensionFile orders = load("orders", "com.x.orders", "ORDER_FORM");
		ExtensionFile returns = load("returns", "com.x.returns", "RETURN_FORM");

		assertEquals(1, orders.getChildren().length);
		assertEquals("ORDER_FORM", ((YRCFormExtension) orders.getChildren()[0]).getID());
		// A form ID declared only in the other file is not found here.
		assertNull(orders.findForm("RETURN_FORM"));
		assertEquals("RETURN_FORM", ((YRCFormExtension) returns.getChildren()[0]).getID());
	}
}
