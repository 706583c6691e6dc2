package com.pelmevel.yfc.junit;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.taskdefs.Api;
import com.pelmevel.tools.ant.taskdefs.Install;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Per-test-class helper built by SCIJUnitHelper.setFields. It shares the class's context and API
 * and registers its cleanups under that class.
 */
public class SCITestUtil
{
	private static final YFCLogCategory cat = YFCLogCategory.instance(SCITestUtil.class);
	
	private final Class<? extends SCITestCase> clazz;
	private final YFSContext ctx;
	private final YIFApi api;
	
	SCITestUtil(Class<? extends SCITestCase> clazz,YFSContext ctx,YIFApi api)
	{
		this.clazz = clazz;
		this.ctx = ctx;
		this.api = api;
	}
	
	/////////////////////////////////////////////////////////////////
	//
	// Data management
	//
	/////////////////////////////////////////////////////////////////
	
	// Loads data from a resource file into the given table using the
	// Install ant task.
	public final void installDataFromFile(String tableName, String resourceName)
		throws Exception
	{
		installDataFromFile(tableName, resourceName, false);
	}
	
	// Loads data from a resource file into the given table using the
	// Install ant task.
	public final void installDataFromFile(String tableName, String resourceName, boolean isUpdate)
		throws Exception
	{
		// Load the file
		YFCDocument inDoc = loadResourceDoc(resourceName);
		
		// Locate the DBHome that can handle this type of document
		final YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(tableName);
		if (dbHome == null) {
			throw new IllegalArgumentException("Invalid table: " + tableName);
		}
		
		// Invoke the data installer
		installData(ctx,dbHome,inDoc,isUpdate,false);
	}

	/**
	 * The entity name comes from the class that directly extends YFCEntityDBHome. For example,
	 * a.b.YFSOrderHeaderDBHome gives "YFSOrderHeader". A name without a package or without
	 * "DBHome" after the last dot is rejected.
	 */
	public final void installData(
		YFSContext ctx, 
		final YFCEntityDBHome dbHome, 
		final YFCDocument listData, 
		boolean keyGen,
		boolean delete)
		throws Exception
	{
		// Determine the entity name
		Class<?> dbClass = dbHome.getClass();
		// Walk up to the class that directly extends YFCEntityDBHome
		while(dbClass.getSuperclass()!=null && !YFCEntityDBHome.class.equals(dbClass.getSuperclass())) {
			dbClass = dbClass.getSuperclass();
		}
		String name = dbClass.getName();
		int pos = name.lastIndexOf(".");
		if (pos == -1) {
			throw new IllegalArgumentException(name);
		}
		int pos2 = name.lastIndexOf("DBHome");
		if (pos2 == -1 || pos2 <= pos) {
			throw new IllegalArgumentException(name);
		}
		name = name.substring(pos+1,pos2);
		
		// Load the data
		final Install installTask = new Install();
		installTask.setDelete(delete);
		installTask.setFailonerror(true);
		installTask.setKeygen(keyGen);
		installTask.setEntity(name);
		installTask.setLoadVersionProps(false);
		installTask.installFile(ctx, listData, null);
	}

    /**
     * Loads a resource.
     *
     * @param resource The resource to load.
     * @return The resource's input stream.
     * @throws IOException When an I/O error occurs.
     */
    public final InputStream loadResource(String resource)
        throws IOException
    {
        // Resource names resolve relative to the test class's package unless they start with "/".
        InputStream in = clazz.getResourceAsStream(resource);
        if (in == null)
            throw new FileNotFoundException(clazz.getName() + ":" + resource);
        return in;
    }

    /**
     * Loads an XML resource.
     *
     * @param resource The resource to load.
     * @return The resource's XML document.
     * @throws IOException When an I/O error occurs.
     */
    public final YFCDocument loadResourceDoc(String resource)
        throws IOException
    {
		// Parse errors keep the resource name, and the line and column when known. The stream is
		// always closed.
		final InputStream in = loadResource(resource);
		try {
			return YFCDocument.parse(in);
		}
		catch(SAXParseException ex) {
			YFCException e = new YFCException(ex);
			e.setAttribute("LineNumber",Integer.toString(ex.getLineNumber()));
			e.setAttribute("ColumnNumber",Integer.toString(ex.getColumnNumber()));
			e.setAttribute("Resource",resource);
			throw e;
		}
		catch(SAXException ex) {
			YFCException e = new YFCException(ex);
			e.setAttribute("Resource",resource);
			throw e;
		}
		finally {
			in.close();
		}
	}
    
	/////////////////////////////////////////////////////////////////
	//
	// API invokation
	//
	/////////////////////////////////////////////////////////////////
	
