package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A detail view: a View with the action that saves it (SaveActionID, one of its entity's actions,
 * found when the application is loaded), the namespace of the input it saves
 * (SaveInputNamespace), and Redirector (the view only forwards to its JSP).
 */
public class DetailView extends View {

	private final String saveActionID;
	private final String saveInputNamespace;
	private final boolean redirector;
	/**
	 * Null until initialize finds it, and stays null when no SaveActionID is given.
	 */
	private Action saveAction;

	public DetailView(YFCElement element) {
		super(element);
		saveActionID = attr(element, "SaveActionID");
		saveInputNamespace = attr(element, "SaveInputNamespace");
		redirector = element.getBooleanAttribute("Redirector");
	}

	/** Finds the save action among the entity's actions (UIApplication calls it after parsing the entity). */
	public void initialize(UIApplication app, String entityID) {
		// An empty SaveActionID leaves the view without a save action.
		if (saveActionID.length() > 0)
			saveAction = app.getAction(entityID, saveActionID);
	}

	public Action getSaveAction() {
		return saveAction;
	}

	public String getSaveInputNamespace() {
		return saveInputNamespace;
	}

	public boolean isRedirector() {
		return redirector;
	}
}
