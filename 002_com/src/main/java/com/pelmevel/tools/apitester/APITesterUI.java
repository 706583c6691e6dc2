/*
 * Builds a Swing window for logging in to a backend and calling its APIs, and passes every request
 * and result through the class-level methods of APITesterBE. The toolbar carries the API chooser,
 * the Call button, the commit checkbox and the login fields, and three text areas hold the request
 * XML, the template and the output. Picking an API fills the input area with that API's sample
 * XML. Login and Call run on worker threads. Each pushes the typed user name and password into
 * APITesterBE before calling login or runApi, so the backend always uses the current fields. The
 * File menu reads files into the input and template areas and writes the output area to a file.
 */
package com.pelmevel.tools.apitester;

import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

public class APITesterUI extends JFrame {

	/**
	 * Classpath resource for the window icon, resolved relative to this class by setImage; if
	 * loading fails, the frame keeps its default icon.
	 */
	static String iconPath = "/com/pelmevel/ycp/ui/icons/logo_window.gif";
	
	/**
	 * These constants are bundle keys, not display text: each is turned into visible text through
	 * ApiTesterG11N.getString.
	 */
	private static final String API_TESTER_TITLE = "Api_Tester";
	private static final String API_LABEL_NAMES = "Api_Name";
	private static final String CALL_API_BUTTON = "Call_Api";
	private static final String DB_COMMIT_CHECK_BOX = "DB_Commit";
	private static final String USER_NAME_LABEL = "User_Name";
	private static final String PASSWORD_LABEL = "Password";
	private static final String LOGIN_BUTTON = "Login";
	private static final String API_TESTER_FILE_MENU = "File";
	private static final String OPEN_INPUT_FILE_MENU = "Open_Input";
	private static final String OPEN_TEMPLATE_FILE_MENU = "Open_Template";
	private static final String SAVE_OUTPUT_FILE_MENU = "Save_Output";
	private static final String EXIT_FILE_MENU = "Exit";
	
    /**
     * Key of the message written to the output area when Login is pressed with an empty user name.
     */
    private static final String USERNAME_VOID = "Please_Enter_User_Name";

	
    private JButton buttonLogin;

    private JButton buttonRunApi;

    /**
     * Read on every Call and passed to APITesterBE.setDoCommit; it starts selected.
     */
    private JCheckBox chkBoxDBCommit;

    /**
     * Its items come from APITesterBE.getApis once, at construction. The selected item is both the
     * API name given to runApi and the key used to prefill the input area.
     */
    private JComboBox comboBoxApiNames;

    private JPanel jPanel1;

    private JToolBar jToolBar1;

    private JLabel labelPassword;

    private JLabel labelUserName;

    private JLabel lableApiNames;

    private JMenuBar menuBar;

    private JMenu menuFile;

    private JMenuItem menuItemExit;

    private JMenuItem menuItemOpenInput;

    private JMenuItem menuItemOpenTemplate;

    private JMenuItem menuItemSaveoutput;

    private JPanel panelOuter;

    private JPasswordField passwordField;

    private JScrollPane scrollPaneInput;

    private JScrollPane scrollPaneOutput;

    private JScrollPane scrollPaneTemplate;

    private JSplitPane splitPaneInner;

    private JSplitPane splitPaneOuter;

    /**
     * Request XML sent as the second argument of runApi; it is overwritten whenever the API
     * selection changes.
     */
    private JTextArea textAreaInput;

    /**
     * Shows "Please wait" placeholders, login and API results or exception messages; Save Output
     * writes exactly this text.
     */
    private JTextArea textAreaOutput;

    /**
     * Template text sent as the third argument of runApi; only the File menu and the user change
     * it.
     */
    private JTextArea textAreaTemplate;

    private JTextField textFieldUserName;

    /** Creates new form APITesterUI */

    public APITesterUI() {

        // initComponents ends with pack(), so the frame is fully built and sized before main makes
        // it visible.
        initComponents();

        setImage();


    }

    /**

     * This method is called from within the constructor to initialize the form.

     */

