/*
 * Generates a J2EE application.xml deployment descriptor as an Ant task. Setters record attribute
 * values in fields, and execute() then checks and loads the property file and requires an output
 * path. It builds a DOM whose root is "application", with optional DOCTYPE, root attributes,
 * display-name, description and icon. It adds one module element per EJB jar or WAR found, either
 * in the files of _earTmpDir when that is set or in the entries of the EAR zip otherwise. The
 * document is serialized with indenting into a string, which is then written to _outputFile.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/**
 * Ant calls each setter whose name matches an attribute given in the build file, so all fields
 * must be set before execute() runs; none of them are reset afterwards.
 */
public class ApplicationXmlGenerator extends Task {

	String _outputFile = null;  // the full path to the application.xml file to be created
	String _earTmpDir = null;	// the full path to the temp directory where the modules in the ear are located 
	String _earFile = null;		// the full path to the ear file
	String _displayName = null; // a name intended to be displayed by tools
	String _description = null; // the description of the ear
	String _docTypeName = null; // DocType name
	String _docTypePublicId = null; // DocType PublicId
	String _docTypeSystemId = null; // DocType SystemId
	String _appId = null;		// ApplicationID
	String _appVersion = null;	// Application version
	String _appXmlNamespace = null; // XML Namespace
	String _appXmlNsXsi = null;  // XSI namespace
	String _appXsiSchemaLocation = null; // xsi:schemaLocation
	String _propertyFile = null;  // the full path name of the properties file
	String _namespace = null;
	String _smallIcon = null;
	String _largeIcon = null;
	String _contextNameSpace = null;
	/**
	 * Holds trimmed jar names from setEjbJarNames and setEjbJarName; duplicates are kept, and the
	 * list is consulted only when scanning _earTmpDir.
	 */
	List<String> _ejbJarNames = new ArrayList<String>();
	
	/**
	 * Entry point for the command-line tool
	 */
	
	public static void main(String[] args) throws Exception {
		// Runs the task outside Ant with fixed paths. Because all three DOCTYPE values are given,
		// a DOCTYPE is emitted, and because no temp directory is set, modules come from the EAR
		// entries.
		ApplicationXmlGenerator appxmlgen = new ApplicationXmlGenerator();
		appxmlgen.setEarFile("/u01/home/builduser/litterbox/FAIRLOP_MAINT_20090506_BRANCH/sandbox/mssql/install/external_deployments/platformdemo.ear");
		appxmlgen.setOutputFile("/u01/home/builduser/litterbox/FAIRLOP_MAINT_20090506_BRANCH/sandbox/mssql/install/external_deployments/foo");
		appxmlgen.setPropertyFile("/u01/home/builduser/litterbox/FAIRLOP_MAINT_20090506_BRANCH/sandbox/mssql/install/bin/build.properties");
		appxmlgen.setDocTypeName("application");
		appxmlgen.setDocTypePublicId("-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN");
		appxmlgen.setDocTypeSystemId("http://java.sun.com/dtd/application_1_3.dtd");
		appxmlgen.setContextNameSpace("some.other.value");
		appxmlgen.setAppId("Application_ID");
		appxmlgen.setAppVersion("1.4");
		appxmlgen.setAppXmlNamespace("http://java.sun.com/xml/ns/j2ee");
		appxmlgen.setAppXmlNsXsi("http://www.w3.org/2001/XMLSchema-instance");
		appxmlgen.setAppXsiSchemaLocation("http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/application_1_4.xsd");
		appxmlgen.execute();
	}
	
	public void setOutputFile(String value) {
		_outputFile = value;
	}
	
	public void setEarFile(String value) {
		_earFile = value;
	}

	public void setEarTmpDir(String value) {
		_earTmpDir = value;
	}

	public void setDisplayName(String value) {
		_displayName = value;
	}

	public void setDescription(String value) {
		_description = value;
	}
	
	public void setDocTypeName(String value) {
		_docTypeName = value;
	}
	
	public void setDocTypePublicId(String value) {
		_docTypePublicId = value;
	}
	
	public void setDocTypeSystemId(String value) {
		_docTypeSystemId = value;
	}
	
	public void setAppId(String value) {
		_appId = value;
	}
	
	public void setAppVersion(String value) {
		_appVersion = value;
	}
	
	public void setAppXmlNamespace(String value) {
		_appXmlNamespace = value;
	}

	public void setAppXmlNsXsi(String value) {
		_appXmlNsXsi = value;
	}
	
	public void setAppXsiSchemaLocation(String value) {
		_appXsiSchemaLocation = value;
	}
	
	public void setSmallIcon(String value) {
		_smallIcon = value;
	}
	
	public void setLargeIcon(String value) {
		_largeIcon = value;
	}
	
