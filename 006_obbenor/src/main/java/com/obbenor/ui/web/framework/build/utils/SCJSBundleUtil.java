/*
 * Builds a translation index for *_bundle.js files and reads translated copies of it back. In
 * index mode, main hands the parsed options to generateIndex. It walks the source tree with
 * scanAndIndexBundles and runs a JavaScript parser under Rhino on each bundle file to get
 * per-class (comment, name, value) entries. It then writes them as sorted path/class/name:value
 * lines after a seven-line header, plus a warnings log. In map mode, generateLocalizedFiles
 * rescans the same tree, reads each localized index back into key maps and writes
 * Ext.override(...) files under a locale directory. main sets the static DEBUG and FILTER_REGEX
 * before either mode runs, and keys only match when both runs use the same source location, prefix
 * and depth.
 */
package com.obbenor.ui.web.framework.build.utils;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

@SuppressWarnings("unchecked")
public class SCJSBundleUtil
{

	/**
	 * Matches a value that starts with a quote followed by [ and ends with ] followed by a quote,
	 * or the same with braces; BundleIndex strips the outer quotes from such values.
	 */
	private static final String REGEX_JSON_VALUE_BUG_FILTER = "((^\"\\[).*(\\]\")$)|((^\"\\{).*(\\}\")$)";

	/**
	 * Switched on by main when a -debug option is present; it only gates the output of debug().
	 */
	private static boolean DEBUG = false;

	private static boolean VERBOSE = false;

	/**
	 * Matched against a directory's file URL (for example file:/s/web/localization/) in
	 * scanAndIndexBundles; main replaces it with the -ignorefilter value before any scan runs.
	 */
	private static String FILTER_REGEX = ".*/localization/.*";

	private static final String SEP = File.separator;
	// Options:
	private static final String OPT_KEY_HELP			= "help";
	/**
	 * Option names as they appear after the leading '-' and before any '='; parseArguemnts uses
	 * them as keys of the options map.
	 */
	private static final String OPT_KEY_OUTDIR			= "localizationdir";
	private static final String OPT_KEY_INDEXFILES		= "indexfiles";
	private static final String OPT_KEY_SOURCEDIR		= "sourcedir";
	private static final String OPT_KEY_INDEXDIR		= "indexdir";
	private static final String OPT_KEY_MESSAGEFORMATVAL= "messageformatvalue";

	/**
	 * Key under which parseArguemnts collects bare arguments that appear before any '-' option.
	 */
	private static final String OPT_KEY_ANON 			= "__anonvalues__";
	private static final String OPT_KEY_DEBUG 			= "debug";
	private static final String OPT_KEY_WEBCONTENT_DEPTH= "webcontentdepth";
	private static final String OPT_KEY_IGNOREFILTER	= "ignorefilter";
	private static final String OPT_KEY_PREFIX			= "prefix";


	/**
	 * The mere presence of this key or of the map key selects the mode in main; when both are
	 * given, index wins.
	 */
	private static final String OPT_MODE_INDEX			= "index";
	private static final String OPT_MODE_MAP			= "map";
	private static final String FILE_OPTS				= "opts";
	private static final String INDEX_COMMENTED 		= "context-index";
	/**
	 * Written into the index directory in index mode; the translated copies passed to map mode are
	 * expected to be named like bundle-index_it_IT.properties.
	 */
	private static final String INDEX_BUNDLE 			= "bundle-index.properties";
	private static final String INDEX_MODE_WARNINGS_FILE= "warnings_indexMode.log";
	/**
	 * Map mode appends the locale suffix and ".log", giving one warnings file per locale, for
	 * example warnings_mapMode_it_IT.log.
	 */
	private static final String MAP_MODE_WARNINGS_FILE 	= "warnings_mapMode";

	private static final String NLS_MESSAGEFORMAT_COMMENT	= "# NLS_MESSAGEFORMAT_VAR";
	private static final String NLS_ENCODE_COMMENT			= "# NLS_ENCODING=UNICODE";
	/**
	 * Four lines, each ending in the platform line separator. generateIndex adds a blank line, the
	 * message-format line and the encoding line after it, giving seven header lines, which is why
	 * getBundleIndexKeyValueMaps ignores the first seven lines of a localized index.
	 */
	private static final String COPYRIGHT_COMMENT			= "# Acme Widgets Confidential "+String.format("%n")+
														    "# OCO Source Materials "+String.format("%n")+
														    "# (C) Copyright Acme Widgets  [2010,2011] "+String.format("%n")+
														    "# The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."+String.format("%n");
	private static final String SEP_COMMENT 			= "::";
	/**
	 * Separates key from value in index lines; keys contain '/' but not ':', except for a leading
	 * drive letter.
	 */
	private static final String SEP_KEY 				= ":";

	private static final String SEP_FILE_NAME 			= "/";

	private static final String DOUBLE_QUOTE 			= "\"";

	private static final String ESCAPED_DOUBLE_QUOTE 	= "\\\\\"";

	/**
	 * Classpath location of the parser script; also passed to Rhino as the source name for script
	 * errors.
	 */
	private static final String BUNDLE_PARSER_JS 		= "/com/obbenor/ui/web/framework/build/utils/bundle_parser.js";

	private static final String SPLIT_REGEX = "\\" + SEP;


