package com.pelmevel.ycp.wf.ui.screens.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What modules register for process modeling (through the configurator's initializers): the
 * document type tabs, in the order their numbers give, and the form that edits the process
 * types of each base process type.
 */
public class YCPWFDocumentTypeRepository {

	/** One registered document type tab. */
	public static class DocumentTypeTab {
		private final String documentType;
		private final String titleKey;
		private final String iconPath;

		DocumentTypeTab(String documentType, String titleKey, String iconPath) {
			this.documentType = documentType;
			this.titleKey = titleKey;
			this.iconPath = iconPath;
		}

		public String getDocumentType() {
			return documentType;
		}

		public String getTitleKey() {
			return titleKey;
		}

		public String getIconPath() {
			return iconPath;
		}
	}

	/**
	 * One registry, created when the class loads and shared by every module.
	 */
	private static final YCPWFDocumentTypeRepository instance = new YCPWFDocumentTypeRepository();

	/**
	 * Keyed by the order number, so getDocumentTypeTabs lists the tabs in ascending order. A
	 * second tab with the same number replaces the first.
	 */
	private final TreeMap tabs = new TreeMap();
	private final Map processTypeForms = new HashMap();

	public static YCPWFDocumentTypeRepository getInstance() {
		return instance;
	}

	public synchronized void registerDocumentTypeTab(int order, String documentType, String titleKey, String iconPath) {
		tabs.put(Integer.valueOf(order), new DocumentTypeTab(documentType, titleKey, iconPath));
	}

	/** The registered tabs, in their order. */
	public synchronized DocumentTypeTab[] getDocumentTypeTabs() {
		// A new array on each call, so changing it does not change the registry.
		return (DocumentTypeTab[]) tabs.values().toArray(new DocumentTypeTab[0]);
	}

	public synchronized void registerBaseProcessTypeForm(String baseProcessType, String formId) {
		// A later form id for the same base process type replaces the earlier one.
		processTypeForms.put(baseProcessType, formId);
	}

	/** The form id registered for the base process type, or null. */
	public synchronized String getBaseProcessTypeForm(String baseProcessType) {
		return (String) processTypeForms.get(baseProcessType);
	}
}
