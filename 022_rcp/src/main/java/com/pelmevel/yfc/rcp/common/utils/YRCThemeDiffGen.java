/*
 * Command-line tool that compares two theme XML files and writes several outputs: a conflict
 * report, the entries only in the first file, the shared entries, and a merged theme. `main` reads
 * both files into name-keyed maps and sorts each first-file entry into one of three lists. It then
 * writes the outputs in a fixed order. All methods share static state that `validateOptions` and
 * `initializeVariables` must fill before any reading or writing starts.
 */
package com.pelmevel.yfc.rcp.common.utils;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCArgumentParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 *	Takes two theme files as input and generates the common entries, merged and differential
 *  theme file.
 *
 */
public class YRCThemeDiffGen {

	/**
	 * Option keys read from the parsed arguments; `printUsage` also lists each one as
	 * "-key=<description>".
	 */
	private static final String INPUT_FILE1 = "inputFile1";
	private static final String INPUT_FILE2 = "inputFile2";
    private static final String MODE_GEN_DIFF = "genDiff";
	private static final String MODE_MERGE = "merge";
	private static final String OUTPUT_DIR = "outputDir";
	private static final String MERGE_FILE_NAME="mergeFileName";
	private static final String DIFF_FILE = "diffFile";

	/**
	 * A `TreeMap`, so usage lines print in sorted key order: `diffFile`, `genDiff`, `inputFile1`,
	 * `inputFile2`, `merge`, `mergeFileName`, `outputDir`.
	 */
	private static Map optionsMap = new TreeMap();
	private static YRCArgumentParser parser;

	/**
	 * The theme entries read from file1 and file2, keyed by entry name
	 */
	static Map file1ThemesMap = new HashMap();
	static Map file2ThemesMap = new HashMap();

	/**
	 * The difference between the file1 and file2 themes are divided into 3 types:
	 * 1) The theme entries that are exactly identical in file1 and file2 are placed in similarEntries
	 * 2) The theme entries that are overridden in file1 are placed in conflictingEntries1 and the old values of
	 * 	  the same are placed in conflictingEntries2
	 * 3) The entries that are not normally defined in file2 and is present in file1 is placed in uniqueEntriesInFile1
	 */
	static ArrayList similarEntries = new ArrayList();
	/**
	 * Filled together in `main`, so the entry at index i of `conflictingEntries1` and index i of
	 * `conflictingEntries2` share the same name.
	 */
	static ArrayList conflictingEntries1 = new ArrayList();
	static ArrayList conflictingEntries2 = new ArrayList();
	static ArrayList uniqueEntriesInFile1 = new ArrayList();


	/**
	 * Set once by `initializeVariables` from the parsed options; every output path is built under
	 * `outputDirPath`.
	 */
	private static String themeFile1;
	private static String themeFile2;
	private static String outputDirPath;

	private static String diffFilePath;
	private static String mergedThemeFilePath;
	private static String uniqueThemeEntriesFilePath;
	private static String similarThemeEntriesFilePath;

	static {
		optionsMap.put(INPUT_FILE1,"It is the file that needs to be compared against the inputFile2. inputFile2 is the base file " +
				"and the entries in the inputFile1 will be overriden and/or merged with the theme entries in the inputFile2. " +
				"\n\tIt is assumed that the input files lie in the root directory of the plugin.");
		optionsMap.put(INPUT_FILE2,"The base theme file in the comparison.");
		optionsMap.put(OUTPUT_DIR,"The output directory where the merged themes and/or the diffs will be generated.");

		optionsMap.put(MODE_GEN_DIFF, "Use this argument if the task is to generate the differential.");
		optionsMap.put(MODE_MERGE, "Use this argument if the task is to merge the theme entries.");
		optionsMap.put(MERGE_FILE_NAME,"Pass this argument to give the name of the merged file name.");
		optionsMap.put(DIFF_FILE, "Pass the argument to give your name of the differential file name.");
	}

