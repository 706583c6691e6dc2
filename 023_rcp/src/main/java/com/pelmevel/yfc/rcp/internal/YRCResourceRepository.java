package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCFileUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

/**
 * This singleton class is used to get handles to color, font, image resources
 * for displaying on the UI. It ensures that only one object is allocated per
 * requested resource, thereby, conserving memory and also improving performance
 * of the application. Be aware, however, that calling {@link #getColor},
 * {@link #getFont}, or {@link #getImage} does <b> NOT </b> create the actual color,
 * font, or image resources unless necessary.
 */
public class YRCResourceRepository implements IYRCDisposable
{

    /**
     * This is the singleton instance that is allocated at the time the class is
     * loaded.
     */
    private static YRCResourceRepository _instance = new YRCResourceRepository();

    /**
     * Maintains the color instances that have been requested by clients. If the
     * color instance is not in the repository, then a new color instance is
     * created and added to the repository using the RGB value as the key.
     */
    private Map colors;

    /**
     * Maintains the font instances that have been requested by clients. If the
     * font instance is not in the repository, then a new font instance is
     * created and added to the repository using the name, height, and style as
     * the key.
     */
    private Map fonts;

    /**
     * Maintains the image instances that have been requested by clients. If the
     * image instance is not in the repository, then a new image instance is
     * created and added to the repository using the URL as the key.
     */
    private Map images;

    /**
     * Maintains the cursor instances that have been requested by clients. If the
     * cursor instance is not in the repository, then a new cursor instance is
     * created and added to the repository using the cursor style as the key.
     */
    private Map cursors;

    /**
     * Maintains whether image exists on disk
     */
    private Map imgDiskCache;

    /**
     * Maintains entry for images added to the memory cache
     */
    private Map imgMemoryCache;

    /**
     * Map where each requested image and controls it needs to be applied are
     * mapped
     */
    private Map imgReferenceMap;

    private String imgCacheDir;

    public static YRCResourceRepository getInstance() {
        return YRCResourceRepository._instance;
    }

    /**
     * Private constructor to ensure that only one instance of this class is
     * allocated; i.e. this class is a singleton.
     */
    private YRCResourceRepository() {
        this.initializeResources();
        YRCPlatformUI.addDisposableObject(this);
        YRCFileUtils.init();
    }

    private void initializeResources()
    {
        this.colors = new HashMap();

        this.fonts = new HashMap();

        this.images = new HashMap();

        this.cursors = new HashMap();

        this.imgDiskCache = new HashMap();

        this.imgMemoryCache = new HashMap();

        this.imgReferenceMap = new HashMap();

        this.imgCacheDir = System.getProperty("imagecachedir");
        if (this.imgCacheDir != null) {
            // Both tests check for a forward slash, so a path ending in a backslash still gets "/"
            // appended.
            if (!this.imgCacheDir.endsWith("/") && !this.imgCacheDir.endsWith("/")) {
                this.imgCacheDir = this.imgCacheDir.concat("/");
            }
        } else {
            // Get Default Image Cache Directory
            this.imgCacheDir = System.getProperty("user.home") + "/" + "cachedImages" + "/";
        }

        // Create the image cache directory; fails if it already exists
        File imgCacheDir = new File(this.imgCacheDir);
        // mkdir creates only the last path element, so a missing parent directory also makes this
        // fail; either way the failure is only traced and startup continues.
        boolean success = imgCacheDir.mkdir();
        if (!success) {
            YRCPlatformUI.trace("Directory creation Failed");
        } else {
            YRCPlatformUI.trace("Image cache Directory created");
        }
    }

    /**
     * Returns a color instance using the specified RGB values.
     * 
     * @param red
     *            the amount of red in the color
     * @param green
     *            the amount of green in the color
     * @param blue
     *            the amount of blue in the color
     */
    public Color getColor(int red, int green, int blue)
    {
        RGB rgb = new RGB(red, green, blue);
        Color clr = (Color)this.colors.get(rgb);
        if (clr == null) {
            try {
                // Display.getCurrent() is null off the UI thread; any exception here is traced and
                // null is returned without caching, so a later call retries.
                clr = new Color(Display.getCurrent(), rgb);
                this.colors.put(rgb, clr);
            } catch (Exception ex) {
                YRCPlatformUI.trace(ex);
                clr = null;
            }
        }
        return clr;
    }

