package com.pelmevel.tools.ydk.config.ie;

import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Translates an import/export resources file (root SI_RESOURCES, one element per resource type,
 * one element per resource in it, its values as attributes) into the layout of an export folder
 * of the deployment tool: ydkexport.xml, the tree of a Config root with a Table per resource type
 * and a RecordIns per resource, and one TYPE.xml per type with an Insert element per resource
 * (the resource's attributes), the two tied by their __ID__.
 */
public class IEDOMReader {

	public static void translate(File inFile, File outDir) {
		YFCDocument inDoc = YFCDocument.getDocumentForXMLFile(inFile.getAbsolutePath());
		YFCElement resources = inDoc.getDocumentElement();
		if (!"SI_RESOURCES".equals(resources.getNodeName())) {
			YFCException ex = new YFCException("Not a resources file");
			ex.setAttribute("File", inFile.getPath());
			ex.setAttribute("RootElement", resources.getNodeName());
			throw ex;
		}
		YFCElement index = YFCDocument.createDocument("Config").getDocumentElement();
		index.setAttribute("Name", "Resources");
		int id = 0;
		index.setAttribute(ConfigSyncMaster.ID_LITERAL, id++);
		for (YFCElement typeElem : resources.getChildren()) {
			String typeName = typeElem.getNodeName();
			YFCElement tableNode = index.createChild("Table");
			tableNode.setAttribute("Name", typeName);
			tableNode.setAttribute(ConfigSyncMaster.ID_LITERAL, id++);
			YFCElement tableRoot = YFCDocument.createDocument(typeName).getDocumentElement();
			int numRecords = 0;
			for (YFCElement resource : typeElem.getChildren()) {
				YFCElement recordNode = tableNode.createChild("RecordIns");
				recordNode.setAttribute(ConfigSyncMaster.ID_LITERAL, id);
				YFCElement insert = tableRoot.createChild("Insert");
				insert.setAttributes(resource.getAttributes());
				insert.setAttribute(ConfigSyncMaster.ID_LITERAL, id);
				id++;
				numRecords++;
			}
			tableRoot.setAttribute("NumRecords", numRecords);
			write(new File(outDir, typeName + ".xml"), tableRoot);
		}
		write(new File(outDir, "ydkexport.xml"), index);
	}

	static void write(File f, YFCElement root) {
		try {
			Writer out = new FileWriter(f);
			try {
				out.write(root.getString());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			YFCException ex = new YFCException(e);
			ex.setAttribute("File", f.getPath());
			throw ex;
		}
	}
}
