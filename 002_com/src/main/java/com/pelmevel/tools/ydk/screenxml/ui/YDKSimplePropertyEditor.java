/*
 * A text field edits one property of a control. resetProperty points the form at a control element
 * and property and shows the attribute's current value. Pressing Enter writes the field's text
 * back to that attribute. init must run before resetProperty, because init creates the label and
 * field.
 */
package com.pelmevel.tools.ydk.screenxml.ui;

import com.pelmevel.tools.ydk.screenxml.YDKScreenXmlProperty;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

/** Edits a property as text: the value typed is set on the control's attribute when Enter is pressed. */
public class YDKSimplePropertyEditor extends YFCPanel implements YDKScreenXmlPropertyEditor
{
	private YFCElement controlEle;
	private YDKScreenXmlProperty property;

	public void init(Object obj)
	{
		lblPropName = new javax.swing.JLabel();
		txtPropValue = new javax.swing.JTextField();
		setLayout(new java.awt.BorderLayout(5, 5));
		add(lblPropName, java.awt.BorderLayout.WEST);
		add(txtPropValue, java.awt.BorderLayout.CENTER);
		txtPropValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Until the first resetProperty call there is no element, so pressing Enter
				// changes nothing.
				if (controlEle != null) {
					controlEle.setAttribute(property.getPropertyXmlAttr(), txtPropValue.getText());
				}
			}
		});
		super.init(obj);
	}

	public void resetProperty(YFCElement controlEle, YDKScreenXmlProperty property)
	{
		this.controlEle = controlEle;
		this.property = property;
		lblPropName.setText(property.getPropertyName());
		txtPropValue.setText(controlEle.getAttribute(property.getPropertyXmlAttr()));
	}

	public javax.swing.JLabel lblPropName;
	public javax.swing.JTextField txtPropValue;
}
