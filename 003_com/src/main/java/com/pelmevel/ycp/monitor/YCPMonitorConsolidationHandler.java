package com.pelmevel.ycp.monitor;

import com.pelmevel.shared.dbclasses.YFS_Monitor_ConsolidationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Monitor_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Monitor_Consolidation;
import com.pelmevel.shared.dbi.YFS_Monitor_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Takes in a list of instances of rule evaluator objects and instances of consolidation
 * objects. Groups the rule evaluators according to the common consolidation rules and raises
 * consolidated alerts for each group.
 */
public class YCPMonitorConsolidationHandler {

    //XML formatter is used to format data from data objects to XML to be displayed in
    //the alert generated.
    private YCPMonitorXMLFormatter oFormatter = null;

    //Map that saves the list of consolidation rules. Each entry has a unique consolidation key as
    //the map key and a list of interested rule evaluators as map value.
    private Map oConsol = new HashMap();

    public YCPMonitorConsolidationHandler() {
    }

    /**
     * Add a new rule evaluator to the consolidation handler object. The call will update the
     * data of the consolidation handler object and place the currently added rule evaluator
     * with the correct consolidation entry.
     *
     * @param oRule
     */
    public void addEvaluator(YCPMonitorRuleEvaluator oRule) {
        // Evaluators are bucketed by the consolidation key of their monitor rule, keeping the
        // order in which they were added within each bucket; a null key forms its own bucket.
        String sConsolidationRule = oRule.getMonitorRule().getMonitor_Consolidation_Key();
        List oRuleList = (List) oConsol.get(sConsolidationRule);
        if (oRuleList == null) {
            oRuleList = new ArrayList();
            oConsol.put(sConsolidationRule, oRuleList);
        }
        oRuleList.add(oRule);
    }

    /**
     * Sets the XML Formatter for alert display
     *
     * @param oFmt
     */
    public void setXMLFormatter(YCPMonitorXMLFormatter oFmt) {
        oFormatter = oFmt;
    }