	/**
	 * Printed for -help and again whenever an OptionError reaches main.
	 */
	public static final String DOC_USAGE = "1. To generate bundle index (index mode):"+String.format("%n")+
	"-index <the mode name>"+String.format("%n")+
	"-sourcedir=<js source dir. it could your webcontent or any of its parent directory.>"+String.format("%n")+
	"-indexdir=<directory to contain generated index meatadata. it required when mapping bundle back to JS source files>"+String.format("%n")+
	"-webcontentdepth=<[OPTIONAL]depth of webcontent directory. defaults to 0>"+String.format("%n")+
	"-messageformatvalue=<[OPTIONAL]message format to be used, valid values are as follows"+String.format("%n")+
	"\t\t\t\t\t\ti) NLS_MESSAGEFORMAT_VAR ( Default )"+String.format("%n")+
	"\t\t\t\t\t\tii) NLS_MESSAGEFORMAT_NONE"+String.format("%n")+
	"\t\t\t\t\t\tiii) NLS_MESSAGEFORMAT_SKIP"+String.format("%n")+
	"\t\t\t\t\t\tiv) NLS_MESSAGEFORMAT_ALL >"+String.format("%n")+
	"-ignorefilter=<[OPTIONAL]regular expression to ignore folders which should be skipped from index. defaults to `.*/localization/.*`>"+String.format("%n")+
	"-prefix=<[OPTIONAL] the prefix that should be used to store filepath in data>"+String.format("%n")+
	"-debug <[OPTIONAL]pass 'Y' to run with debug log enabled. defaults to N>"+String.format("%n")+
	"2. To generate JS source files from localized index file (map mode):"+String.format("%n")+
	"-map <the mode name>"+String.format("%n")+
	"-sourcedir=<javascript source dir> "+String.format("%n")+
	"-indexdir=<index metadata directory>"+String.format("%n")+
	"-indexfiles=<one or more localized index files. the localized file name example: `bundle-index_en_US.properties`>"+String.format("%n")+
	"-localizationdir=<[OPTIONAL]localization output directory where localized JavaScript scource files will be generated. if it not provided then <webcontent directory>/localization will be used.>"+String.format("%n")+
	"-webcontentdepth=<[OPTIONAL]depth of webcontent directory. defaults to 0. the localized files will be generated in the webcontent directory>"+String.format("%n")+
	"-ignorefilter=<[OPTIONAL]regular expression to ignore folders which should be skipped from index. defaults to `.*/localization/.*`>"+String.format("%n")+
	"-prefix=<[OPTIONAL] the prefix that should be used to store filepath in data>"+String.format("%n")+
	"-debug <[OPTIONAL]pass 'Y' to run with debug log enabled. defaults to N>"+String.format("%n");

