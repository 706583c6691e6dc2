package com.pelmevel.yfs.core;

import com.pelmevel.shared.dbclasses.YFSExportDBHome;
import com.pelmevel.shared.dbi.YFSExport;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.util.YFSIInterfaceCommon;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;

/**
 * Stores outbound export messages as YFS_EXPORT rows with status "00" and hands them back one at a
 * time in export-key order.
 */
public class YFSExportInfcManager
		implements PLTConstants, PLTErrorCodes, YFSIInterfaceCommon {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFSExportInfcManager.class);

	public YFSExportInfcManager() {
	}

	/**
	 * This method does the following: - Gets parameters from input XML doc
	 * containing export details - Creates a record in the YFS_EXPORT table for
	 * every export system id given, or a single record when no system ids are
	 * listed but a flow or sub flow name is given
	 * 
	 * @param oEnv
	 * @param inDoc
	 * @return always null
	 */
	public Document createExportData(YFSContext oEnv, Document inDoc) {

		cat.beginTimer("createExportData");
		if (YFCLogManager.verboseEnabled)
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));

		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement root = yfcInDoc.getDocumentElement();
		String sShipString, sEnterpriseCode, fromOrgCode, toOrgCode, replyToId,
				apiName, subFlowName, flowName, userRef;

		sShipString = root.getAttribute("ShipString");
		sEnterpriseCode = root.getAttribute("EnterpriseCode");
		fromOrgCode = root.getAttribute("FromOrgCode");
		toOrgCode = root.getAttribute("ToOrgCode");
		replyToId = root.getAttribute("ReplyToId");
		apiName = root.getAttribute("ApiName");
		subFlowName = root.getAttribute("SubFlowName");
		flowName = root.getAttribute("FlowName");
		userRef = root.getAttribute("UserReference");

		// -1 marks an absent Priority, so an explicit Priority of -1 is treated as not given and
		// never stored.
		long priority = -1;
		if (!YFCCommon.isVoid(root.getAttribute("Priority")))
			priority = root.getIntAttribute("Priority");

		YFCElement xmlExportDataElem = root.getChildElement("XmlExportData");
		if (null == xmlExportDataElem)
			throw new YFCException("XmlExportData Element is mandatory");

		// The stored message is the trimmed text, so whitespace-only content is rejected as empty.
		String xmlExportData = xmlExportDataElem.getNodeValue().trim();
		if (YFCCommon.isVoid(xmlExportData))
			throw new YFCException(
					"Xml Export Data cannot be empty");

		YFCElement exportSystemIds = root.getChildElement("ExportSystemIds");
		// At least one of FlowName, SubFlowName or an ExportSystemIds element must be present.
		if (YFCCommon.isVoid(flowName) && YFCCommon.isVoid(subFlowName)
				&& null == exportSystemIds)
			throw new YFCException(
					"ExportSystemIDs Element Missing, FlowName, subFlowName should be specified or ExportSystemIds should be specified");

		Iterator exportSystemIt = null;
		if (exportSystemIds != null) {
			exportSystemIt = exportSystemIds.getChildren();
			// An empty ExportSystemIds list is accepted only when a flow or sub flow name
			// identifies the target.
			if (YFCCommon.isVoid(flowName) && YFCCommon.isVoid(subFlowName)) {
				if (!exportSystemIt.hasNext())
					throw new YFCException(
							"Export System Ids or FlowName, subFlowName should be specified or ExportSystemIds should be specified in the XML");
			}
		}
		// A do-while runs at least once, so without an ExportSystemIds element exactly one row
		// with no system name is inserted.
		do {

			String systemName = null;
			if (exportSystemIt != null && exportSystemIt.hasNext()) {
				YFCElement systemId = (YFCElement) exportSystemIt.next();

				// A blank SystemId leaves the system name unset rather than defaulting it.
				systemName = systemId.getAttribute("SystemId");
			}
			YFSExport oExpInterfaceSystem = YFSExport.newInstance(oEnv);

			if (!YFCCommon.isVoid(systemName))
				oExpInterfaceSystem.setSystemName(systemName);
			if (!YFCCommon.isVoid(flowName))
				oExpInterfaceSystem.setFlowName(flowName);

			// Ship node and enterprise are set even when blank, unlike the optional fields below.
			oExpInterfaceSystem.setShipNode(sShipString);
			oExpInterfaceSystem.setEnterpriseKey(sEnterpriseCode);
			oExpInterfaceSystem.setMessage(xmlExportData);
			if (!YFCCommon.isVoid(fromOrgCode))
				oExpInterfaceSystem.setFromOrgCode(fromOrgCode);
			if (!YFCCommon.isVoid(toOrgCode))
				oExpInterfaceSystem.setToOrgCode(toOrgCode);
			if (!YFCCommon.isVoid(apiName))
				oExpInterfaceSystem.setApiName(apiName);
			if (!YFCCommon.isVoid(subFlowName))
				oExpInterfaceSystem.setSubFlowName(subFlowName);
			if (!YFCCommon.isVoid(replyToId))
				oExpInterfaceSystem.setReplyToID(replyToId);
			if (!YFCCommon.isVoid(userRef))
				oExpInterfaceSystem.setUserReference(userRef);
			if (priority != -1)
				oExpInterfaceSystem.setPriority(priority);

			// "00" is the status getUnprocessedExportData matches when no status is passed.
			oExpInterfaceSystem.setStatus("00");
			YFSExportDBHome.getInstance().insert(oEnv, oExpInterfaceSystem);
		} while (exportSystemIt != null && exportSystemIt.hasNext());

		// The inserted rows are the only result; nothing is returned.
		return null;
	}

	/**
	 * This method does the following: - Make the YFCDataBuf object passed in to
	 * it as "DEFAULT" in case of - 1. If the YFCDataBuf object itself is null
	 * 2. If the YFCDataBuf object size is zero. 3. If YFCDataBuf objcet size is
	 * one and either its value is null or "" - Iterates through the
	 * "sExportSystemIDs" YFCDataBuf object and for every system name in it,
	 * creates a records of XML and creates records in YFS_EXPORT table for it.
	 * If there are two or more values in the YFCDataBuf object, then two or
	 * more records would be created.
	 * 
	 * @param oEnv
	 * @param sXMLExportData
	 * @param sExportSystemIDs
	 * @param sTranID
	 * @param sActionCode
	 * @param sShipNode
	 */
	public void createExportData(YFSContext oEnv, StringBuffer sXMLExportData,
			YFCDataBuf sExportSystemIDs, String sTranID, String sActionCode,
			String sShipNode) {

		cat.beginTimer("createExportData");
		if (YFCLogManager.verboseEnabled)
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sXMLExportData + ":" + YFCLogUtil.toString(sExportSystemIDs) + ":" + sTranID + ":" + sActionCode + ":" + sShipNode);

		// Records from this overload carry an empty enterprise key, so an enterprise filter in
		// getUnprocessedExportData never matches them.
		String sEnterpriseCode = "";
		createExportData(oEnv, sXMLExportData, sExportSystemIDs, sTranID, sActionCode, sShipNode, sEnterpriseCode);
	}

	/**
	 * This method does the following: - Make the YFCDataBuf object passed in to
	 * it as "DEFAULT" in case of - 1. If the YFCDataBuf object itself is null
	 * 2. If the YFCDataBuf object size is zero. 3. If YFCDataBuf objcet size is
	 * one and either its value is null or "" - Iterates through the
	 * "sExportSystemIDs" YFCDataBuf object and for every system name in it,
	 * creates a records of XML and creates records in YFS_EXPORT table for it.
	 * If there are two or more values in the YFCDataBuf object, then two or
	 * more records would be created.
	 * 
	 * @param oEnv
	 * @param sXMLExportData
	 * @param sExportSystemIDs
	 * @param sTranID
	 * @param sActionCode
	 * @param sShipNode
	 * @param sEnterpriseCode
	 */
	public void createExportData(YFSContext oEnv, StringBuffer sXMLExportData,
			YFCDataBuf sExportSystemIDs, String sTranID, String sActionCode,
			String sShipNode, String sEnterpriseCode) {
		cat.beginTimer("createExportData");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sXMLExportData + ":"
					+ YFCLogUtil.toString(sExportSystemIDs) + ":" + sTranID + ":"
					+ sActionCode + ":" + sShipNode + ":" + sEnterpriseCode);

		// A null, empty or single-blank buffer becomes one "DEFAULT" entry, the system name
		// getUnprocessedExportData matches when no export system ID is given.
		if (sExportSystemIDs == null) {
			sExportSystemIDs = new YFCDataBuf();
			sExportSystemIDs.append("R1", "DEFAULT");
		} else if (sExportSystemIDs.size() == 0) {
			sExportSystemIDs = new YFCDataBuf();
			sExportSystemIDs.append("R1", "DEFAULT");
		} else if (sExportSystemIDs.size() == 1) {
			Enumeration keyEnum = sExportSystemIDs.keys();
			String aKey = (String) keyEnum.nextElement();
			// Only a one-entry buffer is checked for blank; with {R1:"A", R2:""} two rows are
			// inserted, one with a blank system name.
			if (YFCUtils.isVoid((String) sExportSystemIDs.get(aKey))) {
				// A new buffer replaces the reference, leaving the caller's buffer unchanged.
				sExportSystemIDs = new YFCDataBuf();
				sExportSystemIDs.append("R1", "DEFAULT");
			}
		}

		// One row per value; the keys play no part.
		Enumeration eSys = sExportSystemIDs.getValues();
		while (eSys.hasMoreElements()) {
			// Create an object & intitalize with input data
			YFSExport oExpInterfaceSystem = YFSExport.newInstance(oEnv);
			String systemName = (String) eSys.nextElement();
			oExpInterfaceSystem.setSystemName(systemName);
			oExpInterfaceSystem.setShipNode(sShipNode);
			oExpInterfaceSystem.setEnterpriseKey(sEnterpriseCode);
			oExpInterfaceSystem.setMessage(sXMLExportData.toString());
			oExpInterfaceSystem.setStatus("00");
			YFSExportDBHome.getInstance().insert(oEnv, oExpInterfaceSystem);
		}
	}

	public void changeExportDataStatus(YFSContext oEnv, String DataId,
			String NewStatus) {
		cat.beginTimer("changeExportDataStatus");
		if (YFCLogManager.verboseEnabled)
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + DataId + ":" + NewStatus);

		// Only null is rejected here; an empty status is written as given.
		if (NewStatus == null) {
			throw new YFCException("YFS_INVALID_STATUS",
					YFSSystem.getString(oEnv.getYFCLocale(), "Status_can_not_null"));
		}
		// Get the record
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXPORT_KEY", "=", DataId);
		YFSExport oExpInterfaceSystem = YFSExportDBHome.getInstance()
				.selectWithWhere(oEnv, pltQryBuilder);

		// No row with this key raises YFS10145 naming the key.
		if (oExpInterfaceSystem == null) {
			throw new YFCException("YFS10145",
					"Table: Interop Export with Export Key:" + DataId);
		}

		// Update the status
		oExpInterfaceSystem.setStatus(NewStatus);
		// Save the object
		YFSExportDBHome.getInstance().update(oEnv, oExpInterfaceSystem);

	}

	// Finds the first export record after LastDataId (or from the beginning when
	// it is blank) matching the status, export system, ship node and, when
	// requested, enterprise, and returns its key, ship node and message through
	// the holders.
	public void getUnprocessedExportData(YFSContext ctx, String LastDataId,
			String ExportSystemId, String InputShipNode, String sEnterpriseCode,
			String sIncludeEnterprise, String TranId, String sStatus,
			StringHolder DataId, StringHolder sXMLExportData,
			StringHolder OutputShipNode, StringHolder ActionCode,
			StringHolder errXML) {

		cat.beginTimer("getUnprocessedExportData");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(ctx) + ":" + LastDataId
					+ ":" + ExportSystemId + ":" + InputShipNode + ":"
					+ sEnterpriseCode + ":" + sIncludeEnterprise + ":" + TranId + ":"
					+ DataId + ":" + sXMLExportData + ":" + OutputShipNode + ":"
					+ ActionCode + ":" + errXML);

		// This instance is what the holders are filled from when the query returns no rows.
		YFSExport oExpInterfaceSystem = YFSExport.newInstance(ctx);
		PLTQueryBuilder pltQryBuilder = null;

		// If userprovide last data id then start from there
		if (!YFCUtils.isVoid(LastDataId)) {
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Strictly greater than, so passing back the previous DataId moves on to the next row
			// instead of returning the same one.
			pltQryBuilder.appendString("EXPORT_KEY", ">", LastDataId);
		}

		// check for status
		if (!YFCUtils.isVoid(sStatus)) {
			// The status block always leaves the builder non-null, which the unguarded appendAND
			// calls below depend on.
			if (YFCCommon.isVoid(pltQryBuilder)) {
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("STATUS", "=", sStatus);
			} else {
				pltQryBuilder.appendAND().appendString("STATUS", "=", sStatus);
			}
		} else {
			// A blank status means unprocessed rows, status "00".
			if (YFCCommon.isVoid(pltQryBuilder)) {
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("STATUS", "=", "00");
			} else {
				pltQryBuilder.appendAND().appendString("STATUS", "=", "00");
			}
		}

		// check for the export system
		String sTmp = ExportSystemId;
		// A blank export system ID matches only rows whose system name is "DEFAULT".
		if (!YFCUtils.isVoid(sTmp)) {
			pltQryBuilder.appendAND().appendString("SYSTEM_NAME", "=",
					ExportSystemId);
		} else {
			pltQryBuilder.appendAND().appendString("SYSTEM_NAME", "=",
					"DEFAULT");
		}

		// check for the ship node (blank OK)
		sTmp = InputShipNode;
		// A blank ship node applies no ship-node filter.
		if (!YFCUtils.isVoid(sTmp)) {
			pltQryBuilder.appendAND().appendString("SHIP_NODE", "=",
					InputShipNode);
		}

		// check for the enterprise code (only if enterprise code was provided)
		if (sIncludeEnterprise.equals("Y")
				&& !YFCUtils.isVoid(sEnterpriseCode)) {
			// Reached only when sIncludeEnterprise equals "Y" and the code is non-blank;
			// sIncludeEnterprise must not be null.
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("ENTERPRISE_KEY", "=", sEnterpriseCode);
		}
		// With SYSTEM_NAME fixed by an equality, this effectively orders by EXPORT_KEY, so the
		// lowest matching key is returned first.
		pltQryBuilder.appendOrderBy(" ORDER BY SYSTEM_NAME, EXPORT_KEY ");

		cat.debug("YFSExportInfcManager.getUnprocessedExportData"
				+ pltQryBuilder.getReadableWhereClause());

		List<YFSExport> colExpInterfaceSystem = new ArrayList<YFSExport>();
		colExpInterfaceSystem = YFSExportDBHome.getInstance().listWithWhere(ctx,
				pltQryBuilder, 1);

		// Only the first row of the result is used.
		if (colExpInterfaceSystem.size() > 0) {
			oExpInterfaceSystem = colExpInterfaceSystem.get(0);
		}

		if (oExpInterfaceSystem == null) {
			// Every holder gets an empty string rather than null.
			DataId.value = "";
			sXMLExportData.value = "";
			OutputShipNode.value = "";
			ActionCode.value = "";
			errXML.value = "";
		} else {
			// ActionCode and errXML are not written on this path and keep the caller's values.
			DataId.value = oExpInterfaceSystem.getExportKey();
			OutputShipNode.value = oExpInterfaceSystem.getShipNode();
			sXMLExportData.value = oExpInterfaceSystem.getMessage();
		}
	}
}
