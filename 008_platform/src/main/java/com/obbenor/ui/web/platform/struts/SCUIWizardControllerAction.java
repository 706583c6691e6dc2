/*
 * Passes a wizard request to SCUIWizardHelper and dispatches to the URI named in the helper's
 * response. The wizard definition id comes from the scWizardDefId request parameter, and the
 * response's method chooses between including and forwarding through the servlet
 * RequestDispatcher. Servlet and IO failures during dispatch become an SCUIException. Mashup and
 * API failures are stored in the context under SCUI_EXCEPTION_ATTR and mapped to the MASHUPERROR
 * and APIERROR results.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIWizardHelper;
import com.obbenor.ui.web.platform.wizard.SCUIWizardControllerResponse;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

public class SCUIWizardControllerAction extends SCUIAction {

    private static final long serialVersionUID = 7273213199468836639L;

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIWizardControllerAction.class);

    public SCUIWizardControllerAction() {
        super();
    }

    @Override
    protected String onExecute(SCUIContext uiContext) {
        // Declared outside the try so the catch blocks can name the target in their messages; it
        // is still null if the failure happens before the helper returns.
        String uri = null;

        try {
            String wizardDefId = getWizardDefId(uiContext);

            if (logger.isDebugEnabled()) {
                logger.debug( "SCUIWizardControllerAction: " + "Found a wizard request");
                logger.debug( "SCUIWizardControllerAction: " + "Wizard Definition ID: " + wizardDefId);
                logger.debug( "SCUIWizardControllerAction: "
                        + "Forwarding the request to wizard helper for processing");
            }
            // Process the wizard
            SCUIWizardControllerResponse response = SCUIWizardHelper.processRequest(wizardDefId, uiContext);

            // Forward the response
            uri = response.getURI();

            // An empty URI skips dispatching altogether, yet the action still ends with a null
            // result.
            if (!SCUIUtils.isVoid(uri)) {
                RequestDispatcher dispatcher = uiContext.getRequest().getRequestDispatcher(uri);

                // Only the method value INCLUDE, in any letter case, includes the target; any
                // other value, null among them, forwards.
                if ("INCLUDE".equalsIgnoreCase(response.getMethod())) {
                    if (logger.isDebugEnabled())
                        logger.debug( "SCUIWizardControllerAction: " + "Including URI " + uri + "");
                    // Include writes the target's output into the current response.
                    dispatcher.include(uiContext.getRequest(), uiContext.getResponse());
                }
                else {
                    if (logger.isDebugEnabled())
                        logger.debug( "SCUIWizardControllerAction: " + "Forwarding the request to URI "
                                + uri);
                    // Forward hands the whole response to the target instead.
                    dispatcher.forward(uiContext.getRequest(), uiContext.getResponse());
                }
            }

            return null; // Returning a null here as we have already forwarded
                            // the request
        }
        catch (ServletException e) {
            SCUIException uiException = new SCUIException(
                    "Servlet Exception occurred while forwarding the request to " + uri);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIWizardControllerAction: " + "Servlet Exception occurred while forwarding the request to "
                        + uri);
                logger.error( "SCUIWizardControllerAction: " + "Throwing Exception.");
            }
            // Thrown out of onExecute, which declares no checked exceptions, so SCUIException must
            // be unchecked; unlike the mashup and API cases below, this does not end in an error
            // result.
            throw uiException;
        }
        catch (IOException e) {
            SCUIException uiException = new SCUIException(
                    "IO Exception occurred while forwarding the request to " + uri);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIWizardControllerAction: " + "IO Exception occurred while forwarding the request to "
                        + uri);
                logger.error( "SCUIWizardControllerAction: " + "Throwing Exception.");
            }
            throw uiException;
        }
        catch (SCUIMashupException mashupEx) {
            // Keeps the failure in the context under SCUI_EXCEPTION_ATTR before the MASHUPERROR
            // result is returned.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR" , mashupEx);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIWizardControllerAction: " + "MashupException occurred while forwarding the request to "
                        + uri);
                logger.error( "SCUIWizardControllerAction: " + "Throwing Exception.");
            }
            return "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper xme) {
            // The API failure goes under the same attribute name, and APIERROR is returned.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR" , xme);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( "SCUIWizardControllerAction: " + "XMLExceptionWrapper occurred while forwarding the request to "
                        + uri);
                logger.error( "SCUIWizardControllerAction: " + "Throwing Exception.");
            }
            return "APIERROR";
        }
    }

    private String getWizardDefId(SCUIContext uiContext) {

        // getParameter yields null when the parameter is missing, and that null is passed to the
        // helper as is.
        String wizardDefId = uiContext.getRequest().getParameter("scWizardDefId");
        return wizardDefId;
    }

}
