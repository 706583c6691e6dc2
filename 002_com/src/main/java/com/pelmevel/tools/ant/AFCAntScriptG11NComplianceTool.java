/*
 * Ant task that scans the build files in its nested filesets for the message texts of AFCecho and
 * AFCfail elements and turns them into a properties bundle under the install directory. execute
 * derives the bundle paths, then processFileSets parses each included .xml file whose root element
 * is project and collects each message text as a key in myProperties. runBundleGenerator then
 * writes either the product bundle or, when overrides is "true", an override bundle that holds
 * only the keys the product bundle lacks. In product mode each file is also checked for plain echo
 * and fail tasks and for ${ inside AFC messages. Any hit sets the static failOnExit flag, and
 * execute throws only after the bundle has been written.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AFCAntScriptG11NComplianceTool extends Task {

	/**
	 * One shared builder parses every candidate file twice: once for the root-element test and
	 * once for the message scan.
	 */
	static DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
			.newInstance();
	static DocumentBuilder docBuilder = null;
	
	/**
	 * Static, so once any instance sets it, every later instance in the same JVM sees it set;
	 * nothing shown resets it.
	 */
	static boolean failOnExit = false;
	
	static {
		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
		} catch (Exception e) {	
		}
	}
	
	private String installDir = null;

	//  Store out various properties in this object.
    Properties myProperties = new Properties();
    /**
     * Cleared in execute when the product bundle file already exists; generateProductBundle then
     * merges with the existing numbered entries instead of numbering every key from scratch.
     */
    private boolean isNew = true;
    
    private String bundlePath;
    private String overrideBundlePath;
    
	/**
	 * Order matters here: the paths and isNew must be settled before processFileSets fills
	 * myProperties, and the failure check comes last so the bundle is still persisted when checks
	 * fail.
	 */
	public void execute() throws BuildException {
		
		if (installDir == null) {
			throw new BuildException(G11N.getString("resources/afc",
					"Mandatory attribute installdir was not passed."));
		}
		
		// The product bundle is <installDir>/resources/afc_ant.properties. The override bundle
		// lives under extensions/global/resources, whose directories are created up front so the
		// later store can open the file.
		bundlePath = installDir + File.separator + "resources/afc_ant" + ".properties";
		
		String globalExtensions = installDir + File.separator + "extensions" + File.separator + "global";
		File globalResourcesDir = new File(globalExtensions + File.separator + "resources"); 
		globalResourcesDir.mkdirs();
		overrideBundlePath = globalExtensions + File.separator + "resources/afc_ant" + "_override.properties";
		// overrides is compared with the exact string "true"; any other value, including null,
		// selects product mode.
		if ("true".equals(getOverrides())) {
			G11N.printString("resources/afc", "Generating override bundle-file: {1}", new String[] { overrideBundlePath });
		} else {
			File tmpFile = new File(bundlePath);
			if (tmpFile != null && tmpFile.exists()) {
				G11N.printString("resources/afc", "Updating existing bundle-file: {1}", new String[] { bundlePath });
				isNew = false; 
			} else {
		    	G11N.printString("resources/afc", "Generating bundle-file for the first time to: {1}", new String[] { bundlePath });
			}
		}
		
		processFileSets();
		
		runBundleGenerator();
		
		if (failOnExit) {
			throw new BuildException(G11N.getString("resources/afc", "One or more compliance checks failed!"));
		}
		
	}
	
	public static void main(String[] args) throws Exception {
		
		System.out.println(new File("/u01/home/user1/tttxxx").exists());
		
		String myNumber = "000004";
		
		Integer myInteger = new Integer(myNumber);
		System.out.println(myInteger);
		
		AFCAntScriptG11NComplianceTool rbt = new AFCAntScriptG11NComplianceTool();
		
		rbt.setInstallDir("/home/user1/litterbox/INDUS/install_db2");
		
		rbt.execute();
		
	}
	
	/**
	 * Accepts only paths ending in .xml whose root element is named project, ignoring case. Any
	 * parse failure is reported as a DOCTYPE warning and the file is skipped.
	 */
	private boolean isAntBuildXmlFile(File nextFile) {
		if (nextFile.getPath().endsWith(".xml")) {
			try {
				Document doc = docBuilder.parse(nextFile);
				
				Element topELement = doc.getDocumentElement();
				
				if (! topELement.getNodeName().equalsIgnoreCase("project")) {
					return false;
				}
				
				return true;
			} catch (Exception e) {
				G11N.printErrString("resources/afc", "WARNING:  The tool does not handle DOCTYPE declaration.  Manual intervention may be required for {1}", 
						new String[] { nextFile.getAbsolutePath() });
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Walks every included file of every nested fileset, resolved against that fileset's base
	 * directory, and hands Ant build files to processFile.
	 */
	public void processFileSets() {
		Iterator it = filesets.iterator();
		while (it.hasNext()) {
			FileSet fs = (FileSet) it.next();
			DirectoryScanner ds = fs.getDirectoryScanner(getProject());
			File basedir = ds.getBasedir();
			String[] files = ds.getIncludedFiles();
			for (final String file : files) {
				File nextFile = new File(basedir, file);
				if (isAntBuildXmlFile(nextFile)) {
					processFile(nextFile);
				}
			}
		}
	}

	private void runBundleGenerator() {
		
		if ("true".equals(getOverrides())) {
			generateOverrideBundle();
		} else {
			generateProductBundle();
		}
	}
	
	/**
	 * Keys come from the current scan, and only those absent from the existing product bundle are
	 * written, each mapped to itself with no AFC number. The product bundle must already exist: a
	 * load failure is wrapped in a BuildException, while a failed store is only reported.
	 */
	private void generateOverrideBundle() {
		try {
			Properties overrideBundleProperties = new Properties();
			
			Properties productBundleProperties = new Properties();
			productBundleProperties.load(new FileInputStream(new File(bundlePath)));
			
			Set<Object> keys = myProperties.keySet();
			
			for (Object key : keys) {
				if (!productBundleProperties.keySet().contains(key)) {
					overrideBundleProperties.put(key, key);
				}
			}
			try {
			    G11N.printString("resources/afc", "Persisting custom ant task bundle entries to: {1}", new String[] { overrideBundlePath });
				overrideBundleProperties.store(new FileOutputStream(new File(overrideBundlePath)), "");
			} catch (Exception e) {
				G11N.printErrString("resources/afc", "ERROR persisting ant task bundles file failed.");
			}
			
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * For a new bundle, every non-empty key gets a sequential id. For an existing bundle,
	 * messageId is first raised to the highest number already used; existing keys keep their old
	 * value, new keys get ids above that maximum, and keys no longer referenced are reported.
	 */
	private void generateProductBundle() {
		if (isNew) {
		    Set<Object> keys = myProperties.keySet();
		    // With the six-zero pattern, messageId 41 is incremented to 42 and the value reads
		    // "AFC000042:  " followed by the key.
		    DecimalFormat fmt = new DecimalFormat("000000");
		    for (Object key : keys) {
		    	if (key != null && !"".equals(key)) {
		    		myProperties.put(key, "AFC" + fmt.format(++messageId) + ":  " + key);
		    	}
		    }
		    
		} else {
			try {
				Properties myExistingProperties = new Properties();
				myExistingProperties.load(new FileInputStream(new File(bundlePath)));
				
				Collection<Object> values = myExistingProperties.values();
				
				// Each existing value must hold three leading characters, then the number, then a
				// colon, as written by this class; for example "AFC000042:  Foo" gives
				// substring(3, 9) = "000042", which parses to 42. Any other shape throws and ends
				// as a BuildException.
				for (Object value : values) {
					String nextValue = (String) value;
					int indexOfColon = nextValue.indexOf(":");
					String stringNumber = nextValue.substring(3, indexOfColon);
					int number = new Integer(stringNumber).intValue();
					if (number > messageId) {
						messageId = number;
					}
				}
				
				Set<Object> keys = myProperties.keySet();
				
				for (Object key : keys) {
					String stringKey = (String) key;
					String existingPropertyValue = myExistingProperties.getProperty(stringKey);
					if (existingPropertyValue != null) {
						myProperties.put(key, existingPropertyValue);
					} else {
					    DecimalFormat fmt = new DecimalFormat("000000");
			    	    if (key != null && !"".equals(key)) {
				    		myProperties.put(key, "AFC" + fmt.format(++messageId) + ":  " + key);
				    	}						
					}

				}
				
				// finalProperties starts as a copy of myProperties, so every scanned key is kept.
				// The loop over the old keys mainly reports the keys that disappeared, because its
				// else branch re-puts a value that is already present.
				Properties finalProperties = new Properties();
				finalProperties.putAll(myProperties);
				
				Set<Object> origKeys = myExistingProperties.keySet();
				for (Object key : origKeys) {
					// If the key does not exist, blow it away.
					if (!myProperties.keySet().contains(key)) {
						G11N.printErrString("resources/afc", "Removing key from bundle file:  ''{1}'' because it is no longer referenced.", 
								new String[] { (String)key });
					} else {
						finalProperties.put(key, myProperties.get(key));
					}
				}
				
				myProperties = finalProperties;
				
			
			} catch (Exception e) {
				throw new BuildException(e);
			}
		}
		
		try {
		    G11N.printString("resources/afc", "Persisting ant task bundle entries to: {1}", new String[] { bundlePath });
			myProperties.store(new FileOutputStream(new File(bundlePath)), "\n# NLS_MESSAGEFORMAT_VAR\n# NLS_ENCODING=UNICODE\n");
		} catch (Exception e) {
			G11N.printErrString("resources/afc", "ERROR persisting ant task bundles file failed.");
		}
	}
	

	
	/**
	 * Parses the file again, and both AFC tags feed myProperties; the compliance checks run only
	 * in product mode. Any failure is printed and the file is skipped without failing the build.
	 */
	private void processFile(File nextFile) {
		try {
			Document doc = docBuilder.parse(nextFile);
			
			Element topElement = doc.getDocumentElement();
			
			generateBundleEntriesForXmlTag(topElement, "AFCecho");
			generateBundleEntriesForXmlTag(topElement, "AFCfail");
			
			if (! "true".equals(getOverrides())) {
			    checkForUnglobalizedAntMessages(nextFile.getPath(), topElement);
			}
			
			
		} catch (Exception e) {
		    G11N.printErrString("resources/afc", "ERROR processing file : {1}", new String[] { nextFile.getAbsolutePath() });
		}
	}

	
	/**
	 * Flags four cases, and each one sets failOnExit: an echo without a file attribute (reported
	 * once per file), any fail element, and an AFCecho or AFCfail whose message contains ${. In
	 * the last two cases the message itself is also printed.
	 */
	private void checkForUnglobalizedAntMessages(String fileName, Element topElement) {
		NodeList nl;
		
		nl = topElement.getElementsByTagName("echo");
		
		for (int i = 0; i < nl.getLength(); i++) {
		    Element echoElement = (Element)nl.item(i);
		    if (!echoElement.hasAttribute("file")) {
		    	G11N.printErrString("resources/afc", "WARNING:  The file: {1} contains non-globalized <echo/> tasks.", new String[] { fileName });
		    	failOnExit = true;
		    	break; // Only show the warning once.
		    }
		}
		
		nl = topElement.getElementsByTagName("fail");
		if (nl.getLength() > 0) {
		    G11N.printErrString("resources/afc", "WARNING:  The file: {1} contains non-globalized <fail/> tasks.", new String[] { fileName });
		    failOnExit = true;
		}
		
		nl = topElement.getElementsByTagName("AFCecho");
		
		for (int i = 0; i < nl.getLength(); i++) {
		    Element echoElement = (Element)nl.item(i);
		    String message = echoElement.getAttribute("message");
		    // Lower-case message is tried first, with Message as the fallback. A missing attribute
		    // comes back from DOM getAttribute as an empty string, which contains no ${ and so
		    // passes.
		    if (message == null || "".equals(message)) message = echoElement.getAttribute("Message");
		    if (message != null) {
		    	if (message.contains("${")) {
		    		G11N.printErrString("resources/afc", "WARNING:  The file: {1} contains variables in the message value of a <AFCecho/>", new String[] { fileName });
		    		System.out.println(message);
		    		failOnExit = true;
		    	}
		    }
		}
		
		nl = topElement.getElementsByTagName("AFCfail");
		
		for (int i = 0; i < nl.getLength(); i++) {
		    Element echoElement = (Element)nl.item(i);
		    String message = echoElement.getAttribute("message");
		    if (message == null || "".equals(message)) message = echoElement.getAttribute("Message");
		    if (message != null) {
		    	if (message.contains("${")) {
		    		G11N.printErrString("resources/afc", "WARNING:  The file: {1} contains variables in the message value of a <AFCfail/>", new String[] { fileName });
		    		System.out.println(message);
		    		failOnExit = true;
		    	}
		    }
		}
	}
	

	/**
	 * Message is tried before message here, the reverse of the order in the checker. The text
	 * becomes both key and placeholder value, so the same message found in several files collapses
	 * into one entry.
	 */
	private void generateBundleEntriesForXmlTag(Element topElement, String tag) {
		NodeList nl = topElement.getElementsByTagName(tag);
		
		for (int i = 0; i < nl.getLength(); i++) {
		    Element echo = (Element)nl.item(i);
		    String value = echo.getAttribute("Message");
		    if (value == null || "".equals(value)) value = echo.getAttribute("message");
		    if (value != null && !"".equals(value)) {
		    	myProperties.put(value, value);
		    }
		}		
	}

	/**
	 * Highest id used so far. It is pre-incremented before use, so each new id is one above the
	 * previous maximum.
	 */
	int messageId = 0;

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}
	
	public String getInstallDir() {
		return installDir;
	}
	
	/**
	 * Filled by Ant through addFileset, once for each nested fileset element.
	 */
	private List filesets = new LinkedList();
	
	public void addFileset(FileSet fs) {
		filesets.add(fs);
	}
	
	private String overrides;
	
	/**
	 * Getter for property overrides.
	 * @return Value of property overrides.
	 */
	public java.lang.String getOverrides() {
	    return overrides;
	}
	
	/**
	 * Setter for property overrides.
	 * @param overrides New value of property overrides.
	 */
	public void setOverrides(java.lang.String overrides) {
	    this.overrides = overrides;
	}

}
