package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCustomControl;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * This class loads the extension point for Custom Widgets and creates them. Any plugin extending this extension point would be considered as a valid
 * customControl plugin. The main difference between the implementation of this class and the auto-loader, is that we associate a 'control-id' with the
 * plugin and thereby create an instance of the widget associated with the control-id.
 * 
 */
public class YRCCustomControlManager
{

    private static final String                               EXT_PT_ID       = "com.pelmevel.yfc.rcp.YRCCustomControl";
    private static IConfigurationElement[]                    extnPts;
    private static HashMap<String, IConfigurationElement>     ctrlIdMap       = new HashMap<String, IConfigurationElement>();

    /**
     * Walks extensions backwards after sorting; a controlId is kept only when it differs from the
     * previous one, so each id maps to the last entry in sorted order within its run of equal ids.
     */
    static
    {
        String ctrl = null;
        extnPts = Platform.getExtensionRegistry().getConfigurationElementsFor(YRCCustomControlManager.EXT_PT_ID);
        YRCAutoLoaderManager.getInstance().sort(extnPts,false);
        for (int i = extnPts.length - 1; i >= 0; i--)
        {
            if (null == ctrl)
            {
                ctrl = extnPts[i].getAttribute("controlId");
                YRCCustomControlManager.ctrlIdMap.put(ctrl, extnPts[i]);
            }
            else if (!YRCPlatformUI.equals(ctrl, extnPts[i].getAttribute("controlId")))
            {
                ctrl = extnPts[i].getAttribute("controlId");
                YRCCustomControlManager.ctrlIdMap.put(ctrl, extnPts[i]);
            }
            // else we skip processing the config element

        }
    }

    /**
     * Returns a new widget instance per call, or null when the id is unknown or creation fails.
     */
    public static IYRCCustomControl getCustomWidget(String ctrlid)
    {
        try
        {
            IConfigurationElement configurationElement = ctrlIdMap.get(ctrlid);
            if ( configurationElement == null)
            {
            	if ( YRCPlatformUI.isTraceEnabled() )
    				YRCPlatformUI.trace("no exten point for ctrl Id : "+ctrlid);
            	
            	return null;
            }
			return (IYRCCustomControl) configurationElement.createExecutableExtension("class");
        }
        catch (CoreException e)
        {
            if (YRCPlatformUI.isTraceEnabled())
                YRCPlatformUI.trace("unable to load class for ctrlID : " + ctrlid);
            return null;
        } catch(Exception x)
        {
        	System.out.println(x);
        	return null;
        }
            	
    }

    public static String[] getCustomControlIdList()
    {
        // Order of ids follows the HashMap and is not stable.
        ArrayList<String> arrayList = new ArrayList<String>(ctrlIdMap.keySet());
        return arrayList.toArray(new String[arrayList.size()]);
    }
}
