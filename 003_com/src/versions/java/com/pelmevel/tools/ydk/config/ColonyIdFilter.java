/*
 * Restricts a comparison to the records of one colony id. The filter applies only when colony
 * support is on, through ColonyUtil or the ColonyId and UseColonyId system properties. The driver
 * element must also give FilterType "ColonyId" and a ColonyIdAttr naming the record attribute to
 * test. preComparison prompts for an id when none is found and stores it on the driver element and
 * all its ancestors. initComparison then fixes the id, and both processRecord overloads pass only
 * matches. validate runs at the start of preComparison and initComparison and sets filterAttr,
 * which the other methods depend on.
 */
package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import javax.swing.JOptionPane;

class ColonyIdFilter implements YDKCompareValueFilter {

    public boolean preComparison(ConfigRuntimeParameters runParams, YFCPanel driverWizard, YFCElement driverElement) {
        // lazy validation
        validate(driverElement);
        // need to ensure that colony is set
        if (filterAttr != null && enableFilter() && getColonyId(driverElement) == null ) {
            // After a rejected entry, forceDisplay is true for the next prompt.
            boolean forceDisplay = false;
            String colonyId;
            for (;;) {
                colonyId = YDKFilterSet.promptForValue(runParams, driverWizard, "Enter the Colony Id to compare", forceDisplay);
                // A null answer cancels, and preComparison returns false.
                if (colonyId == null) return false;
                // we do not support comma-separated colonies at this point
                if (colonyId.contains(",")) {
                    JOptionPane.showMessageDialog(driverWizard, "Comma-separated Colony Ids are not supported.\nOnly one colony can be deployed at a time.", "Error", JOptionPane.ERROR_MESSAGE);
                    forceDisplay = true;
                    continue;
                }
                else break;
            }
            // Trimming happens after the comma check, so " C1 " is stored as "C1".
            colonyId = colonyId.trim();
            YFCElement pe;
            // The loop stops before the root, so the line after it sets the root; getColonyId can
            // then find the id from any element in the chain.
            for (pe = driverElement; pe.getParentElement() != null; pe = pe.getParentElement()) {
                pe.setAttribute("ColonyId", colonyId);
            }
            pe.setAttribute("ColonyId", colonyId);
        }
        return true;
    }

    private boolean enableFilter() {
        // Any single condition enables the filter: ColonyUtil reports colonies enabled, the
        // ColonyId property is non-empty, or UseColonyId is Y or true in any case.
        return ColonyUtil.isEnabled() ||
                !YFCCommon.isVoid(System.getProperty("ColonyId")) ||
                "Y".equalsIgnoreCase(System.getProperty("UseColonyId")) ||
                "true".equalsIgnoreCase(System.getProperty("UseColonyId"));
    }

    private String getColonyId(YFCElement driverElement) {
        // The system property wins over the element tree; even an empty property is returned,
        // since only null starts the tree search.
        String colonyId = System.getProperty("ColonyId");
        if (colonyId == null) {
            YFCElement pe;
            for (pe = driverElement; pe.getParentElement() != null; pe = pe.getParentElement()) {
                colonyId = pe.getAttribute("ColonyId");
                if (colonyId != null) break;
            }
            // If the loop broke early, pe is the element that had the attribute, so this rereads
            // the same value; otherwise pe is the root.
            colonyId = pe.getAttribute("ColonyId");
        }
        return colonyId;
    }

    /**
     * Set only by validate; it stays null when the filter is disabled or no FilterType is given,
     * which leaves records unfiltered.
     */
    private String filterAttr = null;

    public void validate(YFCElement driverElement) {
        if (!enableFilter()) return;
        String filterType = driverElement.getAttribute("FilterType");
        // An empty FilterType leaves filterAttr unchanged; any other value than ColonyId, or
        // ColonyId without ColonyIdAttr, throws.
        if (!YFCCommon.isVoid(filterType)) {
            if (!"ColonyId".equals(filterType)) throw new YFCException("Invalid FilterType: " + filterType);
            filterAttr = driverElement.getAttribute("ColonyIdAttr");
            if (YFCCommon.isVoid(filterAttr)) {
                throw new YFCException("Missing attribute ColonyIdAttr");
            }
        }
    }

    private String colonyId = null;

    public void initComparison(ConfigRuntimeParameters runParams, YFCElement driverElement, String sTableName) {
        // lazy validation
        validate(driverElement);
        if (filterAttr == null ) return;
        colonyId = getColonyId(driverElement);
        // Once a filter attribute is configured, a missing colony id is an error rather than a
        // silent pass.
        if (colonyId == null) throw new YFCException("ColonyId is not set");
    }

    public boolean isEnabled() {
        return colonyId != null;
    }

    public boolean processRecord(YFSContext ctx, String sTableName, YFCEntity oRec) {
        // When the filter is disabled or the id is empty, every record passes; otherwise the
        // record's filterAttr value must equal colonyId exactly.
        if (!isEnabled() || YFCCommon.isVoid(colonyId)) return true;
        String eValue = (String)ConfigDBUtils.getAttrForXMLName(oRec, filterAttr);
        return YFCCommon.equals(colonyId, eValue);
    }

    /**
     * Applies the same equality test directly to a key string.
     */
    public boolean processRecord(String key) {
        if (!isEnabled() || YFCCommon.isVoid(colonyId)) return true;
        return YFCCommon.equals(colonyId, key);
    }
}
