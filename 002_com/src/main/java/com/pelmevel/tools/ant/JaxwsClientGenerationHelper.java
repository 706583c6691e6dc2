package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * JaxwsClientGenerationHelper
 * 
 * Handles several peculiarities of generating JAX-WS Web Service Proxies:
 * preprocesses the WSDL and its schemas and writes them, together with a
 * JAXB custom binding file, to the output directory.
 */
public class JaxwsClientGenerationHelper extends Task {

	String serverWsdlUrl = null;

	private String xbeanNamespace = "documentation";
	private String localScoping = "true";
	private String alwaysAnnotateClassNames = "true";
	String outputDir = null;
	
	static final String EOL = "\n";
	
	String inlineSchemas = "false";
	String schemaRelativeToServerURL = "true";
	String writeCustomBindings = "true";
	String updatedWsdl = "true";
	String fileWsdlUrl = null;

	private String trustStore = "";
	private String trustStorePassword = "";
	private String keyStore = "";
	private String keyStorePassword = "";
	
	public static void main(String[] args) {

		JaxwsClientGenerationHelper gxx = new JaxwsClientGenerationHelper();

		ArgumentParser ap = new ArgumentParser(args);

		Map<String,String> options = ap.getOptions();

		gxx.setServerWsdlUrl(options.get("WSDL_URL"));

		gxx.setSchemaRelativeToServerURL(options.get("SCHEMA_RELATIVE_TO_SERVER_URL"));
		gxx.setInlineSchemas(options.get("INLINE_SCHEMAS"));
		gxx.setOutputDir(options.get("OUTPUT_DIR"));
		// The output directory string is passed as updatedWsdl; the schema handling is chosen by
		// INLINE_SCHEMAS alone.
		gxx.setUpdatedWsdl(options.get("OUTPUT_DIR"));;
		gxx.execute();
		
	}

	
	/**
	 * execute
	 */
	public void execute() throws BuildException {


		try {

			// A non-empty fileWsdlUrl takes precedence over serverWsdlUrl.
			if( (fileWsdlUrl != null) && !"".equals(fileWsdlUrl) ) {
				preprocessWsdlFile(fileWsdlUrl);
			} else {
				preprocessWsdlFile(serverWsdlUrl);
			}

		} catch(Exception e) {

			throw new BuildException(e);
		}

	}


