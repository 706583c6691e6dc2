/*
 * Fills the editor's right-click menu. It first adds the standard GEF groups, then puts the undo
 * and redo actions in the undo group and the delete action in the edit group. Each action is
 * looked up by its workbench id in the registry passed in.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Context menu of the wizard definition editor: undo, redo and delete from the editor's action
 * registry, in the standard GEF groups.
 */
class ShapesEditorContextMenuProvider extends ContextMenuProvider {

  private ActionRegistry actionRegistry;

  public ShapesEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
    super(viewer);
    if (registry == null) {
      throw new IllegalArgumentException();
    }
    actionRegistry = registry;
  }

  public void buildContextMenu(IMenuManager menu) {
    // Must run before the appends, because appendToGroup needs the named group to exist in the
    // menu already.
    GEFActionConstants.addStandardActionGroups(menu);
    appendAction(menu, GEFActionConstants.GROUP_UNDO, ActionFactory.UNDO.getId());
    appendAction(menu, GEFActionConstants.GROUP_UNDO, ActionFactory.REDO.getId());
    appendAction(menu, GEFActionConstants.GROUP_EDIT, ActionFactory.DELETE.getId());
  }

  private void appendAction(IMenuManager menu, String group, String actionId) {
    IAction action = actionRegistry.getAction(actionId);
    if (action != null) {
      menu.appendToGroup(group, action);
    }
  }
}
