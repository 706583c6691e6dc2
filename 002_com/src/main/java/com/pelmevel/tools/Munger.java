package com.pelmevel.tools;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.tools.util.ArgumentParser;

import driver.inpp;

import java.util.Map;
import java.util.Vector;

/**
 * This class has a static main method for munging together property files
 * from an input properties files directory, and an override properties files 
 * directory, putting the results into a final output properties file directory.
 */

public class Munger extends inpp {
	
	/**
	 * Prints the command syntax and ends the JVM with status -1, so no caller code runs after a
	 * call to this.
	 */
	public static void usage() {
		
		System.out.println("com.pelmevel.tools.Munger -configfiles <comma separated list of input files defaults to the right thing...> "+
				    "-inprops <main props dir> -overrideprops <override props dir> -outprops <dir where you want munged results to end up> [ -excludes <comma separated list of file names to ignore> ]");
		
		System.exit(-1);
	}

	public static void mungerProgram(String[] args, boolean exitFlag) {
		
		if (args == null || args.length == 0) {
			usage();
		}
		
		inpp munger = null;
		
		Vector<String> fList = new Vector<String>(5);
		
	    // Option names are looked up without the leading dash, as in "configfiles" for
	    // -configfiles.
	    Map<String,String> opts = new ArgumentParser(args).getOptions();
	    
	    String configFiles = opts.get("configfiles");
		String inprops = opts.get("inprops");
		String overrideprops = opts.get("overrideprops");
		String outprops = opts.get("outprops");
		String excludes = opts.get("excludes");
		
		if (outprops == null) {
			System.out.println("-outprops is required");
			usage();
		}
		
		if (configFiles == null) {
			System.out.println("-configfiles is required");
			usage();
		} else {
			// Splits on commas only, so "a.properties, b.properties" keeps the leading space on
			// the second name.
			StringTokenizer st = new StringTokenizer(configFiles, ",");
			while (st.hasMoreTokens()) {
				String nextToken = st.nextToken();
				fList.addElement(nextToken);
			}
		}
		
		if (excludes != null) {
			StringTokenizer st = new StringTokenizer(excludes, ",");
			while (st.hasMoreTokens()) {
				String nextToken = st.nextToken();
				// Excludes go into the inherited excludeFiles collection and must be filled before
				// mungeFiles runs.
				excludeFiles.add(nextToken);
			}
		}
		
		munger = new inpp(fList);
		
		if (inprops == null) {
			System.out.println("-inprops is required");
			usage();
		} else {
			// Input props are munged first and override props second into the same output
			// directory; reversing the order changes which values end up in outprops.
			munger.mungeFiles(inprops, outprops);
		}
		
		if (overrideprops == null) {
			System.out.println("-overrideprops is required");
			usage();
		} else {
			munger.mungeFiles(overrideprops, outprops);
		}
	}

	/**
	 * @param args
	 *            -inprops <the main properties directory (usually core jars
	 *            props)> -overrideprops (properties override directory for each
	 *            implementation) -outprops (the joined properties unified)
	 */
	public static void main(String[] args) {
		mungerProgram(args, true);
	}

}
