/*
 * Runs the JSLint script under Rhino over every .js file found by recursing from a source
 * directory, and gathers all findings into one shared buffer. main reads the arguments, init sets
 * the static options, parse walks the tree and calls jslint for each file, and exit prints totals
 * and writes the buffer to a file or standard output. All state is static: the Rhino context,
 * scope, lint function and options object are built lazily on the first file and reused for the
 * rest, while counters accumulate across calls. exit must follow every jslint call because it adds
 * the summary and leaves the Rhino context.
 */
package com.obbenor.ui.web.framework.build.utils;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

public class SCJSLint {
	
	/***********************
	 * Constants
	 ***********************/
	private final static String JSLINT = "JSLINT";
	private final static String WARNINGS = " warning(s)";
	private final static String FORMAT_TYPE_T = "t";
	private final static String ERRORS = "errors";
	private final static String JS_LINT_PATH = "/com/obbenor/ui/web/framework/build/utils/fulljslint.js";
	private final static String FILE_WARNING_SEPERATOR = "\n------------\n";
	private final static String WARNING_OPTIONS = "warningOptions";
	private final static String FORMAT = "format";
	private final static String ERROR_ONLY = "errorOnly";
	private final static String SRC_DIR = "srcDir";
	private final static String OUTPUT_FILE = "outputFile";
	private final static String NL = System.getProperty("line.separator");
	/**
	 * Used when no warningOptions argument is given; each entry becomes a property set to true in
	 * the options object passed to JSLINT.
	 */
	private final static String[] defWarningOptions = {"onevar", "undef", "forin", "debug", "browser", "eqeqeq", "newcap", "evil"};
	
	private static Function jslintFn;
	private static Context cx;
	private static ScriptableObject scope;	
	/**
	 * Every file's output goes here and is only printed or written in exit.
	 */
	private static StringBuilder jslintBuf = new StringBuilder();
	private static String srcDir;
	private static String outputFile;
	private static String format = FORMAT_TYPE_T;
	private static String[] warningOptions = defWarningOptions;

	/**
	 * warns is reset per file and added to totalWarns in jslint's finally block; in html format it
	 * stays 0, since only appendWarnings increments it.
	 */
	private static int warns = 0;
	private static int totalWarns = 0;
	private static int filesCompiled = 0;
	private static boolean errorOnly = false;
	private static NativeObject optionsObj;
	/**
	 * Set only when the output file already exists; a path to a new file still sends everything to
	 * standard output.
	 */
	private static boolean redirectOutput = false;
	
	public static void main(String[] args) {
		// Usage text per option, printed by printUsage when srcDir is missing.
		Map optionsMap = new HashMap();
		optionsMap.put(SRC_DIR, "source directory");
		optionsMap.put(ERROR_ONLY, "check for errors only - (true) for only error/(false) for all warnings and errors. defaut to false");
		optionsMap.put(FORMAT, "output format - (h) for html/(t) for text. Defaults to 't'. If ''" + ERROR_ONLY	+ "' is set to true, Only html (h) is valid option");
		optionsMap.put(OUTPUT_FILE, "output file path. if file path is not provided or file doesnt exist. all warnings will be directed to standard output");
		optionsMap.put(WARNING_OPTIONS, "warning options (comma separated). default options: [onevar, undef, forin, debug, browser, eqeqeq, newcap, evil]. " +
				"see http://www.jslint.com/ for all warning options");
		
		Map options = new HashMap();
		SCMinify.parseArgs(args, options);
		init(options, optionsMap);
		
		File file = new File(srcDir);
		if (!file.exists()) {
			throw new SCUIException("file doesnt exist : " + file.getAbsolutePath());
		}
		parse(file);
		exit();

	}

	/**
	 * Descends directories depth-first; only files whose names end in ".js" are linted and all
	 * others are ignored.
	 */
	private static void parse(File file) {
		if (file.isDirectory()) {
			File[] fs = file.listFiles();
			for (int i = 0; i < fs.length; i++) {
				file = fs[i];
				parse(file);
			}
		} else {
			if (file.getName().endsWith(".js")) {
				jslint(file);
			}
		}
	}

	private static void init(Map options, Map optionsMap) {
		srcDir = (String) options.get(SRC_DIR);		
		
		errorOnly = SCUIUtils.isTrue((String) options.get(ERROR_ONLY));
		format = (String) options.get(FORMAT);		
		outputFile = (String) options.get(OUTPUT_FILE);
		
		if (!SCUIUtils.isVoid(outputFile) && new File(outputFile).exists()) {
			redirectOutput = true;
		}
		
		String t = (String) options.get(WARNING_OPTIONS);
		if (t != null)
			try {
				// Each comma-separated entry is used as given as a property name of the options
				// object.
				warningOptions = t.split(",");
			} catch (RuntimeException e) {
				//do nothing
			}
		
		if (SCUIUtils.isVoid(srcDir))
			SCMinify.printUsage(SCJSLint.class, optionsMap);
		if (SCUIUtils.isVoid(Boolean.valueOf(errorOnly)))
			errorOnly = false;
		// A missing format, or anything but "h" in any case, becomes "t"; "H" is kept as is, fails
		// the equals("t") test in jslint and so takes the html path.
		if (SCUIUtils.isVoid(format) || !format.equalsIgnoreCase("h"))
			format = FORMAT_TYPE_T;
		if (SCUIUtils.isVoid(warningOptions) || warningOptions.length == 0)
			warningOptions = defWarningOptions;
	}

