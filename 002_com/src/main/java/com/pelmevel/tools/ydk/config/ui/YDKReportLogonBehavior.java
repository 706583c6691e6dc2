/*
 * Drives the logon dialog for a report import: it picks a target database, checks credentials and
 * an import file, test-connects, then opens an analysis form. init reads configuration once and
 * sets the usepassphrase flag, which later shapes the combo handler, the connection check and the
 * file validation. It also fills the target combo from the "configsynch/TargetDatabases"
 * preference. The OK path runs validateOK, then connectOK, which fills a fresh
 * ConfigRuntimeParameters. That object then goes to a ConfigSyncMaster handed to a new or reused
 * SynchronizationAnalysis form.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDataSource;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigXMLContext;
import com.pelmevel.tools.ydk.config.XMLMetadata;
import com.pelmevel.tools.ydk.config.ie.IEFactory;
import com.pelmevel.tools.ydk.util.ui.ComboRestorer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/*
    control behavior for the target connection logon form of the report import
*/
public class YDKReportLogonBehavior extends YFCBehavior {

	/**
	 * Set in init; every handler below reads it, so init must run before any event arrives.
	 */
	private YDKReportLogon myForm;
    /**
     * Decided once in init; when false the passphrase widgets are removed and XML targets get
     * their credential fields cleared and disabled.
     */
    private boolean usepassphrase = false;

    ConfigRuntimeParameters oSync = new ConfigRuntimeParameters();
    
	public YDKReportLogonBehavior() {
	    super();
	}

