/*
 * When appserver is exactly "jboss" and jboss6 is exactly "true", builds a
 * jboss-deployment-structure document whose deployment element excludes four logging modules. It
 * writes that document to outputDir/META-INF/jboss-deployment-structure.xml; with any other
 * settings the task does nothing.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class JBossDeploymentStructureGenerator extends Task {

	private String appserver;
	private String outputDir;
	private String jboss6;
	
	 public void execute() throws org.apache.tools.ant.BuildException { 
		 // Uses case-sensitive equals, so "JBoss" or "TRUE" do not match and nothing is written.
		 if ("jboss".equals(getAppserver()) &&
				 "true".equals(getJboss6())) {
			 YFCDocument doc = YFCDocument.createDocument("jboss-deployment-structure");
			 YFCElement deploymentElement = doc.getDocumentElement().createChild("deployment");
			 YFCElement exclusionsElement = deploymentElement.createChild("exclusions");
			 YFCElement moduleElement = exclusionsElement.createChild("module");
			 moduleElement.setAttribute("name", "org.apache.log4j");
			 // Each createChild call appends a new module sibling under exclusions, so reusing the
			 // variable builds four separate entries.
			 moduleElement = exclusionsElement.createChild("module");
			 moduleElement.setAttribute("name", "org.jboss.log4j");
			 moduleElement = exclusionsElement.createChild("module");
			 moduleElement.setAttribute("name", "org.jboss.log4j.logmanager");
			 moduleElement = exclusionsElement.createChild("module");
			 moduleElement.setAttribute("name", "org.jboss.logging");
			 try {
				 // FileWriter does not create directories, so META-INF must already exist; a null
				 // outputDir turns into the literal path "null/META-INF/...".
				 String deployemtnStructureXmlPath = getOutputDir() + File.separator + "META-INF" + File.separator + "jboss-deployment-structure.xml";
				 FileWriter deploymentStructureXmlWriter = new FileWriter(new File(deployemtnStructureXmlPath));
				 deploymentStructureXmlWriter.write(doc.toString());
				 deploymentStructureXmlWriter.flush();
				 deploymentStructureXmlWriter.close();
			 } catch(Exception e) {
				 // Any failure, including a missing directory, is wrapped into a single
				 // BuildException that keeps the cause.
				 throw new BuildException("Unable to write jboss-deployment-structure.xml", e);
			 }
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
	 
	 public String getOutputDir(){
	    return outputDir;
	 }
	 
	 public void setJboss6(String jboss6) {
	    this.jboss6 = jboss6;
	 }
	 
	 public String getJboss6(){
	    return jboss6;
	 }
}
