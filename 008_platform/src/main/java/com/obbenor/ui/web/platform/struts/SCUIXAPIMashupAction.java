package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

/**
 * Template for running a single mashup. The steps run in order: input, massage input, invoke,
 * massage output, store output, result code. onExecute is final, so subclasses change behaviour
 * only through the hooks.
 */
public class SCUIXAPIMashupAction extends SCUIAction {

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupAction.class);

    public static final long serialVersionUID = -8168476287032205925L;
    private String mashupId = null;
    private String inputNs = null;
    private String outputNs = null;

    private static final String PARAMETER_MASHUPID = "mashupId";

    @Override
    protected final String onExecute(SCUIContext uiContext) {

        String result = null;
        // Check the mashupId and throw error if not found
        validateMashup(uiContext, true);

        try {
            // Get the input
            Element inputEl = getInput(uiContext);
            // Massage the input if needed.
            inputEl = massageInput(inputEl, uiContext);

            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "Massaged input" + SCXmlUtils.getString(inputEl));
            }

            // Invoke the mashup and get the output.
            Element outEl = invokeMashup(inputEl, uiContext);
            // Massage the output if needed.
            outEl = massageOutput(outEl, uiContext);

            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "Massaged output" + SCXmlUtils.getString(outEl));
            }

            // Setting the output in context
            outEl = processOutput(outEl, uiContext);

            // Determine the result code.
            result = fetchActionResult(inputEl, outEl, uiContext);

            // A null or empty result from a subclass falls back to "success".
            if (SCUIUtils.isVoid(result)) {
                result = "success";
            }

            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "ActionResult: " + result);
            }
            return result;
        }
        catch (SCUIMashupException mashupEx) {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIXAPIMashupAction: " + "SCUIMashupException has occurred."
                        + mashupEx.getExceptionString());
                logger.error( "SCUIXAPIMashupAction: " + "Throwing Exception.");
            }
            return "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper xme) {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);

            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIXAPIMashupAction: " + "XMLExceptionWrapper has occurred."
                        + xme.getMessage());
                logger.error( "SCUIXAPIMashupAction: " + "Throwing Exception.");
            }
            return "APIERROR";
        }
    }

    /**
     * Returns the appropriate action result, called after it has successfully
     * invoked the mashup and posted the output to request.
     */
    protected String fetchActionResult(Element inputEl, Element outputEl, SCUIContext context) {
        return "success";
    }

    /**
     * Invokes the mashup.
     * 
     * @param inputEl
     *            The input to be passed to mashup
     * @param uiContext
     *            The scui context
     * @return The output from mashup.
     */
    protected Element invokeMashup(Element inputEl, SCUIContext uiContext) {
        return (Element)SCUIMashupHelper.invokeMashup(getMashupId(), inputEl, uiContext);
    }

    /**
     * Validates whether the mashupid is a valid mashup within the Applet.
     * 
     * @return true if the mashup is part of the applet.
     */
    protected boolean validateMashup(SCUIContext uiContext, boolean throwEx) {
        return SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext().getName(),
                true);
    }

    /**
     * Package-private, so only classes in this package can override it. The resolved namespace is
     * cached on the action, so later calls skip the handler lookup.
     */
    Element getInput(SCUIContext uiContext) {
        String inpNS = getInputNs();
        if (SCUIUtils.isVoid(inpNS)) {
            // If there is no explicit input namespace defined
            // then fall back to the input namespace configured
            // for the mashup
            inpNS = SCUIXAPIMashupHandler.getInputNs(uiContext, getMashupId());
            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "Input namespace is " + inpNS
                        + " for mashup " + getMashupId());
            }
            // A void lookup result is not cached, so the next call looks it up again.
            if (!SCUIUtils.isVoid(inpNS))
                this.setInputNs(inpNS);
        }
        return SCUIXAPIActionUtils.getInputElement(uiContext, getInputNs());
    }

    /**
     * Massages the input as needed. Default implementation does not massage the
     * input.
     */
    protected Element massageInput(Element inputEl, SCUIContext uiContext) {
        return inputEl;
    }

    /**
     * Processes the output as needed. Sets the output in the context under
     * the output namespace.
     */
    private Element processOutput(Element outputEl, SCUIContext uiContext) {
        // Unlike the input namespace, a void lookup result is stored too. The output is then
        // simply not placed in the context.
        String outNS = getOutputNs();
        if (SCUIUtils.isVoid(outNS)) {
            outNS = SCUIXAPIMashupHandler.getOutputNs(uiContext, getMashupId());
            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIXAPIMashupAction: " + "Output namespace is " + outNS
                        + " for mashup " + getMashupId());
            }
            setOutputNs(outNS);
        }
        if (!SCUIUtils.isVoid(getOutputNs()))
            uiContext.setAttribute(getOutputNs(), outputEl);
        return outputEl;
    }

    /**
     * Massages the output as needed. Default implementation does not massage
     * the output.
     */
    protected Element massageOutput(Element outputEl, SCUIContext uiContext) {
        return outputEl;
    }

    public String getInputNs() {
        return inputNs;
    }

    public void setInputNs(String inputNs) {
        this.inputNs = inputNs;
    }

    public String getOutputNs() {
        return outputNs;
    }

    public void setOutputNs(String outputNs) {
        this.outputNs = outputNs;
    }

    public String getMashupId() {
        return mashupId;
    }

    public void setMashupId(String mashupId) {
        this.mashupId = mashupId;
    }

    /**
     * Same rule as the aggregator action: the mashup id cannot come from request parameters.
     */
    @Override
    public boolean acceptableParameterName(String parameterName) {
        boolean isParamAcceptable = super.acceptableParameterName(parameterName);
        if (!isParamAcceptable)
            return false;
        if (PARAMETER_MASHUPID.equalsIgnoreCase(parameterName))
            return false;
        return true;
    }

}
