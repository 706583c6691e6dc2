package com.obbenor.tools.logutil;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;

import java.io.File;
import java.util.Map;

/**
 * Wraps an ArgumentParser's options and positional arguments; subclasses decide how missing
 * options and errors are reported.
 */
public abstract class ArgumentParserHelper {
	private final Map<String, String> opts;
	private final String[] args;

	public ArgumentParserHelper(final ArgumentParser parser) {
		opts = parser.getOptions();
		args = parser.getArgs();
	}

	public String getOption(final String key) {
		return opts.get(key);
	}

	/**
	 * Help is shown when nothing at all was passed, or when "help", "-help" or "h" is among the
	 * options.
	 */
	public boolean checkForHelp() {
		if ((opts.isEmpty() && args.length == 0) || opts.containsKey("help") || opts.containsKey("-help")
				|| opts.containsKey("h")) {
			return true;
		}
		return false;
	}

	public File getRequiredFileOption(final String key) {
		final String fileName = opts.get(key);
		if (fileName != null) {
			return new File(fileName);
		} else {
			// Returns null only if onMissingOption returns; the subclass in LogAnalyzer exits the
			// process instead.
			onMissingOption(key);
			return null;
		}
	}

	/**
	 * Note that if an option is passed as being used in "on" state then
	 * "-option" -- without anything after that -- will be interpreted as being
	 * true as well.
	 */
	public boolean getBooleanOption(final String key) {
		final String val = opts.get(key);
		// The key itself is tested too, so a key that Utils.isTrue accepts reads as true even when
		// its value is absent.
		return Utils.isTrue(val) || Utils.isTrue(key);
	}

	public abstract void onMissingOption(String key);

	public abstract void onError(final String msg);

	public abstract void onErrorUsage(final String msg);

	public String[] getArgs() {
		return args;
	}
}
