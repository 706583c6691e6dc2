package com.pelmevel.ycp.monitor;

import com.pelmevel.shared.dbclasses.YFS_Monitor_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Monitor_Consolidation;
import com.pelmevel.shared.dbi.YFS_Monitor_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rule evaluators of one consolidation rule that share the values of its key fields. They
 * raise one alert together.
 */
public class YCPMonitorAlertGroup {

	private YFS_Monitor_Consolidation oConsol = null;

	private YCPMonitorXMLFormatter oFormatter = null;

	private List oEvaluators = new ArrayList();

	public YCPMonitorAlertGroup(YFS_Monitor_Consolidation oConsol) {
		this.oConsol = oConsol;
	}

	public void setXMLFormatter(YCPMonitorXMLFormatter oFmt) {
		oFormatter = oFmt;
	}

	/**
	 * The values that decide the group of an evaluator: for each of fields 1 to 10 that the
	 * consolidation marks "Y" and its monitor type names, the field name and the provider's value,
	 * in field order.
	 */
	public static Map getAlertGroupingMap(YFSContext ctx, YCPMonitorRuleEvaluator oEval, YFS_Monitor_Consolidation oConsol) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", oConsol.getProcess_Type_Key());
		// One monitor type is read for the consolidation's process type key; its field names pair
		// with the Is_Key flags.
		YFS_Monitor_Type oTyp = YFS_Monitor_TypeDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
		String[] isKey = {oConsol.getField_1_Is_Key(), oConsol.getField_2_Is_Key(), oConsol.getField_3_Is_Key(),
				oConsol.getField_4_Is_Key(), oConsol.getField_5_Is_Key(), oConsol.getField_6_Is_Key(),
				oConsol.getField_7_Is_Key(), oConsol.getField_8_Is_Key(), oConsol.getField_9_Is_Key(),
				oConsol.getField_10_Is_Key()};
		String[] fields = {oTyp.getField_1(), oTyp.getField_2(), oTyp.getField_3(), oTyp.getField_4(),
				oTyp.getField_5(), oTyp.getField_6(), oTyp.getField_7(), oTyp.getField_8(), oTyp.getField_9(),
				oTyp.getField_10()};
		// LinkedHashMap keeps field order, so evaluators with the same key values give equal maps
		// in the same order.
		Map groupAttrs = new LinkedHashMap();
		// The same index links the i-th Is_Key flag to the i-th type field: Field_3_Is_Key="Y"
		// with Field_3="ShipNode" puts ShipNode and its provider value in the map.
		for (int i = 0; i < fields.length; i++) {
			// Only an exact "Y" marks a key; a flagged field with no name on the monitor type is
			// skipped.
			if (YFCCommon.equals("Y", isKey[i]) && !YFCCommon.isVoid(fields[i])) {
				groupAttrs.put(fields[i], oEval.getDataProvider().getValue(ctx, fields[i]));
			}
		}
		return groupAttrs;
	}

	public void addRuleEvaluator(YFSContext ctx, YCPMonitorRuleEvaluator oEval) {
		oEvaluators.add(oEval);
	}

	/**
	 * Raises one alert for the evaluators of the group that should raise one, with each one's
	 * data from the XML formatter, and gives them the key of that alert.
	 */
	public void processAlertsInGroup(YFSContext ctx) {
		// One Inbox document is shared: every raising evaluator's data goes under the same alert
		// element.
		YFCDocument oAlertDoc = YFCDocument.createDocument("Inbox");
		YFCElement eAlert = oAlertDoc.getDocumentElement();
		List oRaising = new ArrayList();
		Iterator it = oEvaluators.iterator();
		while (it.hasNext()) {
			YCPMonitorRuleEvaluator oEval = (YCPMonitorRuleEvaluator) it.next();
			// An evaluator must both apply and want an alert; the others get no data and no alert
			// key.
			if (oEval.isRuleApplicable() && oEval.shouldAlertBeRaised()) {
				if (oFormatter != null) {
					oFormatter.formatAlertData(ctx, oEval, eAlert);
				}
				oRaising.add(oEval);
			}
		}
		// No alert is created when no evaluator raises one.
		if (oRaising.isEmpty()) {
			return;
		}
		// The new alert's InboxKey is read back from the created exception and handed to each
		// raising evaluator.
		YFCDocument oOut = YCPInboxManager.createException(ctx, oAlertDoc);
		String sAlertKey = oOut.getDocumentElement().getAttribute("InboxKey");
		it = oRaising.iterator();
		while (it.hasNext()) {
			((YCPMonitorRuleEvaluator) it.next()).setAssociatedAlertKey(sAlertKey);
		}
	}

	/** The earliest next alert time of the group's evaluators; the high timestamp when empty. */
	public YTimestamp getMinNextAlertTime() {
		// Null next times are skipped, so the high timestamp also comes back when every
		// evaluator's time is null.
		YTimestamp minTs = YTimestamp.getHighTimestamp();
		Iterator it = oEvaluators.iterator();
		while (it.hasNext()) {
			YTimestamp ts = ((YCPMonitorRuleEvaluator) it.next()).getNextAlertTs();
			if (ts != null && ts.lt(minTs, false)) {
				minTs = ts;
			}
		}
		return minTs;
	}
}
