package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;
import java.util.List;

/**
 * Restricts a list API's input to the enterprises the calling user may see, for when the data
 * security extension is off. The restriction is a DataSecurity query node on the input, which the
 * entity layer turns into its where clause (DataSecurity/Or/Exp Name="EnterpriseKey").
 */
public class YCPDataFilter {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPDataFilter.class);

    public static YFCElement addFilter(YFSContext ctx, YFCElement input, String apiName) {
        // The enterprise keys are cast to String below, so the list must hold Strings.
        List enterprises = YCPDataSecurityManager.getInstance().getDataSecurityEnterprises(ctx, ctx.getUserID());
        // A null list means the user is not restricted (as for the flow and API checks).
        if (enterprises == null) {
            return input;
        }
        // An empty list, unlike null, means no enterprise is visible, so the call fails with
        // YCP75_00018 rather than running.
        if (enterprises.isEmpty()) {
            YFCException ex = new YFCException("YCP75_00018");
            ex.setAttribute("UserId", ctx.getUserID());
            throw ex;
        }
        cat.debug("Data filter on " + apiName + " for enterprises " + enterprises);
        // The caller's input element is changed in place. Each key becomes one Exp under a single
        // Or, so a record matches when its EnterpriseKey equals any of them; two keys give two Exp
        // children.
        YFCElement orElem = input.createChild("DataSecurity").createChild("Or");
        for (Iterator i = enterprises.iterator(); i.hasNext();) {
            YFCElement exp = orElem.createChild("Exp");
            exp.setAttribute("Name", "EnterpriseKey");
            exp.setAttribute("Value", (String) i.next());
        }
        return input;
    }
}
