package com.pelmevel.ide.rcpextn.utils;

import com.pelmevel.ide.rcpextn.model.ExtensionFileHelper;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCAboutModel;
import com.pelmevel.yfc.rcp.internal.YRCInternalConstants;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCPluginProperty;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Bundle;

/**
 * Helpers of the extensibility tool: the extension type of a screen control, walking the control
 * tree, files of plug-ins on disk, file and directory choosers, and the name of the control that
 * the add composite/group wizard is creating, shared between its pages.
 */
public class ExtnToolUtils {

	/**
	 * Name typed for the composite or group being added, read by the layout page as the parent name.
	 */
	private static String controlName;

	public static String getControlName() {
		return controlName;
	}

	public static void setControlName(String name) {
		controlName = name;
	}

	/**
	 * The type name under which an extension file records the given control ("Text", "Radio",
	 * "Combo", "TableColumn", ...), the names the extension handler builds controls from.
	 */
	public static String getExtensionType(Widget widget) {
		// Every Composite subclass (Group, Table, Combo, CCombo, CLabel, StyledText) must be
		// tested before the final Composite branch, or it would be reported as "Composite".
		if (widget instanceof TableColumn) {
			return "TableColumn";
		} else if (widget instanceof Text) {
			return "Text";
		} else if (widget instanceof StyledText) {
			return "StyledText";
		} else if (widget instanceof Button) {
			// Radio and check boxes are Buttons told apart only by style; any other button style,
			// such as push or toggle, gives "Button".
			if (YRCPlatformUI.hasStyle(widget, SWT.RADIO)) {
				return "Radio";
			} else if (YRCPlatformUI.hasStyle(widget, SWT.CHECK)) {
				return "Check";
			}
			return "Button";
		} else if (widget instanceof Combo || widget instanceof CCombo) {
			return "Combo";
		} else if (widget instanceof Label || widget instanceof CLabel) {
			return "Label";
		} else if (widget instanceof Link) {
			return "Link";
		} else if (widget instanceof List) {
			return "List";
		} else if (widget instanceof Table) {
			return "Table";
		} else if (widget instanceof Group) {
			return "Group";
		} else if (widget instanceof Composite) {
			// The foreign panel marker is tested before the custom-control test, so a composite
			// with both is recorded as "Form".
			if (widget.getData(YRCInternalConstants.CONTROL_FOREIGN_PANEL_TYPE) != null) {
				return "Form";
			} else if (YRCScreenUtils.isCustomControl((Control) widget)) {
				return "CustomCtrl";
			}
			return "Composite";
		}
		// Fallback for any other widget is its simple class name, so a Spinner gives "Spinner";
		// null matches no branch above and gives "".
		return widget == null ? "" : widget.getClass().getName().substring(widget.getClass().getName().lastIndexOf('.') + 1);
	}

	/**
	 * True for a composite that holds controls; tables, combos and styled text count as single
	 * controls.
	 */
	public static boolean isWidgetInsanceOfComposite(Widget widget) {
		return YRCInternalUtils.isWidgetInsanceOfComposite(widget);
	}

