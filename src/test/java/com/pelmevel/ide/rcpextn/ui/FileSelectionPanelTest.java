/*
 * Checks the file selection panel's two writers on files in a temporary directory: merging binding
 * paths into a form's XML template, and appending resource bundle entries. Results are read back
 * through the XML utilities and java.util.Properties, so the tests check what a later reader sees
 * rather than the exact bytes written.
 */
package com.pelmevel.ide.rcpextn.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.ide.rcpextn.model.TblEntriesModel;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class FileSelectionPanelTest {

	@TempDir
	Path dir;

	@Test
	void missingBindingsAreMergedIntoTheFormsTemplate() throws Exception {
		// The template is named F1_Order.xml to match the form key F1 and the root Order used in
		// the bindings below.
		File template = dir.resolve("F1_Order.xml").toFile();
		Files.write(template.toPath(), "<Order OrderNo=\"kept\"/>".getBytes("UTF-8"));
		HashMap bindings = new HashMap();
		// Each binding is a root name, a colon and an attribute path; @OrderNo already exists in
		// the template, and the two Line attributes do not.
		bindings.put("F1", new ArrayList(Arrays.asList("Order:/Order/@OrderNo", "Order:/Order/Lines/Line/@ItemID",
				"Order:/Order/Lines/Line/@Qty")));

		FileSelectionPanel.writeTemplates(dir.toFile(), bindings);

		Element order = YRCXmlUtils.createFromFileOrUrl(template.getAbsolutePath()).getDocumentElement();
		assertEquals("kept", order.getAttribute("OrderNo"));
		Element line = YRCXmlUtils.getChildElement(YRCXmlUtils.getChildElement(order, "Lines"), "Line");
		// Line ends with exactly ItemID and Qty, each added once with an empty value, and OrderNo
		// keeps "kept", so the merge only adds what is missing.
		assertEquals(2, line.getAttributes().getLength());
		assertEquals("", line.getAttribute("ItemID"));
	}

	@Test
	void onlyKeysTheBundleLacksAreAppended() throws Exception {
		File bundle = dir.resolve("extn_bundle.properties").toFile();
		// ISO-8859-1 is the encoding that Properties.load(InputStream) reads.
		Files.write(bundle.toPath(), "Old_Key=old".getBytes("ISO-8859-1"));
		ArrayList entries = new ArrayList(Arrays.asList(new TblEntriesModel("Old_Key", "new"),
				new TblEntriesModel("New Key", "a=b")));

		FileSelectionPanel.writeBundleEntries(bundle, entries);

		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(bundle)) {
			props.load(in);
		}
		// Old_Key keeps its old value because only missing keys are appended, and "New Key", with
		// a space in the key and '=' in the value, reads back whole, so both are escaped on
		// writing.
		assertEquals("old", props.getProperty("Old_Key"));
		assertEquals("a=b", props.getProperty("New Key"));
	}

	@Test
	void aValueOutsideLatin1IsAppendedIntact() throws Exception {
		File bundle = dir.resolve("extn_bundle_ru.properties").toFile();
		Files.write(bundle.toPath(), "Old_Key=old".getBytes("ISO-8859-1"));

		FileSelectionPanel.writeBundleEntries(bundle, new ArrayList(Arrays.asList(new TblEntriesModel("Order_Title", "Заказ"))));

		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(bundle)) {
			props.load(in);
		}
		assertEquals("Заказ", props.getProperty("Order_Title"));
	}
}
