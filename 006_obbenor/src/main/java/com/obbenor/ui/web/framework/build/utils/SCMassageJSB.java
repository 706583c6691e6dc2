package com.obbenor.ui.web.framework.build.utils;

import com.obbenor.framework.utils.SCXmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rewrites a JSB build file. It normalises target and include paths, and for each localizable
 * include it adds extra targets that point into srcDir/localization/<locale>.
 */
public class SCMassageJSB {
	
	private String inputJSB;
	private String outputJSB;
	private String destDir;
	private String srcDir;

	/**
	 * Runs after every process(), so cached file lists do not carry over to another srcDir. The
	 * JSB paths are kept.
	 */
	private void clear() {
		destDir = "";
		srcDir = "";
		if(discoveredFilesList != null) {
			discoveredFilesList = null;
		}
		if(availableLocalesPerFileMap != null) {
			availableLocalesPerFileMap.clear();			
		}
	}
	
	
	
	private static void debug(String message) {
		System.out.println(message);		
	}

	public static void main(String[] args) {
		//Process System properties
		String inputJSB = System.getProperty("inputJSB");
		String outputJSB = System.getProperty("outputJSB");
		String destDir = System.getProperty("outputDir");
		String srcDir = System.getProperty("inputDir");	
		
		// Process the JSB
		SCMassageJSB massgeJSB = new SCMassageJSB();
		massgeJSB.init(inputJSB, outputJSB, destDir, srcDir);
		massgeJSB.process();
	}
	/********************************
	 * External API for process()
	 ********************************/
	public void process() {
		
		debug("Input JSB - " + this.inputJSB);
		debug("Output JSB - " + this.outputJSB);
		debug("dest Directory - " + this.destDir);
		debug("source Directory - " + this.srcDir);
		
		// Create a Massaged Doc from Input JSB
		Document doc = getMassagedDoc();		
		File outFile = new File(this.outputJSB);
		
		//If not present create the output dir
		File outDir = outFile.getParentFile();
		if (outDir != null) {
			outDir.mkdirs();
		}
		try {
			//Write the Massaged DOM
			SCXmlUtils.write2File(doc, this.outputJSB);
		} catch (Exception e) {
			throw new SCMinifyException(e);
		} finally {
			clear();
		}
	}
	
	/**************************
	 * External API for getMassagedDoc()
	 **************************/
	public Document getMassagedDoc() {		
		try {
			// Read the JSB file contents to Document Object
			InputStream iStream = new FileInputStream(this.inputJSB);
			Document doc = SCXmlUtils.createFromStream(iStream);
			Element docEle = doc.getDocumentElement();
			
			// Set the destination dir if the JSB does not define one
			if (!docEle.hasAttribute("output")) {
				docEle.setAttribute("output", this.destDir);				
			}
			
			// Set the source dir if the JSB does not define one
			if (!docEle.hasAttribute("input")) {
				docEle.setAttribute("input", this.srcDir);				
			}
			
			//Read the contents from targets and add it to the DOM Object ele
			ArrayList childTarget = SCXmlUtils.getChildren(docEle, "target");
			
			for (int i = 0; i < childTarget.size(); i++) {
				Element ele = (Element) childTarget.get(i);
				processTarget(ele, docEle);
			}			
			return doc;
		} catch (FileNotFoundException e) {
			throw new SCMinifyException(e);
		}		
	}
	
	/**************************
	 * Normalizes the given paths to "/" separators, strips trailing "/"
	 * from the directories and stores them.
	 **************************/
	public void init(String inputJSB, String outputJSB, String destDir, String srcDir) {
		// Backslashes become "/", and one trailing "/" is removed from the directories. For
		// example, "C:\src\" becomes "C:/src". Null becomes "".
		if (inputJSB == null) {
			inputJSB = "";
		} else {
			inputJSB = inputJSB.replace("\\", "/");
		}
		
		if (outputJSB == null) {
			outputJSB = "";
		} else {
			outputJSB = outputJSB.replace("\\", "/");
		}
		if (destDir == null) {
			destDir = "";
		} else {
			destDir = destDir.replace("\\", "/");
		}

		if (destDir.endsWith("/")) {
			destDir = destDir.substring(0, destDir.lastIndexOf("/"));
		}

		if (srcDir == null) {
			srcDir = "";
		} else {
			srcDir = srcDir.replace("\\", "/");
		}

		if (srcDir.endsWith("/")) {
			srcDir = srcDir.substring(0, srcDir.lastIndexOf("/"));
		}

		this.inputJSB = inputJSB;
		this.outputJSB = outputJSB;
		this.destDir = destDir;
		this.srcDir = srcDir;
	}
	
