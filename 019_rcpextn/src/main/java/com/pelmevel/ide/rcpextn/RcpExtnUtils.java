/*
 * Loads images and cursors from classpath resources on first request and caches them by path in
 * static maps. Repeated requests for the same path therefore return the same SWT object. The
 * singleton registers itself with YRCPlatformUI as a disposable when the class initialises, and
 * dispose() releases each cached image and cursor that is not yet disposed. A cursor is built from
 * the image data of the cached image at the same path, so both maps can hold an entry for one
 * path.
 */
package com.pelmevel.ide.rcpextn;

import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class RcpExtnUtils implements IYRCDisposable
{
	/**
	 * Keyed by resource path, and an entry exists only for a resource that loaded.
	 */
	private static Map images = new HashMap();
	private static Map cursors = new HashMap();
	private static RcpExtnUtils instance = new RcpExtnUtils();
	
	public static RcpExtnUtils getInstance() 
	{
		return RcpExtnUtils.instance;
	}
	
	private RcpExtnUtils()
	{
		YRCPlatformUI.addDisposableObject(this);
	}	
	public void dispose() 
	{
		this.disposeImages();
		this.disposeCursors();
	}
	
	private void disposeImages()
	{	
		final Iterator iterator = RcpExtnUtils.images.keySet().iterator();		
		while(iterator.hasNext())
		{	
			final Image image = (Image)RcpExtnUtils.images.get(iterator.next());
			if(image != null && !image.isDisposed())
			{	
				image.dispose();
			}
		}
	}
	
	private void disposeCursors()
	{	
		final Iterator iterator = RcpExtnUtils.cursors.keySet().iterator();		
		while(iterator.hasNext())
		{	
			final Cursor cursor = (Cursor)RcpExtnUtils.cursors.get(iterator.next());
			if(cursor != null && !cursor.isDisposed())
			{	
				cursor.dispose();
			}
		}
	}

	public Image getImage(final String path)
	{	
		Image image = (Image)RcpExtnUtils.images.get(path);		
		if(image == null)
		{	
			final InputStream is = RcpExtnUtils.class.getResourceAsStream(path);
			// A missing resource is not cached, so each later call looks it up again and returns
			// null.
			if(is != null)
			{
				image = new Image(Display.getDefault(),is);
				RcpExtnUtils.images.put(path,image);
			}
		}
		return image;
	}

	public Cursor getCursorFromImage(final String path)
	{
		Cursor cursor = (Cursor)RcpExtnUtils.cursors.get(path);		
		if(cursor == null)
		{	
			final ImageData id = this.getImageData(path);
			if(id != null)
			{
				// The hotspot sits 30 pixels across and 5 pixels down from the image's top-left
				// corner.
				cursor = new Cursor(Display.getDefault(),id,30,5);
				RcpExtnUtils.cursors.put(path,cursor);
			}
		}	
		return cursor;
	}	

	public ImageData getImageData(final String path)
	{
		final Image image = this.getImage(path);
		if(image != null)
		{	
			return image.getImageData();
		}	
		return null;
	}	
}
