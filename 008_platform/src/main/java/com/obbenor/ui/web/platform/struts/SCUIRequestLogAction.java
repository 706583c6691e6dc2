/*
 * Switches request logging on or off from the requestLogEnabled parameter, as interpreted by
 * SCUIUtils.isTrue, and returns null as its result.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

public class SCUIRequestLogAction extends SCUIAction {

    private static final long serialVersionUID = -2624295146332852592L;

    @Override
    protected String onExecute(SCUIContext uiContext) {
        boolean enable = SCUIUtils.isTrue(uiContext.getRequest().getParameter(
                "requestLogEnabled"));
        SCUIUtils.setRequestLogEnabled(uiContext, enable);
        return null;
    }

}
