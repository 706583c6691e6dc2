package com.pelmevel.tools.ydk.config.ie;

import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the records of an export folder of the deployment tool (input: the folder or its
 * ydkexport.xml) as an import/export resources file: root SI_RESOURCES, an element per table of
 * the folder's tree, and in it one element per inserted or updated record with the record's
 * values as attributes (the export's ids left out). Deleted records are not resources to import.
 */
public class IEXMLWriter {
	private final File exportDir;

	public IEXMLWriter(File in) throws FileNotFoundException {
		File dir = in.isDirectory() ? in : in.getParentFile();
		if (dir == null || !new File(dir, "ydkexport.xml").isFile()) {
			throw new FileNotFoundException(new File(in, "ydkexport.xml").getPath());
		}
		exportDir = dir;
	}

	public void write(File outFile) throws IOException {
		YFCDocument outDoc = YFCDocument.createDocument("SI_RESOURCES");
		YFCElement root = outDoc.getDocumentElement();
		root.setAttribute("xmlns", "http://www.stercomm.com/SI/SI_IE_Resources");
		YFCElement index = YFCDocument.getDocumentForXMLFile(new File(exportDir, "ydkexport.xml").getAbsolutePath()).getDocumentElement();
		addTables(root, index);
		if (outFile.getParentFile() != null) {
			outFile.getParentFile().mkdirs();
		}
		IEDOMReader.write(outFile, root);
	}

	private void addTables(YFCElement root, YFCElement node) {
		String tag = node.getNodeName();
		if ("Table".equals(tag) || "Driver".equals(tag)) {
			String tableName = node.getAttribute("Name");
			File tableFile = new File(exportDir, tableName + ".xml");
			if (tableFile.isFile() && root.getChildElement(tableName) == null) {
				YFCElement typeElem = root.createChild(tableName);
				YFCElement table = YFCDocument.getDocumentForXMLFile(tableFile.getAbsolutePath()).getDocumentElement();
				for (YFCElement record : table.getChildren()) {
					if ("Insert".equals(record.getNodeName()) || "Update".equals(record.getNodeName())) {
						YFCElement resource = typeElem.createChild(tableName);
						for (Map.Entry<String, String> attr : record.getAttributes().entrySet()) {
							if (!ConfigSyncMaster.ID_LITERAL.equals(attr.getKey()) && !"DisplayAttribute".equals(attr.getKey())) {
								resource.setAttribute(attr.getKey(), attr.getValue());
							}
						}
					}
				}
			}
		}
		for (YFCElement child : node.getChildren()) {
			addTables(root, child);
		}
	}
}
