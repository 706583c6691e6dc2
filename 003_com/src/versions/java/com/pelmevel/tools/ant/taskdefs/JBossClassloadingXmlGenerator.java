/*
 * Ant task that writes a JBoss classloading descriptor to a given file: a single classloading
 * element whose attributes come straight from the task settings. execute first requires a
 * non-blank appserver. It then writes the file only when that server is jboss (ignoring case) and
 * noEjb is true, and otherwise does nothing. The document is built with the JDK DOM API and
 * serialized with indentation into a string before the file is opened.
 */
package com.pelmevel.tools.ant.taskdefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * This class generates Jboss classloading xml file.  
 */

public class JBossClassloadingXmlGenerator extends Task {

	private String sNamespace;
	private String sName;
	private String sDomain;
	private String sParentDomain;
	private String sExportAll;
	private String sImportAll;
	private String sParentFirst;

	private String sOutputFile;
	private String sAppServer;

	/**
	 * Set by Boolean.valueOf, so "true" in any case gives true, while null or any other text gives
	 * false.
	 */
	private boolean bNoEjb;
	
	
	public void setNamespace(String value){
		sNamespace = value;
	}
	public void setName(String value){
		sName = value;
	}
	public void setDomain(String value){
		sDomain = value;
	}
	public void setParentDomain(String value){
		sParentDomain = value;
	}
	public void setExportAll(String value){
		sExportAll = value;
	}
	public void setImportAll(String value){
		sImportAll = value;
	}
	public void setParentFirst(String value){
		sParentFirst = value;
	}
	public void setOutputFile(String value){
		sOutputFile = value;
	}
	public void setAppServer(String value){
		sAppServer = value;
	}
	public void setNoEjb(String value){
		bNoEjb = Boolean.valueOf(value);
	}

	
	/**
	 * This is the main method of the class that will be called
	 * for doing the task specified in the class
	 * it writes the classloading xml when the appserver is jboss and no ejb is set
	 * @throws org.apache.tools.ant.BuildException
	 */
	public void execute() {

		// Runs before the server check, so a missing or blank appserver fails the build even when
		// no file would be written.
		validate();
		
		// Any non-jboss server, such as "weblogic", returns quietly here without creating a file.
		if (!"jboss".equalsIgnoreCase(sAppServer)) {
			return;
		}
		if (!bNoEjb) {
			return;
		}
		
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (ParserConfigurationException pcx) {
			throw new BuildException(pcx);
		}

		Document doc = docBuilder.newDocument();
		Element elem = doc.createElement("classloading"); 
		doc.appendChild(elem);

		elem.setAttribute("xmlns",sNamespace);
		elem.setAttribute("name",sName);
		elem.setAttribute("domain",sDomain);
		elem.setAttribute("parent-domain",sParentDomain);
		elem.setAttribute("export-all",sExportAll);
		elem.setAttribute("import-all",sImportAll);

		// parent-first is optional and is written only when it was set; the other attributes are
		// set unconditionally.
		if (sParentFirst != null) {
			elem.setAttribute("parent-first",sParentFirst);
		}
		
		// write xml to file
		writeFile(doc);

	}
	
	/**
	 * Serializes to an in-memory string first, so a serialization error fails the build before the
	 * output file is opened or truncated.
	 */
	private void writeFile(Document outputDoc) {
		PrintWriter _writer = null;
		Writer sOut = new StringWriter();
		try{
			OutputFormat oFmt = new OutputFormat(outputDoc);
			oFmt.setIndenting(true);
			XMLSerializer xmlOP = new XMLSerializer(oFmt);
			xmlOP.setOutputCharStream(sOut);
			xmlOP.serialize(outputDoc);
		} 	
		catch (Exception e)   {
			throw new BuildException(e);

		}

		String applicationXmlString = sOut.toString();

		try { 
			// FileOutputStream replaces any existing file. A missing parent folder or an
			// unwritable path raises FileNotFoundException, which fails the build.
			_writer = new PrintWriter(new FileOutputStream(new File(sOutputFile)));
			_writer.write(applicationXmlString);
		}
		catch (FileNotFoundException fnfx) {
			throw new BuildException(fnfx);
		}
		if(_writer != null) {
			_writer.close();
		}		
	}
	
	/**
	 * Gives the same message for a null appserver and for one that is empty or only whitespace.
	 */
	private void validate(){
		if(sAppServer == null){
			throw new BuildException(" appserver not specified ");
		}		
		if(sAppServer.trim().length() == 0){
			throw new BuildException(" appserver not specified ");
		}		
	}

	
	/**
	 * Runs the task outside Ant with sample WAR settings and prints a line when it finishes.
	 */
	public static void main(String[] args) {
		JBossClassloadingXmlGenerator obj = new JBossClassloadingXmlGenerator();
		obj.setNamespace("urn:jboss:classloading:1.0");
		obj.setName("platformdemo.war");
		obj.setDomain("platformdemo.war");
		obj.setParentDomain("platformdemo.ear");
		obj.setExportAll("NON_EMPTY");
		obj.setImportAll("false");
		obj.setParentFirst("true");
		obj.setOutputFile("/ais_local/plat_ipsan/devuser/jboss-classloading.xml");
		obj.setAppServer("jboss");
		obj.setNoEjb("true");
		obj.execute();
		System.out.println(" done ");
	}	

}