    /**
     * Returns a font instance using the specified name, height, style.
     * 
     * @param name
     *            the name of the font
     * @param height
     *            the height of the characters (in points)
     * @param style
     *            the style of the font (SWT.NORMAL, SWT.ITALIC, or SWT.BOLD)
     */
    public Font getFont(String name, int height, int style)
    {
        return this.getFont(name, height, style, false, false);
    }

    /**
     * Returns a Font instance using the specified parameters.
     * 
     * @param name
     *            the name of the font
     * @param height
     *            the height of the characters (in points)
     * @param style
     *            the style of the font (SWT.NORMAL, SWT.ITALIC, or SWT.BOLD)
     * @param strikeout
     *            whether or not the font should have a strikeout or not. Note
     *            that this is only supported on Windows. On other OS's this is
     *            ignored.
     * @param underline
     *            whether or not the font should be underlined or not. Note that
     *            this is only supported on Windows. On other OS's this is
     *            ignored.
     */
    Font getFont(String name, int height, int style, boolean strikeout, boolean underline)
    {
        // The key joins all five arguments with "|", so the same name and height with different
        // style or decoration flags map to separate Font objects, e.g. "Arial|10|1|false|true".
        String fontName = name + "|" + height + "|" + style + "|" + strikeout + "|" + underline;
        Font fnt = (Font)this.fonts.get(fontName);
        if (fnt == null) {
            // The FontData instance is created without underline and
            // strikeout attributes given that the default values would produce
            // regular characters. We then configure the underline and strikeout
            // attributes via reflection -- this should insulate us from
            // failures on platforms (i.e. non Windows platforms) that don't
            // support underline or strikeout and should ensure that our UIs
            // will work on all platforms. We will obviously not support the
            // underline or strikeout functionality on the non-Windows platforms
            // given that these are not supported by those platforms.
            FontData fd = new FontData(name, height, style);

            if (strikeout || underline) {
                try {

                    // Class.forName throws when the Windows-only class is absent, which the
                    // Throwable catch below absorbs, so the font is still built without the extra
                    // attributes.
                    Class logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT");

                    // If the LOGFONT class can't be resolved, the lookup above
                    // throws and the attributes are simply not applied.

                    Object logFont = FontData.class.getField("data").get(fd);

                    if (logFont != null && logFontClass != null) {

                        if (strikeout) {
                            logFontClass.getField("lfStrikeOut").set(logFont, new Byte((byte)1));
                        }

                        if (underline) {
                            logFontClass.getField("lfUnderline").set(logFont, new Byte((byte)1));
                        }

                    }

                } catch (Throwable e) {

                    // The reflection failure is only reported when tracing is on; otherwise it is
                    // silent.
                    if (YRCPlatformUI.isTraceEnabled()) {
                        YRCPlatformUI
                                .trace(
                                        "Unable to set underline or strikeout (probably on a non-Windows platform): ",
                                        e);
                    }

                }

            }

            // Reached both when reflection succeeded and when it failed, so a Font is always
            // cached for this key even if strikeout or underline could not be applied.
            fnt = new Font(Display.getCurrent(), fd);
            this.fonts.put(fontName, fnt);
        }
        return fnt;
    }

    /**
     * Returns an image instance using the specified url.
     * 
     * @param url
     *            the url of the image
     * @param pluginId
     *            the identifier of the plug-in which references the image
     */
    public Image getImage(String url, String pluginId)
    {
        // The cache key is pluginId followed by url with no separator, so two different pairs that
        // concatenate to the same text share one entry.
        Image img = (Image)this.images.get(pluginId + url);
        if (img == null) {
            Class cls = YRCPlatformUI.getPluginClass(pluginId);
            if (cls == null) {
                // An unregistered plugin id is an error for callers, unlike a missing resource,
                // which just yields null.
                throw new RuntimeException(YRCPlatformUI
                        .getFormattedString("plugin_not_registered", pluginId));
            }

            InputStream in = cls.getResourceAsStream(url);
            if (in != null) {

                try {
                    // The stream is closed only when Image construction succeeds; on an
                    // IOException it is left open and nothing is cached.
                    img = new Image(Display.getCurrent(), in);
                    this.images.put(pluginId + url, img);
                    in.close();
                } catch (IOException ex) {
                    YRCPlatformUI.trace(ex);
                    img = null;
                }
            }
        } else {
            // A cache hit is traced as a duplicate although the cached image is returned normally.
            YRCPlatformUI.trace("Duplicate image entry found for plugin: " + pluginId
                    + "  and image: " + url);
        }
        return img;
    }

