/*
 * Adds install tasks, module entries and a jar list to files under a base directory. merge_xml
 * reads database/FactorySetup/install/installer.xml, adds a Task with a TaskInfo for each
 * subdirectory of dirName, and writes the document back to the same file. mergeJar scans lib for
 * jars whose names end in shared.jar. From each jar it reads the last line of a bundled text
 * resource and passes that line to addModules. addModules adds a Module element to lib/temp's
 * modules XML and rewrites that file. jarList writes the names of the .jar files in
 * webpages/yfscommon to jarlist.txt in that folder, one name per line.
 */
package com.pelmevel.yfc.util.rtbuild;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class YFCRuntimeBuilder {

	/**
	 * Platform line separator; it ends each name written to jarlist.txt.
	 */
	private static String EOL = System.getProperty("line.separator");
	
	
	private void merge_xml(String dirName, String baseDir) throws TransformerException, IOException, SAXException, ParserConfigurationException {
		Node nod2 = null;
		String searchFolder = "/database/FactorySetup/install";
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder build = fact.newDocumentBuilder();
		Document doc = build.parse(baseDir + searchFolder + "/installer.xml");
		Node nod1 = doc.getFirstChild();
		NodeList List = nod1.getChildNodes();
		// The loop does not stop at a match, so if several root children are named ChildTasks, new
		// tasks go under the last one.
		for (int i = 0; i < List.getLength(); i++) {
			if (List.item(i).getNodeName().equals("ChildTasks")) {
				nod2 = List.item(i);
			}
		}
		File path = new File (baseDir + "/" + dirName + "/");
		String[] dirs = path.list();
		int length = dirs.length;
		for(int i = 0; i<length; i++){
			File tempFile = new File (baseDir + "/" + dirName + "/" + dirs[i]);
			if(tempFile.isDirectory()){
				Element child1 = doc.createElement("Task");
				child1.setAttribute("Class", "MigratorMain");
				// For a subdirectory named orders, the Description becomes "orders final
				// installation".
				child1.setAttribute("Description", dirs[i] +" final installation");
				child1.setAttribute("When", "First");

				Element child2 = doc.createElement("TaskInfo");
				File filePath = new File(baseDir + "/" + dirName + "/" + dirs[i] + searchFolder);
				System.out.println(filePath);
				String[] files = filePath.list();
				int len = files.length;
				for(int j=0; j<len; j++){
					// Each matching name overwrites InputFile, so only the last _installer.xml
					// file in the listing is kept, and File.list gives no fixed order.
					if (files[j].endsWith("_installer.xml")){
						child2.setAttribute("InputFile", files[j]);
					}
				}
				// Foundation, in any letter case, gets a Task built but never attached, so it adds
				// no entry to installer.xml.
				if(!dirs[i].equalsIgnoreCase("foundation")){
					child2.setAttribute("Completed", "N");
					child1.appendChild(child2);
					nod2.appendChild(child1);
				}
			}
		}
		Source source = new DOMSource(doc);
		File file = new File(baseDir + searchFolder + "/installer.xml");
		Result result = new StreamResult(file);
		// A default Transformer copies the DOM unchanged, so this serializes the edited document
		// over the installer.xml it was parsed from.
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(source, result);
		
	}
	
	//Register the module of each module shared jar in yantra_modules.xml
	public void mergeJar(String baseDir) throws IOException {
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		String modName = null, temp = null;
		String chkPath = baseDir + "/lib/";
		File dirPath = new File (chkPath);
		
		String[] allFiles = dirPath.list();
		JarFile jarFile = null;
		int length = allFiles.length;
	

		for (int i=0; i < length; i++) {
			if (allFiles[i].endsWith("shared.jar") && !allFiles[i].equalsIgnoreCase("yantrashared.jar")) {
				jarFile = new JarFile(chkPath+allFiles[i]);
				JarEntry file = jarFile.getJarEntry("com/pelmevel/shared/yantra_modules.txt");
				in = jarFile.getInputStream(file);
				isr = new InputStreamReader(in);
				reader = new BufferedReader(isr);
				// Only the last line survives: a resource with lines "a.xml" and "b.xml" leaves
				// modName as "b.xml".
				while ((temp=reader.readLine()) != null) {
					modName = temp;
				}
				reader.close();
				jarFile.close();
				// A failure while adding one module is printed, and the loop goes on to the next
				// jar.
				try {
					addModules(modName, baseDir);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		}
	}
	
	//Add a module entry to yantra_modules.xml, called from mergeJar
	public void addModules(String config, String baseDir) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
		Document doc = null;

		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder build =  fact.newDocumentBuilder();
		// Config needs at least three characters or substring throws; "ordcfg.xml" gives Id "ord",
		// Name "ord Module", and Config set to the shared package path plus "ordcfg.xml".
		String modulename = config.substring(0, 3);

		doc = build.parse(baseDir + "/lib/temp/yantra_modules.xml");
		Node nod1 = doc.getFirstChild();

		Element child = doc.createElement("Module");
		child.setAttribute("Id", modulename);
		child.setAttribute("Name", modulename + " Module");
		child.setAttribute("Config", "/com/pelmevel/shared/" + config);

		// The file is reparsed and rewritten on every call, so modules from successive jars build
		// up as children of the root.
		nod1.appendChild(child);
		File file = new File(baseDir + "/lib/temp/yantra_modules.xml");
		Result result = new StreamResult(file);
		Source source = new DOMSource(doc);
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(source, result);
	}
	
	//Create jar list file for UI loading
	private void jarList(String baseDir) throws IOException {
		File jarlist = new File(baseDir + "/webpages/yfscommon/jarlist.txt");
		// The false append flag truncates the file, so the list is rebuilt from scratch on each
		// call.
		FileWriter out = new FileWriter(jarlist, false);
		File path = new File(baseDir + "/webpages/yfscommon/");
		String[] uilist = path.list(); 
		int length = uilist.length;
		for(int i=0; i<length; i++){
			// jarlist.txt ends in .txt, so it never lists itself.
			if(uilist[i].endsWith(".jar")){
				out.write(uilist[i] + EOL);
			}
		}
		out.close();
	}

}