	/**
	 * 	Entry point for the app
	 */
	public static void main(String args[]){
		// With no arguments, only the usage text is printed and nothing is read or written.
		if(args.length==0 ){
			printUsage();
			return;
		}
		parser = new YRCArgumentParser(args);

		// On a missing input file or output directory, the usage text and stack trace are printed
		// and the method returns before any file is touched.
		try {
			validateOptions();
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}

		initializeVariables();
		try {
			Element eleTheme1 = YRCXmlUtils.createFromFileOrUrl(themeFile1).getDocumentElement();
			Element eleTheme2 = YRCXmlUtils.createFromFileOrUrl(themeFile2).getDocumentElement();


			Iterator itr1 = YRCXmlUtils.getChildren(eleTheme1);
			Iterator itr2 = YRCXmlUtils.getChildren(eleTheme2);

			// Entries are keyed by their `Name` attribute, so a later element with a repeated name
			// replaces the earlier one in the map.
			while (itr1.hasNext()) {
				YRCThemeEntry entry = new YRCThemeEntry((Element)itr1.next());
				file1ThemesMap.put(entry.getName(), entry);
			}

			while (itr2.hasNext()) {
				YRCThemeEntry entry = new YRCThemeEntry((Element)itr2.next());
				file2ThemesMap.put(entry.getName(), entry);
			}

			/* Compare the themes of two files */
			Iterator entryItr = file1ThemesMap.keySet().iterator();
			while (entryItr.hasNext()) {
				Object name = entryItr.next();
				Object entry = file1ThemesMap.get(name);
				// `containsValue` compares through `YRCThemeEntry.equals`, so that method decides
				// which entries count as similar; the remaining entries split on whether the name
				// exists in file2.
				if (file2ThemesMap.containsValue(entry)) {
					similarEntries.add(entry);
				}
				else if(file2ThemesMap.containsKey(name)){
					conflictingEntries1.add(entry);
					conflictingEntries2.add(file2ThemesMap.get(name));
				}
				else if(!file2ThemesMap.containsKey(name)) {
					uniqueEntriesInFile1.add(entry);
				}
			}

			// The `id` of file2's root element is copied onto the root of every theme file written
			// below.
			String themeId = eleTheme2.getAttribute("id");
			generateDiffFile(conflictingEntries1);
			writeUniqueEntriesInFile1(themeId);
			writeSimilarEntriesInFile1(themeId);
			// Runs after the conflict, unique and similar files are written and before the merged
			// file. Entries it drops are therefore missing only from the merged output.
			copyImages();
			generateMergedThemeFile(themeId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void writeSimilarEntriesInFile1(String themeId)	throws Exception {
		Element rootElem = YRCXmlUtils.createDocument("Theme").getDocumentElement();

		rootElem.setAttribute("id", themeId);
		populateThemeEntries(rootElem, similarEntries);
		YRCXmlUtils.write2File(rootElem, similarThemeEntriesFilePath);
	}

	/**
	 * Generates a theme file comprising the theme entries which are comprised only in file1
	 * @param themeId
	 * @throws Exception
	 */
	private static void writeUniqueEntriesInFile1(String themeId)
			throws Exception {
		Element rootElem = YRCXmlUtils.createDocument("Theme").getDocumentElement();

		rootElem.setAttribute("id", themeId);
		populateThemeEntries(rootElem, uniqueEntriesInFile1);
		YRCXmlUtils.write2File(rootElem, uniqueThemeEntriesFilePath);
	}

	/**
	 * Checks the images referred in the theme entries from file1 and file2, prepares their
	 * directories in the output directory and drops the entries whose image is missing
	 */
	private static void copyImages() {
		// Image paths in entries are resolved against the directory that holds each theme file.
		String theme1DirPath = new File(themeFile1).getAbsoluteFile().getParent();
		String theme2DirPath = new File(themeFile2).getAbsoluteFile().getParent();


		System.out.println("Copying images defined for file2: " + themeFile2);
		// Passes the map's values view, so entries removed inside the helper are also removed from
		// `file2ThemesMap`.
		copyImages(theme2DirPath, file2ThemesMap.values());
		System.out.println("Copying images defined for file1: " + themeFile1);
		// Only file1's unique entries are checked, because the merged file takes no other file1
		// entries.
		copyImages(theme1DirPath, uniqueEntriesInFile1);
	}


	/**
	 * Entries are collected during the pass and removed only after the loop. Removing them while
	 * iterating would make the iterator fail.
	 */
	private static void copyImages(String sourceDirPath, Collection themesMap) {
		ArrayList invalidEntries = new ArrayList();
		Iterator itr = themesMap.iterator();
		while(itr.hasNext()){
			YRCThemeEntry themeEntry = (YRCThemeEntry)itr.next();
			if(themeEntry.hasImageEntry()){
				try {
					copyFile(sourceDirPath,outputDirPath,themeEntry.getImagePath());
				} catch (IOException e) {
					invalidEntries.add(themeEntry);
					System.out.println("Exception in file copy for theme entry: " + themeEntry.getName()
							+ " File path: " + themeEntry.getImagePath());
				}
			}
		}

		for(int i=0;i<invalidEntries.size();i++){
			themesMap.remove(invalidEntries.get(i));
		}
	}


	private static void copyFile(String sourceDirPath, String outputDirPath,
			String fileName) throws IOException {


		// Throws `IOException` when the source image is absent, which makes the caller drop that
		// entry. Otherwise it only creates the matching parent directory under the output
		// directory.
		File inputFile = new File(sourceDirPath + File.separator + fileName);
		if(!inputFile.exists()){
			throw new IOException("The image file doesnt exist.");
		}

		File outputFile = new File(outputDirPath + File.separator + fileName);
		if(!outputFile.getParentFile().exists()){
			outputFile.getParentFile().mkdirs();
		}
	}

	/**
	 * The root holds file1's unique entries first, followed by every file2 entry still in the map
	 * after `copyImages`.
	 */
	private static void generateMergedThemeFile(String themeId) throws Exception {
		Element rootElem = YRCXmlUtils.createDocument("Theme").getDocumentElement();

		rootElem.setAttribute("id", themeId);
		populateThemeEntries(rootElem, uniqueEntriesInFile1);
		populateThemeEntries(rootElem, new ArrayList(file2ThemesMap.values()));

		YRCXmlUtils.write2File(rootElem, mergedThemeFilePath);
	}

	/**
	 * Appends each entry's stored XML element, in list order, under the given root.
	 */
	private static void populateThemeEntries(Element rootElem, ArrayList themeEntryList) {

		for (int i = 0; i < themeEntryList.size(); i++) {
			Element entryElem = ((YRCThemeEntry)themeEntryList.get(i)).getThemeXml();
			YRCXmlUtils.importElement(rootElem, entryElem);
		}
	}

	/**
	 * Generates comparison XML
	 */
	private static void generateDiffFile(ArrayList themeEntriesList) throws IOException, Exception {
		// Writes a `ConflictingEntries` document with a `File1` child holding file1's versions and
		// a `File2` child holding file2's versions, both in matching order.
		Element elemToWrite = YRCXmlUtils.createDocument("ConflictingEntries").getDocumentElement();

		if (!YRCPlatformUI.isVoid(diffFilePath)) {
			Element sopEntries = YRCXmlUtils.createChild(elemToWrite, "File1");
			sopEntries.setAttribute("filePath", themeFile1);
			for (int i = 0; i < themeEntriesList.size(); i++) {
				Element entryElem = ((YRCThemeEntry)themeEntriesList.get(i)).getThemeXml();
				YRCXmlUtils.importElement(sopEntries, entryElem);
			}
			Element comEntries = YRCXmlUtils.createChild(elemToWrite, "File2");
			comEntries.setAttribute("filePath", themeFile2);

			for (int i = 0; i < conflictingEntries2.size(); i++) {
				Element entryElem = ((YRCThemeEntry)conflictingEntries2.get(i)).getThemeXml();
				YRCXmlUtils.importElement(comEntries, entryElem);
			}

			// Creates missing parent directories and an empty file before writing the conflict
			// document.
			File temp = new File(diffFilePath);
			if (!temp.exists()) {
				temp.getParentFile().mkdirs();
				temp.createNewFile();
			}
			YRCXmlUtils.write2File(elemToWrite, diffFilePath);

		}
	}

	private static void initializeVariables() {
		Map options =parser.getOptions();
		themeFile1=(String)options.get(INPUT_FILE1);
		themeFile2=(String)options.get(INPUT_FILE2);
		outputDirPath = (String)options.get(OUTPUT_DIR);
		// Falls back to default names when an option is absent. For example, `outputDir=out` with
		// no `diffFile` gives "out" + separator + "conflicts.xml".
		diffFilePath = outputDirPath + File.separator + (options.get(DIFF_FILE)!=null?options.get(DIFF_FILE):"conflicts.xml");
		mergedThemeFilePath = outputDirPath + File.separator + (options.get(MERGE_FILE_NAME)!=null?options.get(MERGE_FILE_NAME):"merged.ythm");

		uniqueThemeEntriesFilePath= outputDirPath + File.separator + "missingEntriesInTheme2.xml";
		similarThemeEntriesFilePath= outputDirPath + File.separator + "commonEntriesInTheme1and2.xml";

		// Creates the output directory up front so later writes under it have a place to go.
		File outputDir = new File(outputDirPath);
		if(!outputDir.exists()){ outputDir.mkdirs(); }
	}

	private static void validateOptions() throws Exception{
		Map options =parser.getOptions();
		if(YRCPlatformUI.isVoid(options.get(INPUT_FILE1)) || YRCPlatformUI.isVoid(options.get(INPUT_FILE2))){
			printUsage();
			throw new Exception("The input file paths must be passed as input arguments.");
		}
		// Only checks that the key is present, so an `outputDir` option with an empty value passes
		// this check.
		if(!options.containsKey(OUTPUT_DIR) ){
			printUsage();
			throw new Exception("Specify the output directory.");
		}
	}

	private static void printUsage() {
		System.out.println(">>java YRCThemeDiffGen [options]");
		System.out.println("The valid options are:");
	    // Prints each option as a tab, a dash, the key, "=", and its description in angle
	    // brackets.
	    Iterator i=optionsMap.entrySet().iterator();
	    while(i.hasNext()){
	    	Map.Entry e=(Map.Entry)i.next();
	    	System.out.println("\t-"+e.getKey()+"=<"+e.getValue()+">");
	    }
	}

}
