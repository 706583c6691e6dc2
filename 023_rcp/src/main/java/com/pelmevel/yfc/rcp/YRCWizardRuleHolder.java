/*
 * Holds one wizard rule read from an XML element and runs it when evaluateRule is called. The impl
 * attribute picks the engine. With a "java:" prefix, a class is loaded through the behavior's
 * class loader and run as an Eclipse Job, or run synchronously in automation mode. With a "greex:"
 * prefix, an XML rule resource is loaded and evaluated on the calling thread. Both rule objects
 * are created lazily and cached in fields. Each path hands its string result to
 * wizard.handleRuleCompletion for the current active entity; the Java path does this from the job
 * callback, on the UI thread.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;
import com.pelmevel.yfc.rcp.internal.YRCApiCaller;
import com.pelmevel.yfc.rcp.wizard.IYRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCWizardRuleHolder extends YRCWizardEntity implements IYRCWizardRuleHolder {

    /**
     * Values of the "value" attribute of each Output child; starts as an empty list and is
     * replaced by the first constructor or the setter.
     */
    private ArrayList outputs = new ArrayList();
    /**
     * Cached rule instance, null until creation succeeds; typed Object because it holds either an
     * IYRCWizardRule or a YRCWizardRule2.
     */
    private Object javaRule = null;
    /**
     * Cached greex rule; stays null while the resource cannot be found or parsed, so each
     * evaluation retries creation.
     */
    private GreexRule greexRule = null;
    /**
     * Namespace names passed to populateNamespaceModelMap; for a greex rule an empty list stops
     * evaluation.
     */
    private ArrayList namespaces = new ArrayList();
    /**
     * Set once, when javaRule is first created, and copied into the callback handler on each call.
     */
    private boolean isJavaRuleofRule2Type = false;

    /**
     * The namespace list stays empty here, so a greex rule built this way is traced and skipped
     * unless setNamespaces is called.
     */
    public YRCWizardRuleHolder(String id, String type, String impl, ArrayList outputs) {
        super(id, type);
        this.impl = impl;
        this.outputs = outputs;
    }

    public YRCWizardRuleHolder(Element entity) {
        super(entity);
        impl = entity.getAttribute("impl");
        // Every child other than "Output" counts as a namespace, whatever its tag. For example,
        // <Output value="Next"/><NS name="Order"/> gives outputs [Next] and namespaces [Order].
        Iterator itr = YRCXmlUtils.getChildren(entity);
        Element ele = null;
        while (itr.hasNext()) {
            ele = (Element) itr.next();
            if (ele.getNodeName().equals("Output")) {
                outputs.add(ele.getAttribute("value"));
            } else {
                namespaces.add(ele.getAttribute("name"));
            }
        }
    }

    public YRCWizardRuleHolder(Element entity, boolean isExtn) {
        this(entity);
        this.isExtension = isExtn;
    }

    public YRCWizardRuleHolder() {

    }

    public ArrayList getOutputs() {
        return outputs;
    }

    public void setOutputs(ArrayList outputs) {
        this.outputs = outputs;
    }

    public ArrayList getNamespaces() {
        return namespaces;
    }

    public void setNamespaces(ArrayList namespaces) {
        this.namespaces = namespaces;
    }

    /**
     * An impl with neither prefix does nothing, and the wizard gets no completion call.
     */
    public void evaluateRule(YRCWizard wizard, YRCWizardBehavior wizBehavior,
            YRCWizardExtensionBehavior wizExtnBehavior) {
        if (this.impl.startsWith("java:")) {
            evaluateJavaRule(wizard, wizBehavior, wizExtnBehavior);
        } else if (this.impl.startsWith("greex:")) {
            evaluateGreexRule(wizard, wizBehavior, wizExtnBehavior);
        }
    }

    private void evaluateGreexRule(YRCWizard wizard, YRCWizardBehavior wizBehavior,
            YRCWizardExtensionBehavior wizExtnBehavior) {
        if (namespaces == null || namespaces.size() == 0) {
            YRCPlatformUI.trace("At least one namespace needs to be specified in the rule definition: " + getImpl());
            return;
        }
        // Creation runs only on the first evaluation or after an earlier failure; the second check
        // catches a creation that failed without throwing.
        if (YRCPlatformUI.isVoid(greexRule)) {
            createGreexRule(wizBehavior, wizExtnBehavior);
        }
        if (YRCPlatformUI.isVoid(greexRule)) {
            YRCPlatformUI.trace("Unable to create greexrule using: " + getImpl());
            return;
        }
        // Only scalar results can be passed to the wizard as an output string.
        if (greexRule.getReturnType().equals("Xml")) {
            YRCPlatformUI.trace("A greex rule which returns xml cannot be used as a wizard rule: " + getImpl());
            return;
        }

	// A fresh map is built on every evaluation, so models reflect the behavior's current state.
	HashMap namespaceModelMap = new HashMap();
	YRCWizardUtils.populateNamespaceModelMap(namespaceModelMap, wizBehavior, wizExtnBehavior, namespaces, isExtension);
	GreexContext context = new GreexContext(greexRule.getId());
	context.setNamespaces(namespaceModelMap);

	if (namespaceModelMap.size() > 0) {
	    // The wizard has no rule data of its own, so a placeholder element is supplied
	    context.setRuleData(YRCXmlUtils.createFromString("<Dummy/>").getDocumentElement());
	}

	String greexRuleOutput = null;
	// Boolean results become "true" or "false" so the wizard always receives a String.
	if (greexRule.getReturnType().equals("Boolean")) {
	    boolean output = greexRule.evaluate2Boolean(context);
	    if (output)
		greexRuleOutput = "true";
	    else
		greexRuleOutput = "false";
	} else
	    greexRuleOutput = greexRule.evaluate2String(context);

	// Unlike the Java path, this completion happens synchronously, before evaluateRule returns.
	wizard.handleRuleCompletion(wizard.getWizardCache().getCurrentActiveEntity(), greexRuleOutput);
    }

    private void createGreexRule(YRCWizardBehavior wizBehavior, YRCWizardExtensionBehavior wizExtnBehavior) {
        // Every "greex:" is removed. A leading "/" makes Class.getResourceAsStream resolve from
        // the classpath root, not from the behavior class's package; for example
        // "greex:rules/next.xml" becomes "/rules/next.xml".
        String greexXmlFile = this.impl.replaceAll("greex:", "");
        if (!greexXmlFile.startsWith("/"))
            greexXmlFile = "/" + greexXmlFile;

	// Extension rules load from the extension behavior's class, so the resource must be visible to
	// that class's loader.
	if (isExtension()) {
	    if (wizExtnBehavior == null) {
		YRCPlatformUI.trace("Cannot evaluate rule: " + getId());
		YRCPlatformUI.trace(
		    new Exception("Wizard extension behavior has not been initialized. Hence this rule will not be evaluated."));
		return;
	    }
	    // A missing resource returns quietly; greexRule stays null and the caller traces the
	    // failure.
	    InputStream in = wizExtnBehavior.getClass().getResourceAsStream(greexXmlFile);
	    if (in == null)
		return;
	    Document greexDocument = YRCXmlUtils.createFromStream(in);
	    if(greexDocument==null)
		return;	    
	    greexRule = GreexRuleFactory.getInstance().create(greexDocument.getDocumentElement());
	}
	else {
	    InputStream in = wizBehavior.getClass().getResourceAsStream(greexXmlFile);
	    if (in == null)
		return;
	    Document greexDocument = YRCXmlUtils.createFromStream(in);
	    if(greexDocument==null)
		return;
	    greexRule = GreexRuleFactory.getInstance().create(greexDocument.getDocumentElement());  
	}
    }

    private void evaluateJavaRule(YRCWizard wizard, YRCWizardBehavior wizBehavior,
            YRCWizardExtensionBehavior wizExtnBehavior) {

        // The rule is instantiated once, and its kind is recorded at that moment.
        if (javaRule == null) {

            createRuleObject(wizBehavior, wizExtnBehavior);
            if (javaRule == null)
                return;

            if (javaRule instanceof YRCWizardRule2)
                isJavaRuleofRule2Type = true;
        }
        // Exceptions from building the map or starting the job are traced, not propagated. In
        // scheduled mode, exceptions thrown inside the job are not seen here.
        try {
            HashMap namespaceModelMap = new HashMap();
            YRCWizardUtils.populateNamespaceModelMap(namespaceModelMap, wizBehavior, wizExtnBehavior, namespaces,
                    isExtension);
            callRule(wizard, namespaceModelMap, wizBehavior, wizExtnBehavior);
        } catch (Exception ex) {
            YRCPlatformUI.trace(ex);
        }
    }

    /**
     * A plain IYRCWizardRule receives the map as its execute argument. A YRCWizardRule2 instead
     * gets a context wrapping the map, plus both behaviors, through setters before executing.
     */
    private void callRule(YRCWizard wizard, HashMap namespaceModelMap, YRCWizardBehavior wizBehavior,
            YRCWizardExtensionBehavior wizExtnBehavior) {

        YRCRuleCallBackHandler callBackHandler = new YRCRuleCallBackHandler(wizard, namespaceModelMap, wizBehavior,
                wizExtnBehavior, isJavaRuleofRule2Type);

        if (!isJavaRuleofRule2Type) {
            YRCRuleJob job = new YRCRuleJob((IYRCWizardRule) javaRule, namespaceModelMap, callBackHandler, getId());
            job.addJobChangeListener(callBackHandler);
            // UI input is disabled before the rule runs and is re-enabled in the handler's done
            // method.
            YRCApiCaller.setUIAvailable(false, false, wizard);

            // In automation mode the rule runs synchronously instead of being scheduled
            if (YRCEventListenerManager.isAutomationMode()) {
                YRCEventListenerManager.notifyEvent(null, 22);
                try {
                    // Calling run directly bypasses the job manager, so no listener is notified.
                    // The finally block therefore calls done itself, so completion reaches the
                    // wizard even when execute throws.
                    job.run(null);
                } finally {
                    callBackHandler.done(null);
                    YRCEventListenerManager.notifyEvent(null, 23);
                }
            } else {
                // The job manager runs the job in the background and calls done on the registered
                // handler when it finishes.
                job.schedule();
            }
        } else {

            // The Rule2 branch sends no automation event notifications around its synchronous run.
            YRCWizardRuleContext ruleContext = new YRCWizardRuleContext(this, namespaceModelMap);
            YRCWizardRule2 wizardRule2 = (YRCWizardRule2) javaRule;
            wizardRule2.setRuleContext(ruleContext);
            wizardRule2.setWizardBehavior(wizBehavior);
            wizardRule2.setWizardExtensionBehavior(wizExtnBehavior);

            YRCRuleJob job = new YRCRuleJob(wizardRule2, callBackHandler, getId());
            job.addJobChangeListener(callBackHandler);
            YRCApiCaller.setUIAvailable(false, false, wizard);

            if (YRCEventListenerManager.isAutomationMode()) {
                try {
                    job.run(null);
                } finally {
                    callBackHandler.done(null);
                }
            } else {
                job.schedule();
            }
        }

    }

    /**
     * Carries a rule's result back to the wizard. The job stores the output with setOutput before
     * done runs, and only done has any effect.
     */
    private class YRCRuleCallBackHandler implements IJobChangeListener {

        private String output = null;
        private final YRCWizard wizard;
        private final HashMap namespaceModelMap;
        private final YRCWizardBehavior wizBehavior;
        private final YRCWizardExtensionBehavior wizExtnBehavior;
        private boolean isJavaRuleofRule2Type;

        public YRCRuleCallBackHandler(YRCWizard wizard, HashMap namespaceModelMap, YRCWizardBehavior wizBehavior,
                YRCWizardExtensionBehavior wizExtnBehavior, boolean isJavaRuleofRule2Type) {
            this.wizard = wizard;
            this.namespaceModelMap = namespaceModelMap;
            this.wizBehavior = wizBehavior;
            this.wizExtnBehavior = wizExtnBehavior;
            this.isJavaRuleofRule2Type = isJavaRuleofRule2Type;
        }

        public void aboutToRun(IJobChangeEvent event) {

        }

        public void awake(IJobChangeEvent event) {

        }

        /**
         * done can be called on the job's worker thread, so the UI work is posted to the display
         * thread; the wizard is notified some time after done returns.
         */
        public void done(IJobChangeEvent event) {

            YRCPlatformUI.trace("Done called in RuleCallBackHandler");
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Re-enables the UI that callRule disabled.
                    YRCApiCaller.setUIAvailable(false, true, wizard);
                    // Plain rules may add new keys to the map, and populateAddedModels writes
                    // those back to the behavior. Rule2 instances handle their own write-back.
                    if (!isJavaRuleofRule2Type)
                        YRCWizardUtils.populateAddedModels(namespaceModelMap, wizBehavior, wizExtnBehavior, namespaces,
                                isExtension);
                    else
                        ((YRCWizardRule2) javaRule).handleRuleCompletion();
                    // output is null if execute threw before setOutput was reached.
                    wizard.handleRuleCompletion(wizard.getWizardCache().getCurrentActiveEntity(), output);
                }
            });
        }

        public void running(IJobChangeEvent event) {

        }

        public void scheduled(IJobChangeEvent event) {

        }

        public void sleeping(IJobChangeEvent event) {

        }

        String getOutput() {
            return output;
        }

        void setOutput(String output) {
            this.output = output;
        }
    }

    private class YRCRuleJob extends Job {

        /**
         * belongsTo lets callers find, wait for or cancel all rule jobs as one family through the
         * job manager.
         */
        final static String JOB_FAMILY = "yantra.jobs.rules";

        private final YRCRuleCallBackHandler callBackHandler;
        private final Object javaRule;
        private HashMap namespaceModelMap;
        private boolean isJavaRuleofRule2Type = false;
        /**
         * These initializers run when the job is constructed, on the launching thread, so they
         * capture that thread's current action ID and behavior; run later pushes them onto the
         * worker thread's stacks.
         */
        private String originatorActionID = YRCAction.getCurrentActiveActionID();
        private YRCBaseBehavior actionBehavior = YRCAction.getCurrrentBehavior();

        YRCRuleJob(IYRCWizardRule javaRule, HashMap namespaceModelMap, YRCRuleCallBackHandler callBackHandler,
                String ruleId) {
            super(ruleId);
            this.javaRule = javaRule;
            this.callBackHandler = callBackHandler;
            this.namespaceModelMap = namespaceModelMap;
        }

        /**
         * namespaceModelMap stays null here because a Rule2 reads its models from its rule
         * context.
         */
        YRCRuleJob(YRCWizardRule2 javaRule, YRCRuleCallBackHandler callBackHandler, String ruleId) {
            super(ruleId);
            this.javaRule = javaRule;
            this.callBackHandler = callBackHandler;
            this.isJavaRuleofRule2Type = true;
        }

        public boolean belongsTo(Object family) {
            return JOB_FAMILY.equals(family);
        }

        protected IStatus run(IProgressMonitor monitor) {

            String output = null;

            // The behavior is pushed only when an action ID exists.
            if (!YRCPlatformUI.isVoid(originatorActionID)) {
                YRCAction.pushToActionIDStack(originatorActionID);
                if (!YRCPlatformUI.isVoid(actionBehavior)) {
                    YRCAction.pushToActionBehaviorStack(actionBehavior);
                }
            }
            try {
                if (!isJavaRuleofRule2Type) {
                    output = ((IYRCWizardRule) javaRule).execute(namespaceModelMap);
                } else {
                    output = ((YRCWizardRule2) javaRule).execute();
                }
                callBackHandler.setOutput(output);
            } finally {
                // The pops mirror the push conditions exactly, so the stacks stay balanced even
                // when execute throws.
                if (!YRCPlatformUI.isVoid(originatorActionID)) {
                    YRCAction.popFromAcionIDStack();
                    if (!YRCPlatformUI.isVoid(actionBehavior)) {
                        YRCAction.popFromActionBehaviorStack();
                    }
                }
            }

            // OK is returned whatever the rule's output string is; a thrown exception skips this
            // return.
            return Status.OK_STATUS;
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. The listed failures are
     * traced and leave javaRule null, so evaluateJavaRule returns without running anything.
     */
    private void createRuleObject(Object behavior, Object wizExtnBehavior) {

	String className = this.impl.replaceAll("java:", "");

	try {
	    if (isExtension()) {
		if (wizExtnBehavior == null) {
		    YRCPlatformUI.trace("Cannot evaluate rule: " + getId());
		    YRCPlatformUI.trace(
			new Exception(
			    "Wizard extension behavior has not been initialized. Hence this rule will not be evaluated."));
		    return;
		}
		javaRule = wizExtnBehavior.getClass().getClassLoader().loadClass(className).newInstance();
	    } else
		javaRule = behavior.getClass().getClassLoader().loadClass(className).newInstance();
	} catch (SecurityException ex) {
	    YRCPlatformUI.trace(ex);
	} catch (ClassNotFoundException ex) {
	    YRCPlatformUI.trace(ex);
	} catch (InstantiationException ex) {
	    YRCPlatformUI.trace(ex);
	} catch (IllegalAccessException ex) {
	    YRCPlatformUI.trace(ex);
	} catch (ClassCastException ex) {
	    YRCPlatformUI.trace(ex);
	}
    }
}
