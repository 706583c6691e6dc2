/*
 * Downloads images by URL into a disk cache directory, loads them as SWT images into caches shared
 * by the caller, and shows them on buttons, labels or table cells. fetchSaveAndApplyImageToControl
 * hands a background YRCImageFetchJob to YRCImageFetcherJobManager; the job builds the URL from
 * the file name and the config's prefix and suffix, checks that it exists, copies the bytes into
 * imgCacheDir, reads the file back as an Image and records the outcome in imgMemoryCache and
 * imgDiskCache, trying the config's default image if that fails. When the job ends, a UI-thread
 * runnable calls applyImageToControl, which takes the cached image from YRCResourceRepository, may
 * resize it, and records each control in imgReferenceMap so that disposing the last control
 * disposes the image. The resize cache, the per-config URL maps and the disk-full flag are static
 * and shared by every fetcher.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class YRCImageFetcher {
	/**
	 * The widget to decorate, or a DOM Element standing for a table row that is looked up in
	 * tableControl.
	 */
	Object controlObject;
	/**
	 * Image key (or the config name, for a default image) mapped to whether the image was saved to
	 * disk; every failure path stores false.
	 */
	Map imgDiskCache;
	Map imgMemoryCache;
	/**
	 * Shared by all fetchers and keyed "imgKey:w:W:h:H"; entries are disposed per image by
	 * disposeResizeCache and all together by the disposer registered in the static block.
	 */
	static Map imgResizeMemoryCache = new HashMap();
	/**
	 * Image key mapped to the ArrayList of controls showing that image, used to dispose the image
	 * when its last control goes away.
	 */
	Map imgReferenceMap;
	String fileName;
	String configName;
	String imgCacheDir;
	/**
	 * Only used in the trace message written when the job finishes.
	 */
	String imageKey;
	int columnIndex;
	boolean success = false;

	private Table tableControl;
	/**
	 * Target size for a resized copy; -1 means no resize, and the fetch job only schedules a
	 * resize when both are above zero.
	 */
	private int width;
	private int height;
	
	

	// keyed by config name
	private static Map prefixImageConfigMap = new HashMap();
	/**
	 * Both URL maps are filled lazily by updateConfigMaps the first time a config name is seen.
	 */
	private static Map suffixImageConfigMap = new HashMap();
	private static Map isCompressionEnabledForImageMap = new HashMap();

	/**
	 * Once true, every later fetchSaveAndApplyImageToControl call on any instance returns at once;
	 * it is set and cleared only in handleFileIOError.
	 */
	private static boolean isDiskFull = false;
	static {
		// Disposes every resized image when the platform disposes its registered objects, since
		// these images outlive any single control.
		YRCPlatformUI.addDisposableObject(new IYRCDisposable() {
			public void dispose() {
				Iterator iterator = imgResizeMemoryCache.keySet().iterator();
				while (iterator.hasNext()) {
					Image img = (Image)imgResizeMemoryCache.get(iterator.next());
					if (!img.isDisposed())
						img.dispose();
				}
			}
		});
	}

	/**
	 * Chains to the other constructor with -1 sizes, so no resize is done, then replaces
	 * configName with the repository's valid name; imageKey still joins the raw argument, so
	 * "a.jpg" with "ITEM" gives "a.jpgITEM".
	 */
	public YRCImageFetcher(Object controlObject, Map imgDiskCache,
			Map imgMemoryCache, Map imgReferenceMap, String fileName, String configName,
			String imgCacheDir, Table tableControl, int columnIndex) {
		this(controlObject, imgDiskCache, imgMemoryCache, imgReferenceMap, fileName, imgCacheDir,
				tableControl, columnIndex, -1, -1);
		this.configName = YRCResourceRepository.getInstance().getValidConfigName(configName);
		this.imageKey = configName == null ? fileName : fileName.concat(configName);

	}
	
	/**
	 * Leaves configName null, so the fetch treats fileName as a full URL and names the disk file
	 * with encodeUrl.
	 */
	public YRCImageFetcher(Object controlObject, Map imgDiskCache,
			Map imgMemoryCache, Map imgReferenceMap, String fileName, 
			String imgCacheDir, Table tableControl, int columnIndex, int width, int height) {
		this.controlObject = controlObject;
		this.imgDiskCache = imgDiskCache;
		this.imgMemoryCache = imgMemoryCache;
		this.imgReferenceMap = imgReferenceMap;
		this.fileName = fileName;
		this.imgCacheDir = imgCacheDir;
		this.imageKey = fileName;
		this.columnIndex = columnIndex;
		this.tableControl = tableControl;
		this.width = width;
		this.height = height;

	}

	public void fetchSaveAndApplyImageToControl() {

		// With a full disk nothing is fetched or applied, not even an image already in the cache.
		if (isDiskFull) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("The disk is either full or write protected. Cannot save images to the disk. Aborting Image Fetching.");
			}
			return;
		}

		YRCImageFetchJob imageFetchJob = new YRCImageFetchJob("ImageFetch");
		imageFetchJob.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				IStatus result = event.getResult();
				Throwable x = result.getException();
				if (result.matches(IStatus.ERROR)) {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Error exwcuting YRCImageFetchJob",
								x);
					}
				}
				if (result.matches(IStatus.CANCEL)) {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("YRCImageFetchJob Cancelled", x);
					}
				}
				// done runs on the job's thread, so widget work is posted to the UI thread; the
				// apply also runs after an error or cancel, so a cached default image can still be
				// shown.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

					public void run() {
						YRCImageFetcherJobManager.jobCompleted();
						applyImageToControl(controlObject, fileName,
								configName, imgReferenceMap, imgMemoryCache,
								tableControl, columnIndex, width, height);

					}

				});

				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Finished the job created for fetching image. Image Key is: "
									+ imageKey);
				}
			}
		});
		// The job is handed to the manager rather than scheduled here; jobCompleted above reports
		// its end back to the manager.
		YRCImageFetcherJobManager.addJob(imageFetchJob);

	}

	/**
	 * Reads the connection's error stream in 200-byte chunks until it is empty and then closes it;
	 * I/O errors are only traced. The caller must pass an HttpURLConnection, as the cast requires.
	 */
	private void clearErrorStream(URLConnection connection) {
		try {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Clearing the error stream.");
			}
			InputStream es = ((HttpURLConnection) connection).getErrorStream();
			if (es == null) {
				return;
			}
			byte[] buf = new byte[200];
			while (es.read(buf) > 0) {
			}
			buf = null;
			es.close();
		} catch (IOException ex) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Error occured while clearing error stream.", ex);
			}
		}
	}

	/**
	 * Inner job that reads and writes the enclosing fetcher's fields, so each job belongs to one
	 * fetcher.
	 */
	class YRCImageFetchJob extends Job {

		public YRCImageFetchJob(String name) {
			super(name);
		}

		/**
		 * Begins an unknown-length task (-1), fetches the named image and falls back to the
		 * default; any exception becomes an ERROR status carrying the exception, which the done
		 * listener traces.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			try {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Image fetching is starting");
				}
				monitor.beginTask("starting job to fetch the images", -1);

				success = fetchAndSaveImageFile(fileName, configName, false);
				if (!success) {
					fetchAndSaveDefaultImageFile(fileName, configName);
				}

			} catch (Exception e) {

				// The anonymous subclass adds a setter that returns the status, so it can be built
				// and given its exception in one expression.
				Status status = new Status(
						IStatus.ERROR,
						"com.pelmevel.yfc.rcp",
						e.getLocalizedMessage()) {

					public void setException(Throwable exception) {
						super.setException(exception);
					}

					public Status setThrowable(Throwable x) {
						setException(x);
						return this;
					}
				}.setThrowable(e);

				return status;

			} finally {

				monitor.done();
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Exiting Image Fetching Job");
				}
			}
			return Status.OK_STATUS;
		}

		/**
		 * The default is fetched only when a config is given and imgDiskCache has no entry under
		 * the config name; a stored false also counts, so a failed default attempt is not retried.
		 */
		private void fetchAndSaveDefaultImageFile(String fileName,
				String configName) {
			// if No config was specified, then the default image should also be
			// in the disk cache.
			if (YRCPlatformUI.isVoid(configName)
					|| imgDiskCache.containsKey(configName)) {
			} else {
				fetchAndSaveImageFile(fileName, configName, true);

			}
		}

		/**
		 * If isDefaultImage then Default Image is to be fetched If otherwise
		 * then the file is to be fetched.
		 * 
		 * @param fileName
		 * @param configName
		 * @param isDefaultImage
		 * @return true if the image was fetched and cached
		 */
		private boolean fetchAndSaveImageFile(String fileName,
				String configName, boolean isDefaultImage) {

			// Key is file name plus config name when both are set, otherwise the file name alone:
			// "a.jpg" with "ITEM" gives "a.jpgITEM".
			String imgKey = fileName;
			if (!YRCPlatformUI.isVoid(configName)
					&& !YRCPlatformUI.isVoid(fileName)) {
				imgKey = fileName.concat(configName);
			} else if (!YRCPlatformUI.isVoid(fileName)) {
				imgKey = fileName;
			}

			URL imgURL = null;

			// Passing a null file name makes getImageURL return the config's default image URL.
			imgURL = isDefaultImage ? getImageURL((String) null, configName)
					: getImageURL(fileName, configName);

			if (imgURL == null) {
				return false;
			}

			Image img = fetchImage(fileName, configName, imgKey, imgURL);

			if (img == null) {
				return false;
			}

			// Named images are cached under imgKey, defaults under the config name, which is the
			// key applyImageToControl falls back to.
			if (!isDefaultImage) {
				imgMemoryCache.put(imgKey, img);
				if (width > 0 && height > 0) {
					final Image source = img;
					final String resizeKey = imgKey + ":w:" + width + ":h:" + height;
					// resizeImage creates images on Display.getCurrent(), which only the UI thread
					// has, so the resize is posted there; for 32x32 the key is
					// "a.jpgITEM:w:32:h:32".
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Image resizedImage = resizeImage(source, width, height);
							imgResizeMemoryCache.put(resizeKey, resizedImage);
						}
					});
				}
				imgDiskCache.put(imgKey, true);
			} else {
				imgMemoryCache.put(configName, img);
				imgDiskCache.put(configName, true);
			}
			return true;

		}

		/**
		 * Returns SWT Image.
		 * 
		 * @param fileName
		 * @param configName
		 * @param imgKey
		 * @param imgURL
		 * @return the image read back from the disk cache, or null on failure
		 */
		private Image fetchImage(String fileName, String configName,
				String imgKey, URL imgURL) {

			// Streams the URL into a file in imgCacheDir and decodes that file, so the disk copy
			// is what gets cached; null means failure and imgDiskCache then holds false.
			DataInputStream dataInputStream = null;

			FileOutputStream fOut = null;
			dataInputStream = getDataInputStream(imgURL, configName);

			if (dataInputStream == null) {
				imgDiskCache.put(imgKey, false);
				return null;
			}

			// imgCacheDir is joined by plain concatenation and so acts as a path prefix; without a
			// config, the key is a whole URL and encodeUrl turns it into a flat file name.
			String file = YRCPlatformUI.isVoid(configName) ? imgCacheDir
					+ encodeUrl(imgKey) : imgCacheDir + imgKey;

			// A key that canonicalizes outside the cache directory, such as one containing "../",
			// is rejected before any file is opened, and the open stream is closed.
			if (!isWithinCacheDir(file)) {
				imgDiskCache.put(imgKey, false);
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("The image file: " + file
							+ " does not resolve to a location inside the image caching directory: "
							+ imgCacheDir);
				}
				try {
					dataInputStream.close();
				} catch (IOException e) {
					YRCPlatformUI.trace(e);
				}
				return null;
			}

			// An existing file is opened for writing, which truncates it, so a new download
			// replaces it.
			if (new File(file).exists()) {
				try {
					fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					YRCPlatformUI.trace(e);
				}
			} else {
				String realImageKey = YRCPlatformUI.isVoid(configName) ? encodeUrl(imgKey)
						: imgKey;
				try {
					fOut = new FileOutputStream(imgCacheDir + realImageKey);
				} catch (FileNotFoundException e) {
					// Opening a new file failed, so handleFileIOError may clear the disk cache and
					// retry once; null from it ends the fetch.
					fOut = handleFileIOError(realImageKey);
					if (fOut == null) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI
									.trace("The specified path to the image file:"
											+ imgCacheDir + " " + imgKey + " was not found.");
						}
						return null;
					}
				}
			}

			// Copies one byte at a time; a write failure closes both streams and returns null, and
			// a read or close failure is caught by the outer handler.
			int data;
			try {
				while ((data = dataInputStream.read()) != -1) {
					try {
						fOut.write(data);
					} catch (Exception e) {
						imgDiskCache.put(imgKey, false);
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI.trace(
									"Cannot save the image: " + fileName
											+ " to the file: " + imgCacheDir
											+ "/" + encodeUrl(fileName), e);
						}
						dataInputStream.close();
						fOut.flush();
						fOut.close();
						return null;
					}
				}
				dataInputStream.close();
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				imgDiskCache.put(imgKey, false);
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace(
							"Cannot save the image: " + fileName
									+ " to the file: " + imgCacheDir + "/"
									+ encodeUrl(fileName), e);
				}
				return null;
			}
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("Saved the image file to the image caching directory: "
								+ imgCacheDir);
			}

			Image img = null;
			try {
				// Catching Throwable also covers an SWT error on unreadable image data, which
				// marks the entry false.
				img = YRCPlatformUI.isVoid(configName) ? new Image(
						Display.getDefault(), imgCacheDir
								+ encodeUrl(imgKey))
						: new Image(Display.getDefault(), imgCacheDir + imgKey);
			} catch (Throwable e) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Error occurred while reading image from the disk cache.",
									e);
				}
				imgDiskCache.put(imgKey, false);
				return null;
			}
			return img;
		}

		/**
		 * Probes the URL with checkIfFileExsists first, then opens a second connection for the
		 * body; a 404 or any I/O error gives null, which makes run fall back to the default image.
		 */
		private DataInputStream getDataInputStream(URL imgURL, String sConfigName) {

			InputStream inputStream = null;
			URLConnection connection = null;
			try {
				if(!checkIfFileExsists(imgURL)) {
					return null;
				}
				connection = imgURL.openConnection();

				 connection.setDoOutput(true);
	             connection.setDoInput(true);
	             connection.setRequestProperty("Connection", "Keep-Alive");
	             connection.connect();
	             
	             if(connection instanceof HttpURLConnection) {
	            	 
	            	 if(((HttpURLConnection)connection).getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
 						// clear the error stream.
 					YRCInternalUtils.clearErrorStream(connection);
 						return null;
	            	 }
	             }
				 
				inputStream = connection.getInputStream();

			} catch (IOException e) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace(
							"Cannot receive the input stream from the server. Going to fetch default image.",
							e);
				}
				// clear the error stream.
				YRCInternalUtils.clearErrorStream(connection);
				return null;
			}

			inputStream = compress(inputStream, connection);
			return new DataInputStream(inputStream);

		}

		/**
		 * While this is false, compress returns the stream as it is.
		 */
		private boolean compress = false;

		// Wraps the input stream for gzip content encoding when compression is enabled.
		private InputStream compress(InputStream inputStream,
				URLConnection connection) {
			if (compress == false)
				return inputStream;

			// Only a "gzip" encoding, in any case, is unwrapped; the GZIPInputStream constructor
			// reads the header, and if that fails the raw stream is used.
			String contentEncoding = connection.getContentEncoding();
			DataInputStream dataInputStream;
			if (!YRCPlatformUI.isVoid(contentEncoding)
					&& ("gzip".equalsIgnoreCase(contentEncoding))) {
				GZIPInputStream gzippedInputStream = null;
				try {
					gzippedInputStream = new GZIPInputStream(inputStream);
				} catch (IOException e) {
					YRCPlatformUI.trace(e);
					return inputStream;
				}
				dataInputStream = new DataInputStream(gzippedInputStream);
			} else {
				dataInputStream = new DataInputStream(inputStream);
			}
			return dataInputStream;
		}

		private URL getImageURL(String fileName, String configName) {

			URL imgURL = null;

			if (YRCPlatformUI.isVoid(fileName)) {
				return getDefaultImageURL(configName);
			}

			if (YRCPlatformUI.isVoid(configName)) {
				try {
					imgURL = new URL(fileName);
				} catch (MalformedURLException e) {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("The URL:" + imgURL
								+ ", for fetching the image from image server is malformed.", e);
					}
				}
			} else {
				String prefix = null;
				String suffix = null;
				if (!prefixImageConfigMap.containsKey(configName)) {
					updateConfigMaps(configName);
				}
				prefix = (String) prefixImageConfigMap.get(configName);
				suffix = (String) suffixImageConfigMap.get(configName);

				try {
					imgURL = new URL(prefix.concat(fileName.concat(suffix)));
				} catch (MalformedURLException e) {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("The URL:" + imgURL
								+ ", for fetching the image from image server is malformed.", e);
					}
				}

			}
			return imgURL;

		}

		/**
		 * A missing or malformed default URL for the config gives null, so the default fetch
		 * reports false.
		 */
		private URL getDefaultImageURL(String configName) {
			URL defaultImageURL = null;
			String baseURL = YRCUIContext.getDefaultImageURL(configName);

			try {
				defaultImageURL = new URL(baseURL);
			} catch (MalformedURLException e) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Couldnt form default image URL. ", e);
				}
			}
			return defaultImageURL;

		}

		/**
		 * Only for a writable directory: sets the disk-full flag, asks the repository to clear the
		 * disk cache, and on success clears the flag and retries the open. If clearing fails the
		 * flag stays set and later fetches stop; an unwritable directory leaves the flag
		 * unchanged.
		 */
		private FileOutputStream handleFileIOError(String imgKey) {

			FileOutputStream fOut = null;
			File dir = new File(imgCacheDir);
			if (dir.canWrite()) {
				isDiskFull = true;
				if (YRCResourceRepository.getInstance().clearDiskCache()) {
					isDiskFull = false;
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Cleared disk cache to free hard disk memory.");
					}
					try {
						fOut = new FileOutputStream(imgCacheDir + imgKey);
					} catch (FileNotFoundException e) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI
									.trace("Cannot create file after clearing disk cache. Giving Up.",
											e);
						}
					}
				} else {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Failed to clear disk cache.");
					}
				}
			} else {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Cannot write to directory:" + imgCacheDir
							+ " Please set proper permissions for the image caching directory.");
				}
			}
			return fOut;

		}

		private void updateConfigMaps(String sConfigName) {
			String baseURL = YRCUIContext.getImageURL(sConfigName);
			
			if (baseURL != null) {
				int startIndex = baseURL.indexOf("$");
				int endIndex = baseURL.lastIndexOf("$");
				prefixImageConfigMap.put(sConfigName, baseURL.substring(0, startIndex));
				suffixImageConfigMap.put(sConfigName, baseURL.substring(endIndex + 1, baseURL.length()));
				isCompressionEnabledForImageMap.put(sConfigName, false);
			} else {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Image Server is not configured. Config Name: " + sConfigName);
				}
			}
		}

	}

	/**
	 * Apply the Image to controlObject
	 * 
	 * @param controlObject
	 * @param fileName
	 * @param configName
	 * @param imgReferenceMap
	 * @param imgMemoryCache
	 * @param tableControl
	 * @param columnIndex
	 */
	public static void applyImageToControl(Object controlObject,
			String fileName, String configName, Map imgReferenceMap, Map imgMemoryCache,
			Table tableControl, int columnIndex) {
		// Same as the full overload with -1 sizes, which skips resizing.
		applyImageToControl(controlObject, fileName, configName, imgReferenceMap, imgMemoryCache,
				tableControl, columnIndex, -1, -1);
	}
	
	public static void applyImageToControl(final Object controlObject,
			final String fileName, final String configName, final Map imgReferenceMap, final Map imgMemoryCache,
			final Table tableControl, final int columnIndex, final int width, final int height) {

		// Looks up the named image first and falls back to the config's default image, cached
		// under the config name; if neither is cached the control is left as it is.
		String tempKey = YRCResourceRepository.getImageKey(fileName, configName);

		Image img = YRCResourceRepository.getInstance().getCachedServerImage(
				fileName, configName);
		if (img == null) {
			tempKey = configName;
			img = YRCResourceRepository.getInstance().getCachedServerImage(
					null, configName);
		}

		if (img == null) {
			return;
		}
		
		final String imgKey = tempKey;

		// A DOM Element is not a widget, so it is recorded below as its TableItem instead.
		if ((controlObject != null) && !(controlObject instanceof Element)) {
			//Need Not add Elements because they don't have control objects.
			addControlToImageReferenceMap(imgKey, imgReferenceMap, controlObject);  
		}

		// Resizes whenever neither size is -1, and the resized copy is cached under the key
		// actually found, which is the config name for a default.
		if (width != -1 && height != -1) {
			img = getImageFromResizeCache(imgKey, width, height, img);
		}

		if (controlObject instanceof Button) {
			Button button = (Button) controlObject;
			if (!button.isDisposed()) {
				// The text is cleared so only the image shows, and the parent is laid out again
				// because the preferred size changes.
				button.setText("");
				button.setImage(img);
				button.getParent().layout(true, true);
				// When the control is disposed its reference is dropped; the image itself is
				// disposed only when no control refers to it any more.
				button.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						removeControlFromImageReferenceMap(controlObject,
								imgKey, imgReferenceMap, imgMemoryCache);
					}
				});
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Setting the image: " + imgKey
							+ " to the label: " + button);
				}
			}
		} else if (controlObject instanceof Label) {
			Label label = (Label) controlObject;
			if (!label.isDisposed()) {
				label.setImage(img);
				label.getParent().layout(true, true);
				label.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						removeControlFromImageReferenceMap(controlObject,
								imgKey, imgReferenceMap, imgMemoryCache);
					}
				});				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Setting the image: " + imgKey
							+ " to the label: " + label);
				}
			}
		} else if (controlObject instanceof Element) {
			// The row widget for the Element is found in tableControl; a missing or disposed row
			// is skipped.
			TableItem item = YRCInternalUtils.getTableItem(tableControl,
					controlObject);
			if (item != null && !item.isDisposed()) 
			{
				// Track the table item as a reference to the image so it is released when the item is disposed.
				addControlToImageReferenceMap(imgKey, imgReferenceMap, item);  
				item.setImage(columnIndex, img);
				item.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						removeControlFromImageReferenceMap(item, imgKey,
								imgReferenceMap, imgMemoryCache);
					}
				});
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Setting the image: " + imgKey
							+ " to the Table Item: " + item);
				}
			}
		}
	}
	
	public static String encodeUrl(String sUrl) {
		String sFileName;
		if (sUrl.lastIndexOf('/') > -1) {
			sFileName = sUrl.substring(sUrl.lastIndexOf('/') + 1, sUrl.length());

			String sPath = sUrl.substring(0, sUrl.lastIndexOf('/'));
			sPath = sPath.replaceFirst("http://","").replace('/', '_').replace('.', '_').replace('~', '_').replace(':', '_');
			sFileName = sPath.concat("-").concat(sFileName);
		} else 
			sFileName = sUrl;
	
		return sFileName;
	}
	
	/**
	 * Scales the original to the target width when width <= height, else to the target height,
	 * keeping its aspect ratio, and draws it centred on a new W×H image: 100x50 into 32x32 gives
	 * 32x16 drawn at (0,8). Must run on the UI thread; the caller owns the returned image, and
	 * null comes back for a null or disposed original.
	 */
	public static Image resizeImage(Image original, int width, int height) {
		 if (original != null && !original.isDisposed()) {
			Image temp = new Image(Display.getCurrent(), width, height);
			GC gc = new GC(temp);
			gc.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
			Image newImage;
			ImageData data = original.getImageData();
			if (width <= height) {
				int height2 = width * data.height / data.width;
				if (height2 == 0) height2 = 1;
				newImage = new Image(Display.getCurrent(), data.scaledTo(width,
						height2));
			} else {
				int width2 = height * data.width / data.height;
				if (width2 == 0) width2 = 1;
				newImage = new Image(Display.getCurrent(), data.scaledTo(width2,
						height));
			}
			gc.drawImage(newImage, (width - newImage.getImageData().width) / 2,
					(height - newImage.getImageData().height) / 2);
			gc.dispose();
			newImage.dispose();
			return temp;
		 } else
			 return null;
	}

	/**
	 * When imgCacheDir has no trailing separator its parent is the base, since file paths are
	 * built by concatenation; a trailing separator is added so "/a/bc" does not match base "/a/b".
	 * An empty directory resolves to the working directory.
	 */
	private boolean isWithinCacheDir(String path) {
		String dir = imgCacheDir == null ? "" : imgCacheDir;
		File base = new File(dir).getAbsoluteFile();
		if (dir.length() > 0 && !dir.endsWith("/") && !dir.endsWith(File.separator)
				&& base.getParentFile() != null) {
			base = base.getParentFile();
		}
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			YRCPlatformUI.trace(e);
			return false;
		}
	}

	/**
	 * For HTTP a HEAD request checks for a 404 without downloading the body; any other status
	 * counts as present. Other URL types are only connected, and a connect failure returns false.
	 */
	private boolean checkIfFileExsists(URL imgURL) {
		URLConnection con = null; 
		try {
			 // Use a HEAD request for HTTP URLs.
			con = imgURL.openConnection();
	         if (con instanceof HttpURLConnection) {
	              ((HttpURLConnection)con).setRequestMethod("HEAD");
	         }
	        
	         con.setDoOutput(true);
	         con.setDoInput(true);
	         con.setRequestProperty("Connection", "Keep-Alive");
	         con.connect();
	         
	         if(con instanceof HttpURLConnection) {
	        	 if(((HttpURLConnection)con).getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)	{
	        		boolean traceEnabled = YRCPlatformUI.isTraceEnabled();
	 				if(traceEnabled)
	 					YRCPlatformUI.trace("HTTP 404 Error. File Not Found at the location : " + imgURL);
	 				
	 				YRCInternalUtils.clearErrorStream(con);
	 				
	 				return false;
	        	 }
	         }
		} catch (IOException e) {
			YRCPlatformUI.trace(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Drops one control from the key's list; when the list becomes empty the cached image and all
	 * its resized copies are disposed and both map entries removed. A key with no list is ignored.
	 */
	static void removeControlFromImageReferenceMap(Object controlObject, String imageKey, Map imgReferenceMap, Map imgMemoryCache) {
		ArrayList referenceList = new ArrayList();
		Image img = null;
		if (imgReferenceMap.containsKey(imageKey)) {
			referenceList = (ArrayList) imgReferenceMap.get(imageKey);
			referenceList.remove(controlObject);
			imgReferenceMap.put(imageKey, referenceList);
			if (referenceList.size() == 0) {
				img = (Image) imgMemoryCache.get(imageKey);
				if (img != null) {
					img.dispose();
				}
				imgMemoryCache.remove(imageKey);
				imgReferenceMap.remove(imageKey);
				disposeResizeCache(imageKey);
			}
		}
	
	}
	
	/**
	 * Matches on imageKey + ":w:", so disposing "a.jpg" does not touch "a.jpgITEM:w:32:h:32";
	 * iterator.remove lets entries be removed during the loop.
	 */
	private static void disposeResizeCache(String imageKey) {
		Iterator iterator = imgResizeMemoryCache.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			if (key.startsWith(imageKey + ":w:")) {
				Image img = (Image) imgResizeMemoryCache.get(key);
				iterator.remove();
				if (img != null && !img.isDisposed())  {
					img.dispose();
				}
			}
		}
	}
	
	/**
	 * Adds the control once per key, creating the list on first use; the list is put back into the
	 * map each time.
	 */
	static void addControlToImageReferenceMap(String imageKey, Map imgReferenceMap, 
			Object controlObject) {
		ArrayList referenceList = null;
		
		if (imgReferenceMap.containsKey(imageKey)) {
			referenceList = (ArrayList) imgReferenceMap
					.get(imageKey);
			if (!referenceList.contains(controlObject)) {
				referenceList.add(controlObject);
			}
		} else {
			referenceList = new ArrayList();
			referenceList.add(controlObject);
		}
		imgReferenceMap.put(imageKey, referenceList);
		
	}
	
	public static boolean isDiskFull() {
		return isDiskFull;
	}
	
	/**
	 * A cached entry is returned as stored, including a null from resizeImage, so a failed resize
	 * is not retried for that key.
	 */
	public static Image getImageFromResizeCache(String imgKey, int width, int height,  Image origImage) {
		Image resizedImage = null;
		String key = imgKey + ":w:" + width + ":h:" + height;
		
		if (imgResizeMemoryCache.containsKey(key)) {
			resizedImage = (Image) imgResizeMemoryCache.get(key);
			return resizedImage;
		}
		
		resizedImage = YRCImageFetcher.resizeImage(origImage, width, height);
		imgResizeMemoryCache.put(key, resizedImage);
		return resizedImage;
	}
}
