/*
 * Holds the tool's process-wide configuration and services behind one replaceable instance: the
 * parsed ydkconfig element passed to init, a lazily built database context, the local API handle,
 * the main frame and the preferences tree. init must run before any method that reads configXml,
 * which covers the resource, cache and app-server lookups, the skin settings and the extension
 * point. setFrame must run before the dialog, icon, locale and file-chooser helpers, since they
 * use the frame. loadPrefs reads ydkprefs.xml from the resource directory into prefsXml, getPref
 * adds missing elements to that tree, and savePrefs writes the whole tree back to the same file.
 */
package com.pelmevel.tools.ydk;

import com.ibm.icu.util.ULocale;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKExtensionPoint;
import com.pelmevel.tools.ydk.util.YDKErrorCodes;
import com.pelmevel.tools.ydk.util.YDKExtnFileFilter;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPPropertyManager;
import com.pelmevel.ycp.sharedui.domeditor.YCPDOMInputDialog;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.YFSException;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;

/* singleton */
public class YDKConfig implements YDKErrorCodes
{
   /**
    * Created eagerly when the class loads, so getInstance returns an object from the start unless
    * setInstance is later given null.
    */
   private static YDKConfig instance = new YDKConfig();
   public static YDKConfig getInstance()
   {
      return instance;
   }
   
   /* allows the singleton instance to be replaced, e.g. by a subclass */
   public static void setInstance(YDKConfig config)
   {
      instance = config;
   }

   /**
    * Cached extension point object, created by the first getExtnPointImpl call that finds an
    * ExtensionPointImpl element and reused after that.
    */
   private  YDKExtensionPoint  oExtnPointInstance = null;
   /* data elements */
   private YFSContext ctx;
   /**
    * Local API handle, fetched from the client factory on the first callApi and kept for later
    * calls.
    */
   private YIFApi apiHandle;
   private String title;

   private YFCFrame frame;

   /**
    * Generic read-only data dialog, built on the first showGenericDialog call and reused
    * afterwards, so its size is set only once.
    */
   private YCPDOMInputDialog genPanel;
   
   /* ydk-specific configuration, read from ydkconfig.xml */
   private YFCElement configXml;
   
   /* tool preferences, read from ydkprefs.xml */
   private YFCElement prefsXml;   
   
   /**
    * Starts as an empty map; setExtraArgs replaces the reference rather than copying entries into
    * it.
    */
   private Map<String, String> extraArgs = new HashMap<String, String>();

   /* private constructor for singleton */
   private YDKConfig()
   {
   }
   
   public void setExtraArgs(Map<String, String> args)
   {
	   this.extraArgs = args;
   }
   
   public Map<String, String> getExtraArgs()
   {
	   return this.extraArgs;
   }
   
   /**
    * Must be called before any configuration getter, since they all read configXml. The title is
    * copied out here once, so later changes to the element's title attribute are not seen by
    * getTitle.
    */
   public void init(YFCElement configXml)
   {
      this.configXml = configXml;

      title = configXml.getAttribute("title");
   }

   public String getTitle()
   {
      return title;
   }

   /**
    * Returns the same context object on every call, but each call also rolls it back and clears
    * its cache through initContext, so a caller must commit its own work before anyone calls this
    * again. Any failure, including one from the rollback, is rethrown as a YFCException with a
    * message about database setup.
    */
   public YFSContext createContext()
   {
      try
      {
         if (ctx == null)
         {
            ctx = new YCPContext("YDKPortletTool", "YDKPortletTool");
         }
         /* the context is built once and re-used. do not leave database transactions open though! */
         initContext();
         return ctx;
      }
      catch (Exception ex)
      {
         throw new YFCException(ex, "Could not create database context. Database properties may not be configured in yfs.properties or database server may not be running.");
      }
   }

