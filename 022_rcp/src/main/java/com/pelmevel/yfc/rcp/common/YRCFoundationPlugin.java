/*
 * Plugin activator that, while it is being constructed, registers itself with YRCPlatformUI along
 * with three themes, a bundle and four command files, and sets up the login dialog. For the login
 * dialog it loads border images for the call-center and store modules, a shell icon and a white
 * background. The static shared instance is set in the constructor and cleared in stop, so
 * getDefault returns null before construction and after stop. The registration steps run in order
 * inside one try block, so a failure skips every later step, but the exception is only traced and
 * construction still succeeds.
 */
package com.pelmevel.yfc.rcp.common;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This is the main activator class for the plugin.
 */

public class YRCFoundationPlugin extends AbstractUIPlugin {
    /**
     * Module keys passed to setLoginDialogueImages, so each module gets its own set of login
     * border images.
     */
    public static final String CALLCENTER_MODULE_ID = "ycd";

    public static final String STORE_MODULE_ID = "sop";

    //The shared instance.
    private static YRCFoundationPlugin plugin;

    /**
     * Prefix for the theme and bundle names registered below, for example ID + "_jade" gives
     * "com.pelmevel.yfc.rcp.common_jade".
     */
    private static final String ID = "com.pelmevel.yfc.rcp.common";

    /**
     * The constructor.
     */
    public YRCFoundationPlugin() {
        super();
        // Assigned before the try block, so getDefault returns this instance even if a
        // registration step below throws.
        plugin = this;
        try {
            YRCPlatformUI.registerPlugin(ID, this);
            YRCPlatformUI.registerTheme(ID + "_sapphire", ID);
            YRCPlatformUI.registerTheme(ID + "_jade", ID);
            YRCPlatformUI.registerTheme(ID + "_earth", ID);
            YRCPlatformUI.registerBundle(ID + "_bundle", ID);

            // Display.getDefault returns the default display and creates it when none exists yet.
            Display curDisp = Display.getDefault();
            Image topImg = new Image(curDisp,
                    this.getClass().getResourceAsStream(
                            "/icons/callcenter_splash_top.bmp"));
            Image rightImg = new Image(curDisp,
                    this.getClass().getResourceAsStream(
                            "/icons/callcenter_splash_right.bmp"));
            Image bottomImg = new Image(curDisp,
                    this.getClass().getResourceAsStream(
                            "/icons/callcenter_splash_bottom.bmp"));
            Image leftImg = new Image(curDisp,
                    this.getClass().getResourceAsStream(
                            "/icons/callcenter_splash_left.bmp"));
            // The arguments go in the order left, right, top, bottom, which differs from the order
            // the images were loaded in.
            YRCPlatformUI.setLoginDialogueImages(leftImg, rightImg,
                    topImg, bottomImg, CALLCENTER_MODULE_ID);
            // Display.getCurrent returns the display tied to the calling thread, or null when this
            // thread has none.
            curDisp = Display.getCurrent();
            topImg = new Image(curDisp, this.getClass().getResourceAsStream(
                    "/icons/store_login_top.bmp"));
            leftImg = new Image(curDisp, this.getClass().getResourceAsStream(
                    "/icons/store_login_left.bmp"));
            rightImg = new Image(curDisp, this.getClass()
                    .getResourceAsStream("/icons/store_login_right.bmp"));

            // The store module has no bottom image, so null takes that slot.
            YRCPlatformUI.setLoginDialogueImages(leftImg, rightImg,
                    topImg, null, STORE_MODULE_ID);


            Image shellImage = new Image(curDisp, this.getClass()
                    .getResourceAsStream("/icons/logo_window.gif"));
            YRCPlatformUI.setLoginDialogShellImage(shellImage);
            
            YRCPlatformUI.registerCommands("formdefinitions/alerts/YRCAlertDetails_commands",ID);
            YRCPlatformUI.registerCommands("formdefinitions/alerts/yrc_alertSearch_commands",ID);
            YRCPlatformUI.registerCommands("formdefinitions/common/yrc_findqueue_commands",ID);
            YRCPlatformUI.registerCommands("formdefinitions/common/yrc_finduser_commands",ID);

            // RGB components 255, 255, 255 make the login dialog background white.
            YRCPlatformUI.setLoginDialogueColor(255, 255, 255);
        } catch (Exception e) {
            // Any failure in the steps above is only traced and is not rethrown.
            YRCPlatformUI.trace(e);
        }
    }

    /**
     * This method is called upon plug-in activation
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /**
     * This method is called when the plug-in is stopped
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared after the superclass stop, so getDefault returns null once the plugin is
        // stopped.
        plugin = null;
    }

    /**
     * Returns the shared instance.
     */
    public static YRCFoundationPlugin getDefault() {
        return plugin;
    }


    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path.
     *
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Looks images up in "com.pelmevel.yfc.rcp.foundation", not in this plugin's ID, so paths
        // must be relative to that bundle.
        return AbstractUIPlugin.imageDescriptorFromPlugin(
                "com.pelmevel.yfc.rcp.foundation", path);
    }
}
