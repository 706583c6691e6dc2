/*
 * Keeps the single in-memory list of loaded extension files and serves a JFace tree viewer as both
 * its content provider and its label provider. The tree has three levels: files at the root when
 * the viewer's input is this model, each file's own children beneath it, and a form extension's
 * field extensions below that. Labels and icons are chosen by element type. Creating the instance
 * registers a shutdown handler that may call saveAll.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.RcpExtnUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class ExtensionModel implements ITreeContentProvider, ILabelProvider{
    
	public static ExtensionModel getInstance(){
		return instance;
	}
	
	/**
	 * Constructor.
	 *
	 */
	private ExtensionModel(){
		// listen to application close and save dirty extension files
		new ExtensionModelDisposeHandler();
	}
		
	/**
	 * Returns the backing list itself, not a copy, so callers that add or remove entries change
	 * what the tree shows.
	 */
	public List getExtensionFiles(){
		return extnFiles;

	}
	
	/**
	 * Delegates to getChildren, so the root files appear only when the viewer's input is this
	 * model instance.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}
	
	/**
	 * A file already in the list, by ExtensionFile equality, counts as success and is not
	 * reloaded. A file whose load fails is not added and gives false, so this method never adds a
	 * file that failed to load.
	 */
	public boolean loadExtnFile(String fileName){
		ExtensionFile file = new ExtensionFile(fileName);
		if(extnFiles.contains(file))
			return true;
		if(!file.load())
			return false;
		extnFiles.add(file);
		return true;
	}
	
	
	//implementation of interface ITreeContentProvider
	//--------------------------------------------------------
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
	
	//implementation of interface ILabelProvider
	//----------------------------------------------------------
	public void addListener(ILabelProviderListener listener) {}
	public void removeListener(ILabelProviderListener listener) {}
	public boolean isLabelProperty(Object element, String property) {return false;}
	public void dispose() {}
	
	
	public Object[] getChildren(Object parentElement) {
		if(parentElement == this){
			return extnFiles.toArray();
		}
		else if(parentElement instanceof ExtensionFile){
			return ((ExtensionFile) parentElement).getChildren();
		}
		else if(parentElement instanceof YRCFormExtension) {
			// A form's children are its field extensions. Field extensions and any other element
			// type get null here.
			return ((YRCFormExtension)parentElement).getFieldExtentions().toArray();
		}
		else
			return null;
	}
	
	
	public Image getImage(Object element) {
		if(element instanceof ExtensionFile)
			return RcpExtnUtils.getInstance().getImage("/icons/loadfile.gif");
		else if(element instanceof YRCFormExtension)
			return RcpExtnUtils.getInstance().getImage("/icons/listbox_obj.gif");
		else if(element instanceof YRCFieldExtension)
			return getFieldIcon((YRCFieldExtension)element);
		else
			return null;
			
	}
	
	/**
	 * Compares the field type case-sensitively against fixed names, and any unmatched type,
	 * including null, gets the generic entity icon. For example, 'Check' gives checkbox_obj.gif
	 * while 'checkbox' falls through to entity.gif.
	 */
	private Image getFieldIcon(YRCFieldExtension field){
		if("Label".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/label_obj.gif");
		if("Text".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/text_obj.gif");
		if("StyledText".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/styledtext_obj.gif");
		if("Button".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/button_obj.gif");
		if("Check".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/checkbox_obj.gif");
		if("Radio".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/radiobutton_obj.gif");
		if("Combo".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/ccombo_obj.gif");
		if("List".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/listbox_obj.gif");
		if("TableColumn".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/column_obj.gif");
		if("Composite".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/composite_obj.gif");
		if("Group".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/group_obj.gif");
		if("Link".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/link_obj.gif");
		if("CustomCtrl".equals(field.getType()))
			return RcpExtnUtils.getInstance().getImage("/icons/cstm.jpg");
		return RcpExtnUtils.getInstance().getImage("/icons/entity.gif");
	}

	public String getText(Object element) {
		if(element instanceof ExtensionFile)
			return ((ExtensionFile)element).getLabel();
		else if(element instanceof YRCFormExtension)
			return ((YRCFormExtension)element).getID();
		else if(element instanceof YRCFieldExtension)
			return ((YRCFieldExtension)element).getName();
		else
			return null;
	}

	/**
	 * A form's parent is found by searching the files for its ID. When two files hold a form with
	 * the same ID, the file loaded earlier is returned.
	 */
	public Object getParent(Object element) {
		if(element instanceof ExtensionFile)
			return null;
		else if(element instanceof YRCFormExtension)
			return findFileHavingForm(((YRCFormExtension)element).getID());
		else if(element instanceof YRCFieldExtension)
			return ((YRCFieldExtension)element).getForm();
		else
			return null;
	}

	/**
	 * Matches getChildren: a form has children only when its field list is non-empty, and field
	 * extensions are always leaves.
	 */
	public boolean hasChildren(Object element) {
		if(element instanceof ExtensionFile)
			return ((ExtensionFile)element).hasChildren();
		else if(element instanceof YRCFormExtension)
			return ((YRCFormExtension)element).getFieldExtentions().size() == 0 ? false : true;
		else
			return false;
	}
	
	/**
	 * Searches the files in load order and returns the first match, or null when no file has the
	 * ID.
	 */
	public YRCFormExtension findForm(String id){
		for (ExtensionFile file : extnFiles) {
			YRCFormExtension form = file.findForm(id);
			if(form != null)
				return form;
		}
		return null;
	}
	
	public ExtensionFile findFileHavingForm(String id){
		for (ExtensionFile file : extnFiles) {
			if(file.findForm(id) != null)
				return file;
		}
		return null;
	}
	
	/**
	 * Compares paths without regard to letter case, so 'C:/A.xml' and 'c:/a.xml' find the same
	 * file.
	 */
	public ExtensionFile findFile(String fileFullPath){
		for (ExtensionFile file : extnFiles) {
			if(file.getFullPath().equalsIgnoreCase(fileFullPath))
				return file;
		}
		return null;	
	}
	
	public boolean isEmpty(){
		return extnFiles.size() == 0 ? true : false;
	}
	
	
	/**
	 * Saves every file, and reports false when any of them failed to save.
	 */
	public boolean saveAll(){
		boolean saved = true;
		// Each file's save is attempted even after an earlier one fails. With no files loaded, the
		// result is true.
		for(ExtensionFile file : extnFiles){
			if(!file.save())
				saved = false;
		}
		return saved;
	}
	
	
	public void handleApplicationClose(){
			
	}

	// extension files
	private ArrayList<ExtensionFile> extnFiles = new ArrayList<ExtensionFile>();
	
	/**
	 * Built eagerly when the class initialises, so the shutdown handler is registered as soon as
	 * ExtensionModel is first used.
	 */
	private static ExtensionModel instance = new ExtensionModel();


	
}