    /** Initalize the behavior instance */
    public void init(Object obj) {
        
        // The returned value is discarded; the call is made before the key-name map is read.
        ConfigSyncMaster.getConfig();
        // Passphrase mode is on whenever at least one key name is registered with the
        // import/export factory.
        usepassphrase = !IEFactory.getInstance().getKeyNameMap().isEmpty();

        myForm = (YDKReportLogon) getForm();
        myForm.setTitle(getString("Logon"));

        myForm.cmdTargetLookup.setText("...");
        myForm.cmdReportFileLookup.setText("...");        
        
        // The components are removed from the panel rather than hidden, so they take no layout
        // space when passphrase mode is off.
        if ( !usepassphrase ) {
        	myForm.pnlReportFile.remove(myForm.lblPassphrase);
            myForm.pnlReportFile.remove(myForm.txtPassphrase);
        }
        
        // The combo is filled before Enter is bound, so the list is already in place by the time
        // the user can press Enter to confirm.
        populateModel();
        
        /* register ENTER key */
        getForm().registerKeyboardAction(new AbstractAction() {
				public void actionPerformed(ActionEvent ev) {
                    // Enter runs the same path as the OK button, including blocking the screen and
                    // validation.
                    cmdOKActionPerformed(ev);
				}
			},
			KeyStroke.getKeyStroke('\n'),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     *  populate combos and login textfields from the preferences
     */
    private void populateModel() {

        // The preference element holds Database children whose Name attributes become the combo
        // entries.
        YFCElement TargetDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases");
        populateTargetCombo(TargetDBList);
    }

    /**
     * The ComboRestorer captures the current selection and password before the list is cleared, so
     * reloading after the maintenance dialog keeps what the user had entered; TargetDBList must be
     * non-null because it is dereferenced directly.
     */
    private void populateTargetCombo(YFCElement TargetDBList) {

        // save old target text field values
        ComboRestorer tgtInfo = new ComboRestorer(myForm.cmbTargetDB, myForm.txtTargetPassword);

        // clear previous combo selections
        myForm.cmbTargetDB.removeAllItems();

        YFCNodeList olst  = TargetDBList.getElementsByTagName("Database");

        // fill in the combo with database names
        for( int i=0; i< olst.getLength(); i++) {
            YFCElement oEle = (YFCElement) olst.item(i);
            // Only the name string goes into the combo; the other handlers resolve the full
            // element again by that name through ConfigCommonUtils.findDatabase.
            myForm.cmbTargetDB.addItem(oEle.getAttribute("Name"));
        }

        myForm.cmbTargetDB.setEnabled(true);

        // restore the userid and password
        tgtInfo.restore();
    }

    /** Event handler registration */
    public EventHandler[] getEventHandlers() {
        // Each entry ties a form component's action event to a handler named by string, so these
        // strings must match the public method names below.
        return new EventHandler[] {
            new EventHandler("cmdOK",  "cmdOKActionPerformed", "action", "actionPerformed"),
            new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"),
            new EventHandler("cmbTargetDB", "cmbTargetDBActionPerformed", "action", "actionPerformed"),
            new EventHandler("cmdTargetLookup", "cmdTargetLookupActionPerformed", "action", "actionPerformed"),
            new EventHandler("cmdReportFileLookup", "cmdReportFileLookupActionPerformed", "action", "actionPerformed")
        };
    }

    /**
     * Look up for ydkexport.xml file
     */
    public void cmdReportFileLookupActionPerformed(ActionEvent evt) {

    	 JFileChooser fc = new JFileChooser();

         // don't allow any other types. ONLY ydkexport.xml
         FileFilter exportFile = new javax.swing.filechooser.FileFilter() {
             public boolean accept(File f) {
                 // Directories are accepted so the user can navigate; the file name is compared
                 // case-insensitively, so "YDKEXPORT.XML" also passes.
                 return ( f.isDirectory() || f.getName().equalsIgnoreCase("ydkexport.xml") );
             }
             public String getDescription() {
                 return "ydkexport.xml";
             }
          };

          fc.setFileFilter(exportFile);

          // The chooser starts where the text field points: the parent folder for an existing
          // file, the folder itself for an existing directory, otherwise the default location.
          if (!YFCCommon.isVoid(myForm.txtReportFile.getText())) {

              File existing = new File(myForm.txtReportFile.getText());

              if (existing.isFile()) {
                  fc.setCurrentDirectory(existing.getParentFile());
              } else if (existing.isDirectory()) {
                  fc.setCurrentDirectory(existing);
              }
          }

          fc.setDialogTitle("Select ydkexport file for import");

          if (fc.showOpenDialog(myForm) == JFileChooser.APPROVE_OPTION) {
              File importFile = fc.getSelectedFile();
              // The absolute path is written back; the field may end up holding a file or a
              // directory, and both forms are handled later.
              myForm.txtReportFile.setText(importFile.getAbsolutePath());
          }
    }

    /**
     * If the target database is one of the XML databases, enable/disable the database and password
     * fields.
     *
     * @param evt           event instance
     */
    public void cmbTargetDBActionPerformed(ActionEvent evt) {

        // find the selected data source then handle XML specific processing.
        YFCElement oDB = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());

        // A null result (no selection or unknown name) leaves every field unchanged.
        if ( oDB!=null ) {

            boolean isXML = "XML".equalsIgnoreCase(oDB.getAttribute("dbType"));

            // Without passphrase mode, an XML target needs no credentials, so all four fields are
            // emptied and locked.
            if ( !usepassphrase && isXML ) {

                myForm.txtTargetUserId.setText("");
                myForm.txtTargetPassword.setText("");

                myForm.txtTargetHttpUserId.setText("");
                myForm.txtTargetHttpPassword.setText("");

                myForm.txtTargetUserId.setEnabled(false);
                myForm.txtTargetPassword.setEnabled(false);

                myForm.txtTargetHttpUserId.setEnabled(false);
                myForm.txtTargetHttpPassword.setEnabled(false);

            } else {

                // User ids are locked for XML targets, but passwords stay editable; with
                // passphrase mode an XML target's password is later treated as a passphrase in
                // connectOK.
                myForm.txtTargetUserId.setEnabled(!isXML);
                myForm.txtTargetPassword.setEnabled(true);

                myForm.txtTargetHttpUserId.setEnabled(!isXML);
                myForm.txtTargetHttpPassword.setEnabled(true);

                myForm.txtTargetUserId.setText(isXML ? "" : oDB.getAttribute("user"));
                myForm.txtTargetHttpUserId.setText(isXML ? "" : oDB.getAttribute("httpuser"));

                // A stored password only overwrites the field when it is non-empty, so a typed
                // password survives switching to a database with none stored.
                if ( !YFCCommon.isVoid(oDB.getAttribute("password")) ) {
                    myForm.txtTargetPassword.setText(oDB.getAttribute("password"));
                }

                if ( !YFCCommon.isVoid(oDB.getAttribute("httppassword")) ) {
                    myForm.txtTargetHttpPassword.setText(oDB.getAttribute("httppassword"));
                }
            }

        }
    }


    /**
     * Store the form settings and construct the Synchronization Analysis form.
     *
     * @param evt           event instance
     */
    public void cmdOKActionPerformed(ActionEvent evt) {

        // The screen is blocked here and released only on the failure branch and before the early
        // return for a missing file; on success the form is closed instead.
        YDKConfig.getInstance().getFrame().blockScreen();

        // A new parameter object is made for each OK press; connectOK fills in its target settings
        // and passphrase.
        ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();

        // The && order means connectOK, with its test connection, only runs once the field checks
        // have passed.
        if ( validateOK() && connectOK(oConnParams) ) {

            // verify that the file exists and can be read
           Map ed = new HashMap();

           File importFile = new File(myForm.txtReportFile.getText());
           // A directory is expanded the same way as in validateReportFile, e.g. "/exports"
           // becomes "/exports/ydkexport.xml".
           if ( importFile.isDirectory() ) {
        	   importFile = new File(importFile, "ydkexport.xml");
           }
           
           // This branch releases the screen itself before returning, because the dialog stays
           // open for the user to correct the path.
           if ( !importFile.isFile() || !importFile.canRead() ) {
        	   JOptionPane.showMessageDialog(myForm,
        			   getString("Import_File_Not_Found") + "\n" + importFile,
        			   getString("Error_Title"),
        			   JOptionPane.ERROR_MESSAGE);
        	   YDKConfig.getInstance().getFrame().releaseScreen();
        	   return;
           }

           oConnParams.setPrefs(YDKConfig.getInstance().getPref("configsynch", "Settings"));

           ConfigSyncMaster oCfgMaster = new ConfigSyncMaster();
           oCfgMaster.setRuntimeParams(oConnParams);

           // The map carries the sync master and the resolved file to the new form; it is only
           // used when a new form is created.
           ed.put("ConfigMaster", oCfgMaster);

           ed.put("InputFile", importFile);

           String frmKey = null;

           // Example: with no source and a target named "PROD" the key is "Explorer_null_PROD";
           // with source "DEV" it is "ExplorerDEVPROD".
           if ( oConnParams.getSourceConnectionParams() == null ) {
               frmKey = "Explorer_null_" +oConnParams.getTargetConnectionParams().getAttribute("Name");
           } else {
               frmKey = "Explorer" + oConnParams.getSourceConnectionParams().getAttribute("Name")
                       + oConnParams.getTargetConnectionParams().getAttribute("Name");
           }
           YFCPanel mainForm = YDKConfig.getInstance().getFrame().getForm(frmKey);

           // An open form with the same key is shown again instead of a second one being built.
           if ( mainForm==null ) {
               mainForm = YDKConfig.getInstance().getFrame().newForm("SynchronizationAnalysis", ed);
           }

           YDKConfig.getInstance().getFrame().showForm(mainForm);

           // On success the dialog closes instead of calling releaseScreen.
           myForm.close();
        } else {
           YDKConfig.getInstance().getFrame().releaseScreen();
        }
    }

    /**
     * Test-connects to the selected target with the typed passwords and, only on success, stores
     * the target element and passphrase in oConnParams.
     */
    private boolean connectOK(ConfigRuntimeParameters oConnParams) {

        // create a dummy document to hold the lookup values for validation
        YFCDocument dummy = YFCDocument.createDocument("Dummy");

        // validateOK has already rejected a null result, so targetEle is expected to be present
        // here.
        YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());

        // The typed passwords are set on the element imported into the dummy document, not on
        // targetEle itself.
        YFCElement connectTargetEle = dummy.importNode(targetEle, true);

        connectTargetEle.setAttribute("password", String.valueOf(myForm.txtTargetPassword.getPassword()));

        connectTargetEle.setAttribute("httppassword", String.valueOf(myForm.txtTargetHttpPassword.getPassword()));

        YDKConfig.getInstance().getFrame().setMessage(" ");

        // The external data source is cleared during the test and restored in the finally block on
        // every exit, including the early false return.
        JDBCService.setExternalDataSource(null);

        try {

            ConfigContext ctx = ConfigRuntimeParameters.getContext(connectTargetEle);

            // For an XML target whose passphrase is new, the user must confirm the typed password;
            // declining returns false.
            if ( ctx.isXMLSource() && usepassphrase ) {

                if ( ( (ConfigXMLContext)ctx).isNewPassphrase() ) {

                    // get confirmation from user
                    String pass = new String(myForm.txtTargetPassword.getPassword());
                    if ( !YDKUIUtil.confirmPassword(myForm, pass)) {
                        return false;
                    }
                }

            }

            ctx.close();

        } catch ( Exception ex ) {

            // A failure is reported three ways: on the frame's message line, in a popup, and
            // through the frame's exception handler with the exception.
            YDKConfig.getInstance().getFrame().setMessage(getString( "Connect_Failed"));

            getForm().getFrame().popupError(getString( "Connect_Failed"));

            getForm().getFrame().exceptionOccurred(ex, getString("Connect_Failed"));

            return false;

        } finally {

            JDBCService.setExternalDataSource(new ConfigDataSource());

        }

        // These values are stored only after a successful test, so cmdOK can read the target name
        // to build its form key.
        oConnParams.setSourcePassphrase(new String(myForm.txtPassphrase.getPassword()));
        oConnParams.setTargetConnectionParams(connectTargetEle);

        return true;
    }
    
