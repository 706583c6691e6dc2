/*
 * Produces one flattened installer document from a root installer file. Every Task of class
 * MigratorMain is replaced by the content of the file its TaskInfo InputFile names, read from
 * INSTALLDIR. validate turns the options into files, and buildMergedXMLs must run after it. When
 * MERGEDFC is true, cleanup then removes duplicate Entity elements that share a normalised file
 * name and rewrites the kept ones to that name. The result is written to OUTFILE.
 */
package com.pelmevel.tools.devtools;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InstallerMerge {

	Map _oOpt = null;
	File _installdir = null;
	File _installerfile = null;
	File _outfile = null;
	/**
	 * Set only by validate, from MERGEDFC; when the option is absent it stays false and cleanup
	 * does nothing.
	 */
	boolean _bFCSetupsAreMerged = false;

	public InstallerMerge(String args[]) {
		ArgumentParser oArg = new ArgumentParser(args);
		_oOpt = oArg.getOptions();
	}

	public void validate() {
		if (_oOpt == null)
			throw new YFCException("Options not passed..");

		String installdir = (String) _oOpt.get("INSTALLDIR");
		String outfile = (String) _oOpt.get("OUTFILE");
		String installerfile = (String) _oOpt.get("INSTALLER_FILE");
		String mergeFC = (String) _oOpt.get("MERGEDFC");

		if (mergeFC != null) {
			if (Utils.isTrue(mergeFC))
				_bFCSetupsAreMerged = true;
			else
				_bFCSetupsAreMerged = false;
		}

		try {
			_installdir = new File(installdir);
			// INSTALLER_FILE is taken as relative to INSTALLDIR.
			_installerfile = new File(installdir + File.separator
					+ installerfile);
			_outfile = new File(outfile);
		} catch (Exception ex) {
			throw new YFCException(ex);
		} 
	}

	public void buildMergedXMLs() {

		YFCDocument installdoc = getYFCDocument(_installerfile);
		YFCElement installRoot = installdoc.getDocumentElement();

		YFCDocument outDoc = YFCDocument.createDocument("Task");
		YFCElement outRoot = outDoc.getDocumentElement();
		// The output root copies the installer root's attributes, while merge fills in the
		// children.
		outRoot.setAttributes(installRoot.getAttributes());
		merge(installRoot, outRoot);
		cleanup(outRoot, new HashMap());
		writeDocument(_outfile, outDoc);
	}

	public void cleanup(YFCElement outRoot, Map map) {
		if (!_bFCSetupsAreMerged)
			return;

		for (Iterator children = outRoot.getChildren(); children.hasNext();) {
			YFCElement child = (YFCElement) children.next();
			if (child.getNodeName().equals("Entity")) {
				String file = getFile(child);
				// One map is shared by the whole tree walk, so the first Entity in document order
				// wins for each normalised name. Later duplicates are removed.
				if (!map.containsKey(file)) {
					child.setAttribute("XMLFile", file);
					map.put(file, child);
					cleanup(child, map);
				} else {					
					outRoot.removeChild(child);
				}
			} else {
				cleanup(child, map);
			}
		}
	}

	private String getFile(YFCElement entity) {
		String file = entity.getAttribute("XMLFile");

		// These prefixes keep the full name. YDM names keep it only when they contain one of the
		// two console table names.
		if (file.startsWith("WMS") || file.startsWith("VAS")
				|| file.startsWith("YCS")
				|| (file.startsWith("YDM") &&
				(file.indexOf("YFS_RESOURCE_CONSOLE")>=0 ||
				 file.indexOf("YFS_RESOURCE_PERMISSION_CONSOLE")>=0))) {
			return file;
		}

		// Strips up to and including the first '_': "ABC_ORDER.xml" gives "ORDER.xml". A name with
		// no '_' is returned whole, since indexOf gives -1 and the substring starts at 0.
		return file.substring(file.indexOf("_") + 1);
	}

	public void merge(YFCElement from, YFCElement to) {
		for (Iterator children = from.getChildren(); children.hasNext();) {
			YFCElement fromChild = (YFCElement) children.next();
			// TaskInfo and ordinary Task elements are deep-copied, while ChildTasks is
			// shallow-copied and then merged recursively. Children with any other node name are
			// not copied.
			if (fromChild.getNodeName().equals("TaskInfo")) {
				YFCElement toChild = to.getOwnerDocument()
						.importNode(fromChild, true);
				to.appendChild(toChild);
			} else if (fromChild.getNodeName().equals("ChildTasks")) {
				YFCElement toChild = to.getOwnerDocument()
						.importNode(fromChild, false);
				to.appendChild(toChild);
				merge(fromChild, toChild);
			} else if (fromChild.getNodeName().equals("Task")) {
				// Inlines the included file: its root is shallow-copied in place of this Task, and
				// its children are merged in, so includes nested within it are expanded as well.
				if (fromChild.getAttribute("Class").equals("MigratorMain")) {
					String includedFile = fromChild.getChildElement("TaskInfo")
							.getAttribute("InputFile");
					YFCDocument includedDoc = getYFCDocument(new File(
							_installdir, includedFile));
					YFCElement includeRoot = includedDoc.getDocumentElement();

					YFCElement toChild = to.getOwnerDocument()
							.importNode(includeRoot, false);
					to.appendChild(toChild);
					merge(includeRoot, toChild);
				} else {
					YFCElement toChild = to.getOwnerDocument()
							.importNode(fromChild, true);
					to.appendChild(toChild);
				}
			}
		}
	}

	private void writeDocument(File newFile, YFCDocument bDoc) {
		try {
			// Write failures are raised as a YFCException.
			newFile.createNewFile();
			FileWriter oWriter = new FileWriter(newFile);
			bDoc.serialize(oWriter, true);
			oWriter.close();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	private YFCDocument getYFCDocument(File aFile) {
		try {
			// Returns null for a missing file; read and parse errors become a YFCException.
			if (!aFile.exists())
				return null;
			FileReader oldReader = new FileReader(aFile);
			YFCDocument oldDoc = YFCDocument.parse(oldReader);
			oldReader.close();
			return oldDoc;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public static void main(String[] args) {
		// validate must run first, because buildMergedXMLs uses the files it sets.
		InstallerMerge oFCNew = new InstallerMerge(args);
		oFCNew.validate();
		oFCNew.buildMergedXMLs();
	}

}
