/*
 * Swing bean that lays out an optional combo box, a 5-pixel rigid spacer, a text field and a
 * lookup button in a row on the panel returned by getPanel. Most properties delegate to one of
 * these inner components, and several are kept only as "YFCXMLBinding.*" client properties on the
 * text field or combo box. A listener copies client properties whose names start with "YFCXML"
 * from this component to the text field, which is how setMaxLength's value reaches the text field.
 * The button and combo start hidden; setIcon or setShowLookup shows the button, and
 * setShowComboBox toggles the combo and the spacer together.
 */
package com.pelmevel.yfc.ui.beans;

import com.pelmevel.yfc.ui.util.YFCBoxLayout;
import com.pelmevel.yfc.ui.util.YFCFixedLengthDocument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;

public class YFCTextComponent extends YFCComponent {
	/**
	 * When true, every property change on the text field is printed to standard output.
	 */
	public static boolean debug = false;
	/**
	 * Loaded once in the static block; stays null if loading throws.
	 */
	static ImageIcon SEARCH_ICON = null;

	// Forwards YFCXML* client properties set on this component to the text field.
	class ClientPropertyListener implements PropertyChangeListener {
		ClientPropertyListener() {
		}

		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			String propName = propertyChangeEvent.getPropertyName();

			// "YFC.XMLValue", which setText stores, does not match this prefix and so stays on
			// this component.
			if (propName.startsWith("YFCXML")) {
				textField.putClientProperty(propName, propertyChangeEvent.getNewValue());
			}
		}
	}

	/**
	 * initComponents must run first because it creates the text field, button and combo that the
	 * following lines use. The BoxLayout it sets is then replaced by a YFCBoxLayout.
	 */
	public YFCTextComponent() {
		initComponents();

		this.textField.setDocument(this.document);
		this.textField.putClientProperty("YFCXMLBinding.associatedLabel", this.getComponentLabel());

		this.button.setVisible(false);
		this.setLayout(new YFCBoxLayout(this, 0));
		this.getComponentLabel().setLabelFor((this.textField));
		setShowComboBox(false);
		// Registered last, so only client properties put on this component after construction are
		// copied to the text field.
		addPropertyChangeListener(new ClientPropertyListener());
	}

	/**
	 * The initializer runs before the constructor body; initComponents then replaces this panel
	 * with the one from getPanel, and that panel receives the children.
	 */
	JPanel myPanel = new JPanel();

	private void initComponents() {
		this.myPanel = new JPanel();

		this.myPanel = getPanel();

		setLayout(new BoxLayout(this, 0));
		this.comboBox = new JComboBox();

		myPanel.add(this.comboBox);
		// Width of the spacer between the combo and the text field; getFiller reports it.
		this.filler = 5;

		this.textFillerArea = Box.createRigidArea(new Dimension(this.filler, 0));

		myPanel.add(this.textFillerArea);

		this.textField = new JTextField();
		this.textField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				if (YFCTextComponent.debug) {
					System.out.println("->YFCTextComponent[" + ev.getPropertyName() + ":" + ev.getNewValue() + "]");
				}
			}
		});
		myPanel.add(this.textField);

		this.button = new JButton();
		// A 5-pixel empty left inset outside a raised bevel border sets the button apart from the
		// text field.
		this.compoundBorder = new CompoundBorder(new EmptyBorder(0, 5, 0, 0),
				new BorderUIResource.BevelBorderUIResource(0));
		this.button.setBorder(this.compoundBorder);

		myPanel.add(this.button);

		this.textFormat = "String";
		this.verticalGap = 0;
		this.horizontalGap = 0;
	}

	/**
	 * Listeners are attached to the lookup button, so they fire on a button click, not on Enter in
	 * the text field.
	 */
	public void addActionListener(ActionListener al) {
		this.button.addActionListener(al);
	}

	public void removeActionListener(ActionListener listener) {
		this.button.removeActionListener(listener);
	}

	public boolean isEditable() {
		return this.textField.isEditable();
	}

	public void setEditable(boolean editable) {
		this.textField.setEditable(editable);
	}

	public char getFocusAccelerator() {
		return this.textField.getFocusAccelerator();
	}

	public void setFocusAccelerator(char focusAccelerator) {
		this.textField.setFocusAccelerator(focusAccelerator);
	}

	/**
	 * Reads the client property set by setTextFormat, not the textFormat field.
	 */
	public String getTextFormat() {
		return (String) this.textField.getClientProperty("YFCXMLBinding.textFormat");
	}

	public void setTextFormat(String textFormat) {
		this.textField.putClientProperty("YFCXMLBinding.textFormat", textFormat);
	}

	public Icon getIcon() {
		return this.button.getIcon();
	}

	/**
	 * icon must be non-null, because its width is read first. The horizontal gap becomes that
	 * width, for example 16 for a 16-pixel icon.
	 */
	public void setIcon(Icon icon) {
		int iconWidth = icon.getIconWidth();

		this.horizontalGap = iconWidth;
		this.button.setIcon(icon);
		this.button.setVisible(true);
	}

	public int getVerticalGap() {
		return this.verticalGap;
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	public int getHorizontalGap() {
		return this.horizontalGap;
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public boolean getShowComboBox() {
		return this.showCombo;
	}

	/**
	 * The spacer is toggled with the combo, so no 5-pixel gap remains when the combo is hidden.
	 */
	public void setShowComboBox(boolean showComboBox) {
		this.showCombo = showComboBox;
		if (this.showCombo) {
			this.comboBox.setVisible(true);

			this.textFillerArea.setVisible(true);
		} else {
			this.comboBox.setVisible(false);

			this.textFillerArea.setVisible(false);
		}
	}

	public boolean getShowLookup() {
		return this.showLookup;
	}

	/**
	 * Showing the button puts the shared search icon on it and replaces any icon set by setIcon.
	 * Hiding it leaves the icon in place.
	 */
	public void setShowLookup(boolean showLookup) {
		this.showLookup = showLookup;
		if (this.showLookup) {
			this.button.setIcon(SEARCH_ICON);

			this.button.setVisible(true);
		} else {
			this.button.setVisible(false);
		}
	}

	public String getText() {
		return this.textField.getText();
	}

	/**
	 * Stores the text as read back from the field, so the client property matches what the field
	 * holds.
	 */
	public void setText(String text) {
		this.textField.setText(text);

		putClientProperty("YFC.XMLValue", this.textField.getText());
	}

	public String getActionCommand() {
		return this.button.getActionCommand();
	}

	public void setActionCommand(String actioncommand) {
		this.actionCommand = actioncommand;

		this.button.setActionCommand(this.actionCommand);
	}

	public int getFiller() {
		return this.filler;
	}

	public void setFiller(int filler) {
	}

	public String getValueString() {
		return this.comboString1;
	}

	/**
	 * valueString must be non-null. StringTokenizer skips empty tokens, so "A,,B" yields two
	 * items, A and B. getValueString returns the raw string unchanged.
	 */
	public void setValueString(String valueString) {
		this.comboString1 = valueString;
		StringTokenizer tokenizer = new StringTokenizer(valueString, ",");

		this.comboBox.removeAllItems();
		while (tokenizer.hasMoreTokens()) {
			this.comboBox.addItem(makeObj(tokenizer.nextToken()));
		}
	}

	/**
	 * Each wrapper shows the token through toString but compares by identity, so two equal tokens
	 * give two distinct items and no String equals an item.
	 */
	private Object makeObj(final String item) {
		return new Object() {
			public String toString() {
				return item;
			}
		};
	}

	public JComboBox getComponentCombo() {
		return this.comboBox;
	}

	/**
	 * The combo binding properties live on the combo box itself, which the forwarding listener
	 * does not touch.
	 */
	public String getComboCodeAttribute() {
		return (String) this.comboBox.getClientProperty("YFCXMLBinding.codeAttribute");
	}

	public void setComboCodeAttribute(String comboCodeAttribute) {
		this.comboBox.putClientProperty("YFCXMLBinding.codeAttribute", comboCodeAttribute);
	}

	public String getComboDescriptionAttribute() {
		return (String) this.comboBox.getClientProperty("YFCXMLBinding.descriptionAttribute");
	}

	public void setComboDescriptionAttribute(String comboDescriptionAttribute) {
		this.comboBox.putClientProperty("YFCXMLBinding.descriptionAttribute", comboDescriptionAttribute);
	}

	public String getComboListName() {
		return (String) this.comboBox.getClientProperty("YFCXMLBinding.listName");
	}

	public void setComboListName(String comboListName) {
		this.comboBox.putClientProperty("YFCXMLBinding.listName", comboListName);
	}

	public String getComboName() {
		return this.comboBox.getName();
	}

	public void setComboName(String comboName) {
		this.comboBox.setName(comboName);
	}

	public CompoundBorder compoundBorder = null;
	public JTextField textField;
	public JButton button;
	public JComboBox comboBox;
	public Component textFillerArea;
	/**
	 * Installed on the text field by the constructor.
	 */
	private YFCFixedLengthDocument document = new YFCFixedLengthDocument();
	private String textFormat;
	private int verticalGap;
	private int horizontalGap;
	private String comboString1;
	private int filler;
	private String actionCommand;
	private char mnemonic;
	private boolean showCombo;
	private boolean showLookup;
	private String comboCodeAttribute;
	private String comboDescriptionAttribute;
	private String comboListName;
	private String comboName;
	private boolean mandatory;

	static {
		try {
			// getResource resolves the name relative to this class's package. Any failure is
			// printed and leaves the icon null, so setShowLookup then shows a button without an
			// icon.
			SEARCH_ICON = new ImageIcon(YFCTextComponent.class.getResource("search16.gif"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Focus goes straight to the text field.
	 */
	public void requestFocus() {
		this.textField.requestFocus();
	}

	/**
	 * Accepts a Boolean or a String. A String goes through Boolean.valueOf, so "TRUE" gives true,
	 * "yes" gives false, and an unset property gives false. Any other type throws
	 * ClassCastException.
	 */
	public boolean isMandatory() {
		Object o = this.textField.getClientProperty("YFCXMLBinding.isMandatory");
		Boolean b = null;
		if (o instanceof Boolean) {
			b = (Boolean) o;
		} else {
			b = Boolean.valueOf((String) o);
		}
		return b == null ? false : b.booleanValue();
	}

	public void setMandatory(boolean mandatory) {
		this.textField.putClientProperty("YFCXMLBinding.isMandatory", mandatory ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Reads from the text field and returns 0 when unset.
	 */
	public int getMaxLength() {
		Integer i = (Integer) this.textField.getClientProperty("YFCXMLBinding.maxLength");
		return i == null ? 0 : i.intValue();
	}

	public void setMaxLength(int maxLength) {
		// Put on this component; ClientPropertyListener copies it to the text field, so
		// setMaxLength(10) followed by getMaxLength() returns 10.
		putClientProperty("YFCXMLBinding.maxLength", new Integer(maxLength));
	}

	/**
	 * The name is held by the text field, so getName returns the text field's name, not this
	 * component's.
	 */
	public void setName(String name) {
		this.textField.setName(name);
	}

	public String getName() {
		return this.textField.getName();
	}

	public boolean isEnabled() {
		return this.textField.isEnabled();
	}

	/**
	 * Only the text field is enabled or disabled; the button and combo keep their state.
	 */
	public void setEnabled(boolean b) {
		this.textField.setEnabled(b);
	}
}
