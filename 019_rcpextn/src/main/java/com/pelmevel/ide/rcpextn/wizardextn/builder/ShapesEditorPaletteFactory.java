/*
 * Assembles the editor palette as a tools group followed by a drawer of creation tools. It also
 * supplies flyout preferences that read and write the palette's dock location, state and width in
 * the plug-in's preference store. Each creation entry pairs the entity class as its template with
 * a SimpleFactory for that class, so clicking the tool creates a new instance by reflection. The
 * transition tool only reports the connection type. All members are static and the constructor is
 * private, so the class is used without instances.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ChildWizard;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ExtensionChildWizard;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ExtensionPage;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ExtensionRule;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Page;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Rule;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Builds the palette of the wizard definition editor (selection, marquee, transition and one
 * creation tool per wizard entity kind; the template of each creation tool is the shape class,
 * which the editor's drop listener instantiates) and the palette preferences kept in the plug-in's
 * preference store.
 */
final class ShapesEditorPaletteFactory {

  /**
   * These are preference keys. getInt returns 0 for a key that was never set, so each getter below
   * yields 0 until its matching setter has stored a value.
   */
  private static final String PALETTE_DOCK_LOCATION = "ShapesEditorPaletteFactory.Location";
  private static final String PALETTE_SIZE = "ShapesEditorPaletteFactory.Size";
  private static final String PALETTE_STATE = "ShapesEditorPaletteFactory.State";

  private ShapesEditorPaletteFactory() {
  }

  static PaletteRoot createPalette() {
    PaletteRoot palette = new PaletteRoot();
    palette.add(createToolsGroup(palette));
    palette.add(createShapesDrawer());
    return palette;
  }

  static FlyoutPaletteComposite.FlyoutPreferences createPalettePreferences() {
    return new FlyoutPaletteComposite.FlyoutPreferences() {
      // The store is looked up on every get and set rather than cached, so each call goes through
      // the plug-in's current default instance.
      private IPreferenceStore getPreferenceStore() {
        return RcpExtnPlugin.getDefault().getPreferenceStore();
      }

      public int getDockLocation() {
        return getPreferenceStore().getInt(PALETTE_DOCK_LOCATION);
      }

      public int getPaletteState() {
        return getPreferenceStore().getInt(PALETTE_STATE);
      }

      public int getPaletteWidth() {
        return getPreferenceStore().getInt(PALETTE_SIZE);
      }

      public void setDockLocation(int location) {
        getPreferenceStore().setValue(PALETTE_DOCK_LOCATION, location);
      }

      public void setPaletteState(int state) {
        getPreferenceStore().setValue(PALETTE_STATE, state);
      }

      public void setPaletteWidth(int width) {
        getPreferenceStore().setValue(PALETTE_SIZE, width);
      }
    };
  }

  private static PaletteContainer createToolsGroup(PaletteRoot palette) {
    PaletteGroup toolbar = new PaletteGroup("Tools");
    ToolEntry tool = new PanningSelectionToolEntry();
    toolbar.add(tool);
    // The panning selection tool becomes the palette's default entry, the one selected when no
    // other tool has been chosen.
    palette.setDefaultEntry(tool);
    toolbar.add(new MarqueeToolEntry());
    // The connection is built by the source shape's node policy; the factory only names the type.
    toolbar.add(new ConnectionCreationToolEntry("Transition", "Create a transition between two entities",
        new CreationFactory() {
          public Object getNewObject() {
            return null;
          }

          public Object getObjectType() {
            // Returns the SOLID_CONNECTION constant as the object type. The two null arguments
            // after the factory leave this entry without icons.
            return com.pelmevel.ide.rcpextn.wizardextn.builder.model.Connection.SOLID_CONNECTION;
          }
        }, null, null));
    return toolbar;
  }

  private static PaletteContainer createShapesDrawer() {
    // Entries appear in the drawer in the order they are added: the three plain entity kinds
    // first, then their extension counterparts.
    PaletteDrawer drawer = new PaletteDrawer("Wizard Entities");
    drawer.add(creationEntry("Page", "Create a wizard page", Page.class, Page.PAGE_ICON));
    drawer.add(creationEntry("Rule", "Create a wizard rule", Rule.class, Rule.RULE_ICON));
    drawer.add(creationEntry("Child Wizard", "Create a child wizard", ChildWizard.class, ChildWizard.CHILD_WIZARD_ICON));
    drawer.add(creationEntry("Extension Page", "Create an extension page", ExtensionPage.class,
        ExtensionPage.EXTENSIONPAGE_ICON));
    drawer.add(creationEntry("Extension Rule", "Create an extension rule", ExtensionRule.class,
        ExtensionRule.EXTENSIONRULE_ICON));
    drawer.add(creationEntry("Extension Child Wizard", "Create an extension child wizard",
        ExtensionChildWizard.class, ExtensionChildWizard.EXTENSION_CHILD_WIZARD_ICON));
    return drawer;
  }

  private static CombinedTemplateCreationEntry creationEntry(String label, String description, Class shapeClass,
      Image icon) {
    // A null icon gives a null descriptor, so the entry shows only its label. Otherwise one
    // descriptor built from the image serves as both the small and the large icon.
    ImageDescriptor descriptor = icon == null ? null : ImageDescriptor.createFromImage(icon);
    // The class is both the template for drag-and-drop and the type from which SimpleFactory
    // creates a fresh instance on each click.
    return new CombinedTemplateCreationEntry(label, description, shapeClass, new SimpleFactory(shapeClass),
        descriptor, descriptor);
  }
}
