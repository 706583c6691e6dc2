/*
 * Performs start-up for the tool's subcomponents in a fixed order. It parses ydkconfig.xml, or
 * ydkbaseconfig.xml, from the classpath into the configuration singleton, then initializes the
 * platform and loads locales. After that it registers resource bundles, creates the database
 * context and finally loads preferences. Later steps depend on earlier ones: setLocale needs the
 * stored config, and the preferences need the resource directory taken from it. init reports
 * success as a boolean and prints failures rather than throwing them.
 */
package com.pelmevel.tools.ydk;

import com.ibm.icu.util.UResourceBundle;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.config.CleaningHelper;
import com.pelmevel.tools.ydk.config.ConfigDeployMain;
import com.pelmevel.tools.ydk.config.YDKPropertyHelper;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTColonySync;
import com.pelmevel.yfc.dblayer.PLTUniqueIdSync;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.InputStream;
import java.util.Iterator;

public class YDKMainUtils
{
	/* initialization done by all ydk subcomponents. open database, read ydkconfig.xml, set locale, add resource bundles */	
	public static boolean init(YFCFrame mainFrame)
	{
		try
		{
			// ydkconfig.xml takes precedence and ydkbaseconfig.xml is the fallback. If neither is
			// on the classpath, init returns false before changing any state.
			InputStream in = ConfigDeployMain.class.getResourceAsStream("/ydkconfig.xml");
			if (in == null)
			{
				in = ConfigDeployMain.class.getResourceAsStream("/ydkbaseconfig.xml");
				if (in == null)
				{
					System.out.println("ydkconfig.xml could not be located. ydkresources directory should in the classpath and ydkconfig.xml file should be in ydkresources directory.");
					return false;								
				}
			}
			
			YFCDocument cfg = YFCDocument.parse(in);
			YDKConfig.getInstance().init(cfg.getDocumentElement());
			
			// The entity APIs that setLocale calls (listLocale) are registered by the platform's
			// initialization; doCommonInitializations finds it done.
			YFSInitializer.initialize();
			// Must follow the config init, because it calls an entity API through the shared
			// context and reads the configured locale code.
			setLocale(mainFrame);

			// The bundle is picked for the default locale code, which setLocale has just set when
			// a frame is passed.
			UResourceBundle bundleFile = UResourceBundle.getBundleInstance(
					YDKConfig.getInstance().getBundleName(), YFCLocale.getDefaultLocale().getLocaleCode());
			YDKUtil.addResourceBundle(bundleFile);
			// Without a frame, none is stored in the config, so its frame-based helpers cannot be
			// used.
			if (mainFrame != null)
			{
				mainFrame.addResourceBundle(bundleFile);
				YDKConfig.getInstance().setFrame(mainFrame);			
			}

			YCPAppSingleTon.setInAppServer(false);
			YDKConfig.getInstance().createContext();
			// by default, resolve properties if they are set
			YDKPropertyHelper.setEnabled(true);
			
			doCommonInitializations();
			
			// Loaded last, since the resource directory comes from the config. A failure here is
			// caught below and makes init return false.
			YDKConfig.getInstance().loadPrefs();
			
			return true;
		}
		catch (Exception ex)
		{
			// Any exception is printed and reported as false rather than rethrown.
			ex.printStackTrace();
		}
		return false;
	}
	
	private static void doCommonInitializations()
	{
	     System.out.println(YDKUtil.getStringFromBundles("Initializing_system") + "...");
	     
	     // add the resource bundles
	     YFCI18NUtils.addResourceBundle("resources/ycpapibundle");
	     
	     // add the resource bundle of each module
	     Iterator<?> itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
	     // Each bundle name listed by the module manager is added as resources/ plus that name.
	     // This happens before the extension bundle and the tool's own bundle are added.
	     while (itr.hasNext())
	     {
	        String s = (String)itr.next();
	        YFCI18NUtils.addResourceBundle("resources/"+s);
	     }
	     
	     YFCI18NUtils.addResourceBundle("resources/extn/extnbundle");
	     YFCI18NUtils.addResourceBundle(YDKConfig.getInstance().getBundleName());
	     
	     YFSInitializer.initialize();
	     
	     // Unique-id and colony synchronization stay enabled only when the SyncUniqueIds or
	     // SyncColonies system property reads as true.
	     if(!Utils.isTrue(System.getProperty("SyncUniqueIds")))
	     {
	    	PLTUniqueIdSync.getInstance().setEnabled(false);     
	     }
	     if(!Utils.isTrue(System.getProperty("SyncColonies")))
	     {
	    	PLTColonySync.getInstance().setEnabled(false);     
	     }	     
	     
	     System.out.println(YDKUtil.getStringFromBundles("Finished_initializing"));
	}
	
	private static void setLocale(YFCFrame frame)
	{
		YFCDocument input = YFCDocument.createDocument("Locale");
		// The same element serves as both input and output template for listLocale.
		YFCDocument localeDoc = YDKConfig.getInstance().callEntityApi(YDKConfig.getInstance().createContext(), "listLocale", input, input.getDocumentElement());
		if (!YFCObject.isNull(localeDoc))
		{
			YFCElement localeElement = localeDoc.getDocumentElement();
			// Records the tool's configured locale code on the list root before YFCLocale reads
			// it.
			localeElement.setAttribute("DefaultLocale", YDKConfig.getInstance().getLocaleCode());
			// YFCLocale reads the locale's code and units under the spellings the entity list
			// gives as Localecode and ...Uom, as the console's initializer copies them.
			for (YFCElement locale : localeElement.getChildren())
			{
				locale.setAttribute("LocaleCode", locale.getAttribute("Localecode"));
				locale.setAttribute("VolumeUOM", locale.getAttribute("VolumeUom"));
				locale.setAttribute("WeightUOM", locale.getAttribute("WeightUom"));
				locale.setAttribute("DimensionUOM", locale.getAttribute("DimensionUom"));
			}
			YFCLocale.init(localeElement);
			if (frame != null)
			{
				System.out.println("Setting Default localeCode " + YDKConfig.getInstance().getLocaleCode());
				YFCLocale.getDefaultLocale();
				YFCLocale.setDefaultLocaleCode(YDKConfig.getInstance().getLocaleCode());
				frame.setYFCLocale(YFCLocale.getDefaultLocale());
				// A null locale here is treated as an invalid configured code: the message is
				// printed, everything is cleaned and the JVM exits with status 0.
				if(frame.getYFCLocale() == null)
				{
					System.out.println("The value of locale in ydkbaseconfig.xml("
							+ YDKConfig.getInstance().getLocaleCode()
							+ ") is invalid. Specify a valid value for the attribute.");
				
					CleaningHelper.cleanEverything();
					System.exit(0);
				}
			}
		}
	}
}
