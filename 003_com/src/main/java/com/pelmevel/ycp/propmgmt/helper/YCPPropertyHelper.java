/*
 * Builds an XML answer for one stored property. It uses the caller's context or opens its own,
 * then asks the factory-supplied PLTPropertyHelper for the winning property row. It turns that row
 * into XML through a template and copies the value, plus trimmed metadata when asked, into a
 * "GetProperty" document. A context it opens itself is closed at the end, and a passed one is left
 * open. Callers share the single instance returned by getPropertyHelper.
 */
package com.pelmevel.ycp.propmgmt.helper;

import com.pelmevel.shared.dbi.YFS_Property;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

public class YCPPropertyHelper
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPPropertyHelper.class);
	public static final YCPPropertyHelper instance = new YCPPropertyHelper();
	
	public static YCPPropertyHelper getPropertyHelper()
	{
		return instance;
	}
	
	private String getPropValue(YFCElement propElem)
	{
		// Defaults to the empty string when no element is given.
		String propValue="";
		if ( propElem != null )
		{
			propValue = propElem.getAttribute("PropertyValue");
		}
		return propValue;
	}

	// TODO: combine this createContext and the one in PLTPropertyHelper
	private YCPContext createContext()
	{
	  YCPContext dbCtx = null;
	  try   {		  
	     dbCtx = new YCPContext("admin", "DbProperty");
	  	 return dbCtx;
	  }
      catch(Exception ex)
      {
         throw new YFCException("Error creating database connection.");
      }
  }

  // TODO: combine this closeConnection and the one in PLTPropertyHelper
  private void closeConnection(YCPContext dbCtx)
  {
	  if (dbCtx != null)
	  {
		  dbCtx.close();
		  dbCtx = null;
	  }
  }

	// returns the property value, and the metadata when requested; uses the passed context if there is one
	public YFCDocument getPropertyMetaDataForAPI(YFSContext env, String category, String basePropertyName, boolean showMetadata)
	{
		boolean closeContext = false;
		YFCElement propElem = null;
		YFCDocument outDoc = null;
		YCPContext dbCtx = null;
		try
		{
			// The passed context is cast to YCPContext, so any other YFSContext implementation
			// fails here with a ClassCastException.
			if(env != null)
				dbCtx = (YCPContext) env;
			else
			{
				dbCtx = createContext();
				// Records that this method owns the new context and must close it in the finally
				// block.
				closeContext = true;
			}
			
			// getPropertyRecordFromDB returns null when no row matches, or when a lookup for the
			// same category and property name is already in progress, so prop must be checked.
			PLTPropertyHelper helper =  PLTPropertyFactoryImpl.getImplInstance().getPropertyImpl();
			
			// TODO: rename this to getProperty
			YFS_Property prop = helper.getPropertyRecordFromDB(dbCtx, category, basePropertyName);

			YFCDocument propDoc = null;
			if(prop != null)
			{
				propDoc = YFCDocument.createDocument("Property");
				// The template passed to getXML lists the PropertyValue attribute and a
				// PropertyMetadata child.
				YFCDocument tmplDoc = YFCDocument.createDocument("Property");
				YFCElement tmplElem = tmplDoc.getDocumentElement();
				tmplElem.setAttribute("PropertyValue","");
				tmplDoc.getDocumentElement().createChild("PropertyMetadata");
				propElem = prop.getXML(propDoc, tmplDoc.getDocumentElement());
			}       
   
			if (propElem != null)
			{
	             outDoc = YFCDocument.createDocument("GetProperty");
	             YFCElement root = outDoc.getDocumentElement();
	             root.setAttribute("PropertyValue",getPropValue(propElem));
	             
	             if ( true == showMetadata)
	             {
		             YFCElement metaElem = propElem.getChildElement("PropertyMetadata");
	
		             if ( metaElem != null )
		             {
		                     // Clean up the metadata..
		                     metaElem.removeAttribute("Createprogid");
		                     metaElem.removeAttribute("Createts");
		                     metaElem.removeAttribute("Createuserid");
		                     metaElem.removeAttribute("Lockid");
		                     metaElem.removeAttribute("Modifyprogid");
		                     metaElem.removeAttribute("Modifyts");
		                     metaElem.removeAttribute("Modifyuserid");
		                     root.importNode(metaElem);
		             }
	             }
			}
		}
		finally
		{
			// Only a context created here is closed; a caller-supplied one stays open for the
			// caller.
			if(closeContext)
				closeConnection(dbCtx);
		}
		// Stays null when no property row was found, so callers must handle a null document.
		return outDoc;
	}
}