	public static void main(String[] args) throws Exception
	{
		// Parsed outside the try so the catch block can still echo the parsed options.
		Map<String, ?> opts = parseArguemnts(args);
		try
		{
			// DEBUG is only switched on after parsing, so the debug lines inside parseArguemnts
			// never print.
			if (opts.containsKey(OPT_KEY_DEBUG))
				DEBUG = true;

			// Help takes priority over any mode option given alongside it.
			if (opts.containsKey(OPT_KEY_HELP))
			{
				printUsage();
				return;
			}

			// The filter is replaced before either mode scans, so both index and map runs skip the
			// same directories.
			if(!SCUIUtils.isVoid(opts.get(OPT_KEY_IGNOREFILTER)))
			{
				FILTER_REGEX = (String)opts.get(OPT_KEY_IGNOREFILTER);
				debug("changed FILTER_REGEX to: "+FILTER_REGEX);
			}
			// IOExceptions are printed and rethrown out of main, while OptionError, as a
			// RuntimeException, passes through these catches to the outer handler.
			if (opts.containsKey(OPT_MODE_INDEX))
			{
				try {
					generateIndex(opts);
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			else if (opts.containsKey(OPT_MODE_MAP))
			{
				try {
					generateLocalizedFiles( opts);
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			else
				throw new OptionError("unknown mode to work with");
		}
		catch (OptionError e)
		{
			// Reached for missing or invalid options from any mode or from getDepth; the raw
			// arguments and the parsed map are echoed through the toString helpers to show how the
			// command line was read.
			printUsage();
			System.out.println(String.format("%n")+"Passed arguments:");
			System.out.println(toString(args));
			System.out.println(String.format("%n")+"Parsed options:");
			System.out.println(toString(opts));
			e.printStackTrace();
		}
	}

	private static void printUsage()
	{
		System.out.println(DOC_USAGE);
	}

	/**
	 * Needs sourcedir, indexdir and indexfiles. indexfiles is a String for "-indexfiles=a" and a
	 * List when bare values follow; for example "-indexfiles a b" gives [a, b].
	 */
	public static void generateLocalizedFiles(Map<String, ?> opts)
												throws IOException, OptionError
	{

		String sourceDirPath = (String) opts.get(OPT_KEY_SOURCEDIR);
		if (sourceDirPath == null)
			throw new OptionError("source directory path not found");

		String origIndexDirPath = (String) opts.get(OPT_KEY_INDEXDIR);
		if (origIndexDirPath == null)
			throw new OptionError("index directory path not found");

		// Only a prefix; generateLocalizedFilesForALocale appends the locale suffix and ".log".
		String mapWarningsFilePath = origIndexDirPath+SEP+MAP_MODE_WARNINGS_FILE;

		Object indexFiles = opts.get(OPT_KEY_INDEXFILES);
		if (indexFiles == null)
			throw new OptionError("index files not found");

		// Optional; when null, getNewBundleFilePath puts output in a localization directory inside
		// the source tree.
		String outputDirPath = (String)opts.get(OPT_KEY_OUTDIR);

		{
			File origIndexDir = new File(origIndexDirPath);
			if(origIndexDir.isFile()) {
				throw new OptionError("Index directory is a *file*! - " + origIndexDirPath);
			}
		}

		// Also throws OptionError for a negative or unparsable -webcontentdepth.
		int depth = getDepth(opts);
		String pathprefix="";
		if(opts.containsKey(OPT_KEY_PREFIX))
			pathprefix = (String)opts.get(OPT_KEY_PREFIX);

		HashMap<String, BundleIndex> bndlIndxMap = new HashMap<String, BundleIndex>();
		// The tree is rescanned here instead of read from the index directory, so source entries
		// missing from a translation can fall back to their original values. Starting at -depth
		// means a file is only indexed when it lies at least depth+1 levels below sourcedir; with
		// depth 1, sourcedir/web/a_bundle.js is skipped but sourcedir/web/app/a_bundle.js is
		// indexed.
		scanAndIndexBundles(new File(sourceDirPath), bndlIndxMap, -depth);

		// A single index file arrives as a String and several as a List, depending on how
		// parseArguemnts saw them.
		if(indexFiles instanceof String)
		{
			generateLocalizedFilesForALocale(bndlIndxMap, (String) indexFiles, mapWarningsFilePath, sourceDirPath, outputDirPath, depth, pathprefix);
		}
		else
		{
			List files = (List)indexFiles;
			Iterator itr = files.iterator();
			while (itr.hasNext()) {
				String path = (String) itr.next();
				generateLocalizedFilesForALocale(bndlIndxMap, path, mapWarningsFilePath, sourceDirPath, outputDirPath, depth,pathprefix);
			}
		}
	}

	/**
	 * Uses one localized index to write translated override files for every scanned bundle file;
	 * an index key missing from the translation falls back to the source value and is logged.
	 */
	private static void generateLocalizedFilesForALocale(HashMap<String, BundleIndex> bndlIndxMap, String newIndexFilePath,
														 String mapWarningsFilePath, String sourceDirPath, String outputDirPath, int depth, String pathprefix) throws FileNotFoundException, IOException
	{
			File localizedIndexFile = new File(newIndexFilePath);
			debug("mapping localized entries from file:"+localizedIndexFile.getName());

			// Element 0 maps key to translated value, element 1 maps key to the comment line that
			// preceded it.
			Map<String, String>[] bundleIndexKeyValueMaps = getBundleIndexKeyValueMaps(localizedIndexFile);

			Map<String, String> key2ValueMap 	= bundleIndexKeyValueMaps[0];
			Map<String, String> key2CommentsMap = bundleIndexKeyValueMaps[1];

			// getting the locale string
			String[] parts = localizedIndexFile.getName().split("_");	//bundle-index_it_IT.properties
			// For bundle-index_it_IT.properties the split gives [bundle-index, it, IT.properties];
			// removing the 11 characters of ".properties" leaves IT, so the locale parts are [it,
			// IT] and the suffix is _it_IT. A name without '_' gives no parts and an empty suffix.
			int newLength = (parts.length-1);
			if(parts[newLength] != null && parts[newLength].endsWith(".properties"))
				parts[newLength] = parts[newLength].substring(0, parts[newLength].length()-11);
			String[] localePathParts = new String[newLength];
			System.arraycopy(parts, 1, localePathParts, 0, newLength);
			String localeString = "";
			for(int i=0; i<localePathParts.length; i++){
				localeString += "_"+localePathParts[i];
			}

			// Output stream to write warnings to
			BufferedWriter mapWarningsWriter= new BufferedWriter(new FileWriter(mapWarningsFilePath+localeString+".log"));

			Iterator<Map.Entry<String, BundleIndex>> itr = bndlIndxMap.entrySet().iterator();
            while (itr.hasNext()) {

                Map.Entry<String, BundleIndex> entry = itr.next();
                // The key is the absolute path stored by scanAndIndexBundles; without a matching
                // -prefix the index keys keep that full path, so index and map runs must see the
                // tree at the same location.
                String fileName = entry.getKey();
                String relativeName = fileName;
                // This normalisation and prefix stripping copies generateIndex step for step; any
                // change must be made in both places or no keys will match.
                if(relativeName.contains("\\"))
            	{
                	relativeName = relativeName.replace("\\", "/");
            	}
            	if(pathprefix != null && pathprefix.length() > 0)
            	{
            		if(pathprefix.contains("\\"))
            		{
            			pathprefix = pathprefix.replace("\\", "/");
            		}
            		// The prefix is only removed when it is a leading match, along with one
            		// following '/'; otherwise the full path stays in the key.
            		if(relativeName.startsWith(pathprefix))
            		{
            			relativeName = relativeName.substring(pathprefix.length());
            			if(relativeName.startsWith("/"))
            				relativeName = relativeName.substring(1);
            		}
            	}
                BundleIndex bi = entry.getValue();

                Iterator<Map.Entry<String, List<String[]>>> itr2 = bi.getIndex().entrySet().iterator();
                while (itr2.hasNext()) {

                    Map.Entry<String, List<String[]>> classEntry = itr2.next();
                    String className = classEntry.getKey();
                    List<String[]> bundles = classEntry.getValue();
                    List<String[]> localizedBundles = new ArrayList<String[]>();
                    for (int i = 0; i < bundles.size(); i++) {

                        Object[] bundle = (Object[]) bundles.get(i);
                        String comment = ((String) bundle[0]).trim();
                        String varName =  (String) bundle[1];
                        String  value = (String) bundle[2];

                        // Same key shape as in the index, for example
                        // web/app/a_bundle.js/My.Panel/title.
                        String key = relativeName+ "/"+ className+ "/"+ varName;
                        // Null when no '#' line came before this key in the localized file; the
                        // override is then written without a comment.
                        String localizedComment = key2CommentsMap.get(key);
                        String localizedValue 	= key2ValueMap.get(key);

                        // A missing translation is logged and the untranslated source value is
                        // used, so the generated file still defines every variable.
                        if(localizedValue == null)
                        {
                        	mapWarningsWriter.append("MISSING_BUNDLE: Localized bundle-index file missing entry for \""+
                        											key+"\". Added non-localized value "+
                        											"\""+value+"\" from file \""+fileName+
                        											"\" in the localized js bundle file.");
                        	mapWarningsWriter.newLine();
                        	localizedValue = value;
                        }
                        // Every quote is escaped, then any doubled backslash before a quote is
                        // folded back. A value a "b" becomes a \"b\", and an already escaped a
                        // \"b\" first becomes a \\"b\\" and then returns to a \"b\".
                        if(localizedValue.contains("\""))
                        {
                        	localizedValue = localizedValue.replace("\"", "\\\"");
                        	localizedValue = localizedValue.replace("\\\\\"", "\\\"");
                        }

                        localizedBundles.add(new String[] {localizedComment, varName, localizedValue});
                    }
                    // Files are only written for classes with at least one entry.
                    if(localizedBundles.size() > 0)
                    {
                    	// Target path keeps the source-relative layout with the locale parts
                    	// inserted; see getNewBundleFilePath.
                    	String newBundleFilePath = getNewBundleFilePath(sourceDirPath, fileName, localePathParts, outputDirPath, depth);
                    	debug("generating bundle file:"+newBundleFilePath);
                    	File file = new File(newBundleFilePath);
                    	File parentFile = file.getParentFile();
                    	// Creates missing directories so the writer below can open the file.
                    	if(!parentFile.exists())
                    		parentFile.mkdirs();
                    	if(!file.exists())
                    		file.createNewFile();
                    	BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                    	// The output is JavaScript that merges the translated properties into the
                    	// class: Ext.override(Cls, {"name":"value", ...});.
                    	bw.append("Ext.override(").append(className).append(", {");
                    	bw.newLine();
                    	Iterator<String[]> itr3 = localizedBundles.iterator();
                    	boolean addComma = false;
                    	while(itr3.hasNext())
                    	{
                    		String[] key_value = itr3.next();
                    		// Index mode wrote comments as '#' plus the parser's comment, so
                    		// removing one '#' gives back the comment text for the JavaScript
                    		// file.
                    		if(key_value[0] != null)
                    		{
                    			if(key_value[0].startsWith("#"))
                    				key_value[0] = key_value[0].substring(1);
                    			bw.append(key_value[0]);
                    			bw.newLine();
                    		}
                    		// A comma goes before every entry except the first, so the object
                    		// literal never ends in a trailing comma.
                    		if(addComma)
                    			bw.append(",");
                    		else
                    			addComma = true;
                    		// The name is written as is and the value with the escaping applied
                    		// above, both inside double quotes.
                    		bw.append('"').append(key_value[1]).append('"').append(":").append('"').append(key_value[2]).append('"');
                    		bw.newLine();
                    	}
                    	bw.append("});");
                    	bw.close();
                    }
                }
            }
			mapWarningsWriter.close();
		}

	/**
	 * Without outputDirPath, the first `depth` path segments below sourceDirPath are kept, then
	 * "localization/<locale parts>" is inserted, then the rest follows. For example, with
	 * sourcedir /s, file /s/web/app/a_bundle.js, depth 1 and locale it_IT, the result is
	 * /s/web/localization/it/IT/app/a_bundle.js. With outputDirPath, the result is
	 * <out>/it/IT/web/app/a_bundle.js. originalFilePath must start with the absolute form of sourceDirPath.
	 */
	private static String getNewBundleFilePath(String sourceDirPath, String originalFilePath, String[] localePathParts, String outputDirPath, int depth)
	{
		// The substring leaves the part after the source root with its leading separator, for
		// example /web/app/a_bundle.js; the tokenizer below skips that empty leading piece.
		String relativePath = originalFilePath.substring(new File(sourceDirPath).getAbsolutePath().length());
		String newBundleFilePath;
		if(outputDirPath != null)
		{
			newBundleFilePath = outputDirPath;
			for (int i = 0; i < localePathParts.length; i++) {
				newBundleFilePath = newBundleFilePath+SEP+ localePathParts[i];
			}
			newBundleFilePath += relativePath;
		}
		else
		{
			newBundleFilePath = sourceDirPath;
			int count=1;
			StringTokenizer st = new StringTokenizer(relativePath, SEP);
			// Keeps at most depth leading segments, so depth 0 puts localization directly under
			// sourcedir.
			while(st.hasMoreElements() && count<=depth){
				count++;
				String part = (String) st.nextElement();
				newBundleFilePath += SEP+part;
			}
			newBundleFilePath += SEP+"localization";
			for (int i = 0; i < localePathParts.length; i++) {
				newBundleFilePath = newBundleFilePath+SEP+ localePathParts[i];
			}
			while(st.hasMoreElements()){
				String part = (String) st.nextElement();
				newBundleFilePath += SEP+part;
			}
		}
		return newBundleFilePath;
	}

	private static Map<String, String>[] getBundleIndexKeyValueMaps(File bundleIndexFile) throws FileNotFoundException, IOException
	{
		// Keys are stored with '/' separators so they match the names that map mode builds from
		// file paths.
		Map<String, String> keyValueMap 	= new HashMap<String, String>();
		Map<String, String> keyCommentsMap 	= new HashMap<String, String>();
		FileReader fr = new FileReader(bundleIndexFile);
		BufferedReader br  = new BufferedReader(fr);
		String line = null;
		String comment = "";

		int lineCount = 0;
		while ((line=br.readLine()) != null)
		{
			lineCount++;
			// Only the first ':' after any leading drive letter splits the line, so a value may contain further colons. Lines
			// with no ':' that are not comments are ignored.
			String[] data = line.split("(?<!^[A-Za-z])" + SEP_KEY,2); // data[0]: key | data[1]: value

			// skip all lines upto line 7
			if(lineCount > 7 && (data.length == 2 || line.startsWith("#")))
			{
				// Only the most recent '#' line is kept, so a later comment line replaces an
				// earlier one still waiting for a key.
				if(line.startsWith("#")){
					comment = line;
					continue;
				}
				else if(comment.equals("")){
					String key = data[0];
					if(key.contains("\\"))
					{
						key = key.replace("\\", "/");
					}
					keyValueMap.put(key, data[1]);
					continue;
				}
				else{
					String key = data[0];
					if(key.contains("\\"))
					{
						key = key.replace("\\", "/");
					}
					keyValueMap.put(key, data[1]);
					keyCommentsMap.put(key, comment);
					comment = "";
					continue;
				}
			}
		}
		br.close();
		// Returned as a raw two-element array, which is why the class suppresses unchecked
		// warnings.
		return new Map[] {keyValueMap, keyCommentsMap};
	}

	/**
	 * Writes to standard output, and only when DEBUG is set.
	 */
	static void debug(String msg)
	{
        if(DEBUG)
            System.out.println(msg);
	}

	/**
	 * Writes to standard error whatever DEBUG says.
	 */
	static void error (String msg)
	{
		// Always print errors
		System.err.println(msg);
	}

	/**
	 * Writes to standard error and only when VERBOSE is set.
	 */
	static void verbose(String msg)
	{
		if(VERBOSE)
			System.err.println(msg);
	}

	/**
	 * Writes bundle-index.properties and warnings_indexMode.log into indexdir, creating the
	 * directory when it is missing.
	 */
	public static void generateIndex(Map<String, ?> opts) throws IOException, OptionError
	{
		String indexDirPath 	= (String)opts.get(OPT_KEY_INDEXDIR);
		String sourceDir 		= (String)opts.get(OPT_KEY_SOURCEDIR);
		String msgFormatOpt 	= (String)opts.get(OPT_KEY_MESSAGEFORMATVAL);
		// the message format is optional and defaults to NLS_MESSAGEFORMAT_VAR
		String msgFormatValue 	= msgFormatOpt == null ? "NLS_MESSAGEFORMAT_VAR" : msgFormatOpt.toUpperCase();

		// Both directories are required; only sourcedir has to exist beforehand.
		if (indexDirPath == null || sourceDir == null)
			throw new OptionError("Insufficient number of arguments for generating bundle index.");

		// argument validations
		File srcDir = new File(sourceDir);
		if (!srcDir.exists())
			throw new OptionError("`sourcedir` does not exist: " + sourceDir);

		File outDir = new File(indexDirPath);
		if (!outDir.exists())
		{
			debug("creating output directory: " + outDir);
			outDir.mkdirs();
		}
		else if (outDir.isFile()) {
			throw new OptionError("Index directory is a *file*! - " + indexDirPath);
		}

		String pathprefix="";
		if(opts.containsKey(OPT_KEY_PREFIX))
			pathprefix = (String)opts.get(OPT_KEY_PREFIX);

		debug("Searching *_bundle.js files in directory:"+sourceDir);

		// output streams to write bundle index
		BufferedWriter bundleWriter = new BufferedWriter(new FileWriter(outDir.getAbsolutePath()+File.separator+INDEX_BUNDLE));
		// Both writers overwrite the files from any earlier run.
		BufferedWriter indexWarningsWriter = new BufferedWriter(new FileWriter(outDir.getAbsolutePath()+File.separator+INDEX_MODE_WARNINGS_FILE));

		// Index warnings:
		// 1. DUPLICATE_KEY: duplicate key definitions
		// 2. MISSING_COMMENT: Non-localizable text. If the text contains placeholders, then this needs to be confirmed
		//		and localized manually

		int depth = getDepth(opts);
		// One entry per bundle file keyed by absolute path; the TreeMap below holds the flattened
		// keys so the output comes out sorted by key.
		HashMap<String, BundleIndex> index = new HashMap<String, BundleIndex>();
		TreeMap<String, String> bundleIndex_keyValueMap = new TreeMap<String, String>();
		HashMap<String, String> key_CommentsMap = new HashMap<String, String>();

		// Uses the same -depth start as map mode so both see the same set of files.
		scanAndIndexBundles(new File(sourceDir), index, -depth);

        Iterator<Map.Entry<String, BundleIndex>> itr = index.entrySet().iterator();
        while (itr.hasNext()) {

            Map.Entry<String, BundleIndex> entry = itr.next();
            String fileName = entry.getKey();
            String relativeName = fileName;
        	// Must stay identical to the key building in generateLocalizedFilesForALocale.
        	if(relativeName.contains("\\"))
        	{
            	relativeName = relativeName.replace("\\", "/");
        	}
        	if(pathprefix != null && pathprefix.length() > 0)
        	{
        		if(pathprefix.contains("\\"))
        		{
        			pathprefix = pathprefix.replace("\\", "/");
        		}
        		if(relativeName.startsWith(pathprefix))
        		{
        			relativeName = relativeName.substring(pathprefix.length());
        			if(relativeName.startsWith("/"))
        				relativeName = relativeName.substring(1);
        		}
        	}

            BundleIndex bi = entry.getValue();

            Iterator<Map.Entry<String, List<String[]>>> itr2 = bi.getIndex().entrySet().iterator();
            while (itr2.hasNext()) {

                Map.Entry<String, List<String[]>> classEntry = itr2.next();
                String className = classEntry.getKey();
                List<String[]> bundles = classEntry.getValue();

                for (int i = 0; i < bundles.size(); i++) {

					String[] bundle = bundles.get(i);
					// A blank comment after trimming counts as no comment.
					String comment = bundle[0].trim();
					String varName = bundle[1];
					String value = bundle[2];

					String key = relativeName+ "/"+ className+ "/"+ varName;
					// A repeat of the same file, class and name can come from a class that is
					// declared twice in one file, since BundleIndex merges both declarations into
					// one list.
					if(bundleIndex_keyValueMap.containsKey(key))
					{
						indexWarningsWriter.append("DUPLICATE_KEY: Duplicate key \""+varName+"\" having value "+
													"\""+value+"\" found in class \""+className+"\" defined in file "+
													"\""+fileName+"\"."+" This logged value would replace the previous occurence."+
													" Any comments meant for the previous value would also be replaced as well.");
						indexWarningsWriter.newLine();
						// Clears the earlier comment; if the repeat has its own comment the next
						// step sets it, otherwise the key is written with none.
						key_CommentsMap.put(key, null); //replacement of comments
					}
					if (comment.length() > 0)
						key_CommentsMap.put(key, comment);
					// A value with a '}' (for example a {0} placeholder) but no comment is flagged
					// for manual review.
					if (value.contains("}") && comment.length() == 0)
					{
						indexWarningsWriter.append("MISSING_COMMENT: Comment not found for variable \""+varName+"\" having value "+
													"\""+value+"\" in class \""+className+"\" defined in "+"file \""+fileName+"\".");
						indexWarningsWriter.newLine();
					}
					// The later value wins for a duplicated key.
					bundleIndex_keyValueMap.put(key, value);
				}
            }
        }

        //write to bundle index properties file
        Iterator<Map.Entry<String, String>> bundleIndex_keyValueMapItr = bundleIndex_keyValueMap.entrySet().iterator();
        bundleWriter.append(COPYRIGHT_COMMENT);
        bundleWriter.newLine();
        bundleWriter.append("# "+msgFormatValue);
        bundleWriter.newLine();
        bundleWriter.append(NLS_ENCODE_COMMENT);
        bundleWriter.newLine();
        while (bundleIndex_keyValueMapItr.hasNext()) {
        	Map.Entry<String, String> entry = bundleIndex_keyValueMapItr.next();
        	String key = entry.getKey();
        	String value = entry.getValue();
        	String comment = key_CommentsMap.get(key);
        	// A comment becomes a '#' line directly above its key, which is the pairing
        	// getBundleIndexKeyValueMaps expects.
        	if(comment != null){
        		bundleWriter.append("#").append(comment);
	        	bundleWriter.newLine();
        	}
        	// Values are written unescaped; a value that contains ':' still reads back whole
        	// because only the first separator splits.
        	bundleWriter.append(key).append(SEP_KEY).append(value);
        	bundleWriter.newLine();
        }
        bundleWriter.close();
        indexWarningsWriter.close();
	}

	/**
	 * Returns 0 when the option is absent. A value given without '=' reaches parseInt as null and,
	 * like any non-numeric text, turns into an OptionError.
	 */
	private static int getDepth(Map<String, ?> opts) {

		int depth = 0;
		if(opts.containsKey(OPT_KEY_WEBCONTENT_DEPTH))
		{
			try{
				depth = Integer.parseInt((String) opts.get(OPT_KEY_WEBCONTENT_DEPTH));
				if(depth < 0)
				{
					throw new OptionError("Non-negative value of "+OPT_KEY_WEBCONTENT_DEPTH+" is not supported.");
				}
			}
			catch(NumberFormatException e){
				throw new OptionError("Invalid value passed for option key: "+OPT_KEY_WEBCONTENT_DEPTH);
			}
		}
		return depth;
	}

	/**
	 * Recursively collects bundle files into index and returns the same map. Each directory level
	 * adds one to currentDepth, files are parsed only at a depth above 0, and directories whose
	 * URL matches FILTER_REGEX are skipped together with their contents.
	 */
	private static Map<String, BundleIndex> scanAndIndexBundles(File file, Map<String, BundleIndex> index, int currentDepth) {

		try {
			if(!file.exists()){
				debug("file doesnt exist : "+file.getAbsolutePath()+" "+file.getName());
			}
			// bundle files are only indexed once the scan is below the webcontent depth
			else if(currentDepth > 0 && (file.isFile())) {
				if(file != null && file.getName().endsWith("_bundle.js")) {
					debug("indexing file: "+file.getAbsolutePath());
					// Keyed by absolute path, which map mode later turns into the relative part of
					// each key.
					index.put(file.getAbsolutePath(), parseBundles(file));
				}
			} else if(file.isDirectory()) {
				if (file.toURL().toExternalForm().matches(FILTER_REGEX)) {
					debug("directory filtered from index: "+file.getPath());
				} else {
				verbose("searching for bundle in directory: "+file.getAbsolutePath());
				int newDepth = currentDepth + 1;
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) scanAndIndexBundles(files[i], index, newDepth);
				}
			}
			else{
				// Reached for plain files at depth 0 or less, which stay unindexed.
				debug("'"+file.getName()+"'is not a file OR currentDepth has reached limit :"+currentDepth);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return index;
	}

	private static BundleIndex parseBundles(File file) throws IOException {

		// Enter a Rhino context for this parse; it is exited again in the finally block.
		Context cx = ContextFactory.getGlobal().enterContext();
		try {
			// A fresh scope is created for each file, so the parser script is evaluated again for
			// every bundle.
			Scriptable scope = cx.initStandardObjects();
			cx.evaluateReader( scope, getParserReader(), BUNDLE_PARSER_JS, 1, null );

			// The dotted name is resolved one property at a time by getJSObject.
			Scriptable BundleParser = getJSObject("sci.ide.BundleParser", scope);
			Function getClazzBundles = (Function)getJSObject("getClazzBundles", BundleParser);
			// Calls getClazzBundles with the file text and true, with BundleParser as 'this'; the
			// returned JSON string must be an array of {className, entrys} objects as read by
			// BundleIndex.
			String bundlesStr = (String)getClazzBundles.call(cx, scope, BundleParser, new Object[] {getContents(file), Boolean.TRUE});

			JSONArray bundles = JSONArray.fromObject( bundlesStr );
			return new BundleIndex(bundles) ;
		} finally {
			// exit the rhino context 
			Context.exit();
		}
	}

	/**
	 * "sci.ide.BundleParser" is split into "sci" and "ide.BundleParser"; scope.sci is looked up
	 * and the rest resolved against it, until one segment is left.
	 */
	private static Scriptable getJSObject(String path, Scriptable scope) {
		String[] paths = path.split("[.]", 2);
		Scriptable object = (Scriptable)scope.get(paths[0], scope);
		if(paths.length==1) return object;
		return getJSObject(paths[1], object);
	}

	private static Reader getParserReader() throws IOException {
		// The script is read from the classpath next to this class, using the platform default
		// charset.
		Reader reader =	new InputStreamReader(
				SCJSBundleUtil.class.getResourceAsStream(BUNDLE_PARSER_JS) );
		return reader;
	}

	/**
	 * The file is decoded as UTF-8 and copied one char at a time. Reading stops at end of stream,
	 * and also at the first zero char.
	 */
	private static String getContents(File file) throws IOException {
		Reader is = new InputStreamReader(new FileInputStream(file), "UTF-8");
		StringWriter sw = new StringWriter();
		int c;
		while ((c = is.read())>0) sw.write(c);
		is.close();
		return sw.getBuffer().toString();
	}

	/**
	 * Renders strings in quotes, lists as [a,b], maps as {k:v} and object arrays as {a,b},
	 * recursing into elements; other values, including null, go through StringBuffer.append. Used
	 * by main to echo arguments and options.
	 */
	public static String toString( Object object ) {
	  return toStringBuffer(object).toString();
	}

	public static StringBuffer toStringBuffer( Object object ) {
	  StringBuffer sb = new StringBuffer();

	  if( object instanceof String ) {
	    toStringBuffer( (String)object, sb );
	  }
	  else if( object instanceof List ) {
	    toStringBuffer( sb, (List)object );
	  }
	  else if( object instanceof Map ) {
	    toStringBuffer( sb, (Map)object );
	  }
	  else if( object instanceof Object[] ) {
	    // main's String[] args arrive here, so they print like {"-index","-sourcedir=/s"}.
	    toStringBuffer( sb, (Object[])object );
	  }
	  else
	    sb.append( object );

	  return sb;
	}

	private static void toStringBuffer(String object, StringBuffer sb) {
	  sb.append("\"");
	  // Quotes inside the string are not escaped, so the output is only meant for reading.
	  sb.append( object );
	  sb.append("\"");
	}

	private static void toStringBuffer(StringBuffer sb, Object[] array) {
	  boolean b = false;
	  sb.append("{");
	  for( int i = 0; i < array.length; i++ ) {
		if( b == true ) sb.append( "," );
		b = true;
		Object o = array[i];
		sb.append( toStringBuffer( o ) );
	  }
	  sb.append("}");
	}

	private static void toStringBuffer(StringBuffer sb, Map<?, ?> map) {
	  boolean b = false;
	  sb.append("{");
	  Iterator<?> iterator = map.entrySet().iterator();
	  while( iterator.hasNext() ) {
		if( b == true ) sb.append( "," );
		b = true;
		Map.Entry<?, ?> entry = (Map.Entry)iterator.next();
		sb.append( toStringBuffer( entry.getKey() ) );
		sb.append( ":" );
		sb.append( toStringBuffer( entry.getValue() ) );
	  }
	  sb.append("}");
	}

	private static void toStringBuffer(StringBuffer sb, List<?> list) {
	  boolean b = false;
	  sb.append("[");
	  Iterator<?> iterator = list.iterator();
	  while( iterator.hasNext() ) {
		if( b == true ) sb.append( "," );
		b = true;
		Object o = iterator.next();
		sb.append( toStringBuffer( o ) );
	  }
	  sb.append("]");
	}

	/**
	 * "-k=v" stores v under k, "-k" stores null, and each bare argument is added to a list under
	 * the most recent key. For example "-index -sourcedir=/s -indexfiles a b" gives index=null,
	 * sourcedir=/s and indexfiles=[a, b].
	 */
	private static Map<String, ?> parseArguemnts(String[] args)
	{
		Map<String, Object> opts = new HashMap<String, Object>();
		String key = null;
		String value = null;
		for (int i= 0,len = args.length; i < len; i++) {
			String arg =args[i];
			if (arg.charAt(0) == '-') {
				// its a command key=value
				key = arg.substring(1);
				value = null;
				int indexOfEq = key.indexOf('=');
				if(indexOfEq >= 0) {
					value = key.substring(indexOfEq+1);
					key = key.substring(0,indexOfEq);
				}
				// A repeated option replaces whatever was stored for it before.
				opts.put(key, value);
				debug("options: "+key +" , "+value);
			} else {
				// Bare values before any option are gathered under __anonvalues__.
				if(key==null) key = OPT_KEY_ANON;
				// anon value
				List<String> l = null;
				Object o = opts.get(key);
				// A key that already holds a String is turned into a list that keeps the String as
				// its first element.
				if (o instanceof String) {
					// there already is a value for this key
					l = new ArrayList<String>();
					l.add((String)o);
					opts.put(key, l);
				} else if (o instanceof List) {
					l = (List<String>)o;
				} else {
					// its a totally new key
					l = new ArrayList<String>();
					opts.put(key, l);
				}
				l.add(arg);
			}
		}
		return opts;
	}

	/**
	 * Unchecked, so getDepth and the mode methods can throw it without declaring it, and main
	 * catches it to print usage.
	 */
	private static class OptionError extends RuntimeException
	{
		private static final long serialVersionUID = 498523439692339640L;

		public OptionError(String msg) { super(msg); }

	}

	/**
	 * Holds the parser result for one bundle file, grouped by class name; both modes iterate over
	 * getIndex().
	 */
	static class BundleIndex implements Serializable
	{
		// class name -> [java-doc-comment, name, value]*
		private final Map<String, List<String[]>> class2EntriesMap = new HashMap<String, List<String[]>>();

		private static final long serialVersionUID = 1899223830803736598L;

		/**
		 * Each array element must have className and entrys, and each entry must be a [comment,
		 * name, value] array of strings. Classes with no entries are skipped, and a class name
		 * seen twice merges its entries into one list.
		 */
		public BundleIndex(JSONArray bundles)
		{
			ListIterator classIterator = bundles.listIterator();
			while(classIterator.hasNext()){
				JSONObject object = (JSONObject) classIterator.next();
				String className = object.getString("className");
				JSONArray entrys = object.getJSONArray("entrys");
				if(entrys.size()==0){
					continue; //no bundles found in this class
				}
				//register all entries in bundles for this class.
				List<String[]> l = class2EntriesMap.get(className);
				if(l == null)
				{
					l = new ArrayList<String[]>();
					class2EntriesMap.put(className, l);
				}
				ListIterator entryIterator = entrys.listIterator();
				while (entryIterator.hasNext()) {
					JSONArray entryArray = (JSONArray) entryIterator.next();
					String[] entry = (String[])entryArray.toArray(new String[0]);
					String value = entry[2];
					if(value != null){
						// strip the surrounding double-quotes from values that are quoted arrays or objects
						if(value.matches(REGEX_JSON_VALUE_BUG_FILTER)) {
							entry[2] = value.substring(1,value.length()-1);
						}
					}
					l.add(entry);
				}
			}
		}

		/**
		 * Returns the internal map itself, not a copy.
		 */
		public Map<String, List<String[]>> getIndex() { return class2EntriesMap; }

		/**
		 * Uses the outer toStringBuffer, so entries print like {"Cls":[{"c","name","v"}]}.
		 */
		@Override public String toString() { return toStringBuffer(class2EntriesMap).toString(); }
	}
}