   private void initContext()
   {
	   try
	   {
		   // Rolling back discards whatever a previous caller left uncommitted, and clearing the
		   // cache drops data read during that discarded work.
		   ctx.rollback();
		   ctx.clearCache();
	   }
	   catch (Exception ex)
	   {
		   throw new YFCException(ex);
	   }
   }

   public void setFrame(YFCFrame frame)
   {
      this.frame = frame;
   }

   public YFCFrame getFrame()
   {
      return frame;
   }

   /**
    * YFSException passes through unchanged so callers can read the API error, while every other
    * failure is wrapped in YFCException. The input is unwrapped to its DOM document for invoke,
    * and the result is wrapped again.
    */
   public YFCDocument callApi(YFSContext ctx, String apiName, YFCDocument apiInput) throws YFSException
   {
      try
      {
         if (apiHandle == null)
         {
            apiHandle = YIFClientFactory.getInstance().getLocalApi();
         }
         return YFCDocument.getDocumentFor(apiHandle.invoke(ctx, apiName, apiInput.getDocument()));
      } catch (YFSException ex) 
      {
    	  throw ex;
      } catch (Exception ex)
      {
         throw new YFCException(ex);
      }
   }

   public YFCDocument callEntityApi(YFSContext ctx, String apiName, YFCDocument apiInput, YFCElement apiTemplate)
   {
      try
      {
         YCPEntityApi api = YCPEntityApi.getInstance();
         // A null template uses the overload without one; otherwise the template is passed along
         // to shape the output.
         if (apiTemplate == null)
         {
            return api.invoke(ctx, apiName, apiInput);
         }
         else
         {
            return api.invoke(ctx, apiName, apiInput, apiTemplate);
         }
      }
      catch (Exception ex)
      {
         throw new YFCException(ex);
      }
   }

   public void showGenericDialog(String formTitle, String label, String data)
   {
      if (genPanel == null)
      {
         // The form is built by the frame, so setFrame must have run before the first call.
         genPanel = (YCPDOMInputDialog)frame.newForm("GenericDataView");
         Dimension dim = new Dimension(500, 350);
         genPanel.setMinimumSize(dim);
         genPanel.setPreferredSize(dim);
         genPanel.setSize(dim);
      }
      // An empty form title falls back to the configured tool title.
      genPanel.setTitle(YFCObject.isVoid(formTitle) ? title : formTitle);
      if (YFCObject.isVoid(label))
      {
	      // An empty label hides the label field, while the other branch only sets the text and
	      // leaves its visibility as it was.
	      genPanel.txtLabel.setVisible(false);	    	  
      }
      else
      {
	      genPanel.txtLabel.setText(label);	    	  
      }

      // The data is shown read-only, and with OK and Cancel hidden the dialog only displays it.
      genPanel.txtData.setText(data);
      genPanel.txtData.setEditable(false);
      genPanel.btnCancel.setVisible(false);
      genPanel.btnOK.setVisible(false);
      frame.showDialog(genPanel);
   }



   /* inner class to allow a bindable object wrapping an element */
   public class BindableElement
   {
      private YFCElement element;
      private String name;
      private boolean useAttribute;
      BindableElement(YFCElement element, String name, boolean useAttribute)
      {
         this.element = element;
         this.name = name;
         this.useAttribute = useAttribute;
      }
      private BindableElement()
      {
      }
      public YFCElement getElement()
      {
         return element;
      }
      /**
       * With useAttribute the display text is the value of the attribute called name on the
       * element; otherwise name itself is shown. For example, name Code with useAttribute true
       * shows the element's Code attribute.
       */
      public String toString()
      {
         if (useAttribute)
            return element.getAttribute(name);

         return name;
      }