    private void resetColors() {
    	
    	// This label colour is restored before each validation run.
    	Color normal = new Color(102, 102, 153);
    	 
        myForm.lblTargetDB.setForeground(normal);
        myForm.lblTargetUserId.setForeground(normal);
        myForm.lblTargetPassword.setForeground(normal);
        
    }

    /**
     * Simple validations to verify for required fields.
     */
    private boolean validateOK() {

    	// Colours are reset first so only the labels that fail this run are shown in red.
    	this.resetColors();
    	 
        YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());

        // Null when nothing is selected or the name has no matching Database element.
        if (targetEle == null) {
            JOptionPane.showMessageDialog(myForm,
                    getString("Select_Valid_Database"),
                    getString("Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
            myForm.cmbTargetDB.requestFocus();
            myForm.lblTargetDB.setForeground(Color.red);
            return false;
        }

        boolean isTargetXML = "XML".equalsIgnoreCase(targetEle.getAttribute("dbType"));

        // User id and password are required only for non-XML targets.
        if ( !isTargetXML ) {

            if ( !this.validateTextField(myForm.txtTargetUserId, myForm.lblTargetUserId) ||
                    !this.validateTextField(myForm.txtTargetPassword, myForm.lblTargetPassword) ) {
                return false;
            }
        }
        
        // The report file path is required for every target type.
        if ( !this.validateTextField(myForm.txtReportFile, myForm.lblReportFile) ) {
            return false;
        }

        return this.validateReportFile(isTargetXML);
    }

    // Validate a text field to check if data is entered
    private boolean validateTextField(JTextField txt, JLabel associatedLabel) {

        String tmp = txt.getText();

        // An empty field that is disabled passes, e.g. the locked credential fields of an XML
        // target.
        if ( YFCCommon.isVoid(tmp) && txt.isEnabled() ) {
            JOptionPane.showMessageDialog(myForm,
                    getString("Enter_Valid_Text"),
                    getString("Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
            txt.requestFocus();
            associatedLabel.setForeground(Color.red);
            return false;
        }

        return true;
    }

    // validate that the import file is readable and the passphrase matches it
    private boolean validateReportFile(boolean isTargetXML) {

        File importFile = new File(myForm.txtReportFile.getText());

        // A directory stands for the ydkexport.xml inside it.
        if ( importFile.isDirectory() ) {
        	importFile = new File(importFile, "ydkexport.xml");
        }
        
        if ( !importFile.isFile() || !importFile.canRead() ) {
        	  JOptionPane.showMessageDialog(myForm,
        			   getString("Import_File_Not_Found") + "\n" + importFile,
        			   getString("Error_Title"),
        			   JOptionPane.ERROR_MESSAGE);
        	  return false;
        } 

        if ( usepassphrase ) {
	        // The metadata is read from the folder that holds the import file.
	        XMLMetadata metadata = new XMLMetadata(importFile.getParent());
	        
	        // Only test the passphrase when one has already been set
	        if ( !metadata.isNewPassphrase() ) {
	
	        	 // A passphrase already set for the export must match the typed one; a new
	        	 // passphrase is not tested here.
	        	 if ( !metadata.testPassphrase(new String(myForm.txtPassphrase.getPassword() ))) {
	        		 JOptionPane.showMessageDialog(myForm,
	        				 getString("Incorrect_Passphrase_For_Import_File"),
	        				 getString("Error_Title"),
	        				 JOptionPane.ERROR_MESSAGE);
	        		  return false;
	        	 }
	        }
        }
        
        return true;
    }

    /** 
     * Handle the cancel button 
     */
    public void cmdCancelActionPerformed(ActionEvent evt) {
    	myForm.close();            
    }

    /**
     * maintain the predefined databases that are shown in the lookups
     */
    public void cmdTargetLookupActionPerformed(ActionEvent evt) {

        // After the dialog, populateModel re-reads the preferences and the ComboRestorer keeps the
        // user's current selection.
        YFCElement eDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases");
        showDBMaintForm("Target", eDBList);
        this.populateModel();
    }

    // show the dialog to maintain datasources
    private void showDBMaintForm(String title, YFCElement toMaintain) {
        
        Map ed = new HashMap();
        // These entries configure the generic XML editor form for the database list.
        ed.put("EditorId", "ConfigTransformations");
        ed.put("Title", getString(title));
        ed.put("ElementEditAllowed", "N");
        ed.put("XMLRoot", toMaintain);
        ed.put("ShowAttributeValue", "Y");
        
        YFCPanel rcfgDataEditor = YDKConfig.getInstance().getFrame().newForm("ConfigPreferencesXMLEditor", ed);
        rcfgDataEditor.setPreferredSize(new Dimension(400,300));

        YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor);
        // Preferences are saved once showDialog returns, before the caller reloads the combo from
        // them.
        YDKConfig.getInstance().savePrefs();
    }

}
