package com.pelmevel.yfc.junit;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.taskdefs.Api;
import com.pelmevel.tools.ant.taskdefs.Install;
import com.pelmevel.ycp.core.YCPDataTypeManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.UIDTypeUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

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
 * Convenience methods for junit.   
 * 
 */
public class SCITestUtil{
    private static final YFCLogCategory cat = YFCLogCategory.instance(SCITestUtil.class);


    private final Class<? extends SCITestCase> clazz;  
    private final YFSContext ctx;
    private final YIFApi api;    
    
    SCITestUtil(Class<? extends SCITestCase> clazz, YFSContext ctx, YIFApi api){
        this.clazz = clazz;
        this.ctx = ctx;
        this.api = api;
    }


    /**
     * Install the data from the specified resource into the specified table,
     * with the update flag off. 
     * 
     */    
    public final void installDataFromFile(String tableName, String resourceName) throws Exception {
    	installDataFromFile(tableName, resourceName, false);
    }

    /**
     * Installs data from a file into the specified table. 
     * 
     * @param tableName the table
     * @param resourceName an XML resource containing the &lt;root&gt; element.
     * @param isUpdate passed to the install task as its keygen flag.
     */
    public final void installDataFromFile(String tableName, String resourceName, boolean isUpdate) throws Exception{
    	YFCDocument inDoc = loadResourceDoc(resourceName);
        YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(tableName);
        if (dbHome==null) throw new IllegalArgumentException("Invalid table: " + tableName);
        installData(ctx, dbHome, inDoc, isUpdate, false);
    }

    /**
     * Installs data from a document into the specified table. 
     * 
     * @param dbHome the entityhome managing the table
     * @param listData xml document, as a &lt;root&gt; element.
     * @param keyGen keygen flag for the install task.
     * @param delete if true, delete the row
     */
    public final void installData(
        YFSContext ctx,
        YFCEntityDBHome dbHome,
        YFCDocument listData,
        boolean keyGen,
        boolean delete) throws Exception{                        
        Class<?> dbClass;
        // Walks up from the runtime class to the class that directly extends YFCEntityDBHome, so a
        // subclass of a generated home still yields the generated home's name.
        for (dbClass = dbHome.getClass(); dbClass.getSuperclass() != null 
                && !YFCEntityDBHome.class.equals(dbClass.getSuperclass()); 
                dbClass = dbClass.getSuperclass()) {
        }
        // The entity name is the simple class name minus the "DBHome" suffix. For example,
        // "a.b.YFS_ItemDBHome" gives "YFS_Item". A name with no package, or with "DBHome" only
        // inside the package part, is rejected.
        String name = dbClass.getName();
        int pos = name.lastIndexOf(".");
        if(pos == -1){
            throw new IllegalArgumentException(name);            
        }else{
            
            int dbHomePos = name.lastIndexOf("DBHome");
            if (dbHomePos == -1 || dbHomePos <= pos){
                throw new IllegalArgumentException(name);
            }else{
                name = name.substring(pos + 1, dbHomePos);
            }
        }
        Install installTask = new Install();
        installTask.setDelete(delete);
        // Makes any row that fails to install raise an error, so a bad fixture fails the test and
        // is not skipped.
        installTask.setFailonerror(true);
        installTask.setKeygen(keyGen);
        installTask.setEntity(name);

        // Version properties are not loaded, so the install runs on the given document alone.
        installTask.setLoadVersionProps(false);
        installTask.installFile(ctx, listData, null);
    }


     /**
      * Loads the given resource file, relative to the location of the test
      * case class.   
      */    
    public final InputStream loadResource(String resource) throws IOException {
        InputStream in = clazz.getResourceAsStream(resource);
        if (in==null) throw new FileNotFoundException(clazz.getName() + ":" + resource);
        return in;
    }

    /**
     * Loads an XML resource file as a document.
     */    
    public final YFCDocument loadResourceDoc(String resource) throws IOException {        
        InputStream in = loadResource(resource);
        try{
            return YFCDocument.parse(in);
        }catch(SAXParseException ex){
            YFCException e = new YFCException(ex);
            e.setAttribute("LineNumber", Integer.toString(ex.getLineNumber()));
            e.setAttribute("ColumnNumber", Integer.toString(ex.getColumnNumber()));
            e.setAttribute("Resource", resource);
            throw e;
        }catch(SAXException ex){
            YFCException e = new YFCException(ex);
            e.setAttribute("Resource", resource);
            throw e;
        }finally{
            in.close();
        }
    }
    
