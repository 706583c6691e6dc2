/*
 * Fills in missing latitude and longitude on ship nodes. The batch method lists all ship nodes,
 * and for each one missing either coordinate it re-reads the row by key with the for-update select
 * and passes it on. Coordinates are copied from the node's address, or from the organization's
 * corporate address when the node has none. When that address lacks a coordinate, they come from
 * the zip code location table, matched on zip and country.
 */
package com.pelmevel.ycp.business;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Zip_Code_LocationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Zip_Code_Location;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.List;

public class YCPUpdateShipNodeCoordinates {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPUpdateShipNodeCoordinates.class);
	private static void printInfo(YFS_Ship_Node oNode, String s) {
		cat.info(s + " :: " + oNode.getShip_Node() + " / Long="
				+ oNode.getLongitude() + " Lat=" + oNode.getLatitude());
	}

	public YFCDocument updateShipNodeCoordinates(YFSContext oEnv,
			YFCDocument inDoc) {
		// An empty where clause with Integer.MAX_VALUE fetches every ship node in one list.
		List colShipNodes = YFS_Ship_NodeDBHome.getInstance().listWithWhere(
				oEnv, "", Integer.MAX_VALUE);
		cat
				.info(G11N
						.getString(
								"resources/afc",
								"Number of ShipNodes found: {1}",
								new String[] { Integer.toString(colShipNodes
										.size()) }));
		Iterator itr = colShipNodes.iterator();
		while (itr.hasNext()) {
			YFS_Ship_Node oNode = (YFS_Ship_Node) itr.next();
			printInfo(oNode, "Processing");
			if (incompleteCoordinates(oNode.getLatitude(), oNode
					.getLongitude())) {
				// The row is read again by its key with the for-update select before it is
				// changed, and the fresh object replaces the listed one.
				oNode = YFS_Ship_NodeDBHome.getInstance()
						.selectWithPKForUpdWait(oEnv,
								oNode.getShipnode_Key());
				updateShipNodeCoordinates(oEnv, oNode);
				printInfo(oNode, "Complete");
			}
		}
		// Always returns null; the results go only to the database and the log.
		return null;
	}

	/**
	 * True when either value is null; for example, latitude 12.5 with a null longitude counts as
	 * incomplete, so both values get overwritten.
	 */
	public static boolean incompleteCoordinates(Double latitude,
			Double longitude) {
		return (latitude == null || longitude == null);
	}

	public static void updateShipNodeCoordinates(YFSContext oEnv,
			YFS_Ship_Node oNode) {
		// The corporate address is used only when the node has no address at all, not when its own
		// address merely lacks coordinates.
		YFS_Person_Info oPI = oNode.getShipNodePersonInfo();
		if (oPI == null) {
			YFS_Organization org = oNode.getOrganization();
			if (org != null) {
				oPI = org.getCorporatePersonInfo();
			}
		}
		// With neither address available, the node is left unchanged.
		if (oPI != null) {
			if (incompleteCoordinates(oPI.getLatitude(), oPI.getLongitude())) {
				updateShipNodeCoordinatesFromZipCodeLocation(oEnv, oNode, oPI);
			} else {
				oNode.setLatitude((oPI.getLatitude()));
				oNode.setLongitude((oPI.getLongitude()));
				oNode.update();
			}
		}
	}

	private static void updateShipNodeCoordinatesFromZipCodeLocation(
			YFSContext oEnv, YFS_Ship_Node oNode, YFS_Person_Info oPI) {
		// Without a zip code no lookup is made, and when no zip code location matches on zip and
		// country the node keeps its null coordinates.
		if (!YFCCommon.isVoid(oPI.getZip_Code())) {
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQueryBuilder.appendString("ZIP_CODE", "=", oPI.getZip_Code());
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("COUNTRY", "=", oPI.getCountry());
			YFS_Zip_Code_Location oLocation = YFS_Zip_Code_LocationDBHome
					.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
			if (oLocation != null) {
				Double d = new Double(oLocation.getLatitude());
				oNode.setLatitude((d));
				d = new Double(oLocation.getLongitude());
				oNode.setLongitude((d));
				oNode.update();
			}

		}
	}
}
