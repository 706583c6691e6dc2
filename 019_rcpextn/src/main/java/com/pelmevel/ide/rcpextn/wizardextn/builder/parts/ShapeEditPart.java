/*
 * Draws one entity as an opaque white label with a dark grey border and its id below the icon,
 * sized and placed by constraints taken from the model. It listens to its model and refreshes the
 * figure, the outgoing transitions or the incoming transitions, depending on which property
 * changed. Its component policy builds a delete command that also detaches the entity's
 * transitions. Its node policy builds the commands that create a transition in two steps, source
 * click then target click, and that move either end of an existing transition. Every anchor
 * request gets one shared chopbox anchor on the figure.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Connection;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ModelElement;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Edit part of one wizard entity (page, rule or child wizard): its icon and id in a box. It can be
 * deleted (with its transitions) and is the source or target of transitions.
 */
class ShapeEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener, NodeEditPart {

  private ConnectionAnchor anchor;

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
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
      protected Command createDeleteCommand(GroupRequest deleteRequest) {
        // Deletion is modelled only for a shape that sits directly in a diagram. For any other
        // parent, the command inherited from ComponentEditPolicy is returned.
        Object parent = getHost().getParent().getModel();
        if (parent instanceof ShapesDiagram) {
          return new ShapeDeleteCommand((ShapesDiagram) parent, (Shape) getHost().getModel());
        }
        return super.createDeleteCommand(deleteRequest);
      }
    });
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy() {
      protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
        // First click: the command is created with only the source and stored as the request's
        // start command, so the second click can finish it.
        ConnectionCreateCommand cmd = new ConnectionCreateCommand((Shape) getHost().getModel());
        request.setStartCommand(cmd);
        return cmd;
      }

      protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
        // Second click: the command stored by the source part gets this part's shape as its
        // target, and canExecute then decides whether the drop is allowed.
        ConnectionCreateCommand cmd = (ConnectionCreateCommand) request.getStartCommand();
        cmd.setTarget((Shape) getHost().getModel());
        return cmd;
      }

      protected Command getReconnectSourceCommand(ReconnectRequest request) {
        Connection conn = (Connection) request.getConnectionEditPart().getModel();
        // Dragging the source end keeps the current target; the method below, for the target end,
        // keeps the current source.
        return new ConnectionReconnectCommand(conn, (Shape) getHost().getModel(), conn.getTarget());
      }

      protected Command getReconnectTargetCommand(ReconnectRequest request) {
        Connection conn = (Connection) request.getConnectionEditPart().getModel();
        return new ConnectionReconnectCommand(conn, conn.getSource(), (Shape) getHost().getModel());
      }
    });
  }

  protected IFigure createFigure() {
    Label figure = new Label();
    figure.setOpaque(true);
    figure.setBackgroundColor(ColorConstants.white);
    figure.setBorder(new LineBorder(ColorConstants.darkGray));
    figure.setTextPlacement(PositionConstants.SOUTH);
    return figure;
  }

  private Shape getCastedModel() {
    return (Shape) getModel();
  }

  protected ConnectionAnchor getConnectionAnchor() {
    // The anchor is built once, lazily, and shared by all four anchor methods. A chopbox anchor
    // points at where the line to the other end crosses the figure's bounds.
    if (anchor == null) {
      anchor = new ChopboxAnchor(getFigure());
    }
    return anchor;
  }

  protected List getModelSourceConnections() {
    return getCastedModel().getSourceConnections();
  }

  protected List getModelTargetConnections() {
    return getCastedModel().getTargetConnections();
  }

  public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
    return getConnectionAnchor();
  }

  public ConnectionAnchor getSourceConnectionAnchor(Request request) {
    return getConnectionAnchor();
  }

  public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
    return getConnectionAnchor();
  }

  public ConnectionAnchor getTargetConnectionAnchor(Request request) {
    return getConnectionAnchor();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    // Size, location and id changes redraw this figure. Changes to the source or target list
    // rebuild only the matching set of connection edit parts.
    if (Shape.SIZE_PROP.equals(prop) || Shape.LOCATION_PROP.equals(prop) || Shape.ID_PROP.equals(prop)) {
      refreshVisuals();
    } else if (Shape.SOURCE_CONNECTIONS_PROP.equals(prop)) {
      refreshSourceConnections();
    } else if (Shape.TARGET_CONNECTIONS_PROP.equals(prop)) {
      refreshTargetConnections();
    }
  }

  protected void refreshVisuals() {
    Label label = (Label) getFigure();
    label.setIcon(getCastedModel().getIcon());
    // A missing entity and a null id both give an empty text, so the label never receives null.
    String id = getCastedModel().getWizardEntity() == null ? "" : getCastedModel().getWizardEntity().getId();
    label.setText(id == null ? "" : id);
    // The tooltip shows the model's toString, built anew on each refresh.
    label.setToolTip(new Label(getCastedModel().toString()));
    Rectangle bounds = new Rectangle(getCastedModel().getLocation(), getCastedModel().getSize());
    ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
  }

  /** Removes an entity and its transitions from the diagram; undo puts them back. */
  private static class ShapeDeleteCommand extends Command {
    private final ShapesDiagram parent;
    private final Shape child;
    /**
     * These are copies of the connection lists, taken in execute. Redo and undo use them, so they
     * act on the same transitions as the deletion did.
     */
    private List sourceConnections;
    private List targetConnections;
    /**
     * Holds the result of removeChild. Undo restores nothing if the diagram did not report the
     * shape as removed.
     */
    private boolean wasRemoved;

    ShapeDeleteCommand(ShapesDiagram parent, Shape child) {
      this.parent = parent;
      this.child = child;
      setLabel("shape deletion");
    }

    public void execute() {
      // The lists are copied before redo disconnects anything, so they hold every transition the
      // shape had at that moment.
      sourceConnections = new ArrayList(child.getSourceConnections());
      targetConnections = new ArrayList(child.getTargetConnections());
      redo();
    }

    public void redo() {
      for (Iterator iter = sourceConnections.iterator(); iter.hasNext();) {
        ((Connection) iter.next()).disconnect();
      }
      for (Iterator iter = targetConnections.iterator(); iter.hasNext();) {
        ((Connection) iter.next()).disconnect();
      }
      wasRemoved = parent.removeChild(child);
    }

    public void undo() {
      if (wasRemoved) {
        // The shape is re-added before its transitions are reconnected, which reverses the order
        // redo used.
        parent.addChild(child);
        for (Iterator iter = sourceConnections.iterator(); iter.hasNext();) {
          ((Connection) iter.next()).reconnect();
        }
        for (Iterator iter = targetConnections.iterator(); iter.hasNext();) {
          ((Connection) iter.next()).reconnect();
        }
      }
    }
  }

  /** Creates a transition from the first clicked entity to the second. */
  private static class ConnectionCreateCommand extends Command {
    private final Shape source;
    private Shape target;
    private Connection connection;

    ConnectionCreateCommand(Shape source) {
      this.source = source;
      setLabel("connection creation");
    }

    void setTarget(Shape target) {
      this.target = target;
    }

    public boolean canExecute() {
      // While only the source is set, target is null. This check then passes, and the loop below
      // refuses only if an outgoing transition has a null target.
      if (source == target) {
        return false;
      }
      // only one transition between the same two entities
      for (Iterator iter = source.getSourceConnections().iterator(); iter.hasNext();) {
        // Only the source's outgoing list is checked. With a transition from A to B present, a
        // second one from A to B is refused, but one from B to A is allowed.
        if (((Connection) iter.next()).getTarget() == target) {
          return false;
        }
      }
      return true;
    }

    public void execute() {
      // execute only constructs the connection. Redo reattaches that same object, so an undo and
      // redo cycle keeps one Connection instance.
      connection = new Connection(source, target);
    }

    public void redo() {
      connection.reconnect();
    }

    public void undo() {
      connection.disconnect();
    }
  }

  /** Moves one end of a transition to another entity. */
  private static class ConnectionReconnectCommand extends Command {
    private final Connection connection;
    private final Shape newSource;
    private final Shape newTarget;
    private Shape oldSource;
    private Shape oldTarget;

    ConnectionReconnectCommand(Connection connection, Shape newSource, Shape newTarget) {
      this.connection = connection;
      this.newSource = newSource;
      this.newTarget = newTarget;
      setLabel("connection reconnect");
    }

    public boolean canExecute() {
      // Refuses a missing end and a transition whose two ends would be the same entity.
      return newSource != null && newTarget != null && newSource != newTarget;
    }

    public void execute() {
      // The current ends are read at execution time, so undo can put both back whichever end was
      // dragged.
      oldSource = connection.getSource();
      oldTarget = connection.getTarget();
      redo();
    }

    public void redo() {
      connection.reconnect(newSource, newTarget);
    }

    public void undo() {
      connection.reconnect(oldSource, oldTarget);
    }
  }
}