	public static void jslint(File file) {
		warns = 0;
		try {
			// The first call builds the context, scope and function; later files reuse them.
			if (jslintFn == null) {
				initializeJSLintFn();
			}

			if (optionsObj == null) {
				initializeOptionsObj();
			}

			// JSLINT takes the source text and options, and its findings are then read from its
			// own errors property.
			jslintFn.call(cx, scope, jslintFn, new Object[] {
					SCUIUtils.getFileContent(file), optionsObj });

			NativeArray errs = (NativeArray) jslintFn
					.get(ERRORS, jslintFn);

			if (format.equals(FORMAT_TYPE_T)) {

				appendWarningPrefix(file);
				appendWarnings(file, errs);
				appendNL(NL);
				appendWarnPostfix();
			} else {
				populateReport(file);
			}
		} finally {
			// Runs even if linting throws, so a failing file still counts toward filesCompiled.
			totalWarns += warns;
			if (redirectOutput) {
				System.out.println("compiling file : " + file.getName());
			}
			filesCompiled++;

		}
	}

	private static void appendWarnPostfix() {
		appendNL(String.valueOf(warns)).append(WARNINGS);
		appendNL(FILE_WARNING_SEPERATOR).append(NL);
	}

	private static void populateReport(File file) {
		Function report = (Function) jslintFn.get("report",
				jslintFn);
		// report renders the findings of the latest JSLINT run as HTML, limited to errors when
		// errorOnly is true.
		Object output = report.call(cx, scope, jslintFn,
				new Object[] { errorOnly });
		jslintBuf.append("<h2>" + file.getName() + "</h2> - "
				+ file.getAbsolutePath() + "<br>");
		jslintBuf.append(output).append(NL);
	}

	private static void initializeOptionsObj() {
		optionsObj = new NativeObject();
		boolean boo = true;
		for (int i = 0; i < warningOptions.length; i++) {
			optionsObj.put(warningOptions[i], optionsObj,
					boo);
		}
	}

	private static void initializeJSLintFn() {
		// enterContext binds the context to the current thread; Context.exit in exit releases it.
		cx = ContextFactory.getGlobal().enterContext();
		scope = cx.initStandardObjects();

		InputStream stream = SCJSLint.class
				.getResourceAsStream(JS_LINT_PATH);
		InputStreamReader reader = new InputStreamReader(stream);

		try {
			// Evaluating the script defines the global JSLINT in scope, which is fetched right
			// after.
			cx.evaluateReader(scope, reader, JSLINT, 1, null);
		} catch (IOException e) {
			throw new SCUIException("error in reading", e);
		}

		jslintFn = (Function) scope.get(JSLINT, scope);
	}

	private static void appendWarnings(File file, NativeArray errs) {
		long l = errs.getLength();
		for (int i = 0; i < l; i++) {
			Object object = errs.get(i, jslintFn);
			if (object != null) {
				NativeObject o = (NativeObject) object;

				String reason = (String) o.get("reason", jslintFn);
				// Findings about 'sc' or 'Ext' being undefined are dropped before warns is
				// incremented, so they never count.
				if (reason.startsWith("'sc' is undefined") || reason.startsWith("'Ext' is undefined")) {
					// skip errors like 'sc' undefined, 'Ext' undefined
					continue;
				}

				jslintBuf.append(NL);
				warns++;
				// JavaScript numbers come back from Rhino as Double and are truncated to int, e.g.
				// 12.0 prints as 12.
				appendNL("LineNo : "
						+ ((Double) o.get(
								"line", jslintFn)).intValue());
				appendNL("Charartor : "
						+ ((Double) o.get(
								"character", jslintFn)).intValue());
				appendNL("Reason : "
						+ o.get("reason", jslintFn));

				Object evidence = o.get("evidence",
						jslintFn);

				// When the finding has no evidence property the lookup yields a UniqueTag, and
				// evidence, raw and the a to d parameters are all left out.
				if (!evidence.getClass().getName().equals(
						"org.mozilla.javascript.UniqueTag")) {
					appendNL("Evidence : " + evidence);
					appendNL("Raw :"
							+ o.get("raw", jslintFn));
					appendParam(o, "a");
					appendParam(o, "b");
					appendParam(o, "c");
					appendParam(o, "d");
				}

			}
		}
	}

	/**
	 * The newline goes before the text, and the buffer is returned so callers can chain a further
	 * append on the same line.
	 */
	private static StringBuilder appendNL(String s) {
		jslintBuf.append(NL).append(s);
		return jslintBuf;
	}

	private static void appendParam(NativeObject no,
			String param) {
		Object d = no.get(param, jslintFn);
		// Appends ", value" for each parameter unless its class name is Undefined.
		if (d.getClass().getName() != "org.mozilla.javascript.Undefined") {
			jslintBuf.append(", ").append(d);
		}
	}

	private static void appendWarningPrefix(File file) {
		appendNL("-").append(file.getName());
		appendNL("path :").append(file.getParent());
	}

	public static void exit() {
		// The totals block is written only in text format; html output ends with the last file's
		// report.
		if (format.equals(FORMAT_TYPE_T)) {
			appendNL("=================================");
			appendNL(totalWarns + " warnings/errors in " + filesCompiled
					+ " files.");
			appendNL("=================================").append(NL);
		}

		if (redirectOutput) {
			SCUIUtils.writeToFile(outputFile, jslintBuf
					.toString());
			System.out.println();
			System.out
					.println("Warnings/Errors redirected to '" + outputFile
							+ "' succesfully.");
		} else {
			System.out.println(jslintBuf);
		}
		// Leaves the context entered in initializeJSLintFn.
		Context.exit();
	}
}