    /**
     * Invokes the api, with the input document loaded from a resource file.  
     * Input doc should be the entire input document, including &lt;root&gt; 
     * element.  Useful for API's whose input documents don't fit well into 
     *  flat key=value format, like extn_xxx calls. 
     * Supports a &lt;Template&gt; element in the input document.  Its first
     * child element, or its node value if it has no child element, is used
     * as the template.  The element is removed from the input doc.  After the
     * API has been called, the template document is reset to what it was before.
     */    
    public final Document invokeApiFromFile(String apiName, String inputResource) throws IOException, RemoteException {
        YFCDocument indoc = loadResourceDoc(inputResource);        
        return invokeApiFromDoc(apiName, indoc);
    }

    /**
     * Invokes the api, with the given input document.  
     * Input doc should be the entire input document, including &lt;root&gt; 
     * element.  Useful for API's whose input documents don't fit well into 
     *  flat key=value format, like extn_xxx calls. 
     * Supports a &lt;Template&gt; element in the input document.  Its first
     * child element, or its node value if it has no child element, is used
     * as the template.  The element is removed from the input doc.  After the
     * API has been called, the template document is reset to what it was before.
     */    
    public final Document invokeApiFromDoc(String apiName, Document indoc) throws IOException, RemoteException {                        
        return invokeApiFromDoc(apiName, YFCDocument.getDocumentFor(indoc));
    }
    

    /**
     * Invokes the api, with the given input document.   Input doc should be 
     * the entire input document, including &lt;root&gt; element.  Useful for
     * API's whose input documents don't fit well into flat key=value format,
     * like extn_xxx calls. 
     * Supports a &lt;Template&gt; element in the input document.  Its first
     * child element, or its node value if it has no child element, is used
     * as the template.  The element is removed from the input doc.  After the
     * API has been called, the template document is reset to what it was before.
     */    
    public final Document invokeApiFromDoc(String apiName, YFCDocument indoc) throws IOException, RemoteException {        
        YFCElement eTpl = indoc.getDocumentElement().getChildElement("Template");            
        // This is captured before the input is touched, so the finally block can put back whatever
        // template was set before, whether it was a String, a Document or null.
        Object existingTemplate = ctx.getApiTemplate(apiName);
        try{            
            if (eTpl!=null){
                YFCDocument templateDoc;
                // With no child element, the template is taken from the text of the Template
                // element. With a child element, only the first child becomes the template and any
                // later siblings are ignored.
                if(eTpl.getFirstChildElement() == null){
                    templateDoc = YFCDocument.getDocumentFor(eTpl.getNodeValue());                    
                }else{
                    templateDoc = YFCDocument.getDocumentFor(eTpl.getFirstChildElement().getString());
                }
                // The Template element is removed before the call, so the API never sees it as
                // part of its input. This changes the caller's document.
                eTpl.getParentElement().removeChild(eTpl);
                ctx.setApiTemplate(apiName, templateDoc.getDocument());
            }
            return api.invoke(ctx, apiName, indoc.getDocument());
        }finally{
            // A null previous template falls into the Document branch as a null Document, which
            // resets the template for this API.
            if (existingTemplate instanceof String){
                ctx.setApiTemplate(apiName, (String)existingTemplate);
            }else{
                ctx.setApiTemplate(apiName, (Document)existingTemplate);
            }
        }
    }



    public final void assertValidDoc(List<String> xmlValidationResults){
        boolean hasError = false;
        for(Iterator<String> i = xmlValidationResults.iterator(); i.hasNext();){
            String s = i.next();
            // Only lines that begin with ERROR or FATAL count as failures. Other lines, such as
            // warnings, are ignored. Every failing line is logged before the single fail, so all
            // errors show up in the log.
            if(s.startsWith("ERROR") || s.startsWith("FATAL")){
                hasError = true;
                cat.error(s);
            }
        }
        if(hasError){
            Assert.fail("XML Validation Failed");
        }
    }
    
    /**
     * The XSD results are checked first. If they fail, the DTD check is never reached.
     */
    public final void assertValidDoc(String apiName, boolean isInput, Document doc){
        assertValidDoc(getXSDValidationResults(apiName, isInput, doc));
        assertValidDoc(getDTDValidationResults(apiName, isInput, doc));
    }
    

    private SCITestXMLUtil xmlUtil = null;
    
