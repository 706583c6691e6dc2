/*
 * Loads datatype XML documents from the classpath, a path, a directory or jar files in a
 * directory, and returns them from a keyed digraph built as they are read. Each public method
 * creates its own graph and callback, so separate calls share no state. The resource browser hands
 * every accepted stream to the callback, which parses it and adds it as a node under its Name
 * attribute. It then adds edges from the Depends list and edges linking the document to the "extn"
 * or "__NONE__" node. The returned list is whatever getValues yields for that graph.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class DataTypeLoader
{
	public List<YFCDocument> loadFromClasspathScan(final String dataTypeXmlPrefix)
	{
		final PLTKeyedDigraph<String, YFCDocument> dataTypeGraph = new PLTKeyedDigraph<String, YFCDocument>();
		final ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(dataTypeXmlPrefix);
		new ResourceBrowser().scanClasspath(prefix, new DataTypeCallback(dataTypeGraph));
		
		return dataTypeGraph.getValues();
	}

	public List<YFCDocument> loadFromPathScan(final String dataTypeXmlPrefix, final String path)
	{
		final PLTKeyedDigraph<String, YFCDocument> dataTypeGraph = new PLTKeyedDigraph<String, YFCDocument>();
		final ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(dataTypeXmlPrefix);
		new ResourceBrowser().scanPath(prefix, path, new DataTypeCallback(dataTypeGraph));
		
		return dataTypeGraph.getValues();
	}

	public List<YFCDocument> loadFromDirectory(final File datatypeDir)
	{
		final PLTKeyedDigraph<String, YFCDocument> dataTypeGraph = new PLTKeyedDigraph<String, YFCDocument>();

		final ResourceBrowser browser = new ResourceBrowser();
		browser.scanDirectory(datatypeDir, new DataTypeCallback(dataTypeGraph));

		return dataTypeGraph.getValues();
	}

	public List<YFCDocument> loadFromJarFiles(final File directory, final String dataTypeXmlPrefix)
	{
		final PLTKeyedDigraph<String, YFCDocument> dataTypeGraph = new PLTKeyedDigraph<String, YFCDocument>();
		final ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(dataTypeXmlPrefix);
		
		final ResourceBrowser browser = new ResourceBrowser();
		browser.scanJarsInDirectory(directory, prefix, new DataTypeCallback(dataTypeGraph));

		return dataTypeGraph.getValues();
	}
	
	
	/**
	 * Filters and parses resources for one load call, writing every result into the graph it was
	 * given.
	 */
	private class DataTypeCallback implements ResourceBrowser.ResourceCallback
	{
		private final PLTKeyedDigraph<String, YFCDocument> dataTypeGraph;

		private DataTypeCallback(PLTKeyedDigraph<String, YFCDocument> dataTypeGraph)
		{
			this.dataTypeGraph = dataTypeGraph;
		}

		public boolean acceptFile(final String baseName)
		{
			// The match is case-insensitive, so "OrderDataTypes.XML" is accepted.
			return baseName.toLowerCase().endsWith("datatypes.xml");
		}
		
		public void handleStream(final String baseName, final InputStream in) throws Exception
		{
			// This prefix check is case-sensitive and looks at the file name, not the document.
			boolean isExtn = baseName.startsWith("extn");
			final YFCDocument doc = YFCDocument.parse(in);

			String name = doc.getDocumentElement().getAttribute("Name");
			// A document with no Name is keyed "extn" if its file name starts with "extn",
			// otherwise "__NONE__".
			if(YFCCommon.isVoid(name))
				name = isExtn ? "extn" : "__NONE__";

			// We provide a default depends value of ""
			String depends = doc.getDocumentElement().getAttribute("Depends", "");

			dataTypeGraph.addNode(name, doc);
			// Both comma and space act as delimiters, so "Core, Order" yields "Core" and "Order".
			// An empty Depends adds no edges.
			final StringTokenizer tkr = new StringTokenizer(depends, ", ");
			while(tkr.hasMoreTokens())
				dataTypeGraph.addDependency(name, tkr.nextToken());

			// For a file "OMPdatatypes.xml" named "OMP", the else branch adds edges from "extn" to
			// "OMP" and from "__NONE__" to "OMP". An extension file named "OMPExtn" instead gets
			// an edge from itself to "extn".
			if(isExtn)
			{
				// Skipped for the node named "extn" itself, so it never gets an edge to itself.
				if(!"extn".equals(name))
					dataTypeGraph.addDependency(name, "extn");
			}
			else
			{
				dataTypeGraph.addDependency("extn", name);

				// Skipped for the "__NONE__" node itself, for the same reason.
				if(!"__NONE__".equals(name))
					dataTypeGraph.addDependency("__NONE__", name);
			}
		}
	}

}