      /**
       * Equality depends only on the wrapped element, not on name or useAttribute.
       */
      public boolean equals(Object obj)
      {
         if (obj instanceof BindableElement)
         {
            return element.equals(((BindableElement)obj).getElement());
         }
         return false;
      }
   }
   public BindableElement createBindableElement(YFCElement ele, String name, boolean useAttribute)
   {
      return new BindableElement(ele, name, useAttribute);
   }
   /**
    * Uses the element's node name as the display text.
    */
   public BindableElement createBindableElement(YFCElement ele)
   {
      return createBindableElement(ele, ele.getNodeName(), false);
   }
   public BindableElement createBindableElement(YFCElement ele, String name)
   {
      return createBindableElement(ele, name, false);
   }
   
   public String getResourceDir()
   {
      // The text of the ResourcesDir child; loadPrefs and savePrefs place ydkprefs.xml in this
      // directory.
      return configXml.getChildElement("ResourcesDir").getNodeValue();
   }   
   
   /**
    * Returns the cached instance if there is one. Otherwise it loads the class named by the
    * ExtensionPointImpl element's text and creates it through its no-argument constructor. Without
    * that element the result is null, and the lookup is repeated on the next call. A missing class
    * or a failed cast surfaces as a YFCException.
    */
   public YDKExtensionPoint getExtnPointImpl() 
   {
		  if(!YFCCommon.isVoid(oExtnPointInstance))
		  	return oExtnPointInstance;
	  
		  YFCElement extnPointImpl = configXml.getChildElement("ExtensionPointImpl");
		  
		  if(!YFCCommon.isVoid(extnPointImpl)) 
		  {
			 try 
			 {
				 Class oExtnPointImpl = Class.forName(extnPointImpl.getNodeValue());
				 oExtnPointInstance = (YDKExtensionPoint)oExtnPointImpl.newInstance();
			 } 
			 catch (Exception e) 
			 {				
					throw new YFCException(e);
			 }				
		  }
		  
		  return oExtnPointInstance;
	}   
   
   private File cacheDir = null;
   /**
    * The directory is chosen once per instance and then reused.
    */
   public File getCacheDir()
   {
      if (cacheDir == null)
      {
         // find an unused directory ${cache_dir_base}/cache or ${cache_dir_base}/cache<N> 
         String dir = configXml.getChildElement("CacheDir").getNodeValue();
         File newDir = new File(dir, "cache");
         int i = 0;
         // Probes cache, cache1, cache2 and so on until a name is free. For example, if cache and
         // cache1 exist, i goes to 1 and then 2, and cache2 is created. A directory left behind by
         // an earlier run is therefore not reused.
         while (newDir.exists())
         {
        	newDir = new File(dir, "cache" + ++i);
         }
         newDir.mkdirs();
         cacheDir = newDir;
      }
      return cacheDir;
   }
   
   /* tool preferences */
   
   /* read the prefs file, parsing and optionally validating it. then default any new attributes */
   public void loadPrefs()
   {
		// Only a property value that Utils.isFalse accepts turns schema validation off.
		boolean doNotValidate = Utils.isFalse(System.getProperty("ydkprefsValidate"));
		File inFile = null;
		// Declared outside the try so the error handler can name the file.
		inFile = new File(getResourceDir(), "ydkprefs.xml");
      try
      {
        YFCDocument prefs;
        if (inFile.exists()) 
        {
        	if(doNotValidate) 
			{      			
				prefs = YFCDocument.getDocumentFor(inFile);
			}
			else 
			{
				// The schema is loaded from the classpath root. A missing resource raises
				// FileNotFoundException, which reaches the same handler as a parse failure.
				DocumentBuilder builder = YDKUtil.getInstance().getValidatingDocumentBuilder("ydkprefs.xsd", new YDKUtil.InputStreamResolver() 
				{
					public InputStream resolve() throws IOException 
					{
						InputStream in = getClass().getResourceAsStream("/ydkprefs.xsd");
						if (in == null) 
						{
							throw new FileNotFoundException("classpath:/ydkprefs.xsd");
						}
						return in;
					}
				});
				prefs = YDKUtil.getInstance().parse(inFile, builder);
			}        	
        	
        } 
        else 
        {
        	// A missing prefs file is not an error: an empty preferences root is used, and
        	// savePrefs can create the file later.
        	prefs = YFCDocument.createDocument("preferences");
        }
        prefsXml = prefs.getDocumentElement();
        // Runs for both parsed and new documents, so preferences written before these attributes
        // existed still get values.
        defaultNewAttributes();
      }
      catch (Exception e)
      {
          throw YDKUtil.getInstance().getException(e, inFile);
      }      
   }
   