    /**
     * Created lazily and not synchronized. The validation methods call this first so that xmlUtil
     * is non-null.
     */
    public final SCITestXMLUtil getXMLUtil() {
        if (xmlUtil==null) xmlUtil = new SCITestXMLUtil();
        return xmlUtil;
    }
    
    public final List<String> getXSDValidationResults(String apiName, boolean isInput, Document doc){
        getXMLUtil();
        // A null document counts as valid, because an empty result list has no errors in it.
        if(doc == null){
            return Collections.emptyList();
        }
        YFCDocument ydoc = YFCDocument.getDocumentFor(doc);        
        if(cat.isVerboseEnabled()){
            cat.verbose("Validating " + apiName + " " + (isInput ? "input" : "output") + " with XSD");
            cat.verbose(ydoc.getString());
        }
        return xmlUtil.validateWithXSD(apiName, isInput, ydoc);
    }

    public final List<String> getDTDValidationResults(String apiName, boolean isInput, Document doc){
        getXMLUtil();
        if(doc == null){
            return Collections.emptyList();
        }            
        YFCDocument ydoc = YFCDocument.getDocumentFor(doc);
        if(cat.isVerboseEnabled()){
            cat.verbose("Validating " + apiName + " " + (isInput ? "input" : "output") + " with DTD");
            cat.verbose(ydoc.getString());
        }
        return xmlUtil.validateWithDTD(apiName, isInput, ydoc);
    }
      
    /**
     * Directs the recording of a local event.  A single listener can only
     * listen for a single event at a time.  This only listens for events
     * triggered in the same JVM. 
     */    
    public final void listenForEvent(String eventId){
        // Clears the cached event map so the next read pulls fresh events from JUnitEventHelper.
        eventDocs = null;
        JUnitEventHelper.listenForEvent(eventId);        
    }


    private Map<String, List<JUnitEventHelper.EventStruct>> eventDocs = null;
    /**
     * The first read after listenForEvent takes the helper's map and resets it. Later reads use
     * this cached copy until listenForEvent is called again.
     */
    private final JUnitEventHelper.EventStruct getEvent(String eventId, int num){
        if(eventDocs == null){
            eventDocs = JUnitEventHelper.getAndResetEventMap();
        }        
        List<JUnitEventHelper.EventStruct> list = eventDocs.get(eventId);
        JUnitEventHelper.EventStruct struct;
        // A missing event or an index past the end gives NULL_STRUCT, not an exception. A negative
        // num would still throw from the list.
        if(list != null && num < list.size()){
            struct = list.get(num);        
        }else{
            struct = JUnitEventHelper.NULL_STRUCT;
        }
        return struct;
    }
    /**
     * Returns the XML doc of the event.
     */    
    public final YFCDocument getEventDoc(String eventId){            
        return getEvent(eventId, 0).eventDoc;
    }

    /**
     * Returns the Nth XML doc of the event.  0-based, so pass 0 to get the first one.
     */    
    public final YFCDocument getEventDoc(String eventId, int num){            
        return getEvent(eventId, num).eventDoc;
    }

    /**
     * Returns the XML doc of the event key data.
     */    
    public final YFCDocument getEventKeyDataDoc(String eventId){            
        return Api.getKeyDoc(getEvent(eventId,0).keyData);        
    }

    /**
     * Returns the Nth XML doc of the event key data.  0-based, so pass 0 to get the first one.
     */    
    public final YFCDocument getEventKeyDataDoc(String eventId, int num){            
        return Api.getKeyDoc(getEvent(eventId,num).keyData);        
    }
    
    /**
     * A null value is stored as an empty string, because System.setProperty rejects null. The old
     * value is put back by a cleanup hook registered for the test class, so a property that was
     * unset is restored as an empty string, not removed.
     */
    public void initSysProperty(final String key, String val){
        final String oldVal = System.getProperty(key);
        System.setProperty(key, (val==null)?"":val);
        SCIJUnitHelper.addCleanupHook(clazz, new Runnable(){
            public void run() {System.setProperty(key,(oldVal==null?"":oldVal));}
        });                        
    }
     
     
    /**
     * Works like initSysProperty, but for Manager properties of the given vendor. Null values and
     * unset properties both become empty strings.
     */
    public void initProperty(final String vendor, final String key, String val){
        final String oldVal = Manager.getProperty(vendor, key);
        Manager.setProperty(vendor, key, (val==null)?"":val);
        SCIJUnitHelper.addCleanupHook(clazz, new Runnable(){
            public void run() {Manager.setProperty(vendor, key, (oldVal==null?"":oldVal));}
        });                        
    }
    
