/*
 * Background job that, on each execute, builds a DataLoader from its job data and alert popup
 * handler and loads alerts, unless notifications are off. Each constructor call stores itself as
 * the static instance. execute reads the notify flag through that instance rather than through
 * this. The static hide flag only decides whether the do-not-notify checkbox is shown.
 */
package com.pelmevel.yfc.rcp;

public class YRCAlertMessageController extends YRCJob  {
	
    private static YRCAlertMessageController _instance =  null;
    
    int refreshInterval = 285000;
    
    boolean notify = true;
    
    DataLoader dataLoader = null;
    private IYRCAlertPopupHandler alertPopupHandler;
    
    private static boolean hide = false;
    
    public YRCAlertMessageController(IYRCAlertPopupHandler alertPopupHandler, YRCJobData jobData) {
    	super("Alert Job", jobData);
		this.alertPopupHandler = alertPopupHandler;
		
		// The most recently constructed controller becomes the instance; getInstance returns null
		// until one exists.
		_instance = this;
	}

    public IYRCAlertPopupHandler getAlertPopupHandler () {
		return alertPopupHandler;
	}
    
    public static YRCAlertMessageController getInstance(){
        return _instance;
    }
    
    public void notify(boolean notify){
        this.notify = notify;
    }
    
    public boolean canNotify(){
        return notify;
    }
    
    int getRefreshInterval(){
        return refreshInterval;
    }
    
    DataLoader getDataLoader(){
        return dataLoader;
    }
    
    void fireAPICall() {
        // Reuses the loader from the last execute that ran with notify on; before that, dataLoader
        // is null.
        dataLoader.load();
    }
    
    @Override
    public void execute() {
        // The flag comes from the static instance, which may be a newer controller than this one.
        if(getInstance().canNotify()) {
            dataLoader = new DataLoader(getJobData(), getAlertPopupHandler());
            dataLoader.load();
        }
	}

	public static void hideDoNotNotifyCheckbox(boolean hideCheckbox) {
		hide = hideCheckbox;
	}
	
	public static boolean showDoNotNotifyCheckbox() {
		return !hide;
	}
}
