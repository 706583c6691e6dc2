/*
 * Generates JAX-WS web-service sources and deployment files, as an Ant task, from an XML file that
 * lists beans and the APIs or services each bean exposes. execute walks each Bean element and
 * finds or builds the input and output XSD paths for each exposed operation. It rewrites those
 * XSDs with a per-operation target namespace and JAXB binding annotations into tmpDir/XSD/<bean>,
 * and records the operation on the bean's XBeanXapiBeanWriter. After all beans are read, it copies
 * a customised datatypes.xsd next to each bean's schemas, then writes the endpoint and bean-name
 * property files, one Java endpoint class per bean, and the descriptors for the configured
 * appserver. The sets seis, beanNames and beanWriters carry state from the bean loop to those
 * output steps, so the output methods have to run after the loop.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;


/**
 * Ant sets the string attributes through the setters below before it calls execute. Boolean-like
 * options are kept as strings and are on only when they are exactly "true" (case-sensitive),
 * except suppressJaxwsHandlers, which is read through Utils.isTrue.
 */
public class JaxbJaxwsHelper  extends Task{
	/**
	 * Path of the configuration XML read by execute; its root holds a Beans element whose Bean
	 * children carry BeanName and BeanPackage attributes. execute throws a BuildException when
	 * this is null.
	 */
	private String xmlBeanWebserviceFile = null;
	/**
	 * Root of the generated files: XSD/<bean> schemas, WEB-INF descriptors, <bean>/<package
	 * path>/<bean>.java sources, sei.properties and beannames. Only the bean-level XSD directories
	 * and the source directories are created here, so tmpDir/XSD and tmpDir/WEB-INF must already
	 * exist.
	 */
	private String tmpDir = null;
	/**
	 * Directory searched recursively for API XSDs; datatypes.xsd is read from api_javadocs/XSD
	 * beneath it.
	 */
	private String xsdPath = null;
	/**
	 * Directory holding service XSDs named <service>_<exposedName>_input.xsd and
	 * <service>_<exposedName>_output.xsd.
	 */
	private String serviceXsdPath = null;
	// weblogic 
	private String appserver = null;
	/**
	 * Used as a package segment of every bean class and as a path segment of every target
	 * namespace, so the XSD namespaces and the generated xmlns values stay in step.
	 */
	private String xbeanNamespace = "documentation";
	/**
	 * When "true", datatypes.xsd gets localScoping="toplevel" in its JAXB global bindings.
	 */
	private String localScoping = "false";
	/**
	 * When "true", every processed XSD gets numbered jaxb:class names, not only those whose config
	 * entry sets AnnotateClassNames.
	 */
	private String alwaysAnnotateClassNames = "false";
	private String suppressJaxwsHandlers = "false";
	private String updateWsdl = "false";
	/**
	 * When "true" together with appserver "jboss", jboss-web.xml is not written.
	 */
	private String jboss6 = "false";
	
	/**
	 * Fully qualified endpoint class names (package.BeanName), one per configured bean. They feed
	 * sei.properties, sun-jaxws.xml and web.xml.
	 */
	private Set<String> seis = new HashSet<String>();
	/**
	 * Simple bean names; each one names a directory under tmpDir/XSD that receives a datatypes.xsd
	 * copy. Because this is a set, two beans with the same BeanName in different packages share
	 * one entry.
	 */
	private Set<String> beanNames = new HashSet<String>();;
	/**
	 * One writer per Bean element. The inner class defines no equals or hashCode, so entries are
	 * distinct by identity.
	 */
	private Set<XBeanXapiBeanWriter> beanWriters = new HashSet<XBeanXapiBeanWriter>();
	/**
	 * Search root for API XSDs, built from xsdPath at the start of execute. xsdPath must be set
	 * first, because new File(null) throws NullPointerException.
	 */
	private File xsdPathFile;
	
	static final String EOL = "\n";

	/**
	 * Runs the task outside Ant through test.
	 */
	public static void main(String[] args) {
		JaxbJaxwsHelper gxx = new JaxbJaxwsHelper();
		gxx.test();
	}
	
	/**
	 * Fills in install-relative paths, sets appserver to "weblogic", and calls execute directly
	 * without an Ant project.
	 */
	public void test() {
		String installDir = "/u01/home/builduser/apps/SMCFS/9.0/install";
		xmlBeanWebserviceFile = installDir + "/repository/eardata/platform/webservices/webservicebeans.xml";
		xsdPath = installDir + "/xapidocs";
		serviceXsdPath = installDir + "/extensions/webservices/";
		tmpDir=installDir+"/tmp/xbeanws";
		appserver="weblogic";
		execute();
	}
	
	/**
	 * Static, so it keeps counting across writers and executions in one JVM. Each generated method
	 * takes two values, which gives unique static field names inside a generated class.
	 */
	static int contextCounter = 0;
	/**
	 * For each Bean, services are handled first and then APIs; each operation contributes
	 * rewritten XSDs and one addMethod call. A failure in a Service or explicit Api entry aborts
	 * the build. A failure for one API in ExposeAllAPIs mode is printed and skipped. A bean that
	 * ends with no method aborts the build. Only after every bean is done are the shared sets
	 * turned into files.
	 */
	public void execute() throws BuildException{
		xsdPathFile = new File(xsdPath);
		if ( xmlBeanWebserviceFile == null ) {
			throw new BuildException(G11N.getString("resources/afc","No Xml Bean Webservice file provided."));
		}
		
		G11N.printString("resources/afc","Creating jax-ws webservices for the apis named in:{1}",new Object[]{xmlBeanWebserviceFile});
		
		YFCDocument doc = YFCDocument.getDocumentForXMLFile(xmlBeanWebserviceFile);					
		YFCElement topElement = doc.getDocumentElement();

		YFCIterable<YFCElement> beannodes = topElement.getChildElement("Beans").getChildren("Bean");
		while(beannodes.hasNext()) {
			boolean beanHasMethods = false;
			YFCElement nextBean = beannodes.next();
			String beanName = nextBean.getAttribute("BeanName");
			String beanPackage = nextBean.getAttribute("BeanPackage");
			// Added before any operation is checked. A bean without methods throws further down,
			// so none reaches the output steps.
			seis.add(beanPackage+"."+beanName);
			beanNames.add(beanName);

			// Collects this bean's operations; nothing is written until outputJaxWsBeanClasses
			// calls emit.
			XBeanXapiBeanWriter xbxw = new XBeanXapiBeanWriter(beanPackage, beanName);
			beanWriters.add(xbxw);

			YFCElement servicesElement = nextBean.getChildElement("Services");
			if ( servicesElement != null ) {
				YFCIterable<YFCElement> beanServices = servicesElement.getChildren("Service");
				for ( YFCElement beanService : beanServices ) {
					String serviceName = beanService.getAttribute("Name");
					String exposedName = beanService.getAttribute("ExposedName");
					String annotate = beanService.getAttribute("AnnotateClassNames");
					System.out.println("Exposing SDF service: '"+serviceName+"' as a webservice.");
					// For Name "S" and ExposedName "E" the files are S_E_input.xsd and
					// S_E_output.xsd under serviceXsdPath. Parsing the input file is not guarded,
					// so it must exist; the output file is optional.
					String inputXsdPath = this.serviceXsdPath+File.separator+serviceName+"_"+exposedName+"_input.xsd";
					String outputXsdPath = this.serviceXsdPath+File.separator+serviceName+"_"+exposedName+"_output.xsd";
					
					try {
						// scan input xsd
						File inputXsdFile = new File(inputXsdPath);
						String inputXsdShortName = inputXsdFile.getName();
						YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(inputXsdPath));
						
						// Builds the class name from the package, the file name and the root
						// element; see getBeanNameFromXsd.
						String inputBean = getBeanNameFromXsd(xsdInputDoc, inputXsdShortName, beanPackage);
						if ( inputBean != null && "void".equals(inputBean) ) {
							G11N.printString("resources/afc","WARNING: The input bean for service: {1} is indeterminate. Suppressing JAX-WS generation.",new Object[] {serviceName});
							continue;
						}
						// These defaults stay "void" when no output XSD exists. writeMethod then
						// emits a method returning void and skips unmarshalling.
						String marshalName = "void";
						String outputBean = "void";
						String outputBeanModuleCode = "";
						// scan output xsd
						File outputXsdFile = new File(outputXsdPath);
						String outputXsdShortName = outputXsdFile.getName();

						if ( outputXsdPath != null && outputXsdFile != null && outputXsdFile.exists()) {
							YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(outputXsdPath));
							preprocessXsdFile(xsdOutputDoc, outputXsdShortName, beanName, beanPackage, annotate);		
							outputBean = getBeanNameFromXsd(xsdOutputDoc, outputXsdShortName, beanPackage);
							// Text before the first underscore, here the service-name part;
							// writeMethod puts it into the output namespace.
							outputBeanModuleCode = getModuleCode(outputXsdShortName);
						}
						// output for this input/output pair to Bean
						xbxw.addMethod(beanPackage, serviceName, exposedName, outputBeanModuleCode, inputBean, outputBean, marshalName,true);

						// The addMethod call above passes true, so the generated method calls
						// executeFlow with the service name instead of a named API method.
						preprocessXsdFile(xsdInputDoc, inputXsdShortName, beanName, beanPackage, annotate);		
						beanHasMethods = true;
						
					}catch(Exception e){
						G11N.printString("resources/afc","Failed while exposing service....{1}",new Object[]{serviceName});
						// Any failure for a service, including a missing input XSD, stops the
						// whole build.
						throw new BuildException(e);
					}
				}
			}
			
