/*
 * A graphical editor for a wizard definition file. init takes the workspace file from the editor
 * input and checks that it parses as XML before the part opens. setInput then builds a
 * ShapesDiagram from that file, and the viewer shows it through ShapesEditPartFactory. Palette
 * entries dragged onto the canvas create new model objects. Command-stack changes mark the editor
 * dirty, and doSave writes the diagram back to the same file.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;
import com.pelmevel.ide.rcpextn.wizardextn.builder.parts.ShapesEditPartFactory;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.EventObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

public class YDEWizardDefinitionEditor extends GraphicalEditorWithFlyoutPalette {

  public static final String EDITOR_ID = "com.pelmevel.ide.rcpextn.wizardextn.builder.ShapesEditor";
  private ShapesDiagram diagram;
  /**
   * Static and built lazily in getPaletteRoot, so every editor instance in the JVM shares one
   * palette model.
   */
  private static PaletteRoot PALETTE_MODEL;
  /**
   * Set in init before super.init runs; setInput and doSave both rely on it being non-null.
   */
  IFile file = null;
  /**
   * Holds the document parsed during validation; a null value after parsing is what rejects the
   * file.
   */
  Document fileRootDocument = null;

  public YDEWizardDefinitionEditor() {
    // The edit domain is set at construction because the palette viewer provider and the graphical
    // viewer both read getEditDomain when the part controls are created.
    super.setEditDomain(new DefaultEditDomain(this));
  }

  /* (non-Javadoc)
   * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer()
   */
  protected void configureGraphicalViewer() {
    super.configureGraphicalViewer();
    GraphicalViewer viewer = getGraphicalViewer();
    viewer.setEditPartFactory(new ShapesEditPartFactory());
    viewer.setRootEditPart(new ScalableFreeformRootEditPart());
    viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
    ShapesEditorContextMenuProvider shapesEditorContextMenuProvider = new ShapesEditorContextMenuProvider(viewer, getActionRegistry());
    viewer.setContextMenu(shapesEditorContextMenuProvider);
    
    // Registering with the site lets the workbench add its own contributions to this menu for the
    // viewer.
    getSite().registerContextMenu(shapesEditorContextMenuProvider, viewer);
  }

  /* (non-Javadoc)
   * @see org.eclipse.gef.ui.parts.GraphicalEditor#commandStackChanged(java.util.EventObject)
   */
  public void commandStackChanged(EventObject event) {
    // Fired on every execute, undo or redo, so the workbench rechecks the dirty state and enables
    // or disables Save.
    firePropertyChange(IEditorPart.PROP_DIRTY);
    super.commandStackChanged(event);
  }

  protected PaletteViewerProvider createPaletteViewerProvider() {
    return new PaletteViewerProvider(getEditDomain()) {
      protected void configurePaletteViewer(PaletteViewer viewer) {
        super.configurePaletteViewer(viewer);
        // create a drag source listener for this palette viewer
        // together with an appropriate transfer drop target listener, this will enable
        // model element creation by dragging a palette entry into the editor
        // @see YDEWizardDefinitionEditor#createTransferDropTargetListener()
        viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
      }
    };
  }


  
  private TransferDropTargetListener createTransferDropTargetListener() {
    return new TemplateTransferDropTargetListener(getGraphicalViewer()) {
      protected CreationFactory getFactory(Object template) {
        // The palette's drag template is a model Class, and SimpleFactory creates it reflectively
        // through its no-argument constructor. For example, dropping a Page entry runs new Page(),
        // which assigns the next one-up id.
        return new SimpleFactory((Class)template);
      }
    };
  }

  /**
   * The save location is marked only after saveFile succeeds. If it throws, the error dialog is
   * shown, the early return skips the marking, and the editor stays dirty.
   */
  public void doSave(IProgressMonitor monitor) {
    getModel().isReadyToSave(); 
    try {
      getModel().saveFile(file, monitor);
    } catch (Exception e) {
      MessageDialog.openError(
        getIDEShell(),
        RcpExtnPlugin.getResourceString("Error"),
        e.getMessage());
      return;
    }
    getCommandStack().markSaveLocation();
    try {
      // Refreshes just the file itself (depth zero), so the workspace picks up content written by
      // saveFile.
      file.refreshLocal(IResource.DEPTH_ZERO, monitor);
    } catch (CoreException ce) {
    }
  }

  public static Shell getIDEShell() {
    // Relies on an active workbench window existing when it is called.
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
  }

  ShapesDiagram getModel() {
    return diagram;
  }

  protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences() {
    return ShapesEditorPaletteFactory.createPalettePreferences();
  }

  protected PaletteRoot getPaletteRoot() {
    // Only the first editor to ask creates the palette; later calls return the cached root.
    if (PALETTE_MODEL == null)
      PALETTE_MODEL = ShapesEditorPaletteFactory.createPalette();
    return PALETTE_MODEL;
  }

  protected void initializeGraphicalViewer() {
    super.initializeGraphicalViewer();
    GraphicalViewer viewer = getGraphicalViewer();

    // listen for dropped parts
    viewer.setContents(getModel());
    viewer.addDropTargetListener(createTransferDropTargetListener());
  }

  public boolean isSaveAsAllowed() {
    return false;
  }

  public void doSaveAs() {
  }

  protected void setInput(IEditorInput input) {
    super.setInput(input);
    // Uses the file that init stored, because super.init calls setInput only after that
    // assignment.
    diagram = new ShapesDiagram(file);
    setPartName(MessageFormat.format(RcpExtnPlugin.getResourceString("Wizard_Definition"), new String[]{file.getName()}));    setTitleToolTip(file.toString());
  }

  public void init(IEditorSite site, IEditorInput input)
    throws PartInitException {
    // Only file-backed inputs are accepted; any other input type fails with PartInitException and
    // the editor does not open.
    if (input instanceof FileEditorInput) {
      file = ((IFileEditorInput)input).getFile();
      // Validation runs before super.init, so an unparseable file is rejected before the site and
      // input are set.
      validateInputFile();
      super.init(site, input);
    } else {
      throw new PartInitException("Commands file not provided for editing");
    }
  }

  private void validateInputFile() throws PartInitException {
    try {
      InputStream is = file.getContents(true);
      if (is != null) {
    	  try {
    		  fileRootDocument = YRCXmlUtils.createFromStream(is);
    	  }catch(Exception e) {
        } 
        // Parse exceptions are swallowed above, so a parse failure shows up here as a null
        // document. A null stream skips this check.
        if (fileRootDocument == null) {
          throw new PartInitException("Invalid Commands file.");
        }
      }
    } catch (PartInitException pie) {
      throw pie;
    } catch (CoreException ce) {
      throw new PartInitException("Invalid Commands file");
    }
  }
}
