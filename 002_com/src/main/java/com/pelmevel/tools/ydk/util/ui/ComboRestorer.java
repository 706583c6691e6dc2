package com.pelmevel.tools.ydk.util.ui;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;

/**
 * Remembers the selected database of a combo box and the password typed for it, so that both can
 * be put back after the combo's list has been rebuilt.
 */
public class ComboRestorer {
	private final JComboBox combo;
	private final JPasswordField password;
	private final Object selected;
	private final char[] passwordText;

	public ComboRestorer(JComboBox combo, JPasswordField password) {
		this.combo = combo;
		this.password = password;
		// The selection and password are captured now. Create this before the list is rebuilt.
		this.selected = combo.getSelectedItem();
		this.passwordText = password.getPassword();
	}

	/** Reselects the remembered item if the rebuilt list still holds it, with its password. */
	public void restore() {
		// If nothing was selected, nothing is restored.
		if (selected == null) {
			return;
		}
		for (int i = 0; i < combo.getItemCount(); i++) {
			// Items are matched with equals. When no item matches, the selection and password stay
			// as the rebuild left them.
			if (selected.equals(combo.getItemAt(i))) {
				combo.setSelectedIndex(i);
				password.setText(new String(passwordText));
				return;
			}
		}
	}
}