    /**
     * This method initiates the image fetch from server for the specified image
     * filename and server identifier. Successfully fetched image will be
     * updated on the supplied control. This method uses the passed in control's
     * layout to derive width and height for the image. No resizing will be
     * attempted.
     * 
     * @param object
     *            Control on which image needs to be applied after fetch.
     * @param fileName
     *            Image file name to be fetched
     * @param sConfigName
     *            ImageServer name for which image needs to be fetched. If this
     *            is null/void default image server will be used. If neither of
     *            this is configured, this method is a No-op.
     * @param tableControl
     *            If control to apply image on is a table and column is
     *            supplied, update image fetch progress on the cell in the
     *            table. Otherwise, image cannot be applied to the Table.
     * @param columnIndex
     *            This is the index of column in the table to which the above
     *            parameter tableControl belongs.
     */
    public void applyServerImageToControl(Object object, String fileName, String sConfigName,
            Table tableControl, int columnIndex)
    {
        this.applyServerImageToControl(object, fileName, sConfigName, tableControl, columnIndex,
                -1, -1);
    }

    /**
     * This method initiates the image fetch from server for the specified image
     * filename and server identifier. Successfully fetched image will be
     * updated on the supplied control. If control to apply image on is a table
     * and column is supplied, update image fetch progress on the cell in the
     * table. Otherwise, image cannot be applied to the Table. The width and
     * height specified will be used to resize image. If width and height both
     * are set to -1, no resizing will be attempted. Ideally, these parameters
     * should be set when the control is a Table. If either of the parameter is
     * -1, then this method uses table control's layout to derive width and
     * height for the image. This method is a No-op if all the specified
     * parameters are not configured properly/consistently.
     * 
     * @param object
     * @param fileName
     * @param sConfigName
     * @param tableControl
     * @param columnIndex
     * @param width
     * @param height
     */
    public void applyServerImageToControl(Object object, String fileName, String sConfigName,
            Table tableControl, int columnIndex, int width, int height)
    {
        // Is config name specified properly? Otherwise, no-op
        sConfigName = this.getValidConfigName(sConfigName);
        // getValidConfigName returns null when neither the given nor the default "IMAGE" server is
        // configured, which makes this call a no-op.
        if (YRCPlatformUI.isVoid(sConfigName) || YRCPlatformUI.isVoid(fileName)) {
            return;
        }
        fileName = fileName.trim();
        // The key is the trimmed file name followed by the server name, e.g. "a.gif" and "IMAGE"
        // give "a.gif" + "IMAGE"; getImageKey builds the same form, so lookups elsewhere must pass
        // the pieces in this order.
        String imageKey = fileName.concat(sConfigName);

        // A disk-cache entry exists once a fetch has been recorded, whether or not the image was
        // found, so known names are never refetched here.
        if (this.imgDiskCache.containsKey(imageKey)) {

            YRCImageFetcher.applyImageToControl(object, fileName, sConfigName,
                    this.imgReferenceMap, this.imgMemoryCache, tableControl, columnIndex, width,
                    height);

        } else {
            // If image server is not configured, just return without trying to
            // fetch the image
            if (!YRCConfigManager.isServerConfigured(sConfigName)) {
                YRCPlatformUI.trace("Image server is not configured. Cannot fetch images.");
                return;
            }

            // If disk is full, do not even make an attempt to fetch images
            if (!YRCImageFetcher.isDiskFull()) {
                YRCImageFetcher imageFetcher = new YRCImageFetcher(object, this.imgDiskCache,
                        this.imgMemoryCache, this.imgReferenceMap, fileName, sConfigName,
                        this.imgCacheDir, tableControl, columnIndex);
                imageFetcher.fetchSaveAndApplyImageToControl();
            }

        }
    }

