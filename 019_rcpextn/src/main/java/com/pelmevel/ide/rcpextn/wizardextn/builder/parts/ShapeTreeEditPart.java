/*
 * Shows one Shape as an entry in a GEF outline tree, with the shape's icon and a label that is its
 * wizard entity's id, or its toString when it has no entity. The isActive guards add and remove
 * the property listener at most once per activation, and each change event redraws the entry.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Tree (outline) entry of a wizard entity: its icon and id.
 */
class ShapeTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

  ShapeTreeEditPart(Shape model) {
    super(model);
  }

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

  private Shape getCastedModel() {
    return (Shape) getModel();
  }

  protected Image getImage() {
    return getCastedModel().getIcon();
  }

  protected String getText() {
    return getCastedModel().getWizardEntity() == null ? getCastedModel().toString()
        : getCastedModel().getWizardEntity().getId();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Every property change refreshes the entry, whatever the property name, so a changed id or
    // icon shows at once.
    refreshVisuals();
  }
}