	public void setPropertyFile(String value) {
		_propertyFile = value;
	}

	public void setContextNameSpace(String value) {
		_contextNameSpace = value;
	}

	/**
	 * valuelist must not be null. "a.jar, b.jar" yields "a.jar" and "b.jar" after trimming, while
	 * "a.jar,,b.jar" also adds an empty name.
	 */
	public void setEjbJarNames(String valuelist) {
		String []ejbJars = valuelist.split(",");
		
		for(String ejbjar : ejbJars)
			addEjbJarName(ejbjar);
	}
	
	/**
	 * Appends a single name, so it can be combined with the comma-separated form and both
	 * accumulate into one list.
	 */
	public void setEjbJarName(String value) {
		addEjbJarName(value);
	}
	
	private void addEjbJarName(String ejbjar) {
	  _ejbJarNames.add(ejbjar.trim());
	}
	
	/**
	 * Replaced with a fresh Properties object on every execute() call.
	 */
	Properties propFile = null;

	public void execute() {
		PrintWriter appxmlFile = null;
		ZipFile earZip = null;
		FileInputStream propInStream = null;

		try {
			// The property file is checked and loaded before the output path is checked, so a
			// missing or unreadable property file fails first.
			if ( null == _propertyFile ) {
				throw new BuildException(G11N.getString("resources/afc", "The parameter 'propertyfile' is required."));
			}
			propFile = new Properties();
			propInStream = new FileInputStream(new File(_propertyFile));
			propFile.load(propInStream);

			if (null == _outputFile) {
				throw new BuildException(G11N.getString("resources/afc", "The parameter 'outputfile' is required."));
			}
			DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBldrFactory.newDocumentBuilder();
			DOMImplementation domi = docBuilder.getDOMImplementation();

			DocumentType docType = null;
			// A DOCTYPE is created only when name, public id and system id are all set; otherwise
			// the document has none.
			if (_docTypeName != null && _docTypePublicId != null && _docTypeSystemId != null) {
				docType = domi.createDocumentType(_docTypeName, _docTypePublicId, _docTypeSystemId);
			}

			// The root is created without a namespace, and the namespace declarations are added
			// below as ordinary attributes named "xmlns" and "xmlns:xsi".
			Document outputDoc = domi.createDocument(null, "application", docType);
			Element applicationElement = outputDoc.getDocumentElement();

			if (_appId != null) applicationElement.setAttribute("id", _appId);
			if (_appVersion != null) applicationElement.setAttribute("version", _appVersion);
			if (_appXmlNsXsi != null) applicationElement.setAttribute("xmlns:xsi", _appXmlNsXsi);
			if (_appXsiSchemaLocation != null) applicationElement.setAttribute("xsi:schemaLocation", _appXsiSchemaLocation);
			if (_appXmlNamespace != null) applicationElement.setAttribute("xmlns", _appXmlNamespace);

			if (_displayName  != null) {
				Element displayNameElement = outputDoc.createElement("display-name");
				applicationElement.appendChild(displayNameElement);
				displayNameElement.setTextContent(_displayName);
			}

			if (_description != null) {
				Element descriptionElement = outputDoc.createElement("description");
				applicationElement.appendChild(descriptionElement);
				descriptionElement.setTextContent(_description);
			}

			// The icon wrapper is added only if at least one icon is set, and it holds only the
			// icons that are present.
			if (_smallIcon != null || _largeIcon != null) {
				Element iconElement = outputDoc.createElement("icon");
				applicationElement.appendChild(iconElement);

				if(_smallIcon != null) {
					Element smallIconElement = outputDoc.createElement("small-icon");
					iconElement.appendChild(smallIconElement);
					smallIconElement.setTextContent(_smallIcon);
				}

				if(_largeIcon != null) {
					Element largeIconElement = outputDoc.createElement("large-icon");
					iconElement.appendChild(largeIconElement);
					largeIconElement.setTextContent(_largeIcon);
				}
			}
			// In directory mode a file becomes an EJB module only if it ends in ".jar", contains
			// "ejb" and appears exactly in _ejbJarNames. Any ".war" file becomes a web module.
			// Modules appear in the order listFiles returns.
			if (_earTmpDir != null) {
                File earTmpDirectory = new File(_earTmpDir);
                File[] files = earTmpDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
				  String nextEntryName = files[i].getName();
				  if (nextEntryName.endsWith(".jar") && nextEntryName.indexOf("ejb") != -1 && isDeployableEJB(nextEntryName) ) {
				    makeEjbModuleEntry (nextEntryName, outputDoc, applicationElement);
		         } else if(nextEntryName.endsWith(".war")) {
				   makeWarModuleEntry (nextEntryName, outputDoc, applicationElement);
				 }
			    }
			} else {
				// The ear file is required only when no temp directory was given.
				if (null == _earFile) {
					throw new BuildException(G11N.getString("resources/afc", "The parameter 'earfile' is required."));
				} else {
					earZip = new ZipFile(_earFile);
				}
				Enumeration entries = earZip.entries();
				while(entries.hasMoreElements()) {
					ZipEntry nextEntry = (ZipEntry) entries.nextElement();
					String nextEntryName = nextEntry.getName();
					// Unlike directory mode, any ".jar" entry containing "ejb" is used without
					// checking _ejbJarNames. Entry names are full paths inside the zip, so a
					// nested "lib/x-ejb.jar" also matches.
					if (nextEntryName.endsWith(".jar") && nextEntryName.indexOf("ejb") != -1) {
						makeEjbModuleEntry (nextEntryName, outputDoc, applicationElement);
					} else if(nextEntryName.endsWith(".war")) {
						makeWarModuleEntry (nextEntryName, outputDoc, applicationElement);
					}
				} // while(entries.hasMoreElements())
			}

			// The XML is serialized into memory first, so a serialization failure is raised before
			// the output file is opened and truncated.
			Writer sOut = new StringWriter();
			try {
				OutputFormat oFmt = new OutputFormat(outputDoc);
				oFmt.setIndenting(true);
				XMLSerializer xmlOP = new XMLSerializer(oFmt);
				xmlOP.setOutputCharStream(sOut);
				xmlOP.serialize(outputDoc);
			} catch(Exception e) {
				throw new BuildException(e);
			}
			String applicationXmlString = sOut.toString();
			appxmlFile = new PrintWriter (new FileOutputStream (new File(_outputFile)));
			appxmlFile.write(applicationXmlString);
			appxmlFile.close();
		} catch(Exception e) {
			throw new BuildException(e);
		} finally {
			// The writer may already have been closed above; closing a PrintWriter again has no
			// effect. Close errors from the zip and the property stream are ignored.
			if(appxmlFile != null) appxmlFile.close();
			if(earZip != null) { try { earZip.close(); } catch(IOException ioEx) {} }
			try { if(propInStream != null) propInStream.close(); } catch(IOException ex) {} 
		}
	} 
    /**
     * This is an exact, case-sensitive match against the trimmed names, so a name configured with
     * a directory prefix never matches the bare file name.
     */
    private boolean isDeployableEJB(String ejbJarFileName) {
	  return _ejbJarNames.contains(ejbJarFileName);
	}
	/**
	 * The id takes the text before the first dot plus "Module", so "orders-ejb.jar" gives
	 * "orders-ejbModule" and "a.b-ejb.jar" gives "aModule". The ejb element holds the full entry
	 * name.
	 */
	private void makeEjbModuleEntry(String nextEntryName, Document outputDoc, Element applicationElement) {
        G11N.printString("resources/afc", "Add ejb module:{1}", new Object[] {nextEntryName});
		Element ejbModuleElement = outputDoc.createElement("module");
		applicationElement.appendChild(ejbModuleElement);
		ejbModuleElement.setAttribute("id", nextEntryName.substring(0, nextEntryName.indexOf("."))+"Module");
		Element ejbElement = outputDoc.createElement("ejb");
		ejbModuleElement.appendChild(ejbElement);
		ejbElement.setTextContent(nextEntryName);
	} // makeEjbModuleEntry
	
	private void makeWarModuleEntry(String nextEntryName, Document outputDoc, Element applicationElement) {
			G11N.printString("resources/afc", "Add war module:{1}", new Object[] {nextEntryName});
		// Both the context root and the id use the text before the first dot, so "shop.war" gives
		// context root "/shop" and id "shopWebModule". A zip entry "web/shop.war" would give
		// "/web/shop".
		String contextRoot = "/"+nextEntryName.substring(0, nextEntryName.indexOf("."));
		Element webModuleElement = outputDoc.createElement("module");
		applicationElement.appendChild(webModuleElement);
		webModuleElement.setAttribute("id", nextEntryName.substring(0, nextEntryName.indexOf("."))+"WebModule");
		Element webElement = outputDoc.createElement("web");
		webModuleElement.appendChild(webElement);
		// Web-uri is filled with the full entry name, and context-root is appended after it within
		// the web element.
		Element webUriElement = outputDoc.createElement("web-uri");
		webUriElement.setTextContent(nextEntryName);
		webElement.appendChild(webUriElement);
		Element contextRootElement = outputDoc.createElement("context-root");
		contextRootElement.setTextContent(contextRoot);
		webElement.appendChild(contextRootElement);
	} // makeWarModuleEntry
}
