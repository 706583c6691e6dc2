package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.tools.ydk.util.YDKUtil;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;

/** Dialog and table helpers of the deployment screens. */
public class YDKUIUtil {

    /**
     * Asks for the passphrase of a new export twice. An empty one is taken only after the user
     * accepts the warning named by emptyWarningKey. Null when the user cancels or the two entries
     * differ.
     */
    public static String getNewPassphrase(Component parent, String emptyWarningKey) {
        String pass = askPassword(parent, YDKUtil.getStringFromBundles("Enter_Passphrase"));
        if (pass == null) {
            return null;
        }
        // An empty passphrase is not asked for a second time; it only needs the warning accepted.
        if (pass.length() == 0) {
            int answer = JOptionPane.showConfirmDialog(parent, YDKUtil.getStringFromBundles(emptyWarningKey),
                    YDKUtil.getStringFromBundles("Warning_Title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancelling the warning gives null, the same as cancelling the entry.
            return answer == JOptionPane.OK_OPTION ? pass : null;
        }
        return confirmPassword(parent, pass) ? pass : null;
    }

    /** Has the user enter the passphrase again; false (after telling so) when it differs. */
    public static boolean confirmPassword(Component parent, String pass) {
        String again = askPassword(parent, YDKUtil.getStringFromBundles("Confirm_Passphrase"));
        // Cancelling the second entry gives false with no message.
        if (again == null) {
            return false;
        }
        if (!again.equals(pass)) {
            JOptionPane.showMessageDialog(parent, YDKUtil.getStringFromBundles("Passphrases_Do_Not_Match"),
                    YDKUtil.getStringFromBundles("Error_Title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private static String askPassword(Component parent, String prompt) {
        // A new field for every prompt, 20 columns wide, so nothing typed earlier shows again.
        JPasswordField field = new JPasswordField(20);
        int answer = JOptionPane.showConfirmDialog(parent, new Object[] {prompt, field},
                YDKUtil.getStringFromBundles("Passphrase_Title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
    }

    /** Makes a cell being edited keep its value when the table loses the focus (a button is pressed). */
    public static void fixJTableEditor(JTable table) {
        // This is a Swing JTable client property: when the focus leaves the table, the edit is
        // stopped and its value kept, not dropped.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
