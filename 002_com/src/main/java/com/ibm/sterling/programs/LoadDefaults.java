/*
 * Command-line entry point that reads two named options, publishes the XML directory as a system
 * property and then runs the migrator on the installer XML file.
 */
package com.ibm.sterling.programs;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.migrator.MigratorMain;
import com.pelmevel.tools.util.ArgumentParser;

import java.util.Map;

public class LoadDefaults extends Program {
	public static void main(String args[]) throws Exception{
		ArgumentParser ap = new ArgumentParser(args);
		Map<String, String> options = ap.getOptions();
		String xmlDir = options.get("XML_DIR");
		String xmlFile = options.get("INSTALLER_XML");		
		// usage ends the JVM, so when either option is missing, execution never reaches
		// setProperty, which would reject a null value.
		if (xmlDir == null || xmlFile==null)
			usage();	
		System.setProperty("yfs.migrator.xml.directory", xmlDir);
		// The migrator gets its input as a -xml flag followed by the file name.
		String newargs[] = new String[2];
		newargs[0] = "-xml"; 
		newargs[1] = xmlFile;
  		MigratorMain.main(newargs);
	}
	
	public static void usage() {
		G11N.printErrString("resources/afc","The program requires two arguments.");
		String msg = "bin/loadDefaults."+cmdEnding+" <INSTALLER_XML> <XML_DIR>";
		G11N.printErrString("resources/afc",msg);
		System.exit(-1);
	}
}