    private void initComponents() {

        jPanel1 = new JPanel();

        splitPaneOuter = new JSplitPane();

        panelOuter = new JPanel();

        splitPaneInner = new JSplitPane();

        scrollPaneInput = new JScrollPane();

        textAreaInput = new JTextArea();

        scrollPaneTemplate = new JScrollPane();

        textAreaTemplate = new JTextArea();

        scrollPaneOutput = new JScrollPane();

        textAreaOutput = new JTextArea();

        jToolBar1 = new JToolBar();

        lableApiNames = new JLabel();

        comboBoxApiNames = new JComboBox();

        buttonRunApi = new JButton();

        chkBoxDBCommit = new JCheckBox();

        labelUserName = new JLabel();

        textFieldUserName = new JTextField();

        labelPassword = new JLabel();

        passwordField = new JPasswordField();

        buttonLogin = new JButton();

        menuBar = new JMenuBar();

        menuFile = new JMenu();

        menuItemOpenInput = new JMenuItem();

        menuItemOpenTemplate = new JMenuItem();

        menuItemSaveoutput = new JMenuItem();

        menuItemExit = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        setTitle(ApiTesterG11N.getString(API_TESTER_TITLE));

        setForeground(java.awt.Color.white);

        // Clears any icon list; setImage later sets the single icon from the classpath.
        setIconImages(null);

        // Vertical outer split: the input and template panel sits on top and the output sits
        // below, with the divider 250 px from the top.
        splitPaneOuter.setDividerLocation(250);

        splitPaneOuter.setDividerSize(6);

        splitPaneOuter.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        splitPaneOuter.setOneTouchExpandable(true);

        // Horizontal inner split: input on the left and template on the right, with the divider
        // 350 px from the left.
        splitPaneInner.setDividerLocation(350);

        splitPaneInner.setDividerSize(6);

        splitPaneInner.setOneTouchExpandable(true);

        textAreaInput.setColumns(20);

        textAreaInput.setRows(5);

        scrollPaneInput.setViewportView(textAreaInput);

        splitPaneInner.setLeftComponent(scrollPaneInput);

        textAreaTemplate.setColumns(20);

        textAreaTemplate.setRows(5);

        scrollPaneTemplate.setViewportView(textAreaTemplate);

        splitPaneInner.setRightComponent(scrollPaneTemplate);

        GroupLayout panelOuterLayout = new GroupLayout(panelOuter);

        panelOuter.setLayout(panelOuterLayout);

        panelOuterLayout.setHorizontalGroup(
            panelOuterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelOuterLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splitPaneInner, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
                .addContainerGap())
        );

