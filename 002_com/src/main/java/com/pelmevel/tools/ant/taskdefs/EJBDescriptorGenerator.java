/*
 * Ant task that writes EJB deployment descriptors into outputDir for up to three session beans.
 * execute picks one application server, builds that server's descriptor (weblogic-ejb-jar.xml,
 * jboss.xml, or the two WebSphere .xmi files) and then the shared ejb-jar.xml, writing each
 * through writeOutputFile. The three deploy flags decide which beans appear, and both passes read
 * them the same way, so the Session_1 to Session_3 ids and the ejb-name values stay matched across
 * the files. nameSpace is put in front of every JNDI name the server descriptors write.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class EJBDescriptorGenerator extends Task {
	/**
	 * Selects the descriptor branch in execute; the empty default matches no server, so execute
	 * throws unless a value is set.
	 */
	String appserver = "";
	/**
	 * The deploy flags are strings: this one is tested through Utils.isTrue, while the other two
	 * enable their bean only when they equal "true" exactly.
	 */
	String deployInteropEJBApi = "false";
	String deployYIFWebServiceApiEJB = "false";
	String deployYantraStringApiEJB = "false";
	/**
	 * Joined to each file name with File.separator in writeOutputFile; this class does not create
	 * the directory.
	 */
	String outputDir = "";
	/**
	 * Concatenated directly in front of each JNDI name with no separator added.
	 */
	String nameSpace = "";
	
	/**
	 * Standalone run: with all three beans on and an empty nameSpace it writes jboss.xml and then
	 * ejb-jar.xml into /tmp, skipping either one that already exists.
	 */
	public static void main(String[] args) {
		EJBDescriptorGenerator edg = new EJBDescriptorGenerator();
		edg.setAppserver("jboss");
		edg.setDeployInteropEJBApi("true");
		edg.setDeployYantraStringApiEJB("true");
		edg.setDeployYIFWebServiceApiEJB("true");
		edg.setOutputDir("/tmp");
		edg.execute();
	}
	
	/**
	 * The server descriptor is written first and ejb-jar.xml second, and an unknown server throws
	 * before anything is written. Only "weblogic" is matched ignoring case, so "JBoss" falls
	 * through to the error. Checked exceptions from the JBoss DOM setup are wrapped in
	 * BuildException.
	 */
	public void execute() throws BuildException {
		if ("weblogic".equalsIgnoreCase(getAppserver())) {
			generateWebLogicDescriptor();
		} else if ("websphere".equals(getAppserver())) {
			generateWebSphereDescriptor();
		} else if ("jboss".equals(getAppserver())) {
			try {
			generateJBossDescriptor();
			}catch(Exception e) {
				throw new BuildException(e);
			}
		} else {
			throw new BuildException(G11N.getString("resources/afc",
					"Unknown appserver type passed:") + "  " + appserver);
		}
		generateEjbJarXml();
	}
	
	/**
	 * Builds the EJB 2.1 descriptor. Its root id ejb-jar_ID and the session ids Session_1,
	 * Session_2 and Session_3 are the targets of the href fragments in the WebSphere .xmi files,
	 * so these ids have to change together with those numbers.
	 */
	private void generateEjbJarXml()
	{
		YFCDocument doc = YFCDocument.createDocument("ejb-jar");
		YFCElement topElement = doc.getDocumentElement();
		
		topElement.createChild("display-name").setNodeValue("YantraEJB");
		topElement.setAttribute("id", "ejb-jar_ID");
		topElement.setAttribute("version", "2.1");
		topElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
		topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		topElement.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd");
		
		YFCElement enterpriseBeansElement = topElement.createChild("enterprise-beans");
		
		// Session_1; each of the three beans is declared stateless with bean-managed transactions.
		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_1");
			sessionElement.createChild("display-name").setNodeValue("Applications DOM API Session Bean");
			sessionElement.createChild("ejb-name").setNodeValue("interop.services.ejb.InteropEJBApi");
			sessionElement.createChild("home").setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBHome");
			sessionElement.createChild("remote").setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBApi");
			sessionElement.createChild("ejb-class").setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBImpl");
			sessionElement.createChild("session-type").setNodeValue("Stateless");
			sessionElement.createChild("transaction-type").setNodeValue("Bean");
		}
		
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_2");
			sessionElement.createChild("display-name").setNodeValue("Applications WebServices Session bean");
			// Under JBoss the web-service bean gets the short ejb-name YIFWebService and no home
			// or remote, which matches the ejb-name written to jboss.xml. Other servers get the
			// full name with home and remote interfaces.
			if ("jboss".equals(appserver)) {
				sessionElement.createChild("ejb-name").setNodeValue("YIFWebService");
			} else {
				sessionElement.createChild("ejb-name").setNodeValue("interop.services.webservices.rpc.ejb.YIFWebServiceApi");
				sessionElement.createChild("home").setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceHome");
				sessionElement.createChild("remote").setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");
			}
			// service-endpoint is written for every server and names the same interface that
			// non-JBoss servers also use as remote.
			sessionElement.createChild("service-endpoint").setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");
			sessionElement.createChild("ejb-class").setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceBean");
			sessionElement.createChild("session-type").setNodeValue("Stateless");
			sessionElement.createChild("transaction-type").setNodeValue("Bean");
		}
		
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_3");
			sessionElement.createChild("display-name").setNodeValue("Applications API Session Bean");
			sessionElement.createChild("ejb-name").setNodeValue("interop.services.ejb.string.YantraStringApi");
			sessionElement.createChild("home").setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiHome");
			sessionElement.createChild("remote").setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApi");
			sessionElement.createChild("ejb-class").setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiBean");
			sessionElement.createChild("session-type").setNodeValue("Stateless");
			sessionElement.createChild("transaction-type").setNodeValue("Bean");
		}
		writeOutputFile("ejb-jar.xml", doc);
	}

	/**
	 * Produces two WebSphere XMI files: a bindings document that maps each bean to its JNDI name,
	 * and an extensions document. Both point back into ejb-jar.xml by fragment id.
	 */
	private void generateWebSphereDescriptor() throws BuildException {
		YFCDocument bndDoc = YFCDocument.createDocument("ejbbnd:EJBJarBinding");
		YFCElement bndTopElement = bndDoc.getDocumentElement();
		
		bndTopElement.setAttribute("xmi:version", "2.0");
		bndTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
		bndTopElement.setAttribute("xmlns:ejbbnd", "ejbbnd.xmi");
		bndTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
		bndTopElement.setAttribute("xmi:id", "ejb-jar_ID_Bnd");
		
		YFCElement ejbJarElement = bndTopElement.createChild("ejbJar");
		ejbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");
		
		YFCDocument extDoc = YFCDocument.createDocument("ejbext:EJBJarExtension");
		YFCElement extTopElement = extDoc.getDocumentElement();
		extTopElement = extDoc.getDocumentElement();
		extTopElement.setAttribute("xmi:version", "2.0");
		extTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
		extTopElement.setAttribute("xmlns:ejbext", "ejbext.xmi");
		extTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
		extTopElement.setAttribute("xmi:id", "ejb-jar_ID_Ext");
	
		YFCElement extEjbJarElement = extTopElement.createChild("ejbJar");
		extEjbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");
		
		// Each enabled bean gets its own ejbBindings element. The session number passed must equal
		// the Session_n id in ejb-jar.xml; for example, "2" yields the href
		// META-INF/ejb-jar.xml#Session_2.
		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.InteropEJBApi", "1");
			addEJBExtWebSphere(extTopElement, "1");
		}
		
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "2");
			addEJBExtWebSphere(extTopElement, "2");

		}
		
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.string.YantraStringApi", "3");
			addEJBExtWebSphere(extTopElement, "3");

		}

		// Both files are written only after every enabled bean has been added, and each is skipped
		// if it already exists.
		writeOutputFile("ibm-ejb-jar-bnd.xmi" ,bndDoc);
		writeOutputFile("ibm-ejb-jar-ext.xmi" ,extDoc);
	}
	
	/**
	 * Builds jboss.xml on a plain DOM document so it can carry the JBoss 4.0 DOCTYPE, then wraps
	 * that document as a YFCDocument for the rest of the method.
	 */
	private void generateJBossDescriptor() throws Exception {
		DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBldrFactory.newDocumentBuilder();
		DOMImplementation domi = docBuilder.getDOMImplementation();
		
		DocumentType docType = null;
		
		docType = domi.createDocumentType( "jboss", "-//JBoss//DTD JBOSS 4.0//EN", "http://www.jboss.org/j2ee/dtd/jboss_4_0.dtd" );
		
		Document outputDoc = domi.createDocument( null, "jboss", docType );
		YFCDocument doc = null;
		boolean useDocType = true;
		// With useDocType set, the document carries the DOCTYPE and none of the namespace
		// attributes below.
		if ( useDocType ) {
			doc = YFCDocument.getDocumentFor(outputDoc);
		} else {
			doc = YFCDocument.createDocument("jboss");
		}
		YFCElement topElement = doc.getDocumentElement();

		if (!useDocType) {
			topElement.setAttribute("xmlns", "http://www.jboss.com/xml/ns/javaee");
			topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			topElement.setAttribute("xsi:schemaLocation", "http://www.jboss.com/xml/ns/javaee http://www.jboss.org/j2ee/schema/jboss_5_0.xsd");
			topElement.setAttribute("version", "2.0");
		}
		
		YFCElement epriseBeansElement = topElement.createChild("enterprise-beans");

		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			addEJB(sessionElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
		}
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			// The ejb-name here is the short name that ejb-jar.xml uses under JBoss, while the
			// JNDI name keeps the long form.
			addEJB(sessionElement, "YIFWebService", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
		}
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			addEJB(sessionElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
		}
		
		writeOutputFile("jboss.xml", doc);
	}
	
	/**
	 * Adds one weblogic-enterprise-bean element per enabled bean, each with an ejb-name equal to
	 * its JNDI name before the nameSpace prefix.
	 */
	private void generateWebLogicDescriptor() throws BuildException {
		YFCDocument doc = YFCDocument.createDocument("weblogic-ejb-jar");

		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
		}
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
		}
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
		}
		
		writeOutputFile("weblogic-ejb-jar.xml", doc);
	}
	
	/**
	 * Appends ejb-name and jndi-name children to the given element. The JNDI name is nameSpace
	 * plus jndiName; for example, nameSpace "apps/" gives apps/interop.services.ejb.InteropEJBApi.
	 */
	private void addEJB(YFCElement parentElement, String ejbName, String jndiName)  {
		YFCElement ejbNameElement = parentElement.createChild("ejb-name");
		ejbNameElement.setNodeValue(ejbName);
		YFCElement jndiNameElement = parentElement.createChild("jndi-name");
		jndiNameElement.setNodeValue(getNameSpace() + jndiName);
	} 
	
	/**
	 * Fills one ejbBindings element with the id EnterpriseBeanBinding_n, the nameSpace-prefixed
	 * JNDI name, and an enterpriseBean child whose href points to Session_n.
	 */
	private void addEJBBndWebSphere(YFCElement parentElement,  String jndiName, String sessionNo)  {
		parentElement.setAttribute("xmi:id", "EnterpriseBeanBinding_" + sessionNo);
		parentElement.setAttribute("jndiName", getNameSpace() + jndiName);

		YFCElement enterpriseBeansElement = parentElement.createChild("enterpriseBean");
		enterpriseBeansElement.setAttribute("xmi:type", "ejb:Session");
		enterpriseBeansElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo);
	} 

	/**
	 * Adds one ejbExtensions child per bean to the extension root, with the id Session_n_Ext and a
	 * reference to Session_n in ejb-jar.xml.
	 */
	private void addEJBExtWebSphere(YFCElement parentElement, String sessionNo)  {
		YFCElement ejbExtensionsElement = parentElement.createChild("ejbExtensions");
		ejbExtensionsElement.setAttribute("xmi:type", "ejbext:SessionExtension");
		ejbExtensionsElement.setAttribute("xmi:id", "Session_" + sessionNo + "_Ext");

		YFCElement epriseBeanElement = ejbExtensionsElement.createChild("enterpriseBean");
		epriseBeanElement.setAttribute("xmi:type", "ejb:Session");
		epriseBeanElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo );

	} 
	
	private void writeOutputFile(String fileName, YFCDocument doc) throws BuildException {
	    // Writes the document to the output directory, leaving an existing file untouched.
	    try {
	    	// With an empty outputDir the path becomes the separator followed by the file name,
	    	// which on Unix is the filesystem root.
	    	File file = new File(outputDir + File.separator + fileName);
	    	if (!file.exists()) {	    
				FileWriter writer = new FileWriter(file);
				// FileWriter encodes the document's toString text with the platform default
				// charset.
				writer.write(doc.toString());
				writer.flush();
				writer.close();
	    	}
	    	
		} catch (Exception e) {
			// IO failures reach Ant as a BuildException with the cause attached.
			throw new BuildException(e);
		}
	}	
	
	public String getAppserver() {
		return appserver;
	}
	public void setAppserver(String appserver) {
		this.appserver = appserver;
	}
	public String getDeployInteropEJBApi() {
		return deployInteropEJBApi;
	}
	public void setDeployInteropEJBApi(String deployInteropEJBApi) {
		this.deployInteropEJBApi = deployInteropEJBApi;
	}
	public String getDeployYIFWebServiceApiEJB() {
		return deployYIFWebServiceApiEJB;
	}
	public void setDeployYIFWebServiceApiEJB(String deployYIFWebServiceApiEJB) {
		this.deployYIFWebServiceApiEJB = deployYIFWebServiceApiEJB;
	}
	public String getDeployYantraStringApiEJB() {
		return deployYantraStringApiEJB;
	}
	public void setDeployYantraStringApiEJB(String deployYantraStringApiEJB) {
		this.deployYantraStringApiEJB = deployYantraStringApiEJB;
	}

	public String getOutputDir() {
		return outputDir;
	}
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	public String getNameSpace() {
		return nameSpace;
	}
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
}