	/********************************
	 * findLocaleMatch is used to parse the available locales for a file and compare with the listed locale.
	 * If a match is found, then its returned back to calling API.
	 * 
	 *  Up to three tries are performed; after each miss the last
	 *  "/" level is removed from the locale. If none matches,
	 *  null is returned.
	 *  
	 ***********************************/
	private String findLocaleMatch(ArrayList localeList, String locale) {
		// Tries the locale, then drops one "/" level per miss, up to three tries. For "a/b/c" it
		// tries "a/b/c", then "a/b", then "a". If the locale has no "/", the same value is checked
		// again.
		if (localeList.contains(locale)) {
			return locale;
		} else if(locale.contains("/")){
			locale = locale.substring(0, locale.lastIndexOf("/")); //remove one more level
		}
		
		if (localeList.contains(locale)) {
			return locale;
		} else if(locale.contains("/")){
			locale = locale.substring(0, locale.lastIndexOf("/")); //remove one more level
		}
		
		if (localeList.contains(locale)) {
			return locale;
		} else {
			return null;
		}
	}
	
	
	/****************************************
	 * processTarget mainly includes the below activities
	 * 
	 * 1. Sanitizes the file names of the target and its includes by prefixing them with "/"
	 * 2. Adds localized target to the "ownerEl" (portion of the JSB where the massaging is being done)
	 *
	 ****************************************/
	private void processTarget(Element targetEl, Element ownerEl) {

		// Fix the file name prefix with "/".
		targetEl.setAttribute("file", formatFileName(targetEl.getAttribute("file")));
		// Create localized targets by traversing all included files
		// if localization flag is on, else returns an empty map
		HashMap localizedTargetsMap = sanitizeAndcreateLocalizedTargetsMap(targetEl);
		// With no localizable includes, or no localization directory, the target is left as it is
		// and no copies are added.
		if(localizedTargetsMap.keySet().size() == 0) { //No localized targets were created (e.g, no localization for this target).
			return;
		}
		Iterator mapIt = localizedTargetsMap.keySet().iterator();
		// One copy of the target is added per locale. In each copy, localizable includes are
		// pointed at the closest matching locale file, and includes with no match keep their
		// original name.
		while(mapIt.hasNext()) { //Process all locale files, prepare the JSB and add them to ownerEl
			String locale = (String) mapIt.next();
			Element localizedTarget = (Element) localizedTargetsMap.get(locale);
			
			ArrayList childIncludes = SCXmlUtils.getChildren(localizedTarget, "include");
			//Depending on if the file is localized or not :-
			//   *.localizable() == true (remap it to the found existing file for that locazlized target
			ListIterator it = childIncludes.listIterator();
			while(it.hasNext()) {
				Element childEl = (Element) it.next();
				String name = formatFileName(childEl.getAttribute("name"));
				childEl.setAttribute("name", name);
				if(! SCXmlUtils.getBooleanAttribute(childEl, "localizable")) {
					continue;
				}
				ArrayList availableLocales = findAvailableLocalesForFile(name);
				String foundLocale = findLocaleMatch(availableLocales, locale);				
				if(foundLocale != null) {					
					childEl.setAttribute("name", getLocalizedName(name, foundLocale));
				}
			}
			// Appends the localized copy under the document root, next to the original target.
			SCXmlUtils.importElement(ownerEl, localizedTarget);
		}
		
	}
	
	
	/*********************************
	 * formatFileName will modify the name to prefix with "/"
	 * @param name
	 * @return
	 *********************************/
	private String formatFileName(String name) {
		name = name.replace("\\", "/");
		if(!name.startsWith("/")) {
			name = "/" + name;
		}
		return name;
	}
	
	
	/*************************
	 * Validate whether the localization directory exists and return.
	 * @return true, if localization directory is present
	 *************************/
	private boolean localizationEnabled() {
		File localizationDir = getLocalizationDir();
		return (localizationDir.exists() && localizationDir.isDirectory());
	}

