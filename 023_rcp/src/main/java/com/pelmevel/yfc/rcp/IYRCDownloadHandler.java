package com.pelmevel.yfc.rcp;

/**
 * For every download, downloadStart runs first and downloadEnd runs last, even when downloadError
 * was called.
 */
public interface IYRCDownloadHandler { 
  /**
   * This method is called when a file download begins
   * @param strFilename Name of the file being downloaded
   */	
  public abstract void downloadStart( String strFilename );
  
  /**
   * This method is called when a file download has ended. It will be invoked
   * regardless if the download was successfull or not.
   * @param strFilename Name of the file being downloaded
   * @param status A string containing the status of the download. This is usually the message from the FileResponse object.
   */	
  public abstract void downloadEnd( String strFilename, String status );
  
  /**
   * This method is called if there is an error when downloading a file.
   * @param strFilename Name of the file being downloaded
   * @param fileResponse The FileResponse object carrying the error.
   */	
  public abstract void downloadError( String strFilename, YRCFileResponse fileResponse );
}