	/**
	 * preprocessWsdlFile
	 */
	private void preprocessWsdlFile(String wsdlUrl) {

		try {


			URL myUrl = new URL(wsdlUrl);
			G11N.printString("resources/afc", "Opening wsdlURL:{1}", new Object[] { wsdlUrl });

			InputStream is = myUrl.openStream();

			YFCDocument doc = YFCDocument.parse(is);

			YFCElement docElement = doc.getDocumentElement();
			String docElementNodeName = docElement.getNodeName();
			
			// Only a root named exactly "wsdl:definitions" takes this branch; a WSDL using another
			// prefix or the default namespace falls through to the inline or import handling
			// below.
			if("wsdl:definitions".equals(docElementNodeName)) {
				// then we are dealing with Yantra 8 yfsws.wsdl file
				
				docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
				docElement.setAttribute("jaxb:version", "2.0");

				YFCElement typesElement = docElement.getChildElement("wsdl:types");
				YFCNodeList<YFCNode> schemas = typesElement.getChildNodes();
				String schemaNodeName = null;
				for(YFCNode schemaNode : schemas) {
					// First, figure out how the real XSD binding element is formed:
					// e.g. xsd:schema or xs:schema vs. xml purists that want to refer to the namespace inline
					if(schemaNode instanceof YFCElement) {
						schemaNodeName = schemaNode.getNodeName();
						break;
					}
				}

				// Every schema element anywhere in the document is processed, using the prefix of
				// the first element child of wsdl:types. If wsdl:types has no element child, the
				// name stays null.
				YFCNodeList<YFCElement> schemaElements = docElement.getElementsByTagName(schemaNodeName);

				for(YFCElement schemaElement : schemaElements) {
					preprocessXsdFile(schemaElement, null);
				}
			
			} else if( "true".equals(inlineSchemas)) {
				//then we have inline schemas

				docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
				docElement.setAttribute("jaxb:version", "2.0");

				// xsd vs. xs namespace identifier seems to get used depending on what app server we get the WSDL from
				YFCIterable<YFCElement> schemas = docElement.getChildElement("types").getChildren("xsd:schema");
				if( !schemas.hasNext() ) {
					schemas = docElement.getChildElement("types").getChildren("xs:schema");
				}
				
				for(YFCElement schemaElement : schemas) {
					preprocessXsdFile(schemaElement, null);
				}
			} else {
				// do inline replacement of the stuff

				// xsd vs. xs namespace identifier seems to get used depending on what app server we get the WSDL from
				YFCIterable<YFCElement> schemas = docElement.getChildElement("types").getChildren("xsd:schema");
				if( !schemas.hasNext() ) {
					schemas = docElement.getChildElement("types").getChildren("xs:schema");
				}
				
				for(YFCElement schemaElement : schemas) {

					// Each schema here must hold an xsd:import with a schemaLocation; an
					// "xs:import" prefix or a missing import gives a null element and the call
					// below fails.
					YFCElement importElement = schemaElement.getChildElement("xsd:import");
					String schemaLocation = importElement.getAttribute("schemaLocation");
					// turn relative names into absolute ones.

					if("true".equals(schemaRelativeToServerURL)) {
						// If we got an HTTP URL to contact the server
						if(wsdlUrl.startsWith("http:") || wsdlUrl.startsWith("https:") ) {

							String tmpSchemaLocation = wsdlUrl.substring(0, wsdlUrl.indexOf("?")) + "/" + schemaLocation;
							
							// This parse only probes whether the schema is reachable at the first
							// location; its result is discarded, and on any failure the
							// WEB-INF/wsdl location is used instead without being checked.
							try {
								URL schemaURL = new URL(tmpSchemaLocation);
								YFCDocument schemaDoc = YFCDocument.parse(schemaURL.openStream());
							} catch(Exception e) {
								// If schema location is actually embedded in the EJB Jar, then try again
								tmpSchemaLocation = wsdlUrl.substring(0, wsdlUrl.indexOf("?"))+ "/WEB-INF/wsdl/" + schemaLocation;
							}
	
							schemaLocation = tmpSchemaLocation;
	
						} else {
							// we got a file URL to read from, schema must be there, too.
							schemaLocation = wsdlUrl.substring(0, wsdlUrl.lastIndexOf("/")) + "/" + schemaLocation;
						}
	
						URL schemaURL = new URL(schemaLocation);
						YFCDocument schemaDoc = YFCDocument.parse(schemaURL.openStream());
						// The schema is written to the output directory first so the import can be
						// pointed at the local copy rather than the server.
						String fileSystemXsdFileName = preprocessXsdFile(schemaDoc.getDocumentElement(), schemaLocation);
						// Backslashes become forward slashes so the "file:" URL written into the
						// WSDL stays valid when the output directory uses Windows separators.
						fileSystemXsdFileName = fileSystemXsdFileName.replaceAll("\\\\","/"); 

						importElement.setAttribute("schemaLocation", "file:" + fileSystemXsdFileName);
					} else {
						URL schemaURL = new URL(schemaLocation);
						YFCDocument schemaDoc = YFCDocument.parse(schemaURL.openStream());
						String fileSystemXsdFileName = preprocessXsdFile(schemaDoc.getDocumentElement(), schemaLocation);
						fileSystemXsdFileName = fileSystemXsdFileName.replaceAll("\\\\","/"); 

						importElement.setAttribute("schemaLocation", "file:" + fileSystemXsdFileName);
					}
						
				} // for each schemaElement
			}

			// The WSDL is written after its imports have been rewritten, so the emitted copy
			// refers to the local schema files.
			emitFile( wsdlUrl, doc);
			
			if( "true".equals(writeCustomBindings) ) {
				writeCustomBindings();
			}
		} catch(Exception e) {
			throw new BuildException(e);
		}
	}
	
	
	/**
	 * preprocessXsdFile
	 */
	private String preprocessXsdFile(YFCElement schemaElement, String schemaURL) throws Exception {

		schemaElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
		schemaElement.setAttribute("jaxb:version", "2.0");

		// Remove annotations
		YFCNodeList<YFCElement> annotationElements = schemaElement.getElementsByTagName("xsd:annotation");
		// The "xs:" prefix is tried only when no "xsd:" match exists, so a schema mixing both
		// prefixes is handled for "xsd:" alone. The same rule applies to each lookup below.
		if( 0 == annotationElements.getLength() ) {
			annotationElements = schemaElement.getElementsByTagName("xs:annotation");
		}
		// Matches are copied to a list before removal so that removing nodes does not disturb the
		// live node list being iterated.
		List<YFCElement> annotations = new ArrayList<YFCElement>();
		for(YFCElement element : annotationElements) {
			annotations.add(element);
		}

		for(YFCElement element : annotations) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}
		
