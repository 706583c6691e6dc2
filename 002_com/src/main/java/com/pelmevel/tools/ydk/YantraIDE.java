/*
 * Starts a desktop Swing frame for working with configuration data. main turns command-line
 * options into system properties and sets framework switches, then builds and shows the frame.
 * init checks that the pooled database can be reached, installs close handling, and loads
 * configuration, look and feel, icons and the menu definition from a classpath XML resource. Each
 * failure path and each window close ends in exitIDE, which may save preferences, runs cleanup and
 * stops the JVM.
 */
package com.pelmevel.tools.ydk;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseFrameUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.config.CleaningHelper;
import com.pelmevel.tools.ydk.config.YDKExceptionHandler;
import com.pelmevel.tools.ydk.config.YDKPropertyFactory;
import com.pelmevel.tools.ydk.config.YDKPropertyHelper;
import com.pelmevel.tools.ydk.config.ie.IEProxy;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCIconFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class YantraIDE extends YFCFrame {

    private static YFCLogCategory cat = YFCLogCategory.instance(YantraIDE.class);

    @Override
    public void init() {
        try {
            // Connecting the database
            Connection c = JDBCService.getConnection(Manager.getProperty("dbPool"), true);

            // The connection only proves the pool named by the dbPool property can reach the
            // database; it is closed at once. A null result becomes an exception so the catch
            // block below exits the application.
            if (c == null) {
                throw new RuntimeException("Cannot connect to database");
            }
            c.close();
            YDKPropertyHelper.setEnabled(true);
            BaseFrameUtil.forceUIPassphrase(true);

            // Close handling and pack run before configuration is loaded, so a window-closing
            // event during the later steps still goes through exitIDE.
            initComponents();
            initConfig();

            InputStream in = getClass().getResourceAsStream("/yantraide.xml");
            // exitIDE never returns because it calls System.exit, so parse is never reached with a
            // null stream.
            if (in == null) {
                System.out.println("yantraide.xml could not be located. It should be in ydkresources directory.");
                exitIDE(false);
            }
            YFCDocument appXml = YFCDocument.parse(in);
            // The menu is pruned before defineApplication so the removed entry never reaches the
            // application definition.
            filterMenu(appXml);
            defineApplication(appXml);
            // Form size
            setSize(1000, 700);

            // windowClosed fires when the frame is disposed rather than closed by the user, for
            // example by main when the config directory is missing; prefs are then saved before
            // exit.
            WindowAdapter windowListener = new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                    exitIDE(true);
                }
            };
            addWindowListener(windowListener);

        } catch (Exception ex) {
            ex.printStackTrace();
            exitIDE(false);
        }
    }

    /**
     * Edits the parsed document in place: each Menu whose ResourceKey is IEResourceLogon is
     * detached from its parent when IEProxy reports it is disabled; other menus are left alone.
     */
    private void filterMenu(YFCDocument appXml) {
        for (YFCElement child : appXml.getElementsByTagName("Menu")) {
            if ("IEResourceLogon".equals(child.getAttribute("ResourceKey")) && !IEProxy.isEnabled()) {
                child.getParentElement().removeChild(child);
            }
        }
    }

    /**
     * Every function id is granted, so no menu or action is hidden by permissions.
     */
    @Override
    public boolean hasPermission(String funcId) {
        return true;
    }

    private void initConfig() {
        try {
            // A false result from YDKMainUtils.init exits without saving preferences.
            if (!YDKMainUtils.init(this)) {
                exitIDE(false);
            }
            loadIcons();
            setTitle(getString(YDKConfig.getInstance().getTitle()));
            YFCElement themeEle = YDKConfig.getInstance().getThemeElement();
            YFCTheme theme;
            // A theme element in the configuration overrides the default YFCTheme.
            if (themeEle != null) {
                theme = new YFCTheme(themeEle);
            } else {
                theme = new YFCTheme();
            }
            MetalLookAndFeel mlf = new YFCLookAndFeel();
            // The Metal theme is static and must be set before the look and feel is installed;
            // updateComponentTreeUI then restyles components that already exist.
            MetalLookAndFeel.setCurrentTheme(theme);
            UIManager.setLookAndFeel(mlf);
            SwingUtilities.updateComponentTreeUI(this);

            // fix for themes
            titleBar.updateUI();
            dockTitleBar.updateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
            exitIDE(false);
        }
    }

    public void loadIcons() {
        YFCIconFactory ic = new YFCIconFactory("/webpages/yfscommon/yantraicons", getYFCLocale().getLocale(), true);
        setIconFactory(ic);
        // Only an ImageIcon exposes getImage, so any other icon type leaves the default window
        // icon.
        if (getIcon("com/pelmevel/ycp/ui/icons/logo_window.gif") instanceof ImageIcon) {
            setIconImage(((ImageIcon) getIcon("com/pelmevel/ycp/ui/icons/logo_window.gif")).getImage());
        }
    }

    /**
     * Asks the listLocale entity API for all locales and marks the configured locale code as
     * DefaultLocale before initialising YFCLocale. If that code matches no listed locale,
     * getYFCLocale is null and the IDE exits. A null result from the API changes nothing.
     */
    private void setLocale() {
        YFCDocument input = YFCDocument.createDocument("Locale");
        YFCDocument localeDoc = YDKConfig.getInstance().callEntityApi(YDKConfig.getInstance().createContext(),
                "listLocale", input, input.getDocumentElement());

        if (!YFCObject.isNull(localeDoc)) {
            YFCElement localeElement = localeDoc.getDocumentElement();
            localeElement.setAttribute("DefaultLocale", YDKConfig.getInstance().getLocaleCode());
            YFCLocale.init(localeElement);
            setYFCLocale(YFCLocale.getDefaultLocale());
            if (getYFCLocale() == null) {
                System.out.println("The value of locale in ydkbaseconfig.xml("
                        + YDKConfig.getInstance().getLocaleCode() + ") is invalid. Specify a valid value for the attribute.");
                exitIDE(false);
            }
        }
    }

    private void initComponents() {
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        pack();
    }

    private void exitForm(WindowEvent evt) {
        exitIDE(true);
    }

    /**
     * With save true, preferences are written before cleanup. The exit status is 0 on both normal
     * and failure paths.
     */
    private void exitIDE(boolean save) {
        if (save) {
            YDKConfig.getInstance().savePrefs();
        }

        CleaningHelper.cleanEverything();
        System.exit (0);
    }

    public static void main(String args[]) {
    	// These properties and settings are applied before the frame is constructed, so the
    	// framework sees them during startup.
    	System.setProperty("SCI_DISABLE_CTX_TXN", "true");
        System.setProperty("DEFAULT_SHADOW_COLUMNS", "N");
        YCPCacheSetup.disableCacheSetup(true);
        YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id", "false");
        YDKPropertyFactory.init();
        YDKExceptionHandler.init();

        // If the CONFIG_DB_DIR has been specified, then pass it through
        boolean isOk = true;
        // Each of the three flags consumes the next argument as its value. For example,
        // "-ConfigDbDir cfg" sets CONFIG_DB_DIR to cfg. Unknown arguments are ignored. A missing
        // value only clears isOk, so every bad option is reported before the single exit(1).
        for (int i = 0; i < args.length; i++) {
            if ("-ConfigDbDir".equals(args[i])) {
                i++;
                if (i < args.length) {
                    System.setProperty("CONFIG_DB_DIR", args[i]);
                } else {
                    System.err.println("Missing directory parameter for -ConfigDbDir");
                    isOk = false;
                }
            } else if ("-IgnoreMissingTables".equals(args[i])) {
                i++;
                if (i < args.length) {
                    System.setProperty("IGNORE_MISSING_TABLES", args[i]);
                } else {
                    System.err.println("Missing parameter for -IgnoreMissingTables");
                    isOk = false;
                }
            } else if ("-AppendOnly".equals(args[i])) {
                 i++;
                if (i < args.length) {
                    String val = args[i];
                    // The value must satisfy either Utils.isTrue or Utils.isFalse; anything else
                    // is rejected and not stored.
                    if (!Utils.isTrue(val) && !Utils.isFalse(val)) {
                        System.err.println("-AppendOnly must be set to Y or N");
                        isOk = false;
                    } else {
                        System.setProperty("AppendOnly", val);
                    }
                } else {
                    System.err.println("Missing parameter for -AppendOnly");
                    isOk = false;
                }

            }
        }
        if (!isOk) {
            System.exit(1);
        }

        File dir = null;
        // The property may come from -ConfigDbDir or from a -D setting given to the JVM.
        String configDir = System.getProperty("CONFIG_DB_DIR");
        if (!YFCCommon.isVoid(configDir)) {
            dir = new File(configDir);
        }

        YFCEntityDBHome.setSuppressSQLComment(true);
        YantraIDE mainForm = new YantraIDE();
        YCPUISystem.setFrame(mainForm);
        mainForm.show();

        // The directory is checked only after the frame is shown, so the error dialog has a
        // parent. Disposing the frame then triggers the windowClosed handling registered on it.
        if (!YFCCommon.isVoid(dir) && !dir.exists()) {
            String path = dir.getAbsolutePath();
            JOptionPane.showMessageDialog(mainForm,
                    "Config DB Directory " + path + " does not exist",
                    getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            mainForm.setVisible(false);
            mainForm.dispose();

        }
    }
}
