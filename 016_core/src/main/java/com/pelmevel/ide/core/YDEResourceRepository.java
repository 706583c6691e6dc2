/*
 * Caches SWT colours, fonts, images and cursors in one shared instance, so each distinct value is
 * created once and then handed to every caller. Each getter builds a lookup key and returns the
 * cached object on a hit. On a miss it creates the resource on the calling thread's Display,
 * stores it and returns it. A failed creation is logged, returns null and caches nothing, so the
 * next call tries again; dispose() frees everything held in the four maps.
 */
package com.pelmevel.ide.core;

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
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class YDEResourceRepository 
{
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static YDEResourceRepository _instance = new YDEResourceRepository();
	
	public static YDEResourceRepository getInstance()
	{
		return _instance;
	}

	/**
	 * RGB compares by value, so calling getColor(255, 0, 0) twice finds the same entry and returns
	 * the same Color object.
	 */
	private Map colors = new HashMap();//keyed by RGB
	private Map fonts = new HashMap();//keyed by FontData
	/**
	 * Keys are pluginId followed directly by url; for example "my.plugin" and "/icons/x.gif" give
	 * "my.plugin/icons/x.gif".
	 */
	private Map images = new HashMap();//keyed by image urls
	private Map cursors = new HashMap();//keyed by cursor styles	
	
	private YDEResourceRepository()
	{
		//Singleton
	}	
	
	public Color getColor(int red, int green, int blue)
	{
		RGB rgb = new RGB(red, green, blue);
		Color clr = (Color)colors.get(rgb);		
		if(clr == null)
		{
			try
			{
				clr = new Color(Display.getCurrent(), rgb);	
				colors.put(rgb, clr);	
			}
			catch(Exception ex)
			{
				YDEUtils.log(ex);
				clr = null;
			}
		}
		return clr;
	}
	
	public Font getFont(String name, int height, int style)
	{
		FontData fd = new FontData(name, height, style);
		Font fnt = (Font)fonts.get(fd);		
		if(fnt == null)
		{
			try
			{
				fnt = new Font(Display.getCurrent(), fd);	
				fonts.put(fd, fnt);	
			}
			catch(Exception ex)
			{
				YDEUtils.log(ex);
				fnt = null;
			}
		}
		return fnt;
	}
	
	public Image getImage(String url, AbstractUIPlugin plugin, String pluginId)
	{
		Image img = (Image)images.get(pluginId + url);
		if(img == null)
		{
			Class cls = plugin.getClass();
			if(cls == null)
			{
				throw new RuntimeException("Plugin class cannot be null");
			}
			// Class.getResourceAsStream resolves a url starting with '/' from the classpath root
			// and any other url relative to the plugin class's package; a null stream skips
			// creation and the method returns null.
			InputStream in = cls.getResourceAsStream(url);
			if(in != null)
			{
				try
				{
					img = new Image(Display.getCurrent(), in);	
					images.put(pluginId + url, img);	
					in.close();
				}
				catch(IOException ex)
				{
					YDEUtils.log(ex);
					img = null;
				}
			}
		}
		return img;
	}
	
	public Cursor getCursor(int style)
	{
		Integer styleObj = new Integer(style);
		Cursor cur = (Cursor)cursors.get(styleObj);	
		if(cur == null)
		{
			try
			{
				cur = new Cursor(Display.getCurrent(), style);	
				cursors.put(styleObj, cur);	
			}
			catch(Exception ex)
			{
				YDEUtils.log(ex);
				cur = null;
			}
		}
		return cur;
	}	
	
	/**
	 * Entries that are already disposed are skipped, so a caller that disposed a shared object
	 * itself does not cause a second dispose here.
	 */
	public void dispose()
	{		
		Iterator itr = colors.values().iterator();
		while(itr.hasNext())
		{
			Color color = (Color)itr.next();
			if(color != null && color.isDisposed() == false)
			{
				color.dispose();
			}
		}
		
		itr = fonts.values().iterator();
		while(itr.hasNext())
		{
			Font font = (Font)itr.next();
			if(font != null && font.isDisposed() == false)
			{
				font.dispose();
			}
		}
		
		itr = images.values().iterator();
		while(itr.hasNext())
		{
			Image image = (Image)itr.next();
			if(image != null && image.isDisposed() == false)
			{
				image.dispose();
			}
		}
		
		itr = cursors.values().iterator();
		while(itr.hasNext())
		{
			Cursor cursor = (Cursor)itr.next();
			if(cursor != null && cursor.isDisposed() == false)
			{
				cursor.dispose();
			}
		}		
	}
}