   private void defaultNewAttributes()
   {
      // The true argument asks for each missing element along configsynch, Settings and
      // AuditDeployment to be created.
      YFCElement elem = prefsXml.getChildElement("configsynch", true);
      elem = elem.getChildElement("Settings", true);
      elem = elem.getChildElement("AuditDeployment", true);
      // Only empty attributes are set, so values already in the file are kept. ValidateOldValues
      // and ValidateRecordExistsBeforeDelete default to true, and ValidateLockid defaults to
      // false.
      if (YFCCommon.isVoid(elem.getAttribute("ValidateOldValues")))
         elem.setAttribute("ValidateOldValues", true);
      if (YFCCommon.isVoid(elem.getAttribute("ValidateLockid")))
         elem.setAttribute("ValidateLockid", false);
      if (YFCCommon.isVoid(elem.getAttribute("ValidateRecordExistsBeforeDelete")))
         elem.setAttribute("ValidateRecordExistsBeforeDelete", true);
   }

   /**
    * Requires loadPrefs to have run first. Missing module or preference elements are added to
    * prefsXml, so a lookup alone changes the tree that savePrefs writes.
    */
   public YFCElement getPref(String module, String prefName)
   {
      YFCElement modele = prefsXml.getChildElement(module);
      if (modele == null)
         modele = prefsXml.createChild(module);
      YFCElement pele = modele.getChildElement(prefName);
      if (pele == null)
         pele = modele.createChild(prefName);
      return pele;
   }
   
   /**
    * Writes the whole prefsXml tree over the file. A failure is only printed and not thrown, so
    * callers are not told about it.
    */
   public void savePrefs()
   {
      String outFile = new File(getResourceDir(), "ydkprefs.xml").getPath();
      try
      {
         FileWriter fw = new FileWriter(outFile);
         fw.write(prefsXml.getString());
         fw.flush();
         fw.close();
      }
      catch (Exception ex)
      {
         System.out.println("Could not save preferences into " + outFile + ". It should not be write protected.");
      }
   }

	public String getAppServerId() 
	{
		// The id attribute of CurrentAppServer names the config child that getAppServerConfig and
		// getRendererClass read.
		return configXml.getChildElement("CurrentAppServer").getAttribute("id");
	}
   
   public YFCLocale getYFCLocale()
   {
      return frame.getYFCLocale();
   }
   
