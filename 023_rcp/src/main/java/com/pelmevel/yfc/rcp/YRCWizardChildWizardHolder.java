/*
 * Holds one child-wizard entry of a wizard definition and shows it on demand. If its impl id is
 * already in the parent wizard's page sequence, the parent navigates back to it. Otherwise the
 * entry is recorded in that sequence, a model map is built from its declared namespaces, and the
 * wizard behavior creates the child wizard inside the parent's root panel. The child is then added
 * and shown as a page. Root panel repainting is suspended during creation and restored on both
 * success and failure. Extension entries are recorded in the sequence but never create a child
 * wizard.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.wizard.IYRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Helper class to hold child wizard/task information
 */
public class YRCWizardChildWizardHolder extends YRCWizardEntity implements
		IYRCWizardRuleHolder {
	private String wizardId;

	/**
	 * Parent wizard whose page sequence, root panel and page list show works on; it stays null
	 * when built by the flag-only constructor.
	 */
	private YRCWizard wizard;

	private IYRCComposite childWizard;

	/**
	 * Namespace names read from the definition; show passes them to populateNamespaceModelMap to
	 * pick the models the child wizard receives.
	 */
	private ArrayList namespaces = new ArrayList();

	public YRCWizardChildWizardHolder(boolean isExtension) {
		this.isExtension = isExtension;
	}

	public YRCWizardChildWizardHolder(Element entity, YRCWizard wizard,
			boolean isExtension) {
		super(entity);
		this.isExtension = isExtension;
		// The impl attribute serves both as wizardId and as the impl id that show looks up in the
		// page sequence.
		wizardId = entity.getAttribute("impl");
		this.wizard = wizard;
		impl = wizardId;
		for (Iterator itr = YRCXmlUtils.getChildren(entity); itr.hasNext();) {
			Element ele = (Element) itr.next();
			if (ele.getNodeName().equals("Namespace")) {
				namespaces.add(ele.getAttribute("name"));
			}
		}
	}

	public void show(YRCWizardBehavior wizBehavior,
			YRCWizardExtensionBehavior wizExtnBehavior) {
		YRCWizardBehavior childWizardBehavior=null;
		// An entry whose impl id is already in the sequence is revisited through showPreviousPage
		// instead of being created again.
		boolean isPreviousPage = wizard.getPageSequenceList().contains(
				getImpl());
		if (isPreviousPage) {
			YRCPlatformUI
					.trace("Previous childWizard being shown using show next childWizard.");
			wizard.showPreviousPage(getImpl());
			return;
		} else {
			wizard.addPageTosequenceList(this);
		}
		if (isExtension) {
			YRCPlatformUI.trace("Child wizard is not supported from extnBehavior.");
		} else {
			wizard.getRootPanel().setRedraw(false);
			wizard.getRootPanel().setLayoutDeferred(true);
			try {
				/*
				 * Create the child page by passing a hashmap of the models
				 * required by the page
				 */
				HashMap modelMapForChildWizard = new HashMap();
				YRCWizardUtils.populateNamespaceModelMap(
						modelMapForChildWizard, wizBehavior, wizExtnBehavior,
						namespaces, isExtension);
				YRCWizardContext wizardContext = new YRCWizardContext(wizard,
						modelMapForChildWizard);
				childWizard = wizBehavior.createChildWizard(getImpl(), wizard
						.getRootPanel(), wizardContext);

				// Any composite other than a YRCWizard is rejected; the exception is caught below,
				// traced, and no page is added or shown.
				if (!(childWizard instanceof YRCWizard)) {
					throw new RuntimeException(
							"method createChildWizard should return YRCWizard");
				}
				YRCWizard childWiz = (YRCWizard) childWizard;
				// The parent's YRCPanelHolder data is copied to the child only when it is present.
				Object editorPart=wizard.getData("YRCPanelHolder");
				if(editorPart!=null)
				{
					childWiz.setData("YRCPanelHolder",editorPart);				
				}
				childWizardBehavior = (YRCWizardBehavior) childWiz
						.getData("YRCBehavior");

				childWiz.setWizardType(2);
				childWiz.setWizardContext(wizardContext);
				wizard.setWizardType(1);
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
				// Without restoring layout and redraw here, the early return would leave the root
				// panel frozen.
				wizard.getRootPanel().setLayoutDeferred(false);
				wizard.getRootPanel().setRedraw(true);
				return;
			}
			wizard.getRootPanel().setLayoutDeferred(false);
			wizard.getRootPanel().setRedraw(true);
			// Runs only when the child wizard was created without a caught failure.
			wizard.addPage(childWizard, childWizardBehavior);
			wizard.showPage(getImpl(), isExtension, true);
		}
	}

	public IYRCComposite getPage() {
		return childWizard;
	}

	public void setPage(IYRCComposite childWizard) {
		this.childWizard = childWizard;
	}

	public ArrayList getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(ArrayList namespaces) {
		this.namespaces = namespaces;
	}

}