		// handle <xsd:all> and <xsd:sequence> tags: annotate attributes whose names
		// clash with the names of the contained elements
		YFCNodeList<YFCElement> allElements = schemaElement.getElementsByTagName("xsd:all");
		if( 0 == allElements.getLength() ) {
			allElements = schemaElement.getElementsByTagName("xs:all");
		}

		for(YFCElement element : allElements) {
			preprocessAllAndSequenceElements(element);
		}
		
		allElements = schemaElement.getElementsByTagName("xsd:sequence");
		if( 0 == allElements.getLength() ) {
			allElements = schemaElement.getElementsByTagName("xs:sequence");
		}
		
		for(YFCElement element : allElements) {
			preprocessAllAndSequenceElements(element);
		}


		// Handle xsd:any tags by eliding them
		// we need this trick to avoid concurrent modification exceptions
		allElements = schemaElement.getElementsByTagName("xsd:any");
		if( 0 == allElements.getLength() ) {
			allElements = schemaElement.getElementsByTagName("xs:any");
		}
		List<YFCElement> anys = new ArrayList<YFCElement>();
		for(YFCElement element : allElements) {
			anys.add(element);
		}

		for(YFCElement element : anys) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}
		
		
		// JAXB doesn't really crank out classes with a one to one mapping unless each one has an 
		// annotation that dictates otherwise.
		if( "true".equals(alwaysAnnotateClassNames)) {

			Map<String,Integer> classNameList = new HashMap<String,Integer>();
			
			// handle elements to make classes, and their children properties to be user friendly
			// find each child of this schema element that is 1) a complexType element of 2) an element
			// find each element, and annotate the name of the class that makes sense
			YFCNodeList<YFCElement> elements = schemaElement.getElementsByTagName("xsd:element");
			if( 0 == elements.getLength() ) {
				elements = schemaElement.getElementsByTagName("xs:element");
			}

			
			for(YFCElement element : elements) {

				String schemaXsdNamespace = "xsd";
				YFCElement complexChild = element.getChildElement("xsd:complexType");
				if( null == complexChild) {
					schemaXsdNamespace = "xs";
					complexChild = element.getChildElement("xs:complexType");
				}
				if( null != complexChild) {

					String name = element.getAttribute("name");
					// Names are counted case-insensitively, so "Order" and "ORDER" share a counter
					// and become "Order1" and "ORDER2". This keeps the generated class names
					// distinct on case-insensitive file systems.
					if( !classNameList.keySet().contains(name.toUpperCase()) ) {
						classNameList.put(name.toUpperCase(), new Integer(1));
						annotate(complexChild, "class", name + "1", schemaXsdNamespace);
					} else {

						Integer instance = classNameList.get(name.toUpperCase());
						// The counter is incremented before it is used, so the second occurrence
						// of a name gets suffix 2.
						classNameList.put(name.toUpperCase(), (instance += 1));
						annotate(complexChild, "class", name + instance, schemaXsdNamespace);

					}

				}
			}
		}

		// Provide publishing of a reference to the xsd with imports having absolute reference to fix JAXB complaints that it wants XSD file
		if( null != schemaURL ) {

			YFCNodeList<YFCElement> elements = schemaElement.getElementsByTagName("xsd:import");
			if( 0 == elements.getLength() ) {
				elements = schemaElement.getElementsByTagName("xs:import");
			}
			for(YFCElement element : elements) {
				String schemaLocation = element.getAttribute("schemaLocation");
				String fileSystemName = getOutputDir() + File.separator + schemaLocation;
				// For "...&resource=x.xsd" the local name is taken after the first '=' in the
				// whole location, so an earlier parameter containing '=' changes the result.
				if( schemaLocation.contains("&resource=") ) {
					String fileShortName = schemaLocation.substring(schemaLocation.indexOf("=")+1);
					fileSystemName = outputDir + File.separator + fileShortName;
				} else if (schemaLocation.contains("?xsd=") ) {
					// deal with weblogic proprietary references to schemas
					fileSystemName = schemaLocation.substring(schemaLocation.indexOf("?xsd=")+"?xsd=".length());
					fileSystemName =  outputDir + File.separator + fileSystemName;
				} else {
					// default case where we ask for import in format given

					if( !("true".equals(schemaRelativeToServerURL)) ) {
						int lastSlash = schemaLocation.lastIndexOf("/");
						fileSystemName = schemaLocation.substring(lastSlash +1);
						
						int indexOfQuestion = fileSystemName.indexOf("?");
						int indexOfEquals = fileSystemName.indexOf("=");
						// For "svc?xsd=2", indexOfEquals + 1 gives "2" and the file becomes
						// "svc2.xsd", matching the name determineXsdFilePathFromURL produces when
						// writing. A location without '?' makes substring(0, -1) throw.
						String schemaNumber = fileSystemName.substring(indexOfEquals +1);

						fileSystemName = outputDir + File.separator + fileSystemName.substring(0, indexOfQuestion) + schemaNumber + ".xsd";

					}
				}
				fileSystemName = fileSystemName.replaceAll("\\\\","/"); 
				element.setAttribute("schemaLocation", fileSystemName);


			} // end for each element import schemaLocation being changed

			return emitFile(schemaURL, schemaElement.getOwnerDocument());
		} else {

			return "";
		}

		
	}
	
	private String emitFile(String xsdURL, YFCDocument xsdDoc ) {

		try {
			String fileSystemName = determineXsdFilePathFromURL(xsdURL);

			// make sure output directory is there
			File path = new File(getOutputDir());
			// mkdir creates only the last directory level; a missing parent leaves it uncreated
			// and the FileWriter below throws.
			path.mkdir();

			String filePath = getOutputDir() + File.separator + fileSystemName;

			FileWriter xsdFileWriter = new FileWriter(new File(filePath));
			xsdFileWriter.write(xsdDoc.toString());
			xsdFileWriter.flush();
			xsdFileWriter.close();

			return filePath;
		} catch(Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * This maps a source URL to a bare file name in the output directory. Writing and import
	 * rewriting must derive the same name, or the imports point at files that do not exist.
	 */
	private String determineXsdFilePathFromURL(String xsdURL) {

	    String fileSystemName = null;
	    
	    if( xsdURL.contains("&resource") ) {
	    	// The extra +1 skips the '=' after "&resource", so "...&resource=a.xsd" gives "a.xsd".
	    	fileSystemName = xsdURL.substring(xsdURL.indexOf("&resource")+"&resource".length()+ 1);
	    } else if (xsdURL.contains("?xsd=") ) {
	    	fileSystemName = xsdURL.substring(xsdURL.indexOf("?xsd=")+"?xsd=".length() );
	    } else {
	    	// WebSphere style name

	    	int lastSlash = xsdURL.lastIndexOf("/");
	    	fileSystemName = xsdURL.substring(lastSlash +1);
			
			int indexOfQuestion = fileSystemName.indexOf("?");
			int indexOfEquals = fileSystemName.indexOf("=");
			String schemaNumber = fileSystemName.substring(indexOfEquals +1);


	    	// A URL containing "WSDL" in any case is treated as the WSDL itself, so "svc?wsdl" is
	    	// written as "svc.wsdl". With no '?', the last path segment is kept unchanged.
	    	if( xsdURL.toUpperCase().indexOf("WSDL") != -1) {
				if(indexOfQuestion > 0) {
					fileSystemName = fileSystemName.substring(0, indexOfQuestion) + ".wsdl";						
				}

	    	} else if( !("true".equals(schemaRelativeToServerURL)) ) {

				// As with the import rewrite, "svc?xsd=2" would give "svc2.xsd". When
				// schemaRelativeToServerURL is "true", the bare last segment is used as it stands.
				fileSystemName = fileSystemName.substring(0, indexOfQuestion) + schemaNumber + ".xsd";


	    	}
	    }
	    
	    System.out.println(xsdURL + " ==> " + fileSystemName);
	    
	    return fileSystemName;		
	}
	
	/**
	 * writeCustomBindings
	 */
	private void writeCustomBindings() {

		// Write out the global custom binding schema that JAXB cares about
		try {

			// The binding file is rewritten on every run and always goes to "custSchema.xjb" in
			// the output directory.
			YFCDocument doc = YFCDocument.createDocument("jaxb:bindings");
			YFCElement docElement = doc.getDocumentElement();

			docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
			docElement.setAttribute("jaxb:version","2.0");
			docElement.setAttribute("xmlns:xjc", "http://java.sun.com/xml/ns/jaxb/xjc");

			docElement.setAttribute("jaxb:extensionBindingPrefixes", "xjc");

			YFCElement globalBindingsElement = docElement.createChild("jaxb:globalBindings");
			// Top-level scoping and xjc:simple are fixed here; the localScoping property is not
			// consulted.
			globalBindingsElement.setAttribute("localScoping", "toplevel");
			globalBindingsElement.createChild("xjc:simple");

			String filePath = getOutputDir() + File.separator + "custSchema.xjb";

			FileWriter customizationWriter = new FileWriter(new File(filePath));
			customizationWriter.write(doc.toString());
			customizationWriter.flush();
			customizationWriter.close();

		} catch (Exception e) {
			throw new BuildException(e);
		}
	}


	/**
	 * Within an all or sequence group, attributes of the parent whose names equal a contained
	 * element's name or ref get a numbered JAXB property name, so the generated getters do not
	 * clash.
	 */
	private void preprocessAllAndSequenceElements(YFCElement element) {

		Map<String,Integer> nameList = new HashMap<String,Integer>();

		YFCNodeList<YFCElement> nl = element.getElementsByTagName("xsd:element");	
		if( 0 == nl.getLength() ) {
			nl = element.getElementsByTagName("xs:element");
		}
		for (int i = 0; i < nl.getLength(); i++) {
			YFCNode node = nl.item(i);
			String refName = ((YFCElement) node).getAttribute("ref");
			// A ref takes precedence over a name, and its prefix is dropped, so ref="tns:Id"
			// counts as "Id".
			if( null == refName ) {
				refName = ((YFCElement) node).getAttribute("name");
			} else if (refName.indexOf(":") != -1 ) {

				refName = refName.substring(refName.indexOf(":")+1);
			}
			if( null != refName ) {
				nameList.put(refName,new Integer(1));
			}
		}

		// Now, decorate the stuff from above with the contents from the below.
		YFCElement parentElement = element.getParentElement();
		if(parentElement != null) {

			String schemaXsdNamespace = "xsd";
			// The search covers all descendants of the parent, including attributes in nested
			// types.
			nl = element.getParentElement().getElementsByTagName("xsd:attribute");
			if( 0 == nl.getLength() ) {
				schemaXsdNamespace = "xs";
				nl = element.getParentElement().getElementsByTagName("xs:attribute");
			}
			for (int i = 0; i < nl.getLength(); i++) {
				YFCNode node = nl.item(i);
				String name = ((YFCElement) node).getAttribute("name");

				if(nameList.keySet().contains(name)) {
					Integer instance = nameList.get(name);
					// The first clashing attribute gets suffix 1, and the counter then advances
					// for any later attribute with the same name.
					annotate( (YFCElement)node, "property", name + instance, schemaXsdNamespace);
					nameList.put(name, (instance += 1));
				}
			}

		}	    
	}

	
	/**
	 * The existing annotation, appinfo and JAXB child elements are reused. A repeated call only
	 * overwrites the name, so the last value wins.
	 */
	private void annotate(YFCElement element, String jaxbTag, String value, String schemaXsdNamespace) {

		YFCElement annotationElement = element.getChildElement(schemaXsdNamespace +":annotation");
		if( null == annotationElement ) {
			YFCElement firstKid = element.getFirstChildElement();
			if(firstKid != null) {
				// When children exist, the annotation is moved before the first child element,
				// because XML Schema requires annotation to come first.
				YFCNode inserted = element.createChild(schemaXsdNamespace +":annotation");
				annotationElement = (YFCElement) element.insertBefore(inserted, firstKid);
			} else {

				annotationElement = element.createChild(schemaXsdNamespace +":annotation");
			}
		}

		YFCElement appInfoElement = annotationElement.getChildElement(schemaXsdNamespace + ":appinfo");
		if( null == appInfoElement) {
			appInfoElement = annotationElement.createChild(schemaXsdNamespace + ":appinfo");
		}
		if( "property".equals(jaxbTag) ) {
			YFCElement jaxbPropElement = appInfoElement.getChildElement("jaxb:property");
			if( null == jaxbPropElement ) {
				jaxbPropElement = appInfoElement.createChild("jaxb:property");
			}
			jaxbPropElement.setAttribute("name", value);
		} else if ("class".equals(jaxbTag)) {
			YFCElement jaxbClassElement = appInfoElement.getChildElement("jaxb:class");
			if( null == jaxbClassElement ) {
				jaxbClassElement = appInfoElement.createChild("jaxb:class");
			}
			jaxbClassElement.setAttribute("name", value);
		}

	}

	

// Bean properties follow

	public String getServerWsdlUrl() {
		return serverWsdlUrl;
	}

	public void setServerWsdlUrl(String wsdlURL) {
		this.serverWsdlUrl = wsdlURL;
	}

	
	/**
	 * @param namespace
	 */
	public void setXBeanNameSpace(String namespace) {
		this.xbeanNamespace = namespace;
	}

	
	public String getXBeanNameSpace() {
		return xbeanNamespace;
	}
	
	public String getLocalScoping() {
		return localScoping;
	}
	
	/**
	 * @param localScoping
	 */
	public void setLocalScoping(String localScoping) {
		this.localScoping = localScoping;
	}
	
	public String getAlwaysAnnotateClassNames() {
		return alwaysAnnotateClassNames;
	}
	
	/**
	 * @param alwaysAnnotateClassNames "true" to annotate a JAXB class name on every complex element
	 */
	public void setAlwaysAnnotateClassNames(String alwaysAnnotateClassNames) {
		this.alwaysAnnotateClassNames = alwaysAnnotateClassNames;
	}
	

	/**
	 * setOutputDir
	 * @param outputDir Strings a directory where we generate XSD's
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	public String getOutputDir() {
		return outputDir;
	}


	public String getInlineSchemas() {
		return inlineSchemas;
	}


	/**
	 * @param inlineSchemas
	 */
	public void setInlineSchemas(String inlineSchemas) {
		this.inlineSchemas = inlineSchemas;
	}

	public String getWriteCustomBindings() {
		return writeCustomBindings;
	}


	public void setWriteCustomBindings(String writeCustomBindings) {
		this.writeCustomBindings = writeCustomBindings;
	}
	
	
	// getter/setter for schemaRelativeToServerURL
	public String getSchemaRelativeToServerURL() {
		return schemaRelativeToServerURL;
	}


	public void setSchemaRelativeToServerURL(String schemaRelativeToServerURL) {
		this.schemaRelativeToServerURL = schemaRelativeToServerURL;
	}
	
	
	public String getFileWsdlUrl() {
		return fileWsdlUrl;
	}

	
	public void setFileWsdlUrl(String fileWsdlUrl) {
		this.fileWsdlUrl = fileWsdlUrl;
	}

	
	public String getUpdatedWsdl() {
		return updatedWsdl;
	}

	
	public void setUpdatedWsdl(String updatedWsdl) {
		this.updatedWsdl = updatedWsdl;
	}

	public void setTrustStore(String trustStore) {
		// "UNDEF_VALUE" means not set. Any other value, including an empty string, overwrites the
		// JVM-wide SSL system property for every later connection in this process.
		if (!"UNDEF_VALUE".equals(trustStore))
		    System.setProperty("javax.net.ssl.trustStore", trustStore);
		this.trustStore = trustStore;
	}

	public String getTrustStore() {
		return trustStore;
	}
	
	public void setTrustStorePassword(String trustStorePassword) {
		if (!"UNDEF_VALUE".equals(trustStorePassword))
		    System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
		this.trustStorePassword = trustStorePassword;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	} 

	public void setKeyStore(String keyStore) {
		if (!"UNDEF_VALUE".equals(keyStore))
		    System.setProperty("javax.net.ssl.keyStore", keyStore);
		this.keyStore = keyStore;
	}

	public String getKeyStore() {
		return keyStore;
	}
	
	public void setKeyStorePassword(String keyStorePassword) {
		if (!"UNDEF_VALUE".equals(keyStorePassword))
		    System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);
		this.keyStorePassword = keyStorePassword;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}	
}
