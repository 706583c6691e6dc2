/*
 * Command-line entry point for the data validator. main creates an instance, sets defaults in
 * init, overwrites them from the arguments in readArgs and checks the required ones in
 * validateArgs. It then passes the instance, with its public i_ option fields, and the logger to a
 * DataValidator. Standalone mode uses the plain DataValidator and requires database connection
 * options; otherwise a PlatformDataValidator class is loaded by name. Bad input logs the help text
 * and ends the process with status -1.
 */
package com.obbenor.tools.datavalidator;

import com.ibm.sterling.G11N;

import java.sql.Connection;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Main {
	/* Command line Arguments */

	public String i_output_file;
	public String i_user;
	public String i_password;
	public String i_driver;
	public String i_url;
	public String i_schema;
	public String i_entity_dir;
	public String i_data_type_xml;
	public String i_poolid;
	public String i_tables;
	public String i_config_xml;
	public boolean i_standalone;
	public boolean i_scan_abandoned;
	public boolean i_force_single_schema;
	public boolean i_scan_invalid;
	public int i_fetch_size;
	public int i_isolation_level;

	private static Logger logger;

	static {
		// The package logger is configured only when no appender is attached yet, so an existing
		// log4j setup is left alone. Turning additivity off keeps messages out of root appenders,
		// and DEBUG lets every level through.
		Logger root = Logger.getLogger(Main.class.getPackage().getName());
		if (!root.getAllAppenders().hasMoreElements()) {
			root.setAdditivity(false);
			ConsoleAppender app = new ConsoleAppender(new PatternLayout("%m%n"));
			root.addAppender(app);
			root.setLevel(Level.DEBUG);
		}
		// Inherits the package settings; setQuiet later raises only this logger to ERROR.
		logger = Logger.getLogger(Main.class);
	}

	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		Main main = null;
		// Defaults come first so readArgs can overwrite them, and validation then runs on the
		// final values.
		try {
			main = new Main();
			main.init();
			main.readArgs(args);
			main.validateArgs();
			main.processArgs();
			main.start();
		} catch (RuntimeException e) {
			logger.error(
					G11N.getString("resources/afc", "Exception Occurred. Exiting with return code -1"),
					e);
			System.exit(-1);
		}
		if(logger.isInfoEnabled()){
		    logger.info(G11N.getString("resources/afc", "[Timer] Total time taken - {1} ms", new String[]{Long.toString(System.currentTimeMillis() - startTime)}));
		}
	}

	private void start() {
	    DataValidator validator = getValidator();
	    validator.validate(this, logger);
	}

	/**
	 * In platform mode the subclass is loaded reflectively by name and cast to DataValidator; a
	 * class that does not extend it throws ClassCastException, which main catches.
	 */
	private DataValidator getValidator() {
		if (i_standalone) {
			return new DataValidator(); // standalone mode
		}
		try {
			Class<?> cls = Class.forName("com.obbenor.tools.datavalidator.PlatformDataValidator");
			return  (DataValidator) cls.newInstance();
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage(), e);
			exit();
		} catch (InstantiationException e) {
			logger.error(e.getMessage(), e);
			exit();
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
			exit();
		}
		return new DataValidator();
	}

	/**
	 * Defaults are platform mode, multiple schemas, both scans on, fetch size 0 and read-committed
	 * isolation.
	 */
	private void init() {
		i_standalone = false; // not standalone
		i_force_single_schema = false; // multischema
		i_scan_abandoned = true;
		i_scan_invalid = true;
		i_fetch_size = 0; 
		i_isolation_level = Connection.TRANSACTION_READ_COMMITTED; // for read committed
	}

	private void processArgs() {
	}

	private static StringBuffer getHelp() {
		StringBuffer buff = new StringBuffer();
		buff.append(G11N.getString("resources/afc", "Usage") + "\n");
		buff.append(G11N.getString("resources/afc", "java com.obbenor.tools.datavalidator.Main") + "\n");
		buff.append(G11N.getString("resources/afc", "        == Required ==") + "\n");
		buff.append(G11N.getString("resources/afc", "           -OUTPUT <outfile.xml>       : file to write.") + "\n");
		buff.append("\n");
		buff.append(G11N.getString("resources/afc", "        == Optional ==") + "\n");
		buff.append(G11N.getString("resources/afc", "           -STANDALONE <false|true>    : true to use database parameters below.") + "\n");
		buff.append(G11N.getString("resources/afc", "                                       : false [default] to use database from install.") + "\n");
		buff.append(G11N.getString("resources/afc", "               -u <dbuserid>           : database user id") + "\n");
		buff.append(G11N.getString("resources/afc", "               -p <dbpasswd>           : database password") + "\n");
		buff.append(G11N.getString("resources/afc", "               -d <dbdriver>           : database driver class name") + "\n");
		buff.append(G11N.getString("resources/afc", "               -url <dburl>            : database url") + "\n");
		buff.append(G11N.getString("resources/afc", "               -SCHEMA <schema>        : database schema") + "\n");
		buff.append(G11N.getString("resources/afc", "               -ED <entitydir>         : <install>/repository/entity") + "\n");
		buff.append(G11N.getString("resources/afc", "               -DT <datatypexml>       : <install>/repository/datatypes/datatypes.xml") + "\n");
		buff.append("\n");
		buff.append(G11N.getString("resources/afc", "           -FORCESINGLESCHEMA <false|true> : if true, find all tables in metadata schema.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -POOLID <poolid>            : scan the specific pool in multischema mode.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -SCANABANDONED <true|false> : set to false to disable abandoned record scan.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -SCANINVALID <true|false>   : set to false to disable invalid record scan.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -TABLES <tab1,tab2,...>     : process only relationships to/from these tables.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -FETCHSIZE <size>     \t\t: fetch size to be set on statement.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -ISOLATIONLEVEL <size>     \t: transaction isolation level to be set on connection.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -CONFIGFILE <config.xml>    : config file path.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -QUIET                      : suppress progress indicators.") + "\n");
		buff.append(G11N.getString("resources/afc", "           -HELP                       : display this help.") + "\n");
		return buff;
	}

	private void validateArgs() {
		// The output file is the only option required in every mode; this isVoid does not trim, so
		// a whitespace-only value passes.
		if (isVoid(i_output_file)) {
			logger.error(G11N.getString("resources/afc","Mandatory arguments missing."));
			logger.error("");
			logger.error(getHelp());
			exit();
		}

		if (i_standalone) {
			// Password is only checked for null, so an empty password is accepted while the other
			// values must be non-empty; schema is not required.
			if (isVoid(i_user) || i_password == null || isVoid(i_driver) || isVoid(i_url) || isVoid(i_entity_dir) || isVoid(i_data_type_xml)) {
				logger.error(G11N.getString("resources/afc","Following inputs are mandatory for STANDALONE mode"));
				logger.error(G11N.getString("resources/afc","database user"));
				logger.error(G11N.getString("resources/afc","database password"));
				logger.error(G11N.getString("resources/afc","database driver class name"));
				logger.error(G11N.getString("resources/afc","database url"));
				logger.error(G11N.getString("resources/afc","entity direcotry"));
				logger.error(G11N.getString("resources/afc","datatype xml")); 

				logger.error("");
				logger.error(getHelp());
				exit();
			}
		}
	}

	private void readArgs(String[] args) {
		// An option's position in this array is its case number in the switch below, so adding or
		// reordering options means renumbering the cases; matching is exact and case-sensitive.
		String validArgs[] = { "-HELP", "-OUTPUT", "-STANDALONE", "-u", "-p", "-d",
				"-url", "-SCHEMA", "-ED", "-DT", "-FORCESINGLESCHEMA", 
				"-POOLID", "-SCANABANDONED", "-SCANINVALID", "-TABLES", "-QUIET", "-FETCHSIZE", "-ISOLATIONLEVEL", "-CONFIGFILE"};

		if (args.length == 0) {
			logger.error(G11N.getString("resources/afc", "Invalid arguments passed"));
			logger.error(getHelp());
			exit();
		}

		for (int i = 0; i < args.length; i++) {
			int argNum;
			int argPos = -1;
			// A linear search; argPos stays -1 for anything not listed, which reaches the default
			// case.
			for (argNum = 0; argNum < validArgs.length; argNum++) {
				if (validArgs[argNum].compareTo(args[i]) == 0) {
					argPos = argNum;
					break;
				}
			}

			switch (argPos) {
			case 0:
				System.out.println(getHelp());
				System.exit(0);
				break;
			case 1:
				// Value options advance i to consume the next argument; if none follows, args[i]
				// throws ArrayIndexOutOfBoundsException.
				i++;
				i_output_file = args[i];
				break;
			case 2:
				i++;
				// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1"
				// means false.
				i_standalone = Boolean.valueOf(args[i]).booleanValue();
				break;
			case 3:
				i++;
				i_user = args[i];
				break;
			case 4:
				i++;
				i_password = args[i];
				break;
			case 5:
				i++;
				i_driver = args[i];
				break;
			case 6:
				i++;
				i_url = args[i];
				break;
			case 7:
				i++;
				i_schema = args[i];
				break;
			case 8:
				i++;
				i_entity_dir = args[i];
				break;
			case 9:
				i++;
				i_data_type_xml = args[i];
				break;
			case 10:
				i++;
				i_force_single_schema = Boolean.valueOf(args[i]).booleanValue();
				break;
			case 11:
				i++;
				i_poolid = args[i];
				break;
			case 12:
				i++;
				i_scan_abandoned = Boolean.valueOf(args[i]).booleanValue();
				break;
			case 13:
				i++;
				i_scan_invalid = Boolean.valueOf(args[i]).booleanValue();
				break;
			case 14:
				i++;
				i_tables = args[i];
				break;
            case 15:
                // -QUIET takes no value, so i is not advanced.
                setQuiet();
                break;
            case 16: 
            	i++;
				setFetchSize(args[i]);
            	break;
            case 17: 
            	i++;
				setIsolationLevel(args[i]);
            	break;
            case 18: 
            	i++;
				i_config_xml = args[i];
            	break;
			// Unknown tokens, including a value placed where an option name is expected, log help
			// and exit with -1.
			default:
				logger.error(G11N.getString("resources/afc", "Unknown Option: "	+ args[i]));
				logger.error(getHelp());
				exit();
			}
		}
	}

	/**
	 * Non-numeric input logs help and exits; a numeric value is stored as given, without comparing
	 * it to the Connection constants.
	 */
	private void setIsolationLevel(String string) {
		try {
			i_isolation_level = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			logger.error(G11N.getString("resources/afc", "Invalid isolation level provided. Isolation Level: {1}", 
					new String[] { string }), e); 
			logger.error(getHelp());
			exit();
		}
		
	}

	/**
	 * Any negative number becomes Integer.MIN_VALUE, e.g. -5 gives -2147483648, while 0 and
	 * positive values are kept; non-numeric input logs help and exits.
	 */
	private void setFetchSize(String string) {
		try {
			i_fetch_size = Integer.parseInt(string);
			if(i_fetch_size < 0) {
				i_fetch_size = Integer.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			logger.error(G11N.getString("resources/afc", "Invalid fetch size provided. Fetch Size: {1}",
					new String[] { string }), e); 
			logger.error(getHelp());
			exit();
		}
	}

	/**
	 * Stops the JVM with status -1, so code after a call to it in the same branch does not run.
	 */
	private void exit() {
		System.exit(-1);
	}

	/**
	 * Unlike DBTable.isVoid, whitespace is not trimmed: only null or the empty string count as
	 * void.
	 */
	public boolean isVoid(String value) {
		return value == null || "".equals(value);
	}

	/**
	 * Only Main's own logger is raised to ERROR, which hides the timer line in main; other loggers
	 * in the package keep their level.
	 */
	public void setQuiet() {
		logger.setLevel(Level.ERROR);
	}
}
