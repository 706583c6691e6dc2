/*
 * Runs one aggregator mashup that takes several inputs, each keyed by its input namespace.
 * onExecute first validates the mashup id against the current action name, then collects one
 * element per namespace the handler lists. It lets the handler turn that map into the mashup's
 * input, invokes the mashup with it, and hands the output map back to the handler. Mashup and API
 * failures are stored under SCUI_EXCEPTION_ATTR and mapped to MASHUPERROR and APIERROR. getInput
 * is the hook that the plist subclass overrides.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIAggregatorMashupHandler;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIAggregatorMashup;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

public class SCUIXAPIAggregatorMashupAction extends SCUIAction {

    private static final long serialVersionUID = 6472456763234836676L;

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIAggregatorMashup.class);

    private static final String PARAMETER_MASHUPID = "mashupId";

    /**
     * Null until set; validateMashup, getInput and invokeMashup all read it through getMashupId.
     */
    private String mashupId = null;

    @Override
    protected String onExecute(SCUIContext uiContext) {

        // Runs outside the try, so anything it throws is not turned into an error result here.
        validateMashup(uiContext, true);
        try {
            HashMap inputElbyInputNS = getInput(uiContext);
            SCUIXAPIAggregatorMashupHandler aggregatorHandler = new SCUIXAPIAggregatorMashupHandler();
            // The handler builds the mashup's input from the namespace map, and that result, not
            // the raw map, goes to invokeMashup.
            HashMap multiInputMap = aggregatorHandler.getInputApiElement(uiContext, getMashupId(),
                    inputElbyInputNS);
            HashMap outputMap = invokeMashup(multiInputMap, uiContext);
            // The handler receives the mashup's output map and places it for the rest of the
            // request.
            aggregatorHandler.processOutput(uiContext, outputMap, true);
            return "success";

        }
        catch (SCUIMashupException mashupEx) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIXAPIAggregatorMashupAction: " + "MashupException occurred" + mashupEx.toString());
                logger.error( "SCUIXAPIAggregatorMashupAction: " + "Throwing Exception.");
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
            return "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper xme) {

            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIXAPIAggregatorMashupAction: " + "XMLExceptionWrapper occurred" + xme.toString());
                logger.error( "SCUIXAPIAggregatorMashupAction: " + "Throwing Exception.");
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
            return "APIERROR";
        }
    }

    protected boolean validateMashup(SCUIContext uiContext, boolean throwEx) {
        // The current action name is read from ServletActionContext, so this only works while
        // Struts is handling a request.
        return SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext().getName(),
                true);
    }

    protected HashMap invokeMashup(HashMap multiInputMap, SCUIContext uiContext) {
        // The helper's result is cast to HashMap, so the mashup must produce one.
        return (HashMap)SCUIMashupHelper.invokeMashup(getMashupId(), multiInputMap, uiContext);
    }

    protected HashMap getInput(SCUIContext uiContext) {
        // The cast requires the handler to return a HashSet; any other Set type fails here with a
        // ClassCastException.
        HashSet inputNsSet = (HashSet)SCUIXAPIAggregatorMashupHandler.getInputNs(uiContext, getMashupId());
        HashMap inputElbyInputNS = new HashMap();
        Iterator it = inputNsSet.iterator();
        while (it.hasNext()) {
            String inputNs = (String)it.next();
            Element inputEl = SCUIXAPIActionUtils.getInputElement(uiContext, inputNs);
            // The element is stored exactly as returned, with no null check, so every namespace in
            // the set gets a key.
            inputElbyInputNS.put(inputNs, inputEl);
            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIAggregatorMashupAction: " + "For input namespace " + inputNs);
                logger.debug( "SCUIXAPIAggregatorMashupAction: " + "input element in request "
                        + SCXmlUtils.getString(inputEl));
            }
        }
        return inputElbyInputNS;
    }

    public String getMashupId() {
        return mashupId;
    }

    public void setMashupId(String mashupId) {
        this.mashupId = mashupId;
    }

    @Override
    public boolean acceptableParameterName(String parameterName) {
        boolean isParamAcceptable = super.acceptableParameterName(parameterName);
        if (!isParamAcceptable)
            return false;
        // Refuses a parameter named mashupId in any letter case, even when the parent accepts it,
        // so the mashup id is never taken from that request parameter.
        if (PARAMETER_MASHUPID.equalsIgnoreCase(parameterName))
            return false;
        return true;
    }

}
