/*
 * Keeps per-plugin preference sections in an XML file in the user's home directory, named after
 * the plugin id. getSessionPreferences parses that file and returns the Feature element whose Name
 * attribute matches, or null when the file is absent, nothing matches or parsing fails.
 * setSessionPreferences first creates the file with an empty Plugin root when needed. It then
 * copies the given element in, replacing a same-named Feature or appending it, and rewrites the
 * whole file; errors are logged, not thrown.
 */
package com.pelmevel.ide.core;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to handle the session preferences. It stores the preferences as files
 * inside the user home directory. For every [plugin Id].xml, the root element is "Plugin" and
 * the child elements are "Feature".
 */
public class YDESessionPreferences 
{
	/**
	 * Resolved once from the user.home system property at class load; every file path below is
	 * built from it.
	 */
	private static File userDir = null;
	
	static
	{
	    String userDirPath = System.getProperty("user.home");
	    userDir = new File(userDirPath);
	}
	
	/**
	 * Runs setSessionPreferences for "TestPlugin" with no element, which creates TestPlugin.xml in
	 * the home directory if it is absent.
	 */
	public static void main(String args[])
	{		
		setSessionPreferences("TestPlugin", null);
	}
	
	public static Element getSessionPreferences(String pluginId, String featureName)
	{	
		Element featureElement = null;
		File listXMLFile = new File(userDir + File.separator + pluginId + ".xml");
		if(!listXMLFile.exists())
		{
			return null;
		}
		try
		{			
			Document doc = YDEXmlUtils.createFromFileOrUrl(listXMLFile.getAbsolutePath());
			NodeList featureList = doc.getElementsByTagName("Feature");
			// The scan does not stop on a match, so when Name values are duplicated the last one
			// in document order is returned.
			for(int i = 0; i < featureList.getLength(); i++)
			{
				if(((Element)featureList.item(i)).getAttribute("Name").equals(featureName))
					featureElement = (Element)featureList.item(i);
			}
		}
		catch(Exception ex)
		{			
			YDEUtils.log(ex, CorePlugin.ID);
		}
		return featureElement;
	}
	
	public static void setSessionPreferences(String pluginId, Element featureElement)
	{		
		File listXMLFile = new File(userDir + File.separator + pluginId + ".xml");
		if(!listXMLFile.exists())
		{
			listXMLFile = createListXMLFile(pluginId);
		}
		changeFeatureElement(listXMLFile, featureElement);
	}
	
	/*
	 * Replaces the Feature Element if it is already present or appends it.
	 */
	private static void changeFeatureElement(File listXMLFile, Element featureElement)
	{
		try
		{		
			Document doc = YDEXmlUtils.createFromFileOrUrl(listXMLFile.getAbsolutePath());
			// The element belongs to another Document, so it must be imported, deeply and with its
			// children, before it can be inserted here.
			Element importedElement = (Element)doc.importNode(featureElement, true);
			Element oldElement = null;
			NodeList featureList = doc.getElementsByTagName("Feature");
			for(int i = 0; i < featureList.getLength(); i++)
			{
				if(((Element)featureList.item(i)).getAttribute("Name").equals(
						featureElement.getAttribute("Name")))
					oldElement = (Element)featureList.item(i);
			}
			if(oldElement != null)
			{
				// replaceChild on the root expects the matched Feature to be a direct child of
				// Plugin; a nested one raises a DOM exception, which is logged, and the file is
				// not rewritten.
				doc.getDocumentElement().replaceChild(importedElement, oldElement);
			}
			else
			{
				doc.getDocumentElement().appendChild(importedElement);
			}
			YDEXmlUtils.write2File(doc, listXMLFile.getAbsolutePath());
		}
		catch(Exception ex)
		{
			YDEUtils.log(ex, CorePlugin.ID);
		}
	}
	
	private static File createListXMLFile(String pluginId)
	{
		File file = null;
		try	
		{			
			file = new File(userDir, pluginId + ".xml");
			file.createNewFile();
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element root = doc.createElement("Plugin");
			root.setAttribute("Id", pluginId);
			doc.appendChild(root);
			YDEXmlUtils.write2File(doc, file.getAbsolutePath());
		}
		catch(Exception ex)
		{
			YDEUtils.log(ex, CorePlugin.ID);
		}
		// On any failure this only logs and still returns the File, which may then be empty.
		return file;
	}	  
}