			YFCElement apisElement = nextBean.getChildElement("Apis");
			// ExposeAllAPIs="Y" exposes every public method of each module's API interface, minus
			// the ExcludeApi entries, instead of reading Api elements.
			if ( apisElement != null && "Y".equals(apisElement.getAttribute("ExposeAllAPIs")) ) {
				String api = null;
				List<String> apis = findApiNames(apisElement);
				Iterator<String> apiIter = apis.iterator();
				while (  apis != null && apiIter.hasNext() ) {
					try {
						api = apiIter.next();
						G11N.printString("resources/afc","Preprocessing XSD for API:{1}",new Object[]{api});

						File[] xsdFiles = new File[2];
						// Slot 0 receives the input XSD and slot 1 the output XSD; a slot stays
						// null when no matching file is found.
						findXsdFilesForBean(api, xsdPathFile, xsdFiles);
	
						// there should always be an input file for a bean
						if ( xsdFiles[0] == null ){
							G11N.printString("resources/afc","WARNING: There is no input XSD for api:{1}. Suppressing JAX-WS generation.",new Object[] {api});
							continue;
						}
						
						// scan input xsd
						YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[0]));
						String inputBean = getBeanNameFromXsd(xsdInputDoc, xsdFiles[0].getName(), beanPackage);
						if ( inputBean != null && "void".equals(inputBean) ) {
							G11N.printString("resources/afc","WARNING: The input bean for api:{1} is indeterminate. Probably an object api. Suppressing JAX-WS generation.",new Object[] {api});
							continue;
						}
						String marshalName = "void";
						String outputBean = "void";
						String outputBeanModuleCode = "";
						
						
						if ( xsdFiles[1] != null ) {
							// scan output xsd
							YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[1]));		
							// Passing null means only alwaysAnnotateClassNames can turn on
							// class-name annotations in this mode.
							preprocessXsdFile(xsdOutputDoc, xsdFiles[1].getName(), beanName, beanPackage, null);
	
