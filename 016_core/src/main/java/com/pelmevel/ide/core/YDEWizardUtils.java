/*
 * Helpers for the project wizards that work out, from a workspace path or a UI selection, which
 * plugin project is meant and where its files are. getPluginId reduces a path to its project
 * folder. It then asks getPluginXML for the id attribute of plugin.xml and, failing that,
 * getManifestMF for Bundle-SymbolicName from META-INF/MANIFEST.MF. The stream helpers and parsers
 * store the last file, parsed document and manifest properties in static fields, and the getters
 * expose them, so those getters reflect only the most recent lookup. The other methods turn
 * selections into workspace or file-system paths, find files by name suffix in a project's folder,
 * and open files in an editor on the UI thread.
 */
package com.pelmevel.ide.core;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class having basic methods which might be required by
 * the different wizards and wizard elements.
 */

public class YDEWizardUtils 
{
	/**
	 * Set by getPluginStream even when plugin.xml does not exist yet, in which case it names the
	 * file about to be created.
	 */
	private static IFile pluginFile = null;
	private static IFile manifestFile = null;
	private static Document pdoc = null;
	private static Properties manifestProperties = null;	
	
	private static String workspaceRoot = null;
	public static final String VE_ID= "org.eclipse.ve.internal.java.codegen.editorpart.JavaVisualEditor";
	
	/**
	 * Runs once at class load, so the workspace must already be open; backslashes become slashes
	 * so that the prefix test in getPluginId also matches Windows paths.
	 */
	static
	{
		workspaceRoot = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		workspaceRoot = workspaceRoot.replace('\\', '/');
	}
	
	/**
	 * Reduces folder to its first segment and looks up that project's plugin id. Example: with
	 * root "C:/ws", "C:\ws\proj\src\a" becomes "/proj/src/a", ipos is 0 and epos is 5, so pdir is
	 * "/proj". A path with no slash gives null.
	 */
	public static String getPluginId(String folder)
	{
		String  tempPluginId = null;
		if(!YDEUtils.isVoid(folder))
		{
			folder = folder.replace('\\', '/');			
			
			if(folder.startsWith(workspaceRoot))
				folder = folder.substring(workspaceRoot.length());
			
			int ipos = folder.indexOf('/');
			int epos = -1;
			if(ipos != -1)
				epos = folder.indexOf('/', ipos + 1);	
			
			if(ipos != -1)
			{
				String pdir;
				if(epos > ipos)
					pdir = folder.substring(ipos, epos);
				else
					pdir = folder.substring(ipos);
				
				// Trying plugin.xml first may create an empty one (see getPluginStream); its
				// missing id then leads on to the manifest lookup.
				tempPluginId = getPluginXML(pdir);
				if(YDEUtils.isVoid(tempPluginId))
				{
					tempPluginId = getManifestMF(pdir);
				}
			}			
		}
		return tempPluginId;
	}
	
	/**
	 * Properties parsing accepts the "key: value" lines of a manifest, so "Bundle-SymbolicName:
	 * a.b;singleton:=true" yields "a.b" after the cut at the first semicolon. Returns null when
	 * there is no manifest or reading fails.
	 */
	public static String getManifestMF(String pdir)
	{
		String pluginId = null;
		try
		{
			InputStream in = getManifestStream(pdir);
			if(in == null)
				return null;
			
			manifestProperties = new Properties();
			manifestProperties.load(in);
			
			try
			{
				pluginId = manifestProperties.getProperty("Bundle-SymbolicName");
				if(!YDEUtils.isVoid(pluginId))
				{
					int pos = pluginId.indexOf(';');
					if(pos > 0)
					{
						pluginId = pluginId.substring(0, pos);
					}						
				}
				
				// manifestProperties was just assigned, so this returns pluginId, which is null
				// when the header is absent.
				return (manifestProperties != null)?pluginId:"Bundle-SymbolicName:";
			}
			catch(MissingResourceException ex){}
			
			return "Bundle-SymbolicName";
		}
		catch(Exception ex)
		{			
			YDEUtils.log(ex);
			return null;
		}
	}
	
