package com.pelmevel.tools.ydk.screenxml;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The controls a screen XML may hold (resource screenxmlcontrols.xml): per control element its
 * properties (Property: Name, XmlAttr, Editor), the controls it may contain (Child), whether it is
 * mandatory (isMandatory), the screen types it is not valid for (notValidFor&lt;Type&gt;) and a
 * special form that edits it in place of the property table (SpecialForm).
 */
public class YDKScreenXmlPropertyManager {
	private static YDKScreenXmlPropertyManager instance;

	private final YFCElement controls;

	private YDKScreenXmlPropertyManager(YFCElement controls) {
		this.controls = controls;
	}

	/**
	 * The file is parsed once, on first use. Synchronization makes concurrent first calls parse it
	 * only once. A failure leaves instance null, so the next call tries again.
	 */
	public static synchronized YDKScreenXmlPropertyManager getInstance() {
		if (instance == null) {
			// The leading slash looks up the resource at the class path root, not in this package.
			InputStream in = YDKScreenXmlPropertyManager.class.getResourceAsStream("/screenxmlcontrols.xml");
			if (in == null) {
				throw new YFCException("screenxmlcontrols.xml not found");
			}
			try {
				instance = new YDKScreenXmlPropertyManager(YFCDocument.parse(in).getDocumentElement());
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
		return instance;
	}

	public YFCElement getControl(String name) {
		// Returns null when no control of that name is defined.
		return controls.getChildElement(name);
	}

	public Iterator getControls() {
		return controls.getChildren();
	}

	/**
	 * Returns the SpecialForm attribute's value rather than a boolean, and null for an unknown
	 * control.
	 */
	public String hasSpecialFormName(String name) {
		YFCElement control = getControl(name);
		return control == null ? null : control.getAttribute("SpecialForm");
	}

	/**
	 * Returns null for an unknown control, and an empty list for a control without Property
	 * children.
	 */
	public List getProperties(String name) {
		YFCElement control = getControl(name);
		if (control == null) {
			return null;
		}
		List props = new ArrayList();
		for (YFCElement prop : control.getChildren("Property")) {
			props.add(new YDKScreenXmlProperty(prop));
		}
		return props;
	}

	/** A "New" menu with an item per control the element may contain, named after it; null if it contains none. */
	public JMenu getPopupMenu(String name) {
		YFCElement control = getControl(name);
		if (control == null || control.getChildElement("Child") == null) {
			return null;
		}
		JMenu mnu = new JMenu(YFCFrame.getString("New"));
		for (YFCElement child : control.getChildren("Child")) {
			String childName = child.getAttribute("Name");
			JMenuItem item = new JMenuItem(childName);
			item.setName(childName);
			// Each item carries the child's control element as ControlEle. This is null when the
			// child is not itself defined as a control.
			item.putClientProperty("ControlEle", getControl(childName));
			mnu.add(item);
		}
		return mnu;
	}
}
