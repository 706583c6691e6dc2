/*
 * Moves models between a wizard behavior and a rule. populateNamespaceModelMap fills a map from
 * namespace name to model before a rule runs, and adds the wizard input under a reserved key.
 * populateAddedModels runs afterwards and writes back every key the rule added beyond those.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFormNamespaceInfo;
import com.pelmevel.yfc.rcp.internal.YRCNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class YRCWizardUtils {
    /**
     * An extension rule reads from the extension behavior only when one is present; otherwise it
     * falls back to wizBehavior, which must be non-null in every case because its form ID is read.
     */
    public static void populateNamespaceModelMap(HashMap namespaceModelMap, YRCWizardBehavior wizBehavior,
        YRCWizardExtensionBehavior wizExtnBehavior, ArrayList namespaces, boolean isExtension) {

	for (int i = 0; i < namespaces.size(); i++) {
	    boolean isTargetModel = false;
	    String namespaceName = (String) namespaces.get(i);

	    YRCFormNamespaceInfo namespaceInfo = YRCCommandRepository.getFormNamespaceInfo(wizBehavior.getFormId());
	    YRCNamespace namespace = (namespaceInfo == null) ? null : namespaceInfo.getNamespace(namespaceName);

	    // Namespaces of type "input" or "input/output" (any case) are read as target models;
	    // unknown namespaces and all others are read with getModel.
	    if (namespace != null && (namespace.getType().equalsIgnoreCase("input")
		|| (namespace.getType().equalsIgnoreCase("input/output"))))
		isTargetModel = true;

	    if (isExtension && wizExtnBehavior != null) {
		if (isTargetModel)
		    namespaceModelMap.put(namespaces.get(i), wizExtnBehavior.getTargetModel(namespaceName));
		else if (namespaceName.toUpperCase().startsWith("EXTN"))
		    namespaceModelMap.put(namespaces.get(i), wizExtnBehavior.getExtentionModel(namespaceName));
		else
		    namespaceModelMap.put(namespaces.get(i), wizExtnBehavior.getModel(namespaceName));
	    } else {
		if (isTargetModel)
		    namespaceModelMap.put(namespaces.get(i), wizBehavior.getTargetModel(namespaceName));
		else
		    namespaceModelMap.put(namespaces.get(i), wizBehavior.getModel(namespaceName));
	    }
	}
	// If a declared namespace already uses the reserved key, its model is kept and the wizard
	// input is left out.
	if (namespaceModelMap.containsKey("YRCWizardInputObjectForRule"))
	    YRCPlatformUI.trace(new Exception(
		"Wizard input is not populated because a namespace with name: YRCWizardInputObjectForRule ,already exists"));
	else
	    namespaceModelMap.put("YRCWizardInputObjectForRule", wizBehavior.getInputObject());

    }

    /**
     * Keys that are neither declared namespaces nor the reserved key are taken as models the rule
     * created. Each is stored through the behavior; a non-Element value or a setter failure is
     * traced and skipped. Extension rules with a null extension behavior are skipped silently.
     */
    public static void populateAddedModels(HashMap namespaceModelMap, YRCWizardBehavior wizBehavior,
        YRCWizardExtensionBehavior wizExtnBehavior, ArrayList namespaces, boolean isExtension) {

	Iterator itr = namespaceModelMap.keySet().iterator();
	while (itr.hasNext()) {
	    String namespace = (String) itr.next();
	    if (!namespaces.contains(namespace) && !"YRCWizardInputObjectForRule".equals(namespace)) {
		if (isExtension) {
		    if (wizExtnBehavior != null) {
			try {
			    wizExtnBehavior.setExtentionModel(namespace, (Element) namespaceModelMap.get(namespace));
			} catch (Exception e) {
			    YRCPlatformUI.trace(e);
			}
		    }
		} else {
		    try {
			wizBehavior.setModel(namespace, (Element) namespaceModelMap.get(namespace));
		    } catch (Exception e) {
			YRCPlatformUI.trace(e);
		    }
		}
	    }
	}
    }
}
