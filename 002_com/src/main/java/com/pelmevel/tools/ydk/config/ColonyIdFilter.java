/*
 * Limits record comparison to a single colony id. It is active only when colonies are enabled in
 * ColonyUtil, when a ColonyId system property is set, or when UseColonyId is true. validate stores
 * the attribute to compare into filterAttr. preComparison asks the user for an id when none is
 * known and writes it onto the driver element's ancestors. initComparison then resolves the id
 * into colonyId, which isEnabled and both processRecord methods read, so it must run before
 * records are processed.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import javax.swing.JOptionPane;

class ColonyIdFilter implements YDKCompareValueFilter {

    private boolean enableFilter() {
        return ColonyUtil.isEnabled() || !YFCCommon.isVoid(System.getProperty("ColonyId")) || Utils.isTrue(System.getProperty("UseColonyId"));
    }

    /**
     * A ColonyId system property wins. Otherwise the search walks from the element up through its
     * ancestors and stops at the first non-null ColonyId attribute.
     */
    private String getColonyId(YFCElement elem) {
        String ret = System.getProperty("ColonyId");
        if (ret == null) {
            YFCElement parent = elem;
            while (parent != null && ret == null) {
                ret = parent.getAttribute("ColonyId");
                parent = parent.getParentElement();
            }
        }
        return ret;
    }

    /**
     * This keeps the value from the last validate; an element without FilterType leaves an earlier
     * value in place.
     */
    private String filterAttr = null;

    @Override
    public void validate(YFCElement elem) {
        if (!enableFilter()) {
            return;
        }
        String filterType = elem.getAttribute("FilterType");
        // A missing FilterType is not an error and simply leaves the filter unconfigured.
        if (!YFCCommon.isVoid(filterType)) {
            if (!"ColonyId".equals(filterType)) {
                throw new YFCException("Invalid FilterType: " + filterType);
            }
            filterAttr = elem.getAttribute("ColonyIdAttr");
            if (YFCCommon.isVoid(filterAttr)) {
                throw new YFCException("Missing attribute ColonyIdAttr");
            }
        }
    }

    @Override
    public boolean preComparison(ConfigRuntimeParameters confParams, YFCPanel panel, YFCElement driverElem) {
        validate(driverElem);
        if (filterAttr != null && enableFilter() && getColonyId(driverElem) == null) {
            String colonyId = null;
            boolean forceDisplay = false;
            // Cancelling returns null and aborts the comparison with false. Input such as "A,B" is
            // rejected and re-prompted with forceDisplay set. The comma check runs before
            // trimming.
            while (true) {
                colonyId = YDKFilterSet.
                        promptForValue(confParams, panel, YDKUtil.getStringFromBundles("Enter_the_Colony_Id_to_compare"), forceDisplay);
                if (colonyId == null) {
                    return false;
                } else if (colonyId.contains(",")) {
                    JOptionPane.showMessageDialog(panel, "Comma-separated Colony Ids are not supported.\nOnly one colony can be deployed at a time.", "Error", JOptionPane.ERROR_MESSAGE);
                    forceDisplay = true;
                } else {
                    break;
                }
            }
            // Save it to avoid prompting the user again
            colonyId = colonyId.trim();
            YFCElement parent = driverElem;
            while (parent.getParentElement() != null) {
                parent.setAttribute("ColonyId", colonyId);
                parent = parent.getParentElement();
            }
            parent.setAttribute("ColonyId", colonyId);
        }
        return true;
    }

    private String colonyId = null;

    @Override
    public void initComparison(ConfigRuntimeParameters confParams, YFCElement driverElem, String tableName) {
        validate(driverElem);
        if (filterAttr == null) {
            return;
        }
        colonyId = getColonyId(driverElem);
        if (colonyId == null) {
            throw new YFCException("ColonyId is not set");
        }
    }

    @Override
    public boolean isEnabled() {
        return colonyId != null;
    }

    @Override
    public boolean processRecord(YFSContext ctx, String tableName, YFCEntity entity) {
        // The entity's value for filterAttr must equal the colony id, so records with another or
        // missing value are skipped. A void id lets every record through.
        if (isEnabled() && !YFCCommon.isVoid(colonyId)) {
            String eValue = (String) ConfigDBUtils.getAttrForXMLName(entity, filterAttr);
            return YFCCommon.equals(colonyId, eValue);
        }
        return true;
    }

    @Override
    public boolean processRecord(String key) {
        if (isEnabled() && !YFCCommon.isVoid(colonyId)) {
            return YFCCommon.equals(colonyId, key);
        }
        return true;
    }

}
