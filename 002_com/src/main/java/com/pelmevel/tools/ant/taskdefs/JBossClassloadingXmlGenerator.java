/*
 * Writes a JBoss classloading descriptor built from the task's attributes: a single "classloading"
 * root element with xmlns, name, domain, parent-domain, export-all and import-all attributes, plus
 * parent-first when given. execute first checks that appserver is set, then does nothing unless
 * appserver is "jboss" in any case and noEjb is true. writeFile serializes the DOM with
 * indentation into a string and only then writes that string to outputFile.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;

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
	 * Defaults to false, so without a noEjb attribute of "true" no file is produced.
	 */
	private boolean bNoEjb;
	
	public void setNamespace(String value) {
		sNamespace = value;
	}
	
	public void setName(String value) {
		sName = value;
	}
	
	public void setDomain(String value) {
		sDomain = value;
	}
	
	public void setParentDomain(String value) {
		sParentDomain = value;
	}
	
	public void setExportAll(String value) {
		sExportAll = value;
	}
	
	public void setImportAll(String value) {
		sImportAll = value;
	}
	
	public void setParentFirst(String value) {
		sParentFirst = value;
	}
	
	public void setOutputFile(String value) {
		sOutputFile = value;
	}
	
	public void setAppServer(String value) {
		sAppServer = value;	
	}
	
	public void setNoEjb(String value) {
		// Boolean.valueOf gives true only for "true" in any case; any other text, or null, gives
		// false.
		bNoEjb = Boolean.valueOf(value);
	}
	
	public void execute() {
		validate();
		
		String appserver = sAppServer;
		// Validation runs before this check, so even non-JBoss builds must supply a non-blank
		// appserver.
		if (!"jboss".equalsIgnoreCase(appserver)) {
			return;
		}
		
		if (!bNoEjb) {
			return;
		}
				
			
		DocumentBuilder docBuilder = null;
		
		try {
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
			Document doc = docBuilder.newDocument();
			
			Element elem = doc.createElement("classloading");
			doc.appendChild(elem);
			
			
			elem.setAttribute("xmlns",sNamespace);
			elem.setAttribute("name", sName);
			elem.setAttribute("domain", sDomain);
			elem.setAttribute("parent-domain", sParentDomain);
			elem.setAttribute("export-all", sExportAll);
			elem.setAttribute("import-all", sImportAll);
			
			// Only parent-first is optional; the other attributes are always set from their
			// fields.
			if(sParentFirst!=null)
			elem.setAttribute("parent-first", sParentFirst);
			
			writeFile(doc);
			
		} catch (ParserConfigurationException e) {
			throw new BuildException(e);
		}
		

	
		
	}

	private void writeFile(Document outputDoc) {
		PrintWriter writer = null;
		
		Writer stringOut = new StringWriter();
		
		OutputFormat outputFormat = null;
		
		try {
			outputFormat = new OutputFormat(outputDoc);
			outputFormat.setIndenting(true);
			
			// Serializing into a StringWriter first means a serialization failure raises
			// BuildException before the output file is opened, so an existing file is left
			// untouched.
			XMLSerializer serializer = new XMLSerializer(outputFormat);
			serializer.setOutputCharStream(stringOut);
			serializer.serialize(outputDoc);
		} catch (Exception e) {
			throw new BuildException(e);
		}
		
		String applicationXmlString = stringOut.toString();
		
		try { 
			// FileOutputStream creates or truncates the file; a missing parent directory gives
			// FileNotFoundException, which is wrapped in BuildException.
			writer = new PrintWriter(new FileOutputStream(new File(sOutputFile)));
			
			writer.write(applicationXmlString);
		} catch (FileNotFoundException e) {
			throw new BuildException(e);
		}
		
		if(writer != null) {
			writer.close();
		}
	}
	
	private void validate() {
		if(sAppServer == null)
		{
			throw new BuildException(" " + G11N.getString("resources/afc","appserver not specified") + " ");  
		}

		// A value made only of whitespace counts as missing, the same as null.
		if(sAppServer.trim().length() == 0)
		{
			throw new BuildException(" " + G11N.getString("resources/afc","appserver not specified") + " ");  
		}
			
		
	}
	/**
	 * Sample run with fixed settings.
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Runs execute with no Ant project set. This works because neither execute nor writeFile
		// logs or touches the project.
		JBossClassloadingXmlGenerator generator = new JBossClassloadingXmlGenerator();
		generator.setNamespace("urn:jboss:classloading:1.0");
		generator.setName("platformdemo.war");
		generator.setDomain("platformdemo.war");
		generator.setParentDomain("platformdemo.ear");
		generator.setExportAll("NON_EMPTY");
		generator.setImportAll("false");
		generator.setParentFirst("true");
		generator.setOutputFile("/opt/example/jboss-classloading.xml"); 
		generator.setAppServer("jboss");
		generator.setNoEjb("true");
		
		generator.execute();
		com.ibm.sterling.G11N.printString("resources/afc","done");
		
	}
}