   /**
    * The install directory comes from INSTALL_DIR in the si_config settings, then the YFS_HOME
    * system property, then the INSTALL_DIR system property. The locale is the INSTALL_LOCALE entry
    * of properties/sandbox.cfg under that directory.
    */
   public String getLocaleCode()
   {
      String locale = ""; 

      // read the locale from the sandbox.cfg file, which can be found
      // in the "<INSTALL_DIR>/properties" folder

      String installDir = Manager.getProperty("si_config", "INSTALL_DIR");
      if (YFCCommon.isVoid(installDir)) {
          installDir = System.getProperty("YFS_HOME");
          if (YFCCommon.isVoid(installDir)) {
              // fall back to the INSTALL_DIR system property
              installDir = System.getProperty("INSTALL_DIR");
          }
      }

      try 
      {
         // With no install directory the locale stays empty and the Skin fallback below applies.
         if (installDir != null) {
            Properties sandboxProps = new Properties();
            File sandboxConfigFile = new File(installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
            sandboxProps.load(new FileInputStream(sandboxConfigFile));
            locale = (String)sandboxProps.get("INSTALL_LOCALE");
         }
      } 
      catch (Exception e)
      {
        // Any failure while reading sandbox.cfg, such as a missing file, falls back to the JVM
        // default locale's language, not to the Skin setting.
        locale = ULocale.getDefault().getLanguage();
      }

      // An empty result, including a sandbox.cfg without INSTALL_LOCALE, falls back to the locale
      // attribute of the Skin element.
      return YFCCommon.isStringVoid(locale) ? configXml.getChildElement("Skin").getAttribute("locale") : locale;
   }

   public String getBundleName()
   {
      return configXml.getChildElement("Skin").getAttribute("bundlefile");
   }

   public YFCElement getThemeElement()
   {
      YFCElement retVal = null;

      // A missing theme attribute selects sapphire. For example, theme blue would look up the
      // property yantra.theme.blue.
      String themeName = getThemeName();
      if (YFCCommon.isVoid(themeName))
      {
    	  themeName = "sapphire";
      }
      String themePropName = "yantra.theme." + themeName;

      YFCElement propInputElement = YFCDocument.createDocument("getProperty").getDocumentElement();
      propInputElement.setAttribute("PropertyName", themePropName);
      YFCDocument outDoc = YCPPropertyManager.getInstance().getProperty(getYFCLocale(), propInputElement.getOwnerDocument());

      // The property's value is itself parsed as an XML document; a missing or empty value makes
      // the method return null.
      if (outDoc != null && !YFCCommon.isVoid(outDoc.getDocumentElement().getAttribute("PropertyValue")))
      {
         YFCDocument oDoc = YFCDocument.getDocumentFor(outDoc.getDocumentElement().getAttribute("PropertyValue"));
         retVal = oDoc.getDocumentElement();
      }
      return retVal;
   }

   public String getThemeName()
   {
      return configXml.getChildElement("Skin").getAttribute("theme");
   }

   public Icon getIcon(String icoName)
   {
      // The frame resolves the icon under a fixed path with .gif appended, so icoName is given
      // without an extension.
      return frame.getIcon("com/pelmevel/ycp/ui/icons/" + icoName + ".gif");
   }

   public String getInputText(String dialog)
   {
      return JOptionPane.showInputDialog(frame, dialog);
   }

   public String getRendererClass()
   {
      return configXml.getChildElement(getAppServerId()).getChildElement("RendererClass").getNodeValue();
   }

   public YFCElement getAppServerConfig()
   {
      return configXml.getChildElement(getAppServerId());
   }
   
   /**
    * Reopens the chooser by recursion until an acceptable file is chosen. Cancel or close returns
    * null.
    */
   public File getFileFromUser(JFileChooser fileChooser, boolean acceptDir, boolean acceptNew, String desc) 
   {
		int returnVal = fileChooser.showOpenDialog(getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = fileChooser.getSelectedFile();
			// A name containing * is taken as a filter pattern: it replaces the chooser's filters,
			// lower-cased, and the dialog is shown again.
			if (file.getName().indexOf('*') != -1) 
			{
				fileChooser.resetChoosableFileFilters();
				fileChooser.setFileFilter(new YDKExtnFileFilter(file.getName().toLowerCase(), desc));
				return getFileFromUser(fileChooser, acceptDir, acceptNew, desc);
			} 
			else 
			{
				// A file that does not exist is rejected unless acceptNew is set, and a directory
				// is rejected unless acceptDir is set. In both cases the dialog reopens.
				if (!file.exists() && !acceptNew) 
				{
					return getFileFromUser(fileChooser, acceptDir, acceptNew, desc);
				} 
				if (file.isDirectory() && !acceptDir) 
				{
					return getFileFromUser(fileChooser, acceptDir, acceptNew, desc);
				} 
				return file;
			}
		}
		return null;
	}
   
}
