/*
 * Writes a jboss-web.xml descriptor into the WEB-INF folder of an output directory when the
 * configured appserver is jboss, and does nothing for any other server. execute builds a small
 * document with a security-domain element and, when noejb is "true", a class-loading element, then
 * writes that document to the file.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/*
 * Generates jboss-web.xml for the JBoss appserver.
 * jboss-web.xml is used to set some jboss specific settings for web applications.
 * It is written to the WEB-INF directory under the output directory.
 */

public class JBossWebXmlGenerator extends Task {
	
	private String appserver;
	private String outputDir;
	private String noejb;
	
	public void execute() throws BuildException{

		// This is an exact, case-sensitive match, so null or "JBoss" ends the task without writing
		// anything.
		if(!"jboss".equals(getAppserver())) {
			return;
		}
		
		YFCDocument doc = YFCDocument.createDocument("jboss-web");
		
		YFCElement securityDomainElement = doc.getDocumentElement().createChild("security-domain");
		securityDomainElement.setAttribute("flushOnSessionInvalidation", "false");
		
		// Only the exact string "true" adds the class-loading element.
		if("true".equals(getNoejb()))
		{
			YFCElement classloadingElement = doc.getDocumentElement().createChild("class-loading");
			classloadingElement.setAttribute("java2ClassLoadingCompliance", "true");
		}
		
		try{
			// For outputDir "build/war" on Unix the path is "build/war/WEB-INF/jboss-web.xml"; the
			// WEB-INF folder must already exist, and an existing file is overwritten.
			String webXmlFilePath = getOutputDir() + File.separator + "WEB-INF" + File.separator + "jboss-web.xml";
			FileWriter webXmlWriter = new FileWriter(new File(webXmlFilePath));
			webXmlWriter.write(doc.toString());
			webXmlWriter.flush();	
			webXmlWriter.close();
		} catch(Exception e){
			// Write failures are printed and the task ends normally, so the build goes on without
			// the file.
			e.printStackTrace();
		}
	}	

	public void setAppserver(String appserver) {
		this.appserver = appserver;
	}

	public String getAppserver() {
		return appserver;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public String getOutputDir() {
		return outputDir;
	}

	public void setNoejb(String noejb) {
		this.noejb = noejb;
	}

	public String getNoejb() {
		return noejb;
	}
}
