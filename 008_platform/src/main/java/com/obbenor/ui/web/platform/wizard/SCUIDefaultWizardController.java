/*
 * Decides which wizard page a request leads to and returns a forward response for it.
 * processRequest reads the instance key, action and current page id from request parameters, turns
 * a missing action or key into a fresh START, stores metadata, action and key on the context, then
 * dispatches to one handler per action. NEXT follows the current page's transition; when it
 * reaches a rule, handleRule and handleRuleCompletion call each other, feeding each rule's output
 * to its transition until a page is reached. The START, NEXT, FINISH and CANCEL handlers end in
 * createControllerResponse, which wraps an impl URI with the FORWARD method.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUISecureTokenGeneratorHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;
import java.util.ListIterator;

/**
 * The default implementation of the SCUIWizard flow controller that handles all the navigational
 * buttons.
 */
public class SCUIDefaultWizardController implements ISCUIWizardFlowController {

    /**
     * The only field, so the controller keeps no per-wizard state between calls; each debug
     * message is built only inside an isDebugEnabled check, so the string concatenation is skipped
     * when debug logging is off.
     */
    private final YFCLogCategory logger = YFCLogCategory
            .instance(SCUIDefaultWizardController.class);

    /**
     * Finds the page following the current page, evaluating any rules in between.
     *
     * @param currentPage
     * @param wizardMetaData
     * @param uiContext
     * @return next page, or null if none could be determined
     */
    protected ISCUIWizardPageHolder evaluateNext(ISCUIWizardPageHolder currentPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "SCUIDefaultWizardController: Processing page. Page Id: " + currentPage.getId());
        }
        // A page leads on through a single transition; without one there is no next step and null
        // is returned, which handleNext turns into an exception.
        ISCUIWizardTransition transition = currentPage.getTargetTransition();
        if (transition == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIDefaultWizardController: wizard page " + currentPage.getId()
                        + "has no transition associated with it.");
            }
            return null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "SCUIDefaultWizardController: Processing associated transition. Transition Id:"
                            + transition.getId());
        }
        // Pages have no output value, so the target is taken without one; only rule outputs are
        // matched, later, through getTargetObj(output).
        ISCUIWizardEntity targetEntity = transition.getTargetObj();
        if (targetEntity instanceof ISCUIWizardPageHolder) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIDefaultWizardController: Found next page. Page Id: "
                        + targetEntity.getId());
            }
            return (ISCUIWizardPageHolder) targetEntity;
        }
        if (targetEntity instanceof ISCUIWizardRuleHolder) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIDefaultWizardController: Found next rule. Rule Id: "
                        + targetEntity.getId());
            }
            // The rule chain sees the input elements of the namespaces declared on the page being
            // left; the map is built once here and passed unchanged to every rule in the chain.
            HashMap namespaceModeMap = createNamespaceModelMap(currentPage, uiContext);
            return handleRule((ISCUIWizardRuleHolder) targetEntity, namespaceModeMap, wizardMetaData,
                    uiContext);
        }
        // A null target, or one that is neither a page nor a rule, yields null.
        return null;
    }

    /**
     * This method is invoked by flow controller at each rule entity. This will evaluate the rule and
     * pass its output on to handleRuleCompletion.
     *
     * @param currentEntity
     * @param namespaceModelMap
     * @param wizardMetaData
     * @param uiContext
     */
    protected ISCUIWizardPageHolder handleRule(ISCUIWizardRuleHolder currentEntity,
            HashMap namespaceModelMap, SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDefaultWizardController: Processing rule. Rule Id: "
                    + currentEntity.getId());
        }
        // The rule's output string is the key that selects the branch in the rule's own
        // transition; handleRuleCompletion does that lookup.
        String output = currentEntity.evaluateRule(namespaceModelMap, uiContext);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDefaultWizardController: Rule output: " + output);
        }
        return handleRuleCompletion(currentEntity, output, namespaceModelMap, wizardMetaData,
                uiContext);
    }

    /**
     * This method will process the output from the rule. It will find the next entity corresponding
     * to a output value.
     *
     * @param currentEntity
     * @param output
     * @param namespaceModelMap
     * @param wizardMetaData
     * @param uiContext
     */
    protected ISCUIWizardPageHolder handleRuleCompletion(ISCUIWizardRuleHolder currentEntity,
            String output, HashMap namespaceModelMap, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDefaultWizardController: Processing rule output. Output: " + output);
        }
        // Unlike a page without a transition, which only yields null, a rule without one fails at
        // once, since its output would have nowhere to lead.
        ISCUIWizardTransition transition = currentEntity.getTargetTransition();
        if (transition == null) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIDefaultWizardController: Wizard rule has not transtions associated.");
                logger.error("SCUIDefaultWizardController: Throwing exception.");
            }
            SCUIException ex = new SCUIException(
                    "entity of type 'RULE' does not have any transition associated");
            ex.setAttribute("Rule ID", currentEntity.getId());
            ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
            throw ex;
        } else {
            // The output picks one of the transition's targets. Example: rule R1 returns "yes",
            // its transition leads "yes" to rule R2, R2 returns "no" which leads to page P3, so
            // the chain R1, R2, P3 ends with P3 returned to the caller.
            ISCUIWizardEntity targetEntity = transition.getTargetObj(output);
            // An output with no matching target is an error, not the end of the wizard, and the
            // exception carries the rule and wizard ids to find it in the definition.
            if (targetEntity == null) {
                if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error("SCUIDefaultWizardController: Wizard rule has invalid output.");
                    logger.error("SCUIDefaultWizardController: Throwing exception.");
                }
                SCUIException ex = new SCUIException(
                        "wizard rule output should have a corresponding entry in next transition");
                ex.setAttribute("Rule ID", currentEntity.getId());
                ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
                throw ex;
            }
            if (targetEntity instanceof ISCUIWizardPageHolder) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "SCUIDefaultWizardController: Rule output belongs to a page. Page Id:"
                                    + targetEntity.getId());
                }
                return (ISCUIWizardPageHolder) targetEntity;
            }
            if (targetEntity instanceof ISCUIWizardRuleHolder) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "SCUIDefaultWizardController: Rule output belongs to another rule. Rule Id:"
                                    + targetEntity.getId());
                }
                // The recursion carries the same namespace map, so every rule in a chain reads the
                // inputs of the page that started it.
                return handleRule((ISCUIWizardRuleHolder) targetEntity, namespaceModelMap,
                        wizardMetaData, uiContext);
            }
        }
        // Reached only when the matched target is neither a page nor a rule.
        return null;
    }

    /**
     * This method decides which page to be launched next in the wizard.
     *
     * @param wizardMetaData
     * @param uiContext
     */
    @Override
    public SCUIWizardControllerResponse processRequest(SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDefaultWizardController: Processing a wizard request for ");
        }

        // All three values come from request parameters; the page is looked up before the action
        // is known and may be null, which the check below accepts only for START.
        String wizardInstanceKey = getWizardInstanceKey(uiContext);
        String wizardDefId = wizardMetaData.getWizardId();
        String action = getCurrentAction(uiContext);
        String currentPageId = getCurrentPageId(uiContext);
        ISCUIWizardPageHolder currentPage = getCurrentPage(wizardMetaData, currentPageId);

        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDefaultWizardController: Action: " + action);
            logger.debug("SCUIDefaultWizardController: Definition ID: " + wizardDefId);
            logger.debug("SCUIDefaultWizardController: Instance Key: " + wizardInstanceKey);
            logger.debug("SCUIDefaultWizardController: Current Page ID: " + currentPageId);
        }

        // Example: action NEXT with no key becomes START with a newly generated key; a key with no
        // recognized action becomes START keeping that key, even if a current page is named.
        if (SCUIUtils.isVoid(action) || SCUIUtils.isVoid(wizardInstanceKey)) {
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "SCUIDefaultWizardController: Either found action is null or the instance key is null. Setting action to 'START'");
            }
            // if the action found is null or if the instance key is null, then its a brand new
            // request.
            action = "START";
            if (SCUIUtils.isVoid(wizardInstanceKey)) {
                // A generated key is a fixed prefix followed by a token from the secure token
                // helper; a key sent by the request is kept as is.
                wizardInstanceKey = "scuiwiz"
                        + SCUISecureTokenGeneratorHelper.generateSecureToken(uiContext);
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "SCUIDefaultWizardController: Creating a new wizard instance key "
                                    + wizardInstanceKey);
                }
            }
        }
        // Past the block above a void key only goes with START, so for the other actions this
        // check in effect requires the current page id to name a page in the metadata.
        if (!"START".equals(action)
                && (currentPage == null || SCUIUtils.isVoid(wizardInstanceKey))) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(
                        "SCUIDefaultWizardController:Current wizard page or current wizard instance key not found for wizard.");
                logger.error("SCUIDefaultWizardController: Throwing exception.");
            }
            SCUIException ex = new SCUIException(
                    "current wizard page or current wizard instance key not found");
            ex.setAttribute("Current Wizard Page ID", currentPageId);
            ex.setAttribute("Wizard Action", action);
            ex.setAttribute("Wizard Id", wizardDefId);
            throw ex;
        }

        // Stored before dispatch so the handlers, and the rules they run with this context, can
        // read the metadata, the normalized action and the key, including a newly generated one.
        uiContext.setAttribute("SCUI_WIZARD_METADATA", wizardMetaData);
        uiContext.setAttribute("SCUI_WIZARD_ACTION", action);
        uiContext.setAttribute("SCUI_WIZARD_INSTANCE_KEY",
                wizardInstanceKey);
        SCUIWizardControllerResponse response = null;
        // getCurrentAction returns only these five values or null, and null became START above, so
        // exactly one branch runs.
        if ("START".equals(action)) {
            response = handleStart(wizardInstanceKey, wizardMetaData, uiContext);
        } else if ("NEXT".equals(action)) {
            response = handleNext(wizardInstanceKey, currentPage, wizardMetaData, uiContext);
        } else if ("PREVIOUS".equals(action)) {
            response = handlePrevious(wizardInstanceKey, currentPage, wizardMetaData, uiContext);
        } else if ("FINISH".equals(action)) {
            response = handleFinish(wizardInstanceKey, currentPage, wizardMetaData, uiContext);
        } else if ("CANCEL".equals(action)) {
            response = handleCancel(wizardInstanceKey, currentPage, wizardMetaData, uiContext);
        }

        return response;
    }

    /**
     * This method returns the wizard instance key from the current request.
     *
     * @param uiContext
     * @return wizardKey
     */
    protected String getWizardInstanceKey(SCUIContext uiContext) {
        // Read from each request; nothing about the wizard instance is stored in the controller.
        String wizardKey = uiContext.getRequest().getParameter("scWizardInstanceKey");
        return wizardKey;
    }

    /**
     * This method returns the action of the current request. It could be start, next, previous,
     * finish or cancel.
     *
     * @param uiContext
     * @return currentAction, or null if not recognized
     */
    protected String getCurrentAction(SCUIContext uiContext) {
        String currentAction = uiContext.getRequest()
                .getParameter("scWizardAction");
        // Matching ignores case and returns the upper-case constant used by processRequest, e.g.
        // "next" becomes NEXT; a missing or unknown value gives null, which processRequest treats
        // as a new start.
        if ("START".equalsIgnoreCase(currentAction)) {
            return "START";
        } else if ("NEXT".equalsIgnoreCase(currentAction)) {
            return "NEXT";
        } else if ("PREVIOUS".equalsIgnoreCase(currentAction)) {
            return "PREVIOUS";
        } else if ("FINISH".equalsIgnoreCase(currentAction)) {
            return "FINISH";
        } else if ("CANCEL".equalsIgnoreCase(currentAction)) {
            return "CANCEL";
        }
        return null;
    }

    protected String getCurrentPageId(SCUIContext uiContext) {
        String currentPageId = uiContext.getRequest()
                .getParameter("scWizardCurrPageId");
        return currentPageId;
    }

    protected ISCUIWizardPageHolder getCurrentPage(SCUIWizardMetaData wizardMetaData,
            String pageId) {
        // The lookup is by id over all entities; an id naming a rule, an unknown id or a null id
        // gives null, since only instances of SCUIWizardPageHolder are returned.
        SCUIWizardEntity wizardEntity = wizardMetaData.getWizardEntity(pageId);
        if (wizardEntity instanceof SCUIWizardPageHolder) {
            return (SCUIWizardPageHolder) wizardEntity;
        }
        return null;
    }

    /**
     * This method handles the starting of a wizard
     *
     * @param wizardInstanceKey
     * @param wizardMetaData
     * @param uiContext
     * @return
     */
    protected SCUIWizardControllerResponse handleStart(String wizardInstanceKey,
            SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
        // The starting entity may be a page or a rule; a rule is resolved to a page right away
        // through the rule chain.
        ISCUIWizardEntity startingEntity = wizardMetaData.getStartingEntity();
        if (startingEntity == null) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIDefaultWizardController: Starting Page could not be found for wizard.");
                logger.error("SCUIDefaultWizardController: Throwing exception.");
            }
            SCUIException ex = new SCUIException(
                    "starting Page could not be found for wizard");
            ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
            throw ex;
        } else {
            ISCUIWizardPageHolder firstPage = null;
            if (startingEntity instanceof ISCUIWizardPageHolder) {
                firstPage = (ISCUIWizardPageHolder) startingEntity;
            }
            if (startingEntity instanceof ISCUIWizardRuleHolder) {
                // No page precedes the start, so the rule chain gets an empty namespace map and
                // sees no page inputs.
                firstPage = handleRule((ISCUIWizardRuleHolder) startingEntity, new HashMap(),
                        wizardMetaData, uiContext);
            }
            // firstPage stays null if the starting entity is neither a page nor a rule, and
            // createControllerResponse then returns an empty response instead of failing.
            uiContext.setAttribute("SCUI_WIZARD_NEXT_PAGE", firstPage);
            return createControllerResponse(firstPage, wizardMetaData, uiContext);
        }
    }

    /**
     * This method is invoked on the next button click. This in turn will find the next page
     * and create a response for its impl.
     *
     * @param wizardInstanceKey
     * @param currentPage
     * @param wizardMetaData
     * @param uiContext
     * @return
     */
    protected SCUIWizardControllerResponse handleNext(String wizardInstanceKey,
            ISCUIWizardPageHolder currentPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        // currentPage is non-null here because processRequest rejects every action other than
        // START when no current page was found.
        ISCUIWizardPageHolder nextPage = evaluateNext(currentPage, wizardMetaData, uiContext);
        // Unlike the start, a missing next page is an error rather than an empty response.
        if (nextPage == null) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIDefaultWizardController: Next Page could not be found.");
                logger.error("SCUIDefaultWizardController: Throwing exception.");
            }
            SCUIException ex = new SCUIException(
                    "wizard next Page could not be found");
            ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
            ex.setAttribute("Current Page Id", currentPage.getId());
            throw ex;
        }
        uiContext.setAttribute("SCUI_WIZARD_NEXT_PAGE", nextPage);
        return createControllerResponse(nextPage, wizardMetaData, uiContext);
    }

    /**
     * This method is invoked on the previous button click.
     *
     * @param wizardInstanceKey
     * @param currentPage
     * @param wizardMetaData
     * @param uiContext
     * @return
     */
    protected SCUIWizardControllerResponse handlePrevious(String wizardInstanceKey,
            ISCUIWizardPageHolder currentPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        // Need previous implementation. This is need to be thought off.
        return null;
    }

    /**
     * This method is invoked on the finish button click.
     *
     * @param wizardInstanceKey
     * @param currentPage
     * @param wizardMetaData
     * @param uiContext
     * @return
     */
    protected SCUIWizardControllerResponse handleFinish(String wizardInstanceKey,
            ISCUIWizardPageHolder currentPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        // FINISH is allowed only on a page flagged last in its definition; the target that follows
        // comes from the metadata's finish impl, not from the page.
        if (!currentPage.isLastEntity()) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(
                        "SCUIDefaultWizardController: Finish was called on an page which is not defined as last page in wizard definition. ");
            }
            SCUIException ex = new SCUIException(
                    "action 'FINISH' called on a not delared last page");
            ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
            ex.setAttribute("Current Page Id", currentPage.getId());
            throw ex;
        }

        // If there is need for clean up. This code needs to be updated.
        String finishImpl = wizardMetaData.getFinishImpl();
        return createControllerResponse(finishImpl, "FORWARD", wizardMetaData, uiContext);
    }

    /**
     * This method is invoked on the cancel button click.
     *
     * @param wizardInstanceKey
     * @param currentPage
     * @param wizardMetaData
     * @param uiContext
     * @return
     */
    protected SCUIWizardControllerResponse handleCancel(String wizardInstanceKey,
            ISCUIWizardPageHolder currentPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        // Look up the cancel impl from the wizard metadata
        String cancelImpl = wizardMetaData.getCancelImpl();

        // Cancel is accepted from any page, with no last-page check, and forwards to the cancel
        // impl held by the metadata.
        return createControllerResponse(cancelImpl, "FORWARD", wizardMetaData, uiContext);
    }

    protected SCUIWizardControllerResponse createControllerResponse(
            ISCUIWizardPageHolder wizardPage, SCUIWizardMetaData wizardMetaData,
            SCUIContext uiContext) {
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "SCUIDefaultWizardController: Creating controller response for wizard page "
                            + (wizardPage == null ? null : wizardPage.getId()));
        }
        SCUIWizardControllerResponse response = new SCUIWizardControllerResponse();
        // Returned before setURI and setMethod are called, so neither value is set on it.
        if (wizardPage == null) {
            // no page to render, return an empty response
            return response;
        }
        String impl = wizardPage.getImpl();
        // Only null is rejected; any other string the page holds becomes the forward URI as is.
        if (impl == null) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(
                        "SCUIDefaultWizardController: Impl can not be null for a wizard entity of type paget.");
                logger.error("SCUIDefaultWizardController: Throwing exception.");
            }
            // every page has to have an impl that can be rendered
            SCUIException ex = new SCUIException(
                    "impl can not be null for a wizard entity of type 'PAGE'");
            ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
            ex.setAttribute("Current Page Id", wizardPage.getId());
            throw ex;
        }
        // Every response that carries a target in this class uses the FORWARD method.
        return createControllerResponse(impl, "FORWARD",
                wizardMetaData, uiContext);
    }

    protected SCUIWizardControllerResponse createControllerResponse(String uri, String method,
            SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
        // The single place where URI and method are set on a response, so a subclass can override
        // it to change how every target is sent.
        SCUIWizardControllerResponse response = new SCUIWizardControllerResponse();
        response.setURI(uri);
        response.setMethod(method);
        return response;
    }

    /**
     * Creates a map of the input XML associated with each namespace defined on the current page.
     *
     * @param currentPage
     * @param uiContext
     */
    private HashMap createNamespaceModelMap(ISCUIWizardPageHolder currentPage,
            SCUIContext uiContext) {
        HashMap namepspaceModelMap = new HashMap();
        // Blank namespace names are skipped, and a repeated name replaces its earlier entry, so
        // each name appears once as a key.
        for (ListIterator it = currentPage.getNamespaces().listIterator(); it.hasNext();) {
            String namespace = (String) it.next();
            if (SCUIUtils.isVoid(namespace)) {
                continue;
            }

            namepspaceModelMap.put(namespace,
                    SCUIXAPIActionUtils.getInputElement(uiContext, namespace));
        }
        return namepspaceModelMap;
    }

}
