package com.pelmevel.tools.ydk.screenxml.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/** The property editor's place holder when no property is selected: a message label. */
public class YDKEmptyPropertyEditor extends YFCPanel
{
	public void init(Object obj)
	{
		// The label exists before super.init runs. Its text is set by whoever shows this panel.
		lblPropName = new javax.swing.JLabel();
		setLayout(new java.awt.BorderLayout());
		add(lblPropName, java.awt.BorderLayout.NORTH);
		super.init(obj);
	}

	public javax.swing.JLabel lblPropName;
}
