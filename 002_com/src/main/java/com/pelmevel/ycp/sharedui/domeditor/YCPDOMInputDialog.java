package com.pelmevel.ycp.sharedui.domeditor;

import com.pelmevel.yfc.dom.YFCDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * A dialog form that shows XML text (txtData) under a label; OK takes the text as an XML
 * document (getDocument) and closes the dialog, Cancel closes it and leaves the document null.
 * Text that is no XML keeps the dialog open with the parser's message.
 */
public class YCPDOMInputDialog extends YFCPanel {

	public JLabel txtLabel;
	public JTextArea txtData;
	public JButton btnOK;
	public JButton btnCancel;

	private YFCDocument document = null;

	public void init(Object obj) {
		txtLabel = new JLabel();
		txtData = new JTextArea();
		btnOK = new JButton(getString("OK"));
		btnCancel = new JButton(getString("Cancel"));
		setLayout(new BorderLayout());
		add(txtLabel, BorderLayout.NORTH);
		add(new JScrollPane(txtData), BorderLayout.CENTER);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		add(pnlButtons, BorderLayout.SOUTH);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With the document cleared, getDocument tells the caller to keep its own.
				document = null;
				closeDialog();
			}
		});
		super.init(obj);
	}

	/**
	 * Parses the text; on success the document is kept and the dialog closes.
	 */
	public boolean ok() {
		try {
			// A parse failure keeps the dialog open so the text can be corrected.
			document = YFCDocument.parse(txtData.getText());
		} catch (Exception e) {
			// This is cleared so that an earlier successful parse does not survive a failed one.
			document = null;
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		closeDialog();
		return true;
	}

	/**
	 * The document of the text the user confirmed with OK; null after Cancel.
	 */
	public YFCDocument getDocument() {
		return document;
	}

	private void closeDialog() {
		// the frame's dialog closes when its form reports itself not visible
		firePropertyChange("visible", true, false);
	}
}
