/*
 * Represents one extension XML file on disk and its share of a static list of form extensions read
 * from all such files. load() parses the file and takes the plugin id from the root's pluginId
 * attribute, or else from the file path. It appends each Form child to the shared list and records
 * this file as the form's owner in an identity map. Queries and save then filter the shared list
 * to forms whose file name matches this file and whose owner is this file or none.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtensionFile {
	private File fPath;
	/**
	 * Shared by every instance, and each load or addForm appends to it.
	 */
	public static ArrayList		extnForms		 = new ArrayList();
	/**
	 * Keys compare by identity, so two form objects with equal contents keep separate owners.
	 */
	private static final Map<YRCFormExtension, ExtensionFile> formOwners = new IdentityHashMap<YRCFormExtension, ExtensionFile>();
	private String				pluginId;

	public ExtensionFile(String path) {
		fPath= new File(path);
	}

	public boolean load() {
		if (fPath != null) {
			try {
				final Document doc= YRCXmlUtils.createFromStream(new FileInputStream(fPath));
				if (doc == null) {
					// when there is no extension XML in the extension file read nothing
					return true;
				}
				Iterator<Element> children = YRCXmlUtils.getChildren(doc.getDocumentElement());
				pluginId = doc.getDocumentElement().getAttribute("pluginId");
				// A void pluginId attribute falls back to the lookup by absolute path.
				if(YRCPlatformUI.isVoid(pluginId))
					pluginId = YRCUIExtensionHandler.getPluginIdForExtnFile(this.fPath.getAbsolutePath());

				// Without a plugin id, no forms are read and load reports failure.
				if (!YRCPlatformUI.isVoid(pluginId)) {
					while(children.hasNext()) {
						final Element element = children.next();
							// Child elements with any other name are skipped, and the match
							// ignores case.
							if (element.getNodeName().equalsIgnoreCase("Form")) {
								YRCFormExtension formExtension = YRCUIExtensionHandler.readFormExtension(pluginId, element);
								formExtension.setFileName(this.fPath.getName());
								formExtension.setPluginID(pluginId);
								formOwners.put(formExtension, this);
								extnForms.add(formExtension);
							}
						}
				}
				else {
					return false;
				}
			}
			catch (final FileNotFoundException e) {
				// Only a missing file is caught here: the stack trace is printed and load returns
				// false.
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public boolean save() {
		// Writes only this file's filtered forms under the plugin id found by load, which stays
		// null until load resolves it.
		ArrayList forms = this.findExtnFormsInAFile();
		return ExtensionFileHelper.saveFile(fPath, this.pluginId, forms);

	}

	/**
	 * Matches on the name, and skips forms that belong to another file with the same name.
	 */
	private ArrayList findExtnFormsInAFile() {
		ArrayList<YRCFormExtension> filteredList = new ArrayList<YRCFormExtension>();
		for (YRCFormExtension extnForm : (ArrayList<YRCFormExtension>) extnForms) {
			ExtensionFile owner = formOwners.get(extnForm);
			// Example: a form named a.xml and owned by /x/a.xml is skipped when this file is
			// /y/a.xml. A form with the same name and no recorded owner is included for both
			// files.
			if (this.fPath.getName().equals(extnForm.getFileName()) && (owner == null || owner.equals(this))) {
				filteredList.add(extnForm);
			}
		}
		return filteredList;
	}

	/**
	 * Returns an array of child objects.
	 * @return Object[]
	 */
	
	public Object[] getChildren() {
		return findExtnFormsInAFile().toArray();
	}

	/**
	 * Returns true if the receiver has at least one
	 * child.
	 * @return boolean
	 */
	
	public boolean hasChildren() {
		// Rebuilds the filtered list on every call.
		return (findExtnFormsInAFile().size() != 0);
	}

	public Object getParent() {
		return null;
	}

	public String getFullPath() {
		if (fPath != null)
			return fPath.getAbsolutePath();
		else
			return "NULL!!";
	}

	public String getLabel() {
		if (fPath != null)
			return fPath.getName();
		else
			return "NULL!!";
	}

	public boolean equals(Object obj) {
		if (obj instanceof ExtensionFile)
			return this.getFullPath().equalsIgnoreCase(((ExtensionFile) obj).getFullPath());
		else
			return super.equals(obj);
	}

	public YRCFormExtension findForm(String formId) {
		ArrayList<YRCFormExtension> formList = findExtnFormsInAFile();
		for (YRCFormExtension existingForm : formList) {
			// Returns the first match, and each listed form must have a non-null ID.
			if (existingForm.getID().equals(formId))
				return existingForm;
		}
		return null;
	}

	public void addForm(YRCFormExtension formExtension) {
		// Ownership is recorded only when the file name matches. Otherwise the form is added with
		// no owner, and any file of that name will list it.
		if (this.fPath.getName().equals(formExtension.getFileName()))
			formOwners.put(formExtension, this);
		extnForms.add(formExtension);

	}

}