        panelOuterLayout.setVerticalGroup(
            panelOuterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelOuterLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splitPaneInner, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addContainerGap())
        );

        splitPaneOuter.setTopComponent(panelOuter);

        textAreaOutput.setColumns(20);

        textAreaOutput.setRows(5);

        scrollPaneOutput.setViewportView(textAreaOutput);

        // On a vertical split the "right" component is placed at the bottom, so the output fills
        // the lower pane.
        splitPaneOuter.setRightComponent(scrollPaneOutput);

        jToolBar1.setFloatable(false);

        jToolBar1.setRollover(true);

        lableApiNames.setText(ApiTesterG11N.getString(API_LABEL_NAMES));

        jToolBar1.add(lableApiNames);

        // The model is built once here, so a change in the backend's API list is not shown until
        // the window is recreated.
        comboBoxApiNames.setModel(new DefaultComboBoxModel(APITesterBE.getApis()));

        // The listener is added after the model is set, so the first API's sample input is not
        // loaded until the user makes a selection.
        comboBoxApiNames.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                comboBoxApiNamesActionPerformed(evt);

            }

        });

        jToolBar1.add(comboBoxApiNames);

        buttonRunApi.setText(ApiTesterG11N.getString(CALL_API_BUTTON));

        buttonRunApi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                buttonRunApiActionPerformed(evt);

            }

        });

        jToolBar1.add(buttonRunApi);

        chkBoxDBCommit.setSelected(true);

        chkBoxDBCommit.setText(ApiTesterG11N.getString(DB_COMMIT_CHECK_BOX));

        jToolBar1.add(chkBoxDBCommit);

        labelUserName.setText(ApiTesterG11N.getString(USER_NAME_LABEL));

        jToolBar1.add(labelUserName);

        textFieldUserName.setMinimumSize(new java.awt.Dimension(80, 20));

        textFieldUserName.setPreferredSize(new java.awt.Dimension(6, 10));

        // This handler and the password field's handler are empty, so pressing Enter in either
        // field triggers nothing; only the Login button logs in.
        textFieldUserName.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                textFieldUserNameActionPerformed(evt);

            }

        });

        jToolBar1.add(textFieldUserName);

        labelPassword.setText(ApiTesterG11N.getString(PASSWORD_LABEL));

        jToolBar1.add(labelPassword);

        passwordField.setMaximumSize(new java.awt.Dimension(2147483647, 214748));

        passwordField.setMinimumSize(new java.awt.Dimension(80, 20));

        passwordField.setPreferredSize(new java.awt.Dimension(6, 10));

        passwordField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                passwordFieldActionPerformed(evt);

            }

        });

        jToolBar1.add(passwordField);

        buttonLogin.setText(ApiTesterG11N.getString(LOGIN_BUTTON));

        buttonLogin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                buttonLoginActionPerformed(evt);

            }

        });

        jToolBar1.add(buttonLogin);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);

        jPanel1.setLayout(jPanel1Layout);

        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(splitPaneOuter)
                    .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The toolbar is fixed at 25 px high, and the outer split pane takes all remaining
        // vertical space (at least 442 px by default).
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(splitPaneOuter, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
                .addContainerGap())
        );

        menuFile.setMnemonic('f');

        menuFile.setText(ApiTesterG11N.getString(API_TESTER_FILE_MENU));

        menuItemOpenInput.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,

        ActionEvent.CTRL_MASK));

        menuItemOpenInput.setMnemonic('o');

        menuItemOpenInput.setText(ApiTesterG11N.getString(OPEN_INPUT_FILE_MENU));

        menuItemOpenInput.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                menuItemOpenInputActionPerformed(evt);

            }

        });

        menuFile.add(menuItemOpenInput);

        menuItemOpenTemplate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,

        ActionEvent.CTRL_MASK));

        menuItemOpenTemplate.setMnemonic('s');

        menuItemOpenTemplate.setText(ApiTesterG11N.getString(OPEN_TEMPLATE_FILE_MENU));

        menuItemOpenTemplate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                menuItemOpenTemplateActionPerformed(evt);

            }

        });

        menuFile.add(menuItemOpenTemplate);

        menuItemSaveoutput.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,

        ActionEvent.CTRL_MASK));

        menuItemSaveoutput.setMnemonic('a');

        menuItemSaveoutput.setText(ApiTesterG11N.getString(SAVE_OUTPUT_FILE_MENU));

        menuItemSaveoutput.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                menuItemSaveoutputActionPerformed(evt);

            }

        });

        menuFile.add(menuItemSaveoutput);

        menuItemExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,

        ActionEvent.CTRL_MASK));

        menuItemExit.setMnemonic('x');

        menuItemExit.setText(ApiTesterG11N.getString(EXIT_FILE_MENU));

        menuItemExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                menuItemExitActionPerformed(evt);

            }

        });

        menuFile.add(menuItemExit);

        menuBar.add(menuFile);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());

        getContentPane().setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame from the layouts' preferred sizes, for example the inner split's 748 px
        // default width plus container gaps.
        pack();
    }

    /**
     * Asks the backend to close, then terminates the JVM. Exit happens even when close throws,
     * because the finally block runs after the catch's return.
     */
    private void menuItemExitActionPerformed(ActionEvent evt) {

        try {

            APITesterBE.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            System.exit(0);
        }

    }

    /**
     * Loads the chosen file into the input area through APITesterBE.readFile. Cancelling changes
     * nothing. On IOException the old text stays, but the caret still moves to the top.
     */
    private void menuItemOpenInputActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        int retVal = fc.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File selectedfile = fc.getSelectedFile();
            try {
                textAreaInput.setText(APITesterBE.readFile(selectedfile.getAbsolutePath()));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            textAreaInput.setCaretPosition(0);
        }
    }

    /**
     * Same flow as Open Input, but the file's text replaces the template area.
     */
    private void menuItemOpenTemplateActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        int retVal = fc.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {

            File selectedfile = fc.getSelectedFile();
            try {
                textAreaTemplate.setText(APITesterBE.readFile(selectedfile.getAbsolutePath()));

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            textAreaTemplate.setCaretPosition(0);
        }
    }

    private void menuItemSaveoutputActionPerformed(ActionEvent evt) {
        // Fallback path used only when the chooser returns no file: the separator plus "temp",
        // which is "/temp" on Unix.
        String filename = File.separator + "temp";
        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        int retVal = fc.showSaveDialog(this);
        File selFile = fc.getSelectedFile();
        if (selFile != null) {
            filename = selFile.getAbsolutePath();
        }
        // Writes only when the dialog was approved; write failures are printed and the user is not
        // told.
        if (retVal == JFileChooser.APPROVE_OPTION) {
            try {
                APITesterBE.writeFile(filename, textAreaOutput.getText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs the API call on a new thread so the window stays responsive while the backend works.
     */
    private void buttonRunApiActionPerformed(ActionEvent evt) {
        Thread th = new Thread() {
            public void run() {

                try {
                    // Credentials are re-sent on every call, so a run uses whatever is currently
                    // typed, even if Login was never pressed.
                    APITesterBE.setUserName(textFieldUserName.getText());
                    APITesterBE.setPassword(passwordField.getText());

                    APITesterBE.setDoCommit(chkBoxDBCommit.isSelected());

                    // Stays empty if runApi returns nothing. If runApi fails, this becomes the
                    // exception's localized message, so errors appear in the output area instead
                    // of a dialog.
                    String apiOutput = "";
                    try {
                        // With an empty combo box getSelectedItem returns null; the resulting
                        // exception is caught below and its message is shown.
                        apiOutput = APITesterBE.runApi(comboBoxApiNames.getSelectedItem().toString(),

                        textAreaInput.getText(),

                        textAreaTemplate.getText());
                    } catch (Exception e) {
                        apiOutput = e.getLocalizedMessage();
                        e.printStackTrace();
                    }

                    textAreaOutput.setText(apiOutput);
                    // The button is re-enabled only on this path. If the outer catch is reached,
                    // it stays disabled.
                    buttonRunApi.setEnabled(true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Disabled before the thread starts, so a second click cannot begin another run until this
        // one finishes.
        buttonRunApi.setEnabled(false);

        textAreaOutput.setText("Please Wait...");
        th.start();
    }

    private void passwordFieldActionPerformed(ActionEvent evt) {
    }

    private void textFieldUserNameActionPerformed(ActionEvent evt) {
    }

    /**
     * Clears the input area, fetches the selected API's sample input XML from the backend, then
     * parses it and writes it back through YFCDocument.getString.
     */
    private void comboBoxApiNamesActionPerformed(ActionEvent evt) {

        try {

            textAreaInput.setText("");
            String selectAPI = comboBoxApiNames.getSelectedItem().toString();
            String inputXML = APITesterBE.getInputXML(selectAPI);

            // An empty or missing sample leaves the input area blank. If parsing fails, the
            // exception is printed and the area also stays blank.
            if (!YFCUtils.isVoid(inputXML)) {
                YFCDocument doc = YFCDocument.getDocumentFor(inputXML);

                textAreaInput.setText(doc.getString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in on a worker thread. Every exit path re-enables Login, the API chooser and Call, so
     * the controls disabled below are always restored.
     */
    private void buttonLoginActionPerformed(ActionEvent evt) {
        Thread th = new Thread() {
            public void run() {
                try {
                    // Refuses to contact the backend without a user name and shows the localized
                    // prompt instead.
                    if (YFCCommon.isVoid(textFieldUserName.getText())) {
                        textAreaOutput.setText(ApiTesterG11N.getString(USERNAME_VOID));
                        buttonLogin.setEnabled(true);
                        comboBoxApiNames.setEnabled(true);
                        buttonRunApi.setEnabled(true);
                        return;
                    }
                    APITesterBE.setUserName(textFieldUserName.getText());
                    APITesterBE.setPassword(passwordField.getText());

                    // The backend's login result text is shown as is in the output area.
                    String loginOutput = APITesterBE.login();

                    buttonLogin.setEnabled(true);
                    textAreaOutput.setText(loginOutput);
                    comboBoxApiNames.setEnabled(true);
                    buttonRunApi.setEnabled(true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    textAreaOutput.setText(ex.getLocalizedMessage());
                    buttonLogin.setEnabled(true);
                    comboBoxApiNames.setEnabled(true);
                    buttonRunApi.setEnabled(true);
                }
            }
        };

        // All three controls are disabled until the thread ends, so no API call or second login
        // can overlap this login.
        textAreaOutput.setText("Please wait...");

        buttonLogin.setEnabled(false);

        buttonRunApi.setEnabled(false);

        comboBoxApiNames.setEnabled(false);

        th.start();
    }

    /**
     * Switches to the platform's native look and feel; on failure the stack trace is printed and
     * Swing's default remains.
     */
    private static void setOSLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String args[]) {

        try {
            // The look and feel must be set before any component is created, or the frame would be
            // drawn with the default one.
            setOSLookAndFeel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {

                new APITesterUI().setVisible(true);

            }

        });

    }

    /**
     * Loads the window icon from iconPath on the classpath. Any failure, such as a missing
     * resource, is silently ignored.
     */
    private void setImage() {
        try {
            ImageIcon imageIcon = new ImageIcon(getClass().getResource(iconPath));
            setIconImage(imageIcon.getImage());
        } catch (Exception ex) {
        }
    }

}