	/**
	 * Enables or disables the composite and every control inside it.
	 */
	public static void enableComposite(Composite composite, boolean enable) {
		// A disposed widget throws SWTException on setEnabled, so disposed or null composites are
		// skipped.
		if (composite == null || composite.isDisposed()) {
			return;
		}
		composite.setEnabled(enable);
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Nested composites are walked as well, so every control at every depth gets its own
			// enabled state rather than only following its parent.
			if (children[i] instanceof Composite) {
				enableComposite((Composite) children[i], enable);
			} else {
				children[i].setEnabled(enable);
			}
		}
	}

	/**
	 * The sibling that stands offset places before the control in its parent, the control the
	 * ones after it attach to; null when there is none (the control is then attached within its
	 * parent).
	 */
	public static Control getAdjacentControl(Control control, int offset) {
		if (control == null || control.getParent() == null) {
			return null;
		}
		Control[] siblings = control.getParent().getChildren();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] == control) {
				// Offset counts backwards. With siblings [a, b, c] and control c, offset 1 gives
				// b, offset -1 gives null, and offset 3 gives index -1, which is also null.
				int index = i - offset;
				if (index >= 0 && index < siblings.length) {
					return siblings[index];
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * True when the control lies anywhere inside the composite.
	 */
	public static boolean isChildControl(Control control, Composite composite) {
		// The walk starts at the parent, so a composite is not its own child; a null control or a
		// null composite gives false.
		Composite parent = control == null ? null : control.getParent();
		while (parent != null) {
			if (parent == composite) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	/**
	 * The task of the editor the user is working in, or null when the current part is no editor
	 * of the application.
	 */
	public static String getTaskForEditor() {
		Object part = YRCDesktopUI.getCurrentPart();
		if (part instanceof YRCEditorPart) {
			return ((YRCEditorPart) part).getCurrentTask();
		}
		return null;
	}

	/**
	 * File system path of the file of the plug-in (the file need not exist yet); with an empty
	 * file name the plug-in's directory. Null when the plug-in is not installed or is no directory.
	 */
	public static String getResourcePath(String pluginId, String fileName) {
		if (YRCPlatformUI.isVoid(pluginId)) {
			return null;
		}
		try {
			Bundle bundle = Platform.getBundle(pluginId);
			if (bundle == null) {
				return null;
			}
			// A jarred plug-in resolves to its jar file, not a directory, so only plug-ins
			// unpacked on disk yield a path.
			File root = FileLocator.getBundleFile(bundle);
			if (root == null || !root.isDirectory()) {
				return null;
			}
			if (YRCPlatformUI.isVoid(fileName)) {
				// The trailing separator marks the result as a directory; getDirectoryAbsolutePath
				// drops it again.
				return root.getAbsolutePath() + File.separator;
			}
			return new File(root, fileName).getAbsolutePath();
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			return null;
		}
	}

	/**
	 * The directory itself for a directory path, else the directory holding the file.
	 */
	public static String getDirectoryAbsolutePath(String path) {
		if (YRCPlatformUI.isVoid(path)) {
			return null;
		}
		File file = new File(path);
		// Only an existing directory is returned as it is. A path that does not exist is taken as
		// a file, so "/a/b/new.xml" gives "/a/b".
		if (file.isDirectory()) {
			return file.getAbsolutePath();
		}
		// Making the file absolute first means a bare name such as "x.xml" still has a parent, the
		// working directory.
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null ? null : parent.getAbsolutePath();
	}

	/**
	 * The plug-in of the running application: the one whose about properties name the
	 * application id, else the plug-in that contributes the running Eclipse application.
	 */
	public static String getApplicationPluginID() {
		String applicationId = null;
		try {
			// The container lookup can throw before an application is registered; the code then
			// falls through to the eclipse.application lookup.
			applicationId = YRCApplicationContainerUtils.getContainerID();
		} catch (RuntimeException ex) {
			// no application registered yet
		}
		Map pluginMap = YRCAboutModel.getPluginMap();
		if (applicationId != null && pluginMap != null) {
			// The first plug-in in map iteration order whose application id matches wins.
			for (Iterator iter = pluginMap.keySet().iterator(); iter.hasNext();) {
				String pluginId = (String) iter.next();
				YRCPluginProperty property = (YRCPluginProperty) pluginMap.get(pluginId);
				if (property != null && applicationId.equals(property.getApplicationId())) {
					return pluginId;
				}
			}
		}
		// Fallback: the running application's id is looked up as an extension of the runtime's
		// applications point, and its contributor name is the plug-in id.
		String eclipseApplication = System.getProperty("eclipse.application");
		if (!YRCPlatformUI.isVoid(eclipseApplication) && Platform.getExtensionRegistry() != null) {
			IExtension extension = Platform.getExtensionRegistry().getExtension(Platform.PI_RUNTIME,
					Platform.PT_APPLICATIONS, eclipseApplication);
			if (extension != null) {
				return extension.getContributor().getName();
			}
		}
		return null;
	}

	/**
	 * Directory of the application's plug-in, where its extension files live.
	 */
	public static String getApplicationPluginDirectory() {
		// Any null along the chain gives null: no application plug-in, or a plug-in that is not a
		// directory on disk.
		return getDirectoryAbsolutePath(getResourcePath(getApplicationPluginID(), ""));
	}

	/**
	 * Creates an extension file for the plug-in that holds no forms yet.
	 */
	public static void createNewExtensioFile(String pluginId, File file) {
		// An empty list writes a valid extension file that holds no forms.
		ExtensionFileHelper.saveFile(file, pluginId, new ArrayList());
	}

	/**
	 * Lets the user pick one file; its full path, or null when cancelled.
	 */
	public static String openFile(String directory, String[] extensions) {
		FileDialog dialog = new FileDialog(YRCPlatformUI.getShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
		if (directory != null) {
			dialog.setFilterPath(directory);
		}
		if (extensions != null) {
			dialog.setFilterExtensions(extensions);
		}
		dialog.setText(YRCPlatformUI.getString("Choose_File"));
		return dialog.open();
	}

	/**
	 * Lets the user pick several files; their full paths, or null when cancelled.
	 */
	public static ArrayList openFiles(String directory, String[] extensions) {
		// With SWT.MULTI, open returns only the first file; all chosen names come from
		// getFileNames.
		FileDialog dialog = new FileDialog(YRCPlatformUI.getShell(), SWT.APPLICATION_MODAL | SWT.OPEN | SWT.MULTI);
		if (directory != null) {
			dialog.setFilterPath(directory);
		}
		if (extensions != null) {
			dialog.setFilterExtensions(extensions);
		}
		dialog.setText(YRCPlatformUI.getString("Choose_File"));
		if (dialog.open() == null) {
			return null;
		}
		String[] names = dialog.getFileNames();
		ArrayList files = new ArrayList(names.length);
		for (int i = 0; i < names.length; i++) {
			// getFileNames returns bare names relative to the chosen directory, so each one is
			// joined with getFilterPath.
			files.add(new File(dialog.getFilterPath(), names[i]).getAbsolutePath());
		}
		return files;
	}

	/**
	 * Lets the user name a file to save into, starting in the given directory; its full path, or
	 * null when cancelled.
	 */
	public static String saveInFile(String directory, String[] extensions, Shell shell) {
		// Passing the calling dialog's shell keeps the chooser modal to that dialog; with null it
		// belongs to the application shell.
		FileDialog dialog = new FileDialog(shell != null ? shell : YRCPlatformUI.getShell(),
				SWT.APPLICATION_MODAL | SWT.SAVE);
		if (directory != null) {
			dialog.setFilterPath(directory);
		}
		if (extensions != null) {
			dialog.setFilterExtensions(extensions);
		}
		dialog.setText(YRCPlatformUI.getString("Choose_File"));
		return dialog.open();
	}

	/**
	 * Lets the user pick a directory; its path, or null when cancelled.
	 */
	public static String getDirectory(String currentDirectory) {
		DirectoryDialog dialog = new DirectoryDialog(YRCPlatformUI.getShell(), SWT.APPLICATION_MODAL);
		if (currentDirectory != null) {
			dialog.setFilterPath(currentDirectory);
		}
		dialog.setText(YRCPlatformUI.getString("Choose_Directory"));
		return dialog.open();
	}
}
