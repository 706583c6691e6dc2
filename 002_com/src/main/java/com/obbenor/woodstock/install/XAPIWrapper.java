package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * XAPI Wrapper to make implementation changes transparent.
 * 
 * 
 */
public class XAPIWrapper implements IXAPIProcess {

	public void processXAPI(Properties pProperties, String pBaseDirectory, String pServiceName) {
		processXAPI(pProperties, pBaseDirectory, pServiceName, true);
	}

	/**
	 * Merges the module XML and runs the XAPI ant deployer.
	 * 
	 * @param pProperties install properties
	 * @param pBaseDirectory base directory of the package
	 * @param pServiceName service name, may be null or empty
	 * @param runallDocs whether to run the build file's default target
	 */
	public void processXAPI(Properties pProperties, String pBaseDirectory, String pServiceName, boolean runallDocs) {
		//Read all the required Properties
		String propDir = (String) pProperties.get("PROP_DIR");
		String jarDir = (String) pProperties.get("JAR_DIR");
		String entityJarName = "xapi.jar";
		
		String installDir = (String) pProperties.get("INSTALL_DIR");
		Properties prop = pProperties;
		String baseDirectory = pBaseDirectory;
		String serviceName = pServiceName;
		
		//merge module XML
		File xapiPackageDir = new File(pBaseDirectory, "xapi");
		File xapiReposDir = new File(installDir, "repository" + File.separator + "xapi");
		// The module XML is merged into the repository before the ant deployer runs, so the
		// deployer always sees the merged yantra_modules.xml.
		mergeModuleXML(xapiPackageDir, xapiReposDir);

		String[] arguments;

		//Set arguments to the ant process based on serviceName and runallDocs
		if (pServiceName == null || pServiceName.equals("")) {
			//No Service is provided. Run the all_noTemplates target
			String []  noTemplatesArgs = { "-x",
											getBuildFile(propDir),
											getWrappedProperty("basedir", pBaseDirectory),
											getWrappedProperty("dir.jarTarget", getJarTarget(jarDir)),
											getWrappedProperty("dir.lib", jarDir),
											getWrappedProperty("jar.file", entityJarName),
											getWrappedProperty("dir.install", installDir),
											"-t",
											"all_noTemplates"};
			arguments = noTemplatesArgs;
									
		}
		else if (runallDocs) {
			//No target given: run the build file's default target.
				String[] runAllArgs = {"-x", getBuildFile(propDir),
												getWrappedProperty("basedir",
														pBaseDirectory),
												getWrappedProperty("dir.jarTarget",
														getJarTarget(jarDir)),
												getWrappedProperty("dir.lib", jarDir),
												getWrappedProperty("jar.file",
														entityJarName),
												getWrappedProperty("dir.install",
														installDir)
												};
				
				arguments = runAllArgs;
			}

		

		else {
			//Run the all-noalldocs target 
			//for the service.
			String []  noAllDocsArgs = { "-x",
										 getBuildFile(propDir),
										 getWrappedProperty("basedir", pBaseDirectory),
										 getWrappedProperty("dir.jarTarget", getJarTarget(jarDir)),
										 getWrappedProperty("dir.lib", jarDir),
										 getWrappedProperty("jar.file", entityJarName),
										 getWrappedProperty("dir.install", installDir),
										 "-t",
										 "all-noalldocs"};
			arguments = noAllDocsArgs;
			
		}
		
		try {
			// Deployer failures are rethrown as a YFCException, so callers can tell whether
			// the deploy succeeded.
			InstallSIBootstrapper.instanciateAndRun("com.obbenor.woodstock.install.deployer.AntDeployer", arguments);
		} catch (Exception e) {
			throw new YFCException(e);
		}

	}

	/**
	 * Runs the copy-to-staging-and-templates target of the XAPI deployer.
	 * 
	 * @param pProperties install properties
	 * @param pBaseDirectory base directory of the package
	 */
	
	public void processTemplates(Properties pProperties, String pBaseDirectory) {
		//Read all the required Properties
		String propDir = (String) pProperties.get("PROP_DIR");
		String jarDir = (String) pProperties.get("JAR_DIR");
		String entityJarName = "xapi.jar";
		
		String installDir = (String) pProperties.get("INSTALL_DIR");
		Properties prop = pProperties;
		
		String baseDirectory = pBaseDirectory;
		

		String[] arguments = {"-x", getBuildFile(propDir), 
							  getWrappedProperty("basedir", pBaseDirectory), 
							  getWrappedProperty("dir.jarTarget", getJarTarget(jarDir)), 
							  getWrappedProperty("dir.lib", jarDir), 
							  getWrappedProperty("jar.file", entityJarName), 
							  getWrappedProperty("dir.install", installDir), 
							  "-t", 
							  "copy-to-staging-and-templates"};

		
		try {
			InstallSIBootstrapper.instanciateAndRun("com.obbenor.woodstock.install.deployer.AntDeployer", arguments);
		} catch (Exception e) {
			throw new YFCException(e);
		}

	}