    public final Document invokeApiFromFile(String apiName, String inputResource)
        throws IOException, RemoteException
    {
    	final YFCDocument indoc = loadResourceDoc(inputResource);
		return invokeApiFromDoc(apiName,indoc);
    }
    
    public final Document invokeApiFromDoc(String apiName, Document indoc)
        throws IOException, RemoteException
    {
		return invokeApiFromDoc(apiName,YFCDocument.getDocumentFor(indoc));
    }

    public final Document invokeApiFromDoc(String apiName, YFCDocument indoc)
        throws IOException, RemoteException
    {
    	// The input document can contain a Template element that overrides
    	// the API's template for this call; the previous template is restored
    	// afterwards.
		final YFCElement eTpl = indoc.getDocumentElement().getChildElement("Template");
		// The template in effect before the call is restored in finally, whether the API succeeds
		// or fails.
		Object existingTemplate = ctx.getApiTemplate(apiName);
		try {
			if(eTpl!=null) {
				YFCDocument templateDoc;
				// A Template with no child element takes its template text from the node value.
				// Otherwise the first child element is serialized and parsed.
				if(eTpl.getFirstChildElement()==null) {
					templateDoc = YFCDocument.getDocumentFor(eTpl.getNodeValue());
				} else {
					templateDoc = YFCDocument.getDocumentFor(eTpl.getFirstChildElement().getString());
				}
				// The Template element is removed so it is not sent to the API as input.
				eTpl.getParentElement().removeChild(eTpl);
				ctx.setApiTemplate(apiName, templateDoc.getDocument());
			}
			return api.invoke(ctx, apiName, indoc.getDocument());
		}
		finally {
			// A null existing template takes the Document branch, which sets a null template.
			if(existingTemplate instanceof String) {
				ctx.setApiTemplate(apiName, (String)existingTemplate);
			} else {
				ctx.setApiTemplate(apiName, (Document)existingTemplate);
			}
		}

   }
    
	/////////////////////////////////////////////////////////////////
	//
	// Validation
	//
	/////////////////////////////////////////////////////////////////

    public final void assertValidDoc(List<String> xmlValidationResults) {
    	// Log each error and fatal error, and fail the test if there
    	// was any.
    	boolean hasError = false;
    	// Only entries beginning with ERROR or FATAL fail the test. Warnings are ignored.
    	for(String s : xmlValidationResults) {
    		if(s.startsWith("ERROR") || s.startsWith("FATAL")) {
    			hasError = true;
    			cat.error(s);
    		}
    	}
    	
    	if(hasError) {
			Assert.fail("XML Validation Failed");
		}
	}
    
    public final void assertValidDoc(String apiName, boolean isInput, Document doc) {
    	assertValidDoc(getXSDValidationResults(apiName,isInput,doc));
    	assertValidDoc(getDTDValidationResults(apiName,isInput,doc));
    }
    
    private SCITestXMLUtil xmlUtil = null;
    public final SCITestXMLUtil getXMLUtil() {
        if (xmlUtil == null) {
            xmlUtil = new SCITestXMLUtil();
        }
    	return xmlUtil;
    }
 
    /**
     * Run the XSD validator for a doc and the specified API
     * This method is presented as an alternative way to run the validator
     * when a test case needs a large amount of detail (like the validation
     * errors).
     * 
     * @param apiName		The name of the API
     * @param isInput		true if something passed into the API, false if
     * 						something is returned by it
     * @param doc			The document
     * @return List&lt;String&gt; containing any validation errors. Zero size
     * list indicates no problems.
     */
    public final List<String> getXSDValidationResults(String apiName, boolean isInput, Document doc) {
        getXMLUtil();
    	if(doc==null) {
    		return Collections.emptyList();
    	}
    	else {
			YFCDocument ydoc = YFCDocument.getDocumentFor(doc);
			if(cat.isVerboseEnabled()) {
				cat.verbose( "Validating " + apiName + " " + (isInput ? "input" : "output") + " with XSD" );
				cat.verbose( ydoc.getString() );
			}
	        return xmlUtil.validateWithXSD(apiName,isInput,ydoc);
    	}
    }
 
    /**
     * Run the DTD validator for a doc and the specified API
     * This method is presented as an alternative way to run the validator
     * when a test case needs a large amount of detail (like the validation
     * errors).
     * 
     * @param apiName		The name of the API
     * @param isInput		true if something passed into the API, false if
     * 						something is returned by it
     * @param doc			The document
     * @return List&lt;String&gt; containing any validation errors. Zero size
     * list indicates no problems.
     */
    public final List<String> getDTDValidationResults(String apiName, boolean isInput, Document doc) {
        getXMLUtil();
    	if(doc==null) {
    		return Collections.emptyList();
    	}
    	else {
			YFCDocument ydoc = YFCDocument.getDocumentFor(doc);
			if(cat.isVerboseEnabled()) {
				cat.verbose( "Validating " + apiName + " " + (isInput ? "input" : "output") + " with DTD" );
				cat.verbose( ydoc.getString() );
			}
	        return xmlUtil.validateWithDTD(apiName,isInput,ydoc);
    	}
    }
    