    public void applyServerImageToControl(Object object, String fileName, Table tableControl, int columnIndex)
    {
        this.applyServerImageToControl(object, fileName, tableControl, columnIndex, -1, -1);
    }

    public void applyServerImageToControl(Object object, String fileName, Table tableControl, int columnIndex, int width, int height){
        if (YRCPlatformUI.isVoid(fileName) ) {
            return;
        }
        fileName = fileName.trim();
        // Without a server name the key is the file name alone, so these entries live in the same
        // maps as server-keyed ones but never collide with a "name+server" key unless the strings
        // happen to match.
        String imageKey = fileName;
        
        if (this.imgDiskCache.containsKey(imageKey)) {
            YRCImageFetcher.applyImageToControl(object, null, fileName, this.imgReferenceMap, this.imgMemoryCache, tableControl, columnIndex, width,
                    height);
        } else    {
            if (!YRCImageFetcher.isDiskFull()) {
                YRCImageFetcher imageFetcher = new YRCImageFetcher(object, this.imgDiskCache,
                        this.imgMemoryCache, this.imgReferenceMap, fileName,
                        this.imgCacheDir, tableControl, columnIndex, width, height);
                imageFetcher.fetchSaveAndApplyImageToControl();
            }
        }
    }

    String getValidConfigName(String sConfigName)
    {
        if (!YRCConfigManager.isServerConfigured(sConfigName)) {
            YRCPlatformUI.trace(new StringBuilder().append("Image Server: ").append(sConfigName).append(
                "is not configured. Defaulting to default image sever name: ").append("IMAGE")
                    .toString());
            // Falls back to the default server name "IMAGE" only when it is itself configured.
            if (!YRCConfigManager.isServerConfigured("IMAGE")) {
                YRCPlatformUI
                        .trace("Default Image server is not configured. Dont know how to fetch an image without image server configuration.");
                return null;
            }
            sConfigName = "IMAGE";
        }
        return sConfigName;
    }

    Image getCachedServerImage(String key1,String key2)
    {
        String imageKey = getImageKey(key1,key2);
        Image img = null;
        // The memory cache is checked first; a disk entry marked false falls back to key2 alone,
        // first in memory, then on disk if marked available.
        if (this.imgMemoryCache.containsKey(imageKey)) {
            return (Image)this.imgMemoryCache.get(imageKey);
        } else if (this.imgDiskCache.containsKey(imageKey)) {

            boolean imageAvailable = ((Boolean)this.imgDiskCache.get(imageKey)).booleanValue();
            if (imageAvailable) {
                img = this.getDiskCachedImage(imageKey);
                return img;
            }
            else {
                if(!YRCPlatformUI.isVoid(key2) && this.imgMemoryCache.containsKey(key2))
                {
                    return (Image)this.imgMemoryCache.get(key2);
                }
                else
                if(!YRCPlatformUI.isVoid(key2) && this.imgDiskCache.containsKey(key2) && ((Boolean)this.imgDiskCache.get(key2)).booleanValue())
                {
                    return getDiskCachedImage(key2);
                }
            }
        }
        // Null is returned both when nothing matches and when the disk entry is false with no
        // usable key2 fallback.
        YRCPlatformUI
                .trace("Image not found in memory/disk cache. Image Key is: " + imageKey);
        return img;
    }

    /**
     * Looks up the image of the given size in the resize cache.
     */
    public Image getCachedServerImage(String imageKey, int width, int height,Image original)
    {
        return YRCImageFetcher.getImageFromResizeCache(imageKey,width,height,original);
    }

    Image getDiskCachedImage(String imageKey)
    {
        Image img = null;
        // The file name on disk is the encoded key, so the writer of the cache and this reader
        // must use the same encoding.
        String fullImagePath = this.imgCacheDir + YRCImageFetcher.encodeUrl(imageKey);
        File file = new File(fullImagePath);
        if (file.exists()) {
            // Uses the default display rather than the current one, so this works from threads
            // without a display; the loaded image is added to the memory cache for later hits.
            img = new Image(Display.getDefault(), fullImagePath);
            this.imgMemoryCache.put(imageKey, img);
        }
        return img;
    }

