package com.obbenor.woodstock.install.info;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.core.YCPContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers for the install info tools: argument parsing, the info
 * output file and database connections.
 *
 */
public class InfoUtil {
    
    /** The name of the argument that specifies the path of the info file. */
	public static String INFO_FILE_PATH = "infoFilePath";
	
	/**
	 * Null until parseArgs runs; main reads from it only after calling parseArgs.
	 */
	private static Map<String, String> optionMap = null;
	private static File INFO_FILE = null;
	private static FileWriter writer = null;

	private static Connection conn = null;
	private static YCPContext ctx = null;

	/**
	 * Parses the command line arguments into the optionMap object.  It will also create
	 * the output file where InfoObject writes its data, if a path is given.
	 * 
	 * @param args an array of command line argument information.
	 */
	public static void parseArgs(String[] args) {
		ArgumentParser parser = new ArgumentParser(args);
		optionMap = parser.getOptions();
		String infoFile = optionMap.get("infoFilePath");
		if (infoFile != null && infoFile.length()>0)
		{
			try {
				initializeInfoFile(optionMap.get("infoFilePath"));
			} catch (Exception e){
				G11N.printString("resources/afc", "Unable to open infoFile {1}", 
						new String[] {infoFile});
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the file object where InfoObjects write their data to.
	 * 
	 * @param path path from the root to the output file.
	 * @throws IOException
	 */
	public static void initializeInfoFile(String path) throws IOException {
		INFO_FILE = new File(path);
		if (!INFO_FILE.exists())
		{
			INFO_FILE.createNewFile();
		}
		// The FileWriter truncates any existing file, so each run replaces the previous output.
		writer = new FileWriter(INFO_FILE);
	}
	
	/**
	 * Writes a line to the out file.
	 * 
	 * @param line the content to be written to the file.
	 * @return true if the write succeeded, false otherwise.
	 */
	public static boolean writeLine(String line) {
		// With no info file configured, writes are dropped and false is returned.
		if (writer == null) {
			return false;
		}
		try {
			writer.write(line);
			writer.write("\n");
			// Flushed after each line so that output already written survives a later failure.
			writer.flush();
			return true;
		} catch (IOException e) {
			G11N.printString("resources/afc", "IOException while writing to file {1}", 
					new Object[]{INFO_FILE.getAbsolutePath()});
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes the file being written to.
	 * 
	 * @return true if the close succeeded, false otherwise.
	 */
	public static boolean closeFile() {
		if (writer == null) {
			return false;
		}
		try {
			writer.close();
			return true;
		} catch (IOException e) {
			G11N.printString("resources/afc", "IOException while closing file {1}", 
					new Object[]{INFO_FILE.getAbsolutePath()});
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Gets the default database connection.
	 * 
	 * @return java.sql.Connection
	 */
	public static Connection getConnection() {
		return conn;
	}


	/**
	 * Gets a connection for the specified table.  This method is used if
	 * you need a connection for a database other than the default.
	 * 
	 * @param tableCode the table code used to identify the database.
	 * @return java.sql.Connection
	 */
	
	public static Connection getConnectionForTable(String tableCode){	
		// Valid only after main has created the context; any earlier call dereferences a null ctx.
		return  ctx.getConnectionForTable(tableCode);
	}

	/**
	 * Writes the info for each distinct type listed in the infoTypes argument.
	 */
	public static void main(String[] args) {
		try {
			
			// The context and default connection are created before the arguments are parsed, so a
			// database failure stops the run before any output file is opened.
			ctx = new YCPContext("system", "system");
			conn = ctx.getConnection();
    
	    	// parse command arguments
	    	parseArgs(args);
	    	String infoTypes = optionMap.get("infoTypes");
	        // A missing infoTypes option leaves infoTypes null.
	        StringTokenizer st = new StringTokenizer(infoTypes, ",");
	    	ArrayList<String> alFound = new ArrayList<String>();
	        while (st.hasMoreTokens()) {
	        	String infoType = st.nextToken();
	        	// Duplicate types are written only once. The match is case-sensitive, so "db" and
	        	// "DB" both run.
	        	if (!alFound.contains(infoType)) {
		        	IInstallInfo infoObj = InfoObjectFactory.createInfoObject(infoType);
		        	if (infoObj != null) {
			        	writeLine(infoObj.getInfo());
			        	writeLine("\n");
		        	}
		        	// An unrecognised type is recorded too, so it is reported only once.
		        	alFound.add(infoType);
	        	}
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
			if (writer != null) {
				closeFile();
			}
			if(ctx != null){
				ctx.close();
			}
		}
		return;
	}
}