    /**
     * Goes through all consolidation rules one by one and processes alerts raised by all
     * rules belonging to this consolidation rule. Returns the minimum of all recommended
     * next alert times suggested by all consolidation rules.
     *
     * @param ctx
     * @return
     */
    public YTimestamp process(YFSContext ctx) {
        YTimestamp nextAlertTs = YTimestamp.getHighTimestamp();
        Iterator it = oConsol.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry oCon = (Map.Entry) it.next();
            List oRuleList = (List) oCon.getValue();
            String sConsolKey = (String) oCon.getKey();
            YFS_Monitor_Consolidation oConsol =
                    YFS_Monitor_ConsolidationDBHome.getInstance().selectWithPK(ctx, sConsolKey);
            // Evaluators whose consolidation key has no matching record are skipped, and their
            // alerts are not processed.
            if (oConsol != null) {
                Map alertsToRaise = processConsolidationRule(ctx, oConsol, oRuleList);
                Iterator itr = alertsToRaise.values().iterator();
                while (itr.hasNext()) {
                    YCPMonitorAlertGroup oGp = (YCPMonitorAlertGroup) itr.next();
                    oGp.processAlertsInGroup(ctx);
                    YTimestamp tmpNextAlertTs = oGp.getMinNextAlertTime();
                    // Keeps the earliest next alert time across all groups of all consolidation
                    // rules, starting from the high timestamp so that any group's time replaces
                    // it.
                    if (tmpNextAlertTs.lt(nextAlertTs, false)) {
                        nextAlertTs = tmpNextAlertTs;
                    }
                }
            }
        }
        // Stays the high timestamp when no evaluators were added or no consolidation key resolves
        // to a record.
        return nextAlertTs;
    }

    /**
     * Private function that handled the consolidation for each individual consolidation rule.
     *
     * @param ctx
     * @param oConsol
     * @param oRuleList
     * @return
     */
    private Map processConsolidationRule(YFSContext ctx, YFS_Monitor_Consolidation oConsol, List oRuleList) {
        // One alert group per distinct grouping key within this consolidation rule.
        Map alertsToRaise = new HashMap();

        Iterator it = oRuleList.iterator();
        while (it.hasNext()) {
            YCPMonitorRuleEvaluator oEval = (YCPMonitorRuleEvaluator) it.next();
            Map groupAttrs = YCPMonitorAlertGroup.getAlertGroupingMap(ctx, oEval, oConsol);
            // The group key joins the grouping values in the map's iteration order with no
            // separator, so two evaluators share a group only when that concatenation matches;
            // values such as "AB"+"C" and "A"+"BC" fall into the same group.
            String sKey = "";
            Iterator itr = groupAttrs.values().iterator();
            while (itr.hasNext()) {
                sKey = sKey + (String) itr.next();
            }
            // Each evaluator gets its own alert ID here, separate from the group key, so
            // evaluators in one group can still carry different alert IDs.
            oEval.setAssociatedAlertMappingKey(getAlertID(ctx, oEval, oConsol));
            YCPMonitorAlertGroup oGp = (YCPMonitorAlertGroup) alertsToRaise.get(sKey);
            if (oGp == null) {
                oGp = new YCPMonitorAlertGroup(oConsol);
                oGp.setXMLFormatter(oFormatter);
                //Add this group to the map
                alertsToRaise.put(sKey, oGp);
            }
            // The evaluator is added to an existing group or to the one just created; the new
            // group gets the current formatter, so setXMLFormatter must be called before process.
            oGp.addRuleEvaluator(ctx, oEval);
        }
        return alertsToRaise;
    }

    /**
     * Private function that help generate an ID for the alert to be recorded.
     * This function calculates the alert ID from the consolidation key and the values
     * provided by oEval for the fields that oConsol marks as key fields.
     *
     * @param ctx
     * @param oEval
     * @param oConsol
     * @return
     */
    private static String getAlertID(YFSContext ctx, YCPMonitorRuleEvaluator oEval, YFS_Monitor_Consolidation oConsol) {
        // The ID starts with the consolidation key and appends the provider's value for each of
        // fields 1 to 10, in that order, that the consolidation marks "Y" and the monitor type
        // names; with key "C1" and fields 1 and 3 giving "X" and "Z", the ID is "C1XZ".
        String alertID = oConsol.getMonitor_Consolidation_Key();
        YCPMonitorDataProvider oProvider = oEval.getDataProvider();
        
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", oConsol.getProcess_Type_Key());
        
        // The monitor type is looked up by the consolidation's process type key, and its field
        // names decide which provider values are read; a field left void on the type is skipped
        // even when the consolidation marks it as a key.
        YFS_Monitor_Type oTyp = YFS_Monitor_TypeDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
        if (YFCCommon.equals("Y", oConsol.getField_1_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_1())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_1());
        }
        if (YFCCommon.equals("Y", oConsol.getField_2_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_2())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_2());
        }
        if (YFCCommon.equals("Y", oConsol.getField_3_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_3())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_3());
        }
        if (YFCCommon.equals("Y", oConsol.getField_4_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_4())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_4());
        }
        if (YFCCommon.equals("Y", oConsol.getField_5_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_5())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_5());
        }
        if (YFCCommon.equals("Y", oConsol.getField_6_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_6())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_6());
        }
        if (YFCCommon.equals("Y", oConsol.getField_7_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_7())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_7());
        }
        if (YFCCommon.equals("Y", oConsol.getField_8_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_8())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_8());
        }
        if (YFCCommon.equals("Y", oConsol.getField_9_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_9())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_9());
        }
        if (YFCCommon.equals("Y", oConsol.getField_10_Is_Key())
                && !YFCCommon.isVoid(oTyp.getField_10())) {
            alertID += oProvider.getValue(ctx, oTyp.getField_10());
        }
        return alertID;
    }
}