	/**
	 * Runs the alldocs target of the XAPI deployer.
	 * 
	 * @param prop install properties
	 */
	public void generateJavadocs(Properties prop) {
		//Read all the required Properties
		String propDir = (String) prop.get("PROP_DIR");
		String jarDir = (String) prop.get("JAR_DIR");
		String entityJarName = "xapi.jar";
		
		String installDir = (String) prop.get("INSTALL_DIR");
		String tmpDir = prop.getProperty("SYSTMP_DIR");
		// Without SYSTMP_DIR the javadocs run from a tmp directory under INSTALL_DIR, for example
		// INSTALL_DIR/tmp.
		if(tmpDir == null){
			tmpDir=installDir+File.separator+"tmp";
		}
		
		String[] arguments = {"-x",
										getBuildFile(propDir),
										getWrappedProperty("basedir",
												tmpDir),
										getWrappedProperty("dir.jarTarget",
												getJarTarget(jarDir)),
										getWrappedProperty("dir.lib", jarDir),
										getWrappedProperty("jar.file",
												entityJarName),
										getWrappedProperty("dir.install",
												installDir),
										"-t",
										"alldocs" };
		try {
			InstallSIBootstrapper.instanciateAndRun("com.obbenor.woodstock.install.deployer.AntDeployer", arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void mergeModuleXML(File xapiPkgDir, File xapiReposDir) {
		File moduleFile = new File(xapiPkgDir, "modules.xml");
		// A package with no modules.xml leaves yantra_modules.xml untouched and creates no
		// repository directory.
		if (!moduleFile.exists()) {
			return;//nothing to do
		}
		
		//Create File handle to yantra_modules.xml file
		File mainFile = new File(xapiReposDir, "yantra_modules.xml");
		
		//Load the existing file, or start a new document with root Yantra
		YFCDocument mainDoc;
		if (mainFile.exists()) {
			mainDoc = YFCDocument.getDocumentForXMLFile(mainFile.getAbsolutePath());
		}
		else {
			mainDoc = YFCDocument.createDocument("Yantra");	
		}
		
		//Create a map of existing modules's Id and the elements
		Map idMap = new HashMap();
		// Only direct children of the root are considered; anything that is not a Module element
		// is left where it is.
		Iterator mainChildren = mainDoc.getDocumentElement().getChildren();
		while (mainChildren.hasNext()) {
			YFCElement module = (YFCElement) mainChildren.next();
			if ("Module".equals(module.getTagName())) {
				idMap.put(module.getAttribute("Id"), module); 
			}
		}

		//Read the module file and import the XML element to main file
		//Note: Remove old element if it exists
		YFCDocument moduleDoc = YFCDocument.getDocumentForXMLFile(moduleFile.getAbsolutePath());
		Iterator moduleChildren = moduleDoc.getDocumentElement().getChildren();
		while (moduleChildren.hasNext()) {
			YFCElement module = (YFCElement) moduleChildren.next();
			String id = module.getAttribute("Id");
			if ("Module".equals(module.getTagName())) {
				YFCElement existingMod = (YFCElement) idMap.get(id);
				if (existingMod != null) {
					// The old module is removed and the new one appended at the end, so a replaced
					// module moves to the end of the document rather than keeping its place.
					existingMod.getParentElement().removeChild(existingMod);
				}
				YFCNode newMod = mainDoc.importNode(module, true);
				mainDoc.getDocumentElement().appendChild(newMod);
			}
		}

		//Save the merged XML in the repository xapi directory		
		try {
			if (!xapiReposDir.exists()) {
				xapiReposDir.mkdirs();
			}
			// The whole file is rewritten. If write throws, the writer is left open, and the
			// IOException is rethrown as a YFCException.
			FileWriter writer = new FileWriter(mainFile);
			writer.write(mainDoc.getString());
			writer.close();
		} catch (IOException e) {
			throw new YFCException(e);
		}
	}	

	/**
	 * Gets the passed in property key-value pair as -Dpropkey=propValue
	 * 
	 * @param pKey property key
	 * @param pValue property value
	 * @return the wrapped property
	 */
	protected String getWrappedProperty(String pKey, String pValue) {
		return getWrappedProperty(pKey, pValue, "-D");
	}

	/**
	 * Gets the passed in property key-value pair prefixed with the given property type
	 * 
	 * @param pKey property key, may be empty
	 * @param pValue property value
	 * @param pPropertyType prefix such as -D
	 * @return the wrapped property
	 */
	protected String getWrappedProperty(String pKey, String pValue,
			String pPropertyType) {
		StringBuffer toReturn = new StringBuffer();

		//Append the property "type"
		toReturn.append(pPropertyType);

		//An empty key appends only the value
		if (!"".equals(pKey)) {
			toReturn.append(pKey);
			toReturn.append('=');
		}

		toReturn.append(pValue);
		return toReturn.toString();
	}

	/**
	 * Gets the Build File Name
	 * 
	 * @param pPropertiesDir
	 * @return String
	 */
	protected String getBuildFile(String pPropertiesDir) {
		StringBuffer toReturn = new StringBuffer(128);
		toReturn.append(pPropertiesDir);
		toReturn.append(File.separator);
		// For example "/opt/props" gives "/opt/props/xapiDeployer.xml" on a system that uses "/"
		// as the separator.
		toReturn.append("xapiDeployer.xml");

		return toReturn.toString();
	}

	/**
	 * Gets the jarTarget directory
	 * 
	 * @param pJarDir
	 * @return String
	 */
	protected String getJarTarget(String pJarDir) {
		StringBuffer toReturn = new StringBuffer(128);
		toReturn.append(pJarDir);
		toReturn.append(File.separator);
		// For example "/opt/jars" gives "/opt/jars/xapi".
		toReturn.append("xapi");

		return toReturn.toString();
	}	
}
