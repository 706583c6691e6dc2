/*
 * Shows the diagram model as a free-form layer with a 3-pixel margin, whose children are the
 * model's shapes. It rebuilds that child list whenever the model reports a child added or removed.
 * Its XY layout policy turns palette drops into a create command placed at the drop point, and
 * drags into a move command. It gives each child a non-resizable policy. The listener is
 * registered on activate and removed on deactivate.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ModelElement;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Edit part of the whole wizard diagram: a free-form layer holding one figure per wizard entity.
 * Entities are created from the palette at the drop point and moved by dragging (their size is
 * fixed by the diagram); both are undoable commands.
 */
class DiagramEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

  public void activate() {
    if (!isActive()) {
      super.activate();
      ((ModelElement) getModel()).addPropertyChangeListener(this);
    }
  }

  public void deactivate() {
    if (isActive()) {
      super.deactivate();
      ((ModelElement) getModel()).removePropertyChangeListener(this);
    }
  }

  protected void createEditPolicies() {
    // the diagram itself cannot be deleted
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
    installEditPolicy(EditPolicy.LAYOUT_ROLE, new ShapesXYLayoutEditPolicy());
  }

  protected IFigure createFigure() {
    Figure figure = new FreeformLayer();
    figure.setBorder(new MarginBorder(3));
    figure.setLayoutManager(new FreeformLayout());
    return figure;
  }

  private ShapesDiagram getCastedModel() {
    return (ShapesDiagram) getModel();
  }

  /**
   * Returns the diagram's own child list; GEF creates one child edit part per entry, in list
   * order.
   */
  protected List getModelChildren() {
    return getCastedModel().getChildren();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    // Only child additions and removals trigger a refresh here. Moves and renames are redrawn by
    // each shape's own edit part.
    if (ShapesDiagram.CHILD_ADDED_PROP.equals(prop) || ShapesDiagram.CHILD_REMOVED_PROP.equals(prop)) {
      refreshChildren();
    }
  }

  private static class ShapesXYLayoutEditPolicy extends XYLayoutEditPolicy {

    protected EditPolicy createChildEditPolicy(EditPart child) {
      // entities keep the size the diagram gives them; they can only be moved
      return new NonResizableEditPolicy();
    }

    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
      // Anything other than a shape with a rectangle constraint yields null, which GEF treats as a
      // request that cannot be carried out.
      if (child.getModel() instanceof Shape && constraint instanceof Rectangle) {
        return new ShapeMoveCommand((Shape) child.getModel(), (Rectangle) constraint);
      }
      return null;
    }

    protected Command getCreateCommand(CreateRequest request) {
      Object newObject = request.getNewObject();
      if (newObject instanceof Shape) {
        // The XY layout policy gives a rectangle at the drop point as the constraint. Only its
        // location is used later, and the shape keeps its own size.
        return new ShapeCreateCommand((Shape) newObject, (ShapesDiagram) getHost().getModel(),
            (Rectangle) getConstraintFor(request));
      }
      return null;
    }
  }

  /** Adds a new entity to the diagram at the drop location. */
  private static class ShapeCreateCommand extends Command {
    private final Shape newShape;
    private final ShapesDiagram parent;
    private final Rectangle bounds;

    ShapeCreateCommand(Shape newShape, ShapesDiagram parent, Rectangle bounds) {
      this.newShape = newShape;
      this.parent = parent;
      this.bounds = bounds;
      setLabel("shape creation");
    }

    public boolean canExecute() {
      return newShape != null && parent != null && bounds != null;
    }

    /**
     * The location is set once in execute and not in redo. Redo after an undo therefore only
     * re-adds the same shape object at the place it already holds.
     */
    public void execute() {
      newShape.setLocation(bounds.getLocation());
      redo();
    }

    public void redo() {
      parent.addChild(newShape);
    }

    public void undo() {
      parent.removeChild(newShape);
    }
  }

  /** Moves an entity; the old place is kept for undo. */
  private static class ShapeMoveCommand extends Command {
    private final Shape shape;
    private final Rectangle newBounds;
    private Rectangle oldBounds;

    ShapeMoveCommand(Shape shape, Rectangle newBounds) {
      this.shape = shape;
      this.newBounds = newBounds;
      setLabel("move");
    }

    public void execute() {
      // The old place is read at execution time, not at construction, so undo returns the shape to
      // where it was just before this move. For example, a shape at (10,10) moved to (50,40) goes
      // back to (10,10).
      oldBounds = new Rectangle(shape.getLocation(), shape.getSize());
      redo();
    }

    public void redo() {
      // Only the location is applied; the width and height of the new bounds are ignored, which
      // matches the non-resizable child policy.
      shape.setLocation(newBounds.getLocation());
    }

    public void undo() {
      shape.setLocation(oldBounds.getLocation());
    }
  }
}