    void removeControlFromImageReferenceMap(String imageKey, Object controlObject)
    {
        YRCImageFetcher.removeControlFromImageReferenceMap(controlObject, imageKey,
                this.imgReferenceMap, this.imgMemoryCache);
    }

    void addControlToImageReferenceMap(String imageKey, Object controlObject)
    {
        YRCImageFetcher.addControlToImageReferenceMap(imageKey, this.imgReferenceMap, controlObject);
    }

    /**
     * Joins both parts when neither is void, otherwise returns whichever is not void, and returns
     * key2 (possibly null or empty) when both are void.
     */
    static String getImageKey(String key1,String key2){
        String key = null;
        if(!YRCPlatformUI.isVoid(key1) && !YRCPlatformUI.isVoid(key2))
        {
            key = key1.concat(key2);
        }
        else 
        if(!YRCPlatformUI.isVoid(key1))
        {
            key = key1;  
        }
        else
        {
            key = key2;
        }
        return key ; 
     }
    /**
     * Returns a cursor instance using the specified style.
     * 
     * @param style
     *            the cursor style
     */
    public Cursor getCursor(int style)
    {
        // Cursors are keyed by style, so each style creates at most one Cursor; creation failures
        // are traced and not cached, so a later call retries.
        Integer styleObj = new Integer(style);

        Cursor cur = (Cursor)this.cursors.get(styleObj);
        if (cur == null) {

            try {

                cur = new Cursor(Display.getCurrent(), style);
                this.cursors.put(styleObj, cur);

            } catch (Exception ex) {

                YRCPlatformUI.trace(ex);

                cur = null;

            }

        }

        return cur;
    }

    /**
     * Disposes this instance, destroying all allocated resources. This is used
     * usually when the client has completely terminated and wants to reclaim
     * memory.
     */
    @Override
    public void dispose()
    {

        Color color = null;
        Iterator itr = this.colors.values().iterator();
        while (itr.hasNext()) {
            color = (Color)itr.next();
            if (color != null && !color.isDisposed()) {
                color.dispose();
            }
        }

        Font font = null;
        itr = this.fonts.values().iterator();
        while (itr.hasNext()) {
            font = (Font)itr.next();
            if (font != null && !font.isDisposed()) {
                font.dispose();
            }
        }

        Image image = null;
        itr = this.images.values().iterator();
        while (itr.hasNext()) {
            image = (Image)itr.next();
            if (image != null && !image.isDisposed()) {
                image.dispose();
            }
        }

        Cursor cursor = null;
        itr = this.cursors.values().iterator();
        while (itr.hasNext()) {
            cursor = (Cursor)itr.next();
            if (cursor != null && !cursor.isDisposed()) {
                cursor.dispose();
            }
        }

        // Only disposes the cached images; the maps are not emptied, so the entries still refer to
        // disposed objects after this call.
        this.clearMemoryCache();

        this.clearDiskCache();
    }

    /**
     * All the images in the image cache are disposed
     */
    private void clearMemoryCache()
    {
        YRCPlatformUI.trace("YRCResourceRepository.clearMemoryCache()");
        Image img = null;
        Iterator itr = this.imgMemoryCache.values().iterator();
        while (itr.hasNext()) {
            img = (Image)itr.next();
            if (img != null && !img.isDisposed()) {
                img.dispose();
            }
        }
    }

    boolean clearDiskCache() {
        YRCPlatformUI.trace("YRCResourceRepository.clearDiskCache()");
        // The disk map is replaced before deleting the directory, so the cache is treated as empty
        // even if deletion fails.
        this.imgDiskCache = new HashMap();
        boolean success = false;
        try {
            // Deletion failures and thrown errors are only traced, and false is returned.
            success = YRCFileUtils.deleteDirectory(this.imgCacheDir);
            if (!success) {
                YRCPlatformUI.trace("Deletion of directory: " + this.imgCacheDir + " failed");
            }

        } catch (Throwable e) {
            YRCPlatformUI.trace("YRCResourceRepository.clearDiskCache()", e);
            e.printStackTrace();
        }
        YRCPlatformUI.trace("YRCResourceRepository.clearDiskCache() : " + success);
        return success;
    }

}