    /**
     * Static, so the bundles load once per JVM for all instances. The flag is not synchronized.
     */
    private static boolean _isBundleLoaded = false;
    
    /**
     * Loads the ycpapibundle, the module resource bundles and the extension
     * bundle, once.  Kept in a method so that this class can be used without
     * extending SCITestCase.
     */
    public void requireResourceBundles(){
        if (!_isBundleLoaded){
            // The API bundle is added before the module and extension bundles. The order matches
            // the calls below.
            YFCI18NUtils.addResourceBundle( "resources/ycpapibundle");
            
            // Required to load the module resource bundle
            Iterator<?> itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
            while(itr.hasNext()) {
                String bundleName = (String) itr.next();
                YFCI18NUtils.addResourceBundle("resources/" + bundleName);
            }
            
            // Load the extension bundle
            YFCI18NUtils.addResourceBundle("resources/extn/extnbundle");                    

            // The flag is set only after every bundle is added, so an exception partway through
            // leaves it false and the next call retries all of them.
            _isBundleLoaded = true;            
        }
    }
    
    /**
     * Returns a new temporary directory
     * 
     * @param basename this is used as a prefix.  
     */
    public final File newTempDir(
            String basename) throws IOException
    {
        // Creates a unique file name, then swaps the file for a directory of the same name. There
        // is a short window between the delete and the mkdir.
        File f = File.createTempFile(basename, null);
        if (!f.delete()) throw new IOException("Cannot delete temporary file " + f);
        if (!f.mkdir()) throw new IOException("Cannot create temporary directory " + f);
        // The directory and its contents are deleted by the class's cleanup hooks.
        SCIJUnitHelper.addCleanupHook(clazz, new Runnable(){
            public void run() {deleteRecursive(f);}
        });                
        return f;        
    }    
    
    /**
     * Hidden entries and names starting with "." are skipped, so a directory holding them cannot
     * be deleted. Its delete fails quietly, because the result of delete is ignored.
     */
    public void deleteRecursive(File f){                        
        if (f.isDirectory()){                                                
            File children[] = f.listFiles(new java.io.FileFilter(){
                public boolean accept(File f) {return (f.isDirectory() || f.isFile()) && !f.isHidden() && !f.getName().startsWith(".");}                
            });
            // listFiles returns null on an I/O error, and then no children are deleted.
            if (children!=null)
                for(int i=0; i<children.length; i++) deleteRecursive(children[i]);            
        }
        System.out.println("Deleting: " + f.getAbsolutePath());
        f.delete();
    }
    
    /**
     * Initializes the UI data types, including locale specific ones, unless
     * they are already initialized.
     */
    public void requireUIDataTypes(){
        // Createts is used as the probe. If it is missing, or typed as plain STRING, the data
        // types are treated as not yet loaded.
        UIDTypeUtil util = UIDTypeUtil.getDType("Createts", YFCLocale.getDefaultLocale());
        
        // Only initialize when the data types are not loaded yet
        if (util==null||"STRING".equals(util.getHtmlDataType())){ 
            
            // The empty application id selects the UIApplication instance that both initDataTypes
            // calls share.
            String applicationId = "";
            cat.info(com.ibm.sterling.G11N.getString("resources/afc", "Initializing Datatypes"));
            YFCDocument datatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML();
            YFCDocument datatypemapDoc = YCPDataTypeManager.getInstance().getDataTypeMapXML();
            UIApplication.getInstance(applicationId).initDataTypes(datatypeDoc.getDocumentElement() , datatypemapDoc
                    .getDocumentElement());
    
            // Check if locale specific datatypes needs to be loaded
            List<?> lAllLocale = YFCLocale.getAvailableLocaleCode();
            Iterator<?> localeItr = lAllLocale.iterator();
            while(localeItr.hasNext()){
                String locale = (String)localeItr.next();
                String sLocaleSuffix = YFCLocale.getYFCLocale(locale).getLocaleSuffix();
                // Locale-specific data types are loaded only for locales whose suffix needs its
                // own repository load. All other locales use the base types loaded above.
                if(YCPDataTypeManager.getInstance().isDataTypeLoadReposRequired(datatypeDoc, sLocaleSuffix)){
                    YFCDocument lDatatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML(datatypeDoc, sLocaleSuffix);
                    UIApplication.getInstance(applicationId).initDataTypes(lDatatypeDoc.getDocumentElement(), sLocaleSuffix);
                }
            }        
        }
        
    }
}
