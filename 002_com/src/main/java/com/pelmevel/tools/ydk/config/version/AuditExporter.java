/*
 * Asks the analyzer for its results tree and walks it depth-first, grouping changed records by
 * table. It then writes the ydkexport.xml index, followed by one file per table. Progress is
 * counted as tables plus one: one task for the index and one for each table file. A failed write
 * becomes a YFCException naming the file and stops the export, leaving the files already written
 * in place.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigBlobHandler;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigStatusReporter;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the changes an audit analysis found (between two version labels) to an export folder,
 * in the layout of a comparison's export: ydkexport.xml, the results tree with the ids of its
 * nodes, and one TABLE.xml per table holding an Insert, Update, Delete or Conflict element per
 * changed record (its values written by the table's proxy, its blobs into the folder's store).
 */
public class AuditExporter {

	public static void export(ConfigStatusReporter oRpt, File dir, AuditAnalyzer analyzer, ConfigBlobHandler blobHandler) {
		YFCDocument doc = YFCDocument.createDocument();
		// The node ids of this tree go into both the index and each record element, which is what
		// links a record element to its tree node.
		ConfigTreeContainer ctr = analyzer.getResults(doc, true);
		// A LinkedHashMap keeps tables in the order the walk first meets them; records of tables
		// A, B, A yield two entries, A then B, and A's file is written first.
		Map<String, List<ConfigRecordNode>> byTable = new LinkedHashMap<String, List<ConfigRecordNode>>();
		collect(ctr.getRootNode(), byTable);
		oRpt.setNumberOfTasks(byTable.size() + 1);

		YFCElement index = ctr.getRootNode().getXML(YFCDocument.createDocument(), Integer.MAX_VALUE);
		write(new File(dir, "ydkexport.xml"), index);
		oRpt.taskCompleted(1);

		for (Map.Entry<String, List<ConfigRecordNode>> oEntry : byTable.entrySet()) {
			String sTableName = oEntry.getKey();
			oRpt.write(oRpt.getString("Writing") + " " + sTableName);
			YFCElement root = YFCDocument.createDocument(sTableName).getDocumentElement();
			// NumRecords is the number of changed records collected for this table.
			root.setAttribute("NumRecords", oEntry.getValue().size());
			for (ConfigRecordNode oRec : oEntry.getValue()) {
				YFCElement oRecEle = root.createChild(tagFor(oRec.getOperation()));
				// An Update element gets an empty OldValues child before the table's proxy writes
				// into the element.
				if ("U".equals(oRec.getOperation())) {
					oRecEle.createChild("OldValues");
				}
				// The proxy writes the loaded record's values into the element, passes blobs to
				// blobHandler and is given the global ignore-column set.
				ConfigDBUtils.getDBProxyForTable(sTableName).writeExport(blobHandler, oRecEle, oRec.getOperation(),
						sTableName, oRec.getRecord().loadEntityForRead(), ConfigSyncMaster.getGlobalIgnoreColumnSet());
				oRecEle.setAttribute(ConfigSyncMaster.ID_LITERAL, oRec.getID());
			}
			write(new File(dir, sTableName + ".xml"), root);
			oRpt.taskCompleted(1);
		}
	}

	/**
	 * Only I, U, D and C map to a tag; anything else throws. collect already drops null and N, so
	 * those two never arrive here.
	 */
	private static String tagFor(String operation) {
		if ("I".equals(operation))
			return "Insert";
		if ("U".equals(operation))
			return "Update";
		if ("D".equals(operation))
			return "Delete";
		if ("C".equals(operation))
			return "Conflict";
		throw new IllegalArgumentException("Invalid operation: " + operation);
	}

	/**
	 * A record node is taken only when its operation is set, is not N and it has a record; its
	 * children are visited either way, so record nodes nested under other records are collected
	 * too.
	 */
	private static void collect(ConfigTreeNode oNd, Map<String, List<ConfigRecordNode>> byTable) {
		if (oNd instanceof ConfigRecordNode) {
			ConfigRecordNode oRec = (ConfigRecordNode) oNd;
			if (oRec.getOperation() != null && !"N".equals(oRec.getOperation()) && oRec.getRecord() != null) {
				List<ConfigRecordNode> list = byTable.get(oRec.getTableName());
				if (list == null) {
					list = new ArrayList<ConfigRecordNode>();
					byTable.put(oRec.getTableName(), list);
				}
				list.add(oRec);
			}
		}
		for (ConfigTreeNode child : oNd.getChildConfigNodes()) {
			collect(child, byTable);
		}
	}

	/**
	 * FileWriter uses the platform's default encoding; the finally block closes the writer even
	 * when the write fails.
	 */
	private static void write(File f, YFCElement root) {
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