							outputBean = getBeanNameFromXsd(xsdOutputDoc, xsdFiles[1].getName(), beanPackage);
							outputBeanModuleCode = getModuleCode(xsdFiles[1].getName());
							
						}
						xbxw.addMethod(beanPackage, api /* use apiName as serviceName */, api, outputBeanModuleCode, inputBean, outputBean, marshalName);
											
						preprocessXsdFile(xsdInputDoc, xsdFiles[0].getName(), beanName, beanPackage, null);
						beanHasMethods = true;
	
					}catch(Exception e){
						G11N.printString("resources/afc","Failed while exposing api....{1}",new Object[]{api});
						// Unlike the other branches, a failing API here is logged and the loop
						// moves on to the next name.
						e.printStackTrace();
						// If a single API fails keep on going.
					}
				}
			} else if ( apisElement != null ) {
				// Explicit mode: each Api element names one API, with its own ExposedName,
				// AnnotateClassNames and Suppress attributes.
				YFCIterable<YFCElement> beanapis = apisElement.getChildren("Api");
				while(beanapis != null && beanapis.hasNext()) {
					String name = null;
					try {
						YFCElement apiElement = beanapis.next();
						name = apiElement.getAttribute("Name");
						G11N.printString("resources/afc","Preprocessing XSD for API:{1}",new Object[]{name});

						String exposedName = apiElement.getAttribute("ExposedName");
						String annotate = apiElement.getAttribute("AnnotateClassNames");
						String suppress = apiElement.getAttribute("Suppress");
						// Suppress="true" skips the entry without a warning, and the entry does
						// not count as a method.
						if ( "true".equals(suppress) ) {
							continue;
						}

						File[] xsdFiles = new File[2];
						findXsdFilesForBean(name, xsdPathFile, xsdFiles);
	
						// there should always be an input file for a bean
						if ( xsdFiles[0] == null ){
							G11N.printString("resources/afc","WARNING: There is no input XSD for api:{1}. Suppressing JAX-WS generation.",new Object[] {name});
							continue;
						}
						
						// scan input xsd
						YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[0]));
						String inputBean = getBeanNameFromXsd(xsdInputDoc, xsdFiles[0].getName(), beanPackage);
						// Must run before preprocessXsdFile on the same document, because that
						// call strips every xsd:annotation, including the one holding
						// yfc:rootElement.
						String marshalName = getMarshalTypeFromXsd(xsdInputDoc);
						preprocessXsdFile(xsdInputDoc, xsdFiles[0].getName(), beanName, beanPackage, annotate);		
					
						String outputBean = "void";
						String outputBeanModuleCode = "";
						if ( xsdFiles[1] != null ) {
							// scan output xsd
							YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[1]));		
							outputBean = getBeanNameFromXsd(xsdOutputDoc, xsdFiles[1].getName(), beanPackage);
							outputBeanModuleCode = getModuleCode(xsdFiles[1].getName());
							preprocessXsdFile(xsdOutputDoc, xsdFiles[1].getName(), beanName, beanPackage, annotate);
						}
	
						xbxw.addMethod(beanPackage, name, exposedName, outputBeanModuleCode, inputBean, outputBean, marshalName);
											
						beanHasMethods = true;					
					}catch(Exception e){
						G11N.printString("resources/afc","Failed while exposing api....{1}",new Object[]{name});
						// Any failure here aborts the build, unlike the ExposeAllAPIs branch.
						throw new BuildException(e);
					}
				}			
			}
			
			// Every bean needs at least one operation that reached addMethod; suppressed or
			// skipped entries do not count.
			if ( !beanHasMethods ) {
				G11N.printString("resources/afc","Failed while exposing bean.....{1}",new Object[]{beanName});
				throw new BuildException(G11N.getString("resources/afc","Bean {1} has no methods exposed!!!",new Object[] {beanName}));
			}
			
		}
		
		// After the xapi beans.. output the datatypes.xsd updated with a binding customizer
		YFCDocument datatypesDoc = YFCDocument.getDocumentForXMLFile(this.xsdPathFile+File.separator+"api_javadocs"+ File.separator+"XSD"+File.separator+"datatypes.xsd");
		// Declares the jaxb and xjc prefixes and the JAXB version that the globalBindings
		// annotation added below relies on.
		YFCElement docElement = datatypesDoc.getDocumentElement();
		docElement.setAttribute("xmlns:jaxb","http://java.sun.com/xml/ns/jaxb");
		docElement.setAttribute("jaxb:version","1.0");
		docElement.setAttribute("jaxb:extensionBindingPrefixes", "xjc");
		docElement.setAttribute("xmlns:xjc", "http://java.sun.com/xml/ns/jaxb/xjc");
		YFCElement annotationElement = docElement.createChild("xsd:annotation");
		YFCElement appInfoElement = annotationElement.createChild("xsd:appinfo");
		YFCElement globalBindingsElement = appInfoElement.createChild("jaxb:globalBindings");
		// Only the exact string "true" enables top-level local scoping.
		if ( "true".equals(this.localScoping) ) {
			globalBindingsElement.setAttribute("localScoping", "toplevel");
		}
		// xjc:simple is added in every case.
		globalBindingsElement.createChild("xjc:simple");
		

		// output the XSD files for all the beans
		try {
			// Writes one copy per distinct bean name into the directory preprocessXsdFile created
			// for that bean; a write failure becomes a BuildException.
			for ( String beanName : beanNames) {
				String xsdFilePath = this.tmpDir+File.separator+"XSD"+ File.separator+beanName+File.separator+"datatypes.xsd";
				FileWriter xsdFileWriter = new FileWriter(new File(xsdFilePath));
				xsdFileWriter.write(datatypesDoc.toString());
			    xsdFileWriter.flush();
			    xsdFileWriter.close();
			}
		} catch(Exception e) {
			throw new BuildException(e);
		}

		// These run only after the bean loop, since each one reads the sets filled there.
		outputServiceEndpointNames();
		outputBeanNames();
		outputJaxWsBeanClasses();
		
		outputSunJaxWSXml();   //weblogic & glassfish
		outputWebXml();        //jboss & weblogic
		ouptputJBossWebXml();  
		outputWebLogicXml();   // singular case for weblogic
		
	}
	
	
	/**
	 * Returns every public method name of each module's API interface. Each interface is loaded by
	 * name through this class's loader without running static initialisers, and modules for which
	 * YFCCommon.isVoid holds on the interface name are skipped. The list keeps repeats, such as
	 * overloaded methods, and removeAll drops every occurrence of each ExcludeApi name. A class
	 * that cannot be loaded becomes a BuildException.
	 */
	private List<String> findApiNames(YFCElement apisElement) throws BuildException {
		List<String> removeThese = new ArrayList<String>();
		if ( apisElement != null ) {
			YFCIterable<YFCElement> excludes = apisElement.getChildren("ExcludeApi");
			for ( YFCElement nextExclude : excludes ) {
				String apiName = nextExclude.getAttribute("Name");
				removeThese.add(apiName);
			}
		}
		try {
			List<String> apiNames = new ArrayList<String>();
			
			for( Module mod : ModuleManager.getInstance().modules()){
				if ( YFCCommon.isVoid(mod.getApiInterface()) ) {
					continue;
				}

			    Class<?> clazz = Class.forName(mod.getApiInterface(),false,this.getClass().getClassLoader());
			    Method[] methods = clazz.getMethods();
			    for(Method oMth : methods){
				apiNames.add(oMth.getName());
			   }
			}
			// strip out exclude apis
			apiNames.removeAll(removeThese);
			return apiNames;
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Builds a weblogic-web-app document with the context-root "/overridden" when appserver is
	 * "weblogic".
	 */
	private void outputWebLogicXml() {
		if ( ! "weblogic".equals(appserver) ) {
			return;
		}
		YFCDocument doc = YFCDocument.createDocument("weblogic-web-app");
		doc.getDocumentElement().setAttribute("xmlns", "http://www.bea.com/ns/weblogic/90");
		doc.getDocumentElement().setAttribute("xmlns:j2ee", "http://java.sun.com/xml/ns/j2ee");
		doc.getDocumentElement().setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		doc.getDocumentElement().setAttribute("xsi:schemaLocation", "http://www.bea.com/ns/weblogic/90 http://www.bea.com/ns/weblogic/90/weblogic-web-app.xsd");
		
		YFCElement contextRootElement = doc.getDocumentElement().createChild("context-root");
		contextRootElement.setNodeValue("/overridden");
	}
	
	/**
	 * Writes WEB-INF/jboss-web.xml for appserver "jboss" unless jboss6 is "true". Write errors are
	 * printed, not thrown, so the build goes on without the file.
	 */
	private void ouptputJBossWebXml() {
		if ( !"jboss".equals(appserver) || "true".equals(jboss6) ) {
			return;
		}
		YFCDocument doc = YFCDocument.createDocument("jboss-web");
		YFCElement securityDomainElement = doc.getDocumentElement().createChild("security-domain");
		securityDomainElement.setAttribute("flushOnSessionInvalidation", "false");
		
		YFCElement contextRootElement = doc.getDocumentElement().createChild("context-root");
		contextRootElement.setNodeValue("/overridden");

		YFCElement classloadingElement = doc.getDocumentElement().createChild("class-loading");
		classloadingElement.setAttribute("java2ClassLoadingCompliance", "true");
		
	    try {
		    String webXmlFilePath = this.tmpDir+File.separator+"WEB-INF"+File.separator+"jboss-web.xml";
			FileWriter webXmlWriter = new FileWriter(new File(webXmlFilePath));
			webXmlWriter.write(doc.toString());
		    webXmlWriter.flush();
		    webXmlWriter.close();
		    } catch(Exception e) {
			    e.printStackTrace();
			    }
		
	}
	
	/**
	 * Writes WEB-INF/web.xml. For "jboss", each endpoint class becomes its own servlet mapped at
	 * /<short name>. For "weblogic", one context listener and one servlet mapped at "/overridden"
	 * are written, whatever the number of endpoints. Other values get only the session and
	 * welcome-file settings.
	 */
	private void outputWebXml() {
		YFCDocument doc = YFCDocument.createDocument("web-app");
		YFCElement docElement = doc.getDocumentElement();
		docElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/javaee");
		docElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		docElement.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd");
		docElement.setAttribute("version", "2.5");
		
		Iterator<String> iter = seis.iterator();
		while(iter.hasNext()) {
			String nextEndpoint = iter.next();
			String shortName = "void";
			// The short name is the text after the last dot, e.g. "a.b.OrderWS" gives "OrderWS".
			// With no dot, lastIndexOf gives -1 and the whole string is kept.
			if (! "void".equals(nextEndpoint)) {
				shortName = nextEndpoint.substring(nextEndpoint.lastIndexOf(".")+1);
			}
			
			if ( "jboss".equals(appserver) ) {
				YFCElement servletElement = docElement.createChild("servlet");
				YFCElement servletNameElement = servletElement.createChild("servlet-name");
				servletNameElement.setNodeValue(shortName);
				YFCElement servletClassElement = servletElement.createChild("servlet-class");
				servletClassElement.setNodeValue(nextEndpoint);
				YFCElement servletLoadOnStartupElement = servletElement.createChild("load-on-startup");
				servletLoadOnStartupElement.setNodeValue("1");
				
				YFCElement servletMappingElement = docElement.createChild("servlet-mapping");
				servletNameElement = servletMappingElement.createChild("servlet-name");
				servletNameElement.setNodeValue(shortName);
				YFCElement servletUrlPattern = servletMappingElement.createChild("url-pattern");
				servletUrlPattern.setNodeValue("/"+shortName);
			} else if ( "weblogic".equals(appserver) ) {
				// weblogic
				YFCElement listenerElement = docElement.createChild("listener");
				YFCElement listenerClassElement = listenerElement.createChild("listener-class");
				listenerClassElement.setNodeValue("com.sun.xml.ws.transport.http.servlet.WSServletContextListener");
				
				YFCElement servletElement = docElement.createChild("servlet");
				YFCElement servletNameElement = servletElement.createChild("servlet-name");
				servletNameElement.setNodeValue("SIXBeanXapiJaxWS");
				YFCElement servletClassElement = servletElement.createChild("servlet-class");
				servletClassElement.setNodeValue("com.sun.xml.ws.transport.http.servlet.WSServlet");
				YFCElement servletLoadOnStartupElement = servletElement.createChild("load-on-startup");
				servletLoadOnStartupElement.setNodeValue("1");
				
				YFCElement servletMappingElement = docElement.createChild("servlet-mapping");
				servletNameElement = servletMappingElement.createChild("servlet-name");
				servletNameElement.setNodeValue("SIXBeanXapiJaxWS");
				YFCElement servletUrlPattern = servletMappingElement.createChild("url-pattern");
				servletUrlPattern.setNodeValue("/overridden");
				// Leaves the loop after the first endpoint, so the shared servlet is declared
				// once.
				break;
			}
		}
		// Added after all servlet entries, for every appserver value.
		YFCElement sessionConfigElement = docElement.createChild("session-config");
		YFCElement sessionTimeoutElement = sessionConfigElement.createChild("session-timeout");
		sessionTimeoutElement.setNodeValue("30");
		YFCElement welcomeElement = docElement.createChild("welcome-file-list");
		YFCElement welcomeFileElement = welcomeElement.createChild("welcome-file");
		welcomeFileElement.setNodeValue("index.jsp");
		
	    // Same error policy as the other descriptor writers: failures are printed and the build
	    // continues.
	    try {
		    String webXmlFilePath = this.tmpDir+File.separator+"WEB-INF"+File.separator+"web.xml";
			FileWriter webXmlWriter = new FileWriter(new File(webXmlFilePath));
			webXmlWriter.write(doc.toString());
		    webXmlWriter.flush();
		    webXmlWriter.close();
		    } catch(Exception e) {
			    e.printStackTrace();
			    }
	} 

	/**
	 * Writes WEB-INF/sun-jaxws.xml for every appserver value except "jboss", listing one endpoint
	 * for each class in seis.
	 */
	private void outputSunJaxWSXml() {
		
		if ( "jboss".equals(appserver) ) {
			return;
		}

		YFCDocument doc = YFCDocument.createDocument("endpoints");
		YFCElement docElement = doc.getDocumentElement();
		docElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/jax-ws/ri/runtime");
		docElement.setAttribute("version", "2.0");
		Iterator<String> iter = seis.iterator();
		while(iter.hasNext()) {
			String nextEndpoint = iter.next();
			//for seis, you can't use the nextEndpoint string, but only the portion after the last "."
			String shortName = nextEndpoint.substring(nextEndpoint.lastIndexOf(".")+1);
			// The endpoint name and url-pattern are both the short class name; implementation
			// keeps the full name.
			YFCElement child = docElement.createChild("endpoint");
			child.setAttribute("name", shortName);
			child.setAttribute("implementation", nextEndpoint);
			child.setAttribute("url-pattern", shortName);
		}
		
	    try {
		    String sunjaxwsFileName = this.tmpDir+File.separator+"WEB-INF"+File.separator+"sun-jaxws.xml";
			FileWriter jaxwsFileWriter = new FileWriter(new File(sunjaxwsFileName));
		    jaxwsFileWriter.write(doc.toString());
		    jaxwsFileWriter.flush();
		    jaxwsFileWriter.close();
		    } catch(Exception e) {
			    e.printStackTrace();
			    }
	}

	/**
	 * Writes each bean's Java source. The order follows the HashSet and does not matter, because
	 * each writer owns its own file.
	 */
	private void outputJaxWsBeanClasses() {
		Iterator<XBeanXapiBeanWriter> iter = beanWriters.iterator();
		while (iter.hasNext()) {
			XBeanXapiBeanWriter writer = iter.next();
			writer.emit();
		}
	}
	
	/**
	 * Writes tmpDir/sei.properties as one line, "endpoints=" followed by the comma-separated class
	 * names in set order, e.g. endpoints=a.X,b.Y. With no beans the line is just "endpoints=", and
	 * no trailing newline is written.
	 */
	private void outputServiceEndpointNames() {
		 
	    try {
		    String seiFileName = this.tmpDir+File.separator+"sei.properties";
			FileWriter seiFileWriter = new FileWriter(new File(seiFileName));
			seiFileWriter.append("endpoints=");
			boolean notFirst = false;
			Iterator<String> iter = seis.iterator();
			while (iter.hasNext()) {
				String nextPath = iter.next();
				// A comma goes before every name except the first.
				if (notFirst) {
					seiFileWriter.append(",");
				}
				seiFileWriter.append(nextPath);
				notFirst = true;
			}
			seiFileWriter.flush();
			seiFileWriter.close();
		    } catch(Exception e) {
			    e.printStackTrace();
			    }

	}
	/*
	 * Writes the names of all the beans we processed to a file,
	 * so they are known when building.
	 */
	private void outputBeanNames() {
		 
	    try {
		    String beanNamesFile = this.tmpDir+File.separator+"beannames";
			FileWriter beanNamesWriter = new FileWriter(new File(beanNamesFile));
			// Same format as sei.properties, with key beannames and simple bean names, e.g.
			// beannames=X,Y.
			beanNamesWriter.append("beannames=");
			boolean notFirst = false;
			Iterator<String> iter = beanNames.iterator();
			while (iter.hasNext()) {
				String nextPath = iter.next();
				if (notFirst) {
					beanNamesWriter.append(",");
				}
				beanNamesWriter.append(nextPath);
				notFirst = true;
			}
			beanNamesWriter.flush();
			beanNamesWriter.close();
		    } catch(Exception e) {
			    e.printStackTrace();
			    }

	}

	/**
	 * Rewrites one XSD for JAXB and saves it as tmpDir/XSD/<beanName>/<fileName>. The steps run in
	 * order: set a target namespace derived from the package and file name, drop existing
	 * xsd:annotation elements, add jaxb:property names for attributes that clash with element
	 * names, drop xsd:any, and, when enabled, number the class names of anonymous complex types.
	 * Old annotations go first, so the added ones are the only annotations left.
	 */
	private void preprocessXsdFile(YFCDocument xsdDoc, String fileName, String beanName, String beanPackage, String annotateClassNames) throws Exception {
		YFCElement docElement = xsdDoc.getDocumentElement();

		//file names are in the form module_api_[input | output].xsd
		// use the name of the file for the namespace
		int firstUnderscore = fileName.indexOf("_");
		int lastUnderscore = fileName.lastIndexOf("_");
		int indexOfDotXsd = fileName.indexOf(".xsd");
		// For "mod_getOrder_input.xsd" this gives moduleName "mod", apiName "getOrder" and
		// inputOrOutput "input". Underscores inside the API name stay in apiName, since it spans
		// from the first to the last underscore. A name with no underscore makes substring throw.
		String moduleName = fileName.substring(0, firstUnderscore);
		String apiName = fileName.substring(firstUnderscore+1, lastUnderscore);
		String inputOrOutput = fileName.substring(lastUnderscore+1, indexOfDotXsd);
		// Reverses the package segments by inserting each token at the front: "a.b.c" becomes
		// "c.b.a".
		StringTokenizer st = new StringTokenizer(beanPackage,".");
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		while (st.hasMoreTokens()) {
			if (first) {
				sb.insert(0, st.nextToken());
				first = false;
			} else {
				sb.insert(0, st.nextToken()+".");
			}
		}
		// For package "a.b.c", the default namespace segment and the file above, this is the http
		// URI with host c.b.a and path /documentation/mod/getOrder/input.
		String targetNamespace = "http://"+sb.toString()+"/"+xbeanNamespace+"/"+moduleName+"/"+apiName+"/"+inputOrOutput;
	    docElement.setAttribute("targetNamespace", targetNamespace);
	    docElement.setAttribute("xmlns:yfc",targetNamespace);
	    docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
	    docElement.setAttribute("jaxb:version", "1.0");

		// Collected into a list first, so nodes are not removed while the node list that found
		// them is being walked.
		YFCNodeList<YFCElement> allElements = docElement.getElementsByTagName("xsd:annotation");
		List<YFCElement> annotations = new ArrayList<YFCElement>();
		for(YFCElement element : allElements) {
			annotations.add(element);
		}
		// remove the annotations
		for (YFCElement element : annotations) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}
		
		// Each xsd:all and xsd:sequence is checked separately against the attributes of its
		// parent; see preprocessAllAndSequenceElements.
		allElements = docElement.getElementsByTagName("xsd:all");
		for(YFCElement element : allElements) {
			preprocessAllAndSequenceElements(element);
		}
		allElements = docElement.getElementsByTagName("xsd:sequence");
		for(YFCElement element : allElements) {
			preprocessAllAndSequenceElements(element);
		}
		
		// remove the xsd:any elements
		allElements = docElement.getElementsByTagName("xsd:any");
		// Same collect-then-remove pattern as for the annotations.
		List<YFCElement> anys = new ArrayList<YFCElement>();
		for(YFCElement element : allElements) {
			anys.add(element);
		}
		for (YFCElement element : anys) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}

		// Works in document order over complex-typed element declarations. For example, three Foo
		// declarations get the classes Foo1, Foo2 and Foo3, so each anonymous type gets its own
		// class name.
		if ("true".equals(annotateClassNames) || "true".equals(alwaysAnnotateClassNames) ) {
			//Add jaxb custom annotations and append numbers to unbounded nested element complex types.
			//example: in Customer, adds YFC2 etc to this section:
	//    <xsd:element name="YFCAddress">
	//        <xsd:complexType>
			Map<String, Integer> classNameList = new HashMap<String, Integer>();
			YFCNodeList<YFCElement> elements = docElement.getElementsByTagName("xsd:element");
			for (YFCElement element : elements ) {
				YFCElement complexChild = element.getChildElement("xsd:complexType");
				if (complexChild != null) {
					String name = element.getAttribute("name");
					// first one is always "1" so other instances can be appended with the next number
					if (!classNameList.keySet().contains(name)) {
						classNameList.put(name, 1);
						annotate(complexChild,"class",name+"1");
					} else {
						Integer instance = classNameList.get(name);
						classNameList.put(name, ++instance);
						annotate(complexChild,"class",name+instance);
					}
				}
			}
		}

		// mkdir creates only the bean level, and its result is ignored. If tmpDir/XSD is missing,
		// the FileWriter below throws; an existing directory is fine.
		File path = new File(this.tmpDir+File.separator+"XSD"+ File.separator+beanName);
		path.mkdir();
		String xsdFilePath = this.tmpDir+File.separator+"XSD"+ File.separator+beanName+File.separator+fileName;
		FileWriter xsdFileWriter = new FileWriter(new File(xsdFilePath));
		xsdFileWriter.write(xsdDoc.toString());
	    xsdFileWriter.flush();
	    xsdFileWriter.close();
	}
	
	/**
	 * Gives a JAXB property name to each attribute that shares its name with an element in this
	 * group, so the two do not map to one property. Element names start at 1; each clashing
	 * attribute takes the current number and then increments it. For example, an element Address
	 * plus two Address attributes below the same parent gives the properties Address1 and
	 * Address2.
	 */
	private void preprocessAllAndSequenceElements(YFCElement element) {
		Map<String, Integer> nameList = new HashMap<String, Integer>();

		// First pass is to initialize namespace list with xsd:each element's name attribute.. that
		// way when we append numbers to the xsd:attribute's, there's never going to be a conflict.  for
		// example, we could have a bean like <SecondTrack><FirstTrack><SecondTrack>...</SecondTrack></FirstTrack></SecondTrack>
		// and if we processed attributes only we'd have a conflict
		YFCNodeList<YFCElement> nl = element.getElementsByTagName("xsd:element");
		for(int i = 0; i < nl.getLength(); i++) {
			YFCNode node = nl.item(i);
			// A ref such as "yfc:Item" counts as "Item"; when ref is null, the name attribute is
			// used.
			String refName = ((YFCElement)node).getAttribute("ref");
			if (refName == null) {
				refName = ((YFCElement)node).getAttribute("name");
			} else {
				if (refName.indexOf(":") != -1) {
					refName = refName.substring(refName.indexOf(":")+1);
				}
			}
			if (refName != null) {
				nameList.put(refName, 1);
			}
		}
		YFCElement parentElement = element.getParentElement();
		if (parentElement != null) {
			// The search covers all descendants of the parent, so attributes of nested types are
			// also checked against this group's names.
			nl = element.getParentElement().getElementsByTagName("xsd:attribute");
			for(int i = 0; i < nl.getLength(); i++) {
				YFCNode node = nl.item(i);
				String name = ((YFCElement)node).getAttribute("name");
				// get rid of duplicate attribute names
				if ( nameList.keySet().contains(name)) {
					Integer instance = nameList.get(name);
					annotate((YFCElement)node,"property",name+instance);
					nameList.put(name, ++instance);
				}
			}
		}
	}
	
	/**
	 * Finds or creates the chain xsd:annotation, then xsd:appinfo, then jaxb:<tag> under element,
	 * and sets its name to value; a second call overwrites the name. Only the tags "property" and
	 * "class" write anything; any other tag leaves just the empty annotation chain.
	 */
	private void annotate(YFCElement element, String jaxbTag, String value) {
		YFCElement annotationElement = element.getChildElement("xsd:annotation");
		if (annotationElement == null) {
			// A new annotation is placed in front of the first child element, because XML Schema
			// requires annotation to come first in a declaration's content.
			YFCElement firstKid = element.getFirstChildElement();
			if (firstKid != null) {
				YFCNode inserted = element.createChild("xsd:annotation");
				annotationElement = (YFCElement) element.insertBefore(inserted, firstKid);
			} else {
				annotationElement = element.createChild("xsd:annotation");
			}
		}
		YFCElement appInfoElement = annotationElement.getChildElement("xsd:appinfo");
		if (appInfoElement == null) {
			appInfoElement = annotationElement.createChild("xsd:appinfo");
		}
		if ("property".equals(jaxbTag)) {
			YFCElement jaxbPropElement = appInfoElement.getChildElement("jaxb:property");
			if ( jaxbPropElement == null ){
				jaxbPropElement = appInfoElement.createChild("jaxb:property");
			}
			jaxbPropElement.setAttribute("name", value);
		} else if ("class".equals(jaxbTag)) {
			YFCElement jaxbClassElement = appInfoElement.getChildElement("jaxb:class");
			if ( jaxbClassElement == null ){
				jaxbClassElement = appInfoElement.createChild("jaxb:class");
			}
			jaxbClassElement.setAttribute("name", value);
		}
	}
	
	/**
	 * Reads yfc:rootElement from the root's first xsd:annotation child, so the schema is expected
	 * to have that annotation at top level.
	 */
	public String getMarshalTypeFromXsd(YFCDocument xsdDoc) throws Exception {
		YFCElement docElement = xsdDoc.getDocumentElement();
		YFCElement firstAnnotation = docElement.getChildElement("xsd:annotation");
		return firstAnnotation.getAttribute("yfc:rootElement");
	}
	
	/**
	 * Returns the text before the first underscore, e.g. "mod" for "mod_getOrder_output.xsd".
	 * Without an underscore, substring(0, -1) throws.
	 */
	public String getModuleCode(String fileName) throws Exception {
		int firstUnderscore = fileName.indexOf("_");
		return fileName.substring(0, firstUnderscore);
	}
	
	/**
	 * Builds the fully qualified JAXB class name from the package, the namespace segment, the
	 * lowercased module and API, the input/output part, and the capitalised name of the first
	 * top-level xsd:element. For package "p", file "Mod_getOrder_input.xsd" and root element
	 * "order", this gives p.documentation.mod.getorder.input.Order. Without a top-level
	 * xsd:element, the class part is left off.
	 */
	public String getBeanNameFromXsd(YFCDocument xsdDoc, String fileName, String beanPackageName) throws Exception {
		String beanName = null;
		YFCElement docElement = xsdDoc.getDocumentElement();
		//file names are in the form module_api_[input | output].xsd
		// use the name of the file for the namespace
		int firstUnderscore = fileName.indexOf("_");
		int lastUnderscore = fileName.lastIndexOf("_");
		int indexOfDotXsd = fileName.indexOf(".xsd");
		String moduleName = fileName.substring(0, firstUnderscore);
		String apiName = fileName.substring(firstUnderscore+1, lastUnderscore);
		String inputOrOutput = fileName.substring(lastUnderscore+1, indexOfDotXsd);
		
		beanName = beanPackageName+"."+xbeanNamespace+"."+moduleName.toLowerCase()+"."+apiName.toLowerCase()+"."+inputOrOutput;
		// append the capitalized name of the root element as the class name
		YFCElement complexTypeElement = docElement.getChildElement("xsd:element");
		if ( complexTypeElement != null ) {
			String simpleName = complexTypeElement.getAttribute("name");
			char firstChar = simpleName.charAt(0);
			firstChar = Character.toUpperCase(firstChar);
			simpleName = firstChar+simpleName.substring(1);
			beanName = beanName + "."+simpleName;
		} 
		return beanName;
		
	}

	/**
	 * Walks searchpath depth-first. It fills xsdFiles[0] with a file ending in _<name>_input.xsd
	 * and xsdFiles[1] with one ending in _<name>_output.xsd. When several files match, the last
	 * one visited wins, because later matches overwrite the slot. With name "getOrder",
	 * "mod_getOrder_input.xsd" matches but "mod_getOrderList_input.xsd" does not.
	 */
	public void findXsdFilesForBean(String name, File searchpath, File[] xsdFiles) {
		// recurse if not a leaf.
		if ( searchpath.isDirectory() ) {
			File[] files = searchpath.listFiles();
			for ( int i = 0; i < files.length; i++ ) {
				findXsdFilesForBean(name, files[i], xsdFiles);
			}
		} else {
			// The "XSD" test is on the whole absolute path, so any file below a directory with XSD
			// in its name qualifies.
			if ( searchpath.getAbsolutePath().indexOf("XSD") != -1 ){
				if ( searchpath.getName().indexOf(name) != -1 ) { //avoid some unecessary processing.
					if ( searchpath.getName().endsWith("_"+name+"_input.xsd")) {
						xsdFiles[0] = searchpath;
					} else if ( searchpath.getName().endsWith("_"+name+"_output.xsd") ) {
						xsdFiles[1] = searchpath;
					}
				}
			}
		}
		return;
	}

	public String getXmlBeanWebserviceFile() {
		return xmlBeanWebserviceFile;
	}

	public void setXmlBeanWebserviceFile(String xmlBeanWebserviceFile) {
		this.xmlBeanWebserviceFile = xmlBeanWebserviceFile;
	}

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	public String getXsdPath() {
		return xsdPath;
	}

	public void setXsdPath(String xsdPath) {
		this.xsdPath = xsdPath;
	}

	/**
	 * Collects one bean's operations and, on emit, writes the JAX-WS endpoint class for them. As
	 * an inner class, it reads the outer tmpDir, xbeanNamespace, suppressJaxwsHandlers and
	 * updateWsdl at emit time.
	 */
	class XBeanXapiBeanWriter  {
		ToolStream out = null;
		String _packageName = null;
		String _beanName = null;
		/**
		 * Methods are written in the order addMethod was called.
		 */
		List<MethodData> _methods = new ArrayList<MethodData>();
		Set<String> imports = new HashSet<String>();
		
		public XBeanXapiBeanWriter(String packageName, String beanName) {
			this._packageName = packageName;
			this._beanName = beanName;					
		}
		
		/**
		 * Opens tmpDir/<bean>/<package as directories>/<bean>.java and creates the directories;
		 * package a.b and bean X give tmpDir/X/a/b/X.java. It must run before any output, since
		 * out starts as null.
		 */
		public void initializeToolStream() {
			try {
				System.out.println("_packageName="+_packageName);
				String path = tmpDir+File.separator+_beanName+File.separator+_packageName.replaceAll("\\.", "/");
				File pathFile = new File(path);
				pathFile.mkdirs();
				String fileName = path+File.separator+_beanName+".java";
				out = new ToolStream(new PrintWriter(fileName));	
			} catch (Exception e) {
				throw new BuildException(e);
			}
		}
		
		/**
		 * Writes the whole class in this order: imports, annotations, shared fields and the debug
		 * flag, one method per MethodData, and the two helpers every method uses. It then closes
		 * the stream.
		 */
		public void emit() {
			initializeToolStream();
			
			out.println("package "+_packageName+";");
			out.println();
			out.println("import com.pelmevel.interop.japi.YIFApi;");
			out.println("import com.pelmevel.interop.japi.YIFClientFactory;");
			out.println("import com.pelmevel.yfs.japi.YFSEnvironment;");
			out.println("import javax.xml.bind.Marshaller;");
			out.println("import javax.xml.bind.Unmarshaller;");
			out.println("import org.w3c.dom.Document;");
			out.println("import javax.xml.parsers.DocumentBuilderFactory;");
			out.println("import javax.xml.parsers.DocumentBuilder;");
			out.println("import javax.jws.WebService;");
			out.println("import javax.jws.WebMethod;");
			out.println("import javax.jws.WebParam;");
			out.println("import javax.xml.bind.JAXBContext;");
			out.println("import javax.xml.bind.JAXBElement;");
			out.println("import javax.xml.namespace.QName;");
			out.println("import com.pelmevel.yfc.dom.YFCDocument;");
			out.println("import com.pelmevel.interop.services.webservices.xbean.XBeanWSEnv;");
			out.println("import com.pelmevel.interop.services.webservices.xbean.XBeanWSException;");
			out.println("import com.pelmevel.interop.client.InteropEnvStub;");
			out.println("import com.pelmevel.yfs.japi.YFSException;");
			out.println("import java.io.CharArrayReader;");
			out.println("import org.xml.sax.InputSource;");

			out.println("import com.pelmevel.yfc.log.YFCLogCategory;");


			if (!Utils.isTrue(suppressJaxwsHandlers)) {
				out.println("import javax.jws.HandlerChain;");
			}
			
			out.println();
			// wsdlLocation points at WEB-INF/wsdl/<bean>Service.wsdl only when updateWsdl is
			// exactly "true".
			if ("true".equals(updateWsdl)) {
				out.println("@WebService(wsdlLocation=\"WEB-INF/wsdl/"+_beanName+"Service.wsdl\")");
			} else {
				out.println("@WebService()");
			}
			// The handler file name is derived from the bean name.
			if (!Utils.isTrue(suppressJaxwsHandlers)) {
				out.println("@HandlerChain(file=\""+_beanName+"Handlers.xml\")");
			}
			out.println("public class "+_beanName+"{");
			out.println();
			out.tab();
			out.println();
			// The generated code creates _api and the two DocumentBuilder fields lazily, under the
			// instance lock.
			out.println("YIFApi _api = null;");
			out.println("DocumentBuilderFactory _docBuilderFactory = null;");
			out.println("DocumentBuilder _docBuilder = null;");
			out.println("private static YFCLogCategory cat = YFCLogCategory.instance("+_beanName+".class); ");
			out.println();
			out.println("public "+_beanName+"() {");
			out.println("}");
			
			// debug flag driven by the JAXWS_DEBUG system property
			out.println("static boolean _debug = false;");
			out.println("static {");
			out.tab();
			out.println("if ( \"true\".equalsIgnoreCase(System.getProperty(\"JAXWS_DEBUG\") ) ) {");
			out.tab();
			out.println("cat.info(\"Xapi JAX-WS DEBUGGING ENABLED. Initializing web-service: "+_beanName+"\");");
			out.println("_debug = true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();

			
			
			Iterator<MethodData> mditer = _methods.iterator();
			while( mditer.hasNext() ) {
				MethodData md = mditer.next();
				writeMethod(md);
			}
			
			out.println();
			// The generated helper copies only the non-null fields of XBeanWSEnv onto a
			// YFSEnvironment element and asks _api to build the environment. It therefore needs
			// _api set first, which each generated method does before calling it.
			out.println("YFSEnvironment getEnvironmentFromXBeanWSEnv(XBeanWSEnv env) throws Exception {");
			out.tab();
			out.println("Document envDoc = createNewDocument();");
			out.println("envDoc.appendChild(envDoc.createElement(\"YFSEnvironment\"));");
			out.println("if ( env.getLoginId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"LoginID\",env.getLoginId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getUserId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"userId\",env.getUserId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getProgId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"progId\",env.getProgId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getPassword() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"password\",env.getPassword());");
			out.untab();
			out.println("}");
			out.println("if ( env.getTokenId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"tokenId\",env.getTokenId());");
			out.untab();
			out.println("}");
			out.println("return (InteropEnvStub)_api.createEnvironment(envDoc);");
			out.untab();
			out.println("}");
			out.println();
			
			// create a new document using the native javax w3c dom classes
			out.println("private synchronized Document createNewDocument() throws Exception {");
			out.tab();
			out.println("if ( _docBuilderFactory == null ) {");
			out.tab();
			out.println("_docBuilderFactory = DocumentBuilderFactory.newInstance();");
			out.println("_docBuilderFactory.setNamespaceAware(true);");
			out.untab();
			out.println("}");
			out.println("if ( _docBuilder == null ) {");
			out.tab();
			out.println("_docBuilder = _docBuilderFactory.newDocumentBuilder();");
			out.untab();
			out.println("}");
			out.println("Document w3cdoc = _docBuilder.newDocument();");
			out.println("return w3cdoc;");
			out.untab();
			out.println("}");		
			out.untab();
			out.println("}");
			out.flush();
			out.close();
		}
		
		/**
		 * Records one operation; the flag marks SDF services, which the generated code runs
		 * through executeFlow. The seven-argument form passes false.
		 */
		public void addMethod( String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName, boolean isSDFService) {
			MethodData md = new MethodData(packageName, apiName, exposedName, moduleCode, inputBean, outputBean, marshalName);
			if (isSDFService) {
				md.setIsSDFService();
			}
			_methods.add(md);
			imports.add(inputBean);
			imports.add(outputBean);
		}

		public void addMethod( String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName) {
			addMethod(packageName, apiName, exposedName, moduleCode, inputBean, outputBean, marshalName, false);
		}
		
		/**
		 * Holds the per-operation data that writeMethod reads. The constructor stores the package
		 * reversed by segment ("a.b.c" becomes "c.b.a"), the same reversal preprocessXsdFile uses,
		 * so the generated xmlns matches the target namespace of the output XSD.
		 */
		private class MethodData {
			MethodData(String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName) {
				this._apiName = apiName;
				this._exposedName = exposedName;
				this._moduleCode = moduleCode;
				this._inputBean = inputBean;
				this._outputBean = outputBean;
				this._marshalName = marshalName;
				StringTokenizer st = new StringTokenizer(packageName,".");
				StringBuffer sb = new StringBuffer();
				boolean first = true;
				while (st.hasMoreTokens()) {
					if (first) {
						sb.insert(0, st.nextToken());
						first = false;
					} else {
						sb.insert(0, st.nextToken()+".");
					}
				}
				this._namespaceFromPackageNameOverride = sb.toString();
			}
			String _apiName = null;
			String _exposedName = null;
			String _moduleCode = null;
			String _inputBean = null;
			String _outputBean = null;
			String _marshalName = null;
			boolean _isSDFService = false;
			void setIsSDFService() {
				_isSDFService = true;
			}
			String _namespaceFromPackageNameOverride = "";
		}
		
		/**
		 * Emits one web method plus its two static JAXBContext caches and their lock objects. The
		 * generated body checks env and input, marshals input into a DOM with the input context,
		 * and gets the LOCAL API once per instance. It then calls the API or flow and, when there
		 * is an output bean, sets the output namespace, reparses, and unmarshals with the output
		 * context. Every exception leaves the method as an XBeanWSException.
		 */
		private void writeMethod(MethodData md) {
			String inputBean = md._inputBean;
			String inputBeanPath = "void";
			// The JAXB context path is the package of the bean class:
			// "p.documentation.mod.getorder.input.Order" gives
			// "p.documentation.mod.getorder.input". A name without a dot leaves "void".
			if (inputBean.indexOf(".") != -1) {
				inputBeanPath = inputBean.substring(0,inputBean.lastIndexOf("."));
			}
			String outputBean = md._outputBean;
			String outputBeanPath = "void";
			// "void" has no dot, so an absent output keeps outputBeanPath as "void" and the
			// unmarshal block below is skipped.
			if (outputBean != null && outputBean.indexOf(".") != -1) {
				outputBeanPath = outputBean.substring(0,outputBean.lastIndexOf("."));
			}
			String apiName = md._apiName;
			String exposedName = md._exposedName;
			String moduleCode = md._moduleCode;
			
			out.println();
			// With contextCounter at 0 this yields ijc1, ojc1, ijcLock2 and ojcLock2, and the next
			// method starts at 3.
			String inputContextName = "ijc"+(++contextCounter);
			String outputContextName = "ojc"+contextCounter;
			String inputContextNameLock = "ijcLock"+(++contextCounter);
			String outputContextNameLock = "ojcLock"+contextCounter;
			out.println("static Object "+inputContextNameLock+";");
			out.println("static Object "+outputContextNameLock+";");
			out.println("static { "+inputContextNameLock+" = new Object(); }");
			out.println("static { "+outputContextNameLock+" = new Object(); }");
			out.println("static JAXBContext "+inputContextName+";");
			out.println("static JAXBContext "+outputContextName+";");
			out.println();
			out.println("@WebMethod(operationName = \""+exposedName+"\")");
			// An outputBean of "void" produces a void Java method, which needs no return
			// statement.
			out.println("public "+outputBean+" "+exposedName+"(@WebParam(name = \"env\")XBeanWSEnv env, @WebParam(name = \"input\")"+inputBean+" input ) throws XBeanWSException {");
			out.tab();
			out.println("try {");
			out.tab();
			out.println("if ( env == null ) {");
			out.tab();
			out.println("throw new YFSException(\"Environment cannot be null.\",\"Environment cannot be null.\",\"Environment cannot be null.\");");
			out.untab();
			out.println("}");
			out.println("if ( input == null ) {");
			out.tab();
			out.println("throw new YFSException(\"Input bean cannot be null.\",\"Input bean cannot be null.\",\"Input bean cannot be null.\");");
			out.untab();
			out.println("}");
			out.println("long marshallStart = System.currentTimeMillis();");
			// The lock objects are created in static initialisers, so they exist before any method
			// runs. Each context is built once per class under its own lock and then reused.
			out.println("synchronized("+inputContextNameLock+"){");
			out.tab();
			out.println("if ("+inputContextName+" == null ) {");
			out.tab();
			out.println(inputContextName+" = JAXBContext.newInstance( \""+inputBeanPath+"\");");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println("Marshaller marshaller = "+inputContextName+".createMarshaller();");
			// createNewDocument also initialises _docBuilder, which the later reparse relies on.
			out.println("Document w3cdoc = createNewDocument();");
			out.println("marshaller.marshal( input ,w3cdoc);");
			out.println("if ( _debug ) {");
			out.tab();
			out.println("cat.info(\"TIMING:  Marshall took:  \" + (System.currentTimeMillis() - marshallStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");
			out.println("long apiAndEnvInitStart = System.currentTimeMillis();");
			out.println("synchronized(this) {");
			out.tab();
			out.println("if ( _api == null ) {");
			out.tab();
			// _api and the DocumentBuilder fields are instance fields guarded by the instance
			// lock. The JAXB contexts have their own locks.
			out.println("_api = YIFClientFactory.getInstance().getApi(\"LOCAL\");");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println("YFSEnvironment envStub = getEnvironmentFromXBeanWSEnv(env);");
			out.println("if ( _debug ) {");
			out.tab();
			out.println("cat.info(\"Translated input bean of type "+inputBean+"  to XML: \");");
			out.println("cat.info(YFCDocument.getDocumentFor(w3cdoc));");
			out.println("cat.info(\"TIMING:  API/ENV initialization took:  \" + (System.currentTimeMillis() - apiAndEnvInitStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");
			out.println("long apiCallStart = System.currentTimeMillis();");
			// SDF services go through executeFlow by service name. APIs become a direct call to
			// the YIFApi method of that name, so the name must match a method there for the
			// generated source to compile.
			if (md._isSDFService) {//executeFlow
				out.println("Document outdoc = _api.executeFlow(envStub,\""+apiName+"\",w3cdoc);");
			} else {
				out.println("Document outdoc = _api."+apiName+"(envStub, w3cdoc);");	
			}
			out.println("if ( _debug ) {");
			out.tab();
			out.println("cat.info(\"TIMING:  API/Service took:  \" + (System.currentTimeMillis() - apiCallStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");

			if ( !"void".equals(outputBeanPath) ) {
			
				// work around the jaxb unmarshalling bug.  set the namespace as the root element's namespace attribute.
				out.println("long workAroundStart = System.currentTimeMillis();");
				// This namespace matches the one preprocessXsdFile gave the output XSD. APIs use
				// the API name, which is the middle of mod_<api>_output.xsd; services use the
				// exposed name, the middle of <service>_<exposed>_output.xsd.
				if (!md._isSDFService ) {
					out.println("outdoc.getDocumentElement().setAttribute(\"xmlns\",\"http://"+md._namespaceFromPackageNameOverride+"/"+xbeanNamespace+"/"+moduleCode+"/"+apiName+"/output\");");
				} else {
					out.println("outdoc.getDocumentElement().setAttribute(\"xmlns\",\"http://"+md._namespaceFromPackageNameOverride+"/"+xbeanNamespace+"/"+moduleCode+"/"+md._exposedName+"/output\");");
				}
				out.println("YFCDocument youtdoc = YFCDocument.getDocumentFor(outdoc);");
				out.println("String outdocstring = youtdoc.toString();");
				
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"Translating output XML to bean: \");");
				out.println("cat.info(outdocstring);");
				out.untab();
				out.println("}");
				// reparse the output xml from its string form
				out.println("CharArrayReader reader = new CharArrayReader(outdocstring.toCharArray());");
				out.println("InputSource is = new InputSource(reader);");
				out.println("synchronized(this) { outdoc = _docBuilder.parse(is); }");
				
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"TIMING:  Unmarshall-workaround took:  \" + (System.currentTimeMillis() - workAroundStart) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				
				out.println("long createJAXBContextStartTime = System.currentTimeMillis();");
				// Safe block synchronizing to prevent multiple concurrent context creations.
				out.println("synchronized("+outputContextNameLock+"){");	
				out.tab();
				// Created once; later calls log "Using cached JAXBContext" at info level.
				out.println("if ("+outputContextName+" == null ) {");
				out.tab();
				out.println("cat.info(\"Creating JAXBContext for "+outputBeanPath+"\");");
				out.println(outputContextName+" = JAXBContext.newInstance( \""+outputBeanPath+"\");");
				out.untab();
				out.println("} else {");
				out.tab();
				out.println("cat.info(\"Using cached JAXBContext for "+outputBeanPath+"\");");
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");
				
				out.println("long createUnmarshallerStartTime = System.currentTimeMillis();");
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"TIMING:  Creation of JAXBContext took:  \" + (createUnmarshallerStartTime - createJAXBContextStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				
				out.println("Unmarshaller unmarshaller = "+outputContextName+".createUnmarshaller();");
				out.println("long performUnmarshallStartTime = System.currentTimeMillis();");
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"TIMING:  Creation of unmarshaller took:  \" + (performUnmarshallStartTime - createUnmarshallerStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				
				// The cast to the output bean type is needed because unmarshal returns Object.
				out.println(outputBean+" apiReturn = ("+outputBean+") unmarshaller.unmarshal(outdoc);");
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"TIMING:  Unmarshall took:  \" + (System.currentTimeMillis() - performUnmarshallStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				out.println("return apiReturn;");
			}
			out.untab();
			// YFSException and every other exception are each wrapped in an XBeanWSException and
			// rethrown after the stack trace is printed.
			out.println("} catch (YFSException e ) {");
			out.tab();
			out.println("XBeanWSException wse = new XBeanWSException(e);");
			out.println("System.out.println(\"Caught YFSException.  Converted to XBeanWSException\");");
			out.println("e.printStackTrace();");
			out.println("throw wse;");
			out.untab();
			out.println("} catch (Exception e ) {");
			out.tab();
			out.println("XBeanWSException wse = new XBeanWSException(e);");
			out.println("System.out.println(\"Caught Exception.  Converted to XBeanWSException\");");
			out.println("e.printStackTrace();");
			out.println("throw wse;");
			out.untab();
			out.println("}");
			out.untab();
			out.println();
			out.println("}");
		}

	}

	public String getAppServer() {
		return appserver;
	}

	public void setAppServer(String appserver) {
		this.appserver = appserver;
	}
	
	/**
	 * Lowercased on set, so the package segment stays lowercase; passing null throws
	 * NullPointerException.
	 */
	public void setXBeanNameSpace(String namespace) {
		this.xbeanNamespace = namespace.toLowerCase();
	}

	public String getXBeanNameSpace() {
		return xbeanNamespace;
	}
	
	public String getLocalScoping() {
		return localScoping;
	}
	
	public void setLocalScoping(String localScoping) {
		this.localScoping =  localScoping;
	}
	
	public String getAlwaysAnnotateClassNames() {
		return alwaysAnnotateClassNames;
	}

	public void setAlwaysAnnotateClassNames(String alwaysAnnotateClassNames ) {
		this.alwaysAnnotateClassNames =  alwaysAnnotateClassNames;
	}
	
	public String getServiceXsdPath() {
		return serviceXsdPath;
	}

	public void setServiceXsdPath(String serviceXsdPath) {
		this.serviceXsdPath = serviceXsdPath;
	}

	/**
	 * Read through Utils.isTrue, not the exact "true" comparison the other flags use.
	 */
	public void setSuppressJaxwsHandlers(String suppressJaxwsHandlers) {
		this.suppressJaxwsHandlers = suppressJaxwsHandlers;
	}

	public String getSuppressJaxwsHandlers() {
		return suppressJaxwsHandlers;
	}

	public String getUpdateWsdl() {
		return updateWsdl;
	}

	public void setUpdateWsdl(String updateWsdl) {
		this.updateWsdl = updateWsdl;
	}

	public String getJboss6() {
		return jboss6;
	}

	public void setJboss6(String jboss6) {
		this.jboss6 = jboss6;
	}

}