	/**
	 * Returns the id attribute of a plugin.xml whose root element is "plugin"; any other root, a
	 * missing file or a parse error gives null. The parsed document is kept in pdoc for getPdoc.
	 */
	public static String getPluginXML(String pdir)
	{		
		try
		{
			InputStream in = getPluginStream(pdir);
			if(in == null)
				return null;
			
			pdoc = YDEXmlUtils.createFromStream(in);
			if(pdoc != null && 
					"plugin".equals(pdoc.getDocumentElement().getNodeName()) ) 
			{
				// DOM getAttribute returns an empty string for a missing attribute, so a root
				// without id returns "" rather than null.
				String pid = pdoc.getDocumentElement().getAttribute("id");
				if(pid != null)
					return pid;
			}
			in.close();
			return null;
		}
		catch(Exception ex)
		{			
			YDEUtils.log(ex);
			return null;
		}		
	}
	
	/**
	 * pdir is a workspace-relative folder such as "/proj". When it names a container without
	 * plugin.xml, an empty plugin.xml is written there and null is returned, so the first lookup
	 * in a new project creates the file.
	 */
	static InputStream getPluginStream(String pdir) 
	{
		InputStream in = null;
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(pdir));

		if ((null != resource) && resource.exists() && resource instanceof IContainer) 
		{
			
			IContainer cont = (IContainer) resource;
			pluginFile = cont.getFile(new Path("plugin.xml"));
			if (pluginFile != null && pluginFile.exists()) 
			{
				try 
				{
					in = pluginFile.getContents();
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
			else
			{
				createEmptyPluginXML(pluginFile, cont);
			}
		}
		return in;
	}
	

	
	/**
	 * Writes through java.io to the file's location on disk rather than through the workspace API,
	 * then refreshes the container so the workspace sees the new child.
	 */
	private static void createEmptyPluginXML(IFile pluginFile, IContainer cont) {
		File file = null;
		FileWriter fw = null;
		try 
		{	
			//try to save the empty document
			YDEUtils.println(pluginFile.getLocation());
			file = new File(pluginFile.getLocation().toString());
			file.createNewFile();
			fw = new FileWriter(file);			
			
			String fileContents = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			        			"\r\n" +
							"<?eclipse version=\"3.0\"?>" +
							"\r\n"+
							"<plugin>"+
							"\r\n\r\n" +
							"</plugin>";
			fw.write(fileContents);
			fw.flush();
			fw.close();
			// DEPTH_ONE refreshes the container and its direct children, which covers the new
			// plugin.xml.
			cont.refreshLocal(IResource.DEPTH_ONE, null);
		} catch (Exception ex) {
			YDEUtils.log(ex);
		}
		finally
		{
			if(fw != null)
			{
				try { fw.flush(); fw.close(); } catch(IOException ex){}
			}
		}		
	}

	/**
	 * Uses the same folder resolution as getPluginStream but for META-INF/MANIFEST.MF, and creates
	 * nothing when the file is missing.
	 */
	static InputStream getManifestStream(String pdir) 
	{
		InputStream in = null;
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(pdir));
		
		if (resource.exists() && resource instanceof IContainer) 
		{
			IContainer cont = (IContainer) resource;
			manifestFile = cont.getFile(new Path("META-INF/MANIFEST.MF"));
			
			if (manifestFile != null && manifestFile.exists()) 
			{
				try 
				{
					in = manifestFile.getContents();
				} 
				catch (Exception ex) 
				{					
					YDEUtils.log(ex);
				}
			}
		}
		return in;
	}
	