	/**
	 * Filled once per process(). It holds paths relative to the localization directory, such as
	 * "en/US/js/a.js".
	 */
	ArrayList discoveredFilesList = null;
	/*****************************
	 * Prepare a list of files (recursive)
	 * from the localization directory.
	 * This will be used to query if the given "name" for a Target file is
	 * present in any of these directories
	 *****************************/
	private ArrayList getLocalizedFilesList() {
		if(discoveredFilesList != null) {
			return discoveredFilesList;
		}
		discoveredFilesList = new ArrayList();
		File localizationDir = getLocalizationDir();		
		debug("Looking for localized files in directory " + localizationDir.getAbsolutePath());
		
		// Only subdirectories of the localization directory are scanned. Files directly inside it
		// are never listed.
		if (localizationDir.exists() && localizationDir.isDirectory()) {
			debug("Making a list of all the files in this directory (recursively) ... ");
			File[] files = localizationDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					 iterateLocalizationDir(file, "");
				}
				
			}
			
		} else
		{
			debug("localization directory does not exist.");
		}
		return discoveredFilesList;
	}
	
	private void iterateLocalizationDir(File dir, String foundPath) {
		
		File[] files = dir.listFiles();		
		// Builds the relative path. "" is compared by reference here and is only ever passed in as
		// a literal.
		foundPath = (foundPath != "")? (foundPath + "/" + dir.getName()): dir.getName();
		
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				 iterateLocalizationDir(file, foundPath);
			} else {
				//Below will add the relative file path to the list to retrieve it later
				String keyName = foundPath + "/" + file.getName();
				discoveredFilesList.add(keyName);	
			}
			
		}
	}
	
	 /**
	  * Cache from include name to its locales. The empty list is stored before it is filled, so
	  * later lookups return the same list object.
	  */
	 HashMap availableLocalesPerFileMap = new HashMap(); 
	
	private ArrayList findAvailableLocalesForFile(String name) {
		if (availableLocalesPerFileMap.containsKey(name)) {
			return (ArrayList) availableLocalesPerFileMap.get(name);
		}
		ArrayList list = new ArrayList();			//Create a temporary list
		availableLocalesPerFileMap.put(name, list);
		
		ArrayList discoveredFilesList = getLocalizedFilesList();
		ListIterator li = discoveredFilesList.listIterator();
		while(li.hasNext()) {
			String temp = (String) li.next();
			// This is a suffix match. For a name like "/js/a.js", the entry "en/US/js/a.js" gives
			// the locale "en/US".
			if(! temp.endsWith(name)) {
				continue;
			}
			temp = temp.substring(0,temp.lastIndexOf(name));
			if(temp.endsWith("/")) {
				temp = temp.substring(0, temp.lastIndexOf("/"));
			}
			String [] parts = temp.split("/");
			// Locales deeper than three "/" levels are ignored, which matches the three tries in
			// findLocaleMatch.
			if(parts.length > 3) {
				continue;
			} 
			list.add(temp);			
		}
		return list;
	}
	/*******************************************************************************************************
	 * Returns the "localization" directory under the source directory, which contains the
	 * localized js files per locale.
	 *******************************************************************************************************/
	private File getLocalizationDir() {		
		return new File(this.srcDir + "/localization");
	}

	/**************************************************************************************************************
	 * Creates a copy of the target for the massaged DOM, with its file attribute
	 * pointing to the locale specific location.
	 **************************************************************************************************************/	
	private Element createLocalizedTarget(Element el, String locale) {
		Element retEl = SCXmlUtils.getCopy(el);
		String fileName = retEl.getAttribute("file");
		retEl.setAttribute("file", getLocalizedName(fileName, locale));
		return retEl;
	}
	
	
	private String getLocalizedName(String name, String locale) {
		
		// With the name "/js/a.js" and the locale "en/US", this returns
		// "/localization/en/US/js/a.js". The name must already start with "/".
		return "/localization/" + locale + name;
	}
	
	/*****************************************
	 * Sanitize the target by prefixing "/" and also
	 * creates locale specific target
	 * targetEl is an element and gets its all the child's and checks for child tag as "include".
	 * Adds them to a list
	 * 
	 * listIterator is to iterate through the list
	 * childEl gets every element from the list. Its "name" attribute is prefixed with "/"
	 * and, for localizable includes, a localized target is created for each available locale
	 * and added to "localizedTargetsMap"
	 *****************************************/
	private HashMap sanitizeAndcreateLocalizedTargetsMap(Element targetEl) {
		
		HashMap localizedTargetsMap = new HashMap();
		ArrayList childIncludes = SCXmlUtils.getChildren(targetEl, "include");
		
		ListIterator it = childIncludes.listIterator();
		while(it.hasNext()) {
			Element childEl = (Element) it.next();
			// Names are normalised in the original element before any copy is made. Copies made
			// earlier in this loop keep the names as they were at copy time.
			String name = formatFileName(childEl.getAttribute("name"));
			childEl.setAttribute("name", name);
						
			if( SCXmlUtils.getBooleanAttribute(childEl, "localizable") 
					&& this.localizationEnabled()) {
				//you have a valid candidate.. now create localized target foreach locale
				
				ArrayList availableLocales = findAvailableLocalesForFile(name);
				ListIterator availableLocalesIt = availableLocales.listIterator();
				while(availableLocalesIt.hasNext()) {
					String locale = (String) availableLocalesIt.next();
					// One copy per locale, made by the first localizable include that offers that
					// locale.
					if(! localizedTargetsMap.containsKey(locale) ) {
						
						Element localizedTarget = createLocalizedTarget(targetEl, locale);
						localizedTargetsMap.put(locale, localizedTarget);
					}
				}
			}
		}
		return localizedTargetsMap;
	}
}
