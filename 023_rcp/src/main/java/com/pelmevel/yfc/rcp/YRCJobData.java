/*
 * Holds the scheduling settings a YRCJob reads in its constructor, plus the time of its last
 * completed run.
 */
package com.pelmevel.yfc.rcp;

public class YRCJobData {
	
	private int scheduleIntervalInMinutes;
	private boolean proceedEvenIfIdle;
	private boolean isBackGroundThread = true;
	
	/**
	 * Starts at the current time minus 300000 ms, five minutes earlier, until a run records a real
	 * time.
	 */
	private long lastExecutedTime = YRCDateTimeUtils2.getCurrentDate().getTime() - 5*60*1000; //set the last executed time to five minutes before now
	
	public YRCJobData(boolean proceedEvenIfIdle, int scheduleIntervalInMinutes){
		this.proceedEvenIfIdle = proceedEvenIfIdle;
		this.scheduleIntervalInMinutes = scheduleIntervalInMinutes; 
		
	}
	
	public boolean proceedEvenIfIdle(){
		return proceedEvenIfIdle;
	}
	
	public int getScheduleIntervalInMinutes(){
		return scheduleIntervalInMinutes;
	}
	
	public void setLastExecutedTime(long lastExecutedTime){
		this.lastExecutedTime = lastExecutedTime ;
	}
	
	public long getLastExecutedTime(){
		return lastExecutedTime;
	}
	/**
	 * Package-private accessors for the background-thread flag, which defaults to true.
	 */
	boolean runInBackGroundThread(){
		return isBackGroundThread;
	}
	void isBackGroundThread(boolean isBackGroundThread){
		this.isBackGroundThread =isBackGroundThread;
	}
	


}
