/*
 * Merges several log files into one output file or standard output, formatting each entry with a
 * log4j pattern that adds %f for the source file name. main checks the arguments through an
 * ArgumentParserHelper whose error callbacks print a message and exit with status 1. It then calls
 * mergeLogs, which starts one FileFollower per input file, each feeding its own queue from a
 * shared selector. A LogProducer drains that selector and formats each item. A ThreadStatusMonitor
 * runs all of these tasks, waits for them, and its result sets the exit status to 0 or 101.
 */
package com.obbenor.tools.logutil;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class LogAnalyzer {

	/**
	 * Adds the %f conversion, which reads the file name from the event MDC; every other conversion
	 * character goes to the log4j base parser.
	 */
	private static class FilePatternParser extends PatternParser {

		public FilePatternParser(final String pattern) {
			super(pattern);
		}

		@Override
		protected void finalizeConverter(final char c) {
			PatternConverter pc = null;

			switch (c) {
			case 'f':
				// Precision comes from the braces: %f gives 0 and uses EXTERNAL_FILE, %f{1} uses
				// EXTERNAL_FILE_1, and %f{2} logs an error and keeps EXTERNAL_FILE.
				final int precision = extractPrecisionOption();
				String MDCName = "EXTERNAL_FILE";
				if (precision > 0) {
					if (precision > 1) {
						LogLog.error("Only %f{1} is supported");
					} else {
						MDCName = MDCName + "_" + precision;
					}
				}
				final String name = MDCName;
				pc = new PatternConverter(formattingInfo) {
					@Override
					protected String convert(final LoggingEvent event) {
						final Object val = event.getMDC(name);
						// Returns null when the event carries no file name, because format() fills
						// the MDC only for items with a source.
						return val == null ? null : val.toString();
					}
				};

				// Empties the literal buffer, as the base class does after each converter, so the
				// next literal starts clean.
				currentLiteral.setLength(0);
				break;

			default:
				super.finalizeConverter(c);
			}

			if (pc != null) {
				addConverter(pc);
			}

		}
	}

	public static void main(final String args[]) throws Exception {
		final ArgumentParser parser = new ArgumentParser(args);
		final ArgumentParserHelper helper = new ArgumentParserHelper(parser) {

			@Override
			public void onMissingOption(final String key) {
				// A missing required option, such as -o, ends the run with the usage hint.
				onErrorUsage("Required option: -" + key);
			}

			@Override
			public void onError(final String msg) {
				System.err.println(msg);
				exit();
			}

			@Override
			public void onErrorUsage(final String msg) {
				if (msg != null) {
					System.err.println(msg);
				}
				G11N.printErrString("resources/afc", "Try `mergeLogs -h` for more information");
				exit();
			}

			private void exit() {
				System.exit(1);
			}
		};

		if (helper.checkForHelp()) {
			G11N.printErrString("resources/afc", "mergeLogs [OPTION] -o <outfile> file1.log [file2.log [...]]");
			G11N.printErrString("resources/afc", "Merge all files into the given output file");
			System.out.println();
			G11N.printErrString("resources/afc",
					"If the <outfile> is given as a hyphen then the output will be sent to standard output.");
			System.out.println();
			G11N.printErrString("resources/afc", "Optional arguments:");
			G11N.printErrString("resources/afc", " -p <pattern>   Sets the output format to the given pattern.");
			G11N.printErrString("resources/afc", "                The pattern can contain the following parameters:");
			G11N.printErrString("resources/afc", "                  %m - Original log message");
			G11N.printErrString("resources/afc",
					"                  %d - Parsed message date in standard ISO8601 format");
			G11N.printErrString("resources/afc", "                  %f - Name of the log file containing the message");
			G11N.printErrString("resources/afc",
					"                  %f{1} - Name of the log file up to the first period");
			System.exit(0);
		}

		File outFile;

		// A hyphen means standard output, which is passed on as a null outFile.
		if ("-".equals(helper.getOption("o"))) {
			outFile = null;
		} else {
			outFile = helper.getRequiredFileOption("o");
		}

		final List<File> fileList = new LinkedList<File>();
		for (final String arg : helper.getArgs()) {
			final File f = new File(arg);

			if (!f.isFile()) {
				// onError exits, so one unreadable path stops the whole run before any merging
				// starts.
				helper.onError("File not found: [" + f.getAbsolutePath() + "]");
			} else if (outFile != null && outFile.getCanonicalFile().equals(f.getCanonicalFile())) {
				helper.onError("The same file cannot be used for both input and output");
			} else {
				fileList.add(new File(arg));
			}
		}

		if (fileList.isEmpty()) {
			helper.onErrorUsage("Input files required");
		}

		final File[] inputFiles = fileList.toArray(new File[fileList.size()]);

		// See if we should shuffle the files up a bit
		if (helper.getBooleanOption("-randomize")) {
			// Swaps each slot with a randomly chosen slot, which changes the order in which the
			// followers are created and named.
			for (int i = 0; i < inputFiles.length; i++) {
				final int pos = (int) (Math.random() * inputFiles.length);
				final File swap = inputFiles[i];
				inputFiles[i] = inputFiles[pos];
				inputFiles[pos] = swap;
			}
		}

		String pattern = helper.getOption("p");
		if (pattern == null) {
			// The default prints only the message; appending %n keeps each formatted entry on its
			// own line.
			pattern = "%m%n";
		} else if (!pattern.contains("%n")) {
			pattern = pattern + "%n";
		}

		final boolean success = mergeLogs(outFile, inputFiles, pattern);
		if (success) {
			System.exit(0);
		} else {
			System.exit(101);
		}
	}

	private static boolean mergeLogs(final File outFile, final File[] inFiles, final String pattern) {
		// A marker item with a null source and message and the smallest possible timestamp, handed
		// to the selector.
		final FileFollower.LogItem poisonObj = new FileFollower.LogItem(null, Long.MIN_VALUE, null);

		final ThreadStatusMonitor monitor = new ThreadStatusMonitor();

		long totalBytes = 0;

		final QueueSelector<FileFollower.LogItem> selector = new HeapQueueSelector<FileFollower.LogItem>(poisonObj,
				500);

		for (int i = 0; i < inFiles.length; i++) {
			final File in = inFiles[i];

			// The summed input size is given to the producer along with the selector.
			totalBytes += in.length();

			final FileFollower f = new FileFollower(in, selector.newQueue());
			monitor.addCallable("FileReader" + i, f);
		}

		// Overriding the parser factory is what makes %f usable in the user's pattern.
		final PatternLayout layout = new PatternLayout(pattern) {
			@Override
			protected PatternParser createPatternParser(final String pattern) {
				return new FilePatternParser(pattern);
			}
		};

		final LogProducer<FileFollower.LogItem> producer = new LogProducer<FileFollower.LogItem>(outFile, selector,
				totalBytes) {
			@Override
			protected String format(final FileFollower.LogItem item) {
				// These key names must match the MDC names read by FilePatternParser.
				final Map<String, Object> mdc = new HashMap<String, Object>();
				if (item.getSource() != null) {
					mdc.put("EXTERNAL_FILE", item.getSource().getFileName());
					mdc.put("EXTERNAL_FILE_1", item.getSource().getFileName_1());
				}
				// The item's timestamp becomes the event time, so %d prints the parsed log time.
				final LoggingEvent e = new LoggingEvent(null, null, item.getTimestamp(), Level.INFO, item.getMessage(),
						null, null, null, null, mdc);
				return layout.format(e);
			}
		};
		monitor.addCallable("LogWriter", producer);

		final long startTime = System.currentTimeMillis();
		// The monitor's result is returned unchanged, and main treats true as success with exit 0.
		final boolean hasError = monitor.startAndWait();

		final long deltaTime = System.currentTimeMillis() - startTime;

		LogAnalyzerLog log = LogAnalyzerLog.getInstance(LogAnalyzer.class);

		log.debug("Total time: " + deltaTime + "ms ~ " + deltaTime / 1000 + "s");
		log.debug("Success? " + hasError);

		return hasError;
	}
}
