package com.pelmevel.yfc.rcp;

/**
 * Clients (ISVs) can extend this class and set this extension
 * using the  location in ClientPlatformInfoExtension to do auto update
 */
public interface IYRCClientUpdater 
{

	
	/**
	 * Return codes of the update callbacks below; NONE is -1 and the rest run from 0 to 4.
	 */
	public static int NONE = -1;
	
	public static int DO_NOT_UPDATE = 0;
	public static int BLOCK_UI = 1;
	public static int CONTINUE = 2;
	public static int INSTALL_EXIT = 3;
	public static int INSTALL_RESTART = 4;
     
	/**
	 * Called when the Start Install method is called 
	 * @param update
	 */
	public int downloadingUpdate(YRCUpdateObj update);
	/**
	 * Called when the Complete step is called. 
	 * @param update
	 * @return
	 */
	public int downloadComplete(YRCUpdateObj update);
	
}