	/**
	 * Always throws; the status carries ERROR severity, the "com.pelmevel.ide.uieditor" plugin id
	 * and the code IStatus.OK.
	 */
	public static void throwCoreException(String message) throws CoreException 
	{
		IStatus status =
			new Status(IStatus.ERROR, "com.pelmevel.ide.uieditor", IStatus.OK, message, null);
			throw new CoreException(status);
	}		
	
	/**
	 * If the filename is not void and doesn't contain period(.), appends .java to the name
	 */
	public static String adjustFileName(String filename)
	{
		if(!YDEUtils.isVoid(filename) && (filename.indexOf('.') == -1))
		{
			filename = filename + ".java";
		}
		return filename;
	}
	
	/**
	 * Returns the default console package from the container
	 */
	public static String getDefaultPackageName(String container)
	{
		// Drops the first segment after its leading slash and turns the rest into a package,
		// starting at "com.pelmevel" when that appears, e.g. "/p/src/com/pelmevel/x" gives
		// "com.pelmevel.x".
		if(!YDEUtils.isVoid(container))
		{
			container = container.replace('\\', '/');

			int pos = container.indexOf('/', 1);
			if(pos > 0 && (pos + 1) < container.length())
			{
				container = container.substring(pos + 1);
				container = container.replace('/', '.');
				int ypos = container.indexOf("com.pelmevel");
				if(ypos != -1)
				{
					container = container.substring(ypos);
				}
			}
			else
			{
				container = "";
			}
		}
		else
		{
			container = "";
		}
		return container;
	}
	
	public static IFile getPluginFile() {
		return pluginFile;
	}

	public static IFile getManifestFile() {
		return manifestFile;
	}
		
	public static Document getPdoc() {
		return pdoc;
	}
		
	public static Properties getManifestProperties() {
		return manifestProperties;
	}
	
	/**
	 * Looks for an extension element whose point equals template and which has a child whose id is
	 * the qualified class name. Example: pkgName "com.a" and editorFileName "Ed.java" give
	 * "com.a.Ed". editorFileName must contain a period, or the substring call throws.
	 */
	public static boolean entryExists(Element ele, String pkgName, String editorFileName, String template)
	{
		boolean exists = false;
		String edId = null;
		if(pkgName.equals(""))
			edId = editorFileName.substring(0, editorFileName.lastIndexOf('.'));
		else
			edId = pkgName + '.' + editorFileName.substring(0, editorFileName.lastIndexOf('.'));
		
		//iterate through children
		for(Iterator itr = YDEXmlUtils.getChildren(ele); itr.hasNext();)
		{
			Element child = (Element)itr.next();
			if("extension".equals(child.getNodeName()) 
			   && template.equals(child.getAttribute("point")))
			{
				//iterate through children
				for(Iterator editr = YDEXmlUtils.getChildren(child); editr.hasNext();)
				{
					Element edchild = (Element)editr.next();
					if(edId.equals(edchild.getAttribute("id")))
					{
						exists = true; break;
					}
				}
				if(exists)
				{
					break;
				}
			}
		}
		return exists;
	}
	