	/////////////////////////////////////////////////////////////////
	//
	// Events
	//
	/////////////////////////////////////////////////////////////////

    public final void listenForEvent(String eventId) {
    	// Clearing the cache makes the next getEvent fetch a fresh map after listening starts.
    	this.eventDocs = null;
    	JUnitEventHelper.listenForEvent(eventId);
    }

    private Map<String,List<JUnitEventHelper.EventStruct>> eventDocs = null;

    /**
     * The event map is fetched and reset once, then reused until listenForEvent is called again. A
     * missing event or an out-of-range index yields NULL_STRUCT instead of throwing.
     */
    final private JUnitEventHelper.EventStruct getEvent(String eventId, int num) {
    	if (this.eventDocs == null) {
    		this.eventDocs = JUnitEventHelper.getAndResetEventMap();
    	}
    	final List<JUnitEventHelper.EventStruct> list = this.eventDocs.get(eventId);
		final JUnitEventHelper.EventStruct struct;
        if (list != null && num < list.size()) {
        	struct = list.get(num);
        }
        else {
        	struct = JUnitEventHelper.NULL_STRUCT;
        }
        return struct;
    }

    // Get the first XML document posted to the specified event.
    public final YFCDocument getEventDoc(String eventId) {
    	return this.getEvent(eventId,0).eventDoc;
    }

    // Get the XML document at the given index among those posted to the specified event.
    public final YFCDocument getEventDoc(String eventId, int num) {
    	return this.getEvent(eventId,num).eventDoc;
    }

    public final YFCDocument getEventKeyDataDoc(String eventId) {
    	return Api.getKeyDoc(this.getEvent(eventId,0).keyData);
    }

    public final YFCDocument getEventKeyDataDoc(String eventId, int num) {
    	return Api.getKeyDoc(this.getEvent(eventId,num).keyData);
    }
    
    public void initSysProperty(final String key, final String val) {
        final String oldVal = System.getProperty(key);
        // System properties cannot hold null, so null is stored as "". The original value is
        // restored when the class is torn down, and a previously unset property comes back as ""
        // rather than being removed.
        System.setProperty(key,val==null ? "" : val);
        SCIJUnitHelper.addCleanupHook(this.clazz, new Runnable() {
			public void run() {
				System.setProperty(key,oldVal==null ? "" : oldVal);
			}
        });
    }

    /**
     * A static flag, so the bundles are added at most once per JVM across all test classes. The
     * check is not synchronized.
     */
    private static boolean _isBundleLoaded = false;
    
    public void requireResourceBundles() {
    	if(!_isBundleLoaded) {
	    	YFCI18NUtils.addResourceBundle("resources/ycpapibundle");
	    	Iterator<?> itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
	    	while(itr.hasNext()) {
	    		String s = (String)itr.next();
			    YFCI18NUtils.addResourceBundle("resources/" + s);
	    	}
	    	YFCI18NUtils.addResourceBundle("resources/extn/extnbundle");
	    	
	    	_isBundleLoaded = true;
    	}
    }
    
    public final File newTempDir(String basename) throws IOException {
    	// Creates a unique temp file, then swaps it for a directory of the same name. The
    	// directory is removed by a cleanup hook at class teardown.
    	final File f = File.createTempFile(basename, null);
    	if(!f.delete()) {
    		throw new IOException("Cannot delete temporary file "+f);
    	}
    	if(!f.mkdir()) {
    		throw new IOException("Cannot create temporary directory "+f);
    	}
        SCIJUnitHelper.addCleanupHook(this.clazz, new Runnable() {
			public void run() {
				deleteRecursive(f);
			}
        });
    	return f;
    }
    
    public void deleteRecursive(File f) {
    	if(f.isDirectory()) {
	    	// Hidden and dot-named entries are skipped, so a directory containing them is not
	    	// emptied and its own delete fails silently. The result of delete is ignored.
	    	File[] children = f.listFiles(new FileFilter() {
				public boolean accept(File f) {
					return (f.isDirectory() || f.isFile()) && 
								!f.isHidden() && !f.getName().startsWith(".");
				}
	    	});
	    	if(children!=null) {
	    		for(File child : children) {
	    			deleteRecursive(child);
	    		}
	    	}
    	}
		System.out.println("Deleting: " + f.getAbsolutePath());
		f.delete();
    }
}
