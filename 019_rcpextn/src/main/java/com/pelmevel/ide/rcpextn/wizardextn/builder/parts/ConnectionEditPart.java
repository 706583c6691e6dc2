/*
 * Draws a transition between two entities as a polyline with an arrowhead at the target end and a
 * label at the midpoint of its first segment. It listens to its model, and a change of the output
 * value redraws it. Deletion goes through a command that disconnects the model and reconnects it
 * on undo. The endpoint policy lets either end be dragged, and the shape edit part under the
 * pointer supplies the actual reconnect command.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Connection;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit part of a transition: an arrow from the source entity to the target labelled with the
 * transition value. It can be deleted (undoable) and its ends dragged to other entities.
 */
class ConnectionEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {

  private Label valueLabel;

  public void activate() {
    // The isActive guard keeps the listener from being added twice, and deactivate mirrors it so
    // the listener is removed only once.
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
    installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
    installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
      protected Command getDeleteCommand(GroupRequest request) {
        // The model is read when the command is built, so execute and undo both act on the same
        // Connection object.
        final Connection conn = (Connection) getHost().getModel();
        return new Command("connection deletion") {
          public void execute() {
            conn.disconnect();
          }

          public void undo() {
            conn.reconnect();
          }
        };
      }
    });
  }

  protected IFigure createFigure() {
    PolylineConnection connection = (PolylineConnection) super.createFigure();
    connection.setTargetDecoration(new PolygonDecoration());
    // The label is created here, and refreshVisuals reaches it only through getFigure, which
    // builds the figure first. So the label exists before its text is assigned.
    valueLabel = new Label();
    connection.add(valueLabel, new MidpointLocator(connection, 0));
    return connection;
  }

  private Connection getCastedModel() {
    return (Connection) getModel();
  }

  public void propertyChange(PropertyChangeEvent event) {
    if (Connection.OUTPUTVALUE_PROP.equals(event.getPropertyName())) {
      refreshVisuals();
    }
  }

  protected void refreshVisuals() {
    PolylineConnection connection = (PolylineConnection) getFigure();
    // Any style other than the dashed constant, including the solid one, draws a solid line.
    connection.setLineStyle(getCastedModel().getLineStyle() == Connection.DASHED_CONNECTION.intValue()
        ? Graphics.LINE_DASH : Graphics.LINE_SOLID);
    valueLabel.setText(getCastedModel().getTransitionValue());
  }
}
