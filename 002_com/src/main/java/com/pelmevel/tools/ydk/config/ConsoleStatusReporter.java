/*
 * Prints the progress of a long configuration run to standard output and errors to standard error.
 * A caller sets the task total, calls start, reports completed counts with taskCompleted and ends
 * with finish. Each update prints a timestamped percentage line only when the percentage has moved
 * more than ten points past the last one printed, so a run prints roughly ten progress lines.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

public class ConsoleStatusReporter implements ConfigStatusReporter {
    private static YFCLogCategory cat = YFCLogCategory.instance(ConsoleStatusReporter.class);

    long startTime=0;
    int numTasks=0;
    int numCompleted=0;
    /**
     * Last percentage printed; start resets it to zero so a new run begins printing again from the
     * first step over ten percent.
     */
    int lastPct = 0;

    public ConsoleStatusReporter(String title) {
		super();
		System.out.println(title + "....");
	}

	@Override
	public String toString() {
        String str = "\tnumTasks="+numTasks;
        str+="\n\tnumCompleted="+numCompleted;
        str+="\n\tstartTime="+startTime;
        return str;        
    }
	public void start() {
        startTime=System.currentTimeMillis();
        lastPct = 0;
        updateProgressBarAndTime();
    }

    public void setNumberOfTasks(int inTasks) {
        numTasks= inTasks;
    }

    public void taskCompleted(int count) {
        numCompleted+=count;
        this.updateProgressBarAndTime();
    }

    private String getElapsedTime(long elapsed) {
        if(elapsed<=0) {
            return "00:00:00";
        }
        // Example: elapsed 3,725,000 ms gives hours 1, minutes 2 and seconds 5, formatted as
        // "01:02:05".
        int hours=(int) Math.floor(elapsed/(3600*1000));
        int minutes=(int) Math.floor((elapsed-(hours*3600*1000))/(60*1000.0));
        int seconds=(int) Math.floor((elapsed-(hours*3600*1000)-(minutes*60*1000))/(1000.0));

        return this.format(hours)+":"+this.format(minutes)+":"+this.format(seconds);

    }
    /**
     * Left-pads to two digits: 7 becomes "0" + "7" = "07", while 123 is returned as "123"
     * unchanged.
     */
    private String format(int time) {
        String sPad = "00";
        String sTime = String.valueOf(time);
        if(sTime.length()>= sPad.length()) {
            return sTime;
        }
        else {
            return sPad.substring(sTime.length())+sTime;
        }
    }

    public void finish() {
        // Forcing the count to the total drives the percentage to 100, so a final line prints
        // unless the last printed value was already 90 or more.
        this.numCompleted = numTasks;
        System.out.println("Completed.");
        updateProgressBarAndTime();
    }

    public String getString(String in) {
        return YFCI18NUtils.getString(in,YFCLocale.getDefaultLocale());
    }

    private int getPctComplete() {
        int pctComplete =0;
        if(numCompleted>0 && numTasks>0) {
            // Example: 3 of 7 tasks gives 300.0 cast to 300, then 300/7 = 42. Counts above the
            // total are capped at 100, and zero tasks or zero completed give 0.
            pctComplete = (int) (this.numCompleted*1.0*100.0)/(numTasks);
            if(pctComplete>100)
            {
                pctComplete=100;
            }
        }
        return pctComplete;
    }

    private void updateProgressBarAndTime() {
        // Example: with lastPct 0, a value of 10 prints nothing because 0 > 0 fails, while 11
        // prints and sets lastPct to 11, so the next line needs more than 21.
        if(this.getPctComplete()-10 > lastPct) {
            //update percent complete
            lastPct = this.getPctComplete();
            YTimestamp oDt = YTimestamp.newTimestamp();
            System.out.println(oDt.getString("kk:mm:ss")+" - "+ this.getPctComplete()+"% "+this.getString("completed"));
        }
    }

    public void write(String message) {
        YTimestamp oDt = YTimestamp.newTimestamp();

        System.out.println(""+ oDt.getString("kk:mm:ss") +"->"+message);
        updateProgressBarAndTime();
    }

    public void writeError(String errorMessage) {
        System.err.println(errorMessage);
    }

    public void writeError(Throwable ex) {
        // For a YFCException the XML error buffer is written instead of the message, and the stack
        // trace is printed in either case.
        if(ex instanceof YFCException) {
            YFCException yfex = (YFCException)ex;
            writeError(yfex.getXMLErrorBuf());
        }
        else {
            writeError(ex.getMessage());
        }
        ex.printStackTrace();
    }
}
