/*
 * Keeps a static registry of module version records, keyed by lowercased module id, and renders it
 * as a sorted Versions XML element. addModuleVersion builds a ModuleVersionInfo from a Module and
 * fills in its version through setVersionText, which asks the SI_VERSION table first and falls
 * back to a version.txt resource on the classpath. getVersionsXML sorts the registered records
 * with VersionSorter, reads version and comment from SI_VERSION again for each one, and caches the
 * resulting element. Later calls return deep copies of that cache. The map and the cache are
 * static and shared by all callers, and only getVersionsXML is synchronized.
 */
package com.pelmevel.ycp.common;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VersionManager {

    /** The module version map
     */ 
    private	static HashMap				versionsMap			= new HashMap();

    /**
     * Read and written only through its getter and setter; nothing else in this class uses it.
     */
    private	static String				versionDescriptions	= null;

    /**
     * Registers the version information of the given module
     * 
     */
 	public static void addModuleVersion(Module oModule) {
 		// load version from the database
 		ModuleVersionInfo oInfo = new ModuleVersionInfo();
 		// The module's version description is also the PRODUCT_LABEL looked up in SI_VERSION, so
 		// it must match that column exactly.
 		oInfo.setModuleName(oModule.getModuleVersionDescription());
 		// The lowercased id becomes the prefix that builds the version.txt resource name and that
 		// VersionSorter tests for YCP.
 		oInfo.setModulePrefix(oModule.getId().toLowerCase());
 		oInfo.setIsPCA(oModule.isPCAModule());
 		// Resolved at registration; getVersionsXML queries SI_VERSION again and overwrites this
 		// value unless that query throws.
 		setVersionText(oInfo);
 		versionsMap.put(oModule.getId().toLowerCase(), oInfo);
	}
 	
    public static String getVersionDescriptions() {
        return versionDescriptions;
    }	

    public static void setVersionDescriptions(String descriptions) {
        versionDescriptions = descriptions;
    }	
	
	/**
	 * Concatenates BUILD_NUMBER from every SI_VERSION row whose PRODUCT_LABEL equals the module
	 * name, with no separator, so rows "10" and "2" give "102" and no rows give an empty string; a
	 * null column value appends the text null. Each call opens and closes its own system context.
	 */
	private static String getVersionInfoFromDb(ModuleVersionInfo oInfo) throws Exception {

        YCPContext ctx = null;
        
        StringBuffer versionBuffer = new StringBuffer();
    	
        PreparedStatement	ps = null;
        ResultSet 			rs = null;
		try {
			ctx = new YCPContext("system", "system");
			Connection con = ctx.getConnectionForTable("SI_VERSION");
			
	        String sqlQuery = "SELECT BUILD_NUMBER FROM SI_VERSION WHERE PRODUCT_LABEL=?";
	        ps = con.prepareStatement(sqlQuery);
	        ps.setString(1, oInfo.getModuleName());
	        ps.execute();
	        rs = ps.getResultSet();
	        while(rs.next())
	        {
	        	String build = rs.getString("BUILD_NUMBER");
	        	versionBuffer.append(build);
	        }
			
		} finally {
        	// Closes the result set, the statement and then the context whether or not the query
        	// failed; an SQLException raised while closing is rethrown wrapped in YFCException.
        	try {
				if (rs != null)
					rs.close();
	        	if (ps != null)
	        		ps.close();
				if (ctx != null)
					ctx.close();
			} catch (SQLException e) {
				throw new YFCException(e);
			}
		}

 		return versionBuffer.toString();
 	}
	

	/**
	 * Same query and cleanup pattern as getVersionInfoFromDb, but concatenates SI_COMMENTS; only
	 * getVersionsXML calls it.
	 */
	private static String getVersionCommentsFromDb(ModuleVersionInfo oInfo) throws Exception {
        YCPContext ctx = null;
        StringBuffer versionBuffer = new StringBuffer();
    	
        PreparedStatement	ps = null;
        ResultSet 			rs = null;

        try {
			ctx = new YCPContext("system", "system");
			Connection con = ctx.getConnectionForTable("SI_VERSION");
			
	        String sqlQuery = "SELECT SI_COMMENTS FROM SI_VERSION WHERE PRODUCT_LABEL=?";
	        ps = con.prepareStatement(sqlQuery);
	        ps.setString(1, oInfo.getModuleName());
	        ps.execute();
	        rs = ps.getResultSet();
	        while(rs.next())
	        {
	        	String build = rs.getString("SI_COMMENTS");
	        	versionBuffer.append(build);
	        }
        } finally {
		    try {
				if (rs != null)
					rs.close();
		        if (ps != null)
		        	ps.close();
		        if (ctx != null)
		        	ctx.close();
		    } catch(SQLException e) {
		    	throw new YFCException(e);
		    }
        }
        return versionBuffer.toString();
	}


	public static void setVersionText(ModuleVersionInfo oInfo) {

		//first look in the db to get the version, if not found there, read the module's version.txt resource
		String version = "";
		try {
			version = getVersionInfoFromDb(oInfo);
			oInfo.setModuleVersion(version);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when the query threw, leaving version empty, or found no rows; in the second
		// case moduleVersion is already the empty string and is replaced only if the resource
		// exists.
		if (version == null || version.equals("")) {
			try {
				String sFileName = "";
				// The prefix is the lowercased module id, so module "YCP" reads
				// /com/obbenor/ycpversion.txt.
				sFileName = "/com/obbenor/"+oInfo.getModulePrefix()+"version.txt";
				InputStream in = null;

				try {
					// open the path by trying to read it.
					in = VersionManager.class.getResourceAsStream(sFileName);
					// A missing resource yields null, which leaves moduleVersion unchanged.
					if (in != null)
					{
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(in));
							// Only the first line is used; for an empty file readLine returns
							// null, so moduleVersion becomes null.
							oInfo.setModuleVersion(br.readLine());
						} finally {
							if (br != null)
								br.close();
						}
					}
				}
				finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e) {
				// Read failures are printed and never propagate to addModuleVersion.
				e.printStackTrace();
			}
		}
	}

 	
 	/**
 	 * Puts the YCP module first, then every non-PCA module before every PCA module, each group
 	 * ordered by module name; for example YCP, non-PCA Zeta and PCA Alpha sort as YCP, Zeta,
 	 * Alpha.
 	 */
 	static class VersionSorter implements Comparator {

 		public int compare(Object o1, Object o2) {
 			ModuleVersionInfo mv1 = (ModuleVersionInfo) o1;
 			ModuleVersionInfo mv2 = (ModuleVersionInfo) o2;
 			
 			// The prefix is stored lowercased, hence the case-insensitive test.
 			if (mv1.getModulePrefix().equalsIgnoreCase("YCP"))
 				return -1;
 			if (mv2.getModulePrefix().equalsIgnoreCase("YCP"))
 				return 1;
 			
 			if (mv1.isPCA || mv2.isPCA) {
 				if (mv1.isPCA && !mv2.isPCA) {
 					return 1;
 				}
 				else if (!mv1.isPCA && mv2.isPCA) {
 					return -1;
 				}
 				else {
 					return mv1.getModuleName().compareTo(mv2.getModuleName());
 				}
 			}
 			else {
 				// String.compareTo is case-sensitive, so names starting with an uppercase letter
 				// sort before lowercase ones.
 				return mv1.getModuleName().compareTo(mv2.getModuleName());
 			}
 		}
 	}

 	/**
 	 * Built on the first getVersionsXML call and never reset in this class, so it holds only the
 	 * modules registered up to that call.
 	 */
 	private	static YFCElement	versionsXML = null;
 	
 	/**
 	 * returns the list of versions for all registered modules.
 	 * @return the Versions element, a copy of the cached one after the first call
 	 */
 	public static synchronized YFCElement getVersionsXML() {
 		
 		// Imports a deep copy into a fresh document, so callers can change the returned tree
 		// without altering the cache.
 		if (versionsXML != null) {
 			// cached version dont create each time
 			YFCDocument newDoc = YFCDocument.createDocument();
 			YFCElement newRoot = newDoc.importNode(versionsXML, true);
 			newDoc.appendChild(newRoot);
 			return newRoot;
 		}
		// The sorted order from VersionSorter sets the order of the child elements.
		List colVersions = getVersionList();

		YFCDocument oDoc = YFCDocument.createDocument("Versions");
		versionsXML = oDoc.getDocumentElement();

		for (Iterator iter = colVersions.iterator();iter.hasNext();) {
			ModuleVersionInfo oInfo = (ModuleVersionInfo) iter.next();
			// getXML writes the Version value set at registration; the lookups below overwrite it.
			YFCElement moduleElem = oInfo.getXML(oDoc);
			versionsXML.appendChild(moduleElem);
			String version = "";
			String comment = "";

			try {
				// If either query throws, the element keeps its registration-time Version and gets
				// no Comment attribute; an empty query result still replaces Version in both the
				// element and the record.
				version = getVersionInfoFromDb(oInfo);
				comment = getVersionCommentsFromDb(oInfo);
				oInfo.setModuleVersion(version);
				oInfo.setModuleComment(comment);
				moduleElem.setAttribute("Version", version);
				moduleElem.setAttribute("Comment", comment);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The first caller receives the cached element itself rather than a copy.
		return versionsXML;
 	}

	/**
	 * Copies the map's records into a new list and sorts it, so the HashMap iteration order does
	 * not affect the result.
	 */
	private static List getVersionList() {
		List col = new ArrayList();

		for (Iterator iter = versionsMap.keySet().iterator();iter.hasNext();) {
			String sModule = (String) iter.next();
			ModuleVersionInfo oInfo = (ModuleVersionInfo) versionsMap.get(sModule);
			col.add(oInfo);
		}
		Collections.sort(col, new VersionSorter());
		
		return col;
	}
	
	/**
	 * Mutable record for one module; its fields are package-private, and VersionSorter reads isPCA
	 * directly.
	 */
	public static class ModuleVersionInfo {
		String	modulePrefix 		= "";
		String	moduleName			= "";
		String	moduleVersion		= "";
		boolean	isPCA				= false;
		String	moduleComment		= "";
		
		
		public String getModuleName() {
			return moduleName;
		}
		public void setModuleName(String name) {
			moduleName = name;
		}
		public String getModulePrefix() {
			return modulePrefix;
		}
		public void setModulePrefix(String prefix) {
			modulePrefix = prefix;
		}
		public void setModuleComment(String comment) {
			moduleComment = comment;
		}
		public String getModuleComment() {
			return moduleComment;
		}
		public String getModuleVersion() {
			return moduleVersion;
		}
		public void setModuleVersion(String versionDescription) {
			moduleVersion = versionDescription;
		}
		public boolean getIsPCA() {
			return isPCA;
		}
		public void setIsPCA(boolean isPCA) {
			this.isPCA = isPCA;
		}

		/**
		 * Creates a detached Version element in oDoc; the caller must append it.
		 */
		public YFCElement getXML(YFCDocument oDoc) {
		    YFCElement pcaElem = oDoc.createElement("Version");	    
		    pcaElem.setAttribute("Name", moduleName);
		    pcaElem.setAttribute("Version", moduleVersion);
		    pcaElem.setAttribute("IsPCA", isPCA);
		    pcaElem.setAttribute("Prefix", modulePrefix);
		    return pcaElem;
		}
	}
}
