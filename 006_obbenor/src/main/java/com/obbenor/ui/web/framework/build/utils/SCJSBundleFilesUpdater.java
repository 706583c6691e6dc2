package com.obbenor.ui.web.framework.build.utils;

import com.obbenor.ui.web.framework.build.utils.SCJSBundleUtil.BundleIndex;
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
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import net.sf.json.JSONArray;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class SCJSBundleFilesUpdater {

	private static boolean DEBUG = false;
	private static final String OPT_KEY_DEBUG = "debug";

	// directories whose URL matches this regex are skipped while scanning
	private static String FILTER_REGEX = ".*/localization/.*";

	// index-to-value map of the original bundle-index, read once before it is rewritten
	private static Map<String, String> originalIndex2valueMap;

	private static final String SEP = File.separator;
	private static final String OPT_KEY_ANON = "__anonvalues__";
	private static final String OPT_KEY_IGNOREFILTER = "ignorefilter";
	private static final String OPT_KEY_SOURCEDIR = "sourcedir";
	private static final String OPT_KEY_INDEXDIR = "indexdir";
	private static final String OPT_KEY_INDEXFILES = "indexfiles";
	private static final String OPT_KEY_WEBCONTENT_DEPTH = "webcontentdepth";
	private static final String OPT_KEY_PREFIX = "prefix";
	private static final String INDEX_BUNDLE = "bundle-index.properties";
	private static final String INDEX_COMMENTED = "context-index";
	private static final String FILE_OPTS = "opts";
	private static final String DUPLICATE_KEYS_MAP = "duplicate-keys-map";
	private static final String INDEX_MODE_WARNINGS_FILE = "warnings_indexMode.log";
	private static final String UPDATE_WARNINGS_FILE = "update_warnings.log";
	private static final String UPDATE_LOG_FILE = "update.log";
	private static final String UPDATED_KEYS_FILE = "keys_updated";

	private static final String NLS_MESSAGEFORMAT_COMMENT = "# NLS_MESSAGEFORMAT_VAR";
	private static final String NLS_ENCODE_COMMENT = "# NLS_ENCODING=UNICODE";

	private static final String SEP_COMMENT = "::";
	private static final String SEP_KEY = ":";
	private static final String SEP_FILE_NAME = "/";
	private static final String SEP_DUPLICATE_KEYS = "||__||__||";
	private static final String SEP_DUPLICATE_KEYS_FOR_REGEX = "\\|\\|__\\|\\|__\\|\\|"; //This is used for while splitting the string.
	private static final String BUNDLE_PARSER_JS = "/com/obbenor/ui/web/framework/build/utils/bundle_parser.js";

	/**
	 * Entry point. Options are parsed first so that debug and ignorefilter take effect before any
	 * scanning starts. Only IOException is caught here; an OptionError propagates out of main.
	 */
	public static void main(String[] args) {
		try {
			Map<String, ?> opts = parseArguemnts(args);
			if (opts.containsKey(OPT_KEY_DEBUG)) {
				DEBUG = true;
			}
			if (!SCUIUtils.isVoid(opts.get(OPT_KEY_IGNOREFILTER))) {
				FILTER_REGEX = (String) opts.get(OPT_KEY_IGNOREFILTER);
				debug("changed FILTER_REGEX to: " + FILTER_REGEX);
			}
			debug("Started updating contents of bundle-index files...");
			updateBundleFiles(opts, args);
			debug("Update completed.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses arguments of the form "-key", "-key=value" and bare values. A bare value is appended
	 * to the list of the most recent key. For example, "-indexfiles=a b" gives indexfiles = [a,
	 * b], and "-indexfiles a" gives [a]. A bare value seen before any key is stored under
	 * OPT_KEY_ANON. Repeating a key replaces its earlier value. An empty argument would fail at
	 * charAt(0).
	 */
	private static Map<String, ?> parseArguemnts(String[] args) {
		Map<String, Object> opts = new HashMap<String, Object>();
		String key = null, value = null;
		for (int i = 0, len = args.length; i < len; i++) {
			String arg = args[i];
			if (arg.charAt(0) == '-') {
				key = arg.substring(1);
				value = null;
				final int indexOfEq = key.indexOf('=');
				if (indexOfEq >= 0) {
					value = key.substring(indexOfEq + 1);
					key = key.substring(0, indexOfEq);
				}
				opts.put(key, value);
				debug("options: " + key + " , " + value);
			} else {
				if (key == null) {
					key = OPT_KEY_ANON;
				}
				List<String> l = null;
				Object o = opts.get(key);
				// A single String value is turned into a list when a second value arrives, so
				// callers must accept both a String and a List.
				if (o instanceof String) {
					l = new ArrayList<String>();
					l.add((String) o);
					opts.put(key, l);
				} else if (o instanceof List) {
					l = (List<String>) o;
				} else {
					l = new ArrayList<String>();
					opts.put(key, l);
				}
				l.add(arg);
			}
		}
		return opts;
	}

	static void debug(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}

	/**
	 * Regenerates bundle-index.properties in the index directory with path based
	 * keys (file/class/variable) in place of the numeric indexes, and rewrites
	 * each localized index file given with the indexfiles option accordingly.
	 * Values containing '}' are resolved through the context-index comments
	 * file; the other values are resolved by their value in the original
	 * bundle-index. The index directory also receives update.log, a per-locale
	 * update log, keys_updated, update_warnings.log (UPDATE_ISSUE records),
	 * warnings_indexMode.log (DUPLICATE_KEY and MISSING_COMMENT records) and
	 * duplicate-keys-map.
	 * 
	 * @param opts parsed command line options
	 * @param args the raw command line arguments
	 */
	public static void updateBundleFiles(Map<String, ?> opts, String[] args)
			throws IOException, OptionError {
		// sourcedir, indexdir and indexfiles are required. The index directory may be missing, but
		// it must not be a regular file.
		String sourceDirPath = (String) opts.get(OPT_KEY_SOURCEDIR);
		if (sourceDirPath == null) {
			throw new OptionError("source directory path not found");
		}

		String origIndexDirPath = (String) opts.get(OPT_KEY_INDEXDIR);
		if (origIndexDirPath == null) {
			throw new OptionError("index directory path not found");
		}

		Object indexFiles = opts.get(OPT_KEY_INDEXFILES);
		if (indexFiles == null) {
			throw new OptionError("index files not found");
		}

		File origIndexDir = new File(origIndexDirPath);
		if (origIndexDir.isFile()) {
			throw new OptionError("Index directory is a *file*! - "
					+ origIndexDirPath);
		}

		int depth = getDepth(opts);

		String pathprefix = "";
		if (opts.containsKey(OPT_KEY_PREFIX)) {
			pathprefix = (String) opts.get(OPT_KEY_PREFIX);
		}

		String origBundleIndexDirPath = origIndexDirPath + SEP + INDEX_BUNDLE;
		File oldBundleIndexFile = new File(origBundleIndexDirPath);
		File oldCommentsIndexFile = new File(origIndexDirPath + SEP
				+ INDEX_COMMENTED);

		Map<String, String[]> commentedIndex = null;
		if (!oldBundleIndexFile.exists()) {
			throw new RuntimeException("File not found: "
					+ oldBundleIndexFile.getAbsolutePath());
		} else if (!oldCommentsIndexFile.exists()) {
			debug("The comments file was not found: "
					+ oldCommentsIndexFile.getAbsolutePath()
					+ ". Assuming no context sensitive"
					+ " comments were present in js bundle files.");
			commentedIndex = new HashMap<String, String[]>();
		} else {
			commentedIndex = getCommentedBundleIndex(oldCommentsIndexFile);
		}

		HashMap<String, BundleIndex> bndlIndxMap = new HashMap<String, BundleIndex>();
		File sCdir = new File(sourceDirPath);
		// Scanning starts at -depth, and each directory level adds one. A file is indexed only
		// when its level is above 0. With depth 0, files directly in sourcedir are indexed; with
		// depth 2, they must sit at least two directories below it.
		scanAndIndexBundles(sCdir, bndlIndxMap, (-depth));

		// Both index maps are read once, before any call below rewrites
		// bundle-index.properties.
		Map<String, String>[] indexValueMaps = getBundleIndexValueMap(oldBundleIndexFile);
		Map<String, String> value2indexMap = indexValueMaps[1];
		originalIndex2valueMap = indexValueMaps[0];

		// indexfiles is either a single path or a list, depending on how parseArguemnts collected
		// it.
		if (indexFiles instanceof String) {
			generateUpdatedBundleFiles(bndlIndxMap, commentedIndex, value2indexMap,
					(String) indexFiles, sourceDirPath, origIndexDirPath, depth,
					pathprefix);
		} else {
			List<String> files = (List<String>) indexFiles;
			Iterator<String> itr = files.iterator();
			while (itr.hasNext()) {
				final String path = itr.next();
				generateUpdatedBundleFiles(bndlIndxMap, commentedIndex, value2indexMap,
						path, sourceDirPath, origIndexDirPath, depth, pathprefix);
			}
		}
	}

	/**
	 * Rewrites one localized index file using path-based keys. It also regenerates
	 * bundle-index.properties and the log files in the index directory. Each FileWriter truncates
	 * its file, so every call replaces the outputs of the previous call.
	 */
	private static void generateUpdatedBundleFiles(
			HashMap<String, BundleIndex> bndlIndxMap,
			Map<String, String[]> commentedIndexDataMap,
			Map<String, String> valueToIndexMap, String newIndexFilePath,
			String sourceDirPath, String origIndexDirPath, int depth,
			String pathprefix) throws FileNotFoundException, IOException {
		String index = null;
		String savedValue = null;
		String key = null;

		File localizedIndexFile = new File(newIndexFilePath);
		File originalIndexFile = new File(origIndexDirPath + SEP
				+ INDEX_BUNDLE);

		// The original index map is read once in updateBundleFiles, before any writer on
		// bundle-index.properties empties that file.
		Map<String, String> index2valueMap = originalIndex2valueMap;

		Map<String, String>[] localizedIndexValueMaps = getBundleIndexValueMap(localizedIndexFile);
		Map<String, String> localizedIndex2valueMap = localizedIndexValueMaps[0];

		/**
		 * Parse the newIndexFilename to get the locale.
		 * */
		String[] parts = localizedIndexFile.getName().split("_");
		int newLength = parts.length - 1;
		if (parts[newLength] != null
				&& parts[newLength].endsWith(".properties")) {
			parts[newLength] = parts[newLength].substring(0,
					parts[newLength].length() - 11);
		}
		String[] localePathParts = new String[newLength];
		System.arraycopy(parts, 1, localePathParts, 0, (newLength));
		String localeString = "";
		for (int i = 0; i < localePathParts.length; i++) {
			localeString += "_" + localePathParts[i];
		}

		BufferedWriter bundleWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + INDEX_BUNDLE));
		BufferedWriter localized_bundleWriter = new BufferedWriter(new FileWriter(
				newIndexFilePath));
		BufferedWriter updateLogWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + UPDATE_LOG_FILE));
		BufferedWriter updatedKeysWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + UPDATED_KEYS_FILE));
		BufferedWriter updateWarningsWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + UPDATE_WARNINGS_FILE));
		// The per-locale log name is "update" plus localeString plus ".log".
		BufferedWriter locale_updateLogWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP
						+ UPDATE_LOG_FILE.substring(0, UPDATE_LOG_FILE.indexOf("."))
						+ localeString + ".log"));
		BufferedWriter indexWarningsWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + INDEX_MODE_WARNINGS_FILE));
		BufferedWriter duplicateKeysWriter = new BufferedWriter(new FileWriter(
				origIndexDirPath + SEP + DUPLICATE_KEYS_MAP));

		// Comments are stored per key so that the final bundle-index writer can emit each
		// "#comment" line directly above its key.
		HashMap<String, String> key_CommentsMap = new HashMap<String, String>();
		/*
		 * Maps each value to the first key written for it, so that later keys
		 * with the same value are recorded as duplicates.
		 * */
		HashMap<String, String> reverseBundleIndex_keyValueMap = new HashMap<String, String>();

		/** Maps the first key of a value to the other keys sharing that value,
		 * joined by SEP_DUPLICATE_KEYS.
		 * */
		TreeMap<String, String> duplicate_keyMap = new TreeMap<String, String>();
		// Inverse of duplicate_keyMap: it maps each duplicate key to the first key that owns the
		// same value, so the key can be removed later without a search.
		HashMap<String, String> reverseDuplicate_keyMap = new HashMap<String, String>();

		/** Maps key to value. 
		 */
		HashMap<String, String> unique_keyValueMap = new HashMap<String, String>();
		
		/** Keys and values to be written to bundle-index.properties.
		 * A value shared by several keys is kept only under its first key.
		 * */
		TreeMap<String, String> bundleIndex_keyValueMap = new TreeMap<String, String>();
		
		/**
		 * Loop over each indexed bundle js file.
		 * */
		Iterator<Entry<String, BundleIndex>> itr = bndlIndxMap.entrySet()
				.iterator();
		while (itr.hasNext()) {
			final Entry<String, BundleIndex> entry = itr.next();
			String fileName = entry.getKey();
			String relativeName = fileName;
			// The prefix is normalized by turning backslashes into '/' and then '/' into the
			// platform separator. Only after that is it stripped from the absolute file path,
			// along with one leading separator. A path outside the prefix keeps its full absolute
			// name in the key.
			if (pathprefix != null && pathprefix.length() > 0) {
				if (pathprefix.contains("\\")) {
					pathprefix = pathprefix.replace("\\", "/");
				}
				pathprefix = pathprefix.replace(SCJSBundleFilesUpdater.SEP_FILE_NAME,
						SEP);
				if (fileName.startsWith(pathprefix)) {
					relativeName = fileName.substring(pathprefix.length());
					if (relativeName.startsWith(SEP)) {
						relativeName = relativeName.substring(1);
					}
				}
			}
			BundleIndex bi = entry.getValue();

			final Iterator<Entry<String, List<String[]>>> itr2 = bi.getIndex()
					.entrySet().iterator();
			
			// Write the top header information for localized bundle index.
			localized_bundleWriter.append(NLS_MESSAGEFORMAT_COMMENT);
			localized_bundleWriter.newLine();
			localized_bundleWriter.append(NLS_ENCODE_COMMENT);
			localized_bundleWriter.newLine();
			
			/** Loop over each class defined in the bundle file.
			 * */
			while (itr2.hasNext()) {
				final Entry<String, List<String[]>> classEntry = itr2.next();
				String className = classEntry.getKey();
				List<String[]> bundles = classEntry.getValue();
				
				/** Loop over each variable defined in the class.
				 * */
				for (int i = 0; i < bundles.size(); i++) {
					// Each bundle entry is [comment, variable name, value].
					Object bundle[] = (Object[]) bundles.get(i);
					String comment = ((String) bundle[0]).trim();
					String varName = (String) bundle[1];
					String value = (String) bundle[2];
					// The key has the form relativeName/className/varName. For example,
					// "js/a_bundle.js/MyClass/title".
					key = relativeName + SEP_FILE_NAME + className + SEP_FILE_NAME
							+ varName;
					
					/** data[0] will store the index of the key.
					 * data[1] will store the value corresponds to index, data[0].
					 * */
					String[] data = null;
					
					// unique_keyValueMap is updated only after this entry is processed, so this
					// check sees only earlier occurrences of the same key.
					if (unique_keyValueMap.containsKey(key)) {
						indexWarningsWriter.append("DUPLICATE_KEY: Duplicate key \""
								+ varName + "\" having value \"" + value + "\" found in class \""
								+ className + "\" defined in file \"" + fileName + "\"."
								+ " This logged value would replace the previous occurence.");
						indexWarningsWriter.newLine();
					}
					
					// A commented value containing '}' is matched through the context-index file
					// by file name and variable name, not by its text. Its saved value comes from
					// the original index, and it is never entered in the duplicate maps.
					if (comment.length() > 0 && value.contains("}")) { // values containing '}' are resolved through the context-index comments
						// find indexed bundle for the commented value
						data = findCommentedBundle(fileName, comment, varName,
								value, commentedIndexDataMap, index2valueMap);
						if (data != null) {
							index = data[0];
							savedValue = data[1];
							key_CommentsMap.put(key, comment);
							
							/**
							 * New key for the existing value. This was an existing value. Hence, put it in the map.
							 * */
							bundleIndex_keyValueMap.put(key, savedValue);
							
							updateLogWriter.append("Converted INDEX: \"" + index
									+ "\" to " + " key \"" + key + "\" with value \"" + savedValue
									+ "\".");
							updateLogWriter.newLine();
							updatedKeysWriter.append(index + ":" + key);
							updatedKeysWriter.newLine();
							
							// localizedValue is null when the localized file has no entry for this
							// index, and the text "null" is written in that case.
							String localizedValue = localizedIndex2valueMap.get(index);
							
							localized_bundleWriter.append("#").append(comment);
							localized_bundleWriter.newLine();
							localized_bundleWriter.append(key)
								.append(SEP_KEY)
								.append(localizedValue);
							localized_bundleWriter.newLine();
							
							locale_updateLogWriter.append("Converted INDEX: \"" + index
									+ "\" to " + " key \"" + key + "\" with value \"" + localizedValue
									+ "\".");
							locale_updateLogWriter.newLine();
						} else {
							updateWarningsWriter.append("UPDATE_ISSUE: Could not find INDEX for \""
									+ varName + "\" having value \"" + value + "\" found in class \""
									+ className + "\" defined in file \"" + fileName + "\".");
							updateWarningsWriter.newLine();
						}
					} else {
						// The value text is looked up exactly. If the original index holds the
						// same value under several indexes, the last one read wins.
						index = valueToIndexMap.get(value);
						if (index != null) {
							// Only the first key seen for a value is written to bundle-index.
							// Later keys with the same value go to duplicate-keys-map instead.
							if (!reverseBundleIndex_keyValueMap.containsKey(value)) {
								/**
								 * New key for the existing value. This was an existing value. Hence, put it in the map.
								 * */
								bundleIndex_keyValueMap.put(key, value);
								reverseBundleIndex_keyValueMap.put(value, key);
								updateLogWriter.append("Converted INDEX: \"" + index
										+ "\" to " + " key \"" + key + "\" with value \"" + value
										+ "\".");
								updateLogWriter.newLine();
								updatedKeysWriter.append(index + ":" + key);
								updatedKeysWriter.newLine();
								
								String localizedValue = localizedIndex2valueMap.get(index);
								
								localized_bundleWriter.append(key)
									.append(SEP_KEY)
									.append(localizedValue);
								localized_bundleWriter.newLine();
								
								locale_updateLogWriter.append("Converted INDEX: \"" + index
										+ "\" to " + " key \"" + key + "\" with value \"" + localizedValue
										+ "\".");
								locale_updateLogWriter.newLine();
								
								//Handling the case where in this new key is being added which was present before.
								//Then remove that key from the list of duplicated keys 
								String commonKeyInDuplicateMap = reverseDuplicate_keyMap.get(key);
								if (commonKeyInDuplicateMap != null) {
									String oldDuplicateValue = duplicate_keyMap.get(commonKeyInDuplicateMap);
									String updatedDuplicateKeyValue = "";

									//If old duplicate key has more than one values,
									//then only remove this given key.
									if (oldDuplicateValue.indexOf(SEP_DUPLICATE_KEYS) != -1) {
										// split takes a regex, so the escaped form of the
										// separator is used here.
										String[] duplicateKeysArray = oldDuplicateValue.split(SEP_DUPLICATE_KEYS_FOR_REGEX);
										for (int j = 0; j < duplicateKeysArray.length; j++) {
											String aKey = duplicateKeysArray[j];
											if (!aKey.equals(key)) {
												updatedDuplicateKeyValue += aKey + SEP_DUPLICATE_KEYS;
											}
										}
										updatedDuplicateKeyValue = updatedDuplicateKeyValue.substring(0, updatedDuplicateKeyValue.lastIndexOf(SEP_DUPLICATE_KEYS));
										duplicate_keyMap.put(commonKeyInDuplicateMap, updatedDuplicateKeyValue);
									} else {
										duplicate_keyMap.remove(commonKeyInDuplicateMap);
									}
									reverseDuplicate_keyMap.remove(key);
								}
								
							} else {
								String originalKey = reverseBundleIndex_keyValueMap.get(value);
								/*
								 * The value has already been assigned to an earlier key.
								 * E.g., if in bundle-index, there are two keys 
								 * key1:val1
								 * key2:val1
								 * where key1, is the orig key that has appeared previously.
								 **/ 
								if (!unique_keyValueMap.containsKey(key)) {
									/*
									 * Only those keys which do not have value in 
									 * unique_keyValueMap should be added to duplicate key map.
									 * */
									if (duplicate_keyMap.containsKey(originalKey)) {
										String oldDuplicateKeyValue = duplicate_keyMap.get(originalKey);
										String updatedDuplicateKeyValue = oldDuplicateKeyValue + SEP_DUPLICATE_KEYS + key;
										duplicate_keyMap.put(originalKey, updatedDuplicateKeyValue);
									} else {
										duplicate_keyMap.put(originalKey, key);
									}
									reverseDuplicate_keyMap.put(key, originalKey);
								}
							}
						} else {
							updateWarningsWriter.append("UPDATE_ISSUE: Could not find INDEX for \""
									+ varName + "\" having value \"" + value + "\" found in class \""
									+ className + "\" defined in file \"" + fileName + "\".");
							updateWarningsWriter.newLine();
						}
					}
					// The last value wins for a repeated key; the DUPLICATE_KEY warning above
					// records this.
					unique_keyValueMap.put(key, value);
					if (value.contains("}") && comment.length() == 0) { // values containing '}' are expected to carry a comment
						indexWarningsWriter
								.append("MISSING_COMMENT: Comment not found for variable \""
										+ varName + "\" having value \"" + value
										+ "\" in class \"" + className + "\" defined in file \""
										+ fileName + "\".");
						indexWarningsWriter.newLine();
					}
				}
			}
		}
		
		/**
		 * Write all the contents of bundleIndex_keyValueMap into bundle file.
		 * */
		Iterator<Entry<String, String>> bundleIndex_keyValueMapItr = bundleIndex_keyValueMap.entrySet().iterator();
		// Write the top header information for bundle index.
		bundleWriter.append(NLS_MESSAGEFORMAT_COMMENT);
		bundleWriter.newLine();
		bundleWriter.append(NLS_ENCODE_COMMENT);
		bundleWriter.newLine();
		/**
		 * Write bundle-index values, each preceded by its comment if it has one.
		 */
		while (bundleIndex_keyValueMapItr.hasNext()) {
			Entry<String, String> entry = bundleIndex_keyValueMapItr.next();
			String key_s = entry.getKey();
			String value = entry.getValue();
			String comment = key_CommentsMap.get(key_s);
			if (comment == null) {
				/** No comment for the key_s */
				bundleWriter.append(key_s).append(SEP_KEY).append(value);
				bundleWriter.newLine();
			} else {
				bundleWriter.append("#").append(comment);
				bundleWriter.newLine();
				bundleWriter.append(key_s).append(SEP_KEY).append(value);
				bundleWriter.newLine();
			}
		}
		
		// Write Duplicate keys
		Iterator<Entry<String, String>> duplicateKeyItr = duplicate_keyMap.entrySet().iterator();
		while (duplicateKeyItr.hasNext()) {
			Entry<String, String> entry = duplicateKeyItr.next();
			String key_s = entry.getKey();
			String value = entry.getValue();
			duplicateKeysWriter.append(key_s).append(SEP_KEY).append(value);
			duplicateKeysWriter.newLine();
		}
		
		// Writers are closed only on success; an exception above leaves them unflushed.
		bundleWriter.close();
		localized_bundleWriter.close();
		updateLogWriter.close();
		updatedKeysWriter.close();
		locale_updateLogWriter.close();
		updateWarningsWriter.close();
		indexWarningsWriter.close();
		duplicateKeysWriter.close();
	}

	/**
	 * Each line is split on "::" and keyed by its first field. findCommentedBundle reads field 1
	 * as the file path and field 3 as the variable name. A later line with the same first field
	 * replaces the earlier one.
	 */
	private static Map<String, String[]> getCommentedBundleIndex(
			File commentsIndexFile) throws FileNotFoundException, IOException {
		Map<String, String[]> index = new HashMap<String, String[]>();
		FileReader fr = new FileReader(commentsIndexFile);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		while ((line = br.readLine()) != null) {
			String[] data = line.split(SEP_COMMENT);
			index.put(data[0], data);
		}
		br.close();
		return index;
	}

	/**
	 * Returns {index to value, value to index}. Only lines starting with a digit are read, and
	 * each is split at its first ':' only. A digit-led line without ':' would fail at data[1].
	 */
	private static Map<String, String>[] getBundleIndexValueMap(
			File bundleIndexFile) throws FileNotFoundException, IOException {
		Map<String, String> index = new HashMap<String, String>();
		Map<String, String> reverseIndex = new HashMap<String, String>();
		FileReader fr = new FileReader(bundleIndexFile);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		while ((line = br.readLine()) != null) {
			if (line.matches("^\\d+.*")) {
				String[] data = line.split(":", 2); // split only at the first ':', the value may contain more
				index.put(data[0], data[1]);
				reverseIndex.put(data[1], data[0]);
			} else {
				SCJSBundleUtil.verbose("ignored data without index key:" + line);
			}
		}
		br.close();
		return new Map[] { index, reverseIndex };
	}

	/**
	 * Returns {index, original value} for the first context-index entry whose path ends with the
	 * bundle's file name and whose variable name matches. Because the map is a HashMap, which
	 * match comes first is unspecified when several entries fit. Returns null when none match.
	 */
	private static String[] findCommentedBundle(String fileName,
			String comment, String varName, String value,
			Map<String, String[]> commentedIndex,
			Map<String, String> index2ValueMap) {
		// Only the bare file name is compared, so bundles with the same name in different
		// directories can match the same entry.
		fileName = fileName.substring(fileName.lastIndexOf(SEP) + 1);
		Iterator<Entry<String, String[]>> itr = commentedIndex.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Entry<String, String[]> entry = itr.next();
			String index = entry.getKey();
			String[] data = entry.getValue();
			if (data[1].endsWith(fileName) && data[3].equals(varName)) {
				return new String[] { index, index2ValueMap.get(index) };
			}
		}
		return null;
	}

	/**
	 * Recursively collects "*_bundle.js" files, keyed by absolute path. A directory whose URL
	 * matches FILTER_REGEX is skipped together with its whole subtree. The directory depth itself
	 * has no upper limit.
	 */
	private static Map<String, BundleIndex> scanAndIndexBundles(File file,
			Map<String, BundleIndex> index, int currentDepth) {
		try {
			if (!file.exists())
				debug("file doesnt exist : " + file.getAbsolutePath() + " "
						+ file.getName());
			else if ((currentDepth > 0) && file.isFile()) {
				if ((file != null) && (file.getName().endsWith("_bundle.js"))) {
					debug("indexing file: " + file.getAbsolutePath());
					index.put(file.getAbsolutePath(), parseBundles(file));
				}
			} else if (file.isDirectory()) {
				if (file.toURL().toExternalForm().matches(FILTER_REGEX)) {
					debug("directory filtered from index: " + file.getPath());
				} else {
					SCJSBundleUtil.verbose("searching for bundle in directory: "
							+ file.getAbsolutePath());
					final int newDepth = currentDepth + 1;
					File[] files = file.listFiles();
					// listFiles returns null if the directory cannot be read.
					for (int i = 0; i < files.length; i++) {
						scanAndIndexBundles(files[i], index, newDepth);
					}
				}
			} else {
				debug("'" + file.getName()
						+ "'is not a file OR currentDepth has reached limit :"
						+ currentDepth);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return index;
	}

	// Runs bundle_parser.js in Rhino to extract the class bundles of the file.
	private static BundleIndex parseBundles(File file) throws IOException {
		// Every enterContext must be paired with Context.exit, which is why exit sits in finally
		// even when parsing throws.
		Context cx = ContextFactory.getGlobal().enterContext();
		try {
			Scriptable scope = cx.initStandardObjects();
			// The parser script is evaluated again for every file, in a fresh scope.
			cx.evaluateReader(scope, getParserReader(),
					"/com/obbenor/ui/web/framework/build/utils/bundle_parser.js",
					1, null);
			Scriptable BundleParser = getJSObject("sci.ide.BundleParser", scope);
			Function getClazzBundles = (Function) getJSObject("getClazzBundles",
					BundleParser);
			// getClazzBundles returns a JSON string, and BundleIndex is built from the parsed
			// array.
			String bundlesStr = (String) getClazzBundles.call(cx, scope,
					BundleParser, new Object[] { getContents(file), Boolean.TRUE });
			JSONArray bundles = JSONArray.fromObject(bundlesStr);
			return new BundleIndex(bundles);
		} finally {
			Context.exit();
		}
	}

	// Resolves a dotted path such as "a.b.c" starting from the given scope.
	private static Scriptable getJSObject(String path, Scriptable scope) {
		// Splits only at the first dot and recurses. For example, "sci.ide.BundleParser" resolves
		// sci, then ide, then BundleParser.
		String[] paths = path.split("[.]", 2);
		Scriptable object = (Scriptable) scope.get(paths[0], scope);
		if (paths.length == 1) {
			return object;
		}
		return getJSObject(paths[1], object);
	}

	private static Reader getParserReader() throws IOException {
		Reader reader = new InputStreamReader(
				SCJSBundleFilesUpdater.class
						.getResourceAsStream("/com/obbenor/ui/web/framework/build/utils/bundle_parser.js"));
		return reader;
	}

	/**
	 * Reading stops at end of stream or at the first zero char. The file is decoded as UTF-8.
	 */
	private static String getContents(File file) throws IOException {
		Reader is = new InputStreamReader(new FileInputStream(file), "UTF-8");
		StringWriter sw = new StringWriter();
		int c;
		while ((c = is.read()) > 0) {
			sw.write(c);
		}
		is.close();
		return sw.getBuffer().toString();
	}

	/**
	 * Returns 0 when the option is absent. A negative or non-numeric value raises OptionError.
	 */
	private static int getDepth(Map<String, ?> opts) {
		int depth = 0;
		if (opts.containsKey(OPT_KEY_WEBCONTENT_DEPTH)) {
			try {
				depth = Integer.parseInt((String) opts
						.get(OPT_KEY_WEBCONTENT_DEPTH));
				if (depth < 0) {
					throw new OptionError("Non-negative value of "
							+ OPT_KEY_WEBCONTENT_DEPTH + " is not supported.");
				}
			} catch (NumberFormatException e) {
				throw new OptionError("Invalid value passed for option key: "
						+ OPT_KEY_WEBCONTENT_DEPTH);
			}
		}
		return depth;
	}

	private static class OptionError extends RuntimeException {

		private static final long serialVersionUID = 498523439692339645L;

		public OptionError(String msg) {
			super(msg);
		}
	}

}