	/**
	 * Opens the dialog modally and returns the OS form of the single chosen path; cancelling, or
	 * any other number of results, gives null.
	 */
	public static String handleBrowse(ContainerSelectionDialog dialog) 
	{
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length == 1) {
				return ((Path) result[0]).toOSString ();
			}
		}
		return null;		
	}
	
	/**
	 * asyncExec queues the open on the UI thread and returns at once, so the monitor records its
	 * unit of work before the editor is open.
	 */
	public static void openCompositeForEditing(IProgressMonitor monitor, final IFile file, final boolean activate)
	{
		monitor.setTaskName(CorePlugin.getResourceString("OpeningFile"));
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					// Tries the visual editor by its id first; if that editor cannot be created,
					// falls back to the default editor for the file.
					IDE.openEditor(page, file, VE_ID, activate);
				} catch (PartInitException e) {
					try
					{
						IDE.openEditor(page, file, activate);
					}
					catch(PartInitException ex)
					{
						YDEUtils.log(ex);
					}
				}
			}
		});
		monitor.worked(1);		
	}

	public static void openFileInEditor(IProgressMonitor monitor, final IFile file, final boolean activate)
	{
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, activate);
				} catch (PartInitException e) {
					YDEUtils.log(e);
				}
			}
		});
	}
	
	/**
	 * Returns the container location corresponding to the current selection
	 */
	public static String getContainerPath(ISelection selection)
	{
		// Returns a workspace-relative folder path: the selected container itself, the parent of a
		// selected file, the parent folder of a selected compilation unit, or the path of another
		// Java element. Empty, non-structured or multi-element selections give null.
		if(selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection))
		{
			return null;
		}
		IStructuredSelection ssel = (IStructuredSelection)selection;
		if (ssel.size() > 1)
		{
			return null;
		}
		Object obj = ssel.getFirstElement();
		if (obj instanceof IResource) 
		{
			IContainer container;
			if (obj instanceof IContainer)
			{
				container = (IContainer)obj;
			}
			else
			{
				container = ((IResource)obj).getParent();
			}			
			return container.getFullPath().toString();
		}
		else if (obj instanceof IJavaElement)
		{
			if(obj instanceof CompilationUnit)
			{
				return ((CompilationUnit)obj).getResource().getParent().getFullPath().toString();
			}
			else
			{
				return ((IJavaElement)obj).getPath().toString();
			}
		}
		return null;
	}

	/**
	 * Returns the full container location corresponding to the current selection
	 */	
	public static String getFullContainerPath(ISelection selection)
	{
		// Unlike getContainerPath, only a selected container counts, so a file or Java element
		// gives null, and the result is its file-system location in OS form.
		if(selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection))
		{
			return null;
		}
		IStructuredSelection ssel = (IStructuredSelection)selection;
		if (ssel.size() > 1)
		{
			return null;
		}
		Object obj = ssel.getFirstElement();
		if (obj instanceof IResource) 
		{
			IContainer container;
			if (obj instanceof IContainer)
			{
				container = (IContainer)obj;
			}
			else
			{
				return null;
			}			
			return container.getLocation().toOSString();
		}
		return null;
	}	
	
	/**
	 * Lists pdir on disk and returns the path of an entry whose name ends with the suffix; a name
	 * such as "myplugin.xml" also matches "plugin.xml". Null when nothing matches or pdir cannot
	 * be listed.
	 */
	private static String getFilePath(File pdir, final String fileNameEndsWith){
		String[] fileNames =
			pdir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(fileNameEndsWith)) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (null != fileNames && fileNames.length > 0) {
				// Joins with the platform separator and takes the first match in list
				// order, which has no guaranteed sort.
				return pdir.getAbsolutePath() + File.separator + fileNames[0];
		}		
		return null;
	}
	
	/**
	 * Resolves the selection's project folder in the workspace and searches its disk directory for
	 * a name ending in "ythm". The next four methods follow the same steps with other suffixes;
	 * getConfigFile and getBundleFile both search for "bundle.properties".
	 */
	public static String getThemeFile(ISelection selection)
	{		
		String pdir = YDEWizardUtils.getProjectRoot(selection);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = (pdir == null) ? null : root.findMember(new Path(pdir));
		
		// getProjectRoot may return null, and findMember may return null for unknown paths;
		// either case yields null here.
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer cont = (IContainer) resource;
			File file = cont.getLocation().toFile();
			return getFilePath(file, "ythm");
		}		
		return null;
	}
	
	public static String getPluginFileLocation(ISelection selection)
	{		
		String pdir = YDEWizardUtils.getProjectRoot(selection);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = (pdir == null) ? null : root.findMember(new Path(pdir));
		
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer cont = (IContainer) resource;
			File file = cont.getLocation().toFile();
			return getFilePath(file, "plugin.xml");
		}		
		return null;
	}
	
	
	public static String getCommandsFile(ISelection selection)
	{		
		String pdir = YDEWizardUtils.getProjectRoot(selection);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = (pdir == null) ? null : root.findMember(new Path(pdir));
		
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer cont = (IContainer) resource;
			File file = cont.getLocation().toFile();
			return getFilePath(file, "ycml");
		}		
		return null;
	}
	
	public static String getConfigFile(ISelection selection)
	{
		String pdir = YDEWizardUtils.getProjectRoot(selection);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = (pdir == null) ? null : root.findMember(new Path(pdir));
		
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer cont = (IContainer) resource;
			File file = cont.getLocation().toFile();
			return getFilePath(file, "bundle.properties");
		}
		return null;
	}
	
	public static String getBundleFile(ISelection selection)
	{
		String pdir = YDEWizardUtils.getProjectRoot(selection);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = (pdir == null) ? null : root.findMember(new Path(pdir));
		
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer cont = (IContainer) resource;
			File file = cont.getLocation().toFile();
			return getFilePath(file, "bundle.properties");
		}
		return null;
	}
	
	/**
	 * Returns the project location corresponding to the current selection
	 */
	public static String getProjectRoot(ISelection selection)
	{
		// Keeps only the first segment of the selection's workspace path, so "/proj/src/com" gives
		// "/proj" and "/proj" stays "/proj".
		String folder = getContainerPath(selection);
		String pdir = null;
		if(!YDEUtils.isVoid(folder))
		{
			folder = folder.replace('\\', '/');			
			int ipos = folder.indexOf('/');
			int epos = -1;
			if(ipos != -1)
				epos = folder.indexOf('/', ipos + 1);				
			
			if(ipos != -1)
			{
				if(epos > ipos)
					pdir = folder.substring(ipos, epos);
				else
					pdir = folder.substring(ipos);
			}			
		}
		return pdir;
	}
	

	
	/**
	 * Searches from the disk location of the selected container. When the selection yields no
	 * container, YDEUtils.getFile gets null as its directory, and a null from
	 * getSystemDirectoryLocation is passed on the same way.
	 */
	public static String getFile(ISelection selection, String[] extentions)
	{
		String pdir = getContainerPath(selection);
		if(pdir == null)
		{
			return YDEUtils.getFile(null, extentions);
		}
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		return YDEUtils.getFile(pdir, extentions);
	}
	
	public static String getFileFromProjectRoot(ISelection selection, String[] extentions)
	{		
		String pdir = getProjectRoot(selection);
		if(pdir == null)
		{
			return YDEUtils.getFile(null, extentions);
		}
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		return YDEUtils.getFile(pdir, extentions);
	}
	
	/**
	 * Converts a workspace path to the disk location of an existing container, with forward
	 * slashes as toString gives them; an unknown path, or one that is not an existing container,
	 * gives null.
	 */
	public static String getSystemDirectoryLocation(String dir)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(dir));
		if(resource == null)
		{
			return null;
		}
		if(resource.exists() && resource instanceof IContainer)
		{
			IContainer container = (IContainer) resource;
			return container.getLocation().toString();
		}
		else
		{
			File file = resource.getLocation().toFile();
			String sysDir = file.getAbsolutePath();
			return null;
		}
	}	
	
	
	/**
	 * Returns the project location corresponding to the current IStructuredSelection
	 */
	public static String getProjectPath(IStructuredSelection selection)
	{
		// Only a single selected project counts; its disk location is returned in OS form, and
		// anything else gives null.
		if(selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection))
		{
			return null;
		}
		IStructuredSelection ssel = selection;
		if (ssel.size() > 1)
		{
			return null;
		}
		Object obj = ssel.getFirstElement();
		if (obj instanceof IResource) 
		{
			IProject project = null;
			if (obj instanceof IProject)
			{
				project = (IProject)obj;
				
			}
			else
			{
				return null;
			}			
			return project.getLocation().toOSString();
		}
		return null;
	}
	
	
}
