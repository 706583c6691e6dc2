/*
 * Mirrors the diagram in a tree viewer, where the diagram's children become tree items. While
 * active, it listens to the diagram, so adding or removing a child rebuilds the item list.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * Tree (outline) root of the wizard diagram; its children are the diagram's entities.
 */
class DiagramTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

  DiagramTreeEditPart(ShapesDiagram model) {
    super(model);
  }

  /**
   * Unlike in the graphical parts, the model arrives through the constructor. It is registered as
   * a listener only once, guarded by isActive.
   */
  public void activate() {
    if (!isActive()) {
      super.activate();
      getCastedModel().addPropertyChangeListener(this);
    }
  }

  public void deactivate() {
    if (isActive()) {
      super.deactivate();
      getCastedModel().removePropertyChangeListener(this);
    }
  }

  private ShapesDiagram getCastedModel() {
    return (ShapesDiagram) getModel();
  }

  protected List getModelChildren() {
    return getCastedModel().getChildren();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    if (ShapesDiagram.CHILD_ADDED_PROP.equals(prop) || ShapesDiagram.CHILD_REMOVED_PROP.equals(prop)) {
      refreshChildren();
    }
  }
}
