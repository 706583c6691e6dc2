package com.pelmevel.ycp.wf.ui.screens.graphutils.ports;

import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;

import java.awt.Cursor;
import java.awt.Point;

/**
 * Represents either an IN, OUT or INOUT port (based on the PORT_TYPE_*
 * constants) and may be augmented based on functionality type (i.e.;
 * enable/disable, simple/complex link managers).
 */
public class YCPPort extends JGoPort {

	// D A T A M E M B E R S
	protected int pType = PORT_TYPE_INOUT;
	protected String portId = null;
	protected String portName = null;

	// C L A S S V A R I A B L E S & C O N S T A N T S
	public static final int PORT_TYPE_INOUT = 0;
	public static final int PORT_TYPE_IN = 10;
	public static final int PORT_TYPE_OUT = 20;

	public static final int DEFAULT_PORT_WIDTH = 3;
	public static final int DEFAULT_PORT_HEIGHT = 3;

	// one or more links can attach to a single port iff false
	private boolean singleUse;

	// C O N S T R U C T O R S

	public YCPPort() {
		super();
	}

	public YCPPort(int portType, String id) {
		this();
		initPort(portType, id);
	}

	protected void initPort(int portType, String id) {
		setPortType(portType);
		setId(id);
		// Single use must be on before the spots are chosen, since isSource() depends on it.
		setSingleUse(true);
		setStyle(2);
		setSize(DEFAULT_PORT_WIDTH, DEFAULT_PORT_HEIGHT);
		// sources connect on one side, destinations on the opposite side
		if (isSource()) {
			setFromSpot(4);
		} else {
			setToSpot(8);
		}
		setSelectable(false);
	}

	// O P E R A T I O N S

	public void setPortType(int portType) {
		pType = portType;
	}

	public void setId(String id) {
		portId = id;
	}

	public JGoObject copyObject(JGoCopyEnvironment env) {
		// The cast assumes super.copyObject returns an instance of this runtime class. The port
		// type, id, name and single-use flag are copied by hand so the copy keeps its link rules.
		YCPPort newobj = (YCPPort) super.copyObject(env);
		if (newobj != null) {
			// copy our own data fields
			newobj.pType = this.pType;
			newobj.portId = this.portId;
			newobj.portName = this.portName;
			newobj.singleUse = this.singleUse;
		}
		return newobj;
	}

	/**
	 * Identifies if the port can act as the source of a link. A single use
	 * port qualifies only while it has no links.
	 */
	public boolean isSource() {
		boolean out = false;
		if (pType == PORT_TYPE_OUT || pType == PORT_TYPE_INOUT) {
			if (isSingleUse()) {
				// A single-use port stops qualifying as a source as soon as one link attaches, so
				// a second drag from it is refused.
				if (hasNoLinks()) {
					return true;
				}
			} else {
				out = true;
			}
		}
		return out;
	}

	/**
	 * Identifies if the port can act as the destination of a link. A single
	 * use port qualifies only while it has no links.
	 */
	public boolean isDestination() {
		boolean out = false;
		if (pType == PORT_TYPE_IN || pType == PORT_TYPE_INOUT) {
			if (isSingleUse()) {
				if (hasNoLinks()) {
					return true;
				}
			} else {
				out = true;
			}
		}
		return out;
	}

	public boolean isValidSource() {
		return isSource();
	}

	/**
	 * Only accept incoming link if isDestination() also returns true.
	 */
	public boolean isValidDestination() {
		return isDestination();
	}

	public String getId() {
		return portId;
	}

	public String getName() {
		return portName;
	}

	/**
	 * May be overridden by subclasses to create custom tool tip text.
	 */
	public String getToolTipText() {
		return null;
	}

	/**
	 * The default implementation simply checks isDestination().
	 */
	public boolean isValidLink() {
		// Validity is judged only from this port's side, as a destination.
		return this.isDestination();
	}

	/**
	 * Can be overridden by subclasses to get a different length between
	 * segments on the link.
	 */
	public int getEndSegmentLength() {
		return 25; // pixels
	}

	public String toString() {
		// With no id, the parent is printed instead. This needs a non-null parent, or toString
		// throws.
		if (null == this.getId()) {
			return this.getClass().getName() + ": Id = " + this.getParent().toString();
		} else {
			return this.getClass().getName() + ": Id = " + this.getId();
		}

	}

	/**
	 * Identifies if the port allows one or more links or single links at a
	 * time.
	 */
	public boolean isSingleUse() {
		return singleUse;
	}

	public void setSingleUse(boolean singleUse) {
		this.singleUse = singleUse;
	}

	public JGoObject getParentNode() {

		// The cast throws ClassCastException if the parent is not a YCPWFNode, even though the
		// declared return type is JGoObject.
		return (YCPWFNode) this.getParent();
	}

	/**
	 * Updates the mouse cursor as the mouse is moved over the port by
	 * delegating to getCursor(), as long as the port is a valid source.
	 * 
	 * @param vc
	 *            is the position of the mouse in view-coordinates.
	 */
	public boolean doUncapturedMouseMove(int modifiers, Point dc, Point vc,
			JGoView view) {
		Cursor handleCursor = getCursor();
		// The cursor is only set when it differs from the current one. Returning true reports that
		// the move was handled here.
		if (isValidSource() && view.getCursor() != handleCursor) {
			view.setCursor(handleCursor);
			return true;
		}
		return false;
	}

	/**
	 * Gets the cursor used when the handle will respond to a mouse event.
	 */
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

}
