/*
 * Ant task that writes EJB deployment descriptors for up to three optional session beans into an
 * output directory. execute picks one server-specific writer from the appserver attribute:
 * weblogic-ejb-jar.xml, the two WebSphere .xmi binding and extension files, or jboss.xml. If that
 * succeeds, it then writes ejb-jar.xml. The three deploy flags decide which beans appear in each
 * file, and nameSpace is put in front of every JNDI name. The WebSphere files link into
 * ejb-jar.xml through the ids ejb-jar_ID and Session_1 to Session_3, so those ids must stay in
 * step across the methods.
 */
package com.pelmevel.tools.ant.taskdefs;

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


    //attributes of the task
    String appserver  = "";
    /**
     * The deploy flags are kept as strings; the interop flag is compared to "true" ignoring case,
     * and the other two only match exactly "true".
     */
    String deployInteropEJBApi  = "false";
    String deployYIFWebServiceApiEJB  = "false";
    String deployYantraStringApiEJB  = "false";
    /**
     * With the empty default, writeOutputFile builds File.separator plus the file name, which on
     * Unix is a path at the filesystem root.
     */
    String outputDir  = "";
    /**
     * Prepended as-is to each JNDI name, with no separator added; the empty default leaves the
     * names unchanged.
     */
    String nameSpace  = "";



    /**
     * This is the main method of the class that will be called
     * for doing the task specified in the class
     * it will call appropriate methods for generating the respective descriptor xmls for the respective appservers
     * @throws org.apache.tools.ant.BuildException
     */
   public void execute() throws BuildException {

       // Only weblogic is matched ignoring case. websphere and jboss need the exact lower-case
       // value, and null or any other value falls through to the error branch.
       if("weblogic".equalsIgnoreCase(this.getAppserver())) {
           generateWebLogicDescriptor();
       }
       else if("websphere".equals(this.getAppserver())) {
           generateWebSphereDescriptor();
       }
       else if("jboss".equals(this.getAppserver())) {
           try {
               // Parser setup errors and file errors on the JBoss path are wrapped, so Ant reports
               // them as build failures.
               generateJBossDescriptor();
           } catch (Exception e) {
               throw new BuildException(e);
           }
       } else {
           // No descriptor is written in this case, because ejb-jar.xml is produced only after a
           // known server branch.
           throw new BuildException("Unknown appserver type passed:  " + this.appserver);
       }

       // Runs for every known server, so ejb-jar.xml is always paired with the server-specific
       // file.
       generateEjbJarXml();

   }

    /**
     * Builds the EJB 2.1 ejb-jar.xml. Each enabled bean is listed as a stateless session bean with
     * bean-managed transactions, under the id Session_1, Session_2 or Session_3.
     */
    private void generateEjbJarXml() {

        YFCDocument doc = YFCDocument.createDocument("ejb-jar");

        YFCElement topElement = doc.getDocumentElement();

        YFCElement displayName = topElement.createChild("display-name");
        displayName.setNodeValue("YantraEJB");

        // The root id ejb-jar_ID and the session ids are the targets of the WebSphere hrefs, so
        // renaming any of them breaks those links.
        topElement.setAttribute("id", "ejb-jar_ID");
        topElement.setAttribute("version", "2.1");
        topElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
        topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        topElement.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd");

        //add all enterprise beans
        YFCElement epriseBeansElement = topElement.createChild("enterprise-beans");



        // Interop bean, Session_1. Because this flag is compared ignoring case, "TRUE" enables
        // this bean but would not enable the other two.
        if("true".equalsIgnoreCase(this.getDeployInteropEJBApi())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            sessionElement.setAttribute("id", "Session_1");

            displayName = sessionElement.createChild("display-name");
            displayName.setNodeValue("Applications DOM API Session Bean");

            YFCElement ejbName = sessionElement.createChild("ejb-name");
            ejbName.setNodeValue("interop.services.ejb.InteropEJBApi");

            YFCElement home = sessionElement.createChild("home");
            home.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBHome");

            YFCElement remote = sessionElement.createChild("remote");
            remote.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBApi");

            YFCElement ejbClass = sessionElement.createChild("ejb-class");
            ejbClass.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBImpl");

            YFCElement sType = sessionElement.createChild("session-type");
            sType.setNodeValue("Stateless");

            YFCElement txnType = sessionElement.createChild("transaction-type");
            txnType.setNodeValue("Bean");
        }

        // Web service bean, Session_2; it is enabled only by the exact string "true".
        if("true".equals(this.getDeployYIFWebServiceApiEJB())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            sessionElement.setAttribute("id", "Session_2");

            displayName = sessionElement.createChild("display-name");
            displayName.setNodeValue("Applications WebServices Session bean");

            YFCElement ejbName = sessionElement.createChild("ejb-name");
            // On jboss the bean is named YIFWebService to match the ejb-name used by
            // generateJBossDescriptor, and no home or remote interfaces are listed. Other servers
            // get the full name and both interfaces.
            if ("jboss".equals(this.appserver)) {
                ejbName.setNodeValue("YIFWebService");
            } else {
                ejbName.setNodeValue("interop.services.webservices.rpc.ejb.YIFWebServiceApi");
                YFCElement home = sessionElement.createChild("home");
                home.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceHome");
                YFCElement remote = sessionElement.createChild("remote");
                remote.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");
            }
            // The service-endpoint interface is listed for every server, unlike home and remote.
            YFCElement sEndPoint = sessionElement.createChild("service-endpoint");
            sEndPoint.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");

            YFCElement ejbClass = sessionElement.createChild("ejb-class");
            ejbClass.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceBean");

            YFCElement sType = sessionElement.createChild("session-type");
            sType.setNodeValue("Stateless");

            YFCElement txnType = sessionElement.createChild("transaction-type");
            txnType.setNodeValue("Bean");
        }

        // String API bean, Session_3; it is enabled only by the exact string "true".
        if("true".equals(this.getDeployYantraStringApiEJB())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            sessionElement.setAttribute("id", "Session_3");

            displayName = sessionElement.createChild("display-name");
            displayName.setNodeValue("Applications API Session Bean");

            YFCElement ejbName = sessionElement.createChild("ejb-name");
            ejbName.setNodeValue("interop.services.ejb.string.YantraStringApi");

            YFCElement home = sessionElement.createChild("home");
            home.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiHome");

            YFCElement remote = sessionElement.createChild("remote");
            remote.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApi");

            YFCElement ejbClass = sessionElement.createChild("ejb-class");
            ejbClass.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiBean");

            YFCElement sType = sessionElement.createChild("session-type");
            sType.setNodeValue("Stateless");

            YFCElement txnType = sessionElement.createChild("transaction-type");
            txnType.setNodeValue("Bean");
        }

        // Nothing is written if ejb-jar.xml already exists in outputDir.
        writeOutputFile("ejb-jar.xml", doc);
    }

    /**
     * Below method will be called if the appserver passed is "websphere"
     * This method will generate the 2 respective xmls required by websphere for deploying the ejbs into the application
     * @throws BuildException
     */
   private void generateWebSphereDescriptor() throws BuildException {


       // Builds two documents side by side. The binding file maps each bean to its JNDI name, and
       // the extension file adds a session extension per bean. Both point back into ejb-jar.xml by
       // id.
       YFCDocument bndDoc = YFCDocument.createDocument("ejbbnd:EJBJarBinding");

       YFCElement bndTopElement = bndDoc.getDocumentElement();
        bndTopElement.setAttribute("xmi:version", "2.0");
        bndTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
        bndTopElement.setAttribute("xmlns:ejbbnd", "ejbbnd.xmi");
        bndTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
        bndTopElement.setAttribute("xmi:id", "ejb-jar_ID_Bnd");

        //ejbjar element
        YFCElement ejbJarElement = bndTopElement.createChild("ejbJar");
        // The fragment ejb-jar_ID must match the id that generateEjbJarXml puts on its root
        // element.
        ejbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");

       YFCDocument extDoc = YFCDocument.createDocument("ejbext:EJBJarExtension");

        YFCElement extTopElement = extDoc.getDocumentElement();
       extTopElement = extDoc.getDocumentElement();
        extTopElement.setAttribute("xmi:version", "2.0");
        extTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
        extTopElement.setAttribute("xmlns:ejbext", "ejbext.xmi");
        extTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
        extTopElement.setAttribute("xmi:id", "ejb-jar_ID_Ext");

        //ejbjar element
        YFCElement extEjbJarElement = extTopElement.createChild("ejbJar");
        extEjbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");


        //check if to deploy interop ejb
        if("true".equalsIgnoreCase(this.getDeployInteropEJBApi())) {

            // Each enabled bean gets its own ejbBindings element. The number passed here, 1, must
            // equal the Session_N id that generateEjbJarXml gives the same bean.
            YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
            addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.InteropEJBApi", "1");

            addEJBExtWebSphere(extTopElement, "1");
        }

        //check if to deploy web service ejb
        if("true".equals(this.getDeployYIFWebServiceApiEJB())) {

            YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
            addEJBBndWebSphere(ejbBindingsElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "2");

            addEJBExtWebSphere(extTopElement, "2");
        }

        //check if to deploy string api ejb
        if("true".equals(this.getDeployYantraStringApiEJB())) {

            YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
            addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.string.YantraStringApi", "3");

            addEJBExtWebSphere(extTopElement, "3");
        }

        // The two files are written independently, so if one already exists it is kept while the
        // other may still be created.
        writeOutputFile("ibm-ejb-jar-bnd.xmi", bndDoc);
        writeOutputFile("ibm-ejb-jar-ext.xmi", extDoc);
    }

    /**
     * This method is meant for JBoss appserver
     * It generates jboss.xml; the jndi names are prefixed with the configured namespace
     */
    private void generateJBossDescriptor() throws Exception {

        // Set to true, so jboss.xml carries the JBoss 4.0 DOCTYPE and the schema attributes
        // further down are not added.
        boolean useDocType = true;

        DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
        // The JAXP builder is used here only to reach its DOMImplementation.
        DocumentBuilder docBuilder = docBldrFactory.newDocumentBuilder();
        DOMImplementation domi = docBuilder.getDOMImplementation();

        DocumentType docType = null;

        //if doc type is to be added, then add it.
        if (useDocType) {
            docType = domi.createDocumentType("jboss", "-//JBoss//DTD JBOSS 4.0//EN", "http://www.jboss.org/j2ee/dtd/jboss_4_0.dtd");
        }

        // A DOM DocumentType can only be attached when the document is created. The document is
        // therefore built through DOMImplementation and then wrapped as a YFCDocument.
        Document outputDoc = domi.createDocument(null, "jboss", docType);

        YFCDocument doc;

        if(useDocType) {

            doc = YFCDocument.getDocumentFor(outputDoc);

        } else {

            doc = YFCDocument.createDocument("jboss");
        }

        YFCElement topElement = doc.getDocumentElement();

        if (!useDocType) {
            //define the namespace stuff
            topElement.setAttribute("xmlns", "http://www.jboss.com/xml/ns/javaee");
            topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            topElement.setAttribute("xsi:schemaLocation", "http://www.jboss.com/xml/ns/javaee http://www.jboss.org/j2ee/schema/jboss_5_0.xsd");
            topElement.setAttribute("version", "2.0");
        }

        //add all enterprise beans
        YFCElement epriseBeansElement = topElement.createChild("enterprise-beans");



        //check if to deploy interop ejb
        if("true".equalsIgnoreCase(this.getDeployInteropEJBApi())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            // Each enabled bean gets its own session element containing ejb-name and a namespaced
            // jndi-name.
            addEJB(sessionElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
        }

        //check if to deploy web service ejb
        if("true".equals(this.getDeployYIFWebServiceApiEJB())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            // The ejb-name YIFWebService matches the name generateEjbJarXml uses on jboss, while
            // the JNDI name keeps the longer name.
            addEJB(sessionElement, "YIFWebService", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
        }

        //check if to deploy string api ejb
        if("true".equals(this.getDeployYantraStringApiEJB())) {

            YFCElement sessionElement = epriseBeansElement.createChild("session");
            addEJB(sessionElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
        }

        writeOutputFile("jboss.xml", doc);
    }

    /**
     * Below method will be called if the appserver passed is "weblogic"
     * This method will generate weblogic-ejb-jar.xml which is required by weblogic for deploying the ejbs into the application
     * @throws BuildException
     */
    private void generateWebLogicDescriptor() throws BuildException {

        // Each enabled bean becomes its own weblogic-enterprise-bean element. ejb-name and JNDI
        // name are the same full name, and nameSpace is prefixed only to the JNDI name.
        YFCDocument doc = YFCDocument.createDocument("weblogic-ejb-jar");

        //check if to deploy interop ejb
        if("true".equalsIgnoreCase(this.getDeployInteropEJBApi())) {

            YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
            addEJB(epriseBeansElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
        }

        //check if to deploy web service ejb
        if("true".equals(this.getDeployYIFWebServiceApiEJB())) {

            YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
            addEJB(epriseBeansElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
        }

        //check if to deploy string api ejb
        if("true".equals(this.getDeployYantraStringApiEJB())) {

            YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
            addEJB(epriseBeansElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
        }

        writeOutputFile("weblogic-ejb-jar.xml", doc);
    }

    /**
     * Appends ejb-name and then jndi-name to the given element. With nameSpace "app/" and jndiName
     * "interop.services.ejb.InteropEJBApi", the jndi-name becomes
     * "app/interop.services.ejb.InteropEJBApi".
     */
    private void addEJB(YFCElement parentElement, String ejbName, String jndiName) {

        YFCElement ejbNameElement = parentElement.createChild("ejb-name");
        ejbNameElement.setNodeValue(ejbName);

        YFCElement jndiNameElement = parentElement.createChild("jndi-name");
        jndiNameElement.setNodeValue(this.getNameSpace() + jndiName);
    }

    /**
     * Sets the id and namespaced JNDI name on the ejbBindings element passed in, and adds an
     * enterpriseBean child. For sessionNo "2" the id is EnterpriseBeanBinding_2 and the href ends
     * in #Session_2.
     */
    private void addEJBBndWebSphere(YFCElement parentElement, String jndiName, String sessionNo) {

        parentElement.setAttribute("xmi:id", "EnterpriseBeanBinding_" + sessionNo);
        parentElement.setAttribute("jndiName", this.getNameSpace() + jndiName);

        YFCElement enterpriseBeansElement = parentElement.createChild("enterpriseBean");
        enterpriseBeansElement.setAttribute("xmi:type", "ejb:Session");
        enterpriseBeansElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo);

    }

    /**
     * Adds one ejbExtensions child to the extension root, with the id Session_N_Ext, linked to the
     * same Session_N bean in ejb-jar.xml.
     */
    private void addEJBExtWebSphere(YFCElement parentElement, String sessionNo) {

        YFCElement ejbExtensionsElement = parentElement.createChild("ejbExtensions");
        ejbExtensionsElement.setAttribute("xmi:type", "ejbext:SessionExtension");
        ejbExtensionsElement.setAttribute("xmi:id", "Session_" + sessionNo + "_Ext");

        YFCElement epriseBeanElement = ejbExtensionsElement.createChild("enterpriseBean");
        epriseBeanElement.setAttribute("xmi:type", "ejb:Session");
        epriseBeanElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo);

    }

    /**
     * Writes the document to the output directory unless the file already exists
     * @param fileName
     * @param doc
     * @throws BuildException
     */
    private void writeOutputFile(String fileName, YFCDocument doc) throws BuildException {

        try {

            // For outputDir "out" and fileName "jboss.xml" on Unix the path is "out/jboss.xml";
            // the directory must already exist.
            File file = new File(outputDir + File.separator + fileName);
            // A file left from an earlier run is not refreshed, so changed settings take effect
            // only after that file is deleted.
            if(!file.exists()) {

                FileWriter writer = new FileWriter(file);
                writer.write(doc.toString());
                writer.flush();
                writer.close();
            }

        } catch (Exception e) {

            // Any write failure, such as a missing directory, stops the build.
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


     /**
      * Runs the task outside Ant with jboss and all three beans enabled. No nameSpace is set, so
      * the JNDI names stay unprefixed.
      */
     public static void main(String[] args)  {

         EJBDescriptorGenerator edg = new EJBDescriptorGenerator();
        edg.setAppserver("jboss") ;
        edg.setDeployInteropEJBApi("true")  ;
        edg.setDeployYantraStringApiEJB("true")  ;
        edg.setDeployYIFWebServiceApiEJB("true");
        edg.setOutputDir("/tmp");
         edg.execute();
    }

}
